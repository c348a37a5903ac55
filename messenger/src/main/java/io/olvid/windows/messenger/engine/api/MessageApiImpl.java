/*
 * Implements the app's message operations on top of the local database and the engine wrapper.
 * These include creating and posting outbound messages, editing bodies, reacting, voting on polls,
 * deleting, forwarding, recomputing outbound delivery status and sending return receipts. Most
 * ...DbTask methods load rows through the DbManager singleton, check preconditions, then hand the
 * work to a helper task, logging failures instead of throwing. Edits keep a fixed order: change
 * the in-memory message, post the update through MessagePostHelper, and only on success write the
 * database row and an EDITED metadata entry. Return receipts and deletion marks run on
 * AsyncTaskExecutor, not on the calling thread.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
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
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.engine.helpers.message.tasks.CreateUnprocessedMessage;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ExpiringOutboundMessageSentTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ForwardMessageTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.PostMessageTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.UpdateReactionsTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.VoteToPollTask;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Watches;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Package-private, so code outside this package reaches it through the MessageApi interface.
 */
class MessageApiImpl implements MessageApi {
    private static final AppLogger logger = new AppLogger(MessageApiImpl.class);

    /**
     * Creation and posting are two separate steps: PostMessageTask is given only the item id, so
     * the outbound row must already exist when it runs, and both steps run synchronously on the
     * current thread.
     */
    @Override
    public void sendMessageDbTask(
            Optional<String> body,
            Optional<List<JsonUserMention>> mentions,
            Id<Discussion> discussionId,
            Optional<MessageRef> repliedMessageRef
    ) {
        // A null result means no message was created, in which case nothing is posted and the call
        // ends silently.
        OutboundMessage messageToSend = (new CreateUnprocessedMessage(body, mentions, discussionId, Optional.empty(), repliedMessageRef)).get();
        if (messageToSend == null) {
            return;
        }
        (new PostMessageTask(messageToSend.getItemId())).run();
    }

    /**
     * Same create-then-post flow as the mention variant, but it passes an optional poll instead of
     * mentions, so a poll message is built and posted in one call.
     */
    @Override
    public void sendMessageDbTask(
            Optional<String> body,
            Id<Discussion> discussionId,
            Optional<MessageRef> repliedMessageRef,
            Optional<PollMessage> pollMessage) {
        OutboundMessage messageToSend = (new CreateUnprocessedMessage(body, discussionId, Optional.empty(), repliedMessageRef, pollMessage)).get();
        if (messageToSend == null) {
            return;
        }
        (new PostMessageTask(messageToSend.getItemId())).run();
    }

    @Override
    public boolean updateOwnedMessageBodyDbTask(Id<OwnedMessage> messageId, String newBody) {
        // Edit without mentions: the empty Optional makes the mention list handed to JsonHelper
        // null.
        return updateOwnedMessageBodyDbTask(messageId, newBody, Optional.empty());
    }

    @Override
    public boolean updateOwnedMessageBodyDbTask(Id<OwnedMessage> messageId, String newBody, Optional<List<JsonUserMention>> newMentions) {
        // Returns false, with a log line, when the message or its discussion is missing, when it
        // is a poll, or when the trimmed body is empty; for example "   " is refused while "  hi "
        // is stored as "hi".
        OwnedMessage message = DbManager.getInstance().getOwnedMessageDao().get(messageId);
        if (message == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message in db");
            return false;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message or discussion in db");
            return false;
        }
        if (message.getPollMessageId().isPresent()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: a poll message cannot be edited");
            return false;
        }
        if (newBody.trim().isEmpty()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: message new body is blank");
            return false;
        }
        // Mentions are serialized once, and the same JSON is used for both the posted update and
        // the database write, so the two cannot differ.
        String mentionsJson = JsonHelper.jsonUserMentionsToString(newMentions.orElse(null));
        // The new body and mentions are set on the loaded object before it goes to
        // postUpdateMessageMessageDbTask, which receives only this object and the discussion.
        message.setBody(Optional.of(newBody.trim()));
        message.setMentions(Optional.ofNullable(mentionsJson));
        // If posting fails the method returns false before any database write, so the changes on
        // the in-memory object are not stored.
        if (!MessagePostHelper.postUpdateMessageMessageDbTask(message, discussion)) {
            return false;
        }
        //update message and add update metadata
        DbManager.getInstance().getOwnedMessageDao().updateBodyAndMarkAsEdited(messageId, message.getBody(), Optional.ofNullable(mentionsJson));
        // The edit is recorded as an EDITED metadata row stamped with the current wall-clock time,
        // written after the body update.
        DbManager.getInstance().getOwnedMessageMetadataDao().insert(
                new OwnedMessageMetadata(message, OwnedMessageMetadataGenerated.Kind.EDITED, System.currentTimeMillis()));
        return true;
    }

    @Override
    public boolean updateMessageBodyDbTask(Id<OutboundMessage> messageId, String newBody) {
        // Edit without mentions, resolved through the full overload with an empty Optional.
        return updateMessageBodyDbTask(messageId, newBody, Optional.empty());
    }

    @Override
    public boolean updateMessageBodyDbTask(Id<OutboundMessage> messageId, String newBody, Optional<List<JsonUserMention>> newMentions) {
        // Same checks and order as the owned-message edit, but against OutboundMessage rows and
        // the outbound DAOs.
        OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
        if (message == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message in db");
            return false;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: cannot find message or discussion in db");
            return false;
        }
        if (message.getPollMessageId().isPresent()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: a poll message cannot be edited");
            return false;
        }
        if (newBody.trim().isEmpty()) {
            AppLogger.e("MessageApi.editMessageBodyDbTask: message new body is blank");
            return false;
        }
        String mentionsJson = JsonHelper.jsonUserMentionsToString(newMentions.orElse(null));
        message.setBody(Optional.of(newBody.trim()));
        message.setMentions(Optional.ofNullable(mentionsJson));
        if (!MessagePostHelper.postUpdateMessageMessageDbTask(message, discussion)) {
            return false;
        }
        //update message and add update metadata
        Watches.Watch watch = Watches.getInstance().start("updateBodyAndMarkAsEdited");
        // The update is timed with a Watches stopwatch, and the collected timings are printed
        // right after; this has no effect on the returned value.
        DbManager.getInstance().getOutboundMessageDao().updateBodyAndMarkAsEdited(messageId, message.getBody(), Optional.ofNullable(mentionsJson));
        watch.stop();
        Watches.getInstance().print();
        DbManager.getInstance().getOutboundMessageMetadataDao().insert(
                new OutboundMessageMetadata(message, OutboundMessageMetadataGenerated.Kind.EDITED, System.currentTimeMillis()));
        return true;
    }

    @Override
    public boolean reactToMessageDbTask(AbstractUserMessageGenerated<?> message, Optional<String> emoji) {
        // The reacting identity is the discussion's owned identity; getOrCreateOwnedIdentityRef
        // supplies the id passed to UpdateReactionsTask.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.updateMessageBodyDbTask: cannot find discussion in db");
            return false;
        }
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        if (identityRef == null) {
            AppLogger.e("MessageApi.updateMessageBodyDbTask: cannot find ownedIdentityRef in db");
            return false;
        }
        // The task runs synchronously through call() with the current time; any exception it
        // throws is logged and turned into false, so callers always get a boolean.
        UpdateReactionsTask task = new UpdateReactionsTask(message, discussion, emoji, identityRef.getItemId(),
                System.currentTimeMillis(), true);
        try {
            return task.call();
        } catch (Exception e) {
            AppLogger.e("MessageApi::reactToDbTask failed", e);
            return false;
        }
    }

    @Override
    public void voteToPollMessageDbTask(AbstractUserMessageGenerated<?> message, PollMessage pollMessage, PollMessageChoice choice) {
        // Same lookups as for reactions; because the method returns nothing, a missing row or a
        // task exception is only logged.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        if (discussion == null) {
            AppLogger.e("MessageApi.voteToPollMessageDbTask: cannot find discussion in db");
            return;
        }
        IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(discussion.getOwnedIdentityId());
        if (identityRef == null) {
            AppLogger.e("MessageApi.voteToPollMessageDbTask: cannot find ownedIdentityRef in db");
            return;
        }

        VoteToPollTask task = new VoteToPollTask(message, discussion, identityRef, choice, System.currentTimeMillis(), true);
        try {
            task.call();
        } catch (Exception e) {
            AppLogger.e("MessageApi::VoteToPollTask failed", e);
        }
    }

    @Override
    public <Message extends AbstractMessageGenerated<Message>> boolean deleteMessagesLocallyDbTask(List<Message> messageList) {
        // All deletion work is delegated to MessageDeletionHelper with its boolean flag set to
        // false, and its result is returned unchanged.
        return MessageDeletionHelper.deleteMessagesDbTask(messageList, false);
    }

    @Override
    public <Message extends ReceivedMessageGenerated<Message>, MessageDao extends ReceivedMessageDao<Message, ?, ?>, Attachment extends ReceivedAttachmentGenerated<Attachment>, AttachmentDao extends ReceivedAttachmentDao<Message, Attachment>> void updateAttachmentCountsAndLinkPreviewInfo(Message message, MessageDao messageDao, AttachmentDao attachmentDao) {
        // Recounts a received message's attachments from the attachment DAO and writes the counts
        // and link preview back through the message DAO. Each attachment adds one to the total,
        // and one to the image count when ImageUtils classes its MIME type as an image.
        int totalCount = 0;
        int imageCount = 0;
        Optional<LinkPreviewInfo> linkPreviewInfo = Optional.empty();
        for (Attachment attachment : attachmentDao.getAttachmentsForMessage(message.getItemId())) {
            // The non-null MIME type keeps the image and link checks from receiving null.
            String type = AttachmentUtils.getNonNullMimeType(attachment);
            if (ImageUtils.isImage(type)) {
                imageCount++;
            }
            // Each link attachment replaces the previous preview, so with several links the last
            // one iterated wins; with none, an empty Optional is written.
            if (ImageUtils.isLink(type)) {
                linkPreviewInfo = LinkPreviewInfo.of(List.of(attachment));
            }
            totalCount++;
        }
        messageDao.updateAttachmentCount(message, totalCount, imageCount);
        messageDao.updateLinkPreviewInfo(message.getItemId(), linkPreviewInfo);
    }

    @Override
    public void refreshOutboundStatus(Id<OutboundMessage> messageId) {
        // Recomputes an outbound message's overall status from its per-recipient rows, and
        // persists it only when it changed. A change to a status past PROCESSING may then start
        // ephemeral expiration.
        OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
        if (message == null) {
            logger.error("MessageApi: refreshStatus: message not found " + messageId);
            return;
        }

        // Messages in FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS or DRAFT keep their status;
        // recipient timestamps are not consulted for them.
        switch (message.getStatus()) {
            case FAILED:
            case UNDELIVERED:
            case NO_CONTACT_RECIPIENTS:
            case DRAFT:
                return;
            default:
                break;
        }

        List<MessageRecipientInfo> messageRecipientInfos = DbManager.getInstance().getMessageRecipientInfoDao().getAllByMessage(messageId);
        if (messageRecipientInfos.isEmpty()) {
            // no recipients --> do nothing
            return;
        }

        OutboundMessageGenerated.Status newStatus = computeMessageStatus(messageRecipientInfos);

        // An unchanged status means no write and no expiration scheduling, so repeated refreshes
        // do not resubmit the expiration task.
        if (message.getStatus() == newStatus) {
            return;
        }

        DbManager.getInstance().getOutboundMessageDao().updateStatus(messageId, newStatus);
        // The loaded object is updated too, because this same object is handed to
        // ExpiringOutboundMessageSentTask below.
        message.setStatus(newStatus);

        // local message is no longer processing. Check if it has an expiration on visibility, and start it...
        if (newStatus.isLessOrEqualTo(OutboundMessageGenerated.Status.PROCESSING)) {
            return;
        }
        // Only messages that carry ephemeral settings go further.
        Optional<Id<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfoId = message.getOutboundMessageEphemeralInfoId();
        if (outboundMessageEphemeralInfoId.isEmpty()) {
            return;
        }
        OutboundMessageEphemeralInfo ephemeralInfo = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().get(outboundMessageEphemeralInfoId.get());
        // A duration with no timestamp yet means that countdown has not started; read-once
        // messages trigger the task in every case.
        boolean shouldScheduleVisibilityExpiration = ephemeralInfo.getVisibilityDuration().isPresent() && ephemeralInfo.getVisibilityTimestamp().isEmpty();
        boolean shouldScheduleExistenceExpiration = ephemeralInfo.getExistenceDuration().isPresent() && ephemeralInfo.getExistenceTimestamp().isEmpty();
        boolean isReadOnce = ephemeralInfo.isReadOnce();
        // Example: a visibility duration is set with no visibility timestamp, so the task is
        // submitted asynchronously. If both timestamps are already set and the message is not
        // read-once, nothing is scheduled.
        if (shouldScheduleVisibilityExpiration || shouldScheduleExistenceExpiration || isReadOnce) {
            AsyncTaskExecutor.submitTask(new ExpiringOutboundMessageSentTask(message));
        }
    }

    /**
     * Folds per-recipient SENT, DELIVERED and READ timestamps into one status. It checks, in
     * order, whether anyone is still unsent, then how many were delivered, then how many read.
     * Single-recipient results use DELIVERED and DELIVERED_AND_READ instead of the FULLY_
     * statuses.
     */
    private OutboundMessageGenerated.Status computeMessageStatus(List<MessageRecipientInfo> infos) {
        int recipientCount = 0;
        int sentCount = 0;
        int deliveredCount = 0;
        int readCount = 0;

        // Fetched once per call to recognise rows addressed to the user's own identities.
        Set<Id<IdentityRef>> ownedIdentityRefs = DbManager.getInstance().getIdentityRefDao().getAllOwnedIdentityRefs();
        for (MessageRecipientInfo info : infos) {
            // With a single row an own identity is still counted, so a message only to oneself
            // gets a status. Example: rows for self, A and B, both A and B sent, A delivered, none
            // read: recipientCount 2, sentCount 2, deliveredCount 1, result
            // PARTIALLY_DELIVERED_NOT_READ.
            if (infos.size() > 1) {
                // ignore identityRefs of owned identities only if multiple recipients
                if (ownedIdentityRefs.contains(info.getRecipientRefId())) {
                    continue;
                }
            }
            recipientCount++;

            if (info.getTimestamp(MessageRecipientInfo.Status.SENT).isPresent()) {
                sentCount++;
            }
            if (info.getTimestamp(MessageRecipientInfo.Status.DELIVERED).isPresent()) {
                deliveredCount++;
            }
            if (info.getTimestamp(MessageRecipientInfo.Status.READ).isPresent()) {
                readCount++;
            }
        }

        // ensure that status is in process until everybody has sent
        if (sentCount < recipientCount) {
            return OutboundMessageGenerated.Status.PROCESSING;
        }
        // When every row was skipped as an own identity, all counts are 0, sentCount is not below
        // recipientCount, and the result is SENT.
        if (deliveredCount == 0) {
            // nobody has been delivered yet... stay in sent status
            return OutboundMessageGenerated.Status.SENT;
        }

        if (deliveredCount < recipientCount) {
            // These asserts state the invariants of each branch; the JVM checks them only when
            // assertions are enabled.
            assert (recipientCount > 0);
            if (readCount == 0) {
                return OutboundMessageGenerated.Status.PARTIALLY_DELIVERED_NOT_READ;
            } else {
                assert (readCount < recipientCount);
                return OutboundMessageGenerated.Status.PARTIALLY_DELIVERED_PARTIALLY_READ;
            }
        }
        assert (deliveredCount == recipientCount);

        // Everyone delivered: with 1 recipient and no read the result is DELIVERED; with 3
        // recipients and 1 read it is FULLY_DELIVERED_PARTIALLY_READ.
        if (readCount == 0) {
            if (recipientCount == 1) {
                // fully delivered for a one-to-one
                return OutboundMessageGenerated.Status.DELIVERED;
            } else {
                return OutboundMessageGenerated.Status.FULLY_DELIVERED_NOT_READ;
            }
        } else if (readCount < recipientCount) {
            assert (recipientCount > 0);
            return OutboundMessageGenerated.Status.FULLY_DELIVERED_PARTIALLY_READ;
        }
        assert (readCount == recipientCount);

        if (recipientCount == 1) {
            return OutboundMessageGenerated.Status.DELIVERED_AND_READ;
        }
        return OutboundMessageGenerated.Status.FULLY_DELIVERED_FULLY_READ;
    }

    @Override
    public boolean forwardMessage(AbstractUserMessageGenerated<?> message, List<Id<Discussion>> discussions) {
        // Runs ForwardMessageTask synchronously and returns its boolean outcome for the given
        // target discussions.
        return (new ForwardMessageTask(message, discussions)).getAsBoolean();
    }

    // region Message Read Receipts

    private void sendMessageReturnReceipt(ReceivedMessageGenerated<?> message, ReturnReceiptStatus status, Optional<Integer> attachmentIndex) {
        // Runs on the executor thread; the discussion gives the owned identity that sends the
        // receipt.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());

        // if the sender is an owned identity, it can only be another device
        byte[] senderIdentifier;
        // For an InboundMessage the receipt goes to the stored sender identifier; any other
        // received message is addressed to the owned identity's own bytes.
        if (message instanceof InboundMessage) {
            senderIdentifier = DbManager.getInstance().getInboundMessageDao().getSenderIdentifier((InboundMessage) message);
        } else {
            senderIdentifier = ownedIdentity.getBytesOwnedIdentity();
        }

        // The nonce and key stored on the received message go with the receipt; the index is null
        // for message receipts and the attachment number for attachment receipts.
        EngineWrapper.getInstance().sendReturnReceipt(
                ownedIdentity.getBytesOwnedIdentity(),
                senderIdentifier,
                status,
                message.getReturnReceiptNonce(),
                message.getReturnReceiptKey(),
                attachmentIndex.orElse(null)
        );
    }

    @Override
    public void sendMessageReturnReceipt(ReceivedMessageGenerated<?> message, ReturnReceiptStatus status) {
        // Queued on AsyncTaskExecutor, so this returns before any database lookup or engine call
        // takes place.
        AsyncTaskExecutor.submitTask(() ->
                sendMessageReturnReceipt(message, status, Optional.empty())
        );
    }

    @Override
    public void sendAttachmentReturnReceipt(ReceivedMessageGenerated<?> message, ReturnReceiptStatus status, final int attachmentNumber) {
        // Same path as the message receipt, with the attachment number as the index.
        AsyncTaskExecutor.submitTask(() ->
                sendMessageReturnReceipt(message, status, Optional.of(attachmentNumber))
        );
    }

    // endregion

    // region Delete Infos

    @Override
    public void markMessageForDeletion(ObvMessage message) {
        // The engine marks the message, keyed by its recipient identity and identifier, for
        // deletion on the executor rather than the calling thread.
        AsyncTaskExecutor.submitTask(() -> EngineWrapper.getInstance().markMessageForDeletion(message.getBytesToIdentity(), message.getIdentifier()));
    }

    // endregion

    // region Post Messages

    @Override
    public ObvPostMessageOutput postToSpecificDevices(byte[] messagePayload, List<byte[]> bytesContactIdentities, List<byte[]> bytesContactDeviceUids, byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage) {
        // Null arguments fail here with NullPointerException before reaching the engine;
        // hasUserContent and isVoipMessage are forwarded unchanged.
        Objects.requireNonNull(bytesOwnedIdentity);
        Objects.requireNonNull(bytesContactIdentities);
        Objects.requireNonNull(bytesContactDeviceUids);
        Objects.requireNonNull(messagePayload);
        return EngineWrapper.getInstance().postToSpecificDevices(messagePayload, bytesContactIdentities, bytesContactDeviceUids, bytesOwnedIdentity, hasUserContent, isVoipMessage);
    }

    // endregion
}
