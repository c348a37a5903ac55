/*
 * Sends one pending outbound message to a single contact through the engine and, if the post
 * succeeds, records the delivery state for that contact. run wraps doRun in a statement
 * transaction and logs any exception it throws. doRun loads the message, discussion, owned
 * identity and contact reference, and stops with a log entry when a precondition fails. It then
 * builds the attachment array and the JSON payload, which carries a return-receipt nonce and key,
 * and posts it. Only when the engine reports at least one recipient does a second transaction
 * create the MessageRecipientInfo, one AttachmentRecipientInfo per attachment, and delete the
 * PendingMessage, so any earlier return leaves the pending row in place.
 */
package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonReturnReceipt;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;
import java.util.Optional;

public class PostPendingMessageTask implements Runnable {
    protected final AppLogger logger = new AppLogger(getClass());

    private final PendingMessage pendingMessage;
    /**
     * The ids are read once at construction, and doRun reloads the message and contact reference
     * from the database by these ids.
     */
    private final Id<OutboundMessage> messageId;
    private final Id<ContactRef> contactRefId;

    public PostPendingMessageTask(PendingMessage pendingMessage) {
        this.pendingMessage = pendingMessage;
        this.messageId = pendingMessage.getMessageId();
        this.contactRefId = pendingMessage.getContactRefId();
    }

    @Override
    public void run() {
        try {
            // Exceptions from doRun are caught and only logged, including the one thrown when an
            // attachment recipient row cannot be created, so they never reach the executor running
            // this task.
            TransactionWrapper.startStatementTransaction(() -> {
                doRun();
                return null;
            });
        } catch (Exception e) {
            logger.error("Unexpected exception", e);
        }
    }

    private void doRun() throws Exception {
        OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
        // A missing message ends the task without deleting the pending row.
        if (message == null) {
            logger.error("Cannot find message in db");
            return;
        }

        Optional<OutboundMessageEphemeralInfo> ephemeralInfo = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(message);

        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(contactRefId);
        Optional<Id<Contact>> contactIdOpt = contactRef.getContactId();

        // A contact reference with no linked contact id cannot be posted to, and the pending row
        // is kept.
        if (contactIdOpt.isEmpty()) {
            logger.error("Cannot find contact in db");
            return;
        }

        Id<Contact> contactId = contactIdOpt.get();
        Contact contact = DbManager.getInstance().getContactDao().get(contactId);

        if (!discussion.canPostMessage()) {
            // cannot post the message in this discussion
            logger.error("Cannot post a message in this discussion: " + discussion.getItemId());
            return;
        }

        // compute the original server timestamp to send along with the message
        Long originalServerTimestamp = null;
        Optional<Id<Location>> locationId = message.getLocationId();
        if (locationId.isPresent()) {
            // location messages: the timestamp depends on the location type
            Location location = DbManager.getInstance().getLocationDao().get(locationId.get());
            // SEND locations reuse the timestamp stored on the message's recipient infos, SHARE
            // and SHARE_FINISHED use the location's own timestamp, and any other type leaves it
            // null.
            switch (location.getType()) {
                case SEND:
                    originalServerTimestamp = DbManager.getInstance().getMessageRecipientInfoDao().getOriginalServerTimestampForMessage(message);
                    break;
                case SHARE:
                case SHARE_FINISHED:
                    originalServerTimestamp = location.getTimestamp();
                    break;
                default:
                    break;
            }
        } else {
            // regular case
            originalServerTimestamp = DbManager.getInstance().getMessageRecipientInfoDao().getOriginalServerTimestampForMessage(message);
        }


        // Only the pending message's contact is targeted, so the engine output is later read for
        // that single identity.
        List<byte[]> byteIdentitiesToWhichMessageCanBeSentNow = List.of(
                contactRef.getBytesContactIdentity()
        );

        // post to engine
        List<OutboundAttachment> outboundAttachments = DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForMessage(message.getItemId());
        ObvOutboundAttachment[] obvOutboundAttachments = new ObvOutboundAttachment[outboundAttachments.size()];
        // Each attachment with a Fyle records its array position as idx, for example the third
        // attachment gets idx 2. A slot whose Fyle is missing stays null in the array passed to
        // the engine, and that attachment's idx is not updated.
        for (int i = 0; i < obvOutboundAttachments.length; i++) {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(outboundAttachments.get(i).getFyleId());
            if (fyle == null) {
                logger.warning("This should not happen, Fyle null for attachement : " + outboundAttachments.get(i).getItemId());
            } else {
                obvOutboundAttachments[i] = new ObvOutboundAttachment(
                        fyle.getFilePath(),
                        outboundAttachments.get(i).getSize(),
                        AttachmentUtils.getMetadata(outboundAttachments.get(i), fyle)
                );
                outboundAttachments.get(i).setIdx(i);
                DbManager.getInstance().getOutboundAttachmentDao().update(outboundAttachments.get(i));
            }
        }

        // The same nonce and key go into the JSON return receipt and into the MessageRecipientInfo
        // row, which ties the sent payload to the stored recipient.
        byte[] returnReceiptNonce = EngineWrapper.getInstance().getReturnReceiptNonce();
        byte[] returnReceiptKey = EngineWrapper.getInstance().getReturnReceiptKey();

        JsonMessage jsonMessage = MessageHelper.getJsonMessage(message);
        // Expiration is added to the JSON only when the message has ephemeral info.
        ephemeralInfo.ifPresent(messageEphemeralInfo -> jsonMessage.setJsonExpiration(MessageHelper.getJsonExpiration(messageEphemeralInfo)));
        jsonMessage.setIdentifier(discussion);
        // Zero is treated like absent: either a null or a 0 from the lookup above leaves the field
        // null in the JSON.
        jsonMessage.setOriginalServerTimestamp(originalServerTimestamp != null && originalServerTimestamp != 0 ? originalServerTimestamp : null);

        JsonReturnReceipt jsonReturnReceipt = new JsonReturnReceipt(returnReceiptNonce, returnReceiptKey);
        JsonPayload jsonPayload = new JsonPayload(jsonMessage, jsonReturnReceipt);

        byte[] messagePayload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(jsonPayload);

        ObvPostMessageOutput postMessageOutput = EngineWrapper.getInstance().post(
                messagePayload,
                obvOutboundAttachments,
                byteIdentitiesToWhichMessageCanBeSentNow,
                ownedIdentity.getBytesOwnedIdentity(),
                true,
                false);

        // If no contact received the post, nothing is recorded and the pending row remains.
        if (!postMessageOutput.isMessagePostedForAtLeastOneContact()) {
            logger.error("Sending failed");
            return;
        }

        // everything went well, we can create the MessageRecipientInfo to the database
        TransactionWrapper.startStatementTransaction(() -> {
            // This transaction is opened while the one started in run is still active. The
            // IdentityRef is fetched or created so the recipient info can reference it.
            IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateContactRef(contactRef);

            // Java byte arrays compare by identity, so the contact's identity bytes are wrapped in
            // ObvBytesKey to look up this contact's engine message identifier.
            byte[] engineMessageIdentifier = postMessageOutput.getMessageIdentifierByContactIdentity().get(new ObvBytesKey(contact.getBytesContactIdentity()));

            MessageRecipientInfo messageRecipientInfo = new MessageRecipientInfo(
                    message,
                    identityRef,
                    engineMessageIdentifier,
                    returnReceiptNonce,
                    returnReceiptKey
            );
            DbManager.getInstance().getMessageRecipientInfoDao().create(messageRecipientInfo);
            // The outbound status is refreshed after the insert so that the refresh sees the new
            // recipient info.
            Api.getMessageApi().refreshOutboundStatus(message.getItemId());



            // Every attachment gets a recipient info, including any whose Fyle was missing. Each
            // one shares the message's engine identifier, and its four trailing fields start as
            // null.
            for (OutboundAttachment outboundAttachment : outboundAttachments) {
                AttachmentRecipientInfo attachmentRecipientInfo = new AttachmentRecipientInfo(
                        messageRecipientInfo,
                        outboundAttachment,
                        messageRecipientInfo.getEngineMessageIdentifier(),
                        null,
                        null,
                        null,
                        null
                );
                // create must report exactly one row. Otherwise the exception leaves this
                // transaction, is logged by run, and the pending row is not deleted.
                if (DbManager.getInstance().getAttachmentRecipientInfoDao().create(attachmentRecipientInfo) != 1) {
                    throw new Exception("PostPendingMessageTask: couldn't create attachmentRecipientInfos....");
                }
                // The status is written back only when refreshStatus reports that the attachment's
                // status progressed.
                boolean progressedAttachment = AttachmentUtils.refreshStatus(outboundAttachment);
                if (progressedAttachment) {
                    DbManager.getInstance().getOutboundAttachmentDao().updateStatus(outboundAttachment.getItemId(), outboundAttachment.getStatus());
                }
            }
            // Deleting last means the pending row goes only after every recipient row has been
            // created.
            DbManager.getInstance().getPendingMessageDao().delete(pendingMessage);
            return null;
        });
    }
}
