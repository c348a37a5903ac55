package io.olvid.windows.messenger.database.migrations.gen;

import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBoolean;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getBytesObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLong;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getLongObj;
import static io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated.getStringObj;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.tables.Id;

import java.sql.SQLException;
import java.util.List;

/**
 * Snapshot of the version 6 owned device, pending group member, pre-contact and pre-group tables,
 * so this migration can read rows in their old shape. The record types, column names and
 * nullability must keep matching the version 6 schema even when the current table classes change.
 */
public abstract class Migration6To7Generated extends AbstractMigration {

    // <editor-fold defaultstate="collapsed" desc="Old generated POJOs">
    protected record OwnedDeviceV6Pojo(
            long genId, // not null
            Id<OwnedIdentityV6Pojo> ownedIdentity, // not null
            byte[] bytesDeviceUid, // not null
            String displayName, // nullable
            boolean currentDevice, // not null
            boolean channelConfirmed, // not null
            Long lastRegistrationTimestamp, // nullable
            Long expirationTimestamp, // nullable
            boolean hasPrekey // not null

    ) {
        /**
         * Components are listed in the same order as the columns below. Records compare byte[]
         * components by reference, so two rows with equal device uids are not equal records.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<OwnedDeviceV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        /**
         * The false flag marks the column as non-nullable. It goes with the primitive getLong read
         * in mapRow and must change together with it.
         */
        public static final Column.ForeignColumn<OwnedDeviceV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_DEVICE_UID_NAME = "bytes_device_uid";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, byte[]> BYTES_DEVICE_UID = new Column.ObjectColumn<>("bytes_device_uid", false);
        private static final String DISPLAY_NAME_NAME = "display_name";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, String> DISPLAY_NAME = new Column.ObjectColumn<>("display_name", true);
        private static final String CURRENT_DEVICE_NAME = "current_device";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> CURRENT_DEVICE = new Column.booleanColumn<>("current_device");
        private static final String CHANNEL_CONFIRMED_NAME = "channel_confirmed";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> CHANNEL_CONFIRMED = new Column.booleanColumn<>("channel_confirmed");
        private static final String LAST_REGISTRATION_TIMESTAMP_NAME = "last_registration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, Long> LAST_REGISTRATION_TIMESTAMP = new Column.ObjectColumn<>("last_registration_timestamp", true);
        private static final String EXPIRATION_TIMESTAMP_NAME = "expiration_timestamp";
        public static final Column.ObjectColumn<OwnedDeviceV6Pojo, Long> EXPIRATION_TIMESTAMP = new Column.ObjectColumn<>("expiration_timestamp", true);
        private static final String HAS_PREKEY_NAME = "has_prekey";
        public static final Column.booleanColumn<OwnedDeviceV6Pojo> HAS_PREKEY = new Column.booleanColumn<>("has_prekey");

        /**
         * Builds one record from the current row. Non-null columns are read into primitives and
         * nullable ones into wrappers, so a null in a nullable column stays null.
         */
        public static OwnedDeviceV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            // The foreign key is always wrapped in an Id typed to the version 6 owned identity,
            // which keeps old ids from being mixed with ids of the current tables at compile time.
            long ownedIdentityLong = getLong(resultSet, FK_OWNED_IDENTITY, extraColumnNamesFilterPrefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityLong);
            byte[] bytesDeviceUid = getBytesObj(resultSet, BYTES_DEVICE_UID, extraColumnNamesFilterPrefix);
            String displayName = getStringObj(resultSet, DISPLAY_NAME, extraColumnNamesFilterPrefix);
            boolean currentDevice = getBoolean(resultSet, CURRENT_DEVICE, extraColumnNamesFilterPrefix);
            boolean channelConfirmed = getBoolean(resultSet, CHANNEL_CONFIRMED, extraColumnNamesFilterPrefix);
            Long lastRegistrationTimestamp = getLongObj(resultSet, LAST_REGISTRATION_TIMESTAMP, extraColumnNamesFilterPrefix);
            Long expirationTimestamp = getLongObj(resultSet, EXPIRATION_TIMESTAMP, extraColumnNamesFilterPrefix);
            boolean hasPrekey = getBoolean(resultSet, HAS_PREKEY, extraColumnNamesFilterPrefix);
            return new OwnedDeviceV6Pojo(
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

        public static List<OwnedDeviceV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM owned_device_table";
            // The row mapper passed to queryRaw may not throw the checked SQLException from
            // mapRow, so any failure is rethrown unchecked and leaves getAll as the original
            // exception.
            try (GenericRawResults<OwnedDeviceV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    // rethrow$ never returns. Its RuntimeException return type only lets the catch
                    // block end in a throw, so the lambda compiles without a return value on that
                    // path.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults reads every row into the list before try-with-resources closes the
                // raw results, so the list stays usable afterwards. An empty table gives an empty
                // list.
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the cast disappears by
            // erasure. The original throwable, checked or not, is thrown unchanged and unwrapped.
            throw (T) thrown;
        }
    }

    /**
     * Both the group and pre-group references are nullable. This mapper does not require exactly
     * one of them to be set, so a row with both or neither maps without error.
     */
    protected record PendingGroupMemberV6Pojo(
            long genId, // not null
            Id<GroupV6Pojo> group, // nullable
            Id<PreGroupV6Pojo> preGroup, // nullable
            Id<ContactRefV6Pojo> contactRef, // not null
            Id<IdentityDetailsV6Pojo> identityDetails, // not null
            byte[] sortDisplayName, // not null
            boolean declined // not null

    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * The true flag marks fk_group as nullable. It goes with the getLongObj read and the null
         * check in mapRow.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, GroupV6Pojo> FK_GROUP = new Column.ForeignColumn<>("fk_group", true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, PreGroupV6Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>("fk_pre_group", true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV6Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>("sort_display_name", false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV6Pojo> DECLINED = new Column.booleanColumn<>("declined");

        public static PendingGroupMemberV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            // Read as a wrapper so SQL NULL can be told apart from the id value zero.
            Long groupLong = getLongObj(resultSet, FK_GROUP, extraColumnNamesFilterPrefix);
            Id<GroupV6Pojo> group;
            // A null key gives a null Id rather than an Id holding a missing value.
            if (groupLong == null) {
                group = null;
            } else {
                group = new Id<>(GroupV6Pojo.class, groupLong);
            }
            Long preGroupLong = getLongObj(resultSet, FK_PRE_GROUP, extraColumnNamesFilterPrefix);
            Id<PreGroupV6Pojo> preGroup;
            if (preGroupLong == null) {
                preGroup = null;
            } else {
                preGroup = new Id<>(PreGroupV6Pojo.class, preGroupLong);
            }
            // Contact ref and identity details are non-nullable, so they are read as primitives
            // and always wrapped in an Id.
            long contactRefLong = getLong(resultSet, FK_CONTACT_REF, extraColumnNamesFilterPrefix);
            Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefLong);
            long identityDetailsLong = getLong(resultSet, FK_IDENTITY_DETAILS, extraColumnNamesFilterPrefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsLong);
            byte[] sortDisplayName = getBytesObj(resultSet, SORT_DISPLAY_NAME, extraColumnNamesFilterPrefix);
            boolean declined = getBoolean(resultSet, DECLINED, extraColumnNamesFilterPrefix);
            return new PendingGroupMemberV6Pojo(
                    genId,
                    group,
                    preGroup,
                    contactRef,
                    identityDetails,
                    sortDisplayName,
                    declined
            );
        }

        public static List<PendingGroupMemberV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pending_group_member_table";
            try (GenericRawResults<PendingGroupMemberV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    // The empty prefix matches the bare column names that SELECT * on this single
                    // table returns.
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links a contact ref to its identity details. Both keys are non-nullable and are always
     * wrapped in an Id.
     */
    protected record PreContactV6Pojo(
            long genId, // not null
            Id<ContactRefV6Pojo> contactRef, // not null
            Id<IdentityDetailsV6Pojo> identityDetails // not null

    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV6Pojo, ContactRefV6Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>("fk_contact_ref", false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV6Pojo, IdentityDetailsV6Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>("fk_identity_details", false);

        public static PreContactV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            long contactRefLong = getLong(resultSet, FK_CONTACT_REF, extraColumnNamesFilterPrefix);
            Id<ContactRefV6Pojo> contactRef = new Id<>(ContactRefV6Pojo.class, contactRefLong);
            long identityDetailsLong = getLong(resultSet, FK_IDENTITY_DETAILS, extraColumnNamesFilterPrefix);
            Id<IdentityDetailsV6Pojo> identityDetails = new Id<>(IdentityDetailsV6Pojo.class, identityDetailsLong);
            return new PreContactV6Pojo(
                    genId,
                    contactRef,
                    identityDetails
            );
        }

        public static List<PreContactV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The name, description and members names columns are nullable strings and are passed through
     * as read, null included.
     */
    protected record PreGroupV6Pojo(
            long genId, // not null
            Id<OwnedIdentityV6Pojo> ownedIdentity, // not null
            byte[] bytesGroupIdentifier, // not null
            String name, // nullable
            String description, // nullable
            String preGroupMembersNames // nullable

    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV6Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV6Pojo, OwnedIdentityV6Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV6Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV6Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

        public static PreGroupV6Pojo mapRow(DatabaseResults resultSet, String extraColumnNamesFilterPrefix) throws SQLException {
            long genId = getLong(resultSet, GEN_ID, extraColumnNamesFilterPrefix);
            long ownedIdentityLong = getLong(resultSet, FK_OWNED_IDENTITY, extraColumnNamesFilterPrefix);
            Id<OwnedIdentityV6Pojo> ownedIdentity = new Id<>(OwnedIdentityV6Pojo.class, ownedIdentityLong);
            // The group identifier is non-nullable and is kept as the raw byte[] read from the
            // row.
            byte[] bytesGroupIdentifier = getBytesObj(resultSet, BYTES_GROUP_IDENTIFIER, extraColumnNamesFilterPrefix);
            String name = getStringObj(resultSet, NAME, extraColumnNamesFilterPrefix);
            String description = getStringObj(resultSet, DESCRIPTION, extraColumnNamesFilterPrefix);
            String preGroupMembersNames = getStringObj(resultSet, PRE_GROUP_MEMBERS_NAMES, extraColumnNamesFilterPrefix);
            return new PreGroupV6Pojo(
                    genId,
                    ownedIdentity,
                    bytesGroupIdentifier,
                    name,
                    description,
                    preGroupMembersNames
            );
        }

        public static List<PreGroupV6Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV6Pojo> rawQuery = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return mapRow(resultSet, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return rawQuery.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // </editor-fold>
}
