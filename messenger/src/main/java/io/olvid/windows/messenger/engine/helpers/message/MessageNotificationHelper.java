package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ExpiringOutboundMessageSentTask;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class MessageNotificationHelper {
    /**
     * Sends nothing when the discussion is null or is not the message's own discussion. Assumes
     * the discussion's owned identity exists in the database.
     */
    public static void sendMessageReturnReceipt(InboundMessage message, Discussion discussion, ReturnReceiptStatus status) {
        // If the message should not have been sent to this discussion, return
        if (discussion == null || !discussion.getItemId().equals(message.getDiscussionId())) {
            return;
        }

        byte[] senderIdentifier = DbManager.getInstance().getInboundMessageDao().getSenderIdentifier(message);
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());

        EngineWrapper.getInstance().sendReturnReceipt(ownedIdentity.getBytesOwnedIdentity(), senderIdentifier, status, message.getReturnReceiptNonce(), message.getReturnReceiptKey(), null);
    }


    /**
     * Owned-message counterpart of the method above, with the same discussion check and the same
     * owned identity assumption.
     */
    public static void sendMessageReturnReceipt(OwnedMessage message, Discussion discussion, ReturnReceiptStatus status) {
        // If the message should not have been sent to this discussion, return
        if (discussion == null || !discussion.getItemId().equals(message.getDiscussionId())) {
            return;
        }

        byte[] senderIdentifier = DbManager.getInstance().getOwnedMessageDao().getSenderIdentifier(message);
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());

        EngineWrapper.getInstance().sendReturnReceipt(ownedIdentity.getBytesOwnedIdentity(), senderIdentifier, status, message.getReturnReceiptNonce(), message.getReturnReceiptKey(), null);
    }

    /**
     * Recomputes both counts from scratch using the stored attachments. With no attachments, the
     * counts become 0 and the link preview becomes empty, which clears any previous value.
     */
    public static <Message extends ReceivedMessageGenerated<Message>,
            MessageDao extends ReceivedMessageDao<Message, ?, ?>,
            Attachment extends ReceivedAttachmentGenerated<Attachment>,
            AttachmentDao extends ReceivedAttachmentDao<Message, Attachment>> void updateAttachmentCountsAndLinkPreviewInfo(Message message, MessageDao messageDao, AttachmentDao attachmentDao) {
        int totalCount = 0;
        int imageCount = 0;
        Optional<LinkPreviewInfo> linkPreviewInfo = Optional.empty();

        for (Attachment attachment : attachmentDao.getAttachmentsForMessage(message.getItemId())) {
            String type = AttachmentUtils.getNonNullMimeType(attachment);

            if (ImageUtils.isImage(type)) {
                imageCount++;
            }
            // An attachment is counted in the total whether or not it is an image or a link. When
            // several link attachments exist, the last one iterated wins the preview.
            if (ImageUtils.isLink(type)) {
                linkPreviewInfo = LinkPreviewInfo.of(List.of(attachment));
            }
            totalCount++;
        }

        messageDao.updateAttachmentCount(message, totalCount, imageCount);
        messageDao.updateLinkPreviewInfo(message.getItemId(), linkPreviewInfo);
    }

    /**
     * Refresh the status of a sent message, based on the status of its recipients.
     *
     * @param message the sent message.
     * @return true if the status was changed.
     */
    public static boolean refreshOutboundStatus(OutboundMessage message) {
        // Loads every recipient of the message. When there are none, the overload below returns
        // false without changing anything.
        List<MessageRecipientInfo> messageRecipientInfos = DbManager.getInstance().getMessageRecipientInfoDao().getAllByMessage(message.getItemId());

        return refreshOutboundStatus(message, messageRecipientInfos);
    }

    /**
     * Refresh the status of a sent message, based on the status of its recipients.
     * <b>Dangerous</b> method, only use if you already have the MessageRecipientInfos !
     *
     * @param message            the sent message
     * @param messageRecipientInfos a list containing the recipientsInfo (nothing is done if it is empty)
     * @return true if the status was changed.
     */
    public static boolean refreshOutboundStatus(OutboundMessage message, List<MessageRecipientInfo> messageRecipientInfos) {
        // An empty recipient list leaves the status untouched and reports no change.
        if (messageRecipientInfos.isEmpty()) {
            return false;
        }

        switch (message.getStatus()) {
            // These statuses are never recomputed from recipients, whatever those recipients
            // report.
            case FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT -> {
                // already in a final state or draft, nothing to do
                return false;
            }
            default -> {
                // check if the status will be updated, only considering recipients that are contacts
                List<MessageRecipientInfo> infos = messageRecipientInfos.stream()
                        .filter(contactPredicate()).toList();
                if (infos.isEmpty()) {
                    // no contact recipients, nothing to do
                    return false;
                }

                OutboundMessageGenerated.Status newStatus;
                // Checks run from highest to lowest, so the message takes the highest level that
                // every contact recipient has reached. Example: one recipient at
                // READ and one at DELIVERED gives DELIVERED. One recipient still
                // below SENT gives PROCESSING.
                if (infos.stream().allMatch(info -> MessageRecipientInfo.Status.READ.isLessOrEqualTo(info.status()))) {
                    newStatus = OutboundMessageGenerated.Status.DELIVERED_AND_READ;
                } else if (infos.stream().allMatch(info -> MessageRecipientInfo.Status.DELIVERED.isLessOrEqualTo(info.status()))) {
                    newStatus = OutboundMessageGenerated.Status.DELIVERED;
                } else if (infos.stream().allMatch(info -> MessageRecipientInfo.Status.SENT.isLessOrEqualTo(info.status()))) {
                    newStatus = OutboundMessageGenerated.Status.SENT;
                } else {
                    newStatus = OutboundMessageGenerated.Status.PROCESSING;
                }
                // Returning false here means the caller sees no change when the recomputed status
                // equals the current one.
                if (message.getStatus() == newStatus) {
                    // there was no status change, nothing to do, nothing changed
                    return false;
                }

                // status change: if the new status is at least SENT and the message
                // has ephemeral settings, schedule its expiration
                message.setStatus(newStatus);
                switch (newStatus) {
                    case UNPROCESSED, PROCESSING -> {
                        // status changed, nothing else to do
                        return true;
                    }
                    default -> {
                        // Handle ephemerality, based on the new message status:
                        // - at least sent
                        // - has ephemerality properties

                        Optional<Id<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfoId = message.getOutboundMessageEphemeralInfoId();
                        if (outboundMessageEphemeralInfoId.isEmpty()) {
                            // no ephemerality, status changed, nothing else to do
                            return true;
                        } else {
                            // update ephemerality
                            OutboundMessageEphemeralInfo ephemeralInfo = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().get(outboundMessageEphemeralInfoId.get());

                            // we only care about existence and visibility with durations that have not started (timestamp is empty)
                            // we use OR so as to only run ExpiringOutboundMessageSentTask once (if both timestamps are empty, both conditions are true)
                            boolean shouldScheduleVisibilityExpiration = ephemeralInfo.getVisibilityDuration().isPresent() && ephemeralInfo.getVisibilityTimestamp().isEmpty();
                            boolean shouldScheduleExistenceExpiration = ephemeralInfo.getExistenceDuration().isPresent() && ephemeralInfo.getExistenceTimestamp().isEmpty();
                            boolean isReadOnce = ephemeralInfo.isReadOnce();

                            // Read-once messages trigger the task even when both timers have
                            // already started. The task is submitted asynchronously, so it may run
                            // after this method has returned true.
                            if (shouldScheduleVisibilityExpiration || shouldScheduleExistenceExpiration || isReadOnce) {
                                AsyncTaskExecutor.submitTask(new ExpiringOutboundMessageSentTask(message));
                            }
                        }
                        return true;
                    }
                }
            }
        }
    }

    @NotNull
    private static Predicate<MessageRecipientInfo> contactPredicate() {
        return messageRecipientInfo -> {
            Id<IdentityRef> recipientRefId = messageRecipientInfo.getRecipientRefId();
            IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().get(recipientRefId);
            return identityRef.getContactRefId().isPresent();
        };
    }
}
