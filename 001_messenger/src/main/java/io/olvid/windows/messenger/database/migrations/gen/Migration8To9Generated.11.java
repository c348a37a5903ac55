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
import java.util.UUID;

@SuppressWarnings("unused")
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * Read-only view of one invitation_table row in its version 8 shape. The column constants name
     * the columns that mapRow reads.
     */
    protected record InvitationV8Pojo (
            long genId,
            InvitationV8Pojo.State state,
            UUID dialogUuid,
            Id<OwnedIdentityV8Pojo> ownedIdentity,
            Id<DiscussionV8Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV8Pojo> mediatorRef
    ) {

        /**
         * Constants are matched by name against the stored state column, so their names must stay
         * exactly as they are written in version 8 rows. Adding a constant is harmless to reading.
         */
        public enum State implements IComparable<State> {
            INVITATION_WAIT_YOU_TO_ACCEPT,
            INVITATION_WAIT_IT_TO_ACCEPT,
            INVITATION_STATUS_IN_PROGRESS,
            INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE,
            INVITATION_WAIT_IT_FOR_SAS_EXCHANGE,

            INTRODUCTION_WAIT_IT_TO_ACCEPT,
            INTRODUCTION_WAIT_YOU_TO_ACCEPT,

            GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT,

            ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT,
            ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT,

            GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT,
            GROUP_V2_INVITATION_ACCEPTED,
            GROUP_V2_INVITATION_FROZEN,
        }
        
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV8Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV8Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV8Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * The second argument is true for sas_to_display and fk_mediator_ref, the components that
         * mapRow reads with null-tolerant getters. Keep the flag and the getter in step when
         * editing a column.
         */
        public static final Column.ObjectColumn<InvitationV8Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV8Pojo, ContactRefV8Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        public static InvitationV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            final var stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf throws IllegalArgumentException if the stored name matches no State
            // constant, which aborts the whole getAll call. Renaming or removing a constant
            // therefore breaks reading existing rows.
            final var state = State.valueOf(stateAsString);
            final var dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);


            // Both foreign keys are declared non-nullable and read as primitive longs, so they are
            // always wrapped in an Id.
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            final var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final var discussion = new Id<>(DiscussionV8Pojo.class, discussionId);

            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            final var sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            final var mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            final Id<ContactRefV8Pojo> mediatorRef;
            // fk_mediator_ref is declared nullable. A SQL NULL becomes a null Id rather than an Id
            // wrapping some default number.
            if (mediatorRefId == null) {
                mediatorRef = null;
            } else {
                mediatorRef = new Id<>(ContactRefV8Pojo.class, mediatorRefId);
            }
            return new InvitationV8Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }
        /**
         * Returns every invitation row in a single list. Any mapping failure fails the whole call
         * rather than skipping the row.
         */
        public static List<InvitationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Catching Throwable here means an SQLException from mapRow, or an
                    // IllegalArgumentException from a bad enum name, reaches the caller of getAll
                    // as itself rather than wrapped in a RuntimeException.
                    throw rethrow$(e);
                }
            })) {
                // getResults collects every row into a list before the try-with-resources closes
                // the raw results. The returned list stays usable afterwards, and memory grows
                // with the table size.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and T is erased, so no cast happens at run time and the
            // original throwable leaves unchanged, checked or not. The method never returns; its
            // RuntimeException return type only lets callers write "throw rethrow$(e)" so the
            // compiler treats that branch as ending.
            throw (T) thrown;
        }
    }

    /**
     * Row of known_certificate_table in its version 8 shape. Only trustTimestamp may be null.
     */
    protected record KnownCertificateV8Pojo (
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV8Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV8Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        public static KnownCertificateV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            final var certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            // trust_timestamp is nullable and stays a Long. expiration_timestamp is read as a
            // primitive long.
            final var trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            final var expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final var issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            final var encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV8Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }
        public static List<KnownCertificateV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Same pattern as in InvitationV8Pojo: mapRow's exceptions pass out of the
                    // lambda unwrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row of location_table in its version 8 shape. Latitude and longitude are primitive and
     * always present. Count, the sharing fields, altitude, precision and address may be null.
     */
    protected record LocationV8Pojo (
            long genId,

            LocationV8Pojo.Type type,
            long timestamp,

            Long count,

            // sharing part
            Long sharingInterval,
            Long sharingExpiration,

            // location part
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address
    ) {
        
        /**
         * Constant names must match the stored type strings exactly, since mapRow resolves them
         * with valueOf.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV8Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV8Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV8Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV8Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV8Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV8Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV8Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        public static LocationV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // As with State, a stored name with no matching Type constant makes valueOf throw, and
            // getAll fails for the whole table.
            final var type = Type.valueOf(typeAsString);
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final var count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            final var sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            final var sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Latitude and longitude use primitive getters. Altitude and precision use the
            // nullable object getters because their columns are declared nullable.
            final var latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            final var longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            final var altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            final var precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            final var address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV8Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }
        public static List<LocationV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // Same pattern as in InvitationV8Pojo: mapRow's exceptions pass out of the
                    // lambda unwrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside the row mapper lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
