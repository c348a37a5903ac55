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
 * Read-only view of the version-0 tables used by the 0-to-1 migration. Each record carries its own
 * column list, enum and row mapper. These types must describe the version-0 schema, so changing
 * them changes what the migration can read.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    // region records of version 0

    protected record InboundMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<InboundMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * These names are the exact values stored in the kind column of
         * inbound_message_metadata_table. RECEIVED and READ exist only here. WIPED and UNDELIVERED
         * exist only in the outbound and owned enums.
         */
        public enum Kind implements IComparable<Kind> {
            RECEIVED,
            READ,
            EDITED,
            REMOTE_DELETED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static final Column.IdColumn<InboundMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<InboundMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<InboundMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<InboundMessageMetadataV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<InboundMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Builds one record from the current row. A failure on any column aborts the row and,
         * through getAll, the whole read. A null deleter is allowed. The message and kind must be
         * present.
         */
        public static InboundMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            // The deleter is read as a nullable Long so that SQL NULL becomes a null deleter.
            // Reading it with getLong would give a primitive and lose the difference between NULL
            // and a real id.
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            Id<InboundMessageV0Pojo> message;
            {
                // The message reference is read as a primitive long with no null branch. Every row
                // is therefore expected to point at a message, unlike the deleter.
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                // The kind is stored by constant name and parsed with valueOf. A name that matches
                // no constant throws IllegalArgumentException, and a null name throws
                // NullPointerException. Either one aborts the whole getAll, so renaming or
                // removing a constant breaks reading rows already written.
                kind = Kind.valueOf(_enumName);
            }

            return new InboundMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        /**
         * Loads the entire inbound metadata table into memory in one query, with no ordering.
         */
        public static List<InboundMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_metadata_table";
            try (GenericRawResults<InboundMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Rows come from a single-table SELECT *, so columns are read under their
                    // plain names with an empty prefix.
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    // rethrow$ never returns, so this outer throw is never reached. It only lets
                    // the compiler see that the catch block cannot fall through, so the lambda
                    // needs no return value here. A checked SQLException from mapRow therefore
                    // leaves queryRaw as itself.
                    throw rethrow$(undeclared);
                }
            })) {
                // getResults reads every row into a list before try-with-resources closes the raw
                // results. Returning anything lazy from inside this block would hand back a closed
                // cursor. An empty table gives an empty list.
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original Throwable is thrown unchanged
            // and never wrapped. At each call site T is inferred as RuntimeException, so checked
            // exceptions such as SQLException pass through a lambda that cannot declare them. The
            // method never returns normally.
            throw (T) thrown;
        }
    }

    protected record OutboundMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<OutboundMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * Same constant names as the owned Kind, but a separate type. Values are parsed against
         * this enum only, so the two sets must each match their own table.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static final Column.IdColumn<OutboundMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<OutboundMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OutboundMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<OutboundMessageMetadataV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<OutboundMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same mapping rules as the inbound metadata: nullable deleter, required message, and kind
         * parsed by name.
         */
        public static OutboundMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            Id<OutboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                // An unknown or null stored name fails here exactly as in the inbound mapper.
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                kind = Kind.valueOf(_enumName);
            }

            return new OutboundMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        /**
         * Loads all outbound metadata rows; any row that fails to map fails the whole call.
         */
        public static List<OutboundMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_metadata_table";
            try (GenericRawResults<OutboundMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OwnedMessageMetadataV0Pojo(
            long genId,
            long timestamp,
            Id<IdentityRefV0Pojo> deleter,
            Id<OwnedMessageV0Pojo> message,
            Kind kind
    ) {

        /**
         * Parsed only against rows of owned_message_metadata_table. The constants must stay in
         * step with the names stored there.
         */
        public enum Kind implements IComparable<Kind> {
            WIPED,
            EDITED,
            REMOTE_DELETED,
            UNDELIVERED,
            LOCATION_SHARING_LATEST_UPDATE,
            LOCATION_SHARING_END,
        }

        public static final Column.IdColumn<OwnedMessageMetadataV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.longColumn<OwnedMessageMetadataV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OwnedMessageMetadataV0Pojo, IdentityRefV0Pojo> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);
        public static final Column.ForeignColumn<OwnedMessageMetadataV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);
        public static final Column.ObjectColumn<OwnedMessageMetadataV0Pojo, Kind> KIND = new Column.ObjectColumn<>("kind", false);

        /**
         * Same mapping rules as the other metadata records, with message ids typed to the owned
         * messages.
         */
        public static OwnedMessageMetadataV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<IdentityRefV0Pojo> deleter;
            Long deleterId = AbstractTableGenerated.getLongObj(databaseResults, FK_DELETER, prefix);
            if (deleterId == null) {
                deleter = null;
            } else {
                deleter = new Id<>(IdentityRefV0Pojo.class, deleterId);
            }
            Id<OwnedMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV0Pojo.class, _id);
            }
            Kind kind;
            {
                // Stored names are parsed with valueOf, so renaming a constant makes older rows
                // unreadable.
                String _enumName = AbstractTableGenerated.getEnumName(databaseResults, KIND, prefix);
                kind = Kind.valueOf(_enumName);
            }

            return new OwnedMessageMetadataV0Pojo(genId, timestamp, deleter, message, kind);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_DELETER_NAME = "fk_deleter";
        private static final String FK_MESSAGE_NAME = "fk_message";
        private static final String KIND_NAME = "kind";

        public static List<OwnedMessageMetadataV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_metadata_table";
            try (GenericRawResults<OwnedMessageMetadataV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Reaction rows have a required sender and message but no kind column, so mapping cannot fail
     * on an enum name.
     */
    protected record InboundMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<InboundMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<InboundMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<InboundMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        public static final Column.ObjectColumn<InboundMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<InboundMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<InboundMessageReactionV0Pojo, InboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * The sender and message are read as primitive longs. Only the emoji is read through a
         * nullable accessor.
         */
        public static InboundMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            // The emoji comes from getStringObj and may be null, so callers must handle a reaction
            // with no emoji.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<InboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(InboundMessageV0Pojo.class, _id);
            }

            return new InboundMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Loads all inbound reactions into memory; a single bad row fails the whole call.
         */
        public static List<InboundMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM inbound_message_reaction_table";
            try (GenericRawResults<InboundMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OutboundMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<OutboundMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<OutboundMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OutboundMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        public static final Column.ObjectColumn<OutboundMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<OutboundMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OutboundMessageReactionV0Pojo, OutboundMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Identical rules to the inbound reaction mapper, with message ids typed to outbound
         * messages.
         */
        public static OutboundMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            // May be null, as in the other reaction tables.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OutboundMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OutboundMessageV0Pojo.class, _id);
            }

            return new OutboundMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Loads all outbound reactions; the list is fully read before the results are closed.
         */
        public static List<OutboundMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM outbound_message_reaction_table";
            try (GenericRawResults<OutboundMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OwnedMessageReactionV0Pojo(
            long genId,
            Id<IdentityRefV0Pojo> sender,
            String emoji,
            long timestamp,
            Id<OwnedMessageV0Pojo> message
    ) {
        public static final Column.IdColumn<OwnedMessageReactionV0Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        public static final Column.ForeignColumn<OwnedMessageReactionV0Pojo, IdentityRefV0Pojo> FK_SENDER = new Column.ForeignColumn<>("fk_sender", false);
        public static final Column.ObjectColumn<OwnedMessageReactionV0Pojo, String> EMOJI = new Column.ObjectColumn<>("emoji", true);
        public static final Column.longColumn<OwnedMessageReactionV0Pojo> TIMESTAMP = new Column.longColumn<>("timestamp");
        public static final Column.ForeignColumn<OwnedMessageReactionV0Pojo, OwnedMessageV0Pojo> FK_MESSAGE = new Column.ForeignColumn<>("fk_message", false);

        /**
         * Identical rules to the other reaction mappers, with message ids typed to owned messages.
         */
        public static OwnedMessageReactionV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Id<IdentityRefV0Pojo> sender;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_SENDER, prefix);
                sender = new Id<>(IdentityRefV0Pojo.class, _id);
            }
            // May be null, as in the other reaction tables.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Id<OwnedMessageV0Pojo> message;
            {
                long _id = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE, prefix);
                message = new Id<>(OwnedMessageV0Pojo.class, _id);
            }

            return new OwnedMessageReactionV0Pojo(genId, sender, emoji, timestamp, message);
        }

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_SENDER_NAME = "fk_sender";
        private static final String EMOJI_NAME = "emoji";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String FK_MESSAGE_NAME = "fk_message";

        /**
         * Loads all owned reactions; a table with no rows gives an empty list.
         */
        public static List<OwnedMessageReactionV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_message_reaction_table";
            try (GenericRawResults<OwnedMessageReactionV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any exception, checked or not, from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
