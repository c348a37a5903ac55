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
 * These nested records describe rows as they exist at schema version 7. Every column name read
 * below must exist in the v7 tables, whatever the current table classes declare. Changing a name
 * here changes what the 7-to-8 migration reads from old databases.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    protected record OwnedIdentityV7Pojo (long genId, byte[] bytesOwnedIdentity, String nickname, Id<IdentityDetailsV7Pojo> identityDetails, OwnedIdentityV7Pojo.ApiKeyStatus apiKeyStatus, OwnedIdentityV7Pojo.UnpublishedDetails unpublishedDetails, long apiKeyPermissions, Long apiKeyExpirationTimestamp, boolean keycloakManaged, boolean active, Id<CapabilitiesV7Pojo> capabilities){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * The second constructor argument matches how the mapper reads the column. Where it is
         * true, the value is read as a nullable object (for example nickname or
         * api_key_expiration_timestamp). Where it is false, the column is expected to hold a
         * value.
         */
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV7Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV7Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV7Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV7Pojo, CapabilitiesV7Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN,
            VALID,
            LICENSES_EXHAUSTED,
            EXPIRED,
            OPEN_BETA_KEY,
            FREE_TRIAL_KEY,
            AWAITING_PAYMENT_GRACE_PERIOD,
            AWAITING_PAYMENT_ON_HOLD,
            FREE_TRIAL_KEY_EXPIRED;
        }

        public enum UnpublishedDetails implements IComparable<UnpublishedDetails>  {
            NOTHING_NEW,
            EXIST;
        }

        /**
         * The prefix is put in front of each column name. This lets the same mapper read columns
         * from a joined query, and getAll passes "" for plain names.
         */
        public static OwnedIdentityV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // This is a non-nullable foreign key read as a primitive, so an Id is always built.
            // Only the raw row id is kept; the identity details row itself is not loaded.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // Enum values are stored by constant name, so valueOf fails with
            // IllegalArgumentException on any stored name that is not a constant here, and with
            // NullPointerException if the read returns null. Renaming or removing a constant makes
            // existing rows unreadable. New constants can be added, and the order of constants
            // does not matter.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            // Same rule as ApiKeyStatus: every stored name must match a constant exactly,
            // including case.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // Null when the row holds no expiration timestamp. It stays boxed so that NULL is not
            // confused with 0.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV7Pojo> capabilities = new Id<>(CapabilitiesV7Pojo.class, capabilitiesId);
            // Arguments must follow the record component order. Several are same-typed booleans
            // and longs, so a swap would still compile.
            return new OwnedIdentityV7Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        public static List<OwnedIdentityV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The mapper looks columns up by name, so column order in SELECT * does not matter.
            // Extra columns are ignored.
            String query = "SELECT * FROM owned_identity_table";
            // getResults reads every row into a list before returning, so the whole table is held
            // in memory. Try-with-resources then closes the raw result set even if mapping a row
            // throws. An empty table yields an empty list.
            try (GenericRawResults<OwnedIdentityV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * An owned device refers to its owned identity only through an Id. No join is made, so the
     * identity row is not checked to exist.
     */
    protected record OwnedDeviceV7Pojo (long genId, Id<OwnedIdentityV7Pojo> ownedIdentity, byte[] bytesDeviceUid, String displayName, boolean currentDevice, boolean channelConfirmed, Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV7Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV7Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        public static OwnedDeviceV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owner key is non-nullable, so every device row maps to some owned identity id.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Both timestamps may be NULL and stay null in the record instead of becoming 0.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // Arguments must follow the record component order. The three booleans in a row would
            // compile in any order.
            return new OwnedDeviceV7Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        public static List<OwnedDeviceV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * A pending member always carries a contact ref and identity details. Its link to a group or
     * pre-group is optional.
     */
    protected record PendingGroupMemberV7Pojo (long genId, Id<GroupV7Pojo> group, Id<PreGroupV7Pojo> preGroup, Id<ContactRefV7Pojo> contactRef, Id<IdentityDetailsV7Pojo> identityDetails, byte[] sortDisplayName, boolean declined){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, PreGroupV7Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV7Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV7Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        public static PendingGroupMemberV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // This foreign key is nullable, so a NULL column gives a null Id rather than an Id
            // wrapping 0. Callers must null-check group before using it.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV7Pojo> group = groupId == null ? null : new Id<>(GroupV7Pojo.class, groupId);
            // Same as group: pre_group may be NULL, and that is kept as a null Id. The mapper does
            // not require exactly one of group or preGroup to be set.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV7Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV7Pojo.class, preGroupId);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            // The sort key is kept as raw bytes, exactly as stored, and its column is declared
            // non-nullable.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            // Arguments must follow the record component order.
            return new PendingGroupMemberV7Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        public static List<PendingGroupMemberV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


    /**
     * A pre-contact row holds only its id and two non-nullable foreign keys.
     */
    protected record PreContactV7Pojo (long genId, Id<ContactRefV7Pojo> contactRef, Id<IdentityDetailsV7Pojo> identityDetails){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV7Pojo, ContactRefV7Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both foreign keys are read as primitives, so each row always yields two Ids.
         */
        public static PreContactV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV7Pojo> contactRef = new Id<>(ContactRefV7Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            return new PreContactV7Pojo(genId, contactRef, identityDetails);
        }

        public static List<PreContactV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV7Pojo> items = migrationDelegate.queryRaw(query, (result) -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }


}
