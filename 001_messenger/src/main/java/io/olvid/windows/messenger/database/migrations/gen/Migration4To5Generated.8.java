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
 * Holds row records for the tables this migration reads. Each record pairs its components with the
 * column descriptors mapRow uses. The column name strings must match the table's columns, or
 * reading fails.
 */
public abstract class Migration4To5Generated extends AbstractMigration {





    /**
     * Row of contact_ref_table. contact may be null; ownedIdentity is always set.
     */
    protected record ContactRefV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            byte[] bytesContactIdentity,
            Id<ContactV4Pojo> contact
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactRefV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactRefV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactRefV4Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        /**
         * Set to true only here, and mapRow handles a null value only for this column.
         */
        public static final Column.ForeignColumn<ContactRefV4Pojo, ContactV4Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, true);


        /**
         * prefix is applied to every column read for this row, so all its columns must carry the
         * same prefix.
         */
        public static ContactRefV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(results, BYTES_CONTACT_IDENTITY, prefix);
            // fk_contact is the only foreign key here declared with true, so it is read as a boxed
            // Long. A SQL NULL becomes a null Id instead of an Id built from a primitive default.
            Long fkContact = AbstractTableGenerated.getLongObj(results, FK_CONTACT, prefix);
            Id<ContactV4Pojo> contact = fkContact == null ? null : new Id<>(ContactV4Pojo.class, fkContact);

            // Argument order must match the record components. The Id arguments differ in type
            // parameter, so mixing them up fails to compile.
            return new ContactRefV4Pojo(genId, ownedIdentity, bytesContactIdentity, contact);
        }

        /**
         * Reads every row of the table. A failure on any row propagates and no partial list is
         * returned.
         */
        public static List<ContactRefV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            // There is no ORDER BY, so the list order is whatever the database returns.
            String query = "SELECT * FROM contact_ref_table";

            // The mapper runs once per row while the raw results are open. Try-with-resources
            // closes them even when mapping throws.
            try(GenericRawResults<ContactRefV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    // rethrow$ never returns. The leading throw is there so the lambda compiles
                    // without a value after the catch.
                    throw rethrow$(throwable);
                }
            })) {
                // getResults reads every row into a list before the results are closed, so the
                // whole table is held in memory. An empty table yields an empty list.
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The unchecked cast is erased at run time, so the original throwable, checked or not,
            // is rethrown unchanged and unwrapped. Callers therefore see the same SQLException
            // that mapRow raised. This method never returns normally.
            throw (T) thrown;
        }
    }



    /**
     * Row of remote_reaction_request_table. Only emoji may be null.
     */
    protected record RemoteReactionRequestV4Pojo(
            long genId,
            Id<DiscussionV4Pojo> discussion,
            Id<IdentityRefV4Pojo> identityRef,
            Id<MessageRefV4Pojo> messageRef,
            long timestamp,
            String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, DiscussionV4Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, IdentityRefV4Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV4Pojo, MessageRefV4Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        private static final String EMOJI_NAME = "emoji";
        /**
         * Declared with true, and mapRow reads it with getStringObj, so null passes through.
         */
        public static final Column.ObjectColumn<RemoteReactionRequestV4Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);



        /**
         * Every foreign key here is read as a primitive long. Only emoji is read as an object and
         * may come back null.
         */
        public static RemoteReactionRequestV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long discussion = AbstractTableGenerated.getLong(results, FK_DISCUSSION, prefix);
            Id<DiscussionV4Pojo> discussionId = new Id<>(DiscussionV4Pojo.class, discussion);
            long identityRef = AbstractTableGenerated.getLong(results, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV4Pojo> identityRefId = new Id<>(IdentityRefV4Pojo.class, identityRef);
            long messageRef = AbstractTableGenerated.getLong(results, FK_MESSAGE_REF, prefix);
            Id<MessageRefV4Pojo> messageRefId = new Id<>(MessageRefV4Pojo.class, messageRef);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);
            String emoji = AbstractTableGenerated.getStringObj(results, EMOJI, prefix);

            return new RemoteReactionRequestV4Pojo(genId, discussionId, identityRefId, messageRefId, timestamp, emoji);
        }

        /**
         * Same reading pattern as ContactRefV4Pojo.getAll: all rows loaded, and the first failing
         * row aborts the read.
         */
        public static List<RemoteReactionRequestV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM remote_reaction_request_table";

            try(GenericRawResults<RemoteReactionRequestV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }



    /**
     * Row of capabilities_table. All three flags are read as primitive booleans.
     */
    protected record CapabilitiesV4Pojo(
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV4Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV4Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV4Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);


        public static CapabilitiesV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(results, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(results, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(results, ONE_TO_ONE_CONTACTS, prefix);


            return new CapabilitiesV4Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        /**
         * Same reading pattern as ContactRefV4Pojo.getAll: all rows loaded, and the first failing
         * row aborts the read.
         */
        public static List<CapabilitiesV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM capabilities_table";

            try(GenericRawResults<CapabilitiesV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }






    /**
     * Row of contact_table. newPublishedDetails is decoded from the stored enum name rather than
     * from an ordinal.
     */
    protected record ContactV4Pojo(
        long genId,
        boolean oneToOne,
        byte[] bytesContactIdentity,
        Id<OwnedIdentityV4Pojo> ownedIdentity,
        String customDisplayName,
        byte[] sortDisplayName,
        Id<IdentityDetailsV4Pojo> identityDetails,
        UnpublishedDetails newPublishedDetails,
        int trustLevel,
        int deviceCount,
        int establishedChannelCount,
        int preKeyCount,
        String customPhotoUrl,
        boolean keycloakManaged,
        boolean active,
        boolean recentlyOnline,
        Id<CapabilitiesV4Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV4Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        public static final Column.ObjectColumn<ContactV4Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        /**
         * Declared with true, and mapRow reads it as a possibly null string.
         */
        public static final Column.ObjectColumn<ContactV4Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<ContactV4Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV4Pojo, IdentityDetailsV4Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        public static final Column.ObjectColumn<ContactV4Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV4Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV4Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV4Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        private static final String PRE_KEY_COUNT_NAME = "pre_key_count";
        public static final Column.intColumn<ContactV4Pojo> PRE_KEY_COUNT = new Column.intColumn<>(PRE_KEY_COUNT_NAME);
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        /**
         * Declared with true, and mapRow reads it as a possibly null string.
         */
        public static final Column.ObjectColumn<ContactV4Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV4Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV4Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);
        private static final String RECENTLY_ONLINE_NAME = "recently_online";
        public static final Column.booleanColumn<ContactV4Pojo> RECENTLY_ONLINE = new Column.booleanColumn<>(RECENTLY_ONLINE_NAME);
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV4Pojo, CapabilitiesV4Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        /**
         * Rows store these values by constant name and are decoded with valueOf. Renaming a
         * constant makes existing rows unreadable.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> { NOTHING_NEW, NEW_UNSEEN, NEW_SEEN;}



        /**
         * custom_display_name and custom_photo_url are read as objects and may be null. The
         * foreign keys are read as primitive longs.
         */
        public static ContactV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(results, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(results, BYTES_CONTACT_IDENTITY, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            String customDisplayName = AbstractTableGenerated.getStringObj(results, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(results, SORT_DISPLAY_NAME, prefix);
            long fkIdentityDetails = AbstractTableGenerated.getLong(results, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV4Pojo> identityDetails = new Id<>(IdentityDetailsV4Pojo.class, fkIdentityDetails);
            String newPublishedDetailsString = AbstractTableGenerated.getEnumName(results, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf throws IllegalArgumentException if the stored name matches none of the three
            // constants, and NullPointerException if the column holds NULL. Either one aborts the
            // whole getAll, so one bad row fails the entire read.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsString);
            int trustLevel = AbstractTableGenerated.getInt(results, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(results, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(results, ESTABLISHED_CHANNEL_COUNT, prefix);
            int preKeyCount = AbstractTableGenerated.getInt(results, PRE_KEY_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(results, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(results, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(results, ACTIVE, prefix);
            boolean recentlyOnline = AbstractTableGenerated.getBoolean(results, RECENTLY_ONLINE, prefix);
            long fkCapabilities = AbstractTableGenerated.getLong(results, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV4Pojo> fkCapabilitiesId = new Id<>(CapabilitiesV4Pojo.class, fkCapabilities);

            // Argument order must follow the record components exactly. trustLevel, deviceCount,
            // establishedChannelCount and preKeyCount are all ints, and the booleans sit side by
            // side, so swapping any two of them still compiles but stores the value in the wrong
            // field.
            return new ContactV4Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails,
                newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, preKeyCount, customPhotoUrl, keycloakManaged, active,
                recentlyOnline, fkCapabilitiesId);
        }

        /**
         * Same reading pattern as ContactRefV4Pojo.getAll. A single row with an unknown
         * new_published_details name fails the whole call.
         */
        public static List<ContactV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM contact_table";

            try(GenericRawResults<ContactV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }



    /**
     * Row of contact_group_join_table. All three references are read as primitive longs, so none
     * is null in the record.
     */
    protected record ContactGroupJoinV4Pojo(
            long genId,
            Id<OwnedIdentityV4Pojo> ownedIdentity,
            Id<ContactV4Pojo> contact,
            Id<GroupV4Pojo> group,
            long timestamp
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactGroupJoinV4Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, OwnedIdentityV4Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String FK_CONTACT_NAME = "fk_contact";
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, ContactV4Pojo> FK_CONTACT = new Column.ForeignColumn<>(FK_CONTACT_NAME, false);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<ContactGroupJoinV4Pojo, GroupV4Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, false);
        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<ContactGroupJoinV4Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);


        /**
         * The contact and group keys are wrapped in Ids typed to ContactV4Pojo and GroupV4Pojo.
         * Reordering these reads would swap the keys silently, since both are longs.
         */
        public static ContactGroupJoinV4Pojo mapRow(DatabaseResults results, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(results, GEN_ID, prefix);
            long fkOwnedIdentity = AbstractTableGenerated.getLong(results, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV4Pojo> ownedIdentity = new Id<>(OwnedIdentityV4Pojo.class, fkOwnedIdentity);
            long fkContact = AbstractTableGenerated.getLong(results, FK_CONTACT, prefix);
            Id<ContactV4Pojo> fkContactId = new Id<>(ContactV4Pojo.class, fkContact);
            long fkGroup = AbstractTableGenerated.getLong(results, FK_GROUP, prefix);
            Id<GroupV4Pojo> fkGroupId = new Id<>(GroupV4Pojo.class, fkGroup);
            long timestamp = AbstractTableGenerated.getLong(results, TIMESTAMP, prefix);

            return new ContactGroupJoinV4Pojo(genId, ownedIdentity, fkContactId, fkGroupId, timestamp);
        }

        /**
         * Same reading pattern as ContactRefV4Pojo.getAll: all rows loaded, and the first failing
         * row aborts the read.
         */
        public static List<ContactGroupJoinV4Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception{
            String query = "SELECT * FROM contact_group_join_table";

            try(GenericRawResults<ContactGroupJoinV4Pojo> results = migrationDelegate.queryRaw(query, result -> {
                try {
                    return mapRow(result, "");
                } catch (Throwable throwable) {
                    throw rethrow$(throwable);
                }
            })) {
                return results.getResults();
            }
        }

        // Rethrows any throwable without having to declare it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
