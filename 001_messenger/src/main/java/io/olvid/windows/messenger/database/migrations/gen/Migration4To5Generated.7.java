package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ForeignColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.IdColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.ObjectColumn;
import io.olvid.windows.messenger.database.dao.common.gen.Column.longColumn;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj;

/**
 * Snapshots of the version-4 tables, used to read existing rows while migrating from version 4 to
 * 5. The column names and nullability here must match the version-4 schema, not the current one,
 * or reads fail on old databases.
 */
public abstract class Migration4To5Generated extends AbstractMigration {

    /**
     * The component order must match the constructor call at the end of mapRow, since several
     * components share a type and a swap would still compile.
     */
    protected record OwnedMessageMetadataV4Pojo(long genId, long timestamp, Id<IdentityRefV4Pojo> deleter,
                                                Id<OwnedMessageV4Pojo> message, OwnedMessageMetadataV4Pojo.Kind kind) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OwnedMessageMetadataV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OwnedMessageMetadataV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The true flag marks this foreign key as nullable, which matches the getLongObj read and
         * the null branch in mapRow. FK_MESSAGE is false and is read as a primitive long.
         */
        public static final ForeignColumn<OwnedMessageMetadataV4Pojo, IdentityRefV4Pojo> FK_DELETER = new ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<OwnedMessageMetadataV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final ObjectColumn<OwnedMessageMetadataV4Pojo, Kind> KIND = new ObjectColumn<>(KIND_NAME, false);

        /**
         * These constants mirror the kind names stored in version-4 rows. Keep them as they are
         * even if the current enum changes, or older rows stop mapping.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }

        public static OwnedMessageMetadataV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            Long deleterId = getLongObj(results, FK_DELETER, prefix);
            Id<IdentityRefV4Pojo> deleter;
            // fk_deleter is the only nullable foreign key in this record. It is read as a Long, so
            // a missing deleter becomes a null Id instead of an Id wrapping 0, and consumers must
            // check deleter for null.
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV4Pojo.class, deleterId);
            }
            // Non-nullable foreign keys are read as primitives and always wrapped in an Id, so
            // message is never null.
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);
            String kindAsString = getEnumName(results, KIND, prefix);
            // Rows are matched to constants by name, so renaming a constant makes rows stored
            // under the old name throw IllegalArgumentException here and abort the whole getAll.
            // Reordering constants does not affect this lookup. KIND is declared non-nullable, and
            // a null name would make valueOf throw NullPointerException.
            Kind kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV4Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * The full table is loaded in one pass, so memory grows with the row count.
         */
        public static List<OwnedMessageMetadataV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM owned_message_metadata_table";
            // try-with-resources closes the raw results even if mapping throws partway through,
            // which releases the underlying cursor.
            try (GenericRawResults<OwnedMessageMetadataV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    // The empty prefix reads columns under their plain names, which fits the
                    // unaliased SELECT * above.
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Catching Throwable also catches runtime exceptions and Errors from mapRow.
                    // They pass through rethrow$ unchanged, so the caller of getAll sees the first
                    // failing row's exception rather than a wrapper.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults maps every row into memory at once. An empty table yields an empty
                // list, not null.
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Never returns normally. The unchecked cast is erased at runtime, so the original
            // exception object is thrown unchanged, even a checked SQLException. At the call sites
            // T is inferred as RuntimeException, so the compiler accepts it inside the lambda. The
            // RuntimeException return type exists only so callers can write "throw rethrow$(...)"
            // and the lambda passes flow analysis.
            throw (T) thrown;
        }

    }


    protected record InboundMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji,
                                                  long timestamp, Id<InboundMessageV4Pojo> message) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<InboundMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final ForeignColumn<InboundMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable column. getStringObj can return null, so emoji may be null in the record.
         */
        public static final ObjectColumn<InboundMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<InboundMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<InboundMessageReactionV4Pojo, InboundMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            // emoji may be null here, because EMOJI is declared nullable.
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<InboundMessageV4Pojo> message = new Id<>(InboundMessageV4Pojo.class, messageId);
            return new InboundMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Same pass-through as the other records. Any failure in one row aborts the
                    // whole getAll.
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    protected record OutboundMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji,
                                                   long timestamp, Id<OutboundMessageV4Pojo> message) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OutboundMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final ForeignColumn<OutboundMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable, as in the inbound reaction record, so emoji may be null.
         */
        public static final ObjectColumn<OutboundMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OutboundMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<OutboundMessageReactionV4Pojo, OutboundMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            // emoji may be null here.
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OutboundMessageV4Pojo> message = new Id<>(OutboundMessageV4Pojo.class, messageId);
            return new OutboundMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    protected record OwnedMessageReactionV4Pojo(long genId, Id<IdentityRefV4Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV4Pojo> message
    ) {
        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<OwnedMessageReactionV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final ForeignColumn<OwnedMessageReactionV4Pojo, IdentityRefV4Pojo> FK_SENDER = new ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Nullable, so emoji may be null.
         */
        public static final ObjectColumn<OwnedMessageReactionV4Pojo, String> EMOJI = new ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<OwnedMessageReactionV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final ForeignColumn<OwnedMessageReactionV4Pojo, OwnedMessageV4Pojo> FK_MESSAGE = new ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long senderId = getLong(results, FK_SENDER, prefix);
            Id<IdentityRefV4Pojo> sender = new Id<>(IdentityRefV4Pojo.class, senderId);
            // emoji may be null here.
            String emoji = getStringObj(results, EMOJI, prefix);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            long messageId = getLong(results, FK_MESSAGE, prefix);
            Id<OwnedMessageV4Pojo> message = new Id<>(OwnedMessageV4Pojo.class, messageId);
            return new OwnedMessageReactionV4Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    protected record RemoteDeleteRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp
    ) {

        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<RemoteDeleteRequestV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * All three foreign keys in this record are non-nullable and are read as primitives, so
         * every Id in the record is non-null.
         */
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final ForeignColumn<RemoteDeleteRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<RemoteDeleteRequestV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);

        // mapper

        public static RemoteDeleteRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long discussionId = getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long identityRefId = getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            long messageRefId = getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRef = new Id<>(MessageRefV4Pojo.class, messageRefId);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            // The argument order follows the record components: discussion, then identityRef, then
            // messageRef. All three are Ids over the same long values, so a swap would not be
            // caught at compile time by value type.
            return new RemoteDeleteRequestV4Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        // static methods

        public static List<RemoteDeleteRequestV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    protected record RemoteEditRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp,
            String body
    ) {

        // column definitions

        private static final String GEN_ID_NAME = "gen_id";
        public static final IdColumn<RemoteEditRequestV4Pojo> GEN_ID = new IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final ForeignColumn<RemoteEditRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final longColumn<RemoteEditRequestV4Pojo> TIMESTAMP = new longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * The body column is nullable, unlike the foreign keys above it.
         */
        public static final ObjectColumn<RemoteEditRequestV4Pojo, String> BODY = new ObjectColumn<>(BODY_NAME, true);

        // mapper

        public static RemoteEditRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = getLong(results, GEN_ID, prefix);
            long discussionId = getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussion = new Id<>(DiscussionV4Pojo.class, discussionId);
            long identityRefId = getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRef = new Id<>(IdentityRefV4Pojo.class, identityRefId);
            long messageRefId = getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRef = new Id<>(MessageRefV4Pojo.class, messageRefId);
            long timestamp = getLong(results, TIMESTAMP, prefix);
            // body may be null and is passed through as is.
            String body = getStringObj(results, BODY, prefix);
            // The argument order follows the record components, with body last after timestamp.
            return new RemoteEditRequestV4Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        // static methods

        public static List<RemoteEditRequestV4Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String sql = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV4Pojo> results = delegate.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows checked exceptions from inside the row-mapper lambda without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
