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
 * Row snapshots of the version 12 owned identity, owned device, pending group member and
 * pre-contact tables, for use by the 12 to 13 migration. Each record keeps its own column names
 * and enums, so these reads follow only the constants in this file.
 */
public abstract class Migration12To13Generated extends AbstractMigration {

    /**
     * Foreign keys are held as typed Id values carrying only the referenced key. The referenced
     * identity details and capabilities rows are never loaded here, and their existence is not
     * checked.
     */
    protected record OwnedIdentityV12Pojo(long genId,
                                          byte[] bytesOwnedIdentity,
                                          String nickname,
                                          Id<IdentityDetailsV12Pojo> identityDetails,
                                          OwnedIdentityV12Pojo.ApiKeyStatus apiKeyStatus,
                                          OwnedIdentityV12Pojo.UnpublishedDetails unpublishedDetails,
                                          long apiKeyPermissions,
                                          Long apiKeyExpirationTimestamp,
                                          boolean keycloakManaged,
                                          boolean active,
                                          Id<CapabilitiesV12Pojo> capabilities) {
        /**
         * Column name strings must match the version 12 table exactly, because mapRow reads each
         * value through these constants after a SELECT *.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedIdentityV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String BYTES_OWNED_IDENTITY_NAME = "bytes_owned_identity";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, byte[]> BYTES_OWNED_IDENTITY = new Column.ObjectColumn<>(BYTES_OWNED_IDENTITY_NAME, false);
        private static final String NICKNAME_NAME = "nickname";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, String> NICKNAME = new Column.ObjectColumn<>(NICKNAME_NAME, true);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        /**
         * The boolean flag is true on columns the mapping reads as possibly null (nickname,
         * expiration timestamp) and false on those it reads as required.
         */
        public static final Column.ForeignColumn<OwnedIdentityV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String API_KEY_STATUS_NAME = "api_key_status";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, ApiKeyStatus> API_KEY_STATUS = new Column.ObjectColumn<>(API_KEY_STATUS_NAME, false);
        private static final String UNPUBLISHED_DETAILS_NAME = "unpublished_details";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, UnpublishedDetails> UNPUBLISHED_DETAILS = new Column.ObjectColumn<>(UNPUBLISHED_DETAILS_NAME, false);
        private static final String API_KEY_PERMISSIONS_NAME = "api_key_permissions";
        public static final Column.longColumn<OwnedIdentityV12Pojo> API_KEY_PERMISSIONS = new Column.longColumn<>(API_KEY_PERMISSIONS_NAME);
        private static final String API_KEY_EXPIRATION_TIMESTAMP_NAME = "api_key_expiration_timestamp";
        public static final Column.ObjectColumn<OwnedIdentityV12Pojo, Long> API_KEY_EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(API_KEY_EXPIRATION_TIMESTAMP_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<OwnedIdentityV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<OwnedIdentityV12Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<OwnedIdentityV12Pojo, CapabilitiesV12Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Stored values are constant names, read back with valueOf. Renaming or removing a
         * constant makes every row still holding the old name fail to map, which aborts the whole
         * getAll.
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
         * Builds one record from the current result row. A required column is read as a primitive,
         * and a nullable one as an object so that a missing value stays null rather than becoming
         * 0.
         */
        public static OwnedIdentityV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final byte[] bytesOwnedIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_OWNED_IDENTITY, prefix);
            final String nickname = AbstractTableGenerated.getStringObj(databaseResults, NICKNAME, prefix);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            final String apiKeyStatusAsString = AbstractTableGenerated.getEnumName(databaseResults, API_KEY_STATUS, prefix);
            // valueOf throws IllegalArgumentException for a name with no matching constant. That
            // exception propagates out of getAll unchanged.
            final ApiKeyStatus apiKeyStatus = ApiKeyStatus.valueOf(apiKeyStatusAsString);
            final String unpublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, UNPUBLISHED_DETAILS, prefix);
            final UnpublishedDetails unpublishedDetails = UnpublishedDetails.valueOf(unpublishedDetailsAsString);
            final long apiKeyPermissions = AbstractTableGenerated.getLong(databaseResults, API_KEY_PERMISSIONS, prefix);
            // Read as Long so that a row with no expiration keeps null rather than a 0 timestamp.
            final Long apiKeyExpirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, API_KEY_EXPIRATION_TIMESTAMP, prefix);
            final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            final boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            final long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            final Id<CapabilitiesV12Pojo> capabilities = new Id<>(CapabilitiesV12Pojo.class, capabilitiesId);

            return new OwnedIdentityV12Pojo(
                genId, bytesOwnedIdentity, nickname, identityDetails, apiKeyStatus, unpublishedDetails,
                apiKeyPermissions, apiKeyExpirationTimestamp, keycloakManaged, active, capabilities
            );
        }

        /**
         * Loads every row of the table into memory in one list. An empty table gives an empty
         * list. Any mapping failure aborts the call, so no partial list is returned.
         */
        public static List<OwnedIdentityV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            // All columns are fetched, and mapRow picks out the ones named by the constants above.
            final String query = "SELECT *" +
                " FROM owned_identity_table";

            // The mapper lambda cannot declare the checked SQLException from mapRow. The catch
            // passes every throwable on unchanged through rethrow$ instead of wrapping it.
            // Try-with-resources closes the raw results even when mapping throws.
            try (GenericRawResults<OwnedIdentityV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedIdentityV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                // getResults walks the remaining rows and collects them before the results are
                // closed.
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so the original throwable is thrown as is, and T is inferred as
            // an unchecked type at the call site. The declared RuntimeException return lets
            // callers write throw rethrow$(t), but the method never returns.
            throw (T) thrown;
        }
    }


    /**
     * Owned device rows as stored in version 12. The owning identity key is required, while
     * display name and both timestamps may be null.
     */
    protected record OwnedDeviceV12Pojo(long genId,
                                        Id<OwnedIdentityV12Pojo> ownedIdentity,
                                        byte[] bytesDeviceUid,
                                        String displayName,
                                        boolean currentDevice,
                                        boolean channelConfirmed,
                                        Long lastRegistrationTimestamp,
                                        Long expirationTimestamp,
                                        boolean hasPrekey) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV12Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV12Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Same required versus nullable split as the column flags. The owned identity key is read
         * as a primitive, and the timestamps as Long objects.
         */
        public static OwnedDeviceV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            final byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            final String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            final boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            final boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            final Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            final Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            return new OwnedDeviceV12Pojo(
                genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed,
                lastRegistrationTimestamp, expirationTimestamp, hasPrekey
            );
        }

        public static List<OwnedDeviceV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            final String query = "SELECT *" +
                " FROM owned_device_table";

            try (GenericRawResults<OwnedDeviceV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedDeviceV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Pending group member rows as stored in version 12. Both group and pre-group are nullable and
     * may each be null in a mapped record. Contact ref, identity details and sort display name are
     * required.
     */
    protected record PendingGroupMemberV12Pojo(long genId,
                                               Id<GroupV12Pojo> group,
                                               Id<PreGroupV12Pojo> preGroup,
                                               Id<ContactRefV12Pojo> contactRef,
                                               Id<IdentityDetailsV12Pojo> identityDetails,
                                               byte[] sortDisplayName,
                                               boolean declined) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * Flag true: a missing group key is kept as null in the record.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, PreGroupV12Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV12Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV12Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        public static PendingGroupMemberV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as Long so that an absent group stays null instead of becoming an Id with key
            // 0.
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV12Pojo> group;
            // No Id is built for a missing key. Callers must check group for null before use.
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV12Pojo.class, groupId);
            }
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV12Pojo> preGroup;
            // Same null handling as the group key. An absent pre-group yields a null Id, not key
            // 0.
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV12Pojo.class, preGroupId);
            }
            // Required key, read as a primitive, as the false flag on FK_CONTACT_REF indicates.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV12Pojo> contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            // Sort display name is stored as raw bytes and is required by its column flag.
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            return new PendingGroupMemberV12Pojo(
                genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined
            );
        }

        public static List<PendingGroupMemberV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            final String query = "SELECT *" +
                " FROM pending_group_member_table";

            try (GenericRawResults<PendingGroupMemberV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingGroupMemberV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * Pre-contact rows as stored in version 12. There are only two required foreign keys, both
     * held as Id values without loading the referenced rows.
     */
    protected record PreContactV12Pojo(long genId,
                                       Id<ContactRefV12Pojo> contactRef,
                                       Id<IdentityDetailsV12Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV12Pojo, ContactRefV12Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both foreign keys are read as primitives, since their columns are flagged as required.
         */
        public static PreContactV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV12Pojo> contactRef = new Id<>(ContactRefV12Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);

            return new PreContactV12Pojo(
                genId, contactRef, identityDetails
            );
        }

        public static List<PreContactV12Pojo> getAll(
            MigrationDelegate migrationDelegate
        ) throws SQLException, Exception {
            final String query = "SELECT *" +
                " FROM pre_contact_table";

            try (GenericRawResults<PreContactV12Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreContactV12Pojo.mapRow(result, "");
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
