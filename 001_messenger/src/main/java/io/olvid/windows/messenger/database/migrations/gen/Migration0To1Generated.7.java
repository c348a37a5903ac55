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
 * Each nested record mirrors one table at schema version 0. Its column names, column list and
 * types describe that old layout, so they must not follow later schema changes or old databases
 * stop reading.
 */
public abstract class Migration0To1Generated extends AbstractMigration {

    /**
     * One row of remote_delete_request_table. The three foreign keys stay typed Id values; the
     * rows they point to are not loaded.
     */
    protected record RemoteDeleteRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp) {

        /**
         * These names must equal the column names in the version-0 table, because every read in
         * mapRow goes through a Column built from one of them.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";

        // IDs
        public static final Column.IdColumn<RemoteDeleteRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        public static final Column.ForeignColumn<RemoteDeleteRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteDeleteRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        // SQL getters

        public static RemoteDeleteRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // The prefix is handed to every column read, so all columns of one row are read with
            // the same prefix.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The key is read as a plain long and wrapped as it is; nothing checks that the
            // referenced row exists.
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // Arguments follow the record component order. genId and timestamp are both long, so
            // swapping them still compiles, while swapping two Id values does not, since their
            // type parameters differ.
            return new RemoteDeleteRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        /**
         * Reads the whole table into one in-memory list. With no ORDER BY, the list order is
         * whatever the database returns.
         */
        public static List<RemoteDeleteRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_delete_request_table";
            // The mapper catches everything mapRow throws, including the checked SQLException, and
            // throws it again unwrapped through rethrow$. Callers of getAll therefore see the
            // original exception type, not a wrapper.
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteDeleteRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                // getResults must collect every row here, before leaving the try block closes the
                // results.
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site, so the compiler lets a checked
            // exception pass. The cast is unchecked and erased, so it never fails at run time. The
            // method never returns; the RuntimeException return type only lets callers write
            // "throw rethrow$(t)", so the lambda needs no return after it.
            throw (T) thrown;
        }
    }

    /**
     * Same columns as RemoteDeleteRequestV0Pojo, plus the body text.
     */
    protected record RemoteEditRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp,
            String body) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String BODY_NAME = "body";

        // IDs
        public static final Column.IdColumn<RemoteEditRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        public static final Column.ForeignColumn<RemoteEditRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteEditRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<RemoteEditRequestV0Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        // SQL getters

        public static RemoteEditRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Reads follow the same pattern as RemoteDeleteRequestV0Pojo; body is the only extra
            // column.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteEditRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same columns as RemoteDeleteRequestV0Pojo, plus the emoji text.
     */
    protected record RemoteReactionRequestV0Pojo(
            long genId,
            // columns
            Id<DiscussionV0Pojo> discussion,
            Id<IdentityRefV0Pojo> identityRef,
            Id<MessageRefV0Pojo> messageRef,
            long timestamp,
            String emoji) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        private static final String TIMESTAMP_NAME = "timestamp";
        private static final String EMOJI_NAME = "emoji";

        // IDs
        public static final Column.IdColumn<RemoteReactionRequestV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, DiscussionV0Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, IdentityRefV0Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);
        public static final Column.ForeignColumn<RemoteReactionRequestV0Pojo, MessageRefV0Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        // simple fields
        public static final Column.longColumn<RemoteReactionRequestV0Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
        public static final Column.ObjectColumn<RemoteReactionRequestV0Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        // SQL getters

        public static RemoteReactionRequestV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // Reads follow the same pattern as RemoteDeleteRequestV0Pojo; emoji is the only extra
            // column.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix); var discussion = new Id<>(DiscussionV0Pojo.class, discussionId);
            var identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix); var identityRef = new Id<>(IdentityRefV0Pojo.class, identityRefId);
            var messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix); var messageRef = new Id<>(MessageRefV0Pojo.class, messageRefId);
            var timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            var emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            return new RemoteReactionRequestV0Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        public static List<RemoteReactionRequestV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return RemoteReactionRequestV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of capabilities_table. Contact rows point to it through fk_capabilities.
     */
    protected record CapabilitiesV0Pojo(
            long genId,
            // columns
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        private static final String GROUPS_V2_NAME = "groups_v2";
        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";

        // IDs
        public static final Column.IdColumn<CapabilitiesV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // simple fields
        public static final Column.booleanColumn<CapabilitiesV0Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);
        public static final Column.booleanColumn<CapabilitiesV0Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);
        public static final Column.booleanColumn<CapabilitiesV0Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        // SQL getters

        public static CapabilitiesV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            // The flags are read as primitive booleans, so each record always holds true or false.
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            var groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            var oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV0Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        public static List<CapabilitiesV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return CapabilitiesV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of contact_table. The byte[] components make the record's equals and hashCode
     * compare array identity, not contents. Two records read from rows with equal identity bytes
     * are therefore not equal, and they do not match as map keys.
     */
    protected record ContactV0Pojo(
            long genId,
            // columns
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV0Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV0Pojo> identityDetails,
            ContactV0Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV0Pojo> capabilities) {

        private static final String GEN_ID_NAME = "gen_id";
        private static final String ONE_TO_ONE_NAME = "one_to_one";
        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        private static final String TRUST_LEVEL_NAME = "trust_level";
        private static final String DEVICE_COUNT_NAME = "device_count";
        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        private static final String ACTIVE_NAME = "active";
        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";

        // IDs
        public static final Column.IdColumn<ContactV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        // Foreign keys
        public static final Column.ForeignColumn<ContactV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ForeignColumn<ContactV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        public static final Column.ForeignColumn<ContactV0Pojo, CapabilitiesV0Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);

        // simple fields
        public static final Column.booleanColumn<ContactV0Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);
        public static final Column.ObjectColumn<ContactV0Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);
        public static final Column.ObjectColumn<ContactV0Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);
        public static final Column.ObjectColumn<ContactV0Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        /**
         * This column holds the enum constant's name. mapRow reads it back by name and turns it
         * into a constant with valueOf.
         */
        public static final Column.ObjectColumn<ContactV0Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);
        public static final Column.intColumn<ContactV0Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);
        public static final Column.intColumn<ContactV0Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);
        public static final Column.intColumn<ContactV0Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);
        public static final Column.ObjectColumn<ContactV0Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);
        public static final Column.booleanColumn<ContactV0Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);
        public static final Column.booleanColumn<ContactV0Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        // elements for 'newPublishedDetails'
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            /**
             * Constants are matched by name when a row is read. Renaming one makes valueOf throw
             * IllegalArgumentException for rows holding the old name. Reordering them does not
             * affect reading.
             */
            NOTHING_NEW, NEW_UNSEEN, NEW_SEEN
        }


        // SQL getters

        public static ContactV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {;
            var genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            var oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            // Both byte[] columns are read as objects into the record as returned, with no copy
            // made here.
            var bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            var ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix); var ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            var customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            var sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            var identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix); var identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            // valueOf throws NullPointerException for a null name and IllegalArgumentException for
            // a name that is not one of the three constants. Either one aborts getAll for the
            // whole table.
            var newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix); var newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            var trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            var deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            var establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            var customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            var keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            var active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            var capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix); var capabilities = new Id<>(CapabilitiesV0Pojo.class, capabilitiesId);
            // Argument order must match the fifteen components. The three int counts and the four
            // booleans can be swapped among themselves without a compile error.
            return new ContactV0Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        /**
         * Returns the contacts of every owned identity together in one list; rows are not filtered
         * by fk_owned_identity.
         */
        public static List<ContactV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (var items = migrationDelegate.queryRaw(query, result -> { try { return ContactV0Pojo.mapRow(result, ""); } catch (Throwable t) { throw rethrow$(t); } })) {
                return items.getResults();
            }
        }

        // rethrows any throwable unchecked, without wrapping it
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
