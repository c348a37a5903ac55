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
 * Holds one nested record per table. Each record reads rows by column name and only reads; every
 * getAll loads the whole table with SELECT * and no ordering.
 */
public abstract class Migration7To8Generated extends AbstractMigration {
    /**
     * One row of remote_reaction_request_table. Its three references are plain row ids wrapped in
     * Id, and the referenced rows are not looked up or checked here.
     */
    protected record RemoteReactionRequestV7Pojo (
            long genId,
            Id<DiscussionV7Pojo> discussion,
            Id<IdentityRefV7Pojo> identityRef,
            Id<MessageRefV7Pojo> messageRef,
            long timestamp,
            String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        /**
         * The boolean passed to each column matches how mapRow reads it. False columns are read
         * with primitive getters, and the one true foreign column is read as a Long with a null
         * branch.
         */
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, DiscussionV7Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, IdentityRefV7Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV7Pojo, MessageRefV7Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Declared with true, unlike the other columns, and read with getStringObj, so emoji can
         * come back null.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV7Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * The prefix is prepended to the column names. getAll passes an empty prefix, so the bare
         * names from SELECT * are used.
         */
        public static RemoteReactionRequestV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            final Id<DiscussionV7Pojo> discussion = new Id<>(DiscussionV7Pojo.class, discussionId);
            final long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            final Id<IdentityRefV7Pojo> identityRef = new Id<>(IdentityRefV7Pojo.class, identityRefId);
            final long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            final Id<MessageRefV7Pojo> messageRef = new Id<>(MessageRefV7Pojo.class, messageRefId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            final String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);

            return new RemoteReactionRequestV7Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Returns an empty list for an empty table. A row that fails to map aborts the whole read,
         * and no partial list is returned.
         */
        public static List<RemoteReactionRequestV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM remote_reaction_request_table";

            // The results are closed by try-with-resources, so every row must be pulled into the
            // list before the block exits.
            try (GenericRawResults<RemoteReactionRequestV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Rethrows the mapping failure as it is, so a SQLException from mapRow reaches
                    // the caller unwrapped rather than inside a RuntimeException.
                    throw sneakyThrow(ex);
                }
            })) {
               // Materialises every row at once. Memory grows with the table size.
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased at runtime and never fails. T is inferred as RuntimeException at
            // the call, so checked exceptions pass without a throws clause, and the declared
            // return value is never produced.
            throw (T) thrown;
        }
    }




    /**
     * One row of capabilities_table. All three flags are read with primitive getters.
     */
    protected record CapabilitiesV7Pojo (
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV7Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            final boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            final boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);

            return new CapabilitiesV7Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        public static List<CapabilitiesV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM capabilities_table";

            try (GenericRawResults<CapabilitiesV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Same rethrow as in RemoteReactionRequestV7Pojo, so mapping errors surface
                    // unchanged.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_table. bytesContactIdentity and sortDisplayName are arrays, so this
     * record's generated equals and hashCode compare them by reference. Two rows with equal bytes
     * are not equal records, and these records should not be used as map keys or for
     * de-duplication by content.
     */
    protected record ContactV7Pojo (
            long genId,
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV7Pojo> identityDetails,
            ContactV7Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            int preKeyCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            boolean recentlyOnline,
            Id<CapabilitiesV7Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV7Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV7Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV7Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * sort_display_name is stored as bytes, not text, and is read with getBytesObj.
         */
        public static final Column.ObjectColumn<ContactV7Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV7Pojo, IdentityDetailsV7Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The enum is stored by constant name. Renaming or removing a constant makes existing rows
         * with the old name fail to map.
         */
        public static final Column.ObjectColumn<ContactV7Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV7Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV7Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV7Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV7Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV7Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV7Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV7Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV7Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV7Pojo, CapabilitiesV7Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Values match against the stored names exactly. The constant order is not what is stored.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,

        }

        public static ContactV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            final byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV7Pojo> identityDetails = new Id<>(IdentityDetailsV7Pojo.class, identityDetailsId);
            // The column is declared non-nullable, and no null branch follows.
            final String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one. Either one aborts getAll for the whole contact table.
            final UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            final int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            final int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            final int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            final int preKeyCount = AbstractTableGenerated.getInt(databaseResults, PRE_KEY_COUNT, prefix);
            final String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            final boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            final boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            final boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, RECENTLY_ONLINE, prefix);
            final long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            // This is the last column read, so it is the last argument to the canonical
            // constructor. The constructor order must stay in step with the record components.
            final Id<CapabilitiesV7Pojo> capabilities = new Id<>(CapabilitiesV7Pojo.class, capabilitiesId);

            return new ContactV7Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_table";

            try (GenericRawResults<ContactV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Same rethrow as in RemoteReactionRequestV7Pojo.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_group_join_table. All three references are non-nullable columns read with
     * getLong and wrapped in Id without checking that the target rows exist.
     */
    protected record ContactGroupJoinV7Pojo (
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            Id<ContactV7Pojo> contact,
            Id<GroupV7Pojo> group,
            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV7Pojo, GroupV7Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV7Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV7Pojo> contact = new Id<>(ContactV7Pojo.class, contactId);
            final long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            final Id<GroupV7Pojo> group = new Id<>(GroupV7Pojo.class, groupId);
            final long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);

            return new ContactGroupJoinV7Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_group_join_table";

            try (GenericRawResults<ContactGroupJoinV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Same rethrow as in RemoteReactionRequestV7Pojo.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }




    /**
     * One row of contact_ref_table. Unlike the other records, its contact reference is optional,
     * and the contact component is null when fk_contact is SQL NULL.
     */
    protected record ContactRefV7Pojo (
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV7Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV7Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * Declared non-nullable, so every reference carries identity bytes even when it has no
         * contact. The array component gives the record reference equality, as in ContactV7Pojo.
         */
        public static final Column.ObjectColumn<ContactRefV7Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * True here is why mapRow reads this column as a Long and branches on null.
         */
        public static final Column.ForeignColumn<ContactRefV7Pojo, ContactV7Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            final byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // getLongObj keeps SQL NULL distinct from 0. A primitive read would lose that
            // difference.
            final Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            final Id<ContactV7Pojo> contact;
            // A missing contact becomes a null Id rather than an Id holding some placeholder
            // number. Callers must check for null before using contact.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV7Pojo.class, contactId);
            }

            return new ContactRefV7Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM contact_ref_table";

            try (GenericRawResults<ContactRefV7Pojo> items = migrationDelegate.queryRaw(query, rawResults -> {
                try {
                    return mapRow(rawResults, "");
                } catch (Throwable ex) {
                    // Same rethrow as in RemoteReactionRequestV7Pojo.
                    throw sneakyThrow(ex);
                }
            })) {
               return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }



}
