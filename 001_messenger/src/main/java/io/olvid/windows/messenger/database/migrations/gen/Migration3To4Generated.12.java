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

/**
 * Base for the migration from schema version 3 to 4. Each nested record mirrors one version 3
 * table and reads its rows with raw SQL through the migration delegate.
 */
@SuppressWarnings({"ArraysAsListWithZeroOrOneArgument", "PointlessBooleanExpression"})
public abstract class Migration3To4Generated extends AbstractMigration {


    // One row of owned_device_table as stored in version 3. Display name and both timestamps are
    // boxed types so a NULL column stays null, while the flags are primitives.
    protected record OwnedDeviceV3Pojo (
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesDeviceUid,
        String displayName,
        boolean currentDevice,
        boolean channelConfirmed,
        Long lastRegistrationTimestamp,
        Long expirationTimestamp,
        boolean hasPrekey
    ) {
        /**
         * mapRow looks these names up in each row, so they must match the version 3 column names
         * exactly. Renaming one breaks the read of every row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<OwnedDeviceV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>(BYTES_DEVICE_UID_NAME, false);

        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>(DISPLAY_NAME_NAME, true);

        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> CURRENT_DEVICE = new Column.booleanColumn<>(CURRENT_DEVICE_NAME);

        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>(CHANNEL_CONFIRMED_NAME);

        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>(LAST_REGISTRATION_TIMESTAMP_NAME, true);

        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV3Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>(EXPIRATION_TIMESTAMP_NAME, true);

        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV3Pojo> HAS_PREKEY = new Column.booleanColumn<>(HAS_PREKEY_NAME);


        /**
         * Reads the current row of databaseResults. The same prefix is passed to every column
         * lookup, so all columns of the row must share it.
         */
        public static OwnedDeviceV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            byte[] bytesDeviceUid = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_DEVICE_UID, prefix);
            String displayName = AbstractTableGenerated.getStringObj(databaseResults, DISPLAY_NAME, prefix);
            boolean currentDevice = AbstractTableGenerated.getBoolean(databaseResults, CURRENT_DEVICE, prefix);
            boolean channelConfirmed = AbstractTableGenerated.getBoolean(databaseResults, CHANNEL_CONFIRMED, prefix);
            Long lastRegistrationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, LAST_REGISTRATION_TIMESTAMP, prefix);
            Long expirationTimestamp = AbstractTableGenerated.getLongObj(databaseResults, EXPIRATION_TIMESTAMP, prefix);
            boolean hasPrekey = AbstractTableGenerated.getBoolean(databaseResults, HAS_PREKEY, prefix);

            return new OwnedDeviceV3Pojo(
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
         * Loads the whole table in one query, so memory grows with the row count. An error mapping
         * any single row aborts the whole read.
         */
        public static List<OwnedDeviceV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            try (GenericRawResults<OwnedDeviceV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    // SELECT * returns column names without any prefix, so the prefix is empty.
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // rethrow$ never returns. Its RuntimeException return type only lets this line
                    // use throw, so the compiler treats this branch as ending here.
                    throw rethrow$(thrown);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results, so the returned list stays usable after the cursor is released. An
                // empty table gives an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    // One row of pending_group_member_table in version 3. The group and pre-group links are the
    // only nullable Ids; the contact ref and identity details links are always present.
    protected record PendingGroupMemberV3Pojo (
        long genId,
        Id<GroupV3Pojo> group,
        Id<PreGroupV3Pojo> preGroup,
        Id<ContactRefV3Pojo> contactRef,
        Id<IdentityDetailsV3Pojo> identityDetails,
        byte[] sortDisplayName,
        boolean declined
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);

        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, PreGroupV3Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV3Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV3Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);


        public static PendingGroupMemberV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            // fk_group is declared with true and read as a nullable Long. A row without a group
            // therefore keeps a null group rather than an Id wrapping a default number.
            final Id<GroupV3Pojo> group = groupId == null ? null : new Id<>(GroupV3Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            // The same rule applies to the pre-group link. Nothing here requires exactly one of
            // the two links, so a row may carry either, both or neither.
            final Id<PreGroupV3Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV3Pojo.class, preGroupId);
            // The contact ref and identity details columns are declared with false and read as
            // primitive longs, so they are always wrapped in an Id.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            return new PendingGroupMemberV3Pojo(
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
         * Same raw read as the owned device table, over pending_group_member_table, with the same
         * whole-table and abort-on-error behaviour.
         */
        public static List<PendingGroupMemberV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    // One row of pre_contact_table in version 3. It only links a contact ref to identity details,
    // and both links are required.
    protected record PreContactV3Pojo (
        long genId,
        Id<ContactRefV3Pojo> contactRef,
        Id<IdentityDetailsV3Pojo> identityDetails
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV3Pojo, ContactRefV3Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);


        /**
         * Both foreign keys are read as primitive longs, so the record always holds two non-null
         * Ids.
         */
        public static PreContactV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV3Pojo> contactRef = new Id<>(ContactRefV3Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetailsId);

            return new PreContactV3Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        
        /**
         * Same raw read pattern, over pre_contact_table.
         */
        public static List<PreContactV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    // One row of pre_group_table in version 3. The owned identity and group identifier are
    // required, while name, description and member names may be null.
    protected record PreGroupV3Pojo (
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesGroupIdentifier,
        String name,
        String description,
        String preGroupMembersNames
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV3Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV3Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);


        public static PreGroupV3Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            // The member names are kept as the single stored string. No splitting or parsing
            // happens here.
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV3Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMembersNames
            );
        }

        
        /**
         * Same raw read pattern, over pre_group_table.
         */
        public static List<PreGroupV3Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV3Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable unchecked, so checked exceptions can leave the row mapper lambda.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
