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
 * Row records of the version 12 schema read by the migration to version 13.
 * Each record carries its column constants, a row mapper and a query helper that loads all rows.
 */
@SuppressWarnings("unused")
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * This record is a fixed snapshot of poll_message_vote_table at schema version 12. It must
     * keep describing that layout even when the current table changes, or rows written under
     * version 12 can no longer be read.
     */
    protected record PollMessageVoteV12Pojo(
        long genId,
        Id<PollMessageV12Pojo> pollMessage,
        Id<PollMessageChoiceV12Pojo> pollMessageChoice,
        Id<IdentityRefV12Pojo> identityRef,
        Id<GroupV12Pojo> group,
        Long timestamp,
        boolean voted,
        int version
    ) {
        /**
         * Column names must equal the version 12 column names. A mismatch only surfaces when the
         * row is read during migration.
         */
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, PollMessageV12Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        @SuppressWarnings("unused") private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, PollMessageChoiceV12Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        @SuppressWarnings("unused") private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, IdentityRefV12Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        @SuppressWarnings("unused") private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.ObjectColumn<PollMessageVoteV12Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        @SuppressWarnings("unused") private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV12Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        @SuppressWarnings("unused") private static final String VERSION_NAME = "version";
        public static final Column.intColumn<PollMessageVoteV12Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * This reads one vote row from the current cursor position. Each column is resolved by its
         * name plus the prefix, so the same mapper works for any query that exposes these columns
         * under that prefix.
         */
        @SuppressWarnings("CodeBlock2Expr")
        public static PollMessageVoteV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // All four foreign keys of a vote are read as Long objects, so a SQL NULL becomes a
            // null Id instead of an Id built from a default number. Callers must expect null for
            // any of them.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);

            Id<PollMessageV12Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV12Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, prefix);

            Id<PollMessageChoiceV12Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV12Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);

            Id<IdentityRefV12Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV12Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);

            Id<GroupV12Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }
            // The vote timestamp is a boxed Long and may be null, unlike the primitive timestamps
            // of the metadata and reaction records.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, prefix);

            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, prefix);
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, prefix);

            // The arguments follow the record component order. Swapping two Ids of the same Long
            // type would still compile, because each Id carries its own target class.
            return new PollMessageVoteV12Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * This loads every row of the table into memory at once. An empty table gives an empty
         * list. A row that fails to map makes the whole call throw, so no partial list is
         * returned.
         */
        public static List<PollMessageVoteV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // try-with-resources closes the raw results and the cursor behind them, even when
            // mapping throws. getResults reads all rows before that close happens.
            try (GenericRawResults<PollMessageVoteV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                // The prefix is empty because the query selects from this one table, so its
                // columns appear under their bare names.
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * This record is a snapshot of inbound_message_metadata_table at version 12. Here the deleter
     * is optional, while the message and the kind are always present.
     */
    protected record InboundMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<InboundMessageV12Pojo> message,
        InboundMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV12Pojo, InboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Constants are matched to the stored kind column by name, not by position. Each must keep
         * the exact spelling used when the version 12 rows were written. Adding constants is
         * harmless, but renaming one makes those rows unreadable.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static InboundMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // The deleter may be NULL in the table and then maps to a null Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // The message key is read as a primitive, so this record never holds a null message
            // Id.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // valueOf matches the stored name exactly. A name with no constant here throws
            // IllegalArgumentException, and a null name throws NullPointerException. Either one
            // aborts the whole getAll call, so constants must never be renamed or removed while
            // version 12 rows may exist.
            Kind kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<InboundMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * This record is a snapshot of outbound_message_metadata_table at version 12, with the same
     * layout as the inbound record but its own Kind set.
     */
    protected record OutboundMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<OutboundMessageV12Pojo> message,
        OutboundMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV12Pojo, OutboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * This set differs from the inbound and owned Kind enums, and each one is read only
         * against its own table. A value such as WIPED is valid here but would fail valueOf in the
         * inbound enum.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OutboundMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // The message key is read as a primitive, so this record never holds a null message
            // Id.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<OutboundMessageV12Pojo> message = new Id<>(OutboundMessageV12Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // An unknown or null kind name throws here, as in the inbound mapper.
            Kind kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * This record is a snapshot of owned_message_metadata_table at version 12, with the same
     * layout as the inbound record but its own Kind set.
     */
    protected record OwnedMessageMetadataV12Pojo(
        long genId,
        long timestamp,
        Id<IdentityRefV12Pojo> deleter,
        Id<OwnedMessageV12Pojo> message,
        OwnedMessageMetadataV12Pojo.Kind kind
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV12Pojo, IdentityRefV12Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV12Pojo, OwnedMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        @SuppressWarnings("unused") private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV12Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * This is the widest of the three Kind sets, holding both WIPED and RECEIVED and UPLOADED.
         * It still has to match names already stored in owned_message_metadata_table.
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

        public static OwnedMessageMetadataV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);

            Id<IdentityRefV12Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV12Pojo.class, deleterId);
            }
            // The message key is read as a primitive, so this record never holds a null message
            // Id.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<OwnedMessageV12Pojo> message = new Id<>(OwnedMessageV12Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);

            // An unknown or null kind name throws here, as in the inbound mapper.
            Kind kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV12Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OwnedMessageMetadataV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

    /**
     * This record is a snapshot of inbound_message_reaction_table at version 12. The sender and
     * the message are always set, while the emoji may be absent.
     */
    protected record InboundMessageReactionV12Pojo(
        long genId,
        Id<IdentityRefV12Pojo> sender,
        String emoji,
        long timestamp,
        Id<InboundMessageV12Pojo> message
    ) {
        @SuppressWarnings("unused") private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        @SuppressWarnings("unused") private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV12Pojo, IdentityRefV12Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        @SuppressWarnings("unused") private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV12Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        @SuppressWarnings("unused") private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        @SuppressWarnings("unused") private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV12Pojo, InboundMessageV12Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        @SuppressWarnings("CodeBlock2Expr")
        public static InboundMessageReactionV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The sender is read as a primitive, so every reaction carries a non-null sender Id.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);

            Id<IdentityRefV12Pojo> sender = new Id<>(IdentityRefV12Pojo.class, senderId);
            // The emoji is read as a String object and stays null when the column is NULL. Callers
            // must handle a reaction that has no emoji.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);

            Id<InboundMessageV12Pojo> message = new Id<>(InboundMessageV12Pojo.class, messageId);
            return new InboundMessageReactionV12Pojo(genId, sender, emoji, timestamp, message);
        }

        public static List<InboundMessageReactionV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Like the other getAll methods, this returns all reactions in one list with no
            // paging.
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV12Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                return mapRow(databaseResults, "");
            })) {
                return items.getResults();
            }
        }
    }

}
