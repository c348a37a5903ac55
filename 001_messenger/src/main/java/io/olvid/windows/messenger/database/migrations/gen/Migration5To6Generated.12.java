package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Holds one row of owned_device_table. The record's equals and hashCode compare bytesDeviceUid
     * by reference, so two rows with equal bytes are not equal records.
     */
    protected record OwnedDeviceV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesDeviceUid,
                                       String displayName, boolean currentDevice, boolean channelConfirmed,
                                       Long lastRegistrationTimestamp, Long expirationTimestamp, boolean hasPrekey){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV5Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV5Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);

        /**
         * Every column is read with the given prefix. getAll passes an empty prefix, so the plain
         * column names are used.
         */
        public static OwnedDeviceV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Converts the raw key into a typed Id so it cannot be mixed up with keys of other
            // tables.
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            final byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            final String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            final boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            final boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            // The timestamps are boxed because their columns are flagged true and may be NULL. The
            // booleans are primitive.
            final Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            final Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            final boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);
            // Several components share a type (three booleans, two Long timestamps), so a wrong
            // argument order here would compile without error.
            return new OwnedDeviceV5Pojo(genId, ownedIdentity, bytesDeviceUid, displayName, currentDevice, channelConfirmed, lastRegistrationTimestamp, expirationTimestamp, hasPrekey);
        }

        /**
         * Returns every row of the table in one list. Errors from the query or from mapRow reach
         * the caller unwrapped.
         */
        public static List<OwnedDeviceV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * reads every column. Each column named in this record must still exist in
            // the table when this query runs.
            final String query = "SELECT * FROM owned_device_table";
            // The results are closed by try-with-resources even when mapping a row throws partway
            // through the table.
            try (GenericRawResults<OwnedDeviceV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return OwnedDeviceV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // T is inferred as RuntimeException here, which lets a checked SQLException
                    // from mapRow leave the lambda. The throw keyword only tells the compiler this
                    // branch ends, because rethrow$ never returns normally.
                    throw rethrow$(e);
                }
            })) {
                // Every row is mapped into memory before the results close. An empty table gives
                // an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased at runtime, so it never fails. The original
            // throwable, such as an SQLException, propagates unchanged instead of being wrapped.
            throw (T) thrown;
        }
    }

    /**
     * Holds one row of pending_group_member_table. group and preGroup may be null. sortDisplayName
     * is a byte array, so record equality compares it by reference.
     */
    protected record PendingGroupMemberV5Pojo(long genId, Id<GroupV5Pojo> group, Id<PreGroupV5Pojo> preGroup,
                                              Id<ContactRefV5Pojo> contactRef, Id<IdentityDetailsV5Pojo> identityDetails,
                                              byte[] sortDisplayName, boolean declined){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The true flag on this column and fk_pre_group matches the boxed getLongObj reads in
         * mapRow. The flag must stay in step with the read method if the column changes.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, GroupV5Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, PreGroupV5Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV5Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV5Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        public static PendingGroupMemberV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // fk_group is flagged true and read as a boxed Long. A NULL column becomes a null Id
            // here, never an Id wrapping 0.
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV5Pojo> group;
            if (groupId == null) {
                group = null;
            } else {
                group = new Id<>(GroupV5Pojo.class, groupId);
            }
            // Handled the same way as fk_group: a NULL pre-group key gives a null Id.
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV5Pojo> preGroup;
            if (preGroupId == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV5Pojo.class, preGroupId);
            }
            // Only the false-flagged foreign keys are read as primitive longs and always wrapped
            // in an Id.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV5Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Same pattern as the other getAll methods, over pending_group_member_table.
         */
        public static List<PendingGroupMemberV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PendingGroupMemberV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // As in the other records, the checked exception passes through the row mapper
                    // unwrapped.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Holds one row of pre_contact_table. Both of its foreign keys are read as non-null primitive
     * ids.
     */
    protected record PreContactV5Pojo(long genId, Id<ContactRefV5Pojo> contactRef,
                                      Id<IdentityDetailsV5Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV5Pojo, ContactRefV5Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        public static PreContactV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV5Pojo> contactRef = new Id<>(ContactRefV5Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            return new PreContactV5Pojo(genId, contactRef, identityDetails);
        }

        public static List<PreContactV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreContactV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Holds one row of pre_group_table. name, description and preGroupMembersNames may be null.
     * bytesGroupIdentifier is compared by reference in equals.
     */
    protected record PreGroupV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity, byte[] bytesGroupIdentifier,
                                    String name, String description, String preGroupMembersNames){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV5Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV5Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV5Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        public static PreGroupV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            final String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            // The order of the arguments must match the record components. name, description and
            // preGroupMembersNames are all Strings, so swapping two of them would still compile.
            return new PreGroupV5Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        public static List<PreGroupV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV5Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return PreGroupV5Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
