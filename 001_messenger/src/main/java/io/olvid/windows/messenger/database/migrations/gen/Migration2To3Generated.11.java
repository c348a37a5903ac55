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

public abstract class Migration2To3Generated extends AbstractMigration {
    /**
     * One row of invitation_table as getAll reads it. Foreign keys stay as typed Ids, not loaded
     * rows, so using one needs a separate read of the referenced table.
     */
    protected record InvitationV2Pojo(long genId, State state, UUID dialogUuid,
                                      // foreign keys
                                      Id<OwnedIdentityV2Pojo> ownedIdentity,
                                      Id<DiscussionV2Pojo> discussion,
                                      long timestamp, byte[] encodedData,
                                      byte[] sasToDisplay,
                                      // foreign keys
                                      Id<ContactRefV2Pojo> mediatorRef) {
        /**
         * mapRow matches these constants by name, so each name must stay exactly as stored in the
         * state column.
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

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        /**
         * Each *_NAME must equal the SQL column name, because mapRow reads every field through
         * these definitions.
         */
        public static final Column.IdColumn<InvitationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV2Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);

        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV2Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV2Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);

        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * sas_to_display and fk_mediator_ref are the columns here built with true, and they are
         * the ones mapRow reads into types that can hold null.
         */
        public static final Column.ObjectColumn<InvitationV2Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);

        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV2Pojo, ContactRefV2Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static InvitationV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, alias);
            // The column holds the constant's name, so renaming a constant breaks reading existing
            // rows. valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for a null one, and reordering or appending constants does not
            // affect this read.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            // Owned identity and discussion are read as primitive longs and always wrapped, so the
            // record never holds a null Id for them.
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, alias);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, alias);
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, alias);
            Id<ContactRefV2Pojo> mediatorRef;
            // A null from getLongObj leaves mediatorRef null instead of an Id, so callers must
            // check it before use.
            if (mediatorRefId == null) {
                mediatorRef = null;
            }
            else {
                mediatorRef = new Id<>(ContactRefV2Pojo.class, mediatorRefId);
            }
            return new InvitationV2Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Returns every row of invitation_table, or an empty list for an empty table. A failure
         * while mapping any row aborts the whole read.
         */
        public static List<InvitationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Every column is fetched, but mapRow reads only the columns named in the definitions
            // above.
            String query = "SELECT * FROM invitation_table";
            try (GenericRawResults<InvitationV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // sneakyRethrow never returns. It throws the caught object itself, unwrapped,
                    // so a SQLException or an IllegalArgumentException from an unknown enum name
                    // reaches the caller of getAll unchanged. The throw keyword only tells the
                    // compiler that this branch cannot fall through.
                    throw sneakyRethrow(throwable);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results, so the returned list stays usable after close. The whole table is held
                // in memory at once.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            // Generics are erased, so this cast is never checked at run time and cannot fail, and
            // any Throwable passes through with its own type. The RuntimeException return type
            // exists only so callers can write throw, and it is never produced.
            throw (T) thrown;
        }
    }

    /**
     * One row of known_certificate_table. trustTimestamp is boxed and may be null, while
     * expirationTimestamp is a primitive long and its column is built without a nullable flag.
     */
    protected record KnownCertificateV2Pojo(long genId, String domainName, byte[] certificateBytes, Long trustTimestamp,
                                             long expirationTimestamp, String issuers, String encodedFullChain) {
        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);

        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);

        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        /**
         * Built with true, and read with getLongObj so that a missing value stays null.
         */
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV2Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);

        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);

        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV2Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static KnownCertificateV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, alias);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, alias);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, alias);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, alias);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, alias);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, alias);
            return new KnownCertificateV2Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unwrapped, as in the other getAll methods.
                    throw sneakyRethrow(throwable);
                }
            })) {
                // The list is filled before the raw results are closed, and the full table is held
                // in memory.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of location_table. The boxed fields (count, sharingInterval, sharingExpiration,
     * altitude, precision) and address come from columns built with true and may be null, while
     * latitude and longitude are primitives.
     */
    protected record LocationV2Pojo(long genId,
                                     Type type,
                                     long timestamp,
                                     Long count,
                                     Long sharingInterval,
                                     Long sharingExpiration,
                                     double latitude,
                                     double longitude,
                                     Double altitude,
                                     Float precision,
                                     String address) {
        /**
         * Stored by name, so renaming a constant breaks reading existing rows.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
        }

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV2Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV2Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV2Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV2Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV2Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV2Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV2Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV2Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV2Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static LocationV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, alias);
            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // aborts getAll.
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, alias);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, alias);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, alias);
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, alias);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, alias);
            // Altitude and precision use the boxed getters, so a missing value stays null instead
            // of becoming a number.
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, alias);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, alias);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, alias);
            return new LocationV2Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unwrapped, so the caller sees the mapping
                    // error's own type.
                    throw sneakyRethrow(throwable);
                }
            })) {
                // All rows are collected before close, so the list outlives the raw results.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_identity_table. identityDetails and capabilities are always set Ids. Among
     * the other fields, only nickname and apiKeyExpirationTimestamp come from columns built with
     * true and may be null.
     */
    protected record OwnedIdentityV2Pojo(long genId, byte[] bytesOwnedIdentity, String nickname,
                                          // foreign keys
                                          Id<IdentityDetailsV2Pojo> identityDetails,
                                          ApiKeyStatus apiKeyStatus, UnpublishedDetails unpublishedDetails,
                                          long apiKeyPermissions, Long apiKeyExpirationTimestamp,
                                          boolean keycloakManaged, boolean active,
                                          // foreign keys
                                          Id<CapabilitiesV2Pojo> capabilities) {
        /**
         * Matched by stored name in mapRow, so constants must not be renamed while rows still hold
         * the old name.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED,
        }
        /**
         * Read by name like ApiKeyStatus. A stored value outside these two constants makes valueOf
         * throw.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        ///////
        // column definitions
        ///////

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV2Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV2Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV2Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV2Pojo, CapabilitiesV2Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * This function is used to build a POJO from a SQL result, also correctly translating the various Ids
         * Note that it is only based on definitions in Column
         */
        public static OwnedIdentityV2Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, alias);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, alias);
            // Read as a primitive and always wrapped, so identityDetails is never a null Id.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, alias);
            Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, alias);
            // valueOf fails on any stored name with no constant here, which aborts the whole
            // getAll.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, alias);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, alias);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, alias);
            // Both booleans are read as primitives, so the record always carries true or false for
            // them.
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, alias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, alias);
            // Capabilities is wrapped without a null check, like identity details.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, alias);
            Id<CapabilitiesV2Pojo> capabilities = new Id<>(CapabilitiesV2Pojo.class, capabilitiesId);
            return new OwnedIdentityV2Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        public static List<OwnedIdentityV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV2Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // Rethrows the original throwable unwrapped, as in the other getAll methods.
                    throw sneakyRethrow(throwable);
                }
            })) {
                // The list is complete before close, and every owned identity row is held in
                // memory.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
