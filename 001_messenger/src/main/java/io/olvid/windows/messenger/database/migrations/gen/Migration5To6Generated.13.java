package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v6.ApplicationSettingV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.CapabilitiesV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactGroupJoinV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionCustomizationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.FyleV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupMemberPermissionsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.GroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityDetailsV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.InvitationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.KnownCertificateV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.LocationV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedDeviceV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.OwnedIdentityV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PendingGroupMemberV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreContactV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.PreGroupV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.StartupJobV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.AttachmentRecipientInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.InboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OutboundAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.attachment.OwnedAttachmentV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.InboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OutboundMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality.OwnedMessageEphemeralInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageSequenceIntervalV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRecipientInfoV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OutboundMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageSequenceIntervalV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.PendingMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.SystemMessageV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.InboundMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.OutboundMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.metadata.OwnedMessageMetadataV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.InboundMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.OutboundMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.reaction.OwnedMessageReactionV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteDeleteRequestV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteEditRequestV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.remoterequest.RemoteReactionRequestV6;

import java.sql.SQLException;

/**
 * Registers one DAO per schema version 6 entity class with the migration delegate, removes them
 * again, and exposes typed getters for part of them. Declared abstract, so it is only ever used
 * through a subclass.
 */
public abstract class Migration5To6Generated extends AbstractMigration {

    /**
     * Builds and registers a DAO for each of the 46 V6 entity classes on the delegate's connection
     * source. If one construction throws SQLException, the loop stops there and the DAOs
     * registered before it stay registered, since nothing in this method undoes them.
     */
    @Override
    public void registerDaos() throws SQLException {
        // The trailing {} makes each DAO an instance of an anonymous subclass. Such a subclass
        // keeps its type argument, here the V6 entity class, in its generic superclass, where
        // reflection can read it at runtime. A plain new OlvidDao<>(...) would have that argument
        // erased, so dropping the braces loses it.
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV6.class) {});
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV6.class) {});
        // These two entity classes are registered through OlvidAbstractDao instead of OlvidDao.
        // Whatever reads them back through getDao receives an anonymous subclass of
        // OlvidAbstractDao and should cast to that type, not to the OlvidDao used by the getters
        // below.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV6.class) {});
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV6.class) {});
    }

    /**
     * Removes every DAO that registerDaos added. An exception partway through leaves the remaining
     * entries registered, because nothing here retries or restores them.
     */
    @Override
    public void unregisterDaos() throws SQLException {
        // Teardown mirrors registerDaos entry for entry and in the same order. Each DAO is fetched
        // back by its entity class, so this has to run after registerDaos. An entity class added
        // to or removed from one list needs the matching line in the other.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV6.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV6.class));
    }

    /**
     * The getters read from the delegate's registry, so they are meaningful only between
     * registerDaos and unregisterDaos. Each one returns the DAO registered for its entity class,
     * typed to that class.
     */
    public OlvidDao<InboundAttachmentV6> getInboundAttachmentDao() {
        // The cast is unchecked. Generics are erased, so at runtime it only checks that the stored
        // object is an OlvidDao, not that it serves InboundAttachmentV6. It is correct because
        // registerDaos registered an OlvidDao built for this same class. If that pairing were
        // broken, the mismatch would surface later as a ClassCastException where an entity is
        // read, not at this line. Every getter below relies on the same pairing.
        return (OlvidDao<InboundAttachmentV6>) migrationDelegate.getDao(InboundAttachmentV6.class);
    }

    public OlvidDao<OwnedAttachmentV6> getOwnedAttachmentDao() {
        return (OlvidDao<OwnedAttachmentV6>) migrationDelegate.getDao(OwnedAttachmentV6.class);
    }

    public OlvidDao<OutboundAttachmentV6> getOutboundAttachmentDao() {
        return (OlvidDao<OutboundAttachmentV6>) migrationDelegate.getDao(OutboundAttachmentV6.class);
    }

    public OlvidDao<AttachmentRecipientInfoV6> getAttachmentRecipientInfoDao() {
        return (OlvidDao<AttachmentRecipientInfoV6>) migrationDelegate.getDao(AttachmentRecipientInfoV6.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV6> getInboundMessageEphemeralInfoDao() {
        return (OlvidDao<InboundMessageEphemeralInfoV6>) migrationDelegate.getDao(InboundMessageEphemeralInfoV6.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV6> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao<OutboundMessageEphemeralInfoV6>) migrationDelegate.getDao(OutboundMessageEphemeralInfoV6.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV6> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao<OwnedMessageEphemeralInfoV6>) migrationDelegate.getDao(OwnedMessageEphemeralInfoV6.class);
    }

    public OlvidDao<InboundMessageV6> getInboundMessageDao() {
        return (OlvidDao<InboundMessageV6>) migrationDelegate.getDao(InboundMessageV6.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV6> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao<InboundMessageSequenceIntervalV6>) migrationDelegate.getDao(InboundMessageSequenceIntervalV6.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV6> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao<OwnedMessageSequenceIntervalV6>) migrationDelegate.getDao(OwnedMessageSequenceIntervalV6.class);
    }

    public OlvidDao<OwnedMessageV6> getOwnedMessageDao() {
        return (OlvidDao<OwnedMessageV6>) migrationDelegate.getDao(OwnedMessageV6.class);
    }

    public OlvidDao<OutboundMessageV6> getOutboundMessageDao() {
        return (OlvidDao<OutboundMessageV6>) migrationDelegate.getDao(OutboundMessageV6.class);
    }

    public OlvidDao<SystemMessageV6> getSystemMessageDao() {
        return (OlvidDao<SystemMessageV6>) migrationDelegate.getDao(SystemMessageV6.class);
    }

    public OlvidDao<MessageRecipientInfoV6> getMessageRecipientInfoDao() {
        return (OlvidDao<MessageRecipientInfoV6>) migrationDelegate.getDao(MessageRecipientInfoV6.class);
    }

    public OlvidDao<MessageRefV6> getMessageRefDao() {
        return (OlvidDao<MessageRefV6>) migrationDelegate.getDao(MessageRefV6.class);
    }

    public OlvidDao<PendingMessageV6> getPendingMessageDao() {
        return (OlvidDao<PendingMessageV6>) migrationDelegate.getDao(PendingMessageV6.class);
    }

    public OlvidDao<InboundMessageMetadataV6> getInboundMessageMetadataDao() {
        return (OlvidDao<InboundMessageMetadataV6>) migrationDelegate.getDao(InboundMessageMetadataV6.class);
    }

    public OlvidDao<OutboundMessageMetadataV6> getOutboundMessageMetadataDao() {
        return (OlvidDao<OutboundMessageMetadataV6>) migrationDelegate.getDao(OutboundMessageMetadataV6.class);
    }

    public OlvidDao<OwnedMessageMetadataV6> getOwnedMessageMetadataDao() {
        return (OlvidDao<OwnedMessageMetadataV6>) migrationDelegate.getDao(OwnedMessageMetadataV6.class);
    }

    public OlvidDao<InboundMessageReactionV6> getInboundMessageReactionDao() {
        return (OlvidDao<InboundMessageReactionV6>) migrationDelegate.getDao(InboundMessageReactionV6.class);
    }

    public OlvidDao<OutboundMessageReactionV6> getOutboundMessageReactionDao() {
        return (OlvidDao<OutboundMessageReactionV6>) migrationDelegate.getDao(OutboundMessageReactionV6.class);
    }

    public OlvidDao<OwnedMessageReactionV6> getOwnedMessageReactionDao() {
        return (OlvidDao<OwnedMessageReactionV6>) migrationDelegate.getDao(OwnedMessageReactionV6.class);
    }

    public OlvidDao<RemoteDeleteRequestV6> getRemoteDeleteRequestDao() {
        return (OlvidDao<RemoteDeleteRequestV6>) migrationDelegate.getDao(RemoteDeleteRequestV6.class);
    }

    public OlvidDao<RemoteEditRequestV6> getRemoteEditRequestDao() {
        return (OlvidDao<RemoteEditRequestV6>) migrationDelegate.getDao(RemoteEditRequestV6.class);
    }

    public OlvidDao<RemoteReactionRequestV6> getRemoteReactionRequestDao() {
        return (OlvidDao<RemoteReactionRequestV6>) migrationDelegate.getDao(RemoteReactionRequestV6.class);
    }

    public OlvidDao<CapabilitiesV6> getCapabilitiesDao() {
        return (OlvidDao<CapabilitiesV6>) migrationDelegate.getDao(CapabilitiesV6.class);
    }

}
