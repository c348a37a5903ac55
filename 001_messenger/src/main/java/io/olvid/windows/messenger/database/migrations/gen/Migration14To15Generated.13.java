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
 * Row types for the version 14 schema, read while migrating to version 15. They describe the
 * tables as they stood at version 14, so they must not follow later schema changes. Each record's
 * column name strings must match the version 14 table columns exactly, or mapRow reads the wrong
 * column or fails.
 */
public abstract class Migration14To15Generated extends AbstractMigration {

    // V14 pojos

    protected record OwnedIdentityV14Pojo(
        long genId,
        byte[] bytesOwnedIdentity,
        String nickname,
        Id<IdentityDetailsV14Pojo> identityDetails,
        OwnedIdentityV14Pojo.ApiKeyStatus apiKeyStatus,
        OwnedIdentityV14Pojo.UnpublishedDetails unpublishedDetails,
        long apiKeyPermissions,
        Long apiKeyExpirationTimestamp,
        boolean keycloakManaged,
        boolean active,
        Id<CapabilitiesV14Pojo> capabilities
    ) {
        /**
         * Rows store these constants by name, as mapRow reads them back through valueOf. Renaming
         * or removing a constant makes version 14 rows that use the old name unreadable.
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
         * Stored by name like ApiKeyStatus, so constant names must stay as they are for existing
         * rows to load.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        /**
         * The second argument is true here and on the expiration timestamp, the two columns this
         * record reads into fields that may be null.
         */
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV14Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV14Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV14Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV14Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV14Pojo, CapabilitiesV14Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads one row of owned_identity_table. The prefix lets the same mapper read columns
         * whose names carry a prefix; getAll passes an empty one.
         */
        public static OwnedIdentityV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // The stored text must be the exact name of a constant. A name not in ApiKeyStatus
            // makes valueOf throw IllegalArgumentException, and a null name makes it throw
            // NullPointerException. Either way the whole getAll call fails.
            ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // apiKeyExpirationTimestamp is a Long object, so a null column stays null rather than
            // becoming 0.
            Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV14Pojo> capabilities = new Id<>(CapabilitiesV14Pojo.class, capabilitiesId);
            return new OwnedIdentityV14Pojo(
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
         * Loads every owned identity row into memory at once. An empty table gives an empty list.
         * The prefix is empty because SELECT * returns unprefixed column names.
         */
        public static List<OwnedIdentityV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_identity_table";
            try (GenericRawResults<OwnedIdentityV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Anything mapRow throws, checked or not, leaves queryRaw as the same
                    // exception object, not wrapped, so callers can catch SQLException directly.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads all rows before the try block closes the raw results. The
                // returned list therefore stays usable after the cursor is released.
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked because T is erased, so the cast does nothing at run time and
            // the original checked exception, such as SQLException, propagates unchanged. This
            // lets mapRow's checked exceptions escape the row-mapping lambda, which cannot declare
            // them. The RuntimeException return type exists only so callers can write "throw
            // rethrow$(...)" and satisfy the compiler; the method never returns normally.
            throw (T) thrown;
        }
    }

    /**
     * The byte[] component is compared by reference in the generated equals and hashCode, so two
     * records holding equal device uid bytes are not equal unless they share the same array.
     */
    protected record OwnedDeviceV14Pojo(
        long genId,
        Id<OwnedIdentityV14Pojo> ownedIdentity,
        byte[] bytesDeviceUid,
        String displayName,
        boolean currentDevice,
        boolean channelConfirmed,
        Long lastRegistrationTimestamp,
        Long expirationTimestamp,
        boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV14Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV14Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        public static OwnedDeviceV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_owned_identity is declared non-null and is read as a primitive long into an Id of
            // the version 14 owned identity row.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV14Pojo> ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // Both timestamps are read as Long objects, so a null column stays null.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            return new OwnedDeviceV14Pojo(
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
         * Same pattern as OwnedIdentityV14Pojo.getAll: all rows are read eagerly, an empty table
         * gives an empty list, and mapping errors propagate unchanged.
         */
        public static List<OwnedDeviceV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * sortDisplayName is a byte[], so record equality compares it by array identity, not by
     * content.
     */
    protected record PendingGroupMemberV14Pojo(
        long genId,
        Id<GroupV14Pojo> group,
        Id<PreGroupV14Pojo> preGroup,
        Id<ContactRefV14Pojo> contactRef,
        Id<IdentityDetailsV14Pojo> identityDetails,
        byte[] sortDisplayName,
        boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Both group foreign keys pass true, unlike fk_contact_ref and fk_identity_details,
         * matching mapRow's null handling for them.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, PreGroupV14Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV14Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV14Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        public static PendingGroupMemberV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_group may be null, so it is read as a Long object. A null column gives a null Id
            // rather than an Id pointing at row 0.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV14Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV14Pojo.class, groupId);
            }
            // Like fk_group, fk_pre_group may be null and is then mapped to a null Id. The code
            // permits both group and preGroup to be null in the same row.
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV14Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV14Pojo.class, preGroupId);
            }
            // fk_contact_ref and fk_identity_details are declared non-null and are read as
            // primitive longs, so they always produce a non-null Id.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV14Pojo> contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV14Pojo(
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
         * Same eager read as the other getAll methods. A row whose group and pre-group are both
         * null still maps without error.
         */
        public static List<PendingGroupMemberV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    protected record PreContactV14Pojo(
        long genId,
        Id<ContactRefV14Pojo> contactRef,
        Id<IdentityDetailsV14Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV14Pojo, ContactRefV14Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        public static PreContactV14Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV14Pojo> contactRef = new Id<>(ContactRefV14Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV14Pojo> identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            return new PreContactV14Pojo(
                genId,
                contactRef,
                identityDetails
            );
        }

        /**
         * Same eager read as the other getAll methods. Each pre-contact always carries both a
         * contact ref and identity details Id.
         */
        public static List<PreContactV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV14Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
