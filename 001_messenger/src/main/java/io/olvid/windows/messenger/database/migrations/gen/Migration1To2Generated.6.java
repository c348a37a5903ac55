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
 * Row readers for six tables, each a record with its column names, a mapRow that converts one
 * result row and a getAll that loads the whole table. Subclasses use them to read data during
 * migration 1 to 2.
 */
public abstract class Migration1To2Generated extends AbstractMigration {
    /**
     * Version 1 layout of a row of inbound_message_metadata_table.
     */
    protected record InboundMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<InboundMessageV1Pojo> message,
            InboundMessageMetadataV1Pojo.Kind kind) {
        /**
         * These strings must equal the column names in the version 1 table, because mapRow looks
         * each column up by name in a SELECT * result.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<InboundMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageMetadataV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<InboundMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static InboundMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Read as a boxed Long so that a NULL column stays null and deleter is null, rather
            // than becoming an Id. Every other field in the record is a primitive or always built.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            // Unlike the deleter, the message link is read as a primitive, so message is never
            // null.
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind;
            // valueOf matches the stored text against constant names exactly, so an unknown name
            // throws IllegalArgumentException and a null throws NullPointerException. Either one
            // aborts getAll for the whole table.
            kind = Kind.valueOf(kindAsString);
            return new InboundMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        /**
         * Loads every row into one list, which holds the whole table in memory; an empty table
         * gives an empty list. Try-with-resources closes the raw results even when a row fails to
         * map.
         */
        public static List<InboundMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    // An empty prefix is passed because the query reads one table whose columns
                    // are not aliased.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // rethrow$ never returns, so this throw is never reached; it is only there so
                    // the compiler sees the lambda always ends. The original exception, for
                    // example an SQLException, surfaces from getAll as is rather than wrapped.
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is not checked at run time, so any Throwable passes through
            // untouched; T is inferred as RuntimeException at the call site.
            throw (T) thrown;
        }

        /**
         * Rows are matched by constant name, not ordinal, so a constant must not be renamed or
         * removed while rows still hold that name. Adding or reordering constants does not affect
         * reading.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED, READ, EDITED, UPLOADED, REMOTE_DELETED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * Version 1 layout of a row of outbound_message_metadata_table; same columns and reading rules
     * as the inbound record, but with a different Kind set.
     */
    protected record OutboundMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<OutboundMessageV1Pojo> message,
            OutboundMessageMetadataV1Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OutboundMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageMetadataV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OutboundMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static OutboundMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read keeps a NULL deleter as null instead of building an Id from it.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind;
            // Same name matching as the inbound reader: an unknown or null kind makes the whole
            // getAll call fail.
            kind = Kind.valueOf(kindAsString);
            return new OutboundMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        public static List<OutboundMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Matched by stored name like the inbound Kind; this set lacks RECEIVED, READ and
         * UPLOADED.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED, EDITED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * Version 1 layout of a row of owned_message_metadata_table; same columns and reading rules as
     * the inbound record, with the widest Kind set of the three.
     */
    protected record OwnedMessageMetadataV1Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV1Pojo> deleter,
            Id<OwnedMessageV1Pojo> message,
            OwnedMessageMetadataV1Pojo.Kind kind) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageMetadataV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageMetadataV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_DELETER_NAME = "fk_deleter";
        public static final Column.ForeignColumn<OwnedMessageMetadataV1Pojo, IdentityRefV1Pojo> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageMetadataV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
        private static final String KIND_NAME = "kind";
        public static final Column.ObjectColumn<OwnedMessageMetadataV1Pojo, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

        public static OwnedMessageMetadataV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Boxed read keeps a NULL deleter as null instead of building an Id from it.
            Long fkDeleter = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            Id<IdentityRefV1Pojo> deleter;
            if (fkDeleter == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV1Pojo.class, fkDeleter);
            }
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, fkMessage);
            String kindAsString = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
            Kind kind;
            // Same name matching as the inbound reader: an unknown or null kind makes the whole
            // getAll call fail.
            kind = Kind.valueOf(kindAsString);
            return new OwnedMessageMetadataV1Pojo(
                genId,
                timestamp,
                deleter,
                message,
                kind
            );
        }

        public static List<OwnedMessageMetadataV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Each metadata table has its own set of kinds. RECEIVED exists here and in inbound, but
         * not in outbound, and WIPED does not exist in inbound. An outbound or inbound row
         * therefore cannot always be read with another table's enum.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED, EDITED, RECEIVED, UPLOADED, REMOTE_DELETED, UNDELIVERED, LOCATION_SHARING_LATEST_UPDATE, LOCATION_SHARING_END
        }
        
    }

    /**
     * Version 1 layout of a row of inbound_message_reaction_table.
     */
    protected record InboundMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<InboundMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InboundMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<InboundMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<InboundMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InboundMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<InboundMessageReactionV1Pojo, InboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static InboundMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The sender link is read as a primitive, so sender is never null, unlike the metadata
            // deleter.
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            // Read with the boxed string getter, so a NULL emoji comes back as null and is kept in
            // the record.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<InboundMessageV1Pojo> message = new Id<>(InboundMessageV1Pojo.class, fkMessage);
            return new InboundMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        public static List<InboundMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Version 1 layout of a row of outbound_message_reaction_table; same columns and reading rules
     * as the inbound reaction record.
     */
    protected record OutboundMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<OutboundMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OutboundMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OutboundMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OutboundMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OutboundMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OutboundMessageReactionV1Pojo, OutboundMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OutboundMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            // A NULL emoji stays null in the record.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OutboundMessageV1Pojo> message = new Id<>(OutboundMessageV1Pojo.class, fkMessage);
            return new OutboundMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        public static List<OutboundMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Version 1 layout of a row of owned_message_reaction_table; same columns and reading rules as
     * the inbound reaction record.
     */
    protected record OwnedMessageReactionV1Pojo(
            long genId,
            Id<IdentityRefV1Pojo> sender,
            String emoji,
            long timestamp,
            Id<OwnedMessageV1Pojo> message) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedMessageReactionV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_SENDER_NAME = "fk_sender";
        public static final Column.ForeignColumn<OwnedMessageReactionV1Pojo, IdentityRefV1Pojo> FK_SENDER = new Column.ForeignColumn<>(FK_SENDER_NAME, false);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<OwnedMessageReactionV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<OwnedMessageReactionV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String FK_MESSAGE_NAME = "fk_message";
        public static final Column.ForeignColumn<OwnedMessageReactionV1Pojo, OwnedMessageV1Pojo> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

        public static OwnedMessageReactionV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long fkSender = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
            Id<IdentityRefV1Pojo> sender = new Id<>(IdentityRefV1Pojo.class, fkSender);
            // A NULL emoji stays null in the record.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            long fkMessage = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
            Id<OwnedMessageV1Pojo> message = new Id<>(OwnedMessageV1Pojo.class, fkMessage);
            return new OwnedMessageReactionV1Pojo(
                genId, sender, emoji, timestamp, message
            );
        }

        public static List<OwnedMessageReactionV1Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String query = "SELECT * from owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV1Pojo> iterator = md.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return iterator.getResults();
            }

        }

        // Rethrows any exception unchecked, so it can leave a lambda that declares none
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
