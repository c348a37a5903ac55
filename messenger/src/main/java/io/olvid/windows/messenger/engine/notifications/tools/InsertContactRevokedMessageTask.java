/*
 * A Runnable that finds a contact by owned and contact identity bytes, adds a revoked-reason
 * system message to that contact's discussion, and then updates the discussion's last message when
 * needed. It runs without a transaction wrapper, and any failure, including a missing contact, is
 * only logged.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.engine.engine.types.identities.ObvContactActiveOrInactiveReason;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.logger.AppLogger;

/**
 * Creates the revoked message for the given contact.
 */
public class InsertContactRevokedMessageTask implements Runnable {
    private final byte[] bytesOwnedIdentity;
    private final byte[] bytesContactIdentity;

    public InsertContactRevokedMessageTask(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
    }

    @Override
    public void run() {
        try {
            // A missing contact is thrown so that it reaches the same logging path as database
            // errors.
            Contact contact = DbManager.getInstance().getContactDao().get(this.bytesOwnedIdentity, this.bytesContactIdentity);
            if (contact == null) {
                throw new Exception("Contact not found");
            }
            Discussion discussion = DbManager.getInstance().getDiscussionDao().get(contact);
            // When the contact has no discussion, nothing is inserted and nothing is logged.
            if (discussion != null) {
                SystemMessage message = MessageBuilder.createContactInactiveReasonMessage(discussion, ObvContactActiveOrInactiveReason.REVOKED);
                DbManager.getInstance().getSystemMessageDao().insert(message);
                // The DAO decides whether the new message replaces the discussion's last message,
                // with the flag passed as false.
                DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, message, false);
            }
        } catch (Exception e) {
            AppLogger.e("InsertContactRevokedMessageTask::run Unable to insert contact revoked message.", e);
        }
    }
}
