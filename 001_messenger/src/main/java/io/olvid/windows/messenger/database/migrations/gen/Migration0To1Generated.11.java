package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;

import java.sql.SQLException;
import java.util.List;

/**
 * Abstract, so these row readers are reached through a subclass. Each nested record reads one
 * table as it stands at version 0, using its own column constants rather than any other class's.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * One row of known_certificate_table. The column constants below are listed in constructor
     * argument order. Record equality compares the certificateBytes array by reference, so two
     * rows with identical bytes are not equal.
     */
    protected record KnownCertificateV0Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        /**
         * Every constant here is passed to a by-name lookup on a SELECT * result. Each string must
         * therefore match the stored column name exactly, or reading that column fails.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        /**
         * The second argument is true only for TRUST_TIMESTAMP, the one boxed field in this
         * record, and false for the other object columns.
         */
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV0Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV0Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static KnownCertificateV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            // Reads one row column by column. The prefix goes with every lookup, so a row selected
            // with prefixed column names can be mapped by passing that prefix. getAll always
            // passes "".
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            String domainName = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    DOMAIN_NAME, prefix);
            byte[] certificateBytes = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    EXPIRATION_TIMESTAMP, prefix);
            String issuers = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ISSUERS, prefix);
            String encodedFullChain = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ENCODED_FULL_CHAIN, prefix);

            return new KnownCertificateV0Pojo(genId, domainName, certificateBytes, trustTimestamp,
                    expirationTimestamp, issuers, encodedFullChain);

        }

        public static List<KnownCertificateV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "known_certificate_table";
            // The row mapper passed to queryRaw cannot let a checked SQLException escape as such,
            // so it is routed through rethrow$.
            try (GenericRawResults<KnownCertificateV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // rethrow$ never returns. Its RuntimeException return type only lets this line
                    // be written as a throw statement. The original throwable, checked or not,
                    // reaches the caller unwrapped.
                    throw rethrow$(undeclared$);
                }
            })) {
                // Every row is collected into the list before try-with-resources closes the
                // results, so the list stays usable after the close. An empty table gives an empty
                // list. A failure on any row aborts the whole call, and no partial list is
                // returned.
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at runtime. At the call site T is inferred as a
            // RuntimeException, which is why the compiler does not require the checked type to be
            // declared.
            throw (T) thrown;
        }
    }

    /**
     * One row of location_table. Fields typed long or double are read with primitive getters.
     * Count, sharing interval and expiration, altitude, precision and address are boxed, and their
     * column flag is true.
     */
    protected record LocationV0Pojo(
            long genId,
            LocationV0Pojo.Type type,
            long timestamp,
            Long count,
            Long sharingInterval,
            Long sharingExpiration,
            double latitude,
            double longitude,
            Double altitude,
            Float precision,
            String address
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV0Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV0Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV0Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV0Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV0Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV0Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV0Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV0Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV0Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * Constants are read back by name through valueOf. Renaming one breaks reading every
         * stored row that holds the old name. Reordering them does not change which constant a
         * stored name maps to.
         */
        public enum Type implements io.olvid.windows.messenger.fx.misc.IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static LocationV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            String typeAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    TYPE, prefix);

            // valueOf needs the stored text to equal a constant name exactly. Any other value
            // throws IllegalArgumentException, and null throws NullPointerException. Either
            // exception ends getAll for the whole table.
            Type type = Type.valueOf(typeAsString);
            long timestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    TIMESTAMP, prefix);
            Long count = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    COUNT, prefix);
            Long sharingInterval = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    SHARING_INTERVAL, prefix);
            Long sharingExpiration = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    SHARING_EXPIRATION, prefix);
            double latitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDouble(databaseResults,
                    LATITUDE, prefix);
            double longitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDouble(databaseResults,
                    LONGITUDE, prefix);
            Double altitude = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getDoubleObj(databaseResults,
                    ALTITUDE, prefix);
            Float precision = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getFloatObj(databaseResults,
                    PRECISION, prefix);
            String address = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    ADDRESS, prefix);

            return new LocationV0Pojo(genId, type, timestamp, count, sharingInterval,
                    sharingExpiration, latitude, longitude, altitude, precision, address);

        }

        /**
         * Loads all of location_table into memory in one call. The query contains only fixed table
         * text.
         */
        public static List<LocationV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "location_table";
            try (GenericRawResults<LocationV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_identity_table. identityDetails and capabilities are only ids of rows in
     * other tables. Those rows are not read here.
     */
    protected record OwnedIdentityV0Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV0Pojo> identityDetails,
            OwnedIdentityV0Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV0Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV0Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Declared with false, like FK_CAPABILITIES, and read with the primitive getLong below.
         */
        public static final Column.ForeignColumn<OwnedIdentityV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV0Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV0Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV0Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV0Pojo, CapabilitiesV0Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Stored by name and rebuilt with valueOf in mapRow. A stored status outside this list
         * makes the whole owned identity read fail.
         */
        public enum ApiKeyStatus implements io.olvid.windows.messenger.fx.misc.IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED
        }

        public enum UnpublishedDetails implements io.olvid.windows.messenger.fx.misc.IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static OwnedIdentityV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            byte[] bytesOwnedIdentity = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    BYTES_OWNED_IDENTITY, prefix);
            String nickname = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    NICKNAME, prefix);
            // Only the foreign key value is read. It is wrapped in a typed Id so it cannot be
            // mixed up with an id of another table.
            long identityDetailsId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_IDENTITY_DETAILS, prefix);

            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    API_KEY_STATUS, prefix);

            // Same name-matching rule as for LocationV0Pojo.Type. An unknown or missing status
            // aborts mapping of this row.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getEnumName(databaseResults,
                    UNPUBLISHED_DETAILS, prefix);

            // The unpublished details column is only ever read as NOTHING_NEW or EXIST. Any other
            // stored name throws here.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    KEYCLOAK_MANAGED, prefix);
            boolean active = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    ACTIVE, prefix);

            long capabilitiesId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_CAPABILITIES, prefix);

            // The class token ties the id to CapabilitiesV0Pojo, so it cannot be passed where an
            // identity details id is expected.
            Id<CapabilitiesV0Pojo> capabilities = new Id<>(CapabilitiesV0Pojo.class, capabilitiesId);

            // Argument order must follow the record components. Both apiKeyPermissions and
            // capabilities are long-based values placed among similar types, so a swap of
            // neighbouring values may still compile.
            return new OwnedIdentityV0Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);

        }

        public static List<OwnedIdentityV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "owned_identity_table";
            try (GenericRawResults<OwnedIdentityV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_device_table. Each device refers to its owning identity only through the
     * ownedIdentity id. bytesDeviceUid is an array, so record equality compares it by reference.
     */
    protected record OwnedDeviceV0Pojo(
            long genId,
            Id<OwnedIdentityV0Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV0Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV0Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        /**
         * Same column name as in KnownCertificateV0Pojo, but this one is boxed and flagged true,
         * so the two constants are not interchangeable.
         */
        public static final Column.ObjectColumn<OwnedDeviceV0Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        // To allow retrieving all fields and mapping the content of a row of the database to a new instance of this POJO object
        public static OwnedDeviceV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    GEN_ID, prefix);
            long ownedIdentityId = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong(databaseResults,
                    FK_OWNED_IDENTITY, prefix);

            // The owning identity is not looked up. The id is kept as read, even if no matching
            // owned identity row exists.
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj(databaseResults,
                    BYTES_DEVICE_UID, prefix);
            String displayName = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj(databaseResults,
                    DISPLAY_NAME, prefix);
            boolean currentDevice = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    CURRENT_DEVICE, prefix);
            boolean channelConfirmed = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean(databaseResults,
                    CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj(databaseResults,
                    EXPIRATION_TIMESTAMP, prefix);

            // Argument order must match the record components. currentDevice and channelConfirmed
            // are adjacent booleans, and the two timestamps are adjacent Longs, so swapping either
            // pair would still compile.
            return new OwnedDeviceV0Pojo(genId, ownedIdentity, bytesDeviceUid, displayName,
                    currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp);

        }

        /**
         * Reads the entire owned_device_table at once. Rows come back in whatever order the
         * database returns for an unordered SELECT.
         */
        public static List<OwnedDeviceV0Pojo> getAll(final MigrationDelegate migrationDelegate) throws SQLException, java.lang.Exception {
            final String query = "SELECT * FROM " + "owned_device_table";
            try (GenericRawResults<OwnedDeviceV0Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
