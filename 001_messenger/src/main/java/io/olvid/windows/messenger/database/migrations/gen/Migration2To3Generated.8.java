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
 * Row types for the version 2 tables that the 2-to-3 migration reads. They only read: each record
 * maps one row and loads one full table, and nothing here writes back.
 */
public abstract class Migration2To3Generated extends AbstractMigration {

    /**
     * Mirror of a remote_reaction_request_table row. Foreign keys stay as typed Ids holding the
     * raw key, and the referenced rows are not loaded.
     */
    protected record RemoteReactionRequestV2Pojo(long genId, Id<DiscussionV2Pojo> discussion, Id<IdentityRefV2Pojo> identityRef, Id<MessageRefV2Pojo> messageRef, long timestamp, String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, DiscussionV2Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, IdentityRefV2Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV2Pojo, MessageRefV2Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * emoji is declared with the true flag and read with getStringObj, so it may be null.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV2Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Builds one record from the current result row. prefix is passed unchanged to every
         * column read.
         */
        public static RemoteReactionRequestV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The Id only pairs the target class with the key; nothing here checks that the
            // referenced row exists.
            Id<DiscussionV2Pojo> discussion = new Id<>(DiscussionV2Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV2Pojo> identityRef = new Id<>(IdentityRefV2Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV2Pojo> messageRef = new Id<>(MessageRefV2Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            return new RemoteReactionRequestV2Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Reads the whole table into one in-memory list; an empty table gives an empty list. The
         * query has no ORDER BY, so rows come back in whatever order the database returns them.
         */
        public static List<RemoteReactionRequestV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM remote_reaction_request_table";
            // try-with-resources closes the raw results even when a row fails to map, so a failed
            // step doesn't leave the cursor open.
            try (GenericRawResults<RemoteReactionRequestV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    // With an empty prefix, columns are looked up under their plain names, which
                    // fits a single-table SELECT *.
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    // T is inferred as RuntimeException here, so the lambda need not declare
                    // checked exceptions. rethrow$ never returns; its RuntimeException return type
                    // only lets this line be a throw, so the compiler sees the branch end.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults consumes the whole cursor before the resource is closed, so the
                // returned list stays usable afterwards.
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so this is a plain throw of the original
            // object. A checked SQLException leaves unwrapped, with its own stack trace.
            throw (T) thrown;
        }
    }

    /**
     * Mirror of a capabilities_table row; every flag is a primitive boolean.
     */
    protected record CapabilitiesV2Pojo(long genId, boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV2Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV2Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Same loading pattern as RemoteReactionRequestV2Pojo.getAll: a full-table read into a
         * list, with checked exceptions passed through rethrow$.
         */
        public static List<CapabilitiesV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Record equals and hashCode compare byte[] components by reference. Two rows with the same
     * identity bytes are therefore unequal as records; compare bytesContactIdentity and
     * sortDisplayName with Arrays.equals when contents matter.
     */
    protected record ContactV2Pojo(long genId, boolean oneToOne, byte[] bytesContactIdentity, Id<OwnedIdentityV2Pojo> ownedIdentity, String customDisplayName, byte[] sortDisplayName, Id<IdentityDetailsV2Pojo> identityDetails, ContactV2Pojo.UnpublishedDetails newPublishedDetails, int trustLevel, int deviceCount, int establishedChannelCount, String customPhotoUrl, boolean keycloakManaged, boolean active, Id<CapabilitiesV2Pojo> capabilities) {
        /**
         * Values are read back by constant name, not ordinal. Reordering these is harmless, but
         * renaming or removing one breaks mapRow for existing rows.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV2Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV2Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV2Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV2Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV2Pojo, IdentityDetailsV2Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The false flag marks this column as non-nullable, and the valueOf in mapRow depends on
         * that.
         */
        public static final Column.ObjectColumn<ContactV2Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV2Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV2Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV2Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV2Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV2Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV2Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV2Pojo, CapabilitiesV2Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Reads every column of one contact row. Foreign keys become Ids without lookups, and the
         * enum column goes through valueOf, which can fail.
         */
        public static ContactV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV2Pojo> identityDetails = new Id<>(IdentityDetailsV2Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf matches the stored text against the constant names exactly. A NULL or
            // unknown value throws and aborts the whole getAll, so the constants must keep the
            // names used in version 2 rows.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV2Pojo> capabilities = new Id<>(CapabilitiesV2Pojo.class, capabilitiesId);
            return new ContactV2Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        /**
         * Same loading pattern as RemoteReactionRequestV2Pojo.getAll; one unparseable
         * new_published_details value fails the whole list.
         */
        public static List<ContactV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Join row that links a contact to a group for one owned identity. All three keys are declared
     * non-nullable and are read as primitives.
     */
    protected record ContactGroupJoinV2Pojo(long genId, Id<OwnedIdentityV2Pojo> ownedIdentity, Id<ContactV2Pojo> contact, Id<GroupV2Pojo> group, long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV2Pojo, GroupV2Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV2Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static ContactGroupJoinV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, prefix);
            Id<ContactV2Pojo> contact = new Id<>(ContactV2Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, prefix);
            Id<GroupV2Pojo> group = new Id<>(GroupV2Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new ContactGroupJoinV2Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        /**
         * Same loading pattern as RemoteReactionRequestV2Pojo.getAll.
         */
        public static List<ContactGroupJoinV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * As in ContactV2Pojo, the byte[] component makes equals and hashCode compare that field by
     * reference.
     */
    protected record ContactRefV2Pojo(long genId, Id<OwnedIdentityV2Pojo> ownedIdentity, byte[] bytesContactIdentity, Id<ContactV2Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV2Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV2Pojo, OwnedIdentityV2Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV2Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * The true flag marks this key as nullable, which matches the null-aware read in mapRow.
         */
        public static final Column.ForeignColumn<ContactRefV2Pojo, ContactV2Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        /**
         * Unlike the other mappers, this one has a nullable foreign key and so handles a null
         * contact.
         */
        public static ContactRefV2Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV2Pojo> ownedIdentity = new Id<>(OwnedIdentityV2Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            // This is the only foreign key in these records declared nullable, so it is read as a
            // boxed Long. A primitive read would lose the difference between NULL and a real key.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, prefix);
            Id<ContactV2Pojo> contact;
            // A NULL key gives a null Id rather than an Id wrapping zero, so callers must check
            // contact before using it.
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(ContactV2Pojo.class, contactId);
            }
            return new ContactRefV2Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Same loading pattern as RemoteReactionRequestV2Pojo.getAll; rows with a NULL fk_contact
         * come back with contact set to null.
         */
        public static List<ContactRefV2Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception  {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV2Pojo> items = migrationDelegate.queryRaw(query, databaseResults -> {
                try {
                    return mapRow(databaseResults, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
