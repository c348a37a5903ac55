package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v2.ApplicationSettingV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.CapabilitiesV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactGroupJoinV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ContactV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionCustomizationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.GroupMemberPermissionsV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.GroupV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityDetailsV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.InvitationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.KnownCertificateV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.LocationV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedDeviceV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.OwnedIdentityV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PendingGroupMemberV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PreContactV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.PreGroupV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.StartupJobV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.AttachmentRecipientInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.InboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OutboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OwnedAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.InboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OutboundMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality.OwnedMessageEphemeralInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRecipientInfoV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.MessageRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OwnedMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.PendingMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.SystemMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.InboundMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.OutboundMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.metadata.OwnedMessageMetadataV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.InboundMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.OutboundMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.reaction.OwnedMessageReactionV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteDeleteRequestV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteEditRequestV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.remoterequest.RemoteReactionRequestV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the schema 1 to 2 migration. The nested records are read-only snapshots of version 1
 * rows, loaded with raw SQL. registerDaos opens DAOs for the version 2 entity classes on the same
 * connection source.
 */
public abstract class Migration1To2Generated extends AbstractMigration {

    /**
     * One row of pending_group_member_table as it stood in version 1. The group and preGroup
     * fields may be null. contactRef and identityDetails always hold an Id.
     */
    protected record PendingGroupMemberV1Pojo(long genId, Id<GroupV1Pojo> group, Id<PreGroupV1Pojo> preGroup, Id<ContactRefV1Pojo> contactRef, Id<IdentityDetailsV1Pojo> identityDetails, byte[] sortDisplayName, boolean declined) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, GroupV1Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, PreGroupV1Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV1Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV1Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Builds one record from the current result row. prefix is passed unchanged to every
         * column reader, so all columns of one row are looked up with the same prefix.
         */
        public static PendingGroupMemberV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // FK_GROUP and FK_PRE_GROUP are declared with true and read as a nullable Long. A
            // missing key becomes a null Id rather than an Id wrapping zero.
            final Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            final Id<GroupV1Pojo> group = groupId == null ? null : new Id<>(GroupV1Pojo.class, groupId);
            final Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            final Id<PreGroupV1Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV1Pojo.class, preGroupId);
            // FK_CONTACT_REF and FK_IDENTITY_DETAILS are declared with false and read as a
            // primitive long. An Id is built without a null check.
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            // The value is read as a nullable byte array, even though the column is declared with
            // false.
            final byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            final boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);
            return new PendingGroupMemberV1Pojo(genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined);
        }

        /**
         * Reads the whole version 1 table into memory in one list, so memory use grows with the
         * row count. An empty table gives an empty list. The results are closed by
         * try-with-resources, including when mapRow fails partway through.
         */
        public static List<PendingGroupMemberV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            // SELECT * also returns any columns mapRow does not use. Only the columns declared
            // above are read.
            final String query = "SELECT * FROM pending_group_member_table";
            // The mapper lambda cannot declare SQLException. sneakyThrow lets a failure in mapRow
            // reach the caller as the original exception instead of a wrapped one.
            try (GenericRawResults<PendingGroupMemberV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                // All rows are pulled into the list here, before the try block closes the results.
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so it never fails. The original throwable is rethrown
            // unchanged. Callers infer T as an unchecked type, so no throws clause is forced on
            // the lambda. The RuntimeException return type is never produced. It exists only so
            // callers can write "throw sneakyThrow(t)", which gives the lambda a terminating
            // statement on that path.
            throw (T) thrown;
        }
    }

    /**
     * One row of pre_contact_table as it stood in version 1. Both foreign keys are declared with
     * false and read as primitive longs, so each record always holds two Ids.
     */
    protected record PreContactV1Pojo(long genId, Id<ContactRefV1Pojo> contactRef, Id<IdentityDetailsV1Pojo> identityDetails) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV1Pojo, ContactRefV1Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV1Pojo, IdentityDetailsV1Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Same per-row pattern as the pending group member mapper. The prefix goes to every column
         * reader, and the fields are built in record order.
         */
        public static PreContactV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            final long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            final Id<ContactRefV1Pojo> contactRef = new Id<>(ContactRefV1Pojo.class, contactRefId);
            final long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            final Id<IdentityDetailsV1Pojo> identityDetails = new Id<>(IdentityDetailsV1Pojo.class, identityDetailsId);
            return new PreContactV1Pojo(genId, contactRef, identityDetails);
        }

        /**
         * Loads all of pre_contact_table at once. An empty table gives an empty list. Mapping
         * failures propagate unwrapped through sneakyThrow, and the results are closed either way.
         */
        public static List<PreContactV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_contact_table";
            try (GenericRawResults<PreContactV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One row of pre_group_table as it stood in version 1. The owning identity is always present.
     * name, description and preGroupMembersNames are declared with true and read as nullable
     * strings.
     */
    protected record PreGroupV1Pojo(long genId, Id<OwnedIdentityV1Pojo> ownedIdentity, byte[] bytesGroupIdentifier, String name, String description, String preGroupMembersNames) {
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV1Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV1Pojo, OwnedIdentityV1Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV1Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV1Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        public static PreGroupV1Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            final long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // FK_OWNED_IDENTITY is declared with false and read as a primitive long, so
            // ownedIdentity always wraps an Id.
            final long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            final Id<OwnedIdentityV1Pojo> ownedIdentity = new Id<>(OwnedIdentityV1Pojo.class, ownedIdentityId);
            // The group identifier is read as a nullable byte array, even though its column is
            // declared with false.
            final byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            final String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            final String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            final String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV1Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads all of pre_group_table into memory. The rows are returned as read, in whatever
         * order the database returns them, since the query has no ORDER BY.
         */
        public static List<PreGroupV1Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            final String query = "SELECT * FROM pre_group_table";
            try (GenericRawResults<PreGroupV1Pojo> items = migrationDelegate
                    .queryRaw(query, (r) -> { try { return mapRow(r, ""); } catch (Throwable t) { throw sneakyThrow(t); }})) {
                return items.getResults();
            }
        }

        // rethrows a checked exception from inside a lambda without wrapping it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV2.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV2.class) {});
        // ApplicationSettingV2 and StartupJobV2 are the only entities registered through
        // OlvidAbstractDao instead of OlvidDao. Switching either one changes which DAO base class
        // handles that table.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV2.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV2.class) {});
    }
}
