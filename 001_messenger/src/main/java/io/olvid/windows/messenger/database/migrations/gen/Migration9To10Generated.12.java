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
 * Base for the migration from schema version 9 to 10. Each nested record mirrors one table as it
 * stands at version 9 and declares its own columns, so the migration reads old rows without
 * depending on the current table classes.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * One row of owned_identity_table at version 9. Foreign keys are held as typed Id values
     * rather than loaded objects, so mapping a row reads only this table.
     */
    protected record OwnedIdentityV9Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV9Pojo> identityDetails,
            OwnedIdentityV9Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV9Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV9Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        /**
         * Declared non-nullable. mapRow depends on this, because Enum.valueOf throws
         * NullPointerException when the name is null.
         */
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV9Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV9Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV9Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV9Pojo, CapabilitiesV9Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Builds one record from the current result row. Every column getter receives prefix
         * unchanged. The constructor call must list the values in the same order as the record
         * components. keycloakManaged and active are adjacent booleans, so swapping them would
         * still compile.
         */
        public static OwnedIdentityV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // fk_identity_details is declared non-nullable, so it is read as a primitive long and
            // always wrapped in an Id.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // valueOf needs the stored name to match a constant exactly. A name that is not in
            // ApiKeyStatus throws IllegalArgumentException, and that failure aborts the whole
            // getAll call. Renaming or removing a constant therefore breaks reading databases
            // written at version 9.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // getLongObj keeps SQL NULL as null, separate from a stored 0, for this nullable
            // timestamp.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV9Pojo> capabilities = new Id<>(CapabilitiesV9Pojo.class, capabilitiesId);

            return new OwnedIdentityV9Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Rows are read back by constant name, so these names must stay identical to the names
         * stored at version 9.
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

        /**
         * Constants are matched by name when reading, as for ApiKeyStatus.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        /**
         * Loads every row of the table into a single list. If any row fails to map, the whole call
         * throws and no partial list is returned. Try-with-resources closes the raw results only
         * after getResults has built the list.
         */
        public static List<OwnedIdentityV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV9Pojo> ownedIdentities = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return ownedIdentities.getResults();
            }
        }
    }

    /**
     * One row of owned_device_table at version 9. The owning identity is held as an Id into
     * owned_identity_table.
     */
    protected record OwnedDeviceV9Pojo(
            long genId,
            Id<OwnedIdentityV9Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV9Pojo, OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV9Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV9Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * currentDevice, channelConfirmed and hasPrekey are all booleans. Their order here and in
         * the constructor call must follow the record components, because a swap between them
         * would still compile.
         */
        public static OwnedDeviceV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV9Pojo> ownedIdentity = new Id<>(OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Both timestamps are nullable and kept as Long objects, so a missing value stays
            // null.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            return new OwnedDeviceV9Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        public static List<OwnedDeviceV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV9Pojo> ownedDevices = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return ownedDevices.getResults();
            }
        }
    }

    /**
     * One row of pending_group_member_table at version 9. fk_group and fk_pre_group are the only
     * nullable foreign keys, so group and preGroup may be null. Every other Id component is always
     * set.
     */
    protected record PendingGroupMemberV9Pojo(
            long genId,
            Id<GroupV9Pojo> group,
            Id<PreGroupV9Pojo> preGroup,
            Id<ContactRefV9Pojo> contactRef,
            Id<IdentityDetailsV9Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, PreGroupV9Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV9Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV9Pojo> DECLINED = new Column.booleanColumn<>("declined");

        public static PendingGroupMemberV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);

            // Read as a Long object so that a NULL foreign key gives a null Id. The Id-wrapping
            // branch is skipped for it.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV9Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV9Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV9Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV9Pojo.class, preGroupId);
            }

            // fk_contact_ref and fk_identity_details are declared non-nullable, so they are read
            // as primitive longs without a null check.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);

            // sort_display_name is declared non-nullable and is held as raw bytes, not a String.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            return new PendingGroupMemberV9Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        public static List<PendingGroupMemberV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV9Pojo> pendingGroupMembers = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return pendingGroupMembers.getResults();
            }
        }
    }

    /**
     * One row of pre_contact_table at version 9. It holds only its own id and two non-nullable
     * foreign keys.
     */
    protected record PreContactV9Pojo(
            long genId,
            Id<ContactRefV9Pojo> contactRef,
            Id<IdentityDetailsV9Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV9Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV9Pojo, ContactRefV9Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV9Pojo, IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        public static PreContactV9Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV9Pojo> contactRef = new Id<>(ContactRefV9Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV9Pojo> identityDetails = new Id<>(IdentityDetailsV9Pojo.class, identityDetailsId);

            return new PreContactV9Pojo(genId, contactRef, identityDetails);
        }

        public static List<PreContactV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV9Pojo> preContacts = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return preContacts.getResults();
            }
        }
    }
}
