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
 * Base for the 13-to-14 migration. The nested records are fixed snapshots of the version 13 rows,
 * read with raw SQL, so later changes to the live table classes do not change what this migration
 * reads.
 */
public abstract class Migration13To14Generated extends AbstractMigration{


    /**
     * One contact_table row as stored at version 13. Each record component maps to one of the
     * column constants below.
     */
    protected record ContactV13Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        String customDisplayName,
        String personalNote,
        byte[] sortDisplayName,
        Id<IdentityDetailsV13Pojo> identityDetails,
        ContactV13Pojo.UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV13Pojo> capabilities
    ) {
        /**
         * These column names must match the version 13 schema exactly. Renaming one to follow a
         * newer schema makes mapRow fail on a version 13 database.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV13Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV13Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV13Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String PERSONAL_NOTE_NAME = "personal_note";
        public static final Column.ObjectColumn<ContactV13Pojo, String> PERSONAL_NOTE = new Column.ObjectColumn<>(PERSONAL_NOTE_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV13Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV13Pojo, IdentityDetailsV13Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV13Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV13Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV13Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV13Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV13Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV13Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV13Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV13Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV13Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV13Pojo, CapabilitiesV13Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * The prefix is prepended to the column names for result sets that qualify them. getAll
         * passes an empty prefix, so the bare names are used.
         */
        public static ContactV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(dbRowResult, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(dbRowResult, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            // This only wraps the raw key with its target type, which keeps keys of different
            // tables from being mixed up. The referenced row is not read here.
            final var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(dbRowResult, CUSTOM_DISPLAY_NAME, prefix);
            String personalNote = AbstractTableGenerated.getStringObj(dbRowResult, PERSONAL_NOTE, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(dbRowResult, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(dbRowResult, FK_IDENTITY_DETAILS, prefix);
            final var identityDetails = new Id<>(IdentityDetailsV13Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(dbRowResult, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf needs an exact constant name. A stored name with no matching constant throws
            // IllegalArgumentException, and a null name throws NullPointerException, so one bad
            // row aborts the whole getAll.
            final var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(dbRowResult, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(dbRowResult, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(dbRowResult, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(dbRowResult, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(dbRowResult, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(dbRowResult, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(dbRowResult, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(dbRowResult, RECENTLY_ONLINE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(dbRowResult, FK_CAPABILITIES, prefix);
            final var capabilities = new Id<>(CapabilitiesV13Pojo.class, capabilitiesId);
            return new ContactV13Pojo(
                    genId,
                    oneToOne,
                    bytesContactIdentity,
                    ownedIdentity,
                    customDisplayName,
                    personalNote,
                    sortDisplayName,
                    identityDetails,
                    newPublishedDetails,
                    trustLevel,
                    deviceCount,
                    establishedChannelCount,
                    preKeyCount,
                    customPhotoUrl,
                    keycloakManaged,
                    active,
                    recentlyOnline,
                    capabilities);
        }

        /**
         * Reads every contact row into a list. An empty table gives an empty list.
         */
        public static List<ContactV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String sql = "SELECT * FROM contact_table";
            // Each row goes through mapRow. Any throwable from it is passed through unchanged, so
            // a SQLException reaches the caller as itself and is not wrapped.
            try (GenericRawResults<ContactV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    // The helper never returns. Writing "throw" in front of it lets the compiler
                    // accept that the lambda ends here without a return value.
                    throw rethrow$(e);
                }
            })) {
                // getResults loads every row into memory before returning. The try-with-resources
                // closes the raw results even if mapping fails part way.
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown as it is.
            // The RuntimeException return type exists only so callers can write "throw
            // rethrow$(e)".
            throw (T) thrown;
        }

        /**
         * Values are stored by constant name. Renaming or removing a constant makes existing rows
         * unreadable, while reordering constants does not affect reading.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }
    }

    /**
     * One contact_group_join_table row, linking a contact and a group under an owned identity. All
     * three keys are declared non-null.
     */
    protected record ContactGroupJoinV13Pojo(
        long genId,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        Id<ContactV13Pojo> contact,
        Id<GroupV13Pojo> group,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV13Pojo, GroupV13Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        /**
         * Read as a plain long, with no unit or conversion applied here.
         */
        public static final Column.longColumn<ContactGroupJoinV13Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            final var fkOwnedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(dbRowResult, FK_CONTACT, prefix);
            final var fkContact = new Id<>(ContactV13Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(dbRowResult, FK_GROUP, prefix);
            final var fkGroup = new Id<>(GroupV13Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(dbRowResult, TIMESTAMP, prefix);
            return new ContactGroupJoinV13Pojo(
                    genId,
                    fkOwnedIdentity,
                    fkContact,
                    fkGroup,
                    timestamp);
        }

        /**
         * Reads every join row into a list, and gives an empty list for an empty table. Failures
         * propagate the same way as in ContactV13Pojo.getAll.
         */
        public static List<ContactGroupJoinV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String sql = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One contact_ref_table row. It refers to a contact by identity bytes, and the contact key may
     * be absent.
     */
    protected record ContactRefV13Pojo(
        long genId,
        Id<OwnedIdentityV13Pojo> ownedIdentity,
        byte[] bytesContactIdentity,
        Id<ContactV13Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV13Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * This is the only nullable foreign key in this file, which is why mapRow reads it as an
         * object and not as a primitive.
         */
        public static final Column.ForeignColumn<ContactRefV13Pojo, ContactV13Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV13Pojo mapRow(DatabaseResults dbRowResult, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(dbRowResult, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(dbRowResult, FK_OWNED_IDENTITY, prefix);
            final var ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity;
            bytesContactIdentity = AbstractTableGenerated.getBytesObj(dbRowResult, BYTES_CONTACT_IDENTITY, prefix);
            // A boxed Long is used so that SQL NULL stays distinguishable from a real key value.
            Long contactId;
            contactId = AbstractTableGenerated.getLongObj(dbRowResult, FK_CONTACT, prefix);
            Id<ContactV13Pojo> contact;
            // A missing key becomes a null Id, not an Id wrapping a placeholder number. Readers of
            // contact() must handle null.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV13Pojo.class, contactId);
            }
            return new ContactRefV13Pojo(
                    genId,
                    ownedIdentity,
                    bytesContactIdentity,
                    contact);
        }

        /**
         * Reads every reference row into a list, and gives an empty list for an empty table. Rows
         * whose contact is null are included.
         */
        public static List<ContactRefV13Pojo> getAll(MigrationDelegate md) throws SQLException, Exception {
            String sql = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV13Pojo> it = md.queryRaw(sql, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return it.getResults();
            }

        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
