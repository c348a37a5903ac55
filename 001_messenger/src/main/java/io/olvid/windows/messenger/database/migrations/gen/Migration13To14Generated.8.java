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
 * Holds the version-13 row shapes that this migration reads. Each nested record pairs the table's
 * column names with a mapRow and a getAll.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * Row shape of outbound_message_reaction_table at version 13, as read by this migration. Its
     * fields reference only other V13 types.
     */
    protected record OutboundMessageReactionV13Pojo(
        long genId,
        Id<IdentityRefV13Pojo> sender,
        String emoji,
        long timestamp,
        Id<OutboundMessageV13Pojo> message
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each name constant is wrapped in a typed column, so a lookup can only target a column of
         * this record.
         */
        public static final Column.IdColumn<OutboundMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        /**
         * Both foreign columns are built with false, while EMOJI is built with true.
         */
        public static final Column.ForeignColumn<OutboundMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        /**
         * Builds one reaction from the current row of the results. The same prefix is passed to
         * every column lookup, so all columns must carry it.
         */
        public static OutboundMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.GEN_ID, prefix);
            // The foreign key is read as a plain long and wrapped in an Id. Nothing here checks
            // that the referenced row exists.
            long senderId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.FK_SENDER, prefix);
            var column_sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            // The emoji is read with getStringObj, while the other fields use getLong, which
            // yields a primitive.
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, OutboundMessageReactionV13Pojo.EMOJI, prefix);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageReactionV13Pojo.FK_MESSAGE, prefix);
            var column_message = new Id<>(OutboundMessageV13Pojo.class, messageId);

            // Arguments follow the record component order. Reordering the components without
            // reordering these arguments could still compile wherever two neighbouring components
            // share a type, and silently swap values.
            return new OutboundMessageReactionV13Pojo(
                column_genId,
                column_sender,
                column_emoji,
                column_timestamp,
                column_message
            );
        }



        /**
         * Returns every row of the version-13 table as records, in whatever order the query
         * yields. Any SQL or mapping failure is thrown to the caller.
         */
        public static List<OutboundMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Columns are looked up by name, not position, so the name constants above must match
            // the version-13 column names exactly. Column order in the table does not matter.
            String query = "SELECT * FROM outbound_message_reaction_table";
            // The results are closed on every path, including when mapping a row throws partway
            // through.
            try (GenericRawResults<OutboundMessageReactionV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            // An empty prefix is passed, so the bare column names are looked up.
                            return OutboundMessageReactionV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            // Written as "throw rethrow$(e)" so the compiler sees this branch end.
                            // Any failure from mapRow leaves the row mapper as the same exception
                            // and reaches the caller of getAll through its "throws Exception".
                            throw rethrow$(e);
                        }
                    })
            ) {
                // getResults reads every remaining row into a list before the try-with-resources
                // closes the raw results. The whole table is held in memory, and an empty table
                // yields an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so no cast happens at runtime and the original
            // throwable propagates unchanged, even a checked one. The declared RuntimeException
            // return type is never produced.
            throw (T) thrown;
        }
    }


    /**
     * Row shape of owned_message_reaction_table at version 13. It matches the outbound reaction
     * record, except that the message reference is typed to OwnedMessageV13Pojo.
     */
    protected record OwnedMessageReactionV13Pojo(
        long genId,
        Id<IdentityRefV13Pojo> sender,
        String emoji,
        long timestamp,
        Id<OwnedMessageV13Pojo> message
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);



        public static OwnedMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.GEN_ID, prefix);
            // As with the outbound reactions, foreign keys become Ids without any check of the
            // referenced row.
            long senderId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.FK_SENDER, prefix);
            var column_sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, OwnedMessageReactionV13Pojo.EMOJI, prefix);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageReactionV13Pojo.FK_MESSAGE, prefix);
            var column_message = new Id<>(OwnedMessageV13Pojo.class, messageId);

            return new OwnedMessageReactionV13Pojo(
                column_genId,
                column_sender,
                column_emoji,
                column_timestamp,
                column_message
            );
        }



        /**
         * Reads the whole owned reaction table into memory, with the same exception and close
         * behaviour as the outbound variant.
         */
        public static List<OwnedMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return OwnedMessageReactionV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row shape of remote_delete_request_table at version 13. It has three foreign references and
     * a timestamp, and no text column.
     */
    protected record RemoteDeleteRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);



        /**
         * All three foreign keys are read as longs and wrapped in Ids typed to the V13 record they
         * point at.
         */
        public static RemoteDeleteRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_DISCUSSION, prefix);
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_IDENTITY_REF, prefix);
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.FK_MESSAGE_REF, prefix);
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteDeleteRequestV13Pojo.TIMESTAMP, prefix);

            return new RemoteDeleteRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp
            );
        }



        /**
         * Loads every remote delete request in one query. An empty table yields an empty list.
         */
        public static List<RemoteDeleteRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return RemoteDeleteRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row shape of remote_edit_request_table at version 13. It is the delete request shape plus a
     * body column.
     */
    protected record RemoteEditRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp,
        String body
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV13Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);



        public static RemoteEditRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_DISCUSSION, prefix);
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_IDENTITY_REF, prefix);
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.FK_MESSAGE_REF, prefix);
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteEditRequestV13Pojo.TIMESTAMP, prefix);
            // The body is read with getStringObj, like the emoji columns, rather than as a
            // primitive.
            var column_body = AbstractTableGenerated.getStringObj(databaseResults, RemoteEditRequestV13Pojo.BODY, prefix);

            // The body comes last, following the component order.
            return new RemoteEditRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp,
                column_body
            );
        }



        /**
         * Loads every remote edit request in one query and closes the results before returning.
         */
        public static List<RemoteEditRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return RemoteEditRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row shape of remote_reaction_request_table at version 13. It is the delete request shape
     * plus an emoji column.
     */
    protected record RemoteReactionRequestV13Pojo(
        long genId,
        Id<DiscussionV13Pojo> discussion,
        Id<IdentityRefV13Pojo> identityRef,
        Id<MessageRefV13Pojo> messageRef,
        long timestamp,
        String emoji
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, DiscussionV13Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV13Pojo, MessageRefV13Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);



        public static RemoteReactionRequestV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_DISCUSSION, prefix);
            var column_discussion = new Id<>(DiscussionV13Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_IDENTITY_REF, prefix);
            var column_identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.FK_MESSAGE_REF, prefix);
            var column_messageRef = new Id<>(MessageRefV13Pojo.class, messageRefId);
            var column_timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV13Pojo.TIMESTAMP, prefix);
            var column_emoji = AbstractTableGenerated.getStringObj(databaseResults, RemoteReactionRequestV13Pojo.EMOJI, prefix);

            // The emoji comes last here, unlike in the reaction records, where it precedes the
            // timestamp.
            return new RemoteReactionRequestV13Pojo(
                column_genId,
                column_discussion,
                column_identityRef,
                column_messageRef,
                column_timestamp,
                column_emoji
            );
        }



        /**
         * Loads every remote reaction request in one query and closes the results before
         * returning.
         */
        public static List<RemoteReactionRequestV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return RemoteReactionRequestV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Row shape of capabilities_table at version 13. It holds one boolean column per capability
     * and no foreign references.
     */
    protected record CapabilitiesV13Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    )
    {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV13Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV13Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV13Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);



        public static CapabilitiesV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var column_genId = AbstractTableGenerated.getLong(databaseResults, CapabilitiesV13Pojo.GEN_ID, prefix);
            // The capability flags are read with getBoolean into primitives, so each field always
            // holds true or false.
            var column_webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.WEBRTC_CONTINUOUS_ICE, prefix);
            var column_groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.GROUPS_V2, prefix);
            var column_oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV13Pojo.ONE_TO_ONE_CONTACTS, prefix);

            // The three flags share a type, so only their order here keeps each value in its own
            // field.
            return new CapabilitiesV13Pojo(
                column_genId,
                column_webrtcContinuousIce,
                column_groupsV2,
                column_oneToOneContacts
            );
        }



        /**
         * Loads every capabilities row. Nothing here limits the table to a single row.
         */
        public static List<CapabilitiesV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV13Pojo> items =  migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return CapabilitiesV13Pojo.mapRow(result, "");
                        } catch (Throwable e) {
                            throw rethrow$(e);
                        }
                    })
            ) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


}
