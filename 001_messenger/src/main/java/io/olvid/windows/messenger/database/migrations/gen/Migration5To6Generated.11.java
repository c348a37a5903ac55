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

/**
 * Snapshot of the version 5 schema for the tables this migration reads. Each nested record mirrors
 * one table in its version 5 form and carries its own column descriptors, row mapper and
 * whole-table loader.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Components follow the order in which mapRow passes values to the constructor. Reordering one
     * side alone still compiles wherever the types match and silently swaps values, for example
     * encodedData and sasToDisplay, which are both byte[]. Records compare byte[] components by
     * reference, so two rows holding the same bytes are not equal and hash differently.
     */
    protected record InvitationV5Pojo(
            long genId,
            State state,
            UUID dialogUuid,
            Id<OwnedIdentityV5Pojo> ownedIdentity,
            Id<DiscussionV5Pojo> discussion,
            long timestamp,
            byte[] encodedData,
            byte[] sasToDisplay,
            Id<ContactRefV5Pojo> mediatorRef) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<InvitationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String STATE_NAME = "state";
        public static final Column.ObjectColumn<InvitationV5Pojo, State> STATE = new Column.ObjectColumn<>(STATE_NAME, false);
        private static final String DIALOG_UUID_NAME = "dialog_uuid";
        public static final Column.ObjectColumn<InvitationV5Pojo, UUID> DIALOG_UUID = new Column.ObjectColumn<>(DIALOG_UUID_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<InvitationV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<InvitationV5Pojo, DiscussionV5Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<InvitationV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String ENCODED_DATA_NAME = "encoded_data";
        public static final Column.ObjectColumn<InvitationV5Pojo, byte[]> ENCODED_DATA = new Column.ObjectColumn<>(ENCODED_DATA_NAME, false);
        private static final String SAS_TO_DISPLAY_NAME = "sas_to_display";
        /**
         * The second argument is true on the columns this record treats as optional.
         * FK_MEDIATOR_REF below is one of them, and a missing value becomes a null reference.
         */
        public static final Column.ObjectColumn<InvitationV5Pojo, byte[]> SAS_TO_DISPLAY = new Column.ObjectColumn<>(SAS_TO_DISPLAY_NAME, true);
        private static final String FK_MEDIATOR_REF_NAME = "fk_mediator_ref";
        public static final Column.ForeignColumn<InvitationV5Pojo, ContactRefV5Pojo> FK_MEDIATOR_REF = new Column.ForeignColumn<>(FK_MEDIATOR_REF_NAME, true);


        /**
         * Rows store the state by constant name. Renaming a constant makes existing rows fail to
         * load. Adding constants or reordering them does not change how stored names map back.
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
            GROUP_V2_INVITATION_FROZEN
        }


        /**
         * Builds one record from the current row. The prefix is handed to every column read, and
         * getAll passes "" so the bare column names are used.
         */
        public static InvitationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String stateAsString = AbstractTableGenerated.getEnumName(databaseResults, STATE, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant and
            // NullPointerException for null. Either one aborts the whole getAll call.
            State state = State.valueOf(stateAsString);
            UUID dialogUuid = AbstractTableGenerated.getUUIDObj(databaseResults, DIALOG_UUID, prefix);
            // Mandatory foreign keys are read as a primitive long and wrapped in an Id typed
            // against the V5 record. That typing keeps them from being passed where an id of
            // another table is expected.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            byte[] encodedData = AbstractTableGenerated.getBytesObj(databaseResults, ENCODED_DATA, prefix);
            byte[] sasToDisplay = AbstractTableGenerated.getBytesObj(databaseResults, SAS_TO_DISPLAY, prefix);
            // The mediator is optional. It is read as a boxed Long so that a missing reference
            // stays null rather than being wrapped in an Id.
            Long mediatorRefId = AbstractTableGenerated.getLongObj(databaseResults, FK_MEDIATOR_REF, prefix);
            Id<ContactRefV5Pojo> mediatorRef = mediatorRefId == null ? null : new Id<>(ContactRefV5Pojo.class, mediatorRefId);
            return new InvitationV5Pojo(genId, state, dialogUuid, ownedIdentity, discussion, timestamp, encodedData, sasToDisplay, mediatorRef);
        }

        /**
         * Loads the entire table into one in-memory list, and an empty table gives an empty list.
         * Any row that fails to map throws, and no partial list is returned.
         */
        public static List<InvitationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM invitation_table";
            // try-with-resources closes the raw results even when mapRow throws partway through
            // the rows.
            try (GenericRawResults<InvitationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * Version 5 form of the known certificate table. trustTimestamp is the only field that may be
     * null and is read as a boxed Long. expirationTimestamp is primitive and present in every row.
     */
    protected record KnownCertificateV5Pojo(
        long genId,
        String domainName,
        byte[] certificateBytes,
        Long trustTimestamp,
        long expirationTimestamp,
        String issuers,
        String encodedFullChain) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<KnownCertificateV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String DOMAIN_NAME_NAME = "domain_name";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> DOMAIN_NAME = new Column.ObjectColumn<>(DOMAIN_NAME_NAME, false);
        private static final String CERTIFICATE_BYTES_NAME = "certificate_bytes";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, byte[]> CERTIFICATE_BYTES = new Column.ObjectColumn<>(CERTIFICATE_BYTES_NAME, false);
        private static final String TRUST_TIMESTAMP_NAME = "trust_timestamp";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, Long> TRUST_TIMESTAMP = new Column.ObjectColumn<>(TRUST_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.longColumn<KnownCertificateV5Pojo> EXPIRATION_TIMESTAMP = new Column.longColumn<>(EXPIRATION_TIMESTAMP_NAME);
        private static final String ISSUERS_NAME = "issuers";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> ISSUERS = new Column.ObjectColumn<>(ISSUERS_NAME, false);
        private static final String ENCODED_FULL_CHAIN_NAME = "encoded_full_chain";
        public static final Column.ObjectColumn<KnownCertificateV5Pojo, String> ENCODED_FULL_CHAIN = new Column.ObjectColumn<>(ENCODED_FULL_CHAIN_NAME, false);


        public static KnownCertificateV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String domainName = AbstractTableGenerated.getStringObj(databaseResults, DOMAIN_NAME, prefix);
            byte[] certificateBytes = AbstractTableGenerated.getBytesObj(databaseResults, CERTIFICATE_BYTES, prefix);
            Long trustTimestamp = AbstractTableGenerated.getLongObj(databaseResults, TRUST_TIMESTAMP, prefix);
            long expirationTimestamp = AbstractTableGenerated.getLong(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            String issuers = AbstractTableGenerated.getStringObj(databaseResults, ISSUERS, prefix);
            String encodedFullChain = AbstractTableGenerated.getStringObj(databaseResults, ENCODED_FULL_CHAIN, prefix);
            return new KnownCertificateV5Pojo(genId, domainName, certificateBytes, trustTimestamp, expirationTimestamp, issuers, encodedFullChain);
        }

        public static List<KnownCertificateV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM known_certificate_table";
            try (GenericRawResults<KnownCertificateV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * Latitude, longitude and timestamp are primitives that every row must supply. Altitude,
     * precision, address, count and the two sharing values are boxed or reference types and may be
     * null.
     */
    protected record LocationV5Pojo(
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
            String address) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<LocationV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String TYPE_NAME = "type";
        public static final Column.ObjectColumn<LocationV5Pojo, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<LocationV5Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String COUNT_NAME = "count";
        public static final Column.ObjectColumn<LocationV5Pojo, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
        private static final String SHARING_INTERVAL_NAME = "sharing_interval";
        public static final Column.ObjectColumn<LocationV5Pojo, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
        private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
        public static final Column.ObjectColumn<LocationV5Pojo, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
        private static final String LATITUDE_NAME = "latitude";
        public static final Column.doubleColumn<LocationV5Pojo> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
        private static final String LONGITUDE_NAME = "longitude";
        public static final Column.doubleColumn<LocationV5Pojo> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
        private static final String ALTITUDE_NAME = "altitude";
        public static final Column.ObjectColumn<LocationV5Pojo, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
        private static final String PRECISION_NAME = "precision";
        public static final Column.ObjectColumn<LocationV5Pojo, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
        private static final String ADDRESS_NAME = "address";
        public static final Column.ObjectColumn<LocationV5Pojo, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


        /**
         * Like the other enums, the type is decoded by constant name. A stored name outside these
         * three constants makes the row, and with it getAll, fail.
         */
        public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED
        }


        public static LocationV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            String typeAsString = AbstractTableGenerated.getEnumName(databaseResults, TYPE, prefix);
            Type type = Type.valueOf(typeAsString);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            Long count = AbstractTableGenerated.getLongObj(databaseResults, COUNT, prefix);
            Long sharingInterval = AbstractTableGenerated.getLongObj(databaseResults, SHARING_INTERVAL, prefix);
            Long sharingExpiration = AbstractTableGenerated.getLongObj(databaseResults, SHARING_EXPIRATION, prefix);
            // Primitive getters are used only for the mandatory coordinates. The optional altitude
            // and precision go through the Obj variants so that null is preserved.
            double latitude = AbstractTableGenerated.getDouble(databaseResults, LATITUDE, prefix);
            double longitude = AbstractTableGenerated.getDouble(databaseResults, LONGITUDE, prefix);
            Double altitude = AbstractTableGenerated.getDoubleObj(databaseResults, ALTITUDE, prefix);
            Float precision = AbstractTableGenerated.getFloatObj(databaseResults, PRECISION, prefix);
            String address = AbstractTableGenerated.getStringObj(databaseResults, ADDRESS, prefix);
            return new LocationV5Pojo(genId, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
        }

        public static List<LocationV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM location_table";
            try (GenericRawResults<LocationV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

    /**
     * Version 5 owned identity row. identityDetails and capabilities are mandatory foreign keys,
     * while nickname and apiKeyExpirationTimestamp may be null. keycloakManaged and active are
     * primitive booleans, so each row carries a definite value for both.
     */
    protected record OwnedIdentityV5Pojo(
        long genId,
        byte[] bytesOwnedIdentity,
        String nickname,
        Id<IdentityDetailsV5Pojo> identityDetails,
        ApiKeyStatus apiKeyStatus,
        UnpublishedDetails unpublishedDetails,
        long apiKeyPermissions,
        Long apiKeyExpirationTimestamp,
        boolean keycloakManaged,
        boolean active,
        Id<CapabilitiesV5Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV5Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV5Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV5Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV5Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV5Pojo, CapabilitiesV5Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Both enums in this record are decoded by constant name through valueOf. An
         * api_key_status or unpublished_details value that does not match one of these names makes
         * the read fail.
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
            FREE_TRIAL_KEY_EXPIRED
        }

        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }


        /**
         * Columns are read in constructor order. The constructor call below spans two lines and
         * must keep the same order as the record components.
         */
        public static OwnedIdentityV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // The identity details key is mandatory and read as a primitive long, unlike the
            // nullable mediator key in the invitation record.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV5Pojo> capabilities = new Id<>(CapabilitiesV5Pojo.class, capabilitiesId);
            return new OwnedIdentityV5Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails,
                    apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Same whole-table load as the other getAll methods. It returns an empty list for an empty
         * table and throws on the first row that cannot be mapped.
         */
        public static List<OwnedIdentityV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String getAll = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV5Pojo> items = migrationDelegate.queryRaw(getAll, result -> mapRow(result, ""))){
                return items.getResults();
            }
        }
    }

}
