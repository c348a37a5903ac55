/*
 * Maps a message reference row for ORMLite. Each row holds a discussion, the sender's identifier,
 * thread UUID and sequence number, a received flag, and up to three optional links to an outbound,
 * inbound or owned message row. The discussion and the three sender columns are marked
 * uniqueCombo, so they work together as one key. The static references list names the tables whose
 * columns point back here, each with an extractor that reads the referenced id. Optional links
 * come out as Optional ids, and areContentTheSame compares every stored column once equals
 * succeeds.
 */
package io.olvid.windows.messenger.database.tables.gen.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteDeleteRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteEditRequest;
import io.olvid.windows.messenger.database.tables.remoterequest.RemoteReactionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class MessageRefGenerated<T extends MessageRefGenerated<T>> extends AbstractTableGenerated<T> implements Table {

    public final static String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public final static Column.ForeignColumn<MessageRef, Discussion> FK_DISCUSSION
            = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    /**
     * longColumn and booleanColumn take no nullability flag, which matches primitive fields that
     * cannot hold null.
     */
    public final static Column.longColumn<MessageRef> SENDER_SEQUENCE_NUMBER
            = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public final static Column.ObjectColumn<MessageRef, UUID> SENDER_THREAD_IDENTIFIER
            = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public final static Column.ObjectColumn<MessageRef, byte[]> SENDER_IDENTIFIER
            = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public final static Column.booleanColumn<MessageRef> MESSAGE_HAS_BEEN_RECEIVED
            = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    /**
     * Set to true because the three message links are nullable columns, which ON DELETE SET NULL
     * can clear.
     */
    public final static Column.ForeignColumn<MessageRef, OutboundMessage> FK_OUTBOUND_MESSAGE
            = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public final static Column.ForeignColumn<MessageRef, InboundMessage> FK_INBOUND_MESSAGE
            = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public final static Column.ForeignColumn<MessageRef, OwnedMessage> FK_OWNED_MESSAGE
            = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    /**
     * The inherited names come first, then these eight in declaration order, in an unmodifiable
     * copy.
     */
    public final static List<String> ALL_FIELDS = List.copyOf(Stream.concat(AbstractTableGenerated.ALL_FIELDS.stream(), Stream.of(FK_DISCUSSION_NAME, SENDER_SEQUENCE_NUMBER_NAME, SENDER_THREAD_IDENTIFIER_NAME, SENDER_IDENTIFIER_NAME, MESSAGE_HAS_BEEN_RECEIVED_NAME, FK_OUTBOUND_MESSAGE_NAME, FK_INBOUND_MESSAGE_NAME, FK_OWNED_MESSAGE_NAME)).collect(Collectors.toList()));


    /**
     * Deleting the discussion cascades and deletes its message refs.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected Discussion fkDiscussion;

    /**
     * Example: within one discussion, two rows with the same sender identifier and thread cannot
     * both carry sequence number 5. A row with sequence 5 in another thread is still allowed, and
     * so is one from another sender.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets each outbound message be linked from at most one message ref, while any number
     * of rows may leave the column NULL. Deleting the outbound message keeps this row and only
     * clears the link. The inbound and owned links below follow the same rule.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessage fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessage fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessage fkOwnedMessage;

    /**
     * Each entry pairs a referencing class and its column with a function that returns the
     * MessageRef id that class points to, if there is one.
     */
    public final static List<TableReference<?, MessageRef>> references;

    static {
        List<TableReference<?, MessageRef>> refs = new ArrayList<>();
        // The reply-to extractors and the last-user-message extractor pass their getter's result
        // through directly. The three remote request extractors wrap a required id in Optional.of,
        // so every extractor returns the same shape.
        refs.add(new TableReference<>(InboundMessage.class, InboundMessage.FK_REPLY_TO, (x) -> x.getReplyToId()));
        refs.add(new TableReference<>(OwnedMessage.class, OwnedMessage.FK_REPLY_TO, (x) -> x.getReplyToId()));
        refs.add(new TableReference<>(OutboundMessage.class, OutboundMessage.FK_REPLY_TO, (x) -> x.getReplyToId()));
        refs.add(new TableReference<>(RemoteDeleteRequest.class, RemoteDeleteRequest.FK_MESSAGE_REF, (x) -> Optional.of(x.getMessageRefId())));
        refs.add(new TableReference<>(RemoteEditRequest.class, RemoteEditRequest.FK_MESSAGE_REF, (x) -> Optional.of(x.getMessageRefId())));
        refs.add(new TableReference<>(RemoteReactionRequest.class, RemoteReactionRequest.FK_MESSAGE_REF, (x) -> Optional.of(x.getMessageRefId())));
        refs.add(new TableReference<>(Discussion.class, Discussion.FK_LAST_USER_MESSAGE_REF, (x) -> x.getLastUserMessageRefId()));
        // List.copyOf freezes the list once the class has been initialized.
        references = List.copyOf(refs);
    }

    public MessageRefGenerated() {
        super();
    }

    public MessageRefGenerated(long itemId) {
        super(itemId);
    }

    /**
     * The sender identifier is stored as the caller's array object, not a copy. Any of the three
     * message links may be null.
     */
    public MessageRefGenerated(long itemId, Discussion fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessage fkOutboundMessage, InboundMessage fkInboundMessage, OwnedMessage fkOwnedMessage) {
        super(itemId);
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;
        this.fkOutboundMessage = fkOutboundMessage;
        this.fkInboundMessage = fkInboundMessage;
        this.fkOwnedMessage = fkOwnedMessage;
    }

    public Id<Discussion> getDiscussionId() {
        // Reads only the discussion's id and needs fkDiscussion to be set, as it always is on rows
        // read from the NOT NULL column.
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public byte[] getSenderIdentifier() {
        // Returns the stored array itself, not a copy.
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return messageHasBeenReceived;
    }

    public Optional<Id<OutboundMessage>> getOutboundMessageId() {
        // A null link gives Optional.empty(), and otherwise the linked row's id. A row reloaded
        // after its outbound message was deleted also gives Optional.empty(), because SET NULL
        // cleared the column.
        return Optional.ofNullable(fkOutboundMessage).map(OutboundMessage::getItemId);
    }

    public Optional<Id<InboundMessage>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(InboundMessage::getItemId);
    }

    public Optional<Id<OwnedMessage>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(OwnedMessage::getItemId);
    }





    @Override
    public String toString() {
        // Prints only the id, not the sender identifier.
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // The cast runs only after equals has accepted obj, and T gives direct access to casted's
        // fields.
        T casted = getClazz().cast(obj);
        // Primitives compare with ==, the sender identifier with Arrays.equals so that equal
        // contents match, and the foreign links with Objects.equals, where two nulls count as
        // equal.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && Arrays.equals(this.senderIdentifier, casted.senderIdentifier)
                && this.messageHasBeenReceived == casted.messageHasBeenReceived
                && Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage)
                && Objects.equals(this.fkInboundMessage, casted.fkInboundMessage)
                && Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
    }
}
