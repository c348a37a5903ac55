/*
 * Removes a contact locally in one statement transaction. Its discussion is deleted when it holds
 * no user messages; otherwise it is locked and, if not already locked, given a contact-deleted
 * notice. The contact and its details row are then deleted. Unsent recipient entries addressed to
 * the contact are removed, and the outbound status of each entry's message is refreshed. teardown
 * is public static so another transaction can reuse it; run only wraps it and reports success as a
 * boolean.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

/**
 * Deletes a contact (+ all associated elements).
 */
public class DeleteContactFromEngineTask {
    private static final AppLogger logger = new AppLogger(DeleteContactFromEngineTask.class);

    private final OwnedIdentity ownedIdentity;
    private final Contact contact;

    public DeleteContactFromEngineTask(OwnedIdentity ownedIdentity,
                                       Contact contact) {
        this.ownedIdentity = ownedIdentity;
        this.contact = contact;
    }

    /**
     * Returns true only when teardown finishes without SQLException.
     */
    public boolean run() {
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                teardown(ownedIdentity, contact);
                return null;
            });
            return true;
        } catch (SQLException e) {
            logger.error("DeleteContactFromEngineTask: error during transaction", e);
            return false;
        }
    }

    public static void teardown(OwnedIdentity ownedIdentity,
                                Contact contact) throws SQLException {
        // The discussion is found by the contact's identity bytes under the owned identity. If
        // there is none, the method goes straight to deleting the contact.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ownedIdentity.getItemId(), contact.getBytesContactIdentity());
        if (discussion != null) {
            Optional<Long> messagesCountOpt = MessageHelper.countUserMessagesInDiscussion(discussion);
            // An unknown message count aborts the whole teardown instead of risking the deletion
            // of a discussion that still has messages.
            if (messagesCountOpt.isEmpty()) {
                throw new SQLException("DeleteContactFromEngineTask: cannot access discussion messages");
            }
            if (messagesCountOpt.get() == 0) {
                // if discussion had no messages, delete the discussion!
                DbManager.getInstance().getDiscussionDao().delete(discussion);
            } else {
                // Discussion is not empty --> create system message and lock the discussion
                if (!discussion.isLocked()) {
                    // The notice is skipped when the discussion is already locked, so running
                    // teardown again does not add a second one.
                    MessageInsertionHelper.insertContactDeletedMessage(discussion);
                }
                // The lock is applied to the in-memory discussion and then persisted. An update
                // that affects no rows counts as failure.
                DiscussionApi.lockDiscussion(discussion);
                if (DbManager.getInstance().getDiscussionDao().update(discussion) <= 0) {
                    throw new SQLException("DeleteContactFromEngineTask: cannot update discussion");
                }
            }
        }

        DbManager.getInstance().getContactDao().delete(contact);
        // The details row is deleted using the id read from the contact object, after the contact
        // row itself is gone.
        DbManager.getInstance().getIdentityDetailsDao().deleteById(contact.getIdentityDetailsId());

        // delete all of the unsent message recipient info
        List<MessageRecipientInfo> messageRecipientInfoList = DbManager.getInstance().getMessageRecipientInfoDao().getUnsentForContact(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
        // After each removal, the related message's outbound status is refreshed so it is
        // recomputed without this recipient.
        for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfoList) {
            DbManager.getInstance().getMessageRecipientInfoDao().delete(messageRecipientInfo);
            Api.getMessageApi().refreshOutboundStatus(messageRecipientInfo.getMessageId());
        }
    }
}
