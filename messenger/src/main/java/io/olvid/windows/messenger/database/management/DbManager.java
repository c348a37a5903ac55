/*
 * Provides the application's single database manager: getInstance lazily builds one instance whose
 * connection uses WAL journaling with foreign keys enforced, and callers reach DAOs through it. It
 * also records which thread is the UI thread, picks the inbound or owned DAO for a message or
 * attachment id by the id's class, and compacts the database on request.
 */
package io.olvid.windows.messenger.database.management;

import io.olvid.windows.messenger.database.dao.InvitationsDao;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.sql.SQLException;
import java.util.Optional;
import java.util.Properties;

public class DbManager extends AbstractDbManager {

    private InvitationsDao invitationsDao;

    // region Singleton

    // region Singleton - variables

    private static DbManager appDatabaseMgrSingletonInstance;

    // endregion Singleton - variables

    // region Singleton - set up

    private DbManager() {
        // A configuration failure is rethrown unchecked, so getInstance fails, the singleton field
        // stays null, and a later call tries again.
        Properties properties = new Properties();
        properties.setProperty("journal_mode", "WAL");
        properties.setProperty("foreign_keys", "ON");
        try {
            configure(Optional.of(properties));
            loggerInstance.debug("Connection to app db successful");
        } catch (SQLException sqlException) {
            throw new IllegalStateException(sqlException);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized DbManager getInstance() {
        if (appDatabaseMgrSingletonInstance == null) {
            appDatabaseMgrSingletonInstance = new DbManager();
        }
        return appDatabaseMgrSingletonInstance;
    }

    /**
     * Does nothing if getInstance was never called; it neither creates the instance nor resets the
     * singleton field.
     */
    public static void clearConnections() {
        if (appDatabaseMgrSingletonInstance != null) {
            appDatabaseMgrSingletonInstance.olvidDaoManager.clearConnections();
        }
    }

    // endregion Singleton - set up

    // endregion Singleton

    private static Long UIThreadId = null;

    /**
     * False until setUIThreadId has been called, then true only on the thread whose id was
     * recorded.
     */
    public static boolean isOnUIThread() {
        return UIThreadId != null && UIThreadId == Thread.currentThread().getId();
    }

    public static void setUIThreadId(long UITid) {
        UIThreadId = UITid;
    }

    /**
     * Chooses by the exact class of the id: InboundMessage ids get the inbound DAO, OwnedMessage
     * ids the owned DAO, and any other class, subclasses included, throws
     * IllegalArgumentException. The cast goes through a wildcard type because Java rejects a
     * direct cast between the two parameterizations; it is unchecked.
     */
    public <Message extends ReceivedMessageGenerated<Message>> ReceivedMessageDao<Message, ?, ?> getReceivedMessageDao(Id<Message> messageId) {
        if (messageId.clazz == InboundMessage.class) {
            return (ReceivedMessageDao<Message, ?, ?>) (ReceivedMessageDao<?, ?, ?>) getInstance().getInboundMessageDao();
        } else if (messageId.clazz == OwnedMessage.class) {
            return (ReceivedMessageDao<Message, ?, ?>) (ReceivedMessageDao<?, ?, ?>) getInstance().getOwnedMessageDao();
        }
        throw new IllegalArgumentException();
    }


    /**
     * Same dispatch as getReceivedMessageDao, for InboundAttachment and OwnedAttachment ids.
     */
    public <Attachment extends ReceivedAttachmentGenerated<Attachment>, Message extends ReceivedMessageGenerated<Message>> ReceivedAttachmentDao<Message, Attachment> getReceivedAttachmentDao(Id<Attachment> attachmentId) {
        if (attachmentId.clazz == InboundAttachment.class) {
            return (ReceivedAttachmentDao<Message, Attachment>) (ReceivedAttachmentDao<?, ?>) getInstance().getInboundAttachmentDao();
        } else if (attachmentId.clazz == OwnedAttachment.class) {
            return (ReceivedAttachmentDao<Message, Attachment>) (ReceivedAttachmentDao<?, ?>) getInstance().getOwnedAttachmentDao();
        }
        throw new IllegalArgumentException();
    }

    /**
     * VACUUM rewrites the database first; the TRUNCATE checkpoint then copies the WAL into the
     * main file and shrinks the WAL file to zero bytes. SQL errors are logged, not thrown.
     */
    public void vacuumDatabase() {
        try {
            getDiscussionDao().executeRaw("VACUUM");
            getDiscussionDao().executeRaw("PRAGMA wal_checkpoint(TRUNCATE)");
        } catch (SQLException throwable) {
            loggerInstance.error("Cannot vacuum", throwable);
        }
    }
}
