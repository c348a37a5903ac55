/*
 * Wraps one discussion message as a row of the message list: an inbound, outbound, owned or system
 * message, or a disclaimer row that holds no message. Each typed factory fills one message slot
 * and builds a SortableItemId from that message's item id and sort index. The list code then links
 * rows through previous/next and sets the unread count, spinner and poll height. Equality includes
 * these row fields and the neighbours' ids, so a diff sees a row as changed when its links or
 * flags move, not only when its message does. Switches on kind pick the populated slot for time,
 * sort index, search text and poll id.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageChoice;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.Diffable;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;
import java.util.Optional;

/**
 * Diffable through areContentTheSame, ordered by sort index, and Cloneable for shallow copies.
 */
public class MessageItem
        extends MessageChoice<
        InboundMessageGenerated.Interface,
        OutboundMessageGenerated.Interface,
        OwnedMessageGenerated.Interface,
        SystemMessageGenerated.Interface>
        implements Diffable, Comparable<MessageItem>, Cloneable {
    /**
     * Taken from the message by the typed factories, or passed in for a disclaimer; final, so it
     * never changes after construction.
     */
    private final Id<Discussion> discussionId;
    /**
     * Fixed at creation, so its sort index is a snapshot and can differ from getSortIndex, which
     * reads the live message each time.
     */
    private final SortableItemId itemId;
    /**
     * Zero until setUnreadCount is called.
     */
    private int unreadCount = 0;
    /**
     * Neighbour rows are held as plain references, so a copy or clone shares them with its source
     * rather than copying them.
     */
    private MessageItem previous = null;
    private MessageItem next = null;
    private boolean showSpinner = false;
    /**
     * Null until setPollFixedHeight is called; equals does not compare it.
     */
    private Double pollFixedHeight;

    /**
     * Copies every field, including the cached local date time, and keeps the same message and
     * neighbour references.
     */
    protected MessageItem(MessageItem messageItem) {
        super(messageItem.inbound, messageItem.outbound, messageItem.owned, messageItem.system);
        this.discussionId = messageItem.discussionId;
        this.itemId = messageItem.itemId;
        this.unreadCount = messageItem.unreadCount;
        this.previous = messageItem.previous;
        this.next = messageItem.next;
        this.showSpinner = messageItem.showSpinner;
        this.pollFixedHeight = messageItem.pollFixedHeight;
        this.localDateTime = messageItem.localDateTime;
    }


    /**
     * Stores every argument as given; the factories below pass one non-null message, or none for a
     * disclaimer.
     */
    protected MessageItem(Id<Discussion> discussionId,
                          SortableItemId itemId,
                          InboundMessageGenerated.Interface inboundMessage,
                          OutboundMessageGenerated.Interface outboundMessage,
                          OwnedMessageGenerated.Interface ownedMessage,
                          SystemMessageGenerated.Interface systemMessage) {
        super(inboundMessage, outboundMessage, ownedMessage, systemMessage);
        this.discussionId = discussionId;
        this.itemId = itemId;
    }

    /**
     * Throws NullPointerException on a null message before reading its discussion id, item id and
     * sort index; the other typed factories do the same.
     */
    public static MessageItem of(InboundMessageGenerated.Interface inboundMessage) {
        Objects.requireNonNull(inboundMessage);
        return new MessageItem(inboundMessage.getDiscussionId(), SortableItemId.ofInbound(inboundMessage.getItemId(), inboundMessage.getSortIndex()), inboundMessage, null, null, null);
    }

    public static MessageItem of(OutboundMessageGenerated.Interface outboundMessage) {
        Objects.requireNonNull(outboundMessage);
        return new MessageItem(outboundMessage.getDiscussionId(), SortableItemId.ofOutbound(outboundMessage.getItemId(), outboundMessage.getSortIndex()), null, outboundMessage, null, null);
    }

    public static MessageItem of(OwnedMessageGenerated.Interface ownedMessage) {
        Objects.requireNonNull(ownedMessage);
        return new MessageItem(ownedMessage.getDiscussionId(), SortableItemId.ofOwned(ownedMessage.getItemId(), ownedMessage.getSortIndex()), null, null, ownedMessage, null);
    }

    public static MessageItem of(SystemMessageGenerated.Interface systemMessage) {
        Objects.requireNonNull(systemMessage);
        return new MessageItem(systemMessage.getDiscussionId(), SortableItemId.ofSystem(systemMessage.getItemId(), systemMessage.getSortIndex()), null, null, null, systemMessage);
    }

    /**
     * No message slot is filled and the id's sort index is 0, so this row sorts before every row
     * with a positive sort index.
     */
    public static MessageItem disclaimer(Id<Discussion> discussionId) {
        return new MessageItem(discussionId, SortableItemId.ofDisclaimer(), null, null, null, null);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public InboundMessageGenerated.Interface getInboundMessage() {
        return this.inbound;
    }

    public OutboundMessageGenerated.Interface getOutboundMessage() {
        return this.outbound;
    }

    public OwnedMessageGenerated.Interface getOwnedMessage() {
        return this.owned;
    }

    public SystemMessageGenerated.Interface getSystemMessage() {
        return this.system;
    }

    /**
     * False for every kind but outbound; an outbound message counts only when its status is DRAFT.
     */
    public boolean isDraft() {
        return ((outbound == null) ? false : (outbound.getStatus() == OutboundMessageGenerated.Status.DRAFT));
    }

    public boolean isBoxed() {
        return ((inbound == null) ? false : inbound.isBoxed());
    }

    /**
     * Lazily filled cache for getLocalDateTime; once set it is kept, even if the message timestamp
     * changes later.
     */
    private LocalDateTime localDateTime = null;

    /**
     * Synchronized so that concurrent first calls do not race on the cache. The timestamp is read
     * as epoch milliseconds and converted in the system default zone, so the cached value uses the
     * zone in effect at the first call.
     */
    public synchronized LocalDateTime getLocalDateTime() {
        if (localDateTime != null) {
            return localDateTime;
        }
        long timestamp = switch (kind) {
            case INBOUND -> inbound.getTimestamp();
            case OUTBOUND -> outbound.getTimestamp();
            case OWNED -> owned.getTimestamp();
            case SYSTEM -> system.getTimestamp();
            case DISCLAIMER -> 0; // return date 0 for a disclaimer (it's old but all other messages are newer)
        };

        Instant instant = Instant.ofEpochMilli(timestamp);
        localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

        return localDateTime;
    }

    /**
     * Reads the live message rather than the item id, so it follows sort index changes after
     * creation; the disclaimer gets 0.
     */
    public double getSortIndex() {
        return switch (kind) {
            case INBOUND -> inbound.getSortIndex();
            case OUTBOUND -> outbound.getSortIndex();
            case OWNED -> owned.getSortIndex();
            case SYSTEM -> system.getSortIndex();
            case DISCLAIMER -> 0; // return sort index 0 for a disclaimer (it's old but all other messages are newer)
        };
    }

    /**
     * Only sort indexes are compared, through Double.compare, so two different rows with equal
     * indexes compare as 0.
     */
    @Override
    public int compareTo(MessageItem o) {
        return Double.compare(getSortIndex(), o.getSortIndex());
    }

    /**
     * Ignores discussionId and pollFixedHeight.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageItem that = (MessageItem) o;
        // SortableItemId is a record, so both the item id and its captured sort index must match.
        if (!this.getItemId().equals(that.getItemId())) {
            return false;
        }

        if (unreadCount != that.unreadCount) {
            return false;
        }
        if (showSpinner != that.showSpinner) {
            return false;
        }
        // Only neighbour ids are compared, not whole rows; comparing rows would recurse into their
        // own equals and walk along the chain.
        if (!this.getPrevious().map(MessageItem::getItemId).equals(that.getPrevious().map(MessageItem::getItemId))) {
            return false;
        }
        if (!this.getNext().map(MessageItem::getItemId).equals(that.getNext().map(MessageItem::getItemId))) {
            return false;
        }

        // Each pair of slots goes through DiffUtils, so a change in the message content also makes
        // the rows differ.
        return DiffUtils.areContentTheSame(this.inbound, that.inbound)
                && DiffUtils.areContentTheSame(this.outbound, that.outbound)
                && DiffUtils.areContentTheSame(this.owned, that.owned)
                && DiffUtils.areContentTheSame(this.system, that.system);
    }

    /**
     * Diffing uses full equality, so changes to the neighbours, the unread count or the spinner
     * count as content changes.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        return equals(obj);
    }

    /**
     * System and disclaimer rows are never reported as remotely deleted.
     */
    public boolean wasRemotelyDeleted() {
        return switch (kind) {
            case INBOUND ->
                    inbound.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED;
            case OUTBOUND ->
                    outbound.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED;
            case OWNED ->
                    owned.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED;
            default -> false;
        };
    }

    /**
     * Empty until setPrevious is called with a row.
     */
    public Optional<MessageItem> getPrevious() {
        return Optional.ofNullable(previous);
    }

    public Optional<? extends MessageItem> getNext() {
        return Optional.ofNullable(next);
    }

    public void setPrevious(MessageItem previous) {
        this.previous = previous;
    }

    public void setNext(MessageItem next) {
        this.next = next;
    }

    public boolean showSpinner() {
        return showSpinner;
    }

    public void setShowSpinner(boolean showSpinner) {
        this.showSpinner = showSpinner;
    }

    /**
     * True for outbound and owned kinds; inbound, system and disclaimer rows give false.
     */
    public boolean wasSentByMe() {
        return kind == MessageKind.OUTBOUND || kind == MessageKind.OWNED;
    }

    @Override
    public SortableItemId getItemId() {
        return itemId;
    }

    /**
     * Returns the message interface already held, with no database read; a disclaimer has none and
     * throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public AbstractMessageGenerated.Interface<?> getWeakenedMessageInterface() {
        return switch (kind) {
            case INBOUND -> inbound;
            case OUTBOUND -> outbound;
            case OWNED -> owned;
            case SYSTEM -> system;
            case DISCLAIMER -> throw new IllegalStateException();
        };
    }

    /**
     * Unlike getWeakenedMessageInterface, this makes a new DAO lookup by item id on every call; a
     * disclaimer throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public AbstractMessageGenerated<?> getWeakenedMessage() {
        return switch (kind) {
            case INBOUND -> DbManager.getInstance().getInboundMessageDao().get(inbound.getItemId());
            case OUTBOUND -> DbManager.getInstance().getOutboundMessageDao().get(outbound.getItemId());
            case OWNED -> DbManager.getInstance().getOwnedMessageDao().get(owned.getItemId());
            case SYSTEM -> DbManager.getInstance().getSystemMessageDao().get(system.getItemId());
            case DISCLAIMER -> throw new IllegalStateException();
        };
    }

    /**
     * Gives empty for disclaimer and system rows, for wiped or remotely deleted messages and for
     * boxed inbound messages; otherwise it gives the body.
     */
    public Optional<String> getBodyForSearch() {
        if (kind == MessageKind.DISCLAIMER || kind == MessageKind.SYSTEM) {
            return Optional.empty();
        }
        @SuppressWarnings("unchecked") AbstractMessageGenerated.Interface<?> weakenedMessage = getWeakenedMessageInterface();
        // A message that is not a user message has no wipe status or body to read, so it yields
        // empty.
        if (!(weakenedMessage instanceof AbstractUserMessageGenerated.Interface<?> userMessage)) {
            return Optional.empty();
        }
        return switch (userMessage.getWipeStatus()) {
            case WIPED, REMOTE_DELETED -> Optional.empty();
            default -> {
                // A boxed inbound message keeps its body out of search even when it is not wiped.
                if (userMessage instanceof InboundMessageGenerated.Interface inboundMessage) {
                    if (inboundMessage.isBoxed()) {
                        yield Optional.empty();
                    }
                }
                yield userMessage.getBody();
            }
        };
    }

    public Id<Discussion> getDiscussionId() {
        return discussionId;
    }

    public Double getPollFixedHeight() {
        return this.pollFixedHeight;
    }

    public void setPollFixedHeight(Double pollFixedHeight) {
        this.pollFixedHeight = pollFixedHeight;
    }

    /**
     * Only inbound, outbound and owned messages are asked for a poll; system and disclaimer rows
     * give empty.
     */
    public Optional<Id<PollMessage>> getPollMessageId() {
        return switch (kind) {
            case INBOUND -> getInboundMessage().getPollMessageId();
            case OUTBOUND -> getOutboundMessage().getPollMessageId();
            case OWNED -> getOwnedMessage().getPollMessageId();
            case SYSTEM, DISCLAIMER -> Optional.empty();
        };
    }

    @Override
    public String toString() {
        return String.format("MessageItem[%s]", getItemId());
    }

    /**
     * Shallow copy through Object.clone: neighbours, message references and the cached time are
     * shared with the original. The class is Cloneable, and the checked exception is rethrown as
     * IllegalStateException.
     */
    @Override
    public MessageItem clone() {
        try {
            return (MessageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
