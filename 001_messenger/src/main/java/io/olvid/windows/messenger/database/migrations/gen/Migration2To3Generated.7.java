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
 * These records freeze the v2 layout of each table the 2 to 3 migration reads. Column names, types
 * and nullability must stay as they were in v2, even if the live table classes change later. The
 * migration reads old rows through these records, not through the current schema.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

    /**
     * v2
     */
    protected record OwnedMessageMetadataV2Pojo(long genId, long timestamp, Id<IdentityRefV2Pojo> deleter, Id<OwnedMessageV2Pojo> message, OwnedMessageMetadataV2Pojo.Kind kind) {
        /**
         * Each *_NAME string must match the v2 column name exactly. A typo only shows up when
         * mapRow runs against a real database, not at compile time.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        /**
         * The true flag goes with the nullable read of this column in mapRow. If one of them
         * changes, change the other too.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV2Pojo, IdentityRefV2Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV2Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * The values are stored as constant names. The migration can only read the names that
         * existed in v2, so this enum must not track later changes to the live Kind.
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

        public static OwnedMessageMetadataV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            // fk_deleter may be NULL, so it is read as a boxed Long. A missing deleter becomes a
            // null Id rather than an Id wrapping some default number. Callers of deleter() must
            // handle null.
            Id<IdentityRefV2Pojo> deleter = deleterId == null ? null : new Id<>(IdentityRefV2Pojo.class, deleterId);
            // fk_message is declared non-null, so it is read as a primitive long and always
            // wrapped in an Id. No null check applies here, unlike fk_deleter.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> message = new Id<>(OwnedMessageV2Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            // Kind.valueOf matches the stored name exactly. A row whose kind text names no
            // constant throws IllegalArgumentException, and a NULL kind throws
            // NullPointerException. Either one aborts getAll for the whole table. Renaming or
            // removing a constant therefore breaks reading v2 data, while reordering does not.
            Kind kind = Kind.valueOf(kindAsString);

            return new OwnedMessageMetadataV2Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads the whole table into memory in one unfiltered query. An empty table gives an empty
         * list. Any row that fails to map makes the whole call throw.
         */
        public static List<OwnedMessageMetadataV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_metadata_table";
            // The empty prefix means each column is looked up by its bare name, as SELECT * on a
            // single table returns it. getResults maps every row before the try block closes the
            // raw results. The close also runs when mapRow throws partway, and then no partial
            // list is returned.
            try (GenericRawResults<OwnedMessageMetadataV2Pojo> items = migrationDelegate.queryRaw(query, result -> OwnedMessageMetadataV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record InboundMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                  Id<InboundMessageV2Pojo> message) {
        /**
         * v2 row of inbound_message_reaction_table. Every field except emoji is non-null. The
         * sender and message ids are bare numbers, and nothing here checks that the rows they
         * refer to exist.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV2Pojo, InboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            // emoji is nullable and is read with getStringObj, so a NULL cell gives a null emoji
            // in the record rather than an empty string.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV2Pojo> message = new Id<>(InboundMessageV2Pojo.class, messageId);

            return new InboundMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Table name taken as in the v2 schema. It must name the table whose columns match the
            // constants above.
            final String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> InboundMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record OutboundMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                   Id<OutboundMessageV2Pojo> message) {
        /**
         * v2 row of outbound_message_reaction_table. It has the same columns and reads as the
         * inbound reaction record, and only the message type and table name differ. Edits to one
         * should be mirrored in the other two reaction records.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV2Pojo, OutboundMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV2Pojo> message = new Id<>(OutboundMessageV2Pojo.class, messageId);

            return new OutboundMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> OutboundMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record OwnedMessageReactionV2Pojo(long genId, Id<IdentityRefV2Pojo> sender, String emoji, long timestamp,
                                                Id<OwnedMessageV2Pojo> message) {
        /**
         * v2 row of owned_message_reaction_table. The message id refers to OwnedMessageV2Pojo, the
         * same type that owned message metadata uses.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV2Pojo, IdentityRefV2Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV2Pojo, OwnedMessageV2Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV2Pojo> sender = new Id<>(IdentityRefV2Pojo.class, senderId);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV2Pojo> message = new Id<>(OwnedMessageV2Pojo.class, messageId);

            return new OwnedMessageReactionV2Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV2Pojo> items = migrationDelegate.queryRaw(query, result -> OwnedMessageReactionV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record RemoteDeleteRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef,
                                               Id<MessageRefV2Pojo> messageRef, long timestamp) {
        /**
         * v2 row of remote_delete_request_table. All three foreign keys are declared non-null and
         * are read as primitive longs.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private final static String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static RemoteDeleteRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Same contract as the other getAll methods: the full table, unfiltered, with an empty
         * list for no rows.
         */
        public static List<RemoteDeleteRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV2Pojo> items = migrationDelegate.queryRaw(query, result -> RemoteDeleteRequestV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * v2
     */
    protected record RemoteEditRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef,
                                             Id<MessageRefV2Pojo> messageRef, long timestamp, String body) {
        /**
         * v2 row of remote_edit_request_table. It is the remote delete request layout plus a
         * nullable body column.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private final static String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private final static String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV2Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // body is the only nullable column here. A NULL cell yields a null body, which callers
            // must tell apart from an empty edit text.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            return new RemoteEditRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV2Pojo> items = migrationDelegate.queryRaw(query, result -> RemoteEditRequestV2Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
