package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v12.ApplicationSettingV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.CapabilitiesV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactGroupJoinV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionCustomizationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.FyleV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupMemberPermissionsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.GroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityDetailsV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.InvitationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.KnownCertificateV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.LocationV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedDeviceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.OwnedIdentityV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PendingGroupMemberV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreContactV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.PreGroupV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.StartupJobV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.AttachmentRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.InboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OutboundAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.attachment.OwnedAttachmentV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.InboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OutboundMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality.OwnedMessageEphemeralInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRecipientInfoV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.MessageRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageSequenceIntervalV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.PendingMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.SystemMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.InboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OutboundMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.metadata.OwnedMessageMetadataV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageChoiceV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.pollMessage.PollMessageVoteV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.InboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OutboundMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.reaction.OwnedMessageReactionV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteDeleteRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteEditRequestV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.remoterequest.RemoteReactionRequestV12;

import java.sql.SQLException;

/**
 * Schema step from version 11 to 12. It holds no state of its own: every DAO it exposes comes from
 * the inherited migrationDelegate, looked up by the V12 entity class on each call rather than
 * cached. Being abstract, it is used only through a subclass. Once unregisterDaos has run, the
 * getters no longer have registered DAOs to return.
 */
public abstract class Migration11To12Generated extends AbstractMigration {

    /**
     * Releases every V12 DAO held by the delegate, one call per entity. This list and the getters
     * below cover the same 49 entities, one getter each, and the two must stay in step. An entity
     * given a getter but left out here is still registered after this method returns. Entries are
     * released in the order written, with the attachment and message-related DAOs first and the
     * application settings and startup jobs last.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // There is no try/catch here. If any lookup or unregister throws SQLException, the method
        // stops at that entry: every DAO above it has already been released and every DAO below it
        // is still registered. A caller that retries after a failure therefore starts from a
        // delegate in which only the earlier entries are gone. Each DAO is fetched by its entity
        // class and the instance itself is handed to unregisterDao.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageChoiceV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PollMessageVoteV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV12.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV12.class));
    }

    /**
     * The cast narrows the delegate's result to OlvidDao so callers get its full API. Java checks
     * only the raw OlvidDao type at run time. If the DAO stored for this class is not an OlvidDao,
     * the ClassCastException is thrown here in the getter. The type argument is never checked, so
     * it is correct only as long as the delegate keeps, under each entity class, a DAO for that
     * same entity. The same holds for every cast getter down to getPreGroupDao.
     */
    public OlvidDao<InboundAttachmentV12> getInboundAttachmentDao() {
        return (OlvidDao<InboundAttachmentV12>) migrationDelegate.getDao(InboundAttachmentV12.class);
    }

    public OlvidDao<OwnedAttachmentV12> getOwnedAttachmentDao() {
        return (OlvidDao<OwnedAttachmentV12>) migrationDelegate.getDao(OwnedAttachmentV12.class);
    }

    public OlvidDao<OutboundAttachmentV12> getOutboundAttachmentDao() {
        return (OlvidDao<OutboundAttachmentV12>) migrationDelegate.getDao(OutboundAttachmentV12.class);
    }

    public OlvidDao<AttachmentRecipientInfoV12> getAttachmentRecipientInfoDao() {
        return (OlvidDao<AttachmentRecipientInfoV12>) migrationDelegate.getDao(AttachmentRecipientInfoV12.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV12> getInboundMessageEphemeralInfoDao() {
        return (OlvidDao<InboundMessageEphemeralInfoV12>) migrationDelegate.getDao(InboundMessageEphemeralInfoV12.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV12> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao<OutboundMessageEphemeralInfoV12>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV12.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV12> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao<OwnedMessageEphemeralInfoV12>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV12.class);
    }

    public OlvidDao<InboundMessageV12> getInboundMessageDao() {
        return (OlvidDao<InboundMessageV12>) migrationDelegate.getDao(InboundMessageV12.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV12> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao<InboundMessageSequenceIntervalV12>) migrationDelegate.getDao(InboundMessageSequenceIntervalV12.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV12> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao<OwnedMessageSequenceIntervalV12>) migrationDelegate.getDao(OwnedMessageSequenceIntervalV12.class);
    }

    public OlvidDao<OwnedMessageV12> getOwnedMessageDao() {
        return (OlvidDao<OwnedMessageV12>) migrationDelegate.getDao(OwnedMessageV12.class);
    }

    public OlvidDao<OutboundMessageV12> getOutboundMessageDao() {
        return (OlvidDao<OutboundMessageV12>) migrationDelegate.getDao(OutboundMessageV12.class);
    }

    public OlvidDao<SystemMessageV12> getSystemMessageDao() {
        return (OlvidDao<SystemMessageV12>) migrationDelegate.getDao(SystemMessageV12.class);
    }

    public OlvidDao<MessageRecipientInfoV12> getMessageRecipientInfoDao() {
        return (OlvidDao<MessageRecipientInfoV12>) migrationDelegate.getDao(MessageRecipientInfoV12.class);
    }

    public OlvidDao<MessageRefV12> getMessageRefDao() {
        return (OlvidDao<MessageRefV12>) migrationDelegate.getDao(MessageRefV12.class);
    }

    public OlvidDao<PendingMessageV12> getPendingMessageDao() {
        return (OlvidDao<PendingMessageV12>) migrationDelegate.getDao(PendingMessageV12.class);
    }

    public OlvidDao<PollMessageV12> getPollMessageDao() {
        return (OlvidDao<PollMessageV12>) migrationDelegate.getDao(PollMessageV12.class);
    }

    public OlvidDao<PollMessageChoiceV12> getPollMessageChoiceDao() {
        return (OlvidDao<PollMessageChoiceV12>) migrationDelegate.getDao(PollMessageChoiceV12.class);
    }

    public OlvidDao<PollMessageVoteV12> getPollMessageVoteDao() {
        return (OlvidDao<PollMessageVoteV12>) migrationDelegate.getDao(PollMessageVoteV12.class);
    }

    public OlvidDao<InboundMessageMetadataV12> getInboundMessageMetadataDao() {
        return (OlvidDao<InboundMessageMetadataV12>) migrationDelegate.getDao(InboundMessageMetadataV12.class);
    }

    public OlvidDao<OutboundMessageMetadataV12> getOutboundMessageMetadataDao() {
        return (OlvidDao<OutboundMessageMetadataV12>) migrationDelegate.getDao(OutboundMessageMetadataV12.class);
    }

    public OlvidDao<OwnedMessageMetadataV12> getOwnedMessageMetadataDao() {
        return (OlvidDao<OwnedMessageMetadataV12>) migrationDelegate.getDao(OwnedMessageMetadataV12.class);
    }

    public OlvidDao<InboundMessageReactionV12> getInboundMessageReactionDao() {
        return (OlvidDao<InboundMessageReactionV12>) migrationDelegate.getDao(InboundMessageReactionV12.class);
    }

    public OlvidDao<OutboundMessageReactionV12> getOutboundMessageReactionDao() {
        return (OlvidDao<OutboundMessageReactionV12>) migrationDelegate.getDao(OutboundMessageReactionV12.class);
    }

    public OlvidDao<OwnedMessageReactionV12> getOwnedMessageReactionDao() {
        return (OlvidDao<OwnedMessageReactionV12>) migrationDelegate.getDao(OwnedMessageReactionV12.class);
    }

    public OlvidDao<RemoteDeleteRequestV12> getRemoteDeleteRequestDao() {
        return (OlvidDao<RemoteDeleteRequestV12>) migrationDelegate.getDao(RemoteDeleteRequestV12.class);
    }

    public OlvidDao<RemoteEditRequestV12> getRemoteEditRequestDao() {
        return (OlvidDao<RemoteEditRequestV12>) migrationDelegate.getDao(RemoteEditRequestV12.class);
    }

    public OlvidDao<RemoteReactionRequestV12> getRemoteReactionRequestDao() {
        return (OlvidDao<RemoteReactionRequestV12>) migrationDelegate.getDao(RemoteReactionRequestV12.class);
    }

    public OlvidDao<CapabilitiesV12> getCapabilitiesDao() {
        return (OlvidDao<CapabilitiesV12>) migrationDelegate.getDao(CapabilitiesV12.class);
    }

    public OlvidDao<ContactV12> getContactDao() {
        return (OlvidDao<ContactV12>) migrationDelegate.getDao(ContactV12.class);
    }

    public OlvidDao<ContactGroupJoinV12> getContactGroupJoinDao() {
        return (OlvidDao<ContactGroupJoinV12>) migrationDelegate.getDao(ContactGroupJoinV12.class);
    }

    public OlvidDao<ContactRefV12> getContactRefDao() {
        return (OlvidDao<ContactRefV12>) migrationDelegate.getDao(ContactRefV12.class);
    }

    public OlvidDao<DiscussionV12> getDiscussionDao() {
        return (OlvidDao<DiscussionV12>) migrationDelegate.getDao(DiscussionV12.class);
    }

    public OlvidDao<DiscussionCustomizationV12> getDiscussionCustomizationDao() {
        return (OlvidDao<DiscussionCustomizationV12>) migrationDelegate.getDao(DiscussionCustomizationV12.class);
    }

    public OlvidDao<FyleV12> getFyleDao() {
        return (OlvidDao<FyleV12>) migrationDelegate.getDao(FyleV12.class);
    }

    public OlvidDao<GroupV12> getGroupDao() {
        return (OlvidDao<GroupV12>) migrationDelegate.getDao(GroupV12.class);
    }

    public OlvidDao<GroupMemberPermissionsV12> getGroupMemberPermissionsDao() {
        return (OlvidDao<GroupMemberPermissionsV12>) migrationDelegate.getDao(GroupMemberPermissionsV12.class);
    }

    public OlvidDao<IdentityDetailsV12> getIdentityDetailsDao() {
        return (OlvidDao<IdentityDetailsV12>) migrationDelegate.getDao(IdentityDetailsV12.class);
    }

    public OlvidDao<IdentityRefV12> getIdentityRefDao() {
        return (OlvidDao<IdentityRefV12>) migrationDelegate.getDao(IdentityRefV12.class);
    }

    public OlvidDao<InvitationV12> getInvitationDao() {
        return (OlvidDao<InvitationV12>) migrationDelegate.getDao(InvitationV12.class);
    }

    public OlvidDao<KnownCertificateV12> getKnownCertificateDao() {
        return (OlvidDao<KnownCertificateV12>) migrationDelegate.getDao(KnownCertificateV12.class);
    }

    public OlvidDao<LocationV12> getLocationDao() {
        return (OlvidDao<LocationV12>) migrationDelegate.getDao(LocationV12.class);
    }

    public OlvidDao<OwnedIdentityV12> getOwnedIdentityDao() {
        return (OlvidDao<OwnedIdentityV12>) migrationDelegate.getDao(OwnedIdentityV12.class);
    }

    public OlvidDao<OwnedDeviceV12> getOwnedDeviceDao() {
        return (OlvidDao<OwnedDeviceV12>) migrationDelegate.getDao(OwnedDeviceV12.class);
    }

    public OlvidDao<PendingGroupMemberV12> getPendingGroupMemberDao() {
        return (OlvidDao<PendingGroupMemberV12>) migrationDelegate.getDao(PendingGroupMemberV12.class);
    }

    public OlvidDao<PreContactV12> getPreContactDao() {
        return (OlvidDao<PreContactV12>) migrationDelegate.getDao(PreContactV12.class);
    }

    public OlvidDao<PreGroupV12> getPreGroupDao() {
        return (OlvidDao<PreGroupV12>) migrationDelegate.getDao(PreGroupV12.class);
    }

    /**
     * Unlike the getters above, this one returns the delegate's result without a cast, so its type
     * is OlvidAbstractDao rather than OlvidDao. No ClassCastException can arise in this getter,
     * but callers see only the operations OlvidAbstractDao declares. getStartupJobDao below
     * follows the same rule.
     */
    public OlvidAbstractDao<ApplicationSettingV12> getApplicationSettingDao() {
        return migrationDelegate.getDao(ApplicationSettingV12.class);
    }

    public OlvidAbstractDao<StartupJobV12> getStartupJobDao() {
        return migrationDelegate.getDao(StartupJobV12.class);
    }

}
