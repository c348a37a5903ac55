package io.olvid.windows.messenger.database.migrations.gen;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.database.migrations.gen.v14.ApplicationSettingV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.CapabilitiesV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactGroupJoinV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ContactV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionCustomizationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.FyleV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.GroupMemberPermissionsV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.GroupV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityDetailsV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.InvitationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.KnownCertificateV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.LocationV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedDeviceV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.OwnedIdentityV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PendingGroupMemberV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PreContactV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.PreGroupV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.StartupJobV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.AttachmentRecipientInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.InboundAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.OutboundAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.attachment.OwnedAttachmentV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.InboundMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OutboundMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OwnedMessageEphemeralInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageSequenceIntervalV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRecipientInfoV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.MessageRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OutboundMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageSequenceIntervalV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.PendingMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.SystemMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.InboundMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.OutboundMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.metadata.OwnedMessageMetadataV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageChoiceV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.pollMessage.PollMessageVoteV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.InboundMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.OutboundMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.reaction.OwnedMessageReactionV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteDeleteRequestV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteEditRequestV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.remoterequest.RemoteReactionRequestV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.sql.SQLException;
import java.util.List;

/**
 * Abstract base for the migration from schema version 13 to 14. It reads the version 13
 * pre_group_table and registers a DAO for each version 14 entity. Because it is abstract, only a
 * subclass can run it.
 */
public abstract class Migration13To14Generated extends AbstractMigration {

	// A row of pre_group_table in the version 13 schema.
	protected record PreGroupV13Pojo(
			long genId,
			Id<OwnedIdentityV13Pojo> ownedIdentity,
			byte[] bytesGroupIdentifier,
			String name,
			String description,
			String preGroupMembersNames) {

		/**
		 * These names describe pre_group_table as it stood in version 13. They must not follow
		 * later renames, because this record only reads data that existed before the migration.
		 */
		private static final String GEN_ID_NAME = "gen_id";
		public static final Column.IdColumn<PreGroupV13Pojo> GEN_ID = new Column.IdColumn<>(GEN_ID_NAME);

		private static final String FK_OWNED_IDENTITY_NAME = "fk_owned_identity";
		public static final Column.ForeignColumn<PreGroupV13Pojo, OwnedIdentityV13Pojo> FK_OWNED_IDENTITY = new Column.ForeignColumn<>(FK_OWNED_IDENTITY_NAME, false);

		private static final String BYTES_GROUP_IDENTIFIER_NAME = "bytes_group_identifier";
		public static final Column.ObjectColumn<PreGroupV13Pojo, byte[]> BYTES_GROUP_IDENTIFIER = new Column.ObjectColumn<>(BYTES_GROUP_IDENTIFIER_NAME, false);

		private static final String NAME_NAME = "name";
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> NAME = new Column.ObjectColumn<>(NAME_NAME, true);

		private static final String DESCRIPTION_NAME = "description";
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> DESCRIPTION = new Column.ObjectColumn<>(DESCRIPTION_NAME, true);

		private static final String PRE_GROUP_MEMBERS_NAMES_NAME = "pre_group_members_names";
		public static final Column.ObjectColumn<PreGroupV13Pojo, String> PRE_GROUP_MEMBERS_NAMES = new Column.ObjectColumn<>(PRE_GROUP_MEMBERS_NAMES_NAME, true);

		/**
		 * Reads one row by column name, so the names declared above must match the version 13
		 * table exactly. A mismatch only shows up when this runs during the migration.
		 */
		public static PreGroupV13Pojo mapRow(DatabaseResults databaseResults, String prefix) throws SQLException {
			long genId = AbstractTableGenerated.getLong(databaseResults, GEN_ID, prefix);
			long ownedIdentityId = AbstractTableGenerated.getLong(databaseResults, FK_OWNED_IDENTITY, prefix);
			// Only the owned identity's row id is kept, typed to the version 13 pojo. No owned
			// identity row is read or checked here, so an id with no matching row passes through
			// unchanged.
			Id<OwnedIdentityV13Pojo> ownedIdentity = new Id<>(OwnedIdentityV13Pojo.class, ownedIdentityId);
			byte[] bytesGroupIdentifier = AbstractTableGenerated.getBytesObj(databaseResults, BYTES_GROUP_IDENTIFIER, prefix);
			String name = AbstractTableGenerated.getStringObj(databaseResults, NAME, prefix);
			String description = AbstractTableGenerated.getStringObj(databaseResults, DESCRIPTION, prefix);
			String preGroupMembersNames = AbstractTableGenerated.getStringObj(databaseResults, PRE_GROUP_MEMBERS_NAMES, prefix);
			return new PreGroupV13Pojo(genId, ownedIdentity, bytesGroupIdentifier, name, description, preGroupMembersNames);
		}

		public static List<PreGroupV13Pojo> getAll(MigrationDelegate migrationDelegate) throws SQLException, Exception {
			// Reads the whole table at once, with no filter and no ORDER BY. The list order is
			// whatever the database returns, and every row is held in memory until the caller
			// drops the list.
			final String query = "SELECT * FROM pre_group_table";
			// The try-with-resources closes the raw results even if mapping a row throws.
			// getResults has already copied every row into the returned list, so nothing reads the
			// cursor after it closes. An empty table yields an empty list.
			try (GenericRawResults<PreGroupV13Pojo> items = migrationDelegate.queryRaw(query, result -> mapRow(result, ""))) {
				return items.getResults();
			}
		}
	}

	@Override
	public void registerDaos() throws SQLException {
		// Each version 14 entity gets its own DAO built on the delegate's connection source. An
		// entity missing from this list has no DAO registered for this migration.
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageChoiceV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PollMessageVoteV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV14.class) {});
		migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV14.class) {});
		// ApplicationSettingV14 and StartupJobV14 go through OlvidAbstractDao rather than
		// OlvidDao. Keep that distinction when adding or moving entries.
		migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV14.class) {});
		migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV14.class) {});
	}
}
