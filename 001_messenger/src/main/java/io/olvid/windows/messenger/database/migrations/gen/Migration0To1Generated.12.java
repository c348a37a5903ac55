package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v1.ApplicationSettingV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.CapabilitiesV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactGroupJoinV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ContactV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionCustomizationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.FyleV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.GroupMemberPermissionsV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.GroupV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityDetailsV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.InvitationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.KnownCertificateV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedDeviceV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.OwnedIdentityV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PendingGroupMemberV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PreContactV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.PreGroupV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.AttachmentRecipientInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.InboundAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.OutboundAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.attachment.OwnedAttachmentV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.InboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OutboundMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality.OwnedMessageEphemeralInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.InboundMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRecipientInfoV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.MessageRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OutboundMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.PendingMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.SystemMessageV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.InboundMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.OutboundMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.metadata.OwnedMessageMetadataV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.InboundMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.OutboundMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.reaction.OwnedMessageReactionV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteDeleteRequestV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteEditRequestV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.remoterequest.RemoteReactionRequestV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Abstract base for the migration from schema version 0 to 1. The nested V0 records are fixed
 * snapshots of rows as they sit in the old tables, read with raw SQL. registerDaos then sets up
 * one DAO per V1 entity. Keep the V0 records tied to the pre-migration layout, even if the current
 * tables change.
 */
public abstract class Migration0To1Generated extends AbstractMigration {
    /**
     * One row of pending_group_member_table before migration. The components are positional, so
     * mapRow must pass them in exactly this order. The byte[] component takes part in the record's
     * equals and hashCode by reference, not by content. Two rows with equal bytes are therefore
     * not equal records.
     */
    protected record PendingGroupMemberV0Pojo(long genId,
                                              Id<GroupV0Pojo> group,
                                              Id<PreGroupV0Pojo> preGroup,
                                              Id<ContactRefV0Pojo> contactRef,
                                              Id<IdentityDetailsV0Pojo> identityDetails,
                                              byte[] sortDisplayName, boolean declined
    ){
        /**
         * These column name strings are looked up by name in the old table. Changing one to match
         * a newer schema would make mapRow fail to find the column during migration.
         */
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PendingGroupMemberV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_GROUP_NAME = "fk_group";
        /**
         * fk_group and fk_pre_group are the two foreign keys built with true. They are also the
         * only ones mapRow reads as nullable, so the flag and the getter choice must stay in step.
         */
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, GroupV0Pojo> FK_GROUP = new Column.ForeignColumn<>(FK_GROUP_NAME, true);
        private static final String FK_PRE_GROUP_NAME = "fk_pre_group";
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, PreGroupV0Pojo> FK_PRE_GROUP = new Column.ForeignColumn<>(FK_PRE_GROUP_NAME, true);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PendingGroupMemberV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);
        private static final String SORT_DISPLAY_NAME_NAME = "sort_display_name";
        public static final Column.ObjectColumn<PendingGroupMemberV0Pojo, byte[]> SORT_DISPLAY_NAME = new Column.ObjectColumn<>(SORT_DISPLAY_NAME_NAME, false);
        private static final String DECLINED_NAME = "declined";
        public static final Column.booleanColumn<PendingGroupMemberV0Pojo> DECLINED = new Column.booleanColumn<>(DECLINED_NAME);

        /**
         * Builds one V0 record from the current result row. The prefix is handed unchanged to
         * every column read, so all columns are looked up under the same prefix.
         */
        public static PendingGroupMemberV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // getLongObj keeps a SQL NULL apart from a number. A missing group stays a null
            // reference instead of being wrapped in an Id.
            Long groupId = AbstractTableGenerated.getLongObj(databaseResults, FK_GROUP, prefix);
            Id<GroupV0Pojo> group = groupId == null ? null : new Id<>(GroupV0Pojo.class, groupId);
            Long preGroupId = AbstractTableGenerated.getLongObj(databaseResults, FK_PRE_GROUP, prefix);
            Id<PreGroupV0Pojo> preGroup = preGroupId == null ? null : new Id<>(PreGroupV0Pojo.class, preGroupId);
            // Contact ref and identity details are read as primitive longs and always wrapped in
            // an Id. This record never holds a null for them.
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV0Pojo> contactRef = new Id<>(ContactRefV0Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);
            byte[] sortDisplayName = AbstractTableGenerated.getBytesObj(databaseResults, SORT_DISPLAY_NAME, prefix);
            boolean declined = AbstractTableGenerated.getBoolean(databaseResults, DECLINED, prefix);

            // Arguments follow the record's component order. Each component here has a distinct
            // type, so a reordering fails to compile rather than silently mixing columns.
            return new PendingGroupMemberV0Pojo( genId, group, preGroup, contactRef, identityDetails, sortDisplayName, declined );
        }

        /**
         * Returns every row of the old table as V0 records. There is no filter or paging, so the
         * whole table is held in memory at once. An empty table yields an empty list.
         */
        public static List<PendingGroupMemberV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "" +

                "SELECT * FROM " +
                "pending_group_member_table";

            // try-with-resources closes the raw results, and with them the underlying cursor, even
            // when mapRow throws on a bad row.
            try (GenericRawResults<PendingGroupMemberV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	// getResults drains all remaining rows into a list before the block closes the
            	// results. The returned list stays usable after the close.
            	return items.getResults();
            }
        }
    }

    /**
     * One row of pre_contact_table before migration. Both foreign keys are built with false and
     * read as primitive longs, so neither component is ever null.
     */
    protected record PreContactV0Pojo(long genId,
                                      Id<ContactRefV0Pojo> contactRef,
                                      Id<IdentityDetailsV0Pojo> identityDetails
    ){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreContactV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_CONTACT_REF_NAME = "fk_contact_ref";
        public static final Column.ForeignColumn<PreContactV0Pojo, ContactRefV0Pojo> FK_CONTACT_REF = new Column.ForeignColumn<>(FK_CONTACT_REF_NAME, false);
        private static final String FK_IDENTITY_DETAILS_NAME = "fk_identity_details";
        public static final Column.ForeignColumn<PreContactV0Pojo, IdentityDetailsV0Pojo> FK_IDENTITY_DETAILS = new Column.ForeignColumn<>(FK_IDENTITY_DETAILS_NAME, false);

        /**
         * Same mapping pattern as the pending group member: column reads go through the shared
         * prefix, and each foreign key id is wrapped in an Id typed by its V0 record.
         */
        public static PreContactV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            long contactRefId = AbstractTableGenerated.getLong(databaseResults, FK_CONTACT_REF, prefix);
            Id<ContactRefV0Pojo> contactRef = new Id<>(ContactRefV0Pojo.class, contactRefId);
            long identityDetailsId = AbstractTableGenerated.getLong(databaseResults, FK_IDENTITY_DETAILS, prefix);
            Id<IdentityDetailsV0Pojo> identityDetails = new Id<>(IdentityDetailsV0Pojo.class, identityDetailsId);

            return new PreContactV0Pojo( genId, contactRef, identityDetails );
        }

        /**
         * Loads all of pre_contact_table at once, as the other getAll methods do. The cursor is
         * closed before returning.
         */
        public static List<PreContactV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "" +

                "SELECT * FROM " +
                "pre_contact_table";

            try (GenericRawResults<PreContactV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	return items.getResults();
            }
        }
    }

    /**
     * One row of pre_group_table before migration. The record's equals compares
     * bytesGroupIdentifier by reference, so two records with the same identifier bytes are not
     * equal.
     */
    protected record PreGroupV0Pojo(long genId,
                                    Id<OwnedIdentityV0Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames
    ){
        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV0Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV0Pojo, OwnedIdentityV0Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV0Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        private static final String NAME_NAME = "name";
        /**
         * name, description and pre_group_members_names are built with true and may come back
         * null. Code consuming these records has to handle a missing value for each of them.
         */
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV0Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        public static PreGroupV0Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The owning identity is read as a primitive long, so every pre-group record carries a
            // non-null owner Id.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV0Pojo> ownedIdentity = new Id<>(OwnedIdentityV0Pojo.class, ownedIdentityId);
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV0Pojo( genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames );
        }

        /**
         * Reads the entire old pre-group table into memory. The order of the list is whatever the
         * database returns for an unordered SELECT.
         */
        public static List<PreGroupV0Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "" +

                "SELECT * FROM " +
                "pre_group_table";

            try (GenericRawResults<PreGroupV0Pojo> items = migrationDelegate.queryRaw(
                    query,
                    result -> mapRow(result, "")
            )){
            	return items.getResults();
            }
        }
    }

    /**
     * Registers one DAO per V1 entity with the migration delegate. All of them share the
     * delegate's connection source, so they work against the same database.
     */
    @Override
    public void registerDaos() throws SQLException {
        // Each DAO is created as an anonymous subclass through the trailing braces.
        migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV1>(migrationDelegate.getConnectionSource(), InboundAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV1>(migrationDelegate.getConnectionSource(), OwnedAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV1>(migrationDelegate.getConnectionSource(), OutboundAttachmentV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV1>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV1>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageV1>(migrationDelegate.getConnectionSource(), InboundMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageV1>(migrationDelegate.getConnectionSource(), OwnedMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageV1>(migrationDelegate.getConnectionSource(), OutboundMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<SystemMessageV1>(migrationDelegate.getConnectionSource(), SystemMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV1>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<MessageRefV1>(migrationDelegate.getConnectionSource(), MessageRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingMessageV1>(migrationDelegate.getConnectionSource(), PendingMessageV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV1>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV1>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV1>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV1>(migrationDelegate.getConnectionSource(), InboundMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV1>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV1>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV1>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV1>(migrationDelegate.getConnectionSource(), RemoteEditRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV1>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<CapabilitiesV1>(migrationDelegate.getConnectionSource(), CapabilitiesV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactV1>(migrationDelegate.getConnectionSource(), ContactV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV1>(migrationDelegate.getConnectionSource(), ContactGroupJoinV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<ContactRefV1>(migrationDelegate.getConnectionSource(), ContactRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionV1>(migrationDelegate.getConnectionSource(), DiscussionV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV1>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<FyleV1>(migrationDelegate.getConnectionSource(), FyleV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupV1>(migrationDelegate.getConnectionSource(), GroupV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV1>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV1>(migrationDelegate.getConnectionSource(), IdentityDetailsV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<IdentityRefV1>(migrationDelegate.getConnectionSource(), IdentityRefV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<InvitationV1>(migrationDelegate.getConnectionSource(), InvitationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<KnownCertificateV1>(migrationDelegate.getConnectionSource(), KnownCertificateV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<LocationV1>(migrationDelegate.getConnectionSource(), LocationV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV1>(migrationDelegate.getConnectionSource(), OwnedIdentityV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV1>(migrationDelegate.getConnectionSource(), OwnedDeviceV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV1>(migrationDelegate.getConnectionSource(), PendingGroupMemberV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreContactV1>(migrationDelegate.getConnectionSource(), PreContactV1.class) {});
        migrationDelegate.registerDao(new OlvidDao<PreGroupV1>(migrationDelegate.getConnectionSource(), PreGroupV1.class) {});
        // ApplicationSettingV1 is the one entity registered through OlvidAbstractDao instead of
        // OlvidDao. Switching it to match the others changes which DAO base class handles that
        // table.
        migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV1>(migrationDelegate.getConnectionSource(), ApplicationSettingV1.class) {});
    }
}
