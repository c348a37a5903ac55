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
 * Read-only snapshots of the schema 8 tables that the 8 to 9 migration needs. Each record mirrors
 * one row as stored before the migration, so these types must not follow later schema changes.
 */
public abstract class Migration8To9Generated extends AbstractMigration {
    /**
     * One row of owned_identity_table. References to other tables are kept as Id values only; the
     * rows they point to are not loaded.
     */
    protected record OwnedIdentityV8Pojo(long genId,
                                         byte[] bytesOwnedIdentity,
                                         String nickname,
                                         Id<IdentityDetailsV8Pojo> identityDetails,
                                         OwnedIdentityV8Pojo.ApiKeyStatus apiKeyStatus,
                                         OwnedIdentityV8Pojo.UnpublishedDetails unpublishedDetails,
                                         long apiKeyPermissions,
                                         Long apiKeyExpirationTimestamp,
                                         boolean keycloakManaged,
                                         boolean active,
                                         Id<CapabilitiesV8Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        /**
         * The boolean passed to each column is true exactly for the columns that mapRow reads as
         * nullable, such as nickname and the expiration timestamp.
         */
        public static final Column.IdColumn<OwnedIdentityV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>("bytes_owned_identity", false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, String> NICKNAME = new Column.ObjectColumn<>("nickname", true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<OwnedIdentityV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>("api_key_status", false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>("unpublished_details", false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV8Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>("api_key_permissions");
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV8Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("api_key_expiration_timestamp", true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>("keycloak_managed");
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV8Pojo> ACTIVE = new Column.booleanColumn<>("active");
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV8Pojo, CapabilitiesV8Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>("fk_capabilities", false);

        /**
         * Stored in the database by constant name. Renaming or removing a constant makes valueOf
         * throw for existing rows, so these names must match what schema 8 wrote.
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
         * Stored by name like ApiKeyStatus, so the constant names must match the stored values
         * exactly.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            EXIST,
        }

        /**
         * Reads the columns by name with the given prefix, so the column order in the result set
         * does not matter. An empty prefix matches the bare column names of a single-table select.
         */
        public static OwnedIdentityV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            var nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            // This foreign key is declared non-nullable, so a primitive long is read and an Id is
            // always built.
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            var apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one, so one bad row aborts the whole getAll.
            var apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            var unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            var unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            var apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // Nullable column read as a boxed Long, so an absent expiration stays null rather than
            // becoming 0. apiKeyPermissions above is a primitive long.
            var apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV8Pojo> capabilities = new Id<>(CapabilitiesV8Pojo.class, capabilitiesId);
            // Arguments are positional and must follow the record component order. The same-typed
            // booleans and Ids would not fail to compile if they were swapped.
            return new OwnedIdentityV8Pojo(genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails, apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities);
        }

        /**
         * Loads every row of the table into memory at once. An empty table yields an empty list.
         */
        public static List<OwnedIdentityV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_identity_table";
            // The mapper catches every throwable and rethrows it unchanged, so a SQLException from
            // mapRow reaches the caller with its original type instead of being wrapped.
            try (GenericRawResults<OwnedIdentityV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                // The try-with-resources closes the raw results both after reading all rows and
                // when mapping a row fails partway.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so nothing is checked at runtime. T is inferred as
            // RuntimeException at the call site, so the checked exception needs no declaration.
            // The RuntimeException return type lets callers write "throw", but the method never
            // returns.
            throw (T) thrown;
        }
    }

    /**
     * One row of owned_device_table. The owning identity is held only as an Id, and this code
     * never checks that it exists in owned_identity_table.
     */
    protected record OwnedDeviceV8Pojo(long genId,
                                       Id<OwnedIdentityV8Pojo> ownedIdentity,
                                       byte[] bytesDeviceUid,
                                       String displayName,
                                       boolean currentDevice,
                                       boolean channelConfirmed,
                                       Long lastRegistrationTimestamp,
                                       Long expirationTimestamp,
                                       boolean hasPrekey) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * Non-nullable, so every device row must carry an owned identity id. A null there would be
         * read through getLong rather than surfacing as a null Id.
         */
        public static final Column.ForeignColumn<OwnedDeviceV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV8Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV8Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * The three booleans are read through getBoolean and the two timestamps as boxed Longs, so
         * only the timestamps can come back as null.
         */
        public static OwnedDeviceV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, ownedIdentityId);
            var bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            var displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            var currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            var channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            var lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            var expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            var hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // The currentDevice, channelConfirmed and hasPrekey components are adjacent booleans
            // in the argument list, so their order must match the record exactly.
            return new OwnedDeviceV8Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        public static List<OwnedDeviceV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of pending_group_member_table. Group and pre-group are nullable links, while the
     * contact reference and identity details are always present.
     */
    protected record PendingGroupMemberV8Pojo(long genId,
                                              Id<GroupV8Pojo> group,
                                              Id<PreGroupV8Pojo> preGroup,
                                              Id<ContactRefV8Pojo> contactRef,
                                              Id<IdentityDetailsV8Pojo> identityDetails,
                                              byte[] sortDisplayName,
                                              boolean declined) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Nullable foreign key. mapRow turns a SQL NULL into a null Id, not an Id wrapping 0.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, PreGroupV8Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV8Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV8Pojo> DECLINED = new Column.booleanColumn<>("declined");

        public static PendingGroupMemberV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a boxed Long so that NULL can be told apart from a stored id of 0.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // Callers must null-check group and preGroup. The code itself does not require either
            // one to be set.
            Id<GroupV8Pojo> group = groupId == null ? null : new Id<>(GroupV8Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV8Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV8Pojo.class, preGroupId);
            // Non-nullable foreign key, read as a primitive, so an Id is always built.
            var contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            // The sort key is stored as bytes, not as text, and is declared non-nullable.
            var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            var declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV8Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        public static List<PendingGroupMemberV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            var query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of pre_contact_table. It holds only links to a contact reference and an identity
     * details row, and both are required.
     */
    protected record PreContactV8Pojo(long genId,
                                      Id<ContactRefV8Pojo> contactRef,
                                      Id<IdentityDetailsV8Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV8Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV8Pojo, ContactRefV8Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        /**
         * Both foreign keys are non-nullable, so the returned record never holds a null Id.
         */
        public static PreContactV8Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV8Pojo> contactRef = new Id<>(ContactRefV8Pojo.class, contactRefId);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV8Pojo> identityDetails = new Id<>(IdentityDetailsV8Pojo.class, identityDetailsId);
            return new PreContactV8Pojo(genId, contactRef, identityDetails);
        }

        public static List<PreContactV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Same full-table read as the other getAll methods. Rows come back in whatever order
            // the database returns them, since no ORDER BY is given.
            var query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it (checked exceptions pass through the row mapper)
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
