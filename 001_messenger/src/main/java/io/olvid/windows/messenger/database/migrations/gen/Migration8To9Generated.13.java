package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v9.ApplicationSettingV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.CapabilitiesV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactGroupJoinV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ContactV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionCustomizationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.FyleV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.GroupMemberPermissionsV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.GroupV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityDetailsV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.IdentityRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.InvitationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.KnownCertificateV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.LocationV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedDeviceV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.OwnedIdentityV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PendingGroupMemberV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PreContactV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.PreGroupV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.StartupJobV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.AttachmentRecipientInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.InboundAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.OutboundAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.attachment.OwnedAttachmentV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.InboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OutboundMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality.OwnedMessageEphemeralInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageSequenceIntervalV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.InboundMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRecipientInfoV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRefV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OutboundMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageSequenceIntervalV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.OwnedMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.PendingMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.SystemMessageV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.InboundMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.OutboundMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.metadata.OwnedMessageMetadataV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.InboundMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.OutboundMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.reaction.OwnedMessageReactionV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteDeleteRequestV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteEditRequestV9;
import io.olvid.windows.messenger.database.migrations.gen.v9.remoterequest.RemoteReactionRequestV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Abstract: supplies only a reader for old pre-group rows and the DAO registrations for the
 * version 9 table classes. Everything else AbstractMigration requires is left to a subclass.
 */
public abstract class Migration8To9Generated extends AbstractMigration {
    /**
     * One row of pre_group_table as it exists before this migration. It is read with a raw query
     * and a hand-written row mapper because only the V9 classes get DAOs here. Record equals and
     * hashCode compare bytesGroupIdentifier by array identity, so two rows with identical
     * identifier bytes are not equal.
     */
    protected record PreGroupV8Pojo(long genId,
                                    Id<OwnedIdentityV8Pojo> ownedIdentity,
                                    byte[] bytesGroupIdentifier,
                                    String name,
                                    String description,
                                    String preGroupMembersNames) {

        /**
         * These strings are the column names looked up in the old table. They must match that
         * schema exactly, not the current one. A mismatch breaks mapRow for every row.
         */
        private static final String GEN_ID_NAME = "gen_id";
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        private static final String NAME_NAME = "name";
        private static final String DESCRIPTION_NAME = "description";
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";

        public static final Column.IdColumn<PreGroupV8Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);
        /**
         * Only the raw key of the owned identity is kept. No OwnedIdentityV8Pojo row is loaded
         * through this column.
         */
        public static final Column.ForeignColumn<PreGroupV8Pojo, OwnedIdentityV8Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);
        public static final Column.ObjectColumn<PreGroupV8Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);
        public static final Column.ObjectColumn<PreGroupV8Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

        /**
         * Loads the entire table into memory in one list. An empty table gives an empty list.
         * Exception is declared because closing the raw results may throw it.
         */
        public static List<PreGroupV8Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            // getResults reads every row before the try block closes the results, so the returned
            // list stays usable after the close.
            try (GenericRawResults<PreGroupV8Pojo> items = migrationDelegate.queryRaw(query, result -> PreGroupV8Pojo.mapRow(result, ""))) {
                return items.getResults();
            }
        }

        /**
         * Every column read here gets the same prefix, so all six columns must be selected under
         * it. getAll passes an empty prefix with a plain SELECT * on the table.
         */
        public static PreGroupV8Pojo mapRow(DatabaseResults result, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(result, GEN_ID, prefix);

            long fkOwnedIdentityId = AbstractTableGenerated.getLong(result, FK_OWNED_IDENTITY, prefix);
            // The Id carries the class token and the stored key only. A key pointing to a missing
            // owned identity is not detected at this point.
            Id<OwnedIdentityV8Pojo> ownedIdentity = new Id<>(OwnedIdentityV8Pojo.class, fkOwnedIdentityId);

            // Read through the object getter, so the identifier is returned as a byte array object
            // rather than a primitive.
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(result, BYTES_GROUP_IDENTIFIER, prefix);

            String name = AbstractTableGenerated.getStringObj(result, NAME, prefix);

            String description = AbstractTableGenerated.getStringObj(result, DESCRIPTION, prefix);

            String preGroupMembersNames = AbstractTableGenerated.getStringObj(result, PRE_GROUP_MEMBERS_NAMES, prefix);

            return new PreGroupV8Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }
    }


    /**
     * Registers one DAO per table, each bound to a V9 snapshot class rather than the current table
     * classes. This keeps the migration's view of the schema fixed at version 9 even if the live
     * tables change later. Each registration is an anonymous subclass, created by the trailing
     * braces.
     */
    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV9.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV9.class) {});
        // These two tables are registered through OlvidAbstractDao while all others use OlvidDao.
        // Keep that split when adding or reordering registrations.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV9.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV9.class) {});
    }
}
