package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row records for the tables this migration reads. Each record holds one table's column names, a
 * mapper from one result row, and a reader that loads the whole table. Subclasses get them through
 * protected access.
 */
public abstract class Migration6To7Generated extends AbstractMigration {


    protected record OwnedMessageMetadataV6Pojo(
        long genId, 
        long timestamp, 
        Id<IdentityRefV6Pojo> deleter, 
        Id<OwnedMessageV6Pojo> message, 
        Kind kind
    ) {

        /**
         * The name strings stay private; callers refer to the typed column constants, which carry
         * the owning record type and, for links, the target record type.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        /**
         * The second argument is true only for the columns that mapRow reads as possibly null:
         * this one, emoji and body. Keep the flag and the getter kind in step when changing
         * either.
         */
        public static final Column.ForeignColumn<OwnedMessageMetadataV6Pojo, IdentityRefV6Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV6Pojo, OwnedMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        /**
         * The second argument is false here, and mapRow reads this column with no null branch.
         */
        public static final Column.ObjectColumn<OwnedMessageMetadataV6Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * The constant names must match the text stored in the kind column, because mapRow looks
         * the constant up by name.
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

        /**
         * Builds one record from the current result row. The timestamp and the message id are read
         * as non-null primitives; only the deleter may be absent.
         */
        public static OwnedMessageMetadataV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // the deleter is optional: a null foreign key gives a null id
            Id<IdentityRefV6Pojo> deleter = null;
            {
                Long tmp = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (tmp != null) {
                    deleter = new Id<>(IdentityRefV6Pojo.class, tmp);
                }
            }
            // Unlike the deleter, the message link is read with the non-null getter, matching its
            // column declared with false.
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));
            // valueOf throws if the stored name matches no constant, and throws
            // NullPointerException on a null name. Renaming or removing a constant below therefore
            // makes already stored rows unreadable here. Adding a constant does not.
            Kind kind = Kind.valueOf(AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix));

            return new OwnedMessageMetadataV6Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Reads the entire table into memory in a single query, so the cost grows with the row
         * count. A failing query or row mapping surfaces as the declared exception, and no partial
         * list is returned.
         */
        public static List<OwnedMessageMetadataV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            // getResults collects every row into a list inside the try block, so the list remains
            // usable after the raw results are closed. An empty table gives an empty list.
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Same layout as the outbound and owned reaction records. Only the Id type parameter of
     * message differs, so ids read from one message table cannot be passed where another table's
     * id is expected.
     */
    protected record InboundMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<InboundMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV6Pojo, InboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Sender and message are required links and are read with the primitive getter. The emoji
         * is the only field that may come back null.
         */
        public static InboundMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            // The emoji may be null; its column is declared with true, so it is read as an object
            // and stored without a default.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV6Pojo> message = new Id<>(InboundMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new InboundMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Mirrors the inbound reaction record, but its message id points at the outbound message
     * table.
     */
    protected record OutboundMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<OutboundMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV6Pojo, OutboundMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV6Pojo> message = new Id<>(OutboundMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new OutboundMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OutboundMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Mirrors the inbound reaction record, but its message id points at the owned message table,
     * the same table the metadata record links to.
     */
    protected record OwnedMessageReactionV6Pojo(
        long genId, 
        Id<IdentityRefV6Pojo> sender, 
        String emoji, 
        long timestamp, 
        Id<OwnedMessageV6Pojo> message
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV6Pojo, IdentityRefV6Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV6Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV6Pojo, OwnedMessageV6Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV6Pojo> sender = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix));
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV6Pojo> message = new Id<>(OwnedMessageV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix));

            return new OwnedMessageReactionV6Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<OwnedMessageReactionV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Every link here is read as required. The request points at a message ref rather than at a
     * concrete message table.
     */
    protected record RemoteDeleteRequestV6Pojo(
        long genId, 
        Id<DiscussionV6Pojo> discussion, 
        Id<IdentityRefV6Pojo> identityRef, 
        Id<MessageRefV6Pojo> messageRef, 
        long timestamp
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * All three foreign keys are wrapped without a null check, matching their columns declared
         * with false.
         */
        public static RemoteDeleteRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
            Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new RemoteDeleteRequestV6Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static List<RemoteDeleteRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }
    /**
     * Same columns as the delete request plus body, which is the only field that may be null.
     */
    protected record RemoteEditRequestV6Pojo(
        long genId, 
        Id<DiscussionV6Pojo> discussion, 
        Id<IdentityRefV6Pojo> identityRef, 
        Id<MessageRefV6Pojo> messageRef, 
        long timestamp, 
        String body
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV6Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, DiscussionV6Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, IdentityRefV6Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV6Pojo, MessageRefV6Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV6Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV6Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV6Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV6Pojo> discussion = new Id<>(DiscussionV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix));
            Id<IdentityRefV6Pojo> identityRef = new Id<>(IdentityRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix));
            Id<MessageRefV6Pojo> messageRef = new Id<>(MessageRefV6Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix));
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The body is read as an object, so a null stored value stays null in the record
            // rather than becoming an empty string.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);

            return new RemoteEditRequestV6Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> mapRow(result,""))) {
                return items.getResults();
            }
        }

    }

}
