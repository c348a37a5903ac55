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
 * Row types for the version 5 tables, one record per table. Each holds that table's column names,
 * a mapRow for one result row and a getAll that loads the whole table. The string constants must
 * match the version 5 column names exactly, or reads fail.
 */
public abstract class Migration5To6Generated extends AbstractMigration {
    /**
     * Components are filled positionally by mapRow, so their order must match the constructor call
     * there.
     */
    protected record RemoteReactionRequestV5Pojo(long genId, Id<DiscussionV5Pojo> discussion,
                                                 Id<IdentityRefV5Pojo> identityRef,
                                                 Id<MessageRefV5Pojo> messageRef,
                                                 long timestamp,
                                                 String emoji) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, DiscussionV5Pojo> FK_DISCUSSION =
                new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, IdentityRefV5Pojo> FK_IDENTITY_REF =
                new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV5Pojo, MessageRefV5Pojo> FK_MESSAGE_REF =
                new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV5Pojo> TIMESTAMP =
                new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        /**
         * Declared with true; emoji may be null in a mapped record.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV5Pojo, String> EMOJI =
                new Column.ObjectColumn<>(EMOJI_NAME, true);


        /**
         * The prefix is passed to every column read. This record's getAll passes an empty string.
         */
        public static RemoteReactionRequestV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // Foreign keys declared with false are read as primitive longs, which assumes the
            // column is never NULL. Each value is wrapped in an Id typed by the referenced version
            // 5 record.
            long discussionId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_DISCUSSION, prefix);
            Id<DiscussionV5Pojo> discussion = new Id<>(DiscussionV5Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_IDENTITY_REF, prefix);
            Id<IdentityRefV5Pojo> identityRef = new Id<>(IdentityRefV5Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.FK_MESSAGE_REF, prefix);
            Id<MessageRefV5Pojo> messageRef = new Id<>(MessageRefV5Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, RemoteReactionRequestV5Pojo.TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, RemoteReactionRequestV5Pojo.EMOJI, prefix);
            return new RemoteReactionRequestV5Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        /**
         * Loads every row of the table into memory as one list, and an empty table gives an empty
         * list. The first row that fails to map aborts the whole call with that row's exception,
         * and no partial list is returned.
         */
        public static List<RemoteReactionRequestV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            // The empty prefix fits this single-table SELECT *, whose result columns carry bare
            // names.
            try (GenericRawResults<RemoteReactionRequestV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return RemoteReactionRequestV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    // Throwing the original throwable, rather than wrapping it, means getAll's
                    // caller sees the same SQLException or error that mapRow raised.
                    throw rethrow$(e);
                }
            })) {
                // getResults reads all remaining rows before try-with-resources closes the raw
                // results, so the returned list stays usable after the close.
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast is unchecked and erased, so it never throws ClassCastException. T is
            // inferred as RuntimeException at the call site, which lets a checked SQLException
            // leave the lambda without being declared or wrapped. This method never returns
            // normally; the RuntimeException return type only lets callers write "throw
            // rethrow$(e)", so the compiler treats the catch block as terminating.
            throw (T) thrown;
        }
    }

    /**
     * The three flags are read with getBoolean as primitives, so each column is expected to hold a
     * value in every row.
     */
    protected record CapabilitiesV5Pojo(long genId, boolean webrtcContinuousIce,
                                        boolean groupsV2,
                                        boolean oneToOneContacts) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> WEBRTC_CONTINUOUS_ICE =
                new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> GROUPS_V2 =
                new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV5Pojo> ONE_TO_ONE_CONTACTS =
                new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


        public static CapabilitiesV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, CapabilitiesV5Pojo.ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV5Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Same loading rules as the other getAll methods: all rows, in one list, with the first
         * mapping failure aborting the call.
         */
        public static List<CapabilitiesV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return CapabilitiesV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Several components are byte arrays. The record's generated equals and hashCode compare
     * arrays by reference, so two instances with identical bytes are not equal and cannot be
     * matched as map keys or set members by content.
     */
    protected record ContactV5Pojo(long genId, boolean oneToOne,
                                   byte[] bytesContactIdentity,
                                   Id<OwnedIdentityV5Pojo> ownedIdentity,
                                   String customDisplayName,
                                   byte[] sortDisplayName,
                                   Id<IdentityDetailsV5Pojo> identityDetails,
                                   UnpublishedDetails newPublishedDetails,
                                   int trustLevel,
                                   int deviceCount,
                                   int establishedChannelCount,
                                   int preKeyCount,
                                   String customPhotoUrl,
                                   boolean keycloakManaged,
                                   boolean active,
                                   boolean recentlyOnline,
                                   Id<CapabilitiesV5Pojo> capabilities) {
        /**
         * Values are read back by constant name through getEnumName and valueOf. Renaming a
         * constant makes existing rows with the old name unreadable; reordering constants does not
         * affect reading.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }


        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV5Pojo> ONE_TO_ONE =
                new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV5Pojo, byte[]> BYTES_CONTACT_IDENTITY =
                new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV5Pojo, String> CUSTOM_DISPLAY_NAME =
                new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV5Pojo, byte[]> SORT_DISPLAY_NAME =
                new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV5Pojo, IdentityDetailsV5Pojo> FK_IDENTITY_DETAILS =
                new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * Declared with false, and the read path depends on that: a NULL here reaches valueOf and
         * fails the whole read.
         */
        public static final Column.ObjectColumn<ContactV5Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS =
                new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV5Pojo> TRUST_LEVEL =
                new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV5Pojo> DEVICE_COUNT =
                new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV5Pojo> ESTABLISHED_CHANNEL_COUNT =
                new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV5Pojo> PRE_KEY_COUNT =
                new Column.intColumn<>(PRE_KEY_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV5Pojo, String> CUSTOM_PHOTO_URL =
                new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV5Pojo> KEYCLOAK_MANAGED =
                new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV5Pojo> ACTIVE =
                new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV5Pojo> RECENTLY_ONLINE =
                new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV5Pojo, CapabilitiesV5Pojo> FK_CAPABILITIES =
                new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        public static ContactV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.ONE_TO_ONE, prefix);
            // Identity bytes are read as an object, and the record keeps whatever array the read
            // returns.
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, ContactV5Pojo.BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, ContactV5Pojo.CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, ContactV5Pojo.SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV5Pojo> identityDetails = new Id<>(IdentityDetailsV5Pojo.class, identityDetailsId);
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, ContactV5Pojo.NEW_PUBLISHED_DETAILS, prefix);
            // valueOf throws IllegalArgumentException for a name that is not a constant, and
            // NullPointerException if the column read gives null. Either one aborts
            // ContactV5Pojo.getAll for the whole table.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(databaseResults, ContactV5Pojo.PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, ContactV5Pojo.CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(databaseResults, ContactV5Pojo.RECENTLY_ONLINE, prefix);
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, ContactV5Pojo.FK_CAPABILITIES, prefix);
            Id<CapabilitiesV5Pojo> capabilities = new Id<>(CapabilitiesV5Pojo.class, capabilitiesId);
            // Arguments are positional and must follow the record component order exactly.
            // Adjacent int and boolean components of the same type would swap silently if
            // misordered.
            return new ContactV5Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active, recentlyOnline, capabilities);
        }

        public static List<ContactV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links a contact to a group under one owned identity. All three foreign keys are non-nullable
     * and are read as primitive longs.
     */
    protected record ContactGroupJoinV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                            Id<ContactV5Pojo> contact,
                                            Id<GroupV5Pojo> group,
                                            long timestamp) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, ContactV5Pojo> FK_CONTACT =
                new Column.ForeignColumn<>(FK_CONTACT_NAME, false);

        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV5Pojo, GroupV5Pojo> FK_GROUP =
                new Column.ForeignColumn<>(FK_GROUP_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV5Pojo> TIMESTAMP =
                new Column.longColumn<>(TIMESTAMP_NAME);


        public static ContactGroupJoinV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            long contactId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_CONTACT, prefix);
            Id<ContactV5Pojo> contact = new Id<>(ContactV5Pojo.class, contactId);
            long groupId = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.FK_GROUP, prefix);
            Id<GroupV5Pojo> group = new Id<>(GroupV5Pojo.class, groupId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, ContactGroupJoinV5Pojo.TIMESTAMP, prefix);
            return new ContactGroupJoinV5Pojo(genId, ownedIdentity, contact, group, timestamp);
        }

        public static List<ContactGroupJoinV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // Table name is fixed here; it must be the version 5 name of the table this record
            // mirrors.
            String query = "SELECT * FROM contact_group_join_table";
            try (GenericRawResults<ContactGroupJoinV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactGroupJoinV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The only record here with a nullable foreign key. Its contact component is null when the row
     * has no contact, so callers must check it before use.
     */
    protected record ContactRefV5Pojo(long genId, Id<OwnedIdentityV5Pojo> ownedIdentity,
                                      byte[] bytesContactIdentity,
                                      Id<ContactV5Pojo> contact) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV5Pojo> GEN_ID =
                new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV5Pojo, OwnedIdentityV5Pojo> FK_OWNED_IDENTITY =
                new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV5Pojo, byte[]> BYTES_CONTACT_IDENTITY =
                new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Declared with true, unlike the other foreign keys, which matches the null-tolerant read
         * in mapRow.
         */
        public static final Column.ForeignColumn<ContactRefV5Pojo, ContactV5Pojo> FK_CONTACT =
                new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


        public static ContactRefV5Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, ContactRefV5Pojo.FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV5Pojo> ownedIdentity = new Id<>(OwnedIdentityV5Pojo.class, ownedIdentityId);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, ContactRefV5Pojo.BYTES_CONTACT_IDENTITY, prefix);
            // Starts as null and stays null for rows without a contact.
            Id<ContactV5Pojo> contact = null;
            // Read as a Long object so that a NULL column comes back as null instead of being
            // forced into a primitive. The Id is only built when a value is present.
            Long contactId = AbstractTableGenerated.getLongObj(databaseResults, ContactRefV5Pojo.FK_CONTACT, prefix);
            if (contactId != null) {
                contact = new Id<>(ContactV5Pojo.class, contactId);
            }
            return new ContactRefV5Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        public static List<ContactRefV5Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_ref_table";
            try (GenericRawResults<ContactRefV5Pojo> items = migrationDelegate.queryRaw(query, resultSet -> {
                try {
                    return ContactRefV5Pojo.mapRow(resultSet, "");
                } catch (Throwable e) {
                    throw rethrow$(e);
                }
            })) {
                return items.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
