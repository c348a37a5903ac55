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
 * The records repeat the same column and mapping pattern per table, which would otherwise be
 * flagged as duplication.
 */
@SuppressWarnings("DuplicatedCode")
public abstract class Migration14To15Generated extends AbstractMigration {

    /**
     * This record reads rows in their version 14 column layout through raw SQL only. Nothing here
     * depends on the current table classes, so later schema changes must not be applied to it. Its
     * byte[] components make equals and hashCode compare array identity, not contents. Two records
     * with equal identity bytes are therefore unequal.
     */
    protected record ContactV14Pojo(long genId,
                                    boolean oneToOne,
                                    byte[] bytesContactIdentity,
                                    Id<OwnedIdentityV14Pojo> ownedIdentity,
                                    String customDisplayName,
                                    String personalNote,
                                    byte[] sortDisplayName,
                                    Id<IdentityDetailsV14Pojo> identityDetails,
                                    UnpublishedDetails newPublishedDetails,
                                    int trustLevel,
                                    int deviceCount,
                                    int establishedChannelCount,
                                    int preKeyCount,
                                    String customPhotoUrl,
                                    boolean keycloakManaged,
                                    boolean active,
                                    boolean recentlyOnline,
                                    Id<CapabilitiesV14Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV14Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * The boolean argument marks whether the column may hold NULL. Here it is false, paired
         * with getBytesObj; the nullable String columns use true.
         */
        public static final Column.ObjectColumn<ContactV14Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV14Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<ContactV14Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV14Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV14Pojo, IdentityDetailsV14Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV14Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV14Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV14Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV14Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV14Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV14Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV14Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV14Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV14Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV14Pojo, CapabilitiesV14Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Values are read back by name through valueOf, so renaming a constant makes existing rows
         * unreadable. Adding a constant is harmless to this read.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN;
        }

        /**
         * Each column is read by name, so column order in the table does not matter. A missing
         * column fails with SQLException. Foreign keys become typed Ids without checking that the
         * referenced row exists.
         */
        public static ContactV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, tableName);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            // Id is typed with the V14 record class, so a foreign key cannot be passed where
            // another table's id is expected.
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, tableName);
            final var personalNote = AbstractTableGenerated.getStringObj(databaseResults, PERSONAL_NOTE, tableName);
            final var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tableName);
            final var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tableName);
            final var identityDetails = new Id<>(IdentityDetailsV14Pojo.class, identityDetailsId);
            final var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, tableName);
            // valueOf resolves the stored text by exact constant name. A row holding any other
            // string throws IllegalArgumentException, and a null throws NullPointerException,
            // which aborts the whole read. The column is declared non-nullable.
            final var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            final var trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, tableName);
            final var deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, tableName);
            final var establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, tableName);
            final var preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, tableName);
            final var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, tableName);
            // Booleans are read as primitives, so these columns are expected to hold no NULL.
            final var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tableName);
            final var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tableName);
            final var recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, tableName);
            final var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tableName);
            final var capabilities = new Id<>(CapabilitiesV14Pojo.class, capabilitiesId);

            return new ContactV14Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, personalNote, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        /**
         * Exception is declared as well as SQLException because closing GenericRawResults can
         * throw a checked Exception.
         */
        public static List<ContactV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM " + "contact_table";
            // The query reads one table with no join, so mapRow gets an empty table name instead
            // of a qualifier. The lambda runs once per row as getResults iterates.
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactV14Pojo.mapRow(result, ""))) {
                // getResults pulls every row into memory before try-with-resources closes the raw
                // results. Very large tables are fully loaded, and the returned list stays usable
                // after close.
                return items.getResults();
            }
        }
    }

    protected record ContactGroupJoinV14Pojo(long genId,
                                             Id<OwnedIdentityV14Pojo> ownedIdentity,
                                             Id<ContactV14Pojo> contact,
                                             Id<GroupV14Pojo> group,
                                             long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV14Pojo, GroupV14Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV14Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * All three foreign keys are read with getLong and are non-nullable, so a join row always
         * names an owned identity, a contact and a group.
         */
        public static ContactGroupJoinV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, tableName);
            final var contact = new Id<>(ContactV14Pojo.class, contactId);
            final var groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, tableName);
            final var group = new Id<>(GroupV14Pojo.class, groupId);
            // Stored as a plain long, so its unit and epoch are whatever the writer used; it is
            // not converted here.
            final var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableName);

            return new ContactGroupJoinV14Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM " + "contact_group_join_table";
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactGroupJoinV14Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Unlike the join table, a ref row keeps the contact identity bytes alongside an optional
     * fk_contact. The bytes remain available even when no contact row is linked.
     */
    protected record ContactRefV14Pojo(long genId,
                                       Id<OwnedIdentityV14Pojo> ownedIdentity,
                                       byte[] bytesContactIdentity,
                                       Id<ContactV14Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV14Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV14Pojo, OwnedIdentityV14Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV14Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactRefV14Pojo, ContactV14Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV14Pojo mapRow(DatabaseResults databaseResults, String tableName) throws SQLException {
            final var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableName);
            final var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableName);
            final var ownedIdentity = new Id<>(OwnedIdentityV14Pojo.class, ownedIdentityId);
            final var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableName);
            // getLongObj, not getLong, because a primitive read could not tell NULL apart from a
            // stored value.
            final var contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, tableName);
            // This is the only foreign key in these records declared nullable. It is read as a
            // boxed Long, and SQL NULL becomes a null Id rather than an Id wrapping 0. Callers of
            // contact() must handle null.
            final var contact = contactId == null ? null : new Id<>(ContactV14Pojo.class, contactId);

            return new ContactRefV14Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV14Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final var query = "SELECT * FROM " + "contact_ref_table";
            try (final var items = migrationDelegate.queryRaw(query, (result) -> ContactRefV14Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

}
