/*
 * Maps one row of message_ref_table through ORMLite, tying a sender-side message key within a
 * discussion to optional outbound, inbound and owned message rows. The key is the discussion,
 * sender sequence number, sender thread UUID and sender identifier, enforced as a unique
 * combination. Each message link is nullable and unique and is cleared to null when the linked
 * message is deleted, which is why the getters for them return Optional. areContentTheSame
 * compares every stored field once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.DiscussionV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV8.TABLE_NAME)
public class MessageRefV8 extends AbstractTableGenerated<MessageRefV8> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<MessageRefV8,DiscussionV8> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME,false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<MessageRefV8> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV8,UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME,false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV8,byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME,false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV8> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    public static final Column.ForeignColumn<MessageRefV8,OutboundMessageV8> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME,true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV8,InboundMessageV8> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME,true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV8,OwnedMessageV8> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME,true);
    

    /**
     * The four uniqueCombo columns make one composite key: the same sender, thread and sequence
     * number 42 may appear in two discussions, but a second row with all four values equal is
     * rejected. Deleting the discussion cascades to its refs.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV8 fkDiscussion;

    /**
     * A primitive long cannot be null; an unset instance holds 0.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    /**
     * Primitive boolean, so an unset instance holds false.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets at most one ref point at a given outbound message, while SQLite still allows
     * many rows with null here. ON DELETE SET NULL keeps the ref row and only clears this link
     * when the message is deleted.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV8 fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV8 fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV8 fkOwnedMessage;

    public MessageRefV8() {

    }

    public MessageRefV8(long gen_id) {
        super(gen_id);
    }

    /**
     * Arrays and referenced objects are stored by reference.
     */
    public MessageRefV8(long gen_id, DiscussionV8 fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV8 fkOutboundMessage, InboundMessageV8 fkInboundMessage, OwnedMessageV8 fkOwnedMessage) {
        super(gen_id);
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;
        this.fkOutboundMessage = fkOutboundMessage;
        this.fkInboundMessage = fkInboundMessage;
        this.fkOwnedMessage = fkOwnedMessage;
    }

    
    /**
     * Throws NullPointerException when fkDiscussion is null, as after the id-only constructor.
     */
    public Id<DiscussionV8> getDiscussionId() {
        return fkDiscussion.getItemId();
    }
    

    public long getSenderSequenceNumber() {
        return this.senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getSenderIdentifier() {
        return this.senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return this.messageHasBeenReceived;
    }

    
    /**
     * Yields empty when the link was never set or was cleared by ON DELETE SET NULL.
     */
    public Optional<Id<OutboundMessageV8>> getOutboundMessageId() {
        return Optional.ofNullable(fkOutboundMessage).map(OutboundMessageV8::getItemId);
    }
    

    
    public Optional<Id<InboundMessageV8>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(InboundMessageV8::getItemId);
    }
    

    
    public Optional<Id<OwnedMessageV8>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(OwnedMessageV8::getItemId);
    }
    

    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false unless equals already matches.
        if (!equals(obj)) {
            return false;
        }
        MessageRefV8 casted = getClazz().cast(obj);
        // Primitives are compared with ==, the sender identifier by content with Arrays.equals,
        // and references and the UUID with Objects.equals.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && senderSequenceNumber == casted.senderSequenceNumber
                && Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier)
                && Arrays.equals(senderIdentifier, casted.senderIdentifier)
                && messageHasBeenReceived == casted.messageHasBeenReceived
                && Objects.equals(fkOutboundMessage, casted.fkOutboundMessage)
                && Objects.equals(fkInboundMessage, casted.fkInboundMessage)
                && Objects.equals(fkOwnedMessage, casted.fkOwnedMessage)
         ;
    }


    @Override
    protected Class<MessageRefV8> getClazz() {
        return MessageRefV8.class;
    }
}
