/*
 * Maps a reference to a message in a discussion, identified by sender sequence number, sender
 * thread identifier and sender identifier. It can be linked to the stored inbound, outbound or
 * owned message it resolves to. The factories take the three identifying values either from a
 * stored message, asking the matching DAO for the sender identifier, or from a
 * JsonMessageReference, which toJson builds from the same three values. getKind derives the
 * reference's state from which link is set and from the received flag.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.MessageRefGenerated;

import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

@DatabaseTable(tableName = "message_ref_table")
public class MessageRef extends MessageRefGenerated<MessageRef> {
    public enum Kind {
        NOT_RECEIVED,
        INBOUND,
        OUTBOUND,
        OWNED,
        DELETED
    }

    public MessageRef() {
    }

    public MessageRef(long genId) {
        super(genId);
    }

    /**
     * Every factory goes through this constructor, which rejects more than one set message. Zero
     * is allowed, and then only the received flag tells the kinds apart.
     */
    private MessageRef(Discussion fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, OutboundMessage fkOutboundMessage, InboundMessage fkInboundMessage, OwnedMessage fkOwnedMessage, boolean messageHasBeenReceived) {
        // The superclass takes the received flag before the three message links, not after them as
        // in this constructor's parameters.
        super(0, fkDiscussion, senderSequenceNumber, senderThreadIdentifier, senderIdentifier, messageHasBeenReceived, fkOutboundMessage, fkInboundMessage, fkOwnedMessage);
        var setMessages = Stream.of(fkOutboundMessage, fkInboundMessage, fkOwnedMessage)
                .filter(Objects::nonNull)
                .count();
        if (setMessages > 1) {
            throw new IllegalStateException("Unexpected params: more than one message is set");
        }
    }

    @Override
    protected Class<MessageRef> getClazz() {
        return MessageRef.class;
    }

    public Kind getKind() {
        // Links are checked inbound, then outbound, then owned. With none set, a reference marked
        // received counts as DELETED and one not marked counts as NOT_RECEIVED.
        if (getInboundMessageId().isPresent()) {
            return Kind.INBOUND;
        }
        if (getOutboundMessageId().isPresent()) {
            return Kind.OUTBOUND;
        }
        if (getOwnedMessageId().isPresent()) {
            return Kind.OWNED;
        }
        if (messageHasBeenReceived) {
            return Kind.DELETED;
        }
        return Kind.NOT_RECEIVED;
    }

    public JsonMessageReference toJson() {
        return new JsonMessageReference(
                senderSequenceNumber,
                senderThreadIdentifier,
                senderIdentifier
        );
    }

    public static MessageRef of(AbstractUserMessageGenerated<?> message) {
        // The discussion is rebuilt from the message's discussion id alone, not taken from the
        // message.
        var discussionProxy = new Discussion(message.getDiscussionId().getId());
        // Each branch asks its own DAO for the sender identifier and marks the reference as
        // received.
        if (message instanceof OutboundMessage outboundMessage) {
            var senderIdentifier = DbManager.getInstance().getOutboundMessageDao().getSenderIdentifier(outboundMessage);
            return new MessageRef(
                    discussionProxy,
                    outboundMessage.getSenderSequenceNumber(),
                    outboundMessage.getSenderThreadIdentifier(),
                    senderIdentifier,
                    outboundMessage,
                    null,
                    null,
                    true
            );
        } else if (message instanceof InboundMessage inboundMessage) {
            var senderIdentifier = DbManager.getInstance().getInboundMessageDao().getSenderIdentifier(inboundMessage);
            return new MessageRef(
                    discussionProxy,
                    inboundMessage.getSenderSequenceNumber(),
                    inboundMessage.getSenderThreadIdentifier(),
                    senderIdentifier,
                    null,
                    inboundMessage,
                    null,
                    true
            );
        } else if (message instanceof OwnedMessage ownedMessage) {
            var senderIdentifier = DbManager.getInstance().getOwnedMessageDao().getSenderIdentifier(ownedMessage);
            return new MessageRef(
                    discussionProxy,
                    ownedMessage.getSenderSequenceNumber(),
                    ownedMessage.getSenderThreadIdentifier(),
                    senderIdentifier,
                    null,
                    null,
                    ownedMessage,
                    true);
        } else {
            // Any other subclass of AbstractUserMessageGenerated is rejected.
            throw new IllegalStateException();
        }
    }

    /**
     * These three overloads take the identifying values from the JSON, link the given message and
     * mark the reference as received. Passing null as the message yields a reference that getKind
     * reports as DELETED.
     */
    public static MessageRef of(Discussion discussion, JsonMessageReference jsonMessageReference, OutboundMessage outboundMessage) {
        return new MessageRef(discussion, jsonMessageReference.getSenderSequenceNumber(), jsonMessageReference.getSenderThreadIdentifier(), jsonMessageReference.getSenderIdentifier(), outboundMessage, null, null, true);
    }

    public static MessageRef of(Discussion discussion, JsonMessageReference jsonMessageReference, InboundMessage inboundMessage) {
        return new MessageRef(discussion, jsonMessageReference.getSenderSequenceNumber(), jsonMessageReference.getSenderThreadIdentifier(), jsonMessageReference.getSenderIdentifier(), null, inboundMessage, null, true);
    }

    public static MessageRef of(Discussion discussion, JsonMessageReference jsonMessageReference, OwnedMessage ownedMessage) {
        return new MessageRef(discussion, jsonMessageReference.getSenderSequenceNumber(), jsonMessageReference.getSenderThreadIdentifier(), jsonMessageReference.getSenderIdentifier(), null, null, ownedMessage, true);
    }

    /**
     * With no message to link, the reference is stored as not received, so getKind reports
     * NOT_RECEIVED.
     */
    public static MessageRef of(Discussion discussion, JsonMessageReference jsonMessageReference) {
        return new MessageRef(discussion, jsonMessageReference.getSenderSequenceNumber(), jsonMessageReference.getSenderThreadIdentifier(), jsonMessageReference.getSenderIdentifier(), null, null, null, false);
    }

    @Override
    public String toString() {
        // Absent links add empty strings, so a reference with no link prints only its own id
        // before the arrow, and one with a link appends that id's description.
        return String.format("MessageRef[%s]->%s%s%s",
                this.getItemId().getId(),
                this.getInboundMessageId().map(Id::getDescription).orElse(""),
                this.getOutboundMessageId().map(Id::getDescription).orElse(""),
                this.getOwnedMessageId().map(Id::getDescription).orElse(""));
    }
}
