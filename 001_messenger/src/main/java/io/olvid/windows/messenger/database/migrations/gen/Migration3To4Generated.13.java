package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v4.ApplicationSettingV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.CapabilitiesV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactGroupJoinV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ContactV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionCustomizationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.FyleV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.GroupMemberPermissionsV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.GroupV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityDetailsV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.InvitationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.KnownCertificateV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.LocationV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedDeviceV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.OwnedIdentityV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PendingGroupMemberV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PreContactV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.PreGroupV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.StartupJobV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.AttachmentRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.InboundAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.OutboundAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.OwnedAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.InboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OutboundMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality.OwnedMessageEphemeralInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.InboundMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OwnedMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.PendingMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.SystemMessageV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.InboundMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.OutboundMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.metadata.OwnedMessageMetadataV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.InboundMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.OutboundMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.reaction.OwnedMessageReactionV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteDeleteRequestV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteEditRequestV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.remoterequest.RemoteReactionRequestV4;

import java.sql.SQLException;

/**
 * Wires up the DAOs for the version 4 entity classes on the migration delegate. It defines no
 * migration steps of its own and, being abstract, is only used through a subclass. Every entity
 * comes from the v4 packages, so the migration is bound to those table mappings and not to the
 * live entity classes.
 */
public abstract class Migration3To4Generated extends AbstractMigration {

	/**
	 * Creates one DAO per v4 entity and hands it to the delegate. All of them share the delegate's
	 * connection source, so they work on the same database as the migration. The calls run in
	 * order: a SQLException from any one of them ends the method with the earlier DAOs still
	 * registered and the later ones never created.
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void registerDaos() throws SQLException {
		// The trailing braces make each DAO an anonymous subclass of the named base. Dropping them
		// turns the line into a plain constructor call, which stops compiling if that base class
		// is abstract.
		migrationDelegate.registerDao(new OlvidDao<InboundAttachmentV4>(migrationDelegate.getConnectionSource(), InboundAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedAttachmentV4>(migrationDelegate.getConnectionSource(), OwnedAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundAttachmentV4>(migrationDelegate.getConnectionSource(), OutboundAttachmentV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<AttachmentRecipientInfoV4>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageEphemeralInfoV4>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageV4>(migrationDelegate.getConnectionSource(), InboundMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageV4>(migrationDelegate.getConnectionSource(), OwnedMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageV4>(migrationDelegate.getConnectionSource(), OutboundMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<SystemMessageV4>(migrationDelegate.getConnectionSource(), SystemMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<MessageRecipientInfoV4>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<MessageRefV4>(migrationDelegate.getConnectionSource(), MessageRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PendingMessageV4>(migrationDelegate.getConnectionSource(), PendingMessageV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageMetadataV4>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageMetadataV4>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageMetadataV4>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InboundMessageReactionV4>(migrationDelegate.getConnectionSource(), InboundMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OutboundMessageReactionV4>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedMessageReactionV4>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteDeleteRequestV4>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteEditRequestV4>(migrationDelegate.getConnectionSource(), RemoteEditRequestV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<RemoteReactionRequestV4>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<CapabilitiesV4>(migrationDelegate.getConnectionSource(), CapabilitiesV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactV4>(migrationDelegate.getConnectionSource(), ContactV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactGroupJoinV4>(migrationDelegate.getConnectionSource(), ContactGroupJoinV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<ContactRefV4>(migrationDelegate.getConnectionSource(), ContactRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<DiscussionV4>(migrationDelegate.getConnectionSource(), DiscussionV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<DiscussionCustomizationV4>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<FyleV4>(migrationDelegate.getConnectionSource(), FyleV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<GroupV4>(migrationDelegate.getConnectionSource(), GroupV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<GroupMemberPermissionsV4>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<IdentityDetailsV4>(migrationDelegate.getConnectionSource(), IdentityDetailsV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<IdentityRefV4>(migrationDelegate.getConnectionSource(), IdentityRefV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<InvitationV4>(migrationDelegate.getConnectionSource(), InvitationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<KnownCertificateV4>(migrationDelegate.getConnectionSource(), KnownCertificateV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<LocationV4>(migrationDelegate.getConnectionSource(), LocationV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedIdentityV4>(migrationDelegate.getConnectionSource(), OwnedIdentityV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<OwnedDeviceV4>(migrationDelegate.getConnectionSource(), OwnedDeviceV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PendingGroupMemberV4>(migrationDelegate.getConnectionSource(), PendingGroupMemberV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PreContactV4>(migrationDelegate.getConnectionSource(), PreContactV4.class) { });
		migrationDelegate.registerDao(new OlvidDao<PreGroupV4>(migrationDelegate.getConnectionSource(), PreGroupV4.class) { });
		// These two entities are registered with OlvidAbstractDao rather than OlvidDao. Code that
		// fetches their DAOs should cast to OlvidAbstractDao, not to OlvidDao as the getters below
		// do. The OlvidDao cast would only succeed if the registered instance is also an OlvidDao.
		migrationDelegate.registerDao(new OlvidAbstractDao<ApplicationSettingV4>(migrationDelegate.getConnectionSource(), ApplicationSettingV4.class) { });
		migrationDelegate.registerDao(new OlvidAbstractDao<StartupJobV4>(migrationDelegate.getConnectionSource(), StartupJobV4.class) { });
	}

	/**
	 * Releases the DAOs that registerDaos created. This list must name exactly the same entity
	 * classes. A class added only to registerDaos keeps its DAO registered after this runs. A
	 * class added only here is looked up without ever having been registered.
	 */
	@Override
	public void unregisterDaos() throws SQLException {
		// Each DAO is found again through the delegate by its entity class. Whatever instance
		// registerDaos stored for that class is the one released. If a registration step was
		// skipped or failed, this method depends on how the delegate handles a class it does not
		// know.
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV4.class));
		migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV4.class));
	}

	/**
	 * Typed accessor over the delegate's registry. Nothing is cached in this class, so the result
	 * reflects the delegate's state at the moment of the call. It is only meaningful after
	 * registerDaos has run and before unregisterDaos. The runtime cast checks only for OlvidDao.
	 * The type argument is erased, so a DAO registered for this class with a different entity type
	 * would only fail later, where its entities are used.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<InboundAttachmentV4> getInboundAttachmentDao() {
		return (OlvidDao<InboundAttachmentV4>) migrationDelegate.getDao(InboundAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedAttachmentV4> getOwnedAttachmentDao() {
		return (OlvidDao<OwnedAttachmentV4>) migrationDelegate.getDao(OwnedAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundAttachmentV4> getOutboundAttachmentDao() {
		return (OlvidDao<OutboundAttachmentV4>) migrationDelegate.getDao(OutboundAttachmentV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<AttachmentRecipientInfoV4> getAttachmentRecipientInfoDao() {
		return (OlvidDao<AttachmentRecipientInfoV4>) migrationDelegate.getDao(AttachmentRecipientInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageEphemeralInfoV4> getInboundMessageEphemeralInfoDao() {
		return (OlvidDao<InboundMessageEphemeralInfoV4>) migrationDelegate.getDao(InboundMessageEphemeralInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageEphemeralInfoV4> getOutboundMessageEphemeralInfoDao() {
		return (OlvidDao<OutboundMessageEphemeralInfoV4>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageEphemeralInfoV4> getOwnedMessageEphemeralInfoDao() {
		return (OlvidDao<OwnedMessageEphemeralInfoV4>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV4.class);
	}

	/**
	 * Inbound, owned and outbound messages each have their own entity class, so each needs its own
	 * DAO. Work that spans all three kinds has to go through all three accessors.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageV4> getInboundMessageDao() {
		return (OlvidDao<InboundMessageV4>) migrationDelegate.getDao(InboundMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageV4> getOwnedMessageDao() {
		return (OlvidDao<OwnedMessageV4>) migrationDelegate.getDao(OwnedMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageV4> getOutboundMessageDao() {
		return (OlvidDao<OutboundMessageV4>) migrationDelegate.getDao(OutboundMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<SystemMessageV4> getSystemMessageDao() {
		return (OlvidDao<SystemMessageV4>) migrationDelegate.getDao(SystemMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<MessageRecipientInfoV4> getMessageRecipientInfoDao() {
		return (OlvidDao<MessageRecipientInfoV4>) migrationDelegate.getDao(MessageRecipientInfoV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<MessageRefV4> getMessageRefDao() {
		return (OlvidDao<MessageRefV4>) migrationDelegate.getDao(MessageRefV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<PendingMessageV4> getPendingMessageDao() {
		return (OlvidDao<PendingMessageV4>) migrationDelegate.getDao(PendingMessageV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageMetadataV4> getInboundMessageMetadataDao() {
		return (OlvidDao<InboundMessageMetadataV4>) migrationDelegate.getDao(InboundMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageMetadataV4> getOutboundMessageMetadataDao() {
		return (OlvidDao<OutboundMessageMetadataV4>) migrationDelegate.getDao(OutboundMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageMetadataV4> getOwnedMessageMetadataDao() {
		return (OlvidDao<OwnedMessageMetadataV4>) migrationDelegate.getDao(OwnedMessageMetadataV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<InboundMessageReactionV4> getInboundMessageReactionDao() {
		return (OlvidDao<InboundMessageReactionV4>) migrationDelegate.getDao(InboundMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OutboundMessageReactionV4> getOutboundMessageReactionDao() {
		return (OlvidDao<OutboundMessageReactionV4>) migrationDelegate.getDao(OutboundMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<OwnedMessageReactionV4> getOwnedMessageReactionDao() {
		return (OlvidDao<OwnedMessageReactionV4>) migrationDelegate.getDao(OwnedMessageReactionV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteDeleteRequestV4> getRemoteDeleteRequestDao() {
		return (OlvidDao<RemoteDeleteRequestV4>) migrationDelegate.getDao(RemoteDeleteRequestV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteEditRequestV4> getRemoteEditRequestDao() {
		return (OlvidDao<RemoteEditRequestV4>) migrationDelegate.getDao(RemoteEditRequestV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<RemoteReactionRequestV4> getRemoteReactionRequestDao() {
		return (OlvidDao<RemoteReactionRequestV4>) migrationDelegate.getDao(RemoteReactionRequestV4.class);
	}

	/**
	 * Like every accessor here, this has a matching entry in registerDaos. An entity added to or
	 * removed from registerDaos needs the same change here, or the accessor hands back whatever
	 * the delegate returns for an unregistered class.
	 */
	@SuppressWarnings("unchecked")
	public OlvidDao<CapabilitiesV4> getCapabilitiesDao() {
		return (OlvidDao<CapabilitiesV4>) migrationDelegate.getDao(CapabilitiesV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<ContactV4> getContactDao() {
		return (OlvidDao<ContactV4>) migrationDelegate.getDao(ContactV4.class);
	}

	@SuppressWarnings("unchecked")
	public OlvidDao<ContactGroupJoinV4> getContactGroupJoinDao() {
		return (OlvidDao<ContactGroupJoinV4>) migrationDelegate.getDao(ContactGroupJoinV4.class);
	}
}
