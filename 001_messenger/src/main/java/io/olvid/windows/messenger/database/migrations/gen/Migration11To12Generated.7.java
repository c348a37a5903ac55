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
 * Row records for tables as they stand at schema version 11. Each one loads its whole table
 * through a MigrationDelegate, so its column names must match the version 11 schema that SELECT *
 * returns.
 */
public abstract class Migration11To12Generated extends AbstractMigration {
    /**
     * A version 11 poll vote. The poll message, choice, identity and group references may each be
     * null, and so may the timestamp.
     */
    protected record PollMessageVoteV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                Id<PollMessageV11Pojo> pollMessage, // fk_poll_message
                Id<PollMessageChoiceV11Pojo> pollMessageChoice, // fk_poll_message_choice
                Id<IdentityRefV11Pojo> identityRef, // fk_identity_ref
                Id<GroupV11Pojo> group, // fk_group
                Long timestamp, // timestamp
                boolean voted, // voted
                int version // version
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PollMessageVoteV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region columns

        private final static String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, PollMessageV11Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_NAME, true);
        private final static String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, PollMessageChoiceV11Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>(FK_POLL_MESSAGE_CHOICE_NAME, true);
        private final static String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, IdentityRefV11Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, true);
        private final static String FK_GROUP_NAME = "fk_group";
        public final static Column.ForeignColumn<PollMessageVoteV11Pojo, io.olvid.windows.messenger.database.migrations.gen.Migration11To12Generated.GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.ObjectColumn<PollMessageVoteV11Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>(TIMESTAMP_NAME, false);
        private final static String VOTED_NAME = "voted";
        public final static Column.booleanColumn<PollMessageVoteV11Pojo> VOTED = new Column.booleanColumn<>(VOTED_NAME);
        private final static String VERSION_NAME = "version";
        public final static Column.intColumn<PollMessageVoteV11Pojo> VERSION = new Column.intColumn<>(VERSION_NAME);

        /**
         * Builds one vote from the current result row, reading each column under the given prefix.
         */
        public static PollMessageVoteV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, PollMessageVoteV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            Long pollMessageId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE, prefix);
                    // The foreign key is nullable, so it is read as a boxed Long. A missing
                    // reference becomes a null Id rather than an Id wrapping a value. The next
                    // three references follow the same rule.
                    Id<PollMessageV11Pojo> pollMessage;
                    if (pollMessageId == null) { pollMessage = null; } else { pollMessage = new Id<>(PollMessageV11Pojo.class, pollMessageId); }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(databaseResults, FK_POLL_MESSAGE_CHOICE, prefix);
                    Id<PollMessageChoiceV11Pojo> pollMessageChoice;
                    if (pollMessageChoiceId == null) { pollMessageChoice = null; } else { pollMessageChoice = new Id<>(PollMessageChoiceV11Pojo.class, pollMessageChoiceId); }
            Long identityRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_IDENTITY_REF, prefix);
                    Id<IdentityRefV11Pojo> identityRef;
                    if (identityRefId == null) { identityRef = null; } else { identityRef = new Id<>(IdentityRefV11Pojo.class, identityRefId); }
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
                    Id<GroupV11Pojo> group;
                    if (groupId == null) { group = null; } else { group = new Id<>(GroupV11Pojo.class, groupId); }
            // Read boxed, so the record's timestamp may be null, unlike the primitive timestamps
            // of the metadata and reaction tables.
            Long timestamp = AbstractTableGenerated.getLongObj(databaseResults, PollMessageVoteV11Pojo.TIMESTAMP, prefix);
            boolean voted = AbstractTableGenerated.getBoolean(databaseResults, PollMessageVoteV11Pojo.VOTED, prefix);
            int version = AbstractTableGenerated.getInt(databaseResults, PollMessageVoteV11Pojo.VERSION, prefix);
            // endregion
            return new PollMessageVoteV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    pollMessage, pollMessageChoice, identityRef, group, timestamp, voted, version
                    // endregion
            );
        }

        /**
         * Loads every poll vote row into memory at once.
         */
        public static List<PollMessageVoteV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * returns bare column names, which matches the empty prefix passed to mapRow
            // below.
            String query = "SELECT * FROM poll_message_vote_table";
            try (GenericRawResults<PollMessageVoteV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    // Every throwable from mapRow passes out unwrapped through rethrow$, so
                    // callers of getAll see the original exception type. The leading throw only
                    // tells the compiler this branch ends, since rethrow$ throws before it could
                    // return.
                    throw rethrow$(e);
                }
            }))) {
                // getResults reads every row into a list before the try block closes the raw
                // results, so the returned list stays usable afterwards. The whole table is held
                // in memory at once, and an empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so nothing is converted at runtime and the
            // original throwable, checked or not, leaves this method unchanged. The method never
            // returns. Its RuntimeException result type exists only so callers can write throw in
            // front of the call.
            throw (T) thrown;
        }
    }
    /**
     * A version 11 inbound message metadata entry. The message reference is always set, and the
     * deleter reference may be null.
     */
    protected record InboundMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<InboundMessageV11Pojo> message, // fk_message
                InboundMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            /**
             * mapRow parses this column with valueOf on the stored name, not the ordinal. Renaming
             * or dropping a constant breaks reading rows that already hold it, while reordering
             * the constants does not.
             */
            RECEIVED,
            READ,
            EDITED,
            UPLOADED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<InboundMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public final static Column.ForeignColumn<InboundMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<InboundMessageMetadataV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public final static Column.ObjectColumn<InboundMessageMetadataV11Pojo, InboundMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Builds one metadata entry from the current row. The kind is parsed last and throws if
         * the stored name is unknown.
         */
        public static InboundMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, InboundMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, InboundMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // fk_deleter is nullable, so it is read boxed and an absent deleter becomes a null Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            // fk_message is declared non-nullable, so it is read as a primitive and always wrapped
            // in an Id.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, InboundMessageMetadataV11Pojo.KIND, prefix);
                    // The kind column is matched by constant name. A stored name with no matching
                    // constant makes valueOf throw IllegalArgumentException, and a null name
                    // throws NullPointerException. Either one aborts the whole getAll read, not
                    // just this row.
                    InboundMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new InboundMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every inbound metadata row. A single unparsable kind fails the whole call.
         */
        public static List<InboundMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * A version 11 outbound message metadata entry, with the same column layout as the inbound one
     * but its own Kind set.
     */
    protected record OutboundMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<OutboundMessageV11Pojo> message, // fk_message
                OutboundMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OutboundMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OutboundMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public final static Column.ForeignColumn<OutboundMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OutboundMessageMetadataV11Pojo, OutboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public final static Column.ObjectColumn<OutboundMessageMetadataV11Pojo, OutboundMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Builds one outbound metadata entry from the current row, reading columns under the given
         * prefix.
         */
        public static OutboundMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, OutboundMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OutboundMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // Nullable deleter, read boxed so an absent value becomes a null Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            // Non-nullable message reference, so the Id is always built.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    Id<OutboundMessageV11Pojo> message = new Id<>(OutboundMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, OutboundMessageMetadataV11Pojo.KIND, prefix);
                    OutboundMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new OutboundMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every outbound metadata row. A single unparsable kind fails the whole call.
         */
        public static List<OutboundMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * A version 11 owned message metadata entry, with the same layout as the inbound and outbound
     * ones and the widest Kind set of the three.
     */
    protected record OwnedMessageMetadataV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                long timestamp, // timestamp
                Id<IdentityRefV11Pojo> deleter, // fk_deleter
                Id<OwnedMessageV11Pojo> message, // fk_message
                OwnedMessageMetadataV11Pojo.Kind kind // kind
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedMessageMetadataV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region enum
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            RECEIVED,
            UPLOADED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
            ;
        }
        // endregion
        // region columns

        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<OwnedMessageMetadataV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_DELETER_NAME = "fk_deleter";
        public final static Column.ForeignColumn<OwnedMessageMetadataV11Pojo, IdentityRefV11Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<OwnedMessageMetadataV11Pojo, OwnedMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private final static String KIND_NAME = "kind";
        public final static Column.ObjectColumn<OwnedMessageMetadataV11Pojo, OwnedMessageMetadataV11Pojo.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        /**
         * Builds one owned metadata entry from the current row. An unknown kind name fails the
         * whole read.
         */
        public static OwnedMessageMetadataV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, OwnedMessageMetadataV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long timestamp = AbstractTableGenerated.getLong(databaseResults, OwnedMessageMetadataV11Pojo.TIMESTAMP, prefix);
            // Nullable deleter, read boxed so an absent value becomes a null Id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
                    Id<IdentityRefV11Pojo> deleter;
                    if (deleterId == null) { deleter = null; } else { deleter = new Id<>(IdentityRefV11Pojo.class, deleterId); }
            // Non-nullable message reference, so the Id is always built.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    Id<OwnedMessageV11Pojo> message = new Id<>(OwnedMessageV11Pojo.class, messageId);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, OwnedMessageMetadataV11Pojo.KIND, prefix);
                    OwnedMessageMetadataV11Pojo.Kind kind = Kind.valueOf(kindAsString);
            // endregion
            return new OwnedMessageMetadataV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    timestamp, deleter, message, kind
                    // endregion
            );
        }

        /**
         * Loads every owned metadata row. A single unparsable kind fails the whole call.
         */
        public static List<OwnedMessageMetadataV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * A version 11 reaction on an inbound message. The sender and message references are always
     * set, while the emoji may be null.
     */
    protected record InboundMessageReactionV11Pojo (
            // region common
                long genId, // gen_id
            // endregion
            // region pojo
                Id<IdentityRefV11Pojo> sender, // fk_sender
                String emoji, // emoji
                long timestamp, // timestamp
                Id<InboundMessageV11Pojo> message // fk_message
            // endregion
            ) {
        // region common

        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<InboundMessageReactionV11Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // endregion
        // region columns

        private final static String FK_SENDER_NAME = "fk_sender";
        public final static Column.ForeignColumn<InboundMessageReactionV11Pojo, IdentityRefV11Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private final static String EMOJI_NAME = "emoji";
        public final static Column.ObjectColumn<InboundMessageReactionV11Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private final static String TIMESTAMP_NAME = "timestamp";
        public final static Column.longColumn<InboundMessageReactionV11Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private final static String FK_MESSAGE_NAME = "fk_message";
        public final static Column.ForeignColumn<InboundMessageReactionV11Pojo, InboundMessageV11Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        /**
         * Builds one reaction from the current row, reading columns under the given prefix.
         */
        public static InboundMessageReactionV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // region common
            long genId = AbstractTableGenerated.getLong(databaseResults, InboundMessageReactionV11Pojo.GEN_ID, prefix);
            // endregion
            // region columns
            long senderId = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                    // fk_sender is declared non-nullable and read as a primitive, so the sender Id
                    // is always built.
                    Id<IdentityRefV11Pojo> sender = new Id<>(IdentityRefV11Pojo.class, senderId);
            // Emoji is a nullable column read as a String object, so the record's emoji may be
            // null.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, InboundMessageReactionV11Pojo.EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, InboundMessageReactionV11Pojo.TIMESTAMP, prefix);
            // fk_message is non-nullable, so the message Id is always built.
            long messageId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                    Id<InboundMessageV11Pojo> message = new Id<>(InboundMessageV11Pojo.class, messageId);
            // endregion
            return new InboundMessageReactionV11Pojo(
                    // region common
                    genId,
                    // endregion
                    // region columns
                    sender, emoji, timestamp, message
                    // endregion
            );
        }

        /**
         * Loads every inbound reaction row into memory at once.
         */
        public static List<InboundMessageReactionV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV11Pojo> items = migrationDelegate.queryRaw(query, (databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            }))) {
                return items.getResults();
            }
        }

        // rethrows any exception unchanged, without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
