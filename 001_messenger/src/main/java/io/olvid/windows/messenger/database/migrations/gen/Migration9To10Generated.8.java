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
 * This class holds row types for reading the tables this migration works on. Each record keeps its
 * column constants next to a mapRow that builds it from one result row and a getAll that loads the
 * whole table.
 */
public abstract class Migration9To10Generated extends AbstractMigration {

    /**
     * The discussion, identity and message references are kept as typed Ids rather than loaded
     * records. Only emoji is declared with true among these columns.
     */
    protected record RemoteReactionRequestV9Pojo(long genId,
                                                 Id<Migration9To10Generated.DiscussionV9Pojo> discussion,
                                                 Id<Migration9To10Generated.IdentityRefV9Pojo> identityRef,
                                                 Id<Migration9To10Generated.MessageRefV9Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.DiscussionV9Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.IdentityRefV9Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, Migration9To10Generated.MessageRefV9Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<Migration9To10Generated.RemoteReactionRequestV9Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        public static Migration9To10Generated.RemoteReactionRequestV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, tableAlias);
            // The raw foreign key is wrapped with its target record type, so an id of one table
            // cannot be passed where another table's id is expected.
            Id<Migration9To10Generated.DiscussionV9Pojo> discussion = new Id<>(Migration9To10Generated.DiscussionV9Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, tableAlias);
            Id<Migration9To10Generated.IdentityRefV9Pojo> identityRef = new Id<>(Migration9To10Generated.IdentityRefV9Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, tableAlias);
            Id<Migration9To10Generated.MessageRefV9Pojo> messageRef = new Id<>(Migration9To10Generated.MessageRefV9Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableAlias);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, tableAlias);

            // genId and timestamp are both long, so swapping them would compile. The Id arguments
            // are typed by their target record, so mixing those fails to compile.
            return new Migration9To10Generated.RemoteReactionRequestV9Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }


        /**
         * Loads the whole table into memory in one list. An empty table gives an empty list, and
         * any failure while mapping a row aborts the whole call.
         */
        public static List<Migration9To10Generated.RemoteReactionRequestV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    // The query selects from a single table with no alias, so an empty alias is
                    // passed.
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // queryRaw's mapper lambda cannot let SQLException escape directly, so it is
                    // passed through rethrow$ and reaches the caller of getAll as the original
                    // SQLException, not wrapped. The leading throw only tells the compiler this
                    // branch ends, because rethrow$ never returns normally.
                    throw rethrow$(e);
                }
            })) {
                // getResults reads every row into a list before the try-with-resources closes the
                // raw results. Returning the GenericRawResults itself or iterating it lazily would
                // use it after close.
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased at runtime, so the original exception object is thrown as is. At
            // the call site T is inferred as RuntimeException, which is why the lambda needs no
            // throws clause.
            throw (T) thrown;
        }
    }

    /**
     * Every column is a primitive and is read with getBoolean or getLong, so no field of this
     * record can be null.
     */
    protected record CapabilitiesV9Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2,
                                        boolean oneToOneContacts) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.CapabilitiesV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<Migration9To10Generated.CapabilitiesV9Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static Migration9To10Generated.CapabilitiesV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, tableAlias);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, tableAlias);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, tableAlias);

            // The three booleans are positional. Swapping two of them compiles, so their order
            // must match the record components.
            return new Migration9To10Generated.CapabilitiesV9Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }


        /**
         * Loads every capabilities row into a list. Failures while mapping rows surface unwrapped,
         * as in the other getAll methods.
         */
        public static List<Migration9To10Generated.CapabilitiesV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // This is the same unwrapped rethrow as in RemoteReactionRequestV9Pojo.getAll.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Two components are byte arrays, and record equals and hashCode compare array references, not
     * contents. Two rows with the same identity bytes are therefore not equal as records.
     */
    protected record ContactV9Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity,
                                   Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                   String customDisplayName, byte[] sortDisplayName,
                                   Id<Migration9To10Generated.IdentityDetailsV9Pojo> identityDetails,
                                   Migration9To10Generated.ContactV9Pojo.UnpublishedDetails newPublishedDetails,
                                   int trustLevel, int deviceCount, int establishedChannelCount, int preKeyCount,
                                   String customPhotoUrl, boolean keycloakManaged, boolean active,
                                   boolean recentlyOnline,
                                   Id<Migration9To10Generated.CapabilitiesV9Pojo> capabilities) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.IdentityDetailsV9Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The column holds the name of an UnpublishedDetails constant, read with getEnumName, not
         * an ordinal.
         */
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<Migration9To10Generated.ContactV9Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<Migration9To10Generated.ContactV9Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<Migration9To10Generated.ContactV9Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactV9Pojo, Migration9To10Generated.CapabilitiesV9Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        public static Migration9To10Generated.ContactV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, tableAlias);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, tableAlias);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, tableAlias);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, tableAlias);
            Id<Migration9To10Generated.IdentityDetailsV9Pojo> identityDetails = new Id<>(Migration9To10Generated.IdentityDetailsV9Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, tableAlias);
            // valueOf throws NullPointerException on a null name and IllegalArgumentException on a
            // name that matches no constant. A single such row makes the whole getAll fail rather
            // than skipping that contact.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, tableAlias);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, tableAlias);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, tableAlias);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, tableAlias);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, tableAlias);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, tableAlias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, tableAlias);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, tableAlias);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, tableAlias);
            Id<Migration9To10Generated.CapabilitiesV9Pojo> capabilities = new Id<>(Migration9To10Generated.CapabilitiesV9Pojo.class, capabilitiesId);

            // Arguments are positional and must follow the record component order. Swapping two of
            // the int counts, or two of the booleans, still compiles and silently stores the
            // values in the wrong fields.
            return new Migration9To10Generated.ContactV9Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity,
                    customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount,
                    establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline,
                    capabilities);
        }


        /**
         * Loads every contact row into a list. One row whose new_published_details matches no
         * constant makes the whole call throw.
         */
        public static List<Migration9To10Generated.ContactV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // This is the same unwrapped rethrow as in RemoteReactionRequestV9Pojo.getAll.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            /**
             * The column is read back by constant name through getEnumName and valueOf, so
             * renaming a constant breaks existing rows. Reordering the constants does not.
             */
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN
        }
    }

    /**
     * Each of the three Id fields is typed by its target record. Only genId and timestamp share a
     * type that the compiler cannot tell apart.
     */
    protected record ContactGroupJoinV9Pojo(long genId,
                                            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                            Id<Migration9To10Generated.ContactV9Pojo> contact,
                                            Id<Migration9To10Generated.GroupV9Pojo> group,
                                            long timestamp) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactGroupJoinV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactGroupJoinV9Pojo, Migration9To10Generated.GroupV9Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<Migration9To10Generated.ContactGroupJoinV9Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static Migration9To10Generated.ContactGroupJoinV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, tableAlias);
            Id<Migration9To10Generated.ContactV9Pojo> contact = new Id<>(Migration9To10Generated.ContactV9Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, tableAlias);
            Id<Migration9To10Generated.GroupV9Pojo> group = new Id<>(Migration9To10Generated.GroupV9Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, tableAlias);

            // genId and timestamp are both long, so their order is the one swap the compiler would
            // not catch.
            return new Migration9To10Generated.ContactGroupJoinV9Pojo(genId, ownedIdentity, contact, group, timestamp);
        }


        /**
         * Loads every contact_group_join_table row into a list. Mapping failures surface
         * unwrapped, as in the other getAll methods.
         */
        public static List<Migration9To10Generated.ContactGroupJoinV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // This is the same unwrapped rethrow as in RemoteReactionRequestV9Pojo.getAll.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * bytesContactIdentity is a byte array, so record equality and hashing compare references, not
     * the identity contents. Do not use these records as map keys to match identities.
     */
    protected record ContactRefV9Pojo(long genId, Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<Migration9To10Generated.ContactV9Pojo> contact) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<Migration9To10Generated.ContactRefV9Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<Migration9To10Generated.ContactRefV9Pojo, Migration9To10Generated.OwnedIdentityV9Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<Migration9To10Generated.ContactRefV9Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * The true flag goes together with the nullable read in mapRow below. Changing one without
         * the other either loses null handling or turns a stored key into null.
         */
        public static final Column.ForeignColumn<Migration9To10Generated.ContactRefV9Pojo, Migration9To10Generated.ContactV9Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static Migration9To10Generated.ContactRefV9Pojo mapRow(DatabaseResults databaseResults, String tableAlias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, tableAlias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, tableAlias);
            Id<Migration9To10Generated.OwnedIdentityV9Pojo> ownedIdentity = new Id<>(Migration9To10Generated.OwnedIdentityV9Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, tableAlias);
            Long contactIdObject = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, tableAlias);
            // fk_contact is the only foreign key here declared with true and read through
            // getLongObj. A row without a contact yields a null contact instead of an Id, so users
            // of this record must handle null.
            Id<Migration9To10Generated.ContactV9Pojo> contact = contactIdObject == null ? null : new Id<>(Migration9To10Generated.ContactV9Pojo.class, contactIdObject);

            return new Migration9To10Generated.ContactRefV9Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }


        /**
         * Loads every contact_ref_table row into a list. A missing contact does not fail the call
         * and gives a null contact.
         */
        public static List<Migration9To10Generated.ContactRefV9Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV9Pojo> items = migrationDelegate.queryRaw(query, r -> {
                try {
                    return mapRow(r, "");
                } catch (SQLException e) {
                    // This is the same unwrapped rethrow as in RemoteReactionRequestV9Pojo.getAll.
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows a checked exception unchanged without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
