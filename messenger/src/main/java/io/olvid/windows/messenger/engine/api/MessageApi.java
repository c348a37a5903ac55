/*
 * Declares the messaging operations that the messenger calls on the engine side, and says nothing
 * about how they are carried out. The operations cover sending new messages, editing the body of
 * an existing message, reacting, deleting and forwarding. They also cover return receipts, poll
 * votes and posting a raw payload to chosen devices. Messages are passed either as typed database
 * ids or as generated row objects, so a caller needs the matching table type for each call.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.engine.engine.types.ObvPostMessageOutput;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;

import java.util.List;
import java.util.Optional;

/**
 * Most methods return a boolean or nothing. Callers get no message id or status object back,
 * except from postToSpecificDevices.
 */
public interface MessageApi {
    /**
     * This overload can carry a poll but no mentions. The other overload can carry mentions but no
     * poll.
     */
    void sendMessageDbTask(
            Optional<String> body,
            Id<Discussion> discussionId,
            Optional<MessageRef> replyTo,
            Optional<PollMessage> pollMessage
    );

    /**
     * Both the mention list and the reply reference are Optional, so a plain text message passes
     * empty values for both.
     */
    void sendMessageDbTask(
            Optional<String> body,
            Optional<List<JsonUserMention>> userMentions,
            Id<Discussion> discussionId,
            Optional<MessageRef> replyTo
    );

    /**
     * The two-argument forms take no mention list. Use the three-argument forms to pass new
     * mentions with the body.
     */
    boolean updateOwnedMessageBodyDbTask(Id<OwnedMessage> messageId, String newBody);

    /**
     * OwnedMessage and OutboundMessage ids are distinct types, so a caller picks the overload
     * family that matches the id it holds.
     */
    boolean updateOwnedMessageBodyDbTask(Id<OwnedMessage> messageId, String newBody, Optional<List<JsonUserMention>> newUserMentions);

    /**
     * This pair mirrors the OwnedMessage pair but is keyed by an outbound message id.
     */
    boolean updateMessageBodyDbTask(Id<OutboundMessage> messageId, String newBody);

    boolean updateMessageBodyDbTask(Id<OutboundMessage> messageId, String newBody, Optional<List<JsonUserMention>> newUserMentions);

    /**
     * The reaction is Optional, so a call may carry no reaction at all.
     */
    boolean reactToMessageDbTask(AbstractUserMessageGenerated<?> message, Optional<String> reaction);

    <Message extends AbstractMessageGenerated<Message>> boolean deleteMessagesLocallyDbTask(List<Message> messages);

    <
            Message extends ReceivedMessageGenerated<Message>,
            MessageDao extends ReceivedMessageDao<Message, ?, ?>,
            Attachment extends ReceivedAttachmentGenerated<Attachment>,
            AttachmentDao extends ReceivedAttachmentDao<Message, Attachment>
            >
    void updateAttachmentCountsAndLinkPreviewInfo(Message message, MessageDao messageDao, AttachmentDao attachmentDao);

    /**
     * Takes only the id, so the status must be worked out from state held elsewhere rather than
     * from arguments.
     */
    void refreshOutboundStatus(Id<OutboundMessage> messageId);

    /**
     * One call can target several discussions, and the single boolean result does not report on
     * each target.
     */
    boolean forwardMessage(AbstractUserMessageGenerated<?> message, List<Id<Discussion>> discussionIds);

    /**
     * Unlike the attachment variant, this receipt has no attachment number, so it refers to the
     * message as a whole.
     */
    void sendMessageReturnReceipt(ReceivedMessageGenerated<?> message, ReturnReceiptStatus status);

    /**
     * attachmentNumber selects one attachment of the message, so the receipt covers that
     * attachment alone.
     */
    void sendAttachmentReturnReceipt(ReceivedMessageGenerated<?> message, ReturnReceiptStatus status, int attachmentNumber);

    /**
     * Takes the engine's ObvMessage rather than a database row, unlike
     * deleteMessagesLocallyDbTask.
     */
    void markMessageForDeletion(ObvMessage obvMessage);

    /**
     * Takes the message, its PollMessage and one PollMessageChoice, so each call records a single
     * choice.
     */
    void voteToPollMessageDbTask(AbstractUserMessageGenerated<?> message, PollMessage pollMessage, PollMessageChoice choice);

    /**
     * Device UIDs are raw byte arrays, so List.contains and equals compare references, not
     * contents.
     */
    ObvPostMessageOutput postToSpecificDevices(byte[] messagePayload, List<byte[]> bytesContactIdentities, List<byte[]> bytesContactDeviceUids, byte[] bytesOwnedIdentity, boolean hasUserContent, boolean isVoipMessage);

}
