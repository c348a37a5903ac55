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
 * Read-only snapshots of the version 3 tables, used while migrating to version 4. Each record
 * fixes the table name, column names and reading logic as they were in version 3. Editing them to
 * match a newer schema would make them misread the old tables.
 */
public abstract class Migration3To4Generated extends AbstractMigration {
    /**
     * One row of remote_reaction_request_table. Foreign keys are kept as typed Id values rather
     * than loaded rows, so reading this table never touches the referenced tables.
     */
    protected record RemoteReactionRequestV3Pojo(
        long genId,
        Id<DiscussionV3Pojo> discussion,
        Id<IdentityRefV3Pojo> identityRef,
        Id<MessageRefV3Pojo> messageRef,
        long timestamp,
        String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, DiscussionV3Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, IdentityRefV3Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV3Pojo, MessageRefV3Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV3Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Builds one record from the current result row. The same pre value is handed to every
         * column read, so one prefix applies to the whole row.
         */
        public static RemoteReactionRequestV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            long discussion_ = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, pre);
            // The Id is typed with the target record class, so an id from one table cannot be
            // passed where an id of another table is expected.
            Id<DiscussionV3Pojo> discussion = new Id<>(DiscussionV3Pojo.class, discussion_);
            long identityRef_ = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, pre);
            Id<IdentityRefV3Pojo> identityRef = new Id<>(IdentityRefV3Pojo.class, identityRef_);
            long messageRef_ = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, pre);
            Id<MessageRefV3Pojo> messageRef = new Id<>(MessageRefV3Pojo.class, messageRef_);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, pre);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, pre);

            return new RemoteReactionRequestV3Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Loads every row of the table into one in-memory list, with no filtering or ordering, and
         * an empty table gives an empty list. The first row that fails to map stops the whole
         * call.
         */
        public static List<RemoteReactionRequestV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    // Catching Throwable also catches checked types that the lambda cannot
                    // declare. rethrow$ passes each one through as it is, not wrapped, so the
                    // caller of getAll sees the original SQLException or other failure.
                    throw rethrow$(undeclared$);
                }
            })) {
                // getResults reads all remaining rows before the try block closes the raw results.
                // The returned list therefore stays usable after the close.
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original throwable propagates unchanged
            // and this method never returns normally. The RuntimeException return type exists only
            // so callers can put throw in front of the call and the compiler treats that branch as
            // ending.
            throw (T) thrown;
        }
    }

    /**
     * One row of capabilities_table, referenced from ContactV3Pojo through fk_capabilities.
     */
    protected record CapabilitiesV3Pojo(
        long genId,
        boolean webrtcContinuousIce,
        boolean groupsV2,
        boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV3Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, pre);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, pre);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, pre);

            return new CapabilitiesV3Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        public static List<CapabilitiesV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The record's generated equals and hashCode compare the byte[] components by reference. Two
     * records whose identity or sort bytes are equal but held in separate arrays are therefore not
     * equal. Compare such components with Arrays.equals.
     */
    protected record ContactV3Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        String customDisplayName,
        byte[] sortDisplayName,
        Id<IdentityDetailsV3Pojo> identityDetails,
        UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV3Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV3Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV3Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV3Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV3Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV3Pojo, IdentityDetailsV3Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Declared with false like the other required columns, so mapRow expects a constant name
         * in every row.
         */
        public static final Column.ObjectColumn<ContactV3Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV3Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV3Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV3Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV3Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV3Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV3Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV3Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV3Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV3Pojo, CapabilitiesV3Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Rows are read back by constant name through getEnumName and valueOf. Renaming a constant
         * stops rows that hold the old name from loading, while reordering constants does not
         * affect reading.
         */
        public static enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        public static ContactV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, pre);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, pre);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, pre);
            long identityDetails_ = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, pre);
            Id<IdentityDetailsV3Pojo> identityDetails = new Id<>(IdentityDetailsV3Pojo.class, identityDetails_);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, pre);
            // valueOf throws IllegalArgumentException for a stored name that matches no constant,
            // and NullPointerException for null. Either one aborts the whole getAll, not just this
            // row.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, pre);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, pre);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, pre);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, pre);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, pre);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, pre);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, pre);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, pre);
            long capabilities_ = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, pre);
            Id<CapabilitiesV3Pojo> capabilities = new Id<>(CapabilitiesV3Pojo.class, capabilities_);

            // Arguments must follow the record component order. Several neighbours share a type,
            // such as the four ints and the three booleans, so swapping them would still compile
            // and silently misplace values.
            return new ContactV3Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Join row linking a contact to a group under one owned identity. getAll returns these rows as
     * stored, including any repeated pairs.
     */
    protected record ContactGroupJoinV3Pojo(
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        Id<ContactV3Pojo> contact,
        Id<GroupV3Pojo> group,
        long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV3Pojo, GroupV3Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV3Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            long contact_ = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, pre);
            Id<ContactV3Pojo> contact = new Id<>(ContactV3Pojo.class, contact_);
            long group_ = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, pre);
            Id<GroupV3Pojo> group = new Id<>(GroupV3Pojo.class, group_);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, pre);

            return new ContactGroupJoinV3Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Refers to a contact by its identity bytes under one owned identity. The link to a contact
     * row may be absent; see FK_CONTACT.
     */
    protected record ContactRefV3Pojo(
        long genId,
        Id<OwnedIdentityV3Pojo> ownedIdentity,
        byte[] bytesContactIdentity,
        Id<ContactV3Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV3Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV3Pojo, OwnedIdentityV3Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV3Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Unlike every other foreign key here, this one is declared with true and is read as a
         * boxed Long in mapRow. A row without a contact therefore gets a null Id instead of an Id
         * built from a number.
         */
        public static final Column.ForeignColumn<ContactRefV3Pojo, ContactV3Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV3Pojo mapRow(DatabaseResults databaseResults, String pre) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, pre);
            long ownedIdentity_ = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, pre);
            Id<OwnedIdentityV3Pojo> ownedIdentity = new Id<>(OwnedIdentityV3Pojo.class, ownedIdentity_);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, pre);
            // A plain long cannot hold SQL NULL. Reading this column with getLong would produce an
            // Id pointing at a row that may not exist.
            Long contact_optional = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, pre);
            Id<ContactV3Pojo> contact;
            if (contact_optional == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV3Pojo.class, contact_optional);
            }

            return new ContactRefV3Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV3Pojo> getAll(MigrationDelegate delegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV3Pojo> results = delegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            })) {
                return results.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
