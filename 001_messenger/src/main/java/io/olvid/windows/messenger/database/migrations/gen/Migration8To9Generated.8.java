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

// Row-mapping records for the tables read by the version 8 to 9 migration.
public abstract class Migration8To9Generated extends AbstractMigration {

    /**
     * A reaction request row as stored at schema version 8. The string constants below are the
     * column names the mappers look up, so editing one changes which column is read.
     */
    protected record RemoteReactionRequestV8Pojo(long genId,
                                                 Id<DiscussionV8Pojo> discussion,
                                                 Id<IdentityRefV8Pojo> identityRef,
                                                 Id<MessageRefV8Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, DiscussionV8Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, IdentityRefV8Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV8Pojo, MessageRefV8Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Emoji is the only column of this table mapped as nullable. It is read with getStringObj
         * and may be null in the record.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV8Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        /**
         * Builds one record from the current row. The three foreign keys and the timestamp are
         * read as primitives. Each key is wrapped in an Id without checking that the referenced
         * row exists.
         */
        public static RemoteReactionRequestV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, alias);
            Id<DiscussionV8Pojo> discussion = new Id<>(DiscussionV8Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, alias);
            Id<IdentityRefV8Pojo> identityRef = new Id<>(IdentityRefV8Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, alias);
            Id<MessageRefV8Pojo> messageRef = new Id<>(MessageRefV8Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, alias);

            return new RemoteReactionRequestV8Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }


        /**
         * Reads all of remote_reaction_request_table in the version 8 layout. One row that fails
         * to map fails the whole call.
         */
        public static List<RemoteReactionRequestV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Throwing the result tells the compiler the lambda ends here. What actually
                    // propagates is mapRow's own exception, SQLException included, not a wrapper.
                    // It aborts getAll, so no partial list is ever returned.
                    throw rethrow$(thrown);
                }
            })) {
                // getResults reads every row into a list before the try block closes the raw
                // results, so the list stays usable after close. An empty table gives an empty
                // list, and the whole table is held in memory at once.
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is erased, so nothing is checked at run time and the original throwable
            // propagates unchanged. T is inferred as RuntimeException at each call site, which is
            // why no throws clause is needed there. The declared return value is never produced.
            throw (T) thrown;
        }
    }

    /**
     * A row joining an owned identity, a contact and a group at schema version 8. All three keys
     * are non-nullable. Nothing here removes duplicates, so two rows with the same triple come
     * back as two records.
     */
    protected record ContactGroupJoinV8Pojo(long genId,
                                            Id<OwnedIdentityV8Pojo> ownedIdentity,
                                            Id<ContactV8Pojo> contact,
                                            Id<GroupV8Pojo> group,
                                            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV8Pojo, GroupV8Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV8Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        /**
         * All keys are read as primitives and wrapped in Ids. No lookup confirms the owned
         * identity, contact or group rows exist.
         */
        public static ContactGroupJoinV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT, alias);
            Id<Migration8To9Generated.ContactV8Pojo> contact = new Id<>(Migration8To9Generated.ContactV8Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, FK_GROUP, alias);
            Id<Migration8To9Generated.GroupV8Pojo> group = new Id<>(Migration8To9Generated.GroupV8Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, alias);

            return new ContactGroupJoinV8Pojo(genId, ownedIdentity, contact, group, timestamp);
        }


        public static List<ContactGroupJoinV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A contact reference row at schema version 8. The record holds a byte[], and records compare
     * array fields by reference in equals and hashCode. Two rows with identical identity bytes are
     * therefore not equal, which matters for sets or map keys.
     */
    protected record ContactRefV8Pojo(long genId,
                                      Id<OwnedIdentityV8Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<ContactV8Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV8Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactRefV8Pojo, ContactV8Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);

        public static ContactRefV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, alias);
            // Fk_owned_identity is non-nullable, so ownedIdentity is never null.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, alias);
            // Fk_contact is the only nullable key in this table, so it is read boxed. A NULL
            // becomes a null contact rather than an Id, and callers must handle both cases.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, FK_CONTACT, alias);
            Id<Migration8To9Generated.ContactV8Pojo> contact;
            if (contactId == null) {
                contact = null;
            } else {
                contact = new Id<>(Migration8To9Generated.ContactV8Pojo.class, contactId);
            }

            return new ContactRefV8Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }


        public static List<ContactRefV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A capabilities row at schema version 8, holding three flags read as primitive booleans.
     */
    protected record CapabilitiesV8Pojo(long genId,
                                        boolean webrtcContinuousIce,
                                        boolean groupsV2,
                                        boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV8Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.GEN_ID, alias);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.WEBRTC_CONTINUOUS_ICE, alias);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.GROUPS_V2, alias);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.CapabilitiesV8Pojo.ONE_TO_ONE_CONTACTS, alias);

            return new CapabilitiesV8Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }


        public static List<CapabilitiesV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A contact row at schema version 8. The fields bytesContactIdentity and sortDisplayName are
     * arrays, so record equality compares them by reference, not content. CustomDisplayName and
     * customPhotoUrl are the nullable columns. Every other object field is always set by mapRow.
     */
    protected record ContactV8Pojo(long genId,
                                   boolean oneToOne,
                                   byte[] bytesContactIdentity,
                                   Id<OwnedIdentityV8Pojo> ownedIdentity,
                                   String customDisplayName,
                                   byte[] sortDisplayName,
                                   Id<IdentityDetailsV8Pojo> identityDetails,
                                   ContactV8Pojo.UnpublishedDetails newPublishedDetails,
                                   int trustLevel,
                                   int deviceCount,
                                   int establishedChannelCount,
                                   int preKeyCount,
                                   String customPhotoUrl,
                                   boolean keycloakManaged,
                                   boolean active,
                                   boolean recentlyOnline,
                                   Id<CapabilitiesV8Pojo> capabilities) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV8Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV8Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV8Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV8Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV8Pojo, IdentityDetailsV8Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV8Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV8Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV8Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV8Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV8Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV8Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV8Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV8Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV8Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV8Pojo, CapabilitiesV8Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Constants are resolved by name from new_published_details with valueOf. Renaming one
         * makes existing rows unreadable, while reordering them has no effect on reading.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN;
        }


        public static ContactV8Pojo mapRow(DatabaseResults databaseResults, String alias) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.GEN_ID, alias);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.ONE_TO_ONE, alias);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, Migration8To9Generated.ContactV8Pojo.BYTES_CONTACT_IDENTITY, alias);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_OWNED_IDENTITY, alias);
            Id<Migration8To9Generated.OwnedIdentityV8Pojo> ownedIdentity = new Id<>(Migration8To9Generated.OwnedIdentityV8Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, Migration8To9Generated.ContactV8Pojo.CUSTOM_DISPLAY_NAME, alias);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, Migration8To9Generated.ContactV8Pojo.SORT_DISPLAY_NAME, alias);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_IDENTITY_DETAILS, alias);
            Id<Migration8To9Generated.IdentityDetailsV8Pojo> identityDetails = new Id<>(Migration8To9Generated.IdentityDetailsV8Pojo.class, identityDetailsId);
            // The column holds the constant's name, not its ordinal.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, Migration8To9Generated.ContactV8Pojo.NEW_PUBLISHED_DETAILS, alias);
            // ValueOf throws IllegalArgumentException for any name not declared in
            // UnpublishedDetails, and NullPointerException if the name is null. Either one fails
            // the whole getAll call for contact_table.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            // These four counts are copied as stored with no range check, so negative or
            // out-of-range values pass through unchanged.
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.TRUST_LEVEL, alias);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.DEVICE_COUNT, alias);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.ESTABLISHED_CHANNEL_COUNT, alias);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, Migration8To9Generated.ContactV8Pojo.PRE_KEY_COUNT, alias);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, Migration8To9Generated.ContactV8Pojo.CUSTOM_PHOTO_URL, alias);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.KEYCLOAK_MANAGED, alias);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.ACTIVE, alias);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, Migration8To9Generated.ContactV8Pojo.RECENTLY_ONLINE, alias);
            // Fk_capabilities is non-nullable, so every contact record carries a capabilities Id.
            // Nothing checks that the referenced capabilities row exists.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, Migration8To9Generated.ContactV8Pojo.FK_CAPABILITIES, alias);
            Id<Migration8To9Generated.CapabilitiesV8Pojo> capabilities = new Id<>(Migration8To9Generated.CapabilitiesV8Pojo.class, capabilitiesId);

            return new ContactV8Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }


        /**
         * Reads all of contact_table in the version 8 layout. A single row with an unknown details
         * name fails the whole read.
         */
        public static List<ContactV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV8Pojo> items = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable thrown) {
                    // Passes mapRow's exception, including the one from valueOf, out of the lambda
                    // unchanged.
                    throw rethrow$(thrown);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
