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

@SuppressWarnings("unused")
public abstract class Migration10To11Generated extends AbstractMigration {

    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId                pk
     * @param identityDetails      fk IdentityDetailsV10Pojo
     * @param capabilities         fk CapabilitiesV10Pojo
     */
    protected record OwnedIdentityV10Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV10Pojo> identityDetails,
            OwnedIdentityV10Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV10Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV10Pojo> capabilities
    ) {
        /**
         * These column names must match the table as it stood at version 10, not the current
         * schema. That way the migration can still read old databases after later renames.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedIdentityV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private final static String NICKNAME_NAME = "nickname";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<OwnedIdentityV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private final static String API_KEY_STATUS_NAME = "api_key_status";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private final static String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private final static String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public final static Column.longColumn<OwnedIdentityV10Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private final static String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public final static Column.ObjectColumn<OwnedIdentityV10Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private final static String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public final static Column.booleanColumn<OwnedIdentityV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private final static String ACTIVE_NAME = "active";
        public final static Column.booleanColumn<OwnedIdentityV10Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private final static String FK_CAPABILITIES_NAME = "fk_capabilities";
        public final static Column.ForeignColumn<OwnedIdentityV10Pojo, CapabilitiesV10Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Constant names must stay exactly as they were written to api_key_status in the v10
         * schema, because mapRow looks them up by name. Adding constants is harmless for reading.
         * Renaming one is not.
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
         * Stored and read back by name like ApiKeyStatus, so these two names must match the values
         * already in unpublished_details.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }


        /**
         * The prefix is prepended to each column name when reading, which lets the same mapper
         * read columns that carry a table prefix. getAll passes an empty prefix because it selects
         * the table's own columns directly.
         */
        public static OwnedIdentityV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // fk_identity_details is declared non-null, so it is read as a primitive long and
            // always wrapped in an Id. Whether the referenced row exists is not checked here.
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // The status is stored by constant name and resolved with valueOf, so renaming or
            // removing a constant here makes every row that holds the old name fail with
            // IllegalArgumentException. A NULL name fails with NullPointerException. Either way
            // the whole getAll call fails, not just that row.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // The expiration timestamp column is nullable, so it is read as a boxed Long and a
            // missing expiration stays null rather than becoming a number.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV10Pojo> capabilities = new Id<>(CapabilitiesV10Pojo.class, capabilitiesId);
            // Arguments follow the record component order. When a component is added or moved,
            // update this call in the same order, or same-typed fields such as the two booleans
            // will silently swap.
            return new OwnedIdentityV10Pojo(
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
         * Loads every row of owned_identity_table into memory in one list. Try-with-resources
         * closes the raw results even if mapping a row throws. An empty table gives an empty list.
         */
        public static List<OwnedIdentityV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId                pk
     * @param ownedIdentity        fk OwnedIdentityV10Pojo
     */
    protected record OwnedDeviceV10Pojo(
            long genId,
            Id<OwnedIdentityV10Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        /**
         * Names must match the owned_device_table columns at version 10.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<OwnedDeviceV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Declared non-null, so every device row is expected to reference an owned identity, and
         * the reference is read as a primitive long.
         */
        public final static Column.ForeignColumn<OwnedDeviceV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private final static String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private final static String DISPLAY_NAME_NAME = "display_name";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private final static String CURRENT_DEVICE_NAME = "current_device";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private final static String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private final static String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private final static String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public final static Column.ObjectColumn<OwnedDeviceV10Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private final static String HAS_PREKEY_NAME = "has_prekey";
        public final static Column.booleanColumn<OwnedDeviceV10Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Nullable timestamps are read as Long so that NULL stays null. The booleans and the two
         * foreign keys are read as primitives.
         */
        public static OwnedDeviceV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // Argument order must track the record components. Swapping currentDevice and
            // channelConfirmed here would compile and silently corrupt the migrated data.
            return new OwnedDeviceV10Pojo(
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
         * Reads the whole owned_device_table at once. The result list is complete before the raw
         * results are closed.
         */
        public static List<OwnedDeviceV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId              pk
     * @param contactRef         fk ContactRefV10Pojo
     * @param identityDetails    fk IdentityDetailsV10Pojo
     */
    protected record PreContactV10Pojo(
            long genId,
            Id<ContactRefV10Pojo> contactRef,
            Id<IdentityDetailsV10Pojo> identityDetails
    ) {
        /**
         * Names must match pre_contact_table at version 10. Both foreign keys are declared
         * non-null.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PreContactV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public final static Column.ForeignColumn<PreContactV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<PreContactV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both references are read as primitive longs and always wrapped in an Id, so this record
         * never holds a null reference.
         */
        public static PreContactV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV10Pojo> contactRef = new Id<>(ContactRefV10Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            return new PreContactV10Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        /**
         * Reads all rows of pre_contact_table into memory. One row that fails to map aborts the
         * whole read.
         */
        public static List<PreContactV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }


    /**
     * A pojo, mirroring a previous table state, used for performing database migrations
     *
     * @param genId              pk
     * @param group              fk GroupV10Pojo
     * @param preGroup           fk PreGroupV10Pojo
     * @param contactRef         fk ContactRefV10Pojo
     * @param identityDetails    fk IdentityDetailsV10Pojo
     */
    protected record PendingGroupMemberV10Pojo(
            long genId,
            Id<GroupV10Pojo> group,
            Id<PreGroupV10Pojo> preGroup,
            Id<ContactRefV10Pojo> contactRef,
            Id<IdentityDetailsV10Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        /**
         * Names must match pending_group_member_table at version 10. Only fk_group and
         * fk_pre_group are declared nullable.
         */
        private final static String GEN_ID_NAME = "gen_id";
        public final static Column.IdColumn<PendingGroupMemberV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private final static String FK_GROUP_NAME = "fk_group";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private final static String FK_PRE_GROUP_NAME = "fk_pre_group";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, PreGroupV10Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private final static String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, ContactRefV10Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private final static String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public final static Column.ForeignColumn<PendingGroupMemberV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private final static String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * sort_display_name is held as raw bytes rather than text and is copied over as-is.
         */
        public final static Column.ObjectColumn<PendingGroupMemberV10Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private final static String DECLINED_NAME = "declined";
        public final static Column.booleanColumn<PendingGroupMemberV10Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        public static PendingGroupMemberV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_group is declared nullable, so it is read as a boxed Long and a NULL column
            // becomes a null Id instead of an Id wrapping a number. Either this or preGroup may be
            // null, and this code does not require exactly one of them to be set.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV10Pojo.class, groupId);
            }
            // Same handling as fk_group. A pending member row may reference a pre-group instead of
            // a group.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV10Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV10Pojo.class, preGroupId);
            }
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV10Pojo> contactRef = new Id<>(ContactRefV10Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV10Pojo(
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
         * Reads all of pending_group_member_table into memory. The results are closed by
         * try-with-resources whether or not mapping succeeds.
         */
        public static List<PendingGroupMemberV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV10Pojo> items = migrationDelegate.queryRaw(query, r -> mapRow(r, ""))) {
                return items.getResults();
            }
        }

    }



}
