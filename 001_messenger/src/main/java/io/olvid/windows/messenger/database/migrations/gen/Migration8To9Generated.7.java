package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.sql.SQLException;
import java.util.List;

/**
 * Snapshot of the version 8 tables as they are read while migrating to version 9. Each record maps
 * one row and can load its whole table. The records depend only on the names and types declared
 * here, not on the current table classes.
 */
public abstract class Migration8To9Generated extends AbstractMigration {

    // region database content used during the migration

    protected record OwnedMessageMetadataV8Pojo(long genId,
                                                long timestamp,
                                                Id<IdentityRefV8Pojo> deleter,
                                                Id<OwnedMessageV8Pojo> message,
                                                OwnedMessageMetadataV8Pojo.Kind kind
    ) {
        /**
         * These names must match the version 8 column names exactly, since every value is fetched
         * by its column name.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV8Pojo, IdentityRefV8Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV8Pojo, OwnedMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV8Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * These constants must keep the names found in the version 8 table even if the live enum
         * changes, because old rows are resolved through valueOf.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OwnedMessageMetadataV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter is the only optional reference in this record. A NULL column gives a
            // null Id, while the message id on the following lines is always wrapped.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV8Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV8Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> message = new Id<>(OwnedMessageV8Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Kinds are stored and matched by constant name. Renaming or removing a constant makes
            // valueOf throw IllegalArgumentException for rows that hold the old name, and a null
            // name throws NullPointerException. Either failure aborts the whole getAll call.
            Kind kind = Kind.valueOf(kindAsString);

            return new OwnedMessageMetadataV8Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads every row of the version 8 table into one list in memory, and an empty table gives
         * an empty list. The raw results are closed by try-with-resources even when mapping a row
         * throws.
         */
        public static List<OwnedMessageMetadataV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    // The prefix is empty because SELECT * returns the bare column names declared
                    // above.
                    return OwnedMessageMetadataV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    // A failure in mapRow, including a checked SQLException, is not wrapped here
                    // and propagates out of getAll to the running migration.
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is unchecked and erased, so the throwable passed in is thrown as it is. The
            // RuntimeException return type is never produced; it only lets callers write "throw
            // rethrow(...)" so the lambda compiles without a return value.
            throw (T) thrown;
        }
    }

    
    /**
     * Row of inbound_message_reaction_table in version 8. The sender and message ids are wrapped
     * without a null check, so both columns are read as always set.
     */
    protected record InboundMessageReactionV8Pojo(long genId,
                                                  Id<IdentityRefV8Pojo> sender,
                                                  String emoji,
                                                  long timestamp,
                                                  Id<InboundMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV8Pojo, InboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            // The Id is typed to the inbound message, so it cannot be passed where an owned or
            // outbound message id is expected, even though all three tables share the fk_message
            // column name.
            Id<InboundMessageV8Pojo> message = new Id<>(InboundMessageV8Pojo.class, messageId);

            return new InboundMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return InboundMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row of outbound_message_reaction_table in version 8. It has the same columns as the inbound
     * reaction record and differs only in the message type of its reference.
     */
    protected record OutboundMessageReactionV8Pojo(long genId,
                                                   Id<IdentityRefV8Pojo> sender,
                                                   String emoji,
                                                   long timestamp,
                                                   Id<OutboundMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV8Pojo, OutboundMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV8Pojo> message = new Id<>(OutboundMessageV8Pojo.class, messageId);

            return new OutboundMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return OutboundMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row of owned_message_reaction_table in version 8. It has the same columns as the other
     * reaction records, and its message reference points at owned messages.
     */
    protected record OwnedMessageReactionV8Pojo(long genId,
                                                Id<IdentityRefV8Pojo> sender,
                                                String emoji,
                                                long timestamp,
                                                Id<OwnedMessageV8Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV8Pojo, IdentityRefV8Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV8Pojo, OwnedMessageV8Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV8Pojo> sender = new Id<>(IdentityRefV8Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV8Pojo> message = new Id<>(OwnedMessageV8Pojo.class, messageId);

            return new OwnedMessageReactionV8Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return OwnedMessageReactionV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row of remote_delete_request_table in version 8. The discussion, identity and message
     * references are all wrapped without null checks, so each is read as always set.
     */
    protected record RemoteDeleteRequestV8Pojo(long genId,
                                               Id<DiscussionV8Pojo> discussion,
                                               Id<IdentityRefV8Pojo> identityRef,
                                               Id<MessageRefV8Pojo> messageRef,
                                               long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static RemoteDeleteRequestV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Each getAll issues its own query, so reading several tables gives separate lists with no
         * shared snapshot beyond what the delegate provides.
         */
        public static List<RemoteDeleteRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return RemoteDeleteRequestV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row of remote_edit_request_table in version 8. It has the same references as the delete
     * request record plus the edited body, which is read with getStringObj.
     */
    protected record RemoteEditRequestV8Pojo(long genId,
                                             Id<DiscussionV8Pojo> discussion,
                                             Id<IdentityRefV8Pojo> identityRef,
                                             Id<MessageRefV8Pojo> messageRef,
                                             long timestamp,
                                             String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV8Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            return new RemoteEditRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV8Pojo> result = migrationDelegate.queryRaw(query, t -> {
                try {
                    return RemoteEditRequestV8Pojo.mapRow(t, "");
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            })) {
                return result.getResults();
            }
        }

        // lets a checked exception leave the row mapper lambda unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion
}
