package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.datatypes.json.JsonPoll;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;

import java.util.List;

/**
 * One transferred message of a sender thread (the thread and sender are carried by the enclosing
 * SrcMessages). A message without uidFromServer was sent from the source device itself.
 * sequenceNumber and timestamp are required; the destination skips a message lacking either.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMessageInThread {
    public Long sequenceNumber;
    public byte[] uidFromServer;
    public Long timestamp;
    public String body;
    public boolean forwarded;
    public boolean edited;
    /**
     * Absolute time (ms) at which the message stops existing, if it is ephemeral.
     */
    public Long expiration;
    public JsonPoll poll;
    public List<JsonPollVoteForMessage> pollVotes;
    public List<JsonReactionToMessage> reactions;
    public List<JsonAttachment> attachments;
    /**
     * Delivery status, only for messages sent from the source device or from another device.
     */
    public MessageStatus status;
    public JsonMessageReference reply;
    public JsonLocation location;
    private List<JsonUserMention> mentions;

    public List<JsonUserMention> getMentions() {
        return mentions;
    }

    public void setMentions(List<JsonUserMention> mentions) {
        this.mentions = mentions;
    }

    /**
     * Transfer status of a message sent from the source device. Messages that never left it
     * (draft, failed, still being sent) are transferred as undelivered.
     */
    public static MessageStatus fromOutboundStatus(OutboundMessageGenerated.Status status) {
        if (status == null) {
            return null;
        }
        return switch (status) {
            case FAILED, UNDELIVERED, NO_CONTACT_RECIPIENTS, DRAFT, UNPROCESSED, PROCESSING -> MessageStatus.UNDELIVERED;
            case SENT -> MessageStatus.SENT;
            case DELIVERED, PARTIALLY_DELIVERED_NOT_READ -> MessageStatus.DELIVERED;
            case DELIVERED_AND_READ, PARTIALLY_DELIVERED_PARTIALLY_READ -> MessageStatus.DELIVERED_AND_READ;
            case FULLY_DELIVERED_NOT_READ -> MessageStatus.DELIVERED_ALL;
            case FULLY_DELIVERED_PARTIALLY_READ -> MessageStatus.DELIVERED_ALL_READ_ONE;
            case FULLY_DELIVERED_FULLY_READ -> MessageStatus.DELIVERED_ALL_READ_ALL;
        };
    }

    /**
     * Status to store for a transferred outbound message; a message sent from another device
     * counts as sent.
     */
    public static OutboundMessageGenerated.Status toEngineStatus(MessageStatus status) {
        if (status == null) {
            return OutboundMessageGenerated.Status.SENT;
        }
        return switch (status) {
            case SENT_FROM_ANOTHER_DEVICE, SENT -> OutboundMessageGenerated.Status.SENT;
            case DELIVERED -> OutboundMessageGenerated.Status.DELIVERED;
            case DELIVERED_AND_READ -> OutboundMessageGenerated.Status.DELIVERED_AND_READ;
            case UNDELIVERED -> OutboundMessageGenerated.Status.UNDELIVERED;
            case DELIVERED_ALL -> OutboundMessageGenerated.Status.FULLY_DELIVERED_NOT_READ;
            case DELIVERED_ALL_READ_ONE -> OutboundMessageGenerated.Status.FULLY_DELIVERED_PARTIALLY_READ;
            case DELIVERED_ALL_READ_ALL -> OutboundMessageGenerated.Status.FULLY_DELIVERED_FULLY_READ;
        };
    }
}
