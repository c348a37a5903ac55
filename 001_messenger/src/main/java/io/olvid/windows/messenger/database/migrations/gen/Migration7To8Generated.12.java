package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v8.ApplicationSettingV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.CapabilitiesV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactGroupJoinV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ContactV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionCustomizationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.FyleV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.GroupMemberPermissionsV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.GroupV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityDetailsV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.InvitationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.KnownCertificateV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.LocationV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedDeviceV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.OwnedIdentityV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PendingGroupMemberV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PreContactV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.PreGroupV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.StartupJobV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.AttachmentRecipientInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.InboundAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.OutboundAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.attachment.OwnedAttachmentV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.InboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OutboundMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality.OwnedMessageEphemeralInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageSequenceIntervalV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRecipientInfoV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.MessageRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OutboundMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageSequenceIntervalV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.PendingMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.SystemMessageV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.InboundMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.OutboundMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.metadata.OwnedMessageMetadataV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.InboundMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.OutboundMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.reaction.OwnedMessageReactionV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteDeleteRequestV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteEditRequestV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.remoterequest.RemoteReactionRequestV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Base for the 7-to-8 migration. It holds a read-only snapshot of the schema-7 pre_group_table and
 * registers a DAO for every schema-8 table class.
 */
public abstract class Migration7To8Generated extends AbstractMigration {

    /**
     * One row of pre_group_table as laid out in schema 7. The owned identity is kept only as an
     * Id, so reading a pre-group never loads the owned identity row.
     */
    protected record PreGroupV7Pojo(
            long genId,
            Id<OwnedIdentityV7Pojo> ownedIdentity,
            byte[] bytesGroupIdentifier,
            String name,
            String description,
            String preGroupMembersNames) {

        private static final String GEN_ID_NAME = "gen_id";
        public static final Column.IdColumn<PreGroupV7Pojo> GEN_ID = new Column.IdColumn<>("gen_id");
        private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
        public static final Column.ForeignColumn<PreGroupV7Pojo, OwnedIdentityV7Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>("fk_owned_identity", false);
        private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
        public static final Column.ObjectColumn<PreGroupV7Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>("bytes_group_identifier", false);
        private static final String NAME_NAME = "name";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> NAME = new Column.ObjectColumn<>("name", true);
        private static final String DESCRIPTION_NAME = "description";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> DESCRIPTION = new Column.ObjectColumn<>("description", true);
        private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
        public static final Column.ObjectColumn<PreGroupV7Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>("pre_group_members_names", true);

        /**
         * Builds one record from the current result row. The prefix is handed unchanged to every
         * column lookup, so the same mapper serves any query that names these columns with a
         * common prefix; getAll passes an empty one.
         */
        public static PreGroupV7Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
            long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
            // The foreign key is read as a plain long and wrapped in an Id typed to the schema-7
            // owned identity, not to OwnedIdentityV8. This keeps old and new row types apart while
            // both schemas are in play.
            long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
            Id<OwnedIdentityV7Pojo> ownedIdentity = new Id<>(OwnedIdentityV7Pojo.class, ownedIdentityId);
            // The group identifier, name, description and member names are read through the object
            // getters, so a stored SQL NULL is handed to the record as it comes back from those
            // getters.
            byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
            String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
            String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
            String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
            return new PreGroupV7Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
        }

        /**
         * Loads every pre_group_table row into a list in one call. Nothing is filtered and there
         * is no ORDER BY, so callers must not rely on row order. An empty table gives an empty
         * list.
         */
        public static List<PreGroupV7Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
            String query = "SELECT * FROM pre_group_table";
            // Try-with-resources closes the raw results even when mapping or getResults throws, so
            // the cursor is not left open during the rest of the migration.
            try (GenericRawResults<PreGroupV7Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
                return items.getResults();
            }
        }
    }

    /**
     * Binds one DAO per schema-8 table class to the delegate's own connection source, so reads and
     * writes through these DAOs reach the same database the migration is working on. Each one is
     * an anonymous subclass of its DAO base.
     */
    @Override
    public void registerDaos() throws SQLException {
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV8.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV8.class) {});
        // ApplicationSettingV8 and StartupJobV8 are registered through OlvidAbstractDao rather
        // than OlvidDao, unlike every other table here. Keep that base if these two lines are
        // regenerated or moved.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV8.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV8.class) {});
    }
}
