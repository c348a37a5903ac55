/*
 * Static entry points for database-side message actions: sending, editing, reacting, deleting,
 * marking as read, refreshing sent status and forwarding. Most methods fetch the rows they need
 * through DbManager, check them, then hand the work to a helper or task and return its result.
 * Both edit methods follow one order: validate, change the body in memory, post the update, and
 * write the new body and an EDITED metadata row only after a successful post. Problems are logged
 * and reported as false rather than thrown.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.engine.helpers.message.tasks.CreateReadMessageMetadata;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ForwardMessageTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.PostMessageTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.UpdateReactionsTask;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class MessageApi {
    /**
     * Creates the message row first and posts it only if creation gave a result; a null return
     * ends the call with nothing sent and nothing reported to the caller.
     */
    public static void sendMessageDbTask(Optional<String> body, Id<Discussion> discussionId, Optional<MessageRef> repliedMessageRef) {
        OutboundMessage messageToSend = UserMessagePostHelper.createUnprocessedMessageDbTask(body, discussionId, Optional.empty(), repliedMessageRef);
        if (messageToSend == null) {
            return;
        }

        // run() is called directly, so posting happens on the caller's thread before this method
        // returns.
        new PostMessageTask(messageToSend.getItemId()).run();
    }

    /**
     * Returns false without changing anything when the message or its discussion is missing or the
     * new body is blank; for example "  hi " is accepted and stored as "hi", while "   " is
     * rejected.
     */
    public static boolean updateOwnedMessageBodyDbTask(Id<OwnedMessage> messageId, @NotNull String newBody) {
        OwnedMessage message = DbManager.getInstance().getOwnedMessageDao().get(messageId);
        if (message == null) { // Ensure the message exists
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message in db");
            return false;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message or discussion in db");
            return false;
        }
        if (newBody.trim().isEmpty()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: message new body is blank");
            return false;
        }

        // send the message to contact
        message.setBody(Optional.of(newBody.trim()));

        // If posting fails, the database keeps the old body and no EDITED metadata is written,
        // although the in-memory message already carries the trimmed body.
        if (!MessagePostHelper.postUpdateMessageMessageDbTask(message, discussion)) {
            return false;
        }

        // update the metadata in database
        DbManager.getInstance().getOwnedMessageDao().updateBodyAndMarkAsEdited(messageId, message.getBody());
        // The edit is recorded with the current wall-clock time in milliseconds.
        DbManager.getInstance().getOwnedMessageMetadataDao().insert(new OwnedMessageMetadata(message, OwnedMessageMetadataGenerated.Kind.EDITED, System.currentTimeMillis()));

        return true;
    }

    /**
     * Same steps as the owned-message variant, but reading and writing through the outbound
     * message and outbound metadata DAOs.
     */
    public static boolean updateMessageBodyDbTask(Id<OutboundMessage> messageId, @NotNull String newBody) {
        OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
        if (message == null) { // Ensure the message exists
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message in db");
            return false;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message or discussion in db");
            return false;
        }
        if (newBody.trim().isEmpty()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: message new body is blank");
            return false;
        }

        // send the message to contact
        message.setBody(Optional.of(newBody.trim()));

        if (!MessagePostHelper.postUpdateMessageMessageDbTask(message, discussion)) {
            return false;
        }

        // update the metadata in database
        DbManager.getInstance().getOutboundMessageDao().updateBodyAndMarkAsEdited(messageId, message.getBody());
        DbManager.getInstance().getOutboundMessageMetadataDao().insert(new OutboundMessageMetadata(message, OutboundMessageMetadataGenerated.Kind.EDITED, System.currentTimeMillis()));

        return true;
    }

    /**
     * returns true if successful
     */
    public static boolean reactToMessageDbTask(AbstractUserMessageGenerated<?> message, Optional<String> emoji) {
        // The message's discussion is required; without it the method returns false before any
        // reaction is built.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.updateMessageBodyDbTask: cannot find discussion in db");
            return false;
        }

        // The reaction is attributed to the discussion's owned identity; its ref is fetched or
        // created, and a null result still ends the call with false.
        IdentityRef ownedIdentityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());


        if (ownedIdentityRef == null) {
            AppLogger.e("MessageApi.updateMessageBodyDbTask: cannot find ownedIdentityRef in db");
            return false;
        }

        // The task gets the current time as the reaction timestamp and is executed synchronously
        // through call() below.
        var task = new UpdateReactionsTask(
                message,
                discussion,
                emoji,
                ownedIdentityRef.getItemId(),
                System.currentTimeMillis(),
                true
        );
        try {
            // Any exception from the task is caught and logged, so callers only see true or false.
            return task.call();
        } catch (Exception e) {
            AppLogger.e("MessageApi::reactToDbTask failed", e);
            return false;
        }

    }

    /**
     * Delete multiple messages simultaneously.
     *
     * @return false if there was an issue deleting one of the messages.
     */
    public static <Message extends AbstractMessageGenerated<Message>> boolean deleteMessagesLocallyDbTask(List<Message> messageList) {
        // Delegates with the flag set to false and returns the helper's result unchanged.
        return MessageDeletionHelper.deleteMessagesDbTask(messageList, false);
    }

    /**
     * Mark a message as read
     */
    public static void markMessageAsReadDbTask(InboundMessage message) {
        // The read-receipt setting is read per discussion before the task is built, so the task
        // uses the value at this moment.
        boolean sendReadReceiptConfigured = AppSettingsHelper.needToSendReadReceiptsInDiscussionDbTask(message.getDiscussionId());
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());

        // Runs on the calling thread; the task receives the message, its discussion and whether a
        // read receipt should be sent.
        CreateReadMessageMetadata createReadMessageMetadata = new CreateReadMessageMetadata(message, discussion, sendReadReceiptConfigured);
        createReadMessageMetadata.run();
    }

    /**
     * Updates a message attachment count and link preview information.
     */
    public static <Message extends ReceivedMessageGenerated<Message>,
            MessageDao extends ReceivedMessageDao<Message, ?>,
            Attachment extends ReceivedAttachmentGenerated<Attachment>,
            AttachmentDao extends ReceivedAttachmentDao<Message, Attachment>> void updateAttachmentCountsAndLinkPreviewInfo(Message message, MessageDao messageDao, AttachmentDao attachmentDao) {
        // Counts all attachments and those with an image type, keeps the link-preview info of the
        // last link-type attachment seen, and writes the counts and that info through the given
        // DAOs.
        MessageNotificationHelper.updateAttachmentCountsAndLinkPreviewInfo(message, messageDao, attachmentDao);
    }

    /**
     * Refresh the status of a sent message, based on the status of its recipients.
     */
    public static boolean refreshOutboundStatus(OutboundMessage message) {
        // Loads every recipient info row of the message and passes them to the two-argument
        // overload.
        return MessageNotificationHelper.refreshOutboundStatus(message);
    }

    /**
     * <b>Dangerous !</b>
     * Refresh the status of a sent message, based on the status of its recipients. Only use this method if you already have the recipients.
     */
    public static boolean refreshOutboundStatus(OutboundMessage message, List<MessageRecipientInfo> messageRecipientInfos) {
        // Returns false for an empty list, for a message already FAILED, UNDELIVERED,
        // NO_CONTACT_RECIPIENTS or DRAFT, when no recipient is a contact, or when the status would
        // not change; otherwise it sets the lowest level all contact recipients reached, e.g. SENT
        // plus READ gives SENT, and may schedule expiration.
        return MessageNotificationHelper.refreshOutboundStatus(message, messageRecipientInfos);
    }

    /**
     * Forwards a message to many discussions.
     */
    public static boolean forwardMessage(AbstractUserMessageGenerated<?> message, List<Id<Discussion>> discussions) {
        // The result is whatever the task's getAsBoolean() reports for the given discussions.
        return new ForwardMessageTask(message, discussions).getAsBoolean();
    }
}
