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
 * Generated row records for the version 11 tables, with their column constants, row mapping and query helpers.
 */
// @formatter:off
public abstract class Migration11To12Generated extends AbstractMigration {
    // @formatter:on

    protected record OwnedIdentityV11Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV11Pojo> identityDetails,
            OwnedIdentityV11Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV11Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV11Pojo> capabilities

    ) {

        /**
         * Rows store these constants by name, not by position. Reordering them is harmless, but
         * renaming or removing one breaks mapRow for rows already holding the old name.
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
            FREE_TRIAL_KEY_EXPIRED;

        }

        /**
         * Same rule as ApiKeyStatus: rows store NOTHING_NEW or EXIST by name, and mapRow needs
         * each stored name to match a constant.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST;

        }

        /**
         * The name literal is written again in the column object on the next line, so the two
         * strings must be changed together.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV11Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV11Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV11Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV11Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV11Pojo, CapabilitiesV11Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Each getter receives the column together with prefix, so one mapRow can read the same
         * columns under a prefix. Every column is read by name, so the order of the reads does not
         * depend on the SELECT.
         */
        public static OwnedIdentityV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // This foreign key is read as a primitive long, so the column is expected never to be
            // null. The Id only wraps the number; nothing here checks that the referenced details
            // row exists.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // valueOf matches the stored text exactly against the constant names, so a name that
            // matches no constant throws IllegalArgumentException and aborts the whole read. A
            // null name throws NullPointerException, so this column is expected to hold a value on
            // every row.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // The timestamp is kept as a boxed Long, so an absent value stays null instead of
            // turning into 0.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            var capabilities = new Id<>(CapabilitiesV11Pojo.class, capabilitiesId);
            // The arguments are positional. keycloakManaged and active are both boolean, so
            // swapping them would still compile and would silently exchange the values.
            return new OwnedIdentityV11Pojo(
                    genId,
                    bytesOwnedIdentity,
                    nickname,
                    identityDetails,
                    apiKeyStatus,
                    unpublishedDetails,
                    apiKeyPermissions,
                    apiKeyExpirationTimestamp,
                    keycloakManaged,
                    active,
                    capabilities
            );
        }

        /**
         * This returns every row of owned_identity_table with no filter or ordering. An empty
         * table gives an empty list.
         */
        public static List<OwnedIdentityV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_identity_table";
            // try-with-resources closes the raw results once getResults has copied every row into
            // the returned list. The list stays usable after the close, but the whole table is
            // held in memory at once.
            try (GenericRawResults<OwnedIdentityV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Owned device row as stored in version 11. The byte[] component makes the generated equals
     * and hashCode compare the array by reference, not by content.
     */
    protected record OwnedDeviceV11Pojo(
            long genId,
            Id<OwnedIdentityV11Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey

    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV11Pojo, OwnedIdentityV11Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV11Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV11Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        public static OwnedDeviceV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Every device row carries a non-null owner reference, read as a primitive long.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            var ownedIdentity = new Id<>(OwnedIdentityV11Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // currentDevice, channelConfirmed and hasPrekey are all boolean, and the two
            // timestamps are both Long. A misordered argument here compiles and quietly moves data
            // between fields.
            return new OwnedDeviceV11Pojo(
                    genId,
                    ownedIdentity,
                    bytesDeviceUid,
                    displayName,
                    currentDevice,
                    channelConfirmed,
                    lastRegistrationTimestamp,
                    expirationTimestamp,
                    hasPrekey
            );
        }

        /**
         * This returns every row of owned_device_table in whatever order the database gives.
         */
        public static List<OwnedDeviceV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Pending group member row as stored in version 11. As with the other records, sortDisplayName
     * is compared by array reference in equals and hashCode.
     */
    protected record PendingGroupMemberV11Pojo(
            long genId,
            Id<GroupV11Pojo> group,
            Id<PreGroupV11Pojo> preGroup,
            Id<ContactRefV11Pojo> contactRef,
            Id<IdentityDetailsV11Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined

    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, GroupV11Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, PreGroupV11Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV11Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV11Pojo> DECLINED = new Column.booleanColumn<>("declined");

        public static PendingGroupMemberV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_group may be null, so it is read as a boxed Long. A missing group stays a null Id
            // rather than becoming an Id with value 0.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV11Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV11Pojo.class, groupId);
            }
            // fk_pre_group is nullable in the same way, so a row can reference a group, a
            // pre-group, or neither.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV11Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV11Pojo.class, preGroupId);
            }
            // fk_contact_ref and fk_identity_details are both non-null, unlike the two group
            // references above, and are read as primitive longs.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            var contactRef = new Id<>(ContactRefV11Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            // The sort key is stored as bytes and not as text. It is passed through unchanged.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV11Pojo(
                    genId,
                    group,
                    preGroup,
                    contactRef,
                    identityDetails,
                    sortDisplayName,
                    declined
            );
        }

        /**
         * This returns every row of pending_group_member_table, including rows with both group
         * references null.
         */
        public static List<PendingGroupMemberV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

    /**
     * Pre-contact row as stored in version 11. It holds only its own id and two non-null
     * references.
     */
    protected record PreContactV11Pojo(
            long genId,
            Id<ContactRefV11Pojo> contactRef,
            Id<IdentityDetailsV11Pojo> identityDetails

    ) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV11Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV11Pojo, ContactRefV11Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV11Pojo, IdentityDetailsV11Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        public static PreContactV11Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            var contactRef = new Id<>(ContactRefV11Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            var identityDetails = new Id<>(IdentityDetailsV11Pojo.class, identityDetailsId);
            return new PreContactV11Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * This returns every row of pre_contact_table. An empty table gives an empty list.
         */
        public static List<PreContactV11Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV11Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }

    }

}
