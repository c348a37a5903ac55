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
 * Record types and row mappers used by the version 5 to 6 database migration.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Snapshot of an owned_message_metadata_table row as laid out in version 5. The column name
     * constants must match that table exactly, because mapRow reads each field by these names.
     */
    protected record OwnedMessageMetadataV5Pojo(long genId, long timestamp, Id<IdentityRefV5Pojo> deleter,
                                             Id<OwnedMessageV5Pojo> message, Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The true flag here goes with the getLongObj read in mapRow. The columns flagged false
         * are read with primitive getters instead.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV5Pojo, IdentityRefV5Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV5Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Builds one record from the current row of the results. The prefix is passed through to
         * every column read, so a caller joining tables can select aliased columns.
         */
        public static OwnedMessageMetadataV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV5Pojo> deleter;
            // fk_deleter is the only nullable foreign key in this record. A missing deleter stays
            // null rather than becoming an Id.
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV5Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> message = new Id<>(OwnedMessageV5Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // valueOf throws IllegalArgumentException if the stored name matches no Kind constant,
            // and NullPointerException if the name is null. Either one aborts the whole getAll
            // call, not just this row.
            Kind kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV5Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OwnedMessageMetadataV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The query selects from one table without aliases, which is why mapRow is given an
            // empty prefix.
            String query = "SELECT * FROM owned_message_metadata_table";
            // The mapper lambda catches every Throwable and hands it to rethrow$. An SQLException
            // from mapRow, or an IllegalArgumentException from Kind.valueOf, therefore leaves
            // getAll as itself. The try-with-resources closes the raw results even when mapping a
            // row fails partway.
            try (GenericRawResults<OwnedMessageMetadataV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                // getResults loads every row into memory at once. An empty table yields an empty
                // list, not null.
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site, and the cast is erased at
            // runtime. The original throwable, including a checked SQLException, therefore
            // propagates unchanged rather than wrapped. This method never returns normally. Its
            // RuntimeException return type only exists so callers can write throw rethrow$(e) and
            // the lambda compiles as always returning or throwing.
            throw (T) thrown;
        }

        /**
         * Rows hold the constant's name, read through getEnumName, so renaming or removing a
         * constant makes existing version 5 rows unreadable here.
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
    }


    /**
     * Snapshot of an inbound_message_reaction_table row in version 5. Sender, timestamp and
     * message are read as primitives; only emoji may be null.
     */
    protected record InboundMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender,
                                               String emoji, long timestamp,
                                               Id<InboundMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Flagged true and read with getStringObj, so emoji may be null in the resulting record.
         */
        public static final Column.ObjectColumn<InboundMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV5Pojo, InboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV5Pojo> message = new Id<>(InboundMessageV5Pojo.class, messageId);
            return new InboundMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            // Same mapping, exception passing and closing as OwnedMessageMetadataV5Pojo.getAll.
            try (GenericRawResults<InboundMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased cast as in OwnedMessageMetadataV5Pojo; the throwable leaves unwrapped.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of an outbound_message_reaction_table row in version 5. It has the same column
     * layout and null rules as InboundMessageReactionV5Pojo, but the message id points at
     * OutboundMessageV5Pojo.
     */
    protected record OutboundMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender,
                                                String emoji, long timestamp,
                                                Id<OutboundMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV5Pojo, OutboundMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV5Pojo> message = new Id<>(OutboundMessageV5Pojo.class, messageId);
            return new OutboundMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            // Same mapping, exception passing and closing as OwnedMessageMetadataV5Pojo.getAll.
            try (GenericRawResults<OutboundMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased cast as in OwnedMessageMetadataV5Pojo; the throwable leaves unwrapped.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of an owned_message_reaction_table row in version 5. Same layout as the other
     * reaction records, with the message id pointing at OwnedMessageV5Pojo.
     */
    protected record OwnedMessageReactionV5Pojo(long genId, Id<IdentityRefV5Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV5Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV5Pojo, IdentityRefV5Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV5Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV5Pojo, OwnedMessageV5Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV5Pojo> sender = new Id<>(IdentityRefV5Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV5Pojo> message = new Id<>(OwnedMessageV5Pojo.class, messageId);
            return new OwnedMessageReactionV5Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            // Same mapping, exception passing and closing as OwnedMessageMetadataV5Pojo.getAll.
            try (GenericRawResults<OwnedMessageReactionV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased cast as in OwnedMessageMetadataV5Pojo; the throwable leaves unwrapped.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of a remote_delete_request_table row in version 5. All three foreign keys are read
     * as primitive longs, so none of the resulting Ids is null.
     */
    protected record RemoteDeleteRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                            Id<IdentityRefV5Pojo> identityRef,
                                            Id<MessageRefV5Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static RemoteDeleteRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static List<RemoteDeleteRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            // Same mapping, exception passing and closing as OwnedMessageMetadataV5Pojo.getAll.
            try (GenericRawResults<RemoteDeleteRequestV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased cast as in OwnedMessageMetadataV5Pojo; the throwable leaves unwrapped.
            throw (T) thrown;
        }
    }


    /**
     * Snapshot of a remote_edit_request_table row in version 5. It matches
     * RemoteDeleteRequestV5Pojo plus a body column that may be null.
     */
    protected record RemoteEditRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                          Id<IdentityRefV5Pojo> identityRef,
                                          Id<MessageRefV5Pojo> messageRef,
                                          long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        /**
         * Flagged true and read with getStringObj, so body may be null, unlike the other fields of
         * this record.
         */
        public static final Column.ObjectColumn<RemoteEditRequestV5Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            // Same mapping, exception passing and closing as OwnedMessageMetadataV5Pojo.getAll.
            try (GenericRawResults<RemoteEditRequestV5Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {try { return mapRow(result, ""); } catch (Throwable e) { throw rethrow$(e); }})) {
                return items.getResults();
            }
        }

        // rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Same erased cast as in OwnedMessageMetadataV5Pojo; the throwable leaves unwrapped.
            throw (T) thrown;
        }
    }

}
