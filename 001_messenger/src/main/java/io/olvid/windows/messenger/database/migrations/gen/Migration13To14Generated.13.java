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
 * Read-only snapshots of the version 13 tables for the 13 to 14 migration. Each record maps rows
 * by column name, so its column names and nullability must match the version 13 schema, not the
 * current one.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

    /**
     * Records compare array components by reference, so two instances with equal
     * bytesOwnedIdentity contents are not equal; compare such fields with Arrays.equals.
     */
    protected record OwnedIdentityV13Pojo(
            long genId,
            byte[] bytesOwnedIdentity,
            String nickname,
            Id<IdentityDetailsV13Pojo> identityDetails,
            OwnedIdentityV13Pojo.ApiKeyStatus apiKeyStatus,
            OwnedIdentityV13Pojo.UnpublishedDetails unpublishedDetails,
            long apiKeyPermissions,
            Long apiKeyExpirationTimestamp,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV13Pojo> capabilities
    ) {
        /**
         * Rows are decoded by constant name through valueOf, so renaming or removing a constant
         * breaks reading version 13 data. Reordering does not affect this mapping.
         */
        public enum ApiKeyStatus implements IComparable<ApiKeyStatus> {
            UNKNOWN, VALID, LICENSES_EXHAUSTED, EXPIRED, OPEN_BETA_KEY, FREE_TRIAL_KEY, AWAITING_PAYMENT_GRACE_PERIOD, AWAITING_PAYMENT_ON_HOLD, FREE_TRIAL_KEY_EXPIRED
        }

        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW, EXIST
        }

        public static OwnedIdentityV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, tablePrefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, tablePrefix);
            // The column is declared non-null, so it is read as a primitive and always wrapped in
            // an Id. Compare FK_GROUP in PendingGroupMemberV13Pojo, where a null column yields a
            // null Id.
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));
            // Enum.valueOf throws IllegalArgumentException for a stored name that is not a
            // constant here, and NullPointerException for a null name. One unexpected row
            // therefore aborts the whole getAll.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, tablePrefix));
            // Like apiKeyStatus, this must hold one of the two constant names, or the row fails to
            // map.
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, tablePrefix));
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, tablePrefix);
            // Nullable: a row without an expiration keeps null here, unlike apiKeyPermissions,
            // which is a primitive.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, tablePrefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tablePrefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tablePrefix);
            Id<CapabilitiesV13Pojo> capabilities = new Id<>(CapabilitiesV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tablePrefix));

            return new OwnedIdentityV13Pojo(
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

        public static List<OwnedIdentityV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            // The empty prefix matches the unqualified column names of a single-table SELECT *. A
            // joined query would need the table prefix instead.
            try (GenericRawResults<OwnedIdentityV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // Any failure while mapping a single row propagates out of queryRaw and fails
                    // the whole call. No rows are skipped.
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // The call never returns; the declared return type only lets this be written
                    // as a throw statement so the lambda compiles.
                    throw sneakyThrow(throwable);
                }
            })) {
                // Every row is loaded into memory before returning. Try-with-resources closes the
                // raw results on both success and failure.
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased at run time, so no ClassCastException occurs. The original
            // exception, checked or not, reaches the caller unwrapped.
            throw (T) thrown;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        /**
         * The flag matches how mapRow reads each column: true columns may yield null. Keep the two
         * in step when editing.
         */
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);

        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);

        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);

        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        /**
         * Read with a primitive getter, so the column is expected to be non-null in every version
         * 13 row.
         */
        public static final Column.longColumn<OwnedIdentityV13Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);

        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV13Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV13Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV13Pojo, CapabilitiesV13Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);
    }

    /**
     * Snapshot of a version 13 device row. bytesDeviceUid is a byte array, so record equality and
     * hashCode use its reference, not its contents.
     */
    protected record OwnedDeviceV13Pojo(
            long genId,
            Id<OwnedIdentityV13Pojo> ownedIdentity,
            byte[] bytesDeviceUid,
            String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            Long lastRegistrationTimestamp,
            Long expirationTimestamp,
            boolean hasPrekey
    ) {
        public static OwnedDeviceV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tablePrefix));
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, tablePrefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, tablePrefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, tablePrefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, tablePrefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, tablePrefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, tablePrefix);
            // Read as a primitive boolean, unlike the two nullable timestamps above.
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, tablePrefix);

            return new OwnedDeviceV13Pojo(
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

        public static List<OwnedDeviceV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV13Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV13Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);
    }

    /**
     * A pending member may reference a group, a pre-group, or neither; both links are nullable,
     * and mapRow does not check that one is set.
     */
    protected record PendingGroupMemberV13Pojo(
            long genId,
            Id<GroupV13Pojo> group,
            Id<PreGroupV13Pojo> preGroup,
            Id<ContactRefV13Pojo> contactRef,
            Id<IdentityDetailsV13Pojo> identityDetails,
            byte[] sortDisplayName,
            boolean declined
    ) {
        public static PendingGroupMemberV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            // Read as a Long so that a SQL NULL stays null. The Id is built only when a value is
            // present.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, tablePrefix);
            Id<GroupV13Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV13Pojo.class, groupId);
            }
            // Same null handling as fk_group. A null column gives a null preGroup rather than an
            // Id.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, tablePrefix);
            Id<PreGroupV13Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV13Pojo.class, preGroupId);
            }
            // contactRef and identityDetails are declared non-null and are always wrapped in an
            // Id.
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tablePrefix));
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));
            // Stored as bytes, not a String. As with other array components, record equality uses
            // the reference.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tablePrefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, tablePrefix);

            return new PendingGroupMemberV13Pojo(
                    genId,
                    group,
                    preGroup,
                    contactRef,
                    identityDetails,
                    sortDisplayName,
                    declined
            );
        }

        public static List<PendingGroupMemberV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable, matching the getLongObj read in mapRow. Marking it non-null here while mapRow
         * still reads a Long would put the two out of step.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, PreGroupV13Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV13Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV13Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);
    }

    /**
     * Smallest of these snapshots: only its own id and two non-null links, both always wrapped in
     * an Id.
     */
    protected record PreContactV13Pojo(
            long genId,
            Id<ContactRefV13Pojo> contactRef,
            Id<IdentityDetailsV13Pojo> identityDetails
    ) {
        public static PreContactV13Pojo mapRow(DatabaseResults databaseResults, String tablePrefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tablePrefix);
            Id<ContactRefV13Pojo> contactRef = new Id<>(ContactRefV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, tablePrefix));
            Id<IdentityDetailsV13Pojo> identityDetails = new Id<>(IdentityDetailsV13Pojo.class, AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tablePrefix));

            return new PreContactV13Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        public static List<PreContactV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Like the other getAll methods, this reads the whole table with no filter or
            // ordering. Callers must not rely on row order.
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV13Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows checked exceptions from inside the row mapper lambda
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV13Pojo, ContactRefV13Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

    }

}
