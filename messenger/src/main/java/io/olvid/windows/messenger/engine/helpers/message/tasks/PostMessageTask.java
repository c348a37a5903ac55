/*
 * Sends one stored outbound message through the engine to the recipients that can receive it now,
 * and records the result in the database. run wraps doRun in a statement transaction. doRun loads
 * the message, builds a PostMessageState of candidate recipients and removes those already covered
 * by MessageRecipientInfo or PendingMessage rows. It parks contacts without a channel or prekey,
 * and pending group members, as PendingMessage rows, then posts a JSON payload with the
 * unprocessed attachments. After a successful post, a nested transaction writes per-recipient and
 * per-attachment rows, deletes pending messages that are no longer needed and updates the
 * discussion. The state methods must run in doRun's order, because each one changes the shared
 * contacts, pendingGroupMembers and owned-device flag.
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
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Optional;

/**
 * A Runnable that holds just the message id and reloads everything else from the database when it
 * runs.
 */
public class PostMessageTask implements Runnable {
    protected final AppLogger logger = new AppLogger(getClass());
    private final Id<OutboundMessage> messageId;

    public PostMessageTask(Id<OutboundMessage> messageId) {
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // Any exception from doRun, including the SQLExceptions thrown by PostMessageState, ends
        // up here and is logged, not rethrown.
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                doRun();
                return null;
            });
        } catch (Exception exception) {
            logger.error("Unexpected exception", exception);
        }
    }

    private void doRun() throws Exception {
        OutboundMessage message = DbManager.getInstance().getOutboundMessageDao().get(messageId);
        // A missing message ends the task quietly; the discussion and owned identity loaded next
        // are used without null checks.
        if (message == null) {
            logger.error("Cannot find message in db");
            return;
        }
        Optional<OutboundMessageEphemeralInfo> ephemeralInfo = DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(message);
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(message.getDiscussionId());
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());

        PostMessageState postMessageState = new PostMessageState(discussion, message, ownedIdentity);
        // A message with no contact, no pending group member and no other owned device is marked
        // NO_CONTACT_RECIPIENTS both in memory and in the database, and so are its attachments
        // when it has any.
        if (postMessageState.isRecipientLess()) {
            message.setStatus(OutboundMessageGenerated.Status.NO_CONTACT_RECIPIENTS);
            DbManager
                    .getInstance()
                    .getOutboundMessageDao()
                    .updateStatus(message.getItemId(), OutboundMessageGenerated.Status.NO_CONTACT_RECIPIENTS);
            if (message.getTotalAttachmentCount() > 0) {
                DbManager
                        .getInstance()
                        .getOutboundAttachmentDao()
                        .updateStatusForMessage(message.getItemId(), OutboundAttachmentGenerated.Status.NO_CONTACT_RECIPIENTS);
            }
            return;
        }

        // This check comes after the recipient-less case, so a recipient-less message gets its
        // status even in a discussion that refuses posting.
        if (!discussion.canPostMessage()) {
            logger.error("Cannot post a message in this discussion: " + discussion.getItemId());
            return;
        }

        // Recipients that already have a MessageRecipientInfo row were reached by an earlier run,
        // so they are removed from the state and a rerun does not post to them again.
        List<MessageRecipientInfo> existingMessageRecipientInfo = DbManager.getInstance().getMessageRecipientInfoDao().getAllByMessage(message.getItemId());
        for (MessageRecipientInfo messageRecipientInfo: existingMessageRecipientInfo) {
            postMessageState.update(messageRecipientInfo);
        }

        // Existing pending messages remove their recipients from the pending-member list. Contacts
        // that now have a channel or prekey stay as recipients, and their pending row is queued
        // for deletion; contacts that still have neither are dropped.
        List<PendingMessage> existingPendingMessages = DbManager.getInstance().getPendingMessageDao().getAllByMessage(message.getItemId());
        for (PendingMessage pendingMessage: existingPendingMessages) {
            postMessageState.update(pendingMessage);
        }

        // The pending rows are written in the outer transaction before posting, so they are kept
        // even when the post below fails or no recipient is left.
        postMessageState.createPendingMessageIfNecessary();

        Long originalServerTimestamp = null;
        // For a SEND location or no location, the timestamp comes from the recipient info already
        // stored for this message. For SHARE and SHARE_FINISHED it is the location's own
        // timestamp, and any other type leaves it null.
        Optional<Id<Location>> locationId = message.getLocationId();
        if (locationId.isPresent()) {
            Location location = DbManager.getInstance().getLocationDao().get(locationId.get());
            switch (location.getType()) {
                case SEND:
                    originalServerTimestamp = DbManager.getInstance().getMessageRecipientInfoDao().getOriginalServerTimestampForMessage(message);
                    break;
                case SHARE, SHARE_FINISHED:
                    originalServerTimestamp = location.getTimestamp();
                    break;
                default:
                    break;
            }
        } else {
            originalServerTimestamp = DbManager.getInstance().getMessageRecipientInfoDao().getOriginalServerTimestampForMessage(message);
        }

        List<byte[]> byteIdentitiesToWhichMessageCanBeSentNow = postMessageState.getRecipientsIdentities();
        // An empty list means every remaining recipient was parked as pending or already served,
        // so there is nothing to post now.
        if (byteIdentitiesToWhichMessageCanBeSentNow.isEmpty()) {
            return;
        }

        // Just UNPROCESSED attachments are sent, so attachments handled by an earlier run are not
        // attached again.
        List<OutboundAttachment> outboundAttachments = DbManager.getInstance().getOutboundAttachmentDao().getMessageAttachments(
                message.getItemId(),
                EnumSet.of(OutboundAttachmentGenerated.Status.UNPROCESSED));
        ObvOutboundAttachment[] obvOutboundAttachments = new ObvOutboundAttachment[outboundAttachments.size()];
        // Array index i is stored as the attachment's idx, which ties the database row to its
        // position in the engine's attachment array. An attachment whose Fyle is missing keeps a
        // null slot and gets no idx update.
        for (int i = 0; i < obvOutboundAttachments.length; i++) {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(outboundAttachments.get(i).getFyleId());
            if (fyle == null) {
                logger.warning("This should not happen, Fyle null for attachment : " + outboundAttachments.get(i).getItemId());
                continue;
            }
            obvOutboundAttachments[i] = new ObvOutboundAttachment(fyle.getFilePath(), outboundAttachments.get(i).getSize(), AttachmentUtils.getMetadata(outboundAttachments.get(i), fyle));
            outboundAttachments.get(i).setIdx(i);
            DbManager.getInstance().getOutboundAttachmentDao().update(outboundAttachments.get(i));
        }

        // The same nonce and key go into the payload's return receipt and into every
        // MessageRecipientInfo row created below.
        byte[] returnReceiptNonce = EngineWrapper.getInstance().getReturnReceiptNonce();
        byte[] returnReceiptKey = EngineWrapper.getInstance().getReturnReceiptKey();

        JsonMessage jsonMessage = MessageHelper.getJsonMessage(message);
        ephemeralInfo.ifPresent(messageEphemeralInfo -> jsonMessage.setJsonExpiration(MessageHelper.getJsonExpiration(messageEphemeralInfo)));
        jsonMessage.setIdentifier(discussion);
        // A stored timestamp of 0 is treated the same as no timestamp and is left out of the JSON.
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

        // When no recipient accepted the message, no MessageRecipientInfo rows are written, so a
        // later run of this task still sees every recipient as unsent.
        if (!postMessageOutput.isMessagePostedForAtLeastOneContact()) {
            logger.error("Sending failed for all contacts");
            return;
        }

        // Recipient rows, attachment rows and discussion updates are written together in their own
        // transaction, after the engine has accepted the post.
        TransactionWrapper.startStatementTransaction(() -> {
            List<MessageRecipientInfo> messageRecipientInfos = postMessageState.createMessageRecipientInfo(postMessageOutput, returnReceiptNonce, returnReceiptKey);
            Api.getMessageApi().refreshOutboundStatus(message.getItemId());

            // Each attachment gets one AttachmentRecipientInfo per recipient, carrying that
            // recipient's engine message identifier. For example, 2 attachments and 3 recipients
            // give 6 rows in two create calls of 3, and either call returning fewer than 3 aborts
            // with an exception.
            for (OutboundAttachment outboundAttachment : outboundAttachments) {
                List<AttachmentRecipientInfo> attachmentRecipientInfos = new ArrayList<>(outboundAttachments.size());
                for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfos) {
                    AttachmentRecipientInfo attachmentRecipientInfo =
                            new AttachmentRecipientInfo(
                                    messageRecipientInfo,
                                    outboundAttachment,
                                    messageRecipientInfo.getEngineMessageIdentifier(),
                                    null,
                                    null,
                                    null,
                                    null);
                    attachmentRecipientInfos.add(attachmentRecipientInfo);
                }
                if (DbManager.getInstance().getAttachmentRecipientInfoDao().create(attachmentRecipientInfos) != attachmentRecipientInfos.size()) {
                    throw new Exception("UserMessagePostHelper.postUnprocessedMessageDbTask: couldn't create all attachmentRecipientInfos....");
                }
                // The attachment's status is written back only when refreshStatus returns true
                // after seeing the new recipient rows.
                if (AttachmentUtils.refreshStatus(outboundAttachment, attachmentRecipientInfos)) {
                    DbManager
                            .getInstance()
                            .getOutboundAttachmentDao()
                            .updateStatus(outboundAttachment.getItemId(), outboundAttachment.getStatus());
                }
            }

            // This runs after the recipient rows exist, so the pending rows of contacts who have
            // just been reached are removed.
            postMessageState.deletePendingMessageIfNecessary();

            // Posting into a hidden discussion makes it NORMAL again before its last-message
            // timestamp is updated.
            if (discussion.isHidden()) {
                discussion.setStatus(DiscussionGenerated.Status.NORMAL);
                DbManager
                        .getInstance()
                        .getDiscussionDao()
                        .updateDiscussionStatus(discussion);
            }
            DbManager.getInstance().getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, message, false);

            return null;
        });
    }

    /**
     * Tracks, for one message, the recipients still to be handled. Each step removes the
     * recipients it deals with, so what is left in contacts is what the engine is asked to post
     * to.
     */
    static class PostMessageState {
        private final OutboundMessage outboundMessage;
        private final Discussion discussion;
        private final OwnedIdentity ownedIdentity;
        private final List<Contact> contacts;
        /**
         * Filled for v2 groups only; these members get PendingMessage rows and are never posted to
         * directly.
         */
        private final List<PendingGroupMember> pendingGroupMembers;
        /**
         * Starts as whether the owned identity has another device with a channel, and is cleared
         * once an owned-identity recipient row exists.
         */
        boolean shouldBeSentToOwnedOtherDevices;

        /* Internal state */
        private List<PendingMessage> pendingMessagesToDelete = new ArrayList<>();

        /**
         * A one-to-one discussion contributes its single contact. A group discussion contributes
         * its sorted members and, for v2 groups, its pending members. Any other discussion leaves
         * both lists empty.
         */
        PostMessageState(Discussion discussion, OutboundMessage outboundMessage, OwnedIdentity ownedIdentity) {
            this.discussion = discussion;
            this.outboundMessage = outboundMessage;
            this.ownedIdentity = ownedIdentity;

            contacts = new ArrayList<>();
            pendingGroupMembers = new ArrayList<>();

            if (discussion.getContactId().isPresent()) {
                Contact contact = DbManager.getInstance().getContactDao().get(discussion.getContactId().get());
                contacts.add(contact);
            } else if (discussion.getGroupId().isPresent()) {
                List<Contact> members = DbManager.getInstance().getContactDao().getSortedGroupMembers(discussion.getGroupId().get());
                if (members != null) {
                    contacts.addAll(members);
                }

                Group group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
                if (group.isV2()) {
                    List<PendingGroupMember> pendingMembers = DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group);
                    if (pendingMembers != null) {
                        pendingGroupMembers.addAll(pendingMembers);
                    }
                }
            }

            shouldBeSentToOwnedOtherDevices = DbManager.getInstance().getOwnedDeviceDao().doesOwnedIdentityHaveAnotherDeviceWithChannel(discussion.getOwnedIdentityId());
        }

        /**
         * For example, an empty group on an identity with no other device is recipient-less, while
         * the same group with one other owned device with a channel is not.
         */
        boolean isRecipientLess() {
            return contacts.isEmpty() && pendingGroupMembers.isEmpty() && !shouldBeSentToOwnedOtherDevices;
        }

        void update(MessageRecipientInfo messageRecipientInfo) {
            Id<IdentityRef> recipientRefId = messageRecipientInfo.getRecipientRefId();
            IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().get(recipientRefId);
            Optional<Id<ContactRef>> contactRefIdOpt = identityRef.getContactRefId();

            // A recipient ref without a contact ref is the owned identity's own entry, so the
            // other devices have already been served.
            if (contactRefIdOpt.isEmpty()) {
                shouldBeSentToOwnedOtherDevices = false;
            } else {
                ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(contactRefIdOpt.get());
                byte[] bytesContactIdentity = contactRef.getBytesContactIdentity();
                // Contacts are matched by identity bytes, because the recipient row refers to a
                // ContactRef and not to the Contact row.
                contacts.removeIf(c -> Arrays.equals(c.getBytesContactIdentity(), bytesContactIdentity));
            }
        }

        void update(PendingMessage pendingMessage) {
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingMessage.getContactRefId());

            // Pending members are matched by ContactRef id, and contacts by identity bytes.
            pendingGroupMembers.removeIf(pgm -> Objects.equals(pgm.getContactRefId(), contactRef.getItemId()));

            Optional<Contact> contactOpt = contacts.stream().filter(c -> Arrays.equals(c.getBytesContactIdentity(), contactRef.getBytesContactIdentity())).findFirst();

            if (contactOpt.isPresent()) {
                Contact contact = contactOpt.get();
                // A contact that now has a channel or prekey stays a recipient and its old pending
                // row is dropped after posting; otherwise it stays pending and is not posted to.
                if (contact.hasChannelOrPrekey()) {
                    pendingMessagesToDelete.add(pendingMessage);
                } else {
                    contacts.remove(contact);
                }
            }
        }

        /**
         * Each contact without a channel or prekey gets its own PendingMessage and leaves the
         * recipient list. Pending group members are inserted in one batch and cleared only when
         * the insert count equals the batch size; an empty batch expects 0.
         */
        void createPendingMessageIfNecessary() throws SQLException {
            ListIterator<Contact> contactIterator = contacts.listIterator();
            while (contactIterator.hasNext()) {
                Contact contact = contactIterator.next();
                if (!contact.hasChannelOrPrekey()) {
                    ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
                    PendingMessage pendingMessage = new PendingMessage(discussion, outboundMessage, contactRef);
                    if (DbManager.getInstance().getPendingMessageDao().create(List.of(pendingMessage)) == 1) {
                        contactIterator.remove();
                    } else {
                        throw new SQLException("UseMessagePostHelper::post couldn't insert pending messages");
                    }
                }
            }

            List<PendingMessage> pendingMessagesToCreate = new ArrayList<>();
            for (PendingGroupMember pendingGroupMember: pendingGroupMembers) {
                Id<ContactRef> contactRefId = pendingGroupMember.getContactRefId();
                // The ContactRef is built from the stored id instead of being loaded from the
                // database.
                ContactRef contactRef = new ContactRef(contactRefId.getId());
                PendingMessage pendingMessage = new PendingMessage(discussion, outboundMessage, contactRef);
                pendingMessagesToCreate.add(pendingMessage);
            }
            if (DbManager.getInstance().getPendingMessageDao().create(pendingMessagesToCreate) == pendingMessagesToCreate.size()) {
                pendingGroupMembers.clear();
            } else {
                throw new SQLException("UseMessagePostHelper::post couldn't insert pending messages");
            }
        }

        List<byte[]> getRecipientsIdentities() {
            // Copied into an ArrayList because Stream.toList returns an unmodifiable list, and the
            // owned identity may need to be appended.
            List<byte[]> identities = new ArrayList<>(contacts.stream().map(ContactGenerated::getBytesContactIdentity).toList());
            if (shouldBeSentToOwnedOtherDevices) {
                identities.add(ownedIdentity.getBytesOwnedIdentity());
            }
            return identities;
        }

        /**
         * Creates one row per remaining contact, through a ContactRef and an IdentityRef that are
         * created when missing, plus one for the owned identity when its other devices are due.
         * Each row takes the engine identifier the post output maps to that identity's bytes.
         */
        List<MessageRecipientInfo> createMessageRecipientInfo(ObvPostMessageOutput postMessageOutput, byte[] returnReceiptNonce, byte[] returnReceiptKey) throws SQLException {
            List<MessageRecipientInfo> messageRecipientInfosToCreate = new ArrayList<>();
            for (Contact contact : contacts) {
                ContactRef contactRef = DbManager.getInstance()
                        .getContactRefDao()
                        .getOrCreateContactRef(contact);
                IdentityRef identityRef = DbManager.getInstance()
                        .getIdentityRefDao()
                        .getOrCreateContactRef(contactRef);

                byte[] engineMessageIdentifier = postMessageOutput.getMessageIdentifierByContactIdentity().get(new ObvBytesKey(contact.getBytesContactIdentity()));

                MessageRecipientInfo messageRecipientInfo = new MessageRecipientInfo(
                        outboundMessage,
                        identityRef,
                        engineMessageIdentifier,
                        returnReceiptNonce,
                        returnReceiptKey
                );
                messageRecipientInfosToCreate.add(messageRecipientInfo);
            }
            // Clearing contacts and the owned-device flag leaves the state with nothing more to
            // send once the rows are built.
            contacts.clear();
            if (shouldBeSentToOwnedOtherDevices) {
                IdentityRef ownedIdentityRef = DbManager
                        .getInstance()
                        .getIdentityRefDao()
                        .getOrCreateOwnedIdentityRef(ownedIdentity.getItemId());
                messageRecipientInfosToCreate.add(
                        new MessageRecipientInfo(
                                outboundMessage,
                                ownedIdentityRef,
                                postMessageOutput.getMessageIdentifierByContactIdentity().get(new ObvBytesKey(ownedIdentity.getBytesOwnedIdentity())),
                                returnReceiptNonce,
                                returnReceiptKey
                        )
                );
            }
            shouldBeSentToOwnedOtherDevices = false;

            // Create the MessageRecipientInfos
            if (DbManager.getInstance()
                    .getMessageRecipientInfoDao()
                    .create(messageRecipientInfosToCreate) != messageRecipientInfosToCreate.size()) {
                throw new SQLException("UseMessagePostHelper::post couldn't insert message recipient info");
            }

            return messageRecipientInfosToCreate;
        }

        /**
         * Deletes the pending rows collected by update(PendingMessage) and empties the list, so a
         * second call deletes nothing.
         */
        void deletePendingMessageIfNecessary() throws SQLException {
            for (PendingMessage pendingMessage: pendingMessagesToDelete) {
                DbManager
                        .getInstance()
                        .getPendingMessageDao()
                        .delete(pendingMessage);
            }
            pendingMessagesToDelete.clear();
        }
    }
}
