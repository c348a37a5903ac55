/*
 * Switches a contact between one-to-one and not one-to-one and brings its discussion in line. run
 * wraps apply in a statement transaction, logs any SQLException and returns false; otherwise it
 * returns true. Becoming one-to-one creates or reuses the discussion, adds a re-added notice if
 * the discussion already has user messages, drops any pre-contact for the contact, unhides the
 * discussion and releases held messages. Losing that status deletes a discussion that has no user
 * messages, or else adds a contact-deleted notice once, locks the discussion and saves it.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionCreationHelper;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.UnknownRecipientObvMessagesHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

public class UpdateContactOneToOneTask {
    private final OwnedIdentity ownedIdentity;
    private final Contact contact;
    private final boolean newOneToOne;
    private static final AppLogger logger = new AppLogger(UpdateContactOneToOneTask.class);

    public UpdateContactOneToOneTask(OwnedIdentity ownedIdentity, Contact contact, boolean newOneToOne) {
        this.ownedIdentity = ownedIdentity;
        this.contact = contact;
        this.newOneToOne = newOneToOne;
    }

    /**
     * Only SQLException is caught; any other exception thrown inside apply propagates to the
     * caller.
     */
    public boolean run() {
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                UpdateContactOneToOneTask.apply(ownedIdentity, contact, newOneToOne);
                return null;
            });
        } catch (SQLException e) {
            logger.error("UpdateContactOneToOneTask: error during transaction", e);
            return false;
        }
        return true;
    }

    /**
     * Declares SQLException so that, when called from run, a failure reaches the transaction
     * wrapper and is logged there.
     */
    public static void apply(OwnedIdentity ownedIdentity, Contact contact, boolean newOneToOne) throws SQLException {
        // The flag is stored first, before either branch runs.
        DbManager.getInstance().getContactDao().updateIsOneToOne(contact.getItemId(), newOneToOne);
        if (newOneToOne) {
            Discussion discussion = DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(contact);
            ContactRef contactRef =  DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
            Optional<Long> nbMessages = MessageHelper.countUserMessagesInDiscussion(discussion);
            // A notice is added only for a known count above zero, e.g. 3 existing messages gives
            // a re-added notice, while a fresh discussion with 0 gets none.
            if (nbMessages.isPresent() && nbMessages.get() > 0) {
                SystemMessage systemMessage = MessageBuilder.createContactReAddedMessage(discussion, contactRef);
                DbManager.getInstance().getSystemMessageDao().createIfNotExists(systemMessage);
            }
            // A pending pre-contact for the same contact reference is removed together with its
            // identity details.
            PreContact preContact = DbManager.getInstance().getPreContactDao().get(contactRef);
            if (preContact != null) {
                DbManager.getInstance().getPreContactDao().deleteWithIdentityDetails(preContact.getItemId());
            }
            DiscussionApi.unHideDiscussionIfHiddenDbTask(discussion);
            // Runs last, after the discussion exists and is unhidden, releasing held messages for
            // this owned identity and contact pair.
            UnknownRecipientObvMessagesHelper.processAllOneToOneMessagesOnHold(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
        } else {
            // A contact with no discussion needs no further change.
            Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByContactId(contact.getItemId());
            if (discussion != null) {
                Optional<Long> nbMessages = MessageHelper.countUserMessagesInDiscussion(discussion);
                // Only a present count of exactly 0 deletes the discussion; an empty Optional
                // falls to the else branch, which keeps and locks it.
                if (nbMessages.isPresent() && nbMessages.get() == 0) {
                    DiscussionDeletionHelper.deleteDiscussionLocallyDbTask(discussion.getItemId());
                } else {
                    // An already locked discussion does not get a second contact-deleted notice.
                    if (!discussion.isLocked()) {
                        MessageInsertionHelper.insertContactDeletedMessage(discussion);
                    }
                    DiscussionApi.lockDiscussion(discussion);
                    // Saves the lock applied on the line above.
                    DbManager.getInstance().getDiscussionDao().update(discussion);
                }
            }
        }
    }
}
