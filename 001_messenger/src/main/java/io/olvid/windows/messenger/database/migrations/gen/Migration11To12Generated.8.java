package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Read-only views of tables as they stand at schema version 11. Each record carries its column
 * names, a row mapper and a query that reads the whole table, so rows can be read before the
 * schema changes.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

    /**
     * One row of outbound_message_reaction_table. The sender and the message are kept only as
     * typed ids, so reading a reaction never loads or checks the rows they point to.
     */
    protected record OutboundMessageReactionV11Pojo(long genId, Id<IdentityRefV11Pojo> sender, String emoji,
                                                    long timestamp, Id<OutboundMessageV11Pojo> message) {
        /**
         * These names must match the column names in the version 11 table, since every read in
         * mapRow goes through these constants.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one record from the current row. The same prefix is passed to every column read,
         * so all columns of a row are looked up the same way.
         */
        public static OutboundMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign key is read as a plain long and wrapped in an Id typed by its target
            // record. This catches mixing up targets at compile time, but the target row is not
            // checked to exist.
            long sender_Id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV11Pojo> sender_ = new Id<>(IdentityRefV11Pojo.class, sender_Id);
            String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long message_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV11Pojo> message_ = new Id<>(OutboundMessageV11Pojo.class, message_Id);
            // Arguments must follow the record's component order. genId and timestamp are both
            // long, so swapping them would still compile and silently corrupt the data.
            return new OutboundMessageReactionV11Pojo(genId_, sender_, emoji_, timestamp_, message_);
        }

        /**
         * Loads every row of the table into memory at once. An empty table gives an empty list.
         * With no ORDER BY, SQL leaves the row order unspecified.
         */
        public static List<OutboundMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_reaction_table";
            // Try-with-resources closes the raw results even when mapping fails partway, so the
            // cursor is not left open during the migration.
            try (GenericRawResults<OutboundMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OutboundMessageReactionV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Any Throwable from mapRow leaves the lambda unchanged rather than
                            // wrapped. Writing throw in front of the call marks this branch as
                            // ending, so the lambda needs no return after it.
                            throw sneakyThrow(e);
                        }
                    })) {
                // getResults reads every row before the try block closes the results, so the
                // returned list stays usable afterwards.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is rethrown as is. The
            // declared RuntimeException return is never produced; it only lets callers write throw
            // in front of the call.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_reaction_table. It has the same columns as the outbound reaction,
     * but the message id is typed to OwnedMessageV11Pojo, so the two kinds of reaction cannot be
     * swapped by accident.
     */
    protected record OwnedMessageReactionV11Pojo(long genId, Id<IdentityRefV11Pojo> sender, String emoji, long timestamp,
                                                 Id<OwnedMessageV11Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long sender_Id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV11Pojo> sender_ = new Id<>(IdentityRefV11Pojo.class, sender_Id);
            String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long message_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV11Pojo> message_ = new Id<>(OwnedMessageV11Pojo.class, message_Id);
            return new OwnedMessageReactionV11Pojo(genId_, sender_, emoji_, timestamp_, message_);
        }

        public static List<OwnedMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OwnedMessageReactionV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_delete_request_table. The discussion, identity and message are held as
     * typed ids only.
     */
    protected record RemoteDeleteRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                                Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                                long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * Each foreign key is read as a long and then wrapped. None of the referenced rows are
         * loaded here.
         */
        public static RemoteDeleteRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // Here timestamp comes after the three ids, unlike the reaction records where the
            // message id comes last. Keep this order in step with the record header.
            return new RemoteDeleteRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_);
        }

        public static List<RemoteDeleteRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteDeleteRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of remote_edit_request_table. It has the same columns as a delete request, plus
     * body.
     */
    protected record RemoteEditRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                              Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                              long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV11Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        /**
         * Same read order as RemoteDeleteRequestV11Pojo.mapRow, with body read last.
         */
        public static RemoteEditRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            // body is read as a String object, not a primitive, the same way as emoji in the
            // reaction records.
            final String body_ = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            // genId and timestamp are both long and the three ids differ only in their type
            // parameter. Keep the argument order in step with the record header.
            return new RemoteEditRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_, body_);
        }

        public static List<RemoteEditRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteEditRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of remote_reaction_request_table. It has the same columns as an edit request, but
     * emoji takes the place of body.
     */
    protected record RemoteReactionRequestV11Pojo(long genId, Id<DiscussionV11Pojo> discussion,
                                                  Id<IdentityRefV11Pojo> identityRef, Id<MessageRefV11Pojo> messageRef,
                                                  long timestamp, String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, DiscussionV11Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV11Pojo, MessageRefV11Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        public static RemoteReactionRequestV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            long discussion_Id = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV11Pojo> discussion_ = new Id<>(DiscussionV11Pojo.class, discussion_Id);

            long identityRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV11Pojo> identityRef_ = new Id<>(IdentityRefV11Pojo.class, identityRef_Id);

            long messageRef_Id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            final Id<MessageRefV11Pojo> messageRef_ = new Id<>(MessageRefV11Pojo.class, messageRef_Id);

            final long timestamp_ = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            final String emoji_ = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            // Same order rule as the other request records: genId, the three ids, timestamp, then
            // emoji.
            return new RemoteReactionRequestV11Pojo(genId_, discussion_, identityRef_, messageRef_, timestamp_, emoji_);
        }

        public static List<RemoteReactionRequestV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteReactionRequestV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * One row of capabilities_table. Each boolean column becomes one flag in the record.
     */
    protected record CapabilitiesV11Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
                                         boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV11Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV11Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV11Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        /**
         * The three flags are read by column name, one by one, into separate locals.
         */
        public static CapabilitiesV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId_ = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean webrtcContinuousIce_ = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            final boolean groupsV2_ = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            final boolean oneToOneContacts_ = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);

            // All three flags are boolean, so passing them in the wrong order would compile and
            // silently swap capabilities. The order must match the record header.
            return new CapabilitiesV11Pojo(genId_, webrtcContinuousIce_, groupsV2_, oneToOneContacts_);
        }

        public static List<CapabilitiesV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Reads every capability row. The record does not assume how many rows the table
            // holds.
            final String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return CapabilitiesV11Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
