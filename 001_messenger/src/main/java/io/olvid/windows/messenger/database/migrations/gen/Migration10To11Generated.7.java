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
 * Snapshots of the version 10 row layouts read by the 10-to-11 migration. Column names and enum
 * constants here must stay as the v10 tables stored them, even after the live schema changes, or
 * reading an old database fails.
 */
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * One row of poll_message_vote_table as it was at v10. All four foreign keys and the timestamp
     * may be null.
     */
    protected record PollMessageVoteV10Pojo(long genId, Id<PollMessageV10Pojo> pollMessage,
                                            Id<PollMessageChoiceV10Pojo> pollMessageChoice,
                                            Id<IdentityRefV10Pojo> identityRef, Id<GroupV10Pojo> group, Long timestamp,
                                            boolean voted, int version) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PollMessageVoteV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String FK_POLL_MESSAGE_NAME = "fk_poll_message";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, PollMessageV10Pojo> FK_POLL_MESSAGE = new Column.ForeignColumn<>("fk_poll_message", true);
        private static final String FK_POLL_MESSAGE_CHOICE_NAME = "fk_poll_message_choice";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, PollMessageChoiceV10Pojo> FK_POLL_MESSAGE_CHOICE = new Column.ForeignColumn<>("fk_poll_message_choice", true);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, IdentityRefV10Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>("fk_identity_ref", true);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PollMessageVoteV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.ObjectColumn<PollMessageVoteV10Pojo, Long> TIMESTAMP = new Column.ObjectColumn<>("timestamp", false);
        private static final String VOTED_NAME = "voted";
        public static final Column.booleanColumn<PollMessageVoteV10Pojo> VOTED = new Column.booleanColumn<>("voted");
        private static final String VERSION_NAME = "version";
        public static final Column.intColumn<PollMessageVoteV10Pojo> VERSION = new Column.intColumn<>("version");

        public static PollMessageVoteV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            // getLongObj keeps SQL NULL apart from 0, so a missing reference becomes a null Id
            // rather than an Id wrapping 0.
            Long pollMessageId = AbstractTableGenerated.getLongObj(dbResults, FK_POLL_MESSAGE, prefix);
            Id<PollMessageV10Pojo> pollMessage;
            if (pollMessageId == null) {
                pollMessage = null;
            } else {
                pollMessage = new Id<>(PollMessageV10Pojo.class, pollMessageId);
            }
            Long pollMessageChoiceId = AbstractTableGenerated.getLongObj(dbResults, FK_POLL_MESSAGE_CHOICE, prefix);
            Id<PollMessageChoiceV10Pojo> pollMessageChoice;
            if (pollMessageChoiceId == null) {
                pollMessageChoice = null;
            } else {
                pollMessageChoice = new Id<>(PollMessageChoiceV10Pojo.class, pollMessageChoiceId);
            }
            Long identityRefId = AbstractTableGenerated.getLongObj(dbResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV10Pojo> identityRef;
            if (identityRefId == null) {
                identityRef = null;
            } else {
                identityRef = new Id<>(IdentityRefV10Pojo.class, identityRefId);
            }
            Long groupId = AbstractTableGenerated.getLongObj(dbResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            // Arguments are positional and must follow the record header order; swapping two Id
            // arguments of the same raw type would still compile.
            return new PollMessageVoteV10Pojo(
                    genId,
                    pollMessage,
                    pollMessageChoice,
                    identityRef,
                    group,
                    AbstractTableGenerated.getLongObj(dbResults, TIMESTAMP, prefix),
                    AbstractTableGenerated.getBoolean(dbResults, VOTED, prefix),
                    AbstractTableGenerated.getInt(dbResults, VERSION, prefix)
            );
        }

        /**
         * Loads the whole table into one list, which is empty for an empty table. There is no
         * ORDER BY, so callers must not rely on row order.
         */
        public static List<PollMessageVoteV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM poll_message_vote_table";
            // try-with-resources closes the raw results and their cursor even when mapping a row
            // throws partway through.
            try (GenericRawResults<PollMessageVoteV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    // rethrow$ throws by itself, so the original exception reaches the caller of
                    // getAll unwrapped. The leading throw only satisfies the compiler's
                    // return-path check.
                    throw rethrow$(e);
                }
            })) {
                // getResults drains every row before the resource is closed, so the returned list
                // stays usable afterwards.
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_message_metadata_table at v10. The deleter may be null, but every row
     * points to a message.
     */
    protected record OwnedMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                 Id<OwnedMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV10Pojo, OwnedMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        public static OwnedMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            return new OwnedMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(OwnedMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        public static List<OwnedMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Each metadata table has its own Kind, and its names must equal the strings stored in
         * that table. Renaming or removing a constant breaks reading existing rows.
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
    }

    /**
     * Same layout as the owned metadata row, but for outbound_message_metadata_table and with a
     * narrower Kind.
     */
    protected record OutboundMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                    Id<OutboundMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV10Pojo, OutboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        public static OutboundMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            return new OutboundMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(OutboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        public static List<OutboundMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Unlike the owned Kind, this one has no RECEIVED or UPLOADED, so a row carrying either
         * name cannot be mapped.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END
        }
    }

    /**
     * One row of inbound_message_metadata_table at v10. The deleter is optional and the message is
     * required.
     */
    protected record InboundMessageMetadataV10Pojo(long genId, long timestamp, Id<IdentityRefV10Pojo> deleter,
                                                   Id<InboundMessageV10Pojo> message, Kind kind) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV10Pojo, IdentityRefV10Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV10Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        public static InboundMessageMetadataV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix);
            Long deleterId = AbstractTableGenerated.getLongObj(dbResults, FK_DELETER, prefix);
            Id<IdentityRefV10Pojo> deleter;
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV10Pojo.class, deleterId);
            }
            return new InboundMessageMetadataV10Pojo(
                    genId,
                    timestamp,
                    deleter,
                    new Id<>(InboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix)),
                    Kind.valueOf(AbstractTableGenerated.getEnumName(dbResults, KIND, prefix))
            );
        }

        public static List<InboundMessageMetadataV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Has READ but no WIPED or UNDELIVERED. A row in this table carrying one of those names
         * makes valueOf throw.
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
    }

    /**
     * One row of inbound_message_reaction_table at v10. Sender and message are required, and emoji
     * may be null.
     */
    protected record InboundMessageReactionV10Pojo(long genId, Id<IdentityRefV10Pojo> sender, String emoji,
                                                   long timestamp, Id<InboundMessageV10Pojo> message) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV10Pojo> GEN_ID = new Column.IdColumn<>("gen_id");

        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV10Pojo, IdentityRefV10Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV10Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV10Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");

        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV10Pojo, InboundMessageV10Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        public static InboundMessageReactionV10Pojo mapRow(DatabaseResults dbResults, String prefix) throws SQLException {
            // Every argument is read inline in record component order, because no column here
            // needs a null check before wrapping.
            return new InboundMessageReactionV10Pojo(
                    AbstractTableGenerated.getLong(dbResults, GEN_ID, prefix),
                    new Id<>(IdentityRefV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_SENDER, prefix)),
                    AbstractTableGenerated.getStringObj(dbResults, EMOJI, prefix),
                    AbstractTableGenerated.getLong(dbResults, TIMESTAMP, prefix),
                    new Id<>(InboundMessageV10Pojo.class, AbstractTableGenerated.getLong(dbResults, FK_MESSAGE, prefix))
            );
        }

        public static List<InboundMessageReactionV10Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV10Pojo> items = delegate.queryRaw(query, resultColumns -> {
                try {
                    return mapRow(resultColumns, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
