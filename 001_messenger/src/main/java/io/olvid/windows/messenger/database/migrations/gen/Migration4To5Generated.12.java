package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the migration from schema version 4 to 5. The nested records read rows exactly as the
 * version 4 tables store them, so their column names and types must follow that schema and not a
 * later one.
 */
public abstract class Migration4To5Generated extends AbstractMigration {

// region get old pojos

    protected record PendingGroupMemberV4Pojo(
            long genId,
            @Nullable Id<GroupV4Pojo> group,
            @Nullable Id<PreGroupV4Pojo> preGroup,
            @NotNull Id<ContactRefV4Pojo> contactRef,
            @NotNull Id<IdentityDetailsV4Pojo> identityDetails,
            byte @NotNull [] sortDisplayName,
            boolean declined
    ) {
        /**
         * One row of pending_group_member_table. Either of group and preGroup may be null, while
         * contactRef and identityDetails are always present.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, PreGroupV4Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV4Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV4Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        public static @NotNull PendingGroupMemberV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Read as a Long object so a SQL NULL stays null and yields a null Id instead of an Id
            // built from a number.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV4Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV4Pojo.class, groupId);
            }
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV4Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV4Pojo.class, preGroupId);
            }
            // Required keys are read as primitives and always wrapped in an Id. Their columns are
            // declared with false, so no null is expected here.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, identityDetailsId);
            // The column is declared non-nullable, which is what lets the record mark this array
            // @NotNull.
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            // Boolean columns are read as primitives; there is no nullable boolean in these
            // tables.
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            return new PendingGroupMemberV4Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Loads the whole table into one in-memory list, and an empty table gives an empty list.
         * An exception while mapping any row propagates, so no partial list is returned.
         */
        public static @NotNull List<PendingGroupMemberV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            // The mapper is called with an empty prefix for each row returned by the query.
            try (GenericRawResults<PendingGroupMemberV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                // getResults gathers every row before try-with-resources closes the raw results,
                // so the returned list stays usable after this method returns.
                return items.getResults();
            }
        }
    }

    /**
     * One row of pre_contact_table, which pairs a contact reference with identity details. Both
     * keys are required.
     */
    protected record PreContactV4Pojo(
            long genId,
            @NotNull Id<ContactRefV4Pojo> contactRef,
            @NotNull Id<IdentityDetailsV4Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV4Pojo, ContactRefV4Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        public static @NotNull PreContactV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV4Pojo> contactRef = new Id<>(ContactRefV4Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, identityDetailsId);

            return new PreContactV4Pojo(genId, contactRef, identityDetails);
        }

        public static @NotNull List<PreContactV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of pre_group_table. Only the owner and the group identifier are required; name,
     * description and member names may be null.
     */
    protected record PreGroupV4Pojo(
            long genId,
            @NotNull Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte @NotNull [] bytesGroupIdentifier,
            @Nullable String name,
            @Nullable String description,
            @Nullable String preGroupMembersNames
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV4Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV4Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        public static @NotNull PreGroupV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV4Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        public static @NotNull List<PreGroupV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * One row of owned_device_table. Display name and both timestamps are nullable, while the
     * three flags and the device uid are always present.
     */
    protected record OwnedDeviceV4Pojo(
            long genId,
            @NotNull Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte @NotNull [] bytesDeviceUid,
            @Nullable String displayName,
            boolean currentDevice,
            boolean channelConfirmed,
            @Nullable Long lastRegistrationTimestamp,
            @Nullable Long expirationTimestamp,
            boolean hasPrekey
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        /**
         * Timestamps are typed as Long, not long, so a missing value can be told apart from zero.
         */
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV4Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV4Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        public static @NotNull OwnedDeviceV4Pojo mapRow(@NotNull DatabaseResults databaseResults, @NotNull String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // getLongObj keeps a SQL NULL as null for the nullable timestamp columns, matching the
            // @Nullable Long components.
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            return new OwnedDeviceV4Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        public static @NotNull List<OwnedDeviceV4Pojo> getAll(@NotNull MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Same pattern as the other getAll methods: the full table, mapped with an empty
            // prefix, collected before the results close.
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV4Pojo> items = migrationDelegate.queryRaw(query,
                    result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

// endregion

}
