package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

/**
 * Row snapshots used by the 9-to-10 migration. Each nested record pairs column descriptors with a
 * mapRow that turns one result row into a record, and a getAll that loads a whole table through
 * the MigrationDelegate.
 */
public abstract class Migration9To10Generated extends AbstractMigration {
    protected record OwnedMessageMetadataV9Pojo(long genId, long timestamp, @Nullable Id<IdentityRefV9Pojo> deleter,
                                                Id<OwnedMessageV9Pojo> message,
                                                OwnedMessageMetadataV9Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<OwnedMessageMetadataV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OwnedMessageMetadataV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.@NotNull ForeignColumn<OwnedMessageMetadataV9Pojo, IdentityRefV9Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.@NotNull ForeignColumn<OwnedMessageMetadataV9Pojo, OwnedMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.@NotNull ObjectColumn<OwnedMessageMetadataV9Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Values are stored and read back by name: mapRow calls Kind.valueOf on the stored string.
         * Renaming or removing a constant makes any row still holding the old name throw
         * IllegalArgumentException, which aborts getAll. Reordering constants does not affect
         * reading.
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
         * Reads one row of owned_message_metadata_table. getAll passes an empty prefix, so the
         * columns are looked up under their plain names from a SELECT *.
         */
        public static @NotNull OwnedMessageMetadataV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV9Pojo> deleter;
            {
                // fk_deleter is the only foreign key here read with getLongObj. A NULL column
                // gives a null deleter instead of an Id.
                Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                if (deleterId == null) {
                    deleter = null;
                } else {
                    // The class token records which table the id points into, so an identity id
                    // cannot be passed where a message id is expected.
                    deleter = new Id<>(IdentityRefV9Pojo.class, deleterId);
                }
            }
            Id<OwnedMessageV9Pojo> message;
            {
                // fk_message is read as a primitive long and wrapped without checking that the
                // referenced message row exists.
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            }
            Kind kind;
            {
                String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // valueOf also throws NullPointerException if the name comes back null, so a row
                // with no kind cannot be mapped.
                kind = Kind.valueOf(kindAsString);
            }
            return new OwnedMessageMetadataV9Pojo(genId, timestamp, deleter, message, kind);
        }

        public static @NotNull List<@NotNull OwnedMessageMetadataV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // No WHERE or ORDER BY is used, so every row is loaded into memory in whatever order
            // the database returns them. An empty table gives an empty list.
            String query = "SELECT * FROM " + "owned_message_metadata_table";
            // The try-with-resources closes the raw results once getResults has copied every row
            // into the list. Any SQLException thrown by mapRow for a single row propagates, and no
            // partial list is returned.
            try (GenericRawResults<OwnedMessageMetadataV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an inbound message. It has the same columns as the outbound and owned reaction
     * records, and differs only in its table and the type of its message id.
     */
    protected record InboundMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                  long timestamp,
                                                  Id<InboundMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<InboundMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.@NotNull ForeignColumn<InboundMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.@NotNull ObjectColumn<InboundMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<InboundMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.@NotNull ForeignColumn<InboundMessageReactionV9Pojo, InboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        /**
         * Every foreign key in this row is read as a primitive long, so the sender and message ids
         * are always present in the record.
         */
        public static @NotNull InboundMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            // The emoji is read as a string object rather than a primitive.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV9Pojo.class, messageId);
            }
            return new InboundMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        public static @NotNull List<@NotNull InboundMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an outbound message. It has the same column layout as
     * InboundMessageReactionV9Pojo but reads outbound_message_reaction_table.
     */
    protected record OutboundMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                   long timestamp,
                                                   Id<OutboundMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<OutboundMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.@NotNull ForeignColumn<OutboundMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.@NotNull ObjectColumn<OutboundMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OutboundMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.@NotNull ForeignColumn<OutboundMessageReactionV9Pojo, OutboundMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        public static @NotNull OutboundMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV9Pojo.class, messageId);
            }
            return new OutboundMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        public static @NotNull List<@NotNull OutboundMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Reaction on an owned message. It has the same column layout as the other reaction records
     * but reads owned_message_reaction_table.
     */
    protected record OwnedMessageReactionV9Pojo(long genId, Id<IdentityRefV9Pojo> sender, @NotNull String emoji,
                                                long timestamp,
                                                Id<OwnedMessageV9Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<OwnedMessageReactionV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.@NotNull ForeignColumn<OwnedMessageReactionV9Pojo, IdentityRefV9Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.@NotNull ObjectColumn<OwnedMessageReactionV9Pojo, @NotNull String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<OwnedMessageReactionV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.@NotNull ForeignColumn<OwnedMessageReactionV9Pojo, OwnedMessageV9Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);


        public static @NotNull OwnedMessageReactionV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV9Pojo> sender;
            {
                long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV9Pojo.class, senderId);
            }
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV9Pojo> message;
            {
                long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV9Pojo.class, messageId);
            }
            return new OwnedMessageReactionV9Pojo(genId, sender, emoji, timestamp, message);
        }

        public static @NotNull List<@NotNull OwnedMessageReactionV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM " + "owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Delete request tying a discussion, an identity and a message reference together with a
     * timestamp. All three foreign keys are read as primitive longs.
     */
    protected record RemoteDeleteRequestV9Pojo(long genId, Id<DiscussionV9Pojo> discussion,
                                               Id<IdentityRefV9Pojo> identityRef,
                                               Id<MessageRefV9Pojo> messageRef, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<RemoteDeleteRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.@NotNull ForeignColumn<RemoteDeleteRequestV9Pojo, MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<RemoteDeleteRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * The columns are read in the order of the record components. The order of reads has no
         * effect, because each read goes by column name.
         */
        public static @NotNull RemoteDeleteRequestV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
                identityRef = new Id<>(IdentityRefV9Pojo.class, identityRefId);
            }
            Id<MessageRefV9Pojo> messageRef;
            {
                long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
                messageRef = new Id<>(MessageRefV9Pojo.class, messageRefId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static @NotNull List<@NotNull RemoteDeleteRequestV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The whole remote_delete_request_table is loaded in one query, with no filtering.
            String query = "SELECT * FROM " + "remote_delete_request_table";
            try (GenericRawResults<RemoteDeleteRequestV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Edit request. It has the same keys and timestamp as RemoteDeleteRequestV9Pojo plus the body
     * text.
     */
    protected record RemoteEditRequestV9Pojo(long genId, Id<DiscussionV9Pojo> discussion,
                                             Id<IdentityRefV9Pojo> identityRef,
                                             Id<MessageRefV9Pojo> messageRef, long timestamp, String body) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.@NotNull IdColumn<RemoteEditRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.@NotNull ForeignColumn<RemoteEditRequestV9Pojo, MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.@NotNull longColumn<RemoteEditRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String BODY_NAME = "body";
        public static final Column.@NotNull ObjectColumn<RemoteEditRequestV9Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);


        public static @NotNull RemoteEditRequestV9Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<DiscussionV9Pojo> discussion;
            {
                long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
                discussion = new Id<>(DiscussionV9Pojo.class, discussionId);
            }
            Id<IdentityRefV9Pojo> identityRef;
            {
                long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
                identityRef = new Id<>(IdentityRefV9Pojo.class, identityRefId);
            }
            Id<MessageRefV9Pojo> messageRef;
            {
                long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
                messageRef = new Id<>(MessageRefV9Pojo.class, messageRefId);
            }
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Body is the only non-key column of this record and is read as a string object.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static @NotNull List<@NotNull RemoteEditRequestV9Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The whole remote_edit_request_table is loaded in one query, with no filtering.
            String query = "SELECT * FROM " + "remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV9Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
