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
 * Row snapshots of the tables read during the 3-to-4 migration. Each nested record mirrors one
 * table, maps a row by column name and loads the whole table with getAll.
 */
public abstract class Migration3To4Generated extends AbstractMigration {

	// SQL Tables mapping
    protected record OwnedMessageMetadataV3Pojo(long genId, long timestamp, Id<IdentityRefV3Pojo> deleter, Id<OwnedMessageV3Pojo> message, Kind kind) {
        /**
         * The *_NAME strings must equal the column names of owned_message_metadata_table. getAll
         * uses SELECT *, and each column is read by these names, not by position.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageMetadataV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OwnedMessageMetadataV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public final static Column.ForeignColumn<OwnedMessageMetadataV3Pojo, IdentityRefV3Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OwnedMessageMetadataV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public final static Column.ObjectColumn<OwnedMessageMetadataV3Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Stored by constant name, see mapRow. The names here must stay equal to the text held in
         * the kind column.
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

        /**
         * Builds one record from the current row. The prefix is passed unchanged to every column
         * read.
         */
        public static OwnedMessageMetadataV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // FK_DELETER is the only foreign key here declared with true and read as a nullable
            // Long. A SQL NULL becomes a null deleter instead of an Id.
            var deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            final Id<IdentityRefV3Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV3Pojo.class, deleterId);
            }
            // FK_MESSAGE is declared with false and read as a primitive long, so every row yields
            // a non-null message Id.
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            var kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Rows are matched to Kind by constant name. Renaming or removing a constant makes
            // stored rows with that name throw IllegalArgumentException. A null name throws
            // NullPointerException. Reordering the constants does not affect this read.
            var kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV3Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OwnedMessageMetadataV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM owned_message_metadata_table";
            // try-with-resources closes the raw results even when mapping a row throws partway
            // through.
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OwnedMessageMetadataV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            // Any failure while mapping a row leaves the row mapper as the
                            // original exception, not wrapped. This includes an SQLException from
                            // a column read and an IllegalArgumentException from Kind.valueOf. One
                            // bad row aborts the whole getAll.
                            throw sneakyThrow(exception);
                        }
                    })) {
                // This reads every row into memory before the results are closed. The query has no
                // ORDER BY, so the list order is whatever the database returns.
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased and unchecked, so it never fails. The same exception object
            // leaves the method. Because T is inferred as an unchecked type at each call site, the
            // compiler accepts a checked SQLException here. The RuntimeException return type only
            // lets callers write "throw sneakyThrow(...)" so the lambda needs no return after the
            // catch.
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of inbound_message_reaction_table. The emoji is the only nullable field.
     * Sender and message are always non-null Ids.
     */
    protected record InboundMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<InboundMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<InboundMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<InboundMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<InboundMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<InboundMessageReactionV3Pojo, InboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // FK_SENDER is declared with false and read as a primitive long, so the sender Id is
            // never null.
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            // EMOJI is declared with true and read as an object, so a SQL NULL gives a null emoji.
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(InboundMessageV3Pojo.class, messageId);
            return new InboundMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM inbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return InboundMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of outbound_message_reaction_table. It has the same column layout as the
     * inbound table, but message refers to OutboundMessageV3Pojo.
     */
    protected record OutboundMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<OutboundMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<OutboundMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<OutboundMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OutboundMessageReactionV3Pojo, OutboundMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            // EMOJI may be NULL in the table and stays null here.
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OutboundMessageV3Pojo.class, messageId);
            return new OutboundMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM outbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OutboundMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of owned_message_reaction_table. The message Id has the same target type
     * as in OwnedMessageMetadataV3Pojo.
     */
    protected record OwnedMessageReactionV3Pojo(long genId, Id<IdentityRefV3Pojo> sender, String emoji, long timestamp, Id<OwnedMessageV3Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageReactionV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<OwnedMessageReactionV3Pojo, IdentityRefV3Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<OwnedMessageReactionV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OwnedMessageReactionV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OwnedMessageReactionV3Pojo, OwnedMessageV3Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            var sender = new Id<>(IdentityRefV3Pojo.class, senderId);
            // EMOJI may be NULL in the table and stays null here.
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            var message = new Id<>(OwnedMessageV3Pojo.class, messageId);
            return new OwnedMessageReactionV3Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM owned_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return OwnedMessageReactionV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of remote_delete_request_table. All three foreign keys are declared with
     * false and read as primitive longs, so none of the Ids is null.
     */
    protected record RemoteDeleteRequestV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, Id<IdentityRefV3Pojo> identityRef, Id<MessageRefV3Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<RemoteDeleteRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public final static Column.ForeignColumn<RemoteDeleteRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<RemoteDeleteRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static RemoteDeleteRequestV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Each foreign key becomes an Id typed by its target record. Keep the class argument
            // matching the column's declared target type.
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            var identityRef = new Id<>(IdentityRefV3Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            var messageRef = new Id<>(MessageRefV3Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static List<RemoteDeleteRequestV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM remote_delete_request_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteDeleteRequestV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Snapshot of one row of remote_edit_request_table. It has the delete-request layout plus a
     * body, which is the only nullable field.
     */
    protected record RemoteEditRequestV3Pojo(long genId, Id<DiscussionV3Pojo> discussion, Id<IdentityRefV3Pojo> identityRef, Id<MessageRefV3Pojo> messageRef, long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<RemoteEditRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public final static Column.ForeignColumn<RemoteEditRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<RemoteEditRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public final static Column.ObjectColumn<RemoteEditRequestV3Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            var discussion = new Id<>(DiscussionV3Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            var identityRef = new Id<>(IdentityRefV3Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            var messageRef = new Id<>(MessageRefV3Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // BODY is declared with true and read as an object, so a SQL NULL gives a null body.
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV3Pojo> getAll(MigrationDelegate migrationDelegate)
                throws SQLException, Exception {
            // Loads every row of the table, with no filter.
            var query = "SELECT * FROM remote_edit_request_table";
            try (var items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return RemoteEditRequestV3Pojo.mapRow(result, "");
                        } catch (Throwable exception) {
                            throw sneakyThrow(exception);
                        }
                    })) {
                return items.getResults();
            } 
        }

        // Rethrows a checked exception without wrapping it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
