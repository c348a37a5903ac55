package io.olvid.windows.messenger.database.migrations.gen;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.gen.v5.ApplicationSettingV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.CapabilitiesV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactGroupJoinV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ContactV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionCustomizationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.FyleV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.GroupMemberPermissionsV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.GroupV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityDetailsV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.InvitationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.KnownCertificateV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.LocationV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedDeviceV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.OwnedIdentityV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PendingGroupMemberV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PreContactV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.PreGroupV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.StartupJobV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.AttachmentRecipientInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.InboundAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.OutboundAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.attachment.OwnedAttachmentV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.InboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OutboundMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality.OwnedMessageEphemeralInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRecipientInfoV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OutboundMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageSequenceIntervalV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OwnedMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.PendingMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.SystemMessageV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.InboundMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.OutboundMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.metadata.OwnedMessageMetadataV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.InboundMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.OutboundMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.reaction.OwnedMessageReactionV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteDeleteRequestV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteEditRequestV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.remoterequest.RemoteReactionRequestV5;

import java.sql.SQLException;

/**
 * Registers and unregisters the version 5 data access objects with the migration delegate,
 * and provides typed getters for them.
 */
public abstract class Migration4To5Generated extends AbstractMigration {

    /**
     * Registers one DAO per version 5 entity class. unregisterDaos looks each DAO up by its entity
     * class, so an entity added to or removed from this list must be added to or removed from that
     * method too. If a DAO constructor or registerDao throws SQLException partway through, the
     * DAOs registered before it stay registered, because nothing in this method undoes them.
     */
    @Override
    public void registerDaos() throws SQLException {

        // The empty braces make each DAO an anonymous subclass. Using the diamond operator with an
        // anonymous class requires Java 9 or later. Every DAO here is built on the connection
        // source returned by migrationDelegate.getConnectionSource().
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundAttachmentV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), AttachmentRecipientInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageEphemeralInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageSequenceIntervalV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageSequenceIntervalV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), SystemMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRecipientInfoV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), MessageRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingMessageV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageMetadataV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InboundMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OutboundMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedMessageReactionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteDeleteRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteEditRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), RemoteReactionRequestV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), CapabilitiesV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactGroupJoinV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), ContactRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), DiscussionCustomizationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), FyleV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), GroupMemberPermissionsV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityDetailsV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), IdentityRefV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), InvitationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), KnownCertificateV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), LocationV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedIdentityV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), OwnedDeviceV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PendingGroupMemberV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreContactV5.class) {
        });
        migrationDelegate.registerDao(new OlvidDao<>(migrationDelegate.getConnectionSource(), PreGroupV5.class) {
        });
        // ApplicationSettingV5 and StartupJobV5 are the only entities registered through
        // OlvidAbstractDao rather than OlvidDao. Unlike the earlier entities in this method,
        // neither has a typed getter in this class.
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), ApplicationSettingV5.class) {
        });
        migrationDelegate.registerDao(new OlvidAbstractDao<>(migrationDelegate.getConnectionSource(), StartupJobV5.class) {
        });
    }

    /**
     * Removes DAOs in the same order registerDaos adds them. Each DAO is fetched with getDao using
     * the entity class it was registered under, so this method relies on registerDaos having run
     * earlier on the same delegate.
     */
    @Override
    public void unregisterDaos() throws SQLException {

        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundAttachmentV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(AttachmentRecipientInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageEphemeralInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageSequenceIntervalV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageSequenceIntervalV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(SystemMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRecipientInfoV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(MessageRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingMessageV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageMetadataV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InboundMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OutboundMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedMessageReactionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteDeleteRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteEditRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(RemoteReactionRequestV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(CapabilitiesV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactGroupJoinV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ContactRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(DiscussionCustomizationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(FyleV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(GroupMemberPermissionsV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityDetailsV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(IdentityRefV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(InvitationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(KnownCertificateV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(LocationV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedIdentityV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(OwnedDeviceV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PendingGroupMemberV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreContactV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(PreGroupV5.class));
        // These two entries go through the same getDao and unregisterDao calls as the OlvidDao
        // entries, even though their DAOs were built as OlvidAbstractDao.
        migrationDelegate.unregisterDao(migrationDelegate.getDao(ApplicationSettingV5.class));
        migrationDelegate.unregisterDao(migrationDelegate.getDao(StartupJobV5.class));
    }

    /**
     * The typed getters do not cache anything. Each call asks the delegate again, so the result
     * always reflects the current registration, including after unregisterDaos has run.
     */
    public OlvidDao<InboundAttachmentV5> getInboundAttachmentDao() {
        // The raw cast to OlvidDao is unchecked. The type argument is not verified at runtime, so
        // the caller receives whatever DAO is registered for InboundAttachmentV5. The cast fails
        // with ClassCastException only if that object is not an OlvidDao at all, and registerDaos
        // builds an OlvidDao for this class. The other getters below follow the same rule for
        // their own entity class.
        return (OlvidDao) migrationDelegate.getDao(InboundAttachmentV5.class);
    }

    public OlvidDao<OwnedAttachmentV5> getOwnedAttachmentDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedAttachmentV5.class);
    }

    public OlvidDao<OutboundAttachmentV5> getOutboundAttachmentDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundAttachmentV5.class);
    }

    public OlvidDao<AttachmentRecipientInfoV5> getAttachmentRecipientInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(AttachmentRecipientInfoV5.class);
    }

    public OlvidDao<InboundMessageEphemeralInfoV5> getInboundMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageEphemeralInfoV5.class);
    }

    public OlvidDao<OutboundMessageEphemeralInfoV5> getOutboundMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageEphemeralInfoV5.class);
    }

    public OlvidDao<OwnedMessageEphemeralInfoV5> getOwnedMessageEphemeralInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageEphemeralInfoV5.class);
    }

    public OlvidDao<InboundMessageV5> getInboundMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageV5.class);
    }

    public OlvidDao<InboundMessageSequenceIntervalV5> getInboundMessageSequenceIntervalDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageSequenceIntervalV5.class);
    }

    public OlvidDao<OwnedMessageSequenceIntervalV5> getOwnedMessageSequenceIntervalDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageSequenceIntervalV5.class);
    }

    public OlvidDao<OwnedMessageV5> getOwnedMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageV5.class);
    }

    public OlvidDao<OutboundMessageV5> getOutboundMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageV5.class);
    }

    public OlvidDao<SystemMessageV5> getSystemMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(SystemMessageV5.class);
    }

    public OlvidDao<MessageRecipientInfoV5> getMessageRecipientInfoDao() {
        return (OlvidDao) migrationDelegate.getDao(MessageRecipientInfoV5.class);
    }

    public OlvidDao<MessageRefV5> getMessageRefDao() {
        return (OlvidDao) migrationDelegate.getDao(MessageRefV5.class);
    }

    public OlvidDao<PendingMessageV5> getPendingMessageDao() {
        return (OlvidDao) migrationDelegate.getDao(PendingMessageV5.class);
    }

    public OlvidDao<InboundMessageMetadataV5> getInboundMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageMetadataV5.class);
    }

    public OlvidDao<OutboundMessageMetadataV5> getOutboundMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageMetadataV5.class);
    }

    public OlvidDao<OwnedMessageMetadataV5> getOwnedMessageMetadataDao() {
        return (OlvidDao) migrationDelegate.getDao(OwnedMessageMetadataV5.class);
    }

    public OlvidDao<InboundMessageReactionV5> getInboundMessageReactionDao() {
        return (OlvidDao) migrationDelegate.getDao(InboundMessageReactionV5.class);
    }

    public OlvidDao<OutboundMessageReactionV5> getOutboundMessageReactionDao() {
        return (OlvidDao) migrationDelegate.getDao(OutboundMessageReactionV5.class);
    }

}
