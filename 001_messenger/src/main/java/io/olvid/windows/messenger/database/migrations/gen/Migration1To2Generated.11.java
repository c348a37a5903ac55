package io.olvid.windows.messenger.database.migrations.gen;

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
 * Row shapes of four tables as they stand at schema version 1. Each has its own column names, row
 * mapper and full-table loader, so the 1-to-2 migration reads old rows apart from the current
 * table classes.
 */
public abstract class Migration1To2Generated extends AbstractMigration {
    // V1 POJOs
    protected record KnownCertificateV1Pojo(
            long genId,
            String domainName,
            byte[] certificateBytes,
            Long trustTimestamp,
            long expirationTimestamp,
            String issuers,
            String encodedFullChain
    ) {
        /**
         * mapRow looks columns up by these exact strings, so each must match the V1 schema; a
         * renamed constant would no longer find its V1 column.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        /**
         * The boolean flag marks whether the column may hold NULL. Flagged columns are read into
         * boxed fields through the Obj getters, while primitive fields such as expirationTimestamp
         * come only from unflagged columns.
         */
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV1Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV1Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);
        /**
         * Builds one record from the current row, passing the same prefix to every getter; getAll
         * passes an empty one. Constructor arguments are positional, so their order must follow
         * the record components.
         */
        public static KnownCertificateV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV1Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }
        /**
         * Loads the whole table into one list with no paging or ORDER BY, so rows come in whatever
         * order the database returns them.
         */
        public static List<KnownCertificateV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM known_certificate_table";
            // Any failure inside mapRow, checked or not, leaves the lambda unwrapped through
            // rethrow$ and aborts the whole load; no row is skipped.
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    // The leading throw lets the compiler treat this branch as ending here;
                    // rethrow$ never actually returns.
                    throw rethrow$(thrown);
                }
            })) {
                // Try-with-resources closes the raw results once the list is built, and also when
                // mapping fails part way.
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so nothing is checked at runtime and the original
            // throwable propagates unchanged. Because T is inferred as RuntimeException at the
            // call site, the lambda needs no throws clause for it.
            throw (T) thrown;
        }
    }

    protected record LocationV1Pojo(
            long genId,
            Type type,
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
        /**
         * Rows are matched to these constants by name, so they must keep their V1 spellings; their
         * order does not affect the lookup.
         */
        public enum Type implements IComparable<Type> { SEND, SHARE, SHARE_FINISHED }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV1Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV1Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV1Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV1Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV1Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV1Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV1Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV1Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV1Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);
        public static LocationV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            // valueOf throws IllegalArgumentException for a stored name that is not a Type
            // constant and NullPointerException on NULL; either one stops the whole getAll.
            var type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV1Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }
        /**
         * Same loading and failure rules as KnownCertificateV1Pojo.getAll.
         */
        public static List<LocationV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM location_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OwnedIdentityV1Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV1Pojo> identityDetails,
            ApiKeyStatus apiKeyStatus,
            UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV1Pojo> capabilities
    ) {
        /**
         * Matched by name when rows are read, so every name stored in V1 rows must stay here with
         * the same spelling.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED
        }
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> { NOTHING_NEW, EXIST }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * Declared without the nullable flag and read with the primitive getLong, so every row is
         * expected to hold a key.
         */
        public static final Column.ForeignColumn<OwnedIdentityV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV1Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV1Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV1Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV1Pojo, CapabilitiesV1Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
        public static OwnedIdentityV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // Only the foreign key is read; the Id pairs it with the V1 target class, and the
            // referenced row is neither loaded nor checked to exist.
            Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix));
            var apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Same name lookup as Type.valueOf: an unknown or NULL stored value throws and aborts
            // the load.
            var apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            var unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            var unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            Id<CapabilitiesV1Pojo> capabilities = new Id<>(CapabilitiesV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix));
            return new OwnedIdentityV1Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }
        /**
         * Same loading and failure rules as KnownCertificateV1Pojo.getAll.
         */
        public static List<OwnedIdentityV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM owned_identity_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record OwnedDeviceV1Pojo(
            long genId,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV1Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV1Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV1Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        public static OwnedDeviceV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owner is kept as a bare key into owned_identity_table; matching devices to
            // identities is left to the caller.
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix));
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            return new OwnedDeviceV1Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp);
        }
        /**
         * Same loading and failure rules as KnownCertificateV1Pojo.getAll.
         */
        public static List<OwnedDeviceV1Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            var q = "SELECT * FROM owned_device_table";
            try (var rs = delegate.queryRaw(q, dbResults -> {
                try {
                    return mapRow(dbResults, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return rs.getResults();
            }
        }
        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
