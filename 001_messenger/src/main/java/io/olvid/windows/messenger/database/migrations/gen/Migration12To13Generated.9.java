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
 * Holds the version-12 row types used by the 12 to 13 migration. The records are protected, so
 * they are reachable only from subclasses and this package.
 */
public abstract class Migration12To13Generated extends AbstractMigration {
    /**
     * Row type for contact_table at schema version 12. Record equals and hashCode compare the
     * byte[] components by reference, so two instances holding identical identity bytes are not
     * equal. Arrays.equals is needed to match contacts by identity.
     */
    protected record ContactV12Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV12Pojo> ownedIdentity,
                                    String customDisplayName, String personalNote, byte[] sortDisplayName, Id<IdentityDetailsV12Pojo> identityDetails,
                                    ContactV12Pojo.UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount,
                                    String customPhotoUrl, boolean keycloakManaged, boolean active, boolean recentlyOnline,
                                    Id<CapabilitiesV12Pojo> capabilities) {
        /**
         * The constant names are read back from the stored text in mapRow, so renaming a constant
         * makes existing rows unreadable.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }

        /**
         * These column name strings must match the version-12 table exactly, because mapRow looks
         * each value up through these Column objects.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV12Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV12Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV12Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<ContactV12Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV12Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV12Pojo, IdentityDetailsV12Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV12Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV12Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV12Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV12Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV12Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV12Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV12Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV12Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV12Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV12Pojo, CapabilitiesV12Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * The prefix is passed to every column read. getAll passes an empty prefix because its
         * query is an unqualified SELECT * on one table.
         */
        public static ContactV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // Read as a primitive long, unlike fk_contact in ContactRefV12Pojo, so this mapping
            // expects every row to have an owned identity.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            String personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV12Pojo> identityDetails = new Id<>(IdentityDetailsV12Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf matches the stored text against the constant names exactly. A value with no
            // matching constant throws IllegalArgumentException, a null name throws
            // NullPointerException, and either aborts the whole getAll.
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
            Id<CapabilitiesV12Pojo> capabilities = new Id<>(CapabilitiesV12Pojo.class, capabilitiesId);
            return new ContactV12Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * returns every column of the table. mapRow reads them through the named
            // Column objects above rather than by the order of the record components.
            final String query = "SELECT * FROM contact_table";
            // Try-with-resources closes the raw results even when a row mapping throws partway
            // through.
            try (final GenericRawResults<ContactV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            // Catching Throwable here does not swallow anything: every failure
                            // from mapRow, including an unknown enum name, propagates unchanged
                            // out of the row callback.
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                // getResults drains every row into a list before try-with-resources closes the raw
                // results. The whole table is loaded into memory at once, and an empty table gives
                // an empty list.
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // Never returns normally. The RuntimeException return type exists only so callers can
            // write "throw rethrow$(...)" and satisfy definite-return analysis.
            throw (T) thrown;
        }
    }

    /**
     * Row type for contact_group_join_table at version 12, linking a contact to a group under one
     * owned identity. All three foreign keys are read as primitives.
     */
    protected record ContactGroupJoinV12Pojo(long genId, Id<OwnedIdentityV12Pojo> ownedIdentity, Id<ContactV12Pojo> contact, Id<GroupV12Pojo> group, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV12Pojo, GroupV12Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV12Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV12Pojo> contact = new Id<>(ContactV12Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV12Pojo> group = new Id<>(GroupV12Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new ContactGroupJoinV12Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (final GenericRawResults<ContactGroupJoinV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Row type for contact_ref_table at version 12. It carries the contact identity bytes
     * alongside an optional link to a contact row. Because of the byte[] component, record
     * equality is by array reference.
     */
    protected record ContactRefV12Pojo(long genId, Id<OwnedIdentityV12Pojo> ownedIdentity, byte[] bytesContactIdentity, Id<ContactV12Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV12Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV12Pojo, OwnedIdentityV12Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV12Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * This true flag pairs with the getLongObj read in mapRow. Changing one without the other
         * changes how a missing contact is mapped.
         */
        public static final Column.ForeignColumn<ContactRefV12Pojo, ContactV12Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV12Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV12Pojo> ownedIdentity = new Id<>(OwnedIdentityV12Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // fk_contact is the one foreign key here declared with true and read as a boxed Long.
            // A NULL column becomes a null Id rather than an Id wrapping some placeholder number,
            // so consumers must null-check contact.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV12Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV12Pojo.class, contactId);
            }
            return new ContactRefV12Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV12Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (final GenericRawResults<ContactRefV12Pojo> items = migrationDelegate.queryRaw(query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    }
            )) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
