/*
 * Opens the application database over a single JDBC connection and hands out typed data-access
 * objects for its tables. configure must run first. It fetches the database key from
 * KeyManagerSingleton and adds it as the connection password only when the database is encrypted.
 * It then opens the connection at the URL from AppDatabaseConfiguration, wraps it in an
 * OlvidDaoManager and registers the DAOs through registerDaos. After that, every typed getter goes
 * through getDao, which looks a DAO up by its table class in that manager and casts it to the
 * concrete DAO type. close ends the connection, and one static Jackson ObjectMapper is shared by
 * all instances.
 */
package io.olvid.windows.messenger.database.management;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import io.olvid.engine.secure_io.KeyManagerSingleton;
import io.olvid.engine.secure_io.SeedHandler;
import io.olvid.windows.messenger.configuration.AppDatabaseConfiguration;
import io.olvid.windows.messenger.database.dao.AppDbSchemaVersionDao;
import io.olvid.windows.messenger.database.dao.ApplicationSettingDao;
import io.olvid.windows.messenger.database.dao.CapabilitiesDao;
import io.olvid.windows.messenger.database.dao.ContactDao;
import io.olvid.windows.messenger.database.dao.ContactGroupJoinDao;
import io.olvid.windows.messenger.database.dao.ContactRefDao;
import io.olvid.windows.messenger.database.dao.DiscussionCustomizationDao;
import io.olvid.windows.messenger.database.dao.DiscussionDao;
import io.olvid.windows.messenger.database.dao.FyleDao;
import io.olvid.windows.messenger.database.dao.GroupDao;
import io.olvid.windows.messenger.database.dao.GroupMemberPermissionsDao;
import io.olvid.windows.messenger.database.dao.IdentityDetailsDao;
import io.olvid.windows.messenger.database.dao.IdentityRefDao;
import io.olvid.windows.messenger.database.dao.InvitationsDao;
import io.olvid.windows.messenger.database.dao.KnownCertificateDao;
import io.olvid.windows.messenger.database.dao.LocationDao;
import io.olvid.windows.messenger.database.dao.OwnedDeviceDao;
import io.olvid.windows.messenger.database.dao.OwnedIdentityDao;
import io.olvid.windows.messenger.database.dao.PendingGroupMemberDao;
import io.olvid.windows.messenger.database.dao.PreContactDao;
import io.olvid.windows.messenger.database.dao.PreGroupDao;
import io.olvid.windows.messenger.database.dao.StartupJobDao;
import io.olvid.windows.messenger.database.dao.attachment.AttachmentRecipientInfoDao;
import io.olvid.windows.messenger.database.dao.attachment.InboundAttachmentDao;
import io.olvid.windows.messenger.database.dao.attachment.OutboundAttachmentDao;
import io.olvid.windows.messenger.database.dao.attachment.OwnedAttachmentDao;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.ephemerality.InboundMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.dao.ephemerality.OutboundMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.dao.ephemerality.OwnedMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.dao.message.InboundMessageDao;
import io.olvid.windows.messenger.database.dao.message.InboundMessageSequenceIntervalDao;
import io.olvid.windows.messenger.database.dao.message.MessageRecipientInfoDao;
import io.olvid.windows.messenger.database.dao.message.MessageRefDao;
import io.olvid.windows.messenger.database.dao.message.OutboundMessageDao;
import io.olvid.windows.messenger.database.dao.message.OwnedMessageDao;
import io.olvid.windows.messenger.database.dao.message.OwnedMessageSequenceIntervalDao;
import io.olvid.windows.messenger.database.dao.message.PendingMessageDao;
import io.olvid.windows.messenger.database.dao.message.SystemMessageDao;
import io.olvid.windows.messenger.database.dao.metadata.InboundMessageMetadataDao;
import io.olvid.windows.messenger.database.dao.metadata.OutboundMessageMetadataDao;
import io.olvid.windows.messenger.database.dao.metadata.OwnedMessageMetadataDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageChoiceDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageVoteDao;
import io.olvid.windows.messenger.database.dao.reaction.InboundMessageReactionDao;
import io.olvid.windows.messenger.database.dao.reaction.OutboundMessageReactionDao;
import io.olvid.windows.messenger.database.dao.reaction.OwnedMessageReactionDao;
import io.olvid.windows.messenger.database.dao.remoterequest.ReactionRequestDao;
import io.olvid.windows.messenger.database.dao.remoterequest.RemoteDeleteRequestDao;
import io.olvid.windows.messenger.database.dao.remoterequest.RemoteEditRequestDao;
import io.olvid.windows.messenger.database.tables.AppDbSchemaVersion;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.KnownCertificate;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.StartupJob;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.InboundMessageSequenceInterval;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessageSequenceInterval;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Optional;
import java.util.Properties;

/**
 * Abstract with a protected constructor, so it is only ever used through subclasses. They inherit
 * the connection setup and the DAO getters, and can pass their own connection properties to
 * configure.
 */
public abstract class AbstractDbManager {

    /**
     * Null until configure gets past creating it. getConnectionSource, getDao, every typed getter
     * and registerDaos all dereference it, so calling any of them earlier throws
     * NullPointerException.
     */
    protected OlvidDaoManager olvidDaoManager;

    /**
     * Built from getClass(), so log lines name the concrete subclass rather than
     * AbstractDbManager.
     */
    protected final AppLogger loggerInstance;
    /**
     * Static and created once in the static initializer, so every manager instance and every
     * caller of getJsonObjectMapper works with the same mapper object.
     */
    protected static final ObjectMapper jsonObjectMapper;

    /**
     * Starts as an empty Properties. When configure is given one, the caller's object replaces it
     * and the password is then written into that object, so with encryption on the caller's
     * Properties comes back holding the key.
     */
    private Properties connectionProps = new Properties();

    static {
        jsonObjectMapper = new ObjectMapper();
        jsonObjectMapper.writerWithDefaultPrettyPrinter();
    }

    /**
     * The JDBC connection opened by configure and also handed to OlvidDaoManager. It stays null
     * until configure reaches the open, so calling close before that throws NullPointerException.
     */
    private Connection singleConnection;

    protected AbstractDbManager() {
        this.loggerInstance = new AppLogger(this.getClass());
    }

    protected boolean configure(Optional<Properties> props) throws SQLException {
        // An empty Optional keeps the current properties, which start empty, so the connection
        // then carries at most the password.
        props.ifPresent(p -> this.connectionProps = p);

        // The key is fetched on every call, even when encryption is off and the value goes unused.
        // If this lookup throws, no connection is opened and the fields stay as they were.
        var appDbKey =
                KeyManagerSingleton
                        .getInstance()
                        .getDbEncryptionKey(SeedHandler.EncryptionSeedType.APP_DATABASE);

        // Logs only that the key was obtained, never the key itself, and only in debug mode.
        if (AppRuntimeHelper.isDebugMode)
            loggerInstance.info("App DB key retrieved");

        // With encryption on, the key becomes the JDBC "password" property. With it off, no
        // password is set by this method, though caller-supplied properties may still carry one.
        if (AppRuntimeHelper.isDataBaseEncrypted)
            connectionProps.setProperty("password", appDbKey);

        // DriverManager picks a driver by the URL and throws SQLException if none accepts it or
        // the open fails. configure then ends by exception and olvidDaoManager is left unset.
        singleConnection = DriverManager.getConnection(
                AppDatabaseConfiguration.getInstance().getDbURL(),
                connectionProps
        );

        // beginRequest is the JDBC hint that an independent unit of work starts on this
        // connection. The default JDBC implementation does nothing, so its effect depends on the
        // driver.
        singleConnection.beginRequest();

        loggerInstance.debug("Connection to app db successful");

        // The manager gets both the URL and the already-open connection. It has to exist before
        // registerDaos, which asks it for the connection source that every DAO constructor
        // receives.
        this.olvidDaoManager = new OlvidDaoManager(
                AppDatabaseConfiguration.getInstance().getDbURL(),
                singleConnection
        );
        // If a DAO constructor throws SQLException, configure ends by exception. olvidDaoManager
        // is already set at that point, but only the DAOs before the failing one are registered.
        this.registerDaos();
        // No path returns false: every failure leaves this method as an exception, so the boolean
        // only ever reports success.
        return true;
    }

    /**
     * Exposes OlvidDaoManager's connection source for ORMLite work outside the typed getters. It
     * is the same call registerDaos makes for each DAO constructor.
     */
    public ConnectionSource getConnectionSource() {
        return olvidDaoManager.getConnectionSource();
    }

    /**
     * Only the JDBC connection is closed; olvidDaoManager and the registered DAOs are not cleared.
     * Under JDBC, closing an already closed connection does nothing, so a second close is a no-op.
     */
    public void close() throws SQLException {
        this.singleConnection.close();
    }

    /**
     * Each typed getter asks getDao for the DAO keyed by a table class and casts it. The cast
     * relies on registerDaos having registered a DAO of exactly that type for the class, so adding
     * a table means adding both a getter and a registration.
     */
    public OwnedIdentityDao getOwnedIdentityDao() {
        return (OwnedIdentityDao) getDao(OwnedIdentity.class);
    }


    /**
     * Getter, DAO and table names differ here (Invitation versus InvitationsDao). Only the table
     * class passed to getDao decides which DAO comes back.
     */
    public InvitationsDao getInvitationDao() {
        return (InvitationsDao) getDao(Invitation.class);
    }


    public ContactDao getContactDao() {
        return (ContactDao) getDao(Contact.class);
    }


    public GroupMemberPermissionsDao getGroupMemberPermissionsDao() {
        return (GroupMemberPermissionsDao) getDao(GroupMemberPermissions.class);
    }

    public GroupDao getGroupDao() {
        return (GroupDao) getDao(Group.class);
    }

    public DiscussionDao getDiscussionDao() {
        return (DiscussionDao) getDao(Discussion.class);
    }

    /**
     * MessageRecipientInfo and, below, AttachmentRecipientInfo each have their own table class and
     * DAO, so each lookup returns a different DAO.
     */
    public MessageRecipientInfoDao getMessageRecipientInfoDao() {
        return (MessageRecipientInfoDao) getDao(MessageRecipientInfo.class);
    }


    public AttachmentRecipientInfoDao getAttachmentRecipientInfoDao() {
        return (AttachmentRecipientInfoDao) getDao(AttachmentRecipientInfo.class);
    }


    public ContactGroupJoinDao getContactGroupJoinDao() {
        return (ContactGroupJoinDao) getDao(ContactGroupJoin.class);
    }


    public PendingGroupMemberDao getPendingGroupMemberDao() {
        return (PendingGroupMemberDao) getDao(PendingGroupMember.class);
    }


    /**
     * Fyle is looked up separately from the three attachment DAOs that follow, which are keyed by
     * InboundAttachment, OutboundAttachment and OwnedAttachment.
     */
    public FyleDao getFyleDao() {
        return (FyleDao) getDao(Fyle.class);
    }


    public InboundAttachmentDao getInboundAttachmentDao() {
        return (InboundAttachmentDao) getDao(InboundAttachment.class);
    }


    public OutboundAttachmentDao getOutboundAttachmentDao() {
        return (OutboundAttachmentDao) getDao(OutboundAttachment.class);
    }


    public OwnedAttachmentDao getOwnedAttachmentDao() {
        return (OwnedAttachmentDao) getDao(OwnedAttachment.class);
    }


    public DiscussionCustomizationDao getDiscussionCustomizationDao() {
        return (DiscussionCustomizationDao) getDao(DiscussionCustomization.class);
    }


    /**
     * Metadata, ephemeral info and reactions each come as an inbound, outbound and owned trio.
     * Each member is keyed by its own table class, so the three never share a DAO.
     */
    public InboundMessageMetadataDao getInboundMessageMetadataDao() {
        return (InboundMessageMetadataDao) getDao(InboundMessageMetadata.class);
    }

    public OutboundMessageMetadataDao getOutboundMessageMetadataDao() {
        return (OutboundMessageMetadataDao) getDao(OutboundMessageMetadata.class);
    }

    public OwnedMessageMetadataDao getOwnedMessageMetadataDao() {
        return (OwnedMessageMetadataDao) getDao(OwnedMessageMetadata.class);
    }


    public OutboundMessageEphemeralInfoDao getOutboundMessageEphemeralInfoDao() {
        return (OutboundMessageEphemeralInfoDao) getDao(OutboundMessageEphemeralInfo.class);
    }


    public InboundMessageEphemeralInfoDao getInboundMessageEphemeralInfoDao() {
        return (InboundMessageEphemeralInfoDao) getDao(InboundMessageEphemeralInfo.class);
    }


    public OwnedMessageEphemeralInfoDao getOwnedMessageEphemeralInfoDao() {
        return (OwnedMessageEphemeralInfoDao) getDao(OwnedMessageEphemeralInfo.class);
    }


    /**
     * The getter name is plural, but the lookup key is the singular ApplicationSetting table
     * class.
     */
    public ApplicationSettingDao getApplicationSettingsDao() {
        return (ApplicationSettingDao) getDao(ApplicationSetting.class);
    }


    public KnownCertificateDao getKnownCertificateDao() {
        return (KnownCertificateDao) getDao(KnownCertificate.class);
    }


    public RemoteDeleteRequestDao getRemoteDeleteRequestDao() {
        return (RemoteDeleteRequestDao) getDao(RemoteDeleteRequest.class);
    }


    public RemoteEditRequestDao getRemoteEditRequestDao() {
        return (RemoteEditRequestDao) getDao(RemoteEditRequest.class);
    }


    /**
     * The key is RemoteReactionRequest while the DAO type is ReactionRequestDao. The delete and
     * edit getters above use matching table and DAO names.
     */
    public ReactionRequestDao getReactionRequestDao() {
        return (ReactionRequestDao) getDao(RemoteReactionRequest.class);
    }


    public InboundMessageReactionDao getInboundMessageReactionDao() {
        return (InboundMessageReactionDao) getDao(InboundMessageReaction.class);
    }


    public OutboundMessageReactionDao getOutboundMessageReactionDao() {
        return (OutboundMessageReactionDao) getDao(OutboundMessageReaction.class);
    }


    public OwnedMessageReactionDao getOwnedMessageReactionDao() {
        return (OwnedMessageReactionDao) getDao(OwnedMessageReaction.class);
    }


    /**
     * Keyed by AppDbSchemaVersion like any other table. This class never reads it during
     * configure.
     */
    public AppDbSchemaVersionDao getAppDbSchemaVersionDao() {
        return (AppDbSchemaVersionDao) getDao(AppDbSchemaVersion.class);
    }


    public IdentityRefDao getIdentityRefDao() {
        return (IdentityRefDao) getDao(IdentityRef.class);
    }


    public ContactRefDao getContactRefDao() {
        return (ContactRefDao) getDao(ContactRef.class);
    }


    public CapabilitiesDao getCapabilitiesDao() {
        return (CapabilitiesDao) getDao(Capabilities.class);
    }


    public IdentityDetailsDao getIdentityDetailsDao() {
        return (IdentityDetailsDao) getDao(IdentityDetails.class);
    }


    /**
     * System, outbound, inbound and owned messages are separate table classes with separate DAOs.
     * MessageRef has its own DAO as well.
     */
    public SystemMessageDao getSystemMessageDao() {
        return (SystemMessageDao) getDao(SystemMessage.class);
    }


    public OutboundMessageDao getOutboundMessageDao() {
        return (OutboundMessageDao) getDao(OutboundMessage.class);
    }


    public InboundMessageDao getInboundMessageDao() {
        return (InboundMessageDao) getDao(InboundMessage.class);
    }


    public OwnedMessageDao getOwnedMessageDao() {
        return (OwnedMessageDao) getDao(OwnedMessage.class);
    }


    public MessageRefDao getMessageRefDao() {
        return (MessageRefDao) getDao(MessageRef.class);
    }


    public LocationDao getLocationDao() {
        return (LocationDao) getDao(Location.class);
    }


    public PreContactDao getPreContactDao() {
        return (PreContactDao) getDao(PreContact.class);
    }


    public PreGroupDao getPreGroupDao() {
        return (PreGroupDao) getDao(PreGroup.class);
    }


    public PendingMessageDao getPendingMessageDao() {
        return (PendingMessageDao) getDao(PendingMessage.class);
    }


    public OwnedDeviceDao getOwnedDeviceDao() {
        return (OwnedDeviceDao) getDao(OwnedDevice.class);
    }


    public StartupJobDao getStartupJobDao() {
        return (StartupJobDao) getDao(StartupJob.class);
    }


    /**
     * Sequence-interval DAOs exist here only for inbound and owned messages.
     */
    public InboundMessageSequenceIntervalDao getInboundMessageSequenceIntervalDao() {
        return (InboundMessageSequenceIntervalDao) getDao(InboundMessageSequenceInterval.class);
    }

    public OwnedMessageSequenceIntervalDao getOwnedMessageSequenceIntervalDao() {
        return (OwnedMessageSequenceIntervalDao) getDao(OwnedMessageSequenceInterval.class);
    }


    public PollMessageDao getPollMessageDao() {
        return (PollMessageDao) getDao(PollMessage.class);
    }


    /**
     * The getter says "Option" but the key is PollMessageChoice and the cast is to
     * PollMessageChoiceDao.
     */
    public PollMessageChoiceDao getPollMessageOptionDao() {
        return (PollMessageChoiceDao) getDao(PollMessageChoice.class);
    }


    public PollMessageVoteDao getPollMessageVoteDao() {
        return (PollMessageVoteDao) getDao(PollMessageVote.class);
    }

    /**
     * Returns the shared static mapper, so any configuration a caller applies through it is seen
     * by every manager instance.
     */
    public ObjectMapper getJsonObjectMapper() {
        return jsonObjectMapper;
    }

    /**
     * Generic lookup behind every typed getter, delegated to olvidDaoManager and keyed by table
     * class. If a DAO of another type were registered for the class, the caller's cast would throw
     * ClassCastException.
     */
    public <Table> OlvidAbstractDao<Table> getDao(Class<Table> tableType) {
        return olvidDaoManager.getDao(tableType);
    }

    /**
     * Builds each DAO with a fresh call to olvidDaoManager.getConnectionSource() and registers it.
     * configure calls this once, right after creating the manager. A SQLException from any
     * constructor stops the sequence at that DAO, leaving the later ones unregistered.
     */
    public void registerDaos() throws SQLException {
        // Each registration supplies the DAO that one typed getter above casts to. This class
        // never reads the registration order back.
        this.olvidDaoManager.registerDao(new OwnedIdentityDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InvitationsDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new ContactDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new DiscussionDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new MessageRecipientInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new GroupDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new GroupMemberPermissionsDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new ContactGroupJoinDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PendingGroupMemberDao(olvidDaoManager.getConnectionSource()));
        // Fyle and the attachment DAOs are registered together here, with
        // AttachmentRecipientInfoDao between the inbound and outbound ones.
        this.olvidDaoManager.registerDao(new FyleDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InboundAttachmentDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new AttachmentRecipientInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OutboundAttachmentDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedAttachmentDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new DiscussionCustomizationDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InboundMessageMetadataDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OutboundMessageMetadataDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageMetadataDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OutboundMessageEphemeralInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InboundMessageEphemeralInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageEphemeralInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageEphemeralInfoDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new ApplicationSettingDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new KnownCertificateDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new RemoteDeleteRequestDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new RemoteEditRequestDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InboundMessageReactionDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OutboundMessageReactionDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageReactionDao(olvidDaoManager.getConnectionSource()));
        // ReactionRequestDao is constructed here and is what getReactionRequestDao finds under the
        // RemoteReactionRequest key.
        this.olvidDaoManager.registerDao(new ReactionRequestDao(olvidDaoManager.getConnectionSource()));
        // The schema-version DAO is registered with all the others, in the middle of the list, by
        // the same mechanism.
        this.olvidDaoManager.registerDao(new AppDbSchemaVersionDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new IdentityRefDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new ContactRefDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new CapabilitiesDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new IdentityDetailsDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new SystemMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OutboundMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new InboundMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new MessageRefDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new LocationDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PreContactDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PreGroupDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PendingMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedDeviceDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new StartupJobDao(olvidDaoManager.getConnectionSource()));
        // Only the inbound and owned sequence-interval DAOs are registered, matching the two
        // getters above.
        this.olvidDaoManager.registerDao(new InboundMessageSequenceIntervalDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new OwnedMessageSequenceIntervalDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PollMessageDao(olvidDaoManager.getConnectionSource()));
        this.olvidDaoManager.registerDao(new PollMessageChoiceDao(olvidDaoManager.getConnectionSource()));
        // The three poll DAOs end the list. Any DAO registered after a failing constructor would
        // be missing once configure throws.
        this.olvidDaoManager.registerDao(new PollMessageVoteDao(olvidDaoManager.getConnectionSource()));
    }
}
