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
 * Row readers for the 13-to-14 migration. Each nested record maps one table with its own column
 * names and enum constants, so these must keep matching the rows as stored.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * One row of poll_message_vote_table. All four foreign keys and the timestamp may be null
     * here, so they are held as null Ids or a boxed Long rather than primitives.
     */
    protected record PollMessageVoteV13Pojo(long genId, Id<PollMessageV13Pojo> pollMessage, Id<PollMessageChoiceV13Pojo> pollMessageChoice, Id<IdentityRefV13Pojo> identityRef, Id<GroupV13Pojo> group, Long timestamp, boolean voted, int version) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, PollMessageV13Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, PollMessageChoiceV13Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, IdentityRefV13Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.ObjectColumn<PollMessageVoteV13Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV13Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private static final String VERSION_NAME = "version";
        public static final Column.intColumn<PollMessageVoteV13Pojo> VERSION= new Column.intColumn<>(VERSION_NAME);

        /**
         * Builds one record from the current row of databaseResults; alias is passed unchanged to
         * every column read.
         */
        public static PollMessageVoteV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Read as Long so a NULL foreign key stays null instead of becoming an Id; each
            // optional reference below follows the same pattern.
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, alias);
            Id<PollMessageV13Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV13Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, alias);
            Id<PollMessageChoiceV13Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV13Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, alias);
            Id<IdentityRefV13Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV13Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, alias);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // Boxed, so a row without a timestamp yields null rather than a number.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, alias);
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, alias);
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, alias);
            return new PollMessageVoteV13Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * Loads the whole table into one list in memory; an empty table gives an empty list. The
         * try block closes the raw results after getResults has drained them, and also when mapRow
         * throws partway through.
         */
        public static List<PollMessageVoteV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String sql = "SELECT * FROM poll_message_vote_table";
            try (GenericRawResults<PollMessageVoteV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return results.getResults();
            }
        }
    }

    /**
     * One row of inbound_message_metadata_table. Only the deleter is optional; message and kind
     * are read as required values.
     */
    protected record InboundMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<InboundMessageV13Pojo> message, InboundMessageMetadataV13Pojo.Kind kind) {

        /**
         * The stored value is the constant's name: mapRow rebuilds it with valueOf, so renaming or
         * removing a constant makes existing rows carrying that name unreadable.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static InboundMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            // Read as a primitive, unlike the deleter: every metadata row is expected to point at
            // a message.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<InboundMessageV13Pojo> message = new Id<>(InboundMessageV13Pojo.class, messageId);
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            // Kind.valueOf throws IllegalArgumentException for a name that is not a constant of
            // this enum and NullPointerException for a null name; either one aborts getAll and
            // with it the read of the whole table.
            return new InboundMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        public static List<InboundMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String sql = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return results.getResults();
            }
        }
    }

    /**
     * Same layout as the inbound metadata record, but message refers to outbound messages and Kind
     * has its own set of constants.
     */
    protected record OutboundMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<OutboundMessageV13Pojo> message, OutboundMessageMetadataV13Pojo.Kind kind) {

        /**
         * Names must match the stored kind strings exactly, for the same reason as the inbound
         * Kind.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV13Pojo, OutboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static OutboundMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<OutboundMessageV13Pojo> message = new Id<>(OutboundMessageV13Pojo.class, messageId);
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            // A kind this enum lacks, such as RECEIVED, which exists only for inbound and owned
            // messages, makes valueOf throw here.
            return new OutboundMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        public static List<OutboundMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String sql = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return results.getResults();
            }
        }
    }

    /**
     * Owned-message metadata. Its Kind is the widest of the three and holds both RECEIVED and
     * UNDELIVERED.
     */
    protected record OwnedMessageMetadataV13Pojo(long genId, long timestamp, Id<IdentityRefV13Pojo> deleter, Id<OwnedMessageV13Pojo> message, OwnedMessageMetadataV13Pojo.Kind kind) {

        /**
         * Names must match the stored kind strings exactly; removing one breaks reading rows that
         * carry it.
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
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV13Pojo, IdentityRefV13Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV13Pojo, OwnedMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV13Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static OwnedMessageMetadataV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, alias);
            Id<IdentityRefV13Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV13Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<OwnedMessageV13Pojo> message = new Id<>(OwnedMessageV13Pojo.class, messageId);
            String kind = AbstractTableGenerated.getEnumName(databaseResults, KIND, alias);
            return new OwnedMessageMetadataV13Pojo(genId, timestamp, deleter, message, Kind.valueOf(kind));
        }

        public static List<OwnedMessageMetadataV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String sql = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return results.getResults();
            }
        }
    }

    /**
     * One row of inbound_message_reaction_table. Sender and message are required; only the emoji
     * may be null.
     */
    protected record InboundMessageReactionV13Pojo(long genId, Id<IdentityRefV13Pojo> sender, String emoji, long timestamp, Id<InboundMessageV13Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV13Pojo, IdentityRefV13Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV13Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV13Pojo, InboundMessageV13Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV13Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Read as a primitive, so the sender reference is not expected to be NULL.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, alias);
            Id<IdentityRefV13Pojo> sender = new Id<>(IdentityRefV13Pojo.class, senderId);
            // Kept as a possibly null String; code using these records must handle a reaction row
            // without an emoji.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, alias);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, alias);
            Id<InboundMessageV13Pojo> message = new Id<>(InboundMessageV13Pojo.class, messageId);
            return new InboundMessageReactionV13Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Whole-table read, as in the other getAll methods; the results are closed even if a row
         * fails to map.
         */
        public static List<InboundMessageReactionV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String sql = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV13Pojo> results = migrationDelegate.queryRaw(sql, result -> mapRow(result, ""))) {
                return results.getResults();
            }
        }
    }
}
