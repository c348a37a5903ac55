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
 * Holds row records and loaders for the tables this migration reads. Each getAll loads a whole
 * table with SELECT * and the mapRow of its record.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * The order of record components is the constructor order used in mapRow. Adding or moving a
     * column means changing both together.
     */
    protected static record PollMessageVoteV14Pojo(long genId, Id<PollMessageV14Pojo> pollMessage, Id<PollMessageChoiceV14Pojo> pollMessageChoice, Id<IdentityRefV14Pojo> identityRef, Id<GroupV14Pojo> group, Long timestamp, boolean voted, int version) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, PollMessageV14Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, PollMessageChoiceV14Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, IdentityRefV14Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.ObjectColumn<PollMessageVoteV14Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV14Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private static final String VERSION_NAME = "version";
        public static final Column.intColumn<PollMessageVoteV14Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * Every foreign key here is flagged true and read as a Long object, so any of them may
         * come back null and yield a null Id instead of failing.
         */
        public static PollMessageVoteV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, namePrefix);
            Id<PollMessageV14Pojo> pollMessage;
            // A null key maps to a null Id rather than an Id wrapping null, so callers test the Id
            // itself for null.
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV14Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, namePrefix);
            Id<PollMessageChoiceV14Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV14Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, namePrefix);
            Id<IdentityRefV14Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV14Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, namePrefix);
            Id<GroupV14Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV14Pojo.class, groupId);
            }
            // The timestamp is read as a Long object, so it may be null even though voted and
            // version are primitives.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, TIMESTAMP, namePrefix);
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, VOTED, namePrefix);
            int version = AbstractTableGenerated.getInt(databaseResults, VERSION, namePrefix);
            return new PollMessageVoteV14Pojo(genId, pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version);
        }

        /**
         * The empty prefix passed to mapRow reads the columns under their plain names.
         */
        public static List<PollMessageVoteV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // try-with-resources closes the raw results even when mapping throws partway through
            // the table.
            try (GenericRawResults<PollMessageVoteV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads every row into the list before the results are closed. An empty
                // table gives an empty list, and a large table is held in memory all at once.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked, and the call sites infer T as RuntimeException, so a checked
            // exception such as SQLException leaves the lambda without being wrapped. The method
            // never returns normally. Its RuntimeException return type only lets callers write
            // "throw rethrow$(...)" so the lambda still compiles as always returning or throwing.
            throw (T) thrown;
        }
    }

    /**
     * Unlike the vote record, timestamp is a primitive long here and fk_message is flagged false.
     * Only the deleter is optional.
     */
    protected static record InboundMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<InboundMessageV14Pojo> message, InboundMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Constant names are what the kind column holds. Each metadata table has its own Kind set,
         * so a name valid for one table may be rejected by another.
         */
        public enum Kind implements IComparable<InboundMessageMetadataV14Pojo.Kind> {
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static InboundMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            // The deleter is the only foreign key read as a nullable Long. A null value gives a
            // null deleter Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            // fk_message is flagged false and read as a primitive, so message is always a non-null
            // Id.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<InboundMessageV14Pojo> message = new Id<>(InboundMessageV14Pojo.class, messageId);
            // The enum is stored by name, and getEnumName returns that text for valueOf below.
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            // valueOf matches the exact stored name. A name not in Kind throws
            // IllegalArgumentException, and a null name throws NullPointerException, which aborts
            // the whole getAll. Renaming a constant therefore breaks reading existing rows.
            // Reordering the constants does not change this mapping because the name is stored,
            // not the ordinal.
            Kind kind = InboundMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        /**
         * Loads all rows of inbound_message_metadata_table at once. The same close and rethrow
         * rules apply as in the other loaders.
         */
        public static List<InboundMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * This record has the same shape as the inbound metadata record, but message points to
     * OutboundMessageV14Pojo and Kind has its own constants.
     */
    protected static record OutboundMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<OutboundMessageV14Pojo> message, OutboundMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV14Pojo, OutboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Unlike the inbound and owned sets, this has no RECEIVED or UPLOADED, and READ appears
         * only in the inbound set.
         */
        public enum Kind implements IComparable<OutboundMessageMetadataV14Pojo.Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OutboundMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<OutboundMessageV14Pojo> message = new Id<>(OutboundMessageV14Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            // Same rule as the inbound table: the stored name must match a constant in this Kind
            // exactly, or valueOf throws.
            Kind kind = OutboundMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OutboundMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * This record has the same shape as the other metadata records, but message points to
     * OwnedMessageV14Pojo.
     */
    protected static record OwnedMessageMetadataV14Pojo(long genId, long timestamp, Id<IdentityRefV14Pojo> deleter, Id<OwnedMessageV14Pojo> message, OwnedMessageMetadataV14Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV14Pojo, IdentityRefV14Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV14Pojo, OwnedMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV14Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * This set has both WIPED and UNDELIVERED as well as RECEIVED and UPLOADED.
         */
        public enum Kind implements IComparable<OwnedMessageMetadataV14Pojo.Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static OwnedMessageMetadataV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, namePrefix);
            Id<IdentityRefV14Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV14Pojo.class, deleterId);
            }
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<OwnedMessageV14Pojo> message = new Id<>(OwnedMessageV14Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, namePrefix);
            // Same rule: the stored name must match a constant in this Kind exactly, or valueOf
            // throws.
            Kind kind = OwnedMessageMetadataV14Pojo.Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV14Pojo(genId, timestamp, deleter, message, kind);
        }

        public static List<OwnedMessageMetadataV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Both foreign keys are flagged false and read as primitives. The only value read as a
     * nullable object is emoji.
     */
    protected static record InboundMessageReactionV14Pojo(long genId, Id<IdentityRefV14Pojo> sender, String emoji, long timestamp, Id<InboundMessageV14Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV14Pojo, IdentityRefV14Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV14Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV14Pojo, InboundMessageV14Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV14Pojo mapRow(DatabaseResults databaseResults, String namePrefix) throws SQLException {

            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, namePrefix);
            // The sender is read as a primitive long, so sender is always a non-null Id.
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, namePrefix);
            Id<IdentityRefV14Pojo> sender = new Id<>(IdentityRefV14Pojo.class, senderId);
            // emoji is read with getStringObj and is passed on as read, null included.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, namePrefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, namePrefix);
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, namePrefix);
            Id<InboundMessageV14Pojo> message = new Id<>(InboundMessageV14Pojo.class, messageId);
            return new InboundMessageReactionV14Pojo(genId, sender, emoji, timestamp, message);
        }

        /**
         * Loads all of inbound_message_reaction_table into memory. Mapping errors propagate
         * unwrapped through rethrow$.
         */
        public static List<InboundMessageReactionV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
