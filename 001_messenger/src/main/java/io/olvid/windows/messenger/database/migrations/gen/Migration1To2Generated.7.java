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
 * Row records and readers for the tables this migration reads. Each nested record maps one table's
 * columns by name and can load every row of it through a MigrationDelegate.
 */
public abstract class Migration1To2Generated extends AbstractMigration {

    /**
     * One row of remote_delete_request_table. The three foreign keys are kept as raw ids, so
     * reading a row never loads or checks the rows they point to.
     */
    protected record RemoteDeleteRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp
    ) {
        /**
         * These column names must match the table as it exists before the migration runs. Renaming
         * one here makes mapRow fail on every existing row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteDeleteRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteDeleteRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteDeleteRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        public static RemoteDeleteRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            // The Id only wraps the stored number with its target type. A dangling key still maps
            // without error.
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            return new RemoteDeleteRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp);
        }

        public static List<RemoteDeleteRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // The query selects one table with no aliases. That is why mapRow is called with an
            // empty prefix and reads columns by their bare names.
            String query = "SELECT * FROM remote_delete_request_table";
            // GenericRawResults holds an open cursor, so try-with-resources closes it even when
            // mapping a row throws.
            try (GenericRawResults<RemoteDeleteRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        // The mapper lambda cannot declare the checked SQLException from mapRow.
                        // This try/catch passes it through unchanged instead of wrapping it.
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            // The explicit throw tells the compiler the lambda never completes
                            // normally here. rethrow$ always throws and never returns its
                            // RuntimeException.
                            throw rethrow$(undeclared$);
                        }
                    })) {
                // getResults reads every remaining row into a list before the cursor is closed by
                // the try block. Returning the lazy results instead would leave callers iterating
                // a closed cursor. An empty table yields an empty list.
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so nothing is checked and the original throwable
            // propagates as is. At each call site T is inferred as RuntimeException, which is what
            // lets a checked exception escape code that does not declare it.
            throw (T) thrown;
        }
    }
    /**
     * One row of remote_edit_request_table. It has the same key and timestamp layout as the delete
     * request, plus the edited body.
     */
    protected record RemoteEditRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp,
            String body
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteEditRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteEditRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteEditRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String BODY_NAME = "body";
        public static final Column.ObjectColumn<RemoteEditRequestV1Pojo, String> BODY = new Column.ObjectColumn<>(BODY_NAME, true);

        public static RemoteEditRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // body is read as an object value rather than a primitive, so a SQL NULL can come
            // through as null.
            String body = AbstractTableGenerated.getStringObj(databaseResults, BODY, prefix);
            return new RemoteEditRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp, body);
        }

        public static List<RemoteEditRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_edit_request_table";
            try (GenericRawResults<RemoteEditRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * One row of remote_reaction_request_table. It has the same key and timestamp layout as the
     * other remote requests, plus the emoji.
     */
    protected record RemoteReactionRequestV1Pojo(
            long genId,
            Id<DiscussionV1Pojo> discussion,
            Id<IdentityRefV1Pojo> identityRef,
            Id<MessageRefV1Pojo> messageRef,
            long timestamp,
            String emoji
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<RemoteReactionRequestV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String FK_DISCUSSION_NAME = "fk_discussion";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, DiscussionV1Pojo> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

        private static final String FK_IDENTITY_REF_NAME = "fk_identity_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, IdentityRefV1Pojo> FK_IDENTITY_REF = new Column.ForeignColumn<>(FK_IDENTITY_REF_NAME, false);

        private static final String FK_MESSAGE_REF_NAME = "fk_message_ref";
        public static final Column.ForeignColumn<RemoteReactionRequestV1Pojo, MessageRefV1Pojo> FK_MESSAGE_REF = new Column.ForeignColumn<>(FK_MESSAGE_REF_NAME, false);

        private static final String TIMESTAMP_NAME = "timestamp";
        public static final Column.longColumn<RemoteReactionRequestV1Pojo> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

        private static final String EMOJI_NAME = "emoji";
        public static final Column.ObjectColumn<RemoteReactionRequestV1Pojo, String> EMOJI = new Column.ObjectColumn<>(EMOJI_NAME, true);

        public static RemoteReactionRequestV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long discussionId = AbstractTableGenerated.getLong(databaseResults, FK_DISCUSSION, prefix);
            Id<DiscussionV1Pojo> discussion = new Id<>(DiscussionV1Pojo.class, discussionId);
            long identityRefId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_REF, prefix);
            Id<IdentityRefV1Pojo> identityRef = new Id<>(IdentityRefV1Pojo.class, identityRefId);
            long messageRefId = AbstractTableGenerated.getLong(databaseResults, FK_MESSAGE_REF, prefix);
            Id<MessageRefV1Pojo> messageRef = new Id<>(MessageRefV1Pojo.class, messageRefId);
            long timestamp = AbstractTableGenerated.getLong(databaseResults, TIMESTAMP, prefix);
            // emoji is read as an object value, so a SQL NULL can come through as null.
            String emoji = AbstractTableGenerated.getStringObj(databaseResults, EMOJI, prefix);
            return new RemoteReactionRequestV1Pojo(genId, discussion, identityRef, messageRef, timestamp, emoji);
        }

        public static List<RemoteReactionRequestV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM remote_reaction_request_table";
            try (GenericRawResults<RemoteReactionRequestV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * One row of capabilities_table. ContactV1Pojo points to a row here through its
     * fk_capabilities id.
     */
    protected record CapabilitiesV1Pojo(
            long genId,
            boolean webrtcContinuousIce,
            boolean groupsV2,
            boolean oneToOneContacts
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<CapabilitiesV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String WEBRTC_CONTINUOUS_ICE_NAME = "webrtc_continuous_ice";
        public static final Column.booleanColumn<CapabilitiesV1Pojo> WEBRTC_CONTINUOUS_ICE = new Column.booleanColumn<>(WEBRTC_CONTINUOUS_ICE_NAME);

        private static final String GROUPS_V2_NAME = "groups_v2";
        public static final Column.booleanColumn<CapabilitiesV1Pojo> GROUPS_V2 = new Column.booleanColumn<>(GROUPS_V2_NAME);

        private static final String ONE_TO_ONE_CONTACTS_NAME = "one_to_one_contacts";
        public static final Column.booleanColumn<CapabilitiesV1Pojo> ONE_TO_ONE_CONTACTS = new Column.booleanColumn<>(ONE_TO_ONE_CONTACTS_NAME);

        public static CapabilitiesV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The three capability flags are read as primitives, so every row yields a definite
            // true or false for each.
            boolean webrtcContinuousIce = AbstractTableGenerated.getBoolean(databaseResults, WEBRTC_CONTINUOUS_ICE, prefix);
            boolean groupsV2 = AbstractTableGenerated.getBoolean(databaseResults, GROUPS_V2, prefix);
            boolean oneToOneContacts = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE_CONTACTS, prefix);
            return new CapabilitiesV1Pojo(genId, webrtcContinuousIce, groupsV2, oneToOneContacts);
        }

        public static List<CapabilitiesV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM capabilities_table";
            try (GenericRawResults<CapabilitiesV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * One row of contact_table. The byte[] components take part in the record's generated equals
     * and hashCode by array identity, not by content. Two contacts with equal bytes therefore
     * compare unequal unless they share the same arrays.
     */
    protected record ContactV1Pojo(
            long genId,
            boolean oneToOne,
            byte[] bytesContactIdentity,
            Id<OwnedIdentityV1Pojo> ownedIdentity,
            String customDisplayName,
            byte[] sortDisplayName,
            Id<IdentityDetailsV1Pojo> identityDetails,
            ContactV1Pojo.UnpublishedDetails newPublishedDetails,
            int trustLevel,
            int deviceCount,
            int establishedChannelCount,
            String customPhotoUrl,
            boolean keycloakManaged,
            boolean active,
            Id<CapabilitiesV1Pojo> capabilities
    ) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<ContactV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

        private static final String ONE_TO_ONE_NAME = "one_to_one";
        public static final Column.booleanColumn<ContactV1Pojo> ONE_TO_ONE = new Column.booleanColumn<>(ONE_TO_ONE_NAME);

        private static final String BYTES_CONTACT_IDENTITY_NAME = "bytes_contact_identity";
        /**
         * The contact identity is kept as raw bytes exactly as stored, with no decoding at this
         * point.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, byte[]> BYTES_CONTACT_IDENTITY = new Column.ObjectColumn<>(BYTES_CONTACT_IDENTITY_NAME, false);

        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<ContactV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

        private static final String CUSTOM_DISPLAY_NAME_NAME = "custom_display_name";
        public static final Column.ObjectColumn<ContactV1Pojo, String> CUSTOM_DISPLAY_NAME = new Column.ObjectColumn<>(CUSTOM_DISPLAY_NAME_NAME, true);

        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        /**
         * sort_display_name is stored and read as bytes, not as text.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);

        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<ContactV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        private static final String NEW_PUBLISHED_DETAILS_NAME = "new_published_details";
        /**
         * The column holds the enum constant's name. See the mapping in mapRow for how it is
         * turned back into a value.
         */
        public static final Column.ObjectColumn<ContactV1Pojo, UnpublishedDetails> NEW_PUBLISHED_DETAILS = new Column.ObjectColumn<>(NEW_PUBLISHED_DETAILS_NAME, false);

        private static final String TRUST_LEVEL_NAME = "trust_level";
        public static final Column.intColumn<ContactV1Pojo> TRUST_LEVEL = new Column.intColumn<>(TRUST_LEVEL_NAME);

        private static final String DEVICE_COUNT_NAME = "device_count";
        public static final Column.intColumn<ContactV1Pojo> DEVICE_COUNT = new Column.intColumn<>(DEVICE_COUNT_NAME);

        private static final String ESTABLISHED_CHANNEL_COUNT_NAME = "established_channel_count";
        public static final Column.intColumn<ContactV1Pojo> ESTABLISHED_CHANNEL_COUNT = new Column.intColumn<>(ESTABLISHED_CHANNEL_COUNT_NAME);

        private static final String CUSTOM_PHOTO_URL_NAME = "custom_photo_url";
        public static final Column.ObjectColumn<ContactV1Pojo, String> CUSTOM_PHOTO_URL = new Column.ObjectColumn<>(CUSTOM_PHOTO_URL_NAME, true);

        private static final String KEYCLOAK_MANAGED_NAME = "keycloak_managed";
        public static final Column.booleanColumn<ContactV1Pojo> KEYCLOAK_MANAGED = new Column.booleanColumn<>(KEYCLOAK_MANAGED_NAME);

        private static final String ACTIVE_NAME = "active";
        public static final Column.booleanColumn<ContactV1Pojo> ACTIVE = new Column.booleanColumn<>(ACTIVE_NAME);

        private static final String FK_CAPABILITIES_NAME = "fk_capabilities";
        public static final Column.ForeignColumn<ContactV1Pojo, CapabilitiesV1Pojo> FK_CAPABILITIES = new Column.ForeignColumn<>(FK_CAPABILITIES_NAME, false);


        /**
         * Constants are stored and read back by name, so reordering them has no effect on stored
         * rows. Renaming or removing one makes every row holding the old name fail in mapRow.
         */
        public enum UnpublishedDetails implements IComparable<UnpublishedDetails> {
            NOTHING_NEW,
            NEW_UNSEEN,
            NEW_SEEN,
        }

        public static ContactV1Pojo mapRow(DatabaseResults databaseResults, final String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            boolean oneToOne = AbstractTableGenerated.getBoolean(databaseResults, ONE_TO_ONE, prefix);
            byte[] bytesContactIdentity = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_CONTACT_IDENTITY, prefix);
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            String customDisplayName = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_DISPLAY_NAME, prefix);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            // The stored enum name is read as a string first, so the conversion below is a plain
            // name lookup.
            String newPublishedDetailsAsString = AbstractTableGenerated.getEnumName(databaseResults, NEW_PUBLISHED_DETAILS, prefix);
            // valueOf accepts only an exact constant name. A null or unknown stored value throws
            // here, and that aborts the whole getAll, not just this row.
            UnpublishedDetails newPublishedDetails = UnpublishedDetails.valueOf(newPublishedDetailsAsString);
            // trust_level, device_count and established_channel_count are read as plain ints with
            // no range check.
            int trustLevel = AbstractTableGenerated.getInt(databaseResults, TRUST_LEVEL, prefix);
            int deviceCount = AbstractTableGenerated.getInt(databaseResults, DEVICE_COUNT, prefix);
            int establishedChannelCount = AbstractTableGenerated.getInt(databaseResults, ESTABLISHED_CHANNEL_COUNT, prefix);
            String customPhotoUrl = AbstractTableGenerated.getStringObj(databaseResults, CUSTOM_PHOTO_URL, prefix);
            boolean keycloakManaged = AbstractTableGenerated.getBoolean(databaseResults, KEYCLOAK_MANAGED, prefix);
            boolean active = AbstractTableGenerated.getBoolean(databaseResults, ACTIVE, prefix);
            // The capabilities id is wrapped like the other foreign keys. The capabilities row
            // itself is not loaded here.
            long capabilitiesId = AbstractTableGenerated.getLong(databaseResults, FK_CAPABILITIES, prefix);
            Id<CapabilitiesV1Pojo> capabilities = new Id<>(CapabilitiesV1Pojo.class, capabilitiesId);
            // The argument order must follow the record's component order exactly. Several
            // neighbours share a type (three ints, two booleans, two byte arrays), so a swap would
            // still compile and silently misplace values.
            return new ContactV1Pojo(genId, oneToOne, bytesContactIdentity, ownedIdentity, customDisplayName, sortDisplayName, identityDetails, newPublishedDetails, trustLevel, deviceCount, establishedChannelCount, customPhotoUrl, keycloakManaged, active, capabilities);
        }

        /**
         * All contacts are loaded into memory at once, and the first row that fails to map stops
         * the whole read.
         */
        public static List<ContactV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM contact_table";
            try (GenericRawResults<ContactV1Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> {
                        try {
                            return mapRow(result, "");
                        } catch (Throwable undeclared$) {
                            throw rethrow$(undeclared$);
                        }
                    })) {
                return items.getResults();
            }
        }

        // rethrows any throwable without wrapping it, bypassing checked-exception declarations
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
