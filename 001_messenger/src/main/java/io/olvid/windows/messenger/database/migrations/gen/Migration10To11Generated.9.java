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
 * Abstract: it only supplies row records and readers for the contact, contact-group-join and
 * contact-ref tables as they stand at version 10. A concrete migration has to build on it.
 */
public abstract class Migration10To11Generated extends AbstractMigration {
    // region CONTACT
    protected record ContactV10Pojo(long genId,
                                    boolean oneToOne,
                                    byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV10Pojo> ownedIdentity,
                                    String customDisplayName,
                                    byte[] sortDisplayName,
                                    Id<IdentityDetailsV10Pojo> identityDetails,
                                    UnpublishedDetails newPublishedDetails,
                                    int trustLevel,
                                    int deviceCount,
                                    int establishedChannelCount,
                                    int preKeyCount,
                                    String customPhotoUrl,
                                    boolean keycloakManaged,
                                    boolean active,
                                    boolean recentlyOnline,
                                    Id<CapabilitiesV10Pojo> capabilities) {
        /**
         * The *_NAME strings must match the stored column names exactly, because every value in
         * mapRow is looked up by these columns.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV10Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV10Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV10Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV10Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV10Pojo, IdentityDetailsV10Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV10Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV10Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV10Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV10Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV10Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV10Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV10Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV10Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV10Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV10Pojo, CapabilitiesV10Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Rows store the constant's name, and mapRow turns it back with valueOf. Renaming or
         * removing a constant makes existing rows holding that name unreadable.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }

        /**
         * Reads one row by column name, so the physical column order of the table does not matter.
         * Every non-nullable foreign key is wrapped in an Id without checking that the referenced
         * row exists.
         */
        public static ContactV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV10Pojo> identityDetails = new Id<>(IdentityDetailsV10Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf throws IllegalArgumentException for a stored name with no matching constant,
            // and NullPointerException if the name is null. Either one aborts the whole getAll.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV10Pojo> capabilities = new Id<>(CapabilitiesV10Pojo.class, capabilitiesId);

            return new ContactV10Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // There is no ORDER BY, so callers must not rely on the order of the returned list.
            String query = "SELECT * FROM contact_table";

            // mapRow declares SQLException. The mapper catches it and rethrows it unchanged
            // through rethrow$, so callers see the original exception rather than a wrapper.
            try (GenericRawResults<ContactV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    // rethrow$ always throws, so this outer throw is never reached. It only lets
                    // the lambda end without returning a value.
                    throw rethrow$(e);
                }
            })) {
                // getResults pulls every row into memory before try-with-resources closes the raw
                // results. An empty table yields an empty list, not null.
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased to Throwable, so it never fails at runtime. T is inferred as an
            // unchecked type at the call site, which lets checked exceptions escape undeclared.
            throw (T) thrown;
        }
    }


    // endregion

    // region CONTACT_GROUP_JOIN

    protected record ContactGroupJoinV10Pojo(long genId,
                                             Id<OwnedIdentityV10Pojo> ownedIdentity,
                                             Id<ContactV10Pojo> contact,
                                             Id<GroupV10Pojo> group,
                                             long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, ContactV10Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV10Pojo, GroupV10Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Stored and read as a plain long, with no conversion applied here.
         */
        public static final Column.longColumn<ContactGroupJoinV10Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * All three foreign keys are non-nullable and are read with getLong. Unlike
         * ContactRefV10Pojo, no null reference is possible in this record.
         */
        public static ContactGroupJoinV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV10Pojo> contact = new Id<>(ContactV10Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV10Pojo> group = new Id<>(GroupV10Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new ContactGroupJoinV10Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";

            // Same pattern as ContactV10Pojo.getAll: checked exceptions from mapRow pass through
            // the mapper unchanged.
            try (GenericRawResults<ContactGroupJoinV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactGroupJoinV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion

    // region CONTACT_REF
    protected record ContactRefV10Pojo(long genId,
                                       Id<OwnedIdentityV10Pojo> ownedIdentity,
                                       byte[] bytesContactIdentity,
                                       Id<ContactV10Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV10Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV10Pojo, OwnedIdentityV10Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV10Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * This is the only foreign column in this file flagged true, and mapRow reads it with
         * getLongObj. A contact ref may therefore exist without a linked contact row.
         */
        public static final Column.ForeignColumn<ContactRefV10Pojo, ContactV10Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV10Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV10Pojo> ownedIdentity = new Id<>(OwnedIdentityV10Pojo.class, ownedIdentityId);
            // Kept alongside fk_contact, so the contact identity is still available when contact
            // is null.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // The value is read boxed so that a NULL column stays distinguishable from a numeric
            // id. Switching to getLong would lose that difference.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV10Pojo> contact;
            if (contactId == null) {
                // A missing link becomes a null Id, so users of ContactRefV10Pojo.contact must
                // check for null before dereferencing it.
                contact = null;
            } else {
                contact = new Id<>(ContactV10Pojo.class, contactId);
            }

            return new ContactRefV10Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV10Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";

            try (GenericRawResults<ContactRefV10Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return ContactRefV10Pojo.mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchanged, without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // endregion

}
