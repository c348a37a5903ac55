/*
 * Maps one row of the message reference table as it stood at schema version 15, for use by
 * migration code through ORMLite. Each row is keyed by its discussion, sender sequence number,
 * sender thread identifier and sender identifier. A row may also point at one outbound, one
 * inbound and one owned message row. The getters turn the foreign objects into Id values and wrap
 * the three optional links in Optional, while areContentTheSame first requires equals to hold and
 * then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.DiscussionV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * ORMLite builds the table from the annotated fields below, and the table name comes from
 * TABLE_NAME so the annotation and the constant always agree.
 */
@DatabaseTable(tableName = MessageRefV15.TABLE_NAME)
public class MessageRefV15 extends AbstractTableGenerated<MessageRefV15> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";

    /**
     * Each Column constant is built from the same private name string as its field's columnName,
     * so query columns and mapped columns share one spelling.
     */
    public static final Column.ForeignColumn<MessageRefV15, DiscussionV15> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    public static final Column.longColumn<MessageRefV15> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    public static final Column.ObjectColumn<MessageRefV15, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    public static final Column.ObjectColumn<MessageRefV15, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    public static final Column.booleanColumn<MessageRefV15> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    public static final Column.ForeignColumn<MessageRefV15, OutboundMessageV15> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    public static final Column.ForeignColumn<MessageRefV15, InboundMessageV15> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    public static final Column.ForeignColumn<MessageRefV15, OwnedMessageV15> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    /**
     * Deleting a discussion cascades to all of its message references. Together with the three
     * sender fields marked uniqueCombo, this column forms one unique constraint, so no two rows
     * can share the same discussion, sequence number, thread identifier and sender identifier.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV15 fkDiscussion;

    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Stored as a raw byte column, so comparing two values must look at their contents, which is
     * why areContentTheSame uses Arrays.equals.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * ON DELETE SET NULL keeps the reference row when its outbound message is deleted and only
     * clears the link. UNIQUE lets at most one reference point at a given outbound message, while
     * SQL UNIQUE still allows many rows with NULL here. The inbound and owned links below follow
     * the same rules.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV15 fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV15 fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV15 fkOwnedMessage;



    // default constructor needed by ORMLite
    public MessageRefV15() {
    }

    /**
     * Passes only the id to the superclass, and the column fields keep their Java defaults (null,
     * 0 or false).
     */
    public MessageRefV15(long id) {
        super(id);
    }

    /**
     * Any of the three message links may be null, matching their nullable columns. The discussion,
     * thread identifier and sender identifier must be non-null before saving, because their
     * columns reject NULL.
     */
    public MessageRefV15(
                          long id, 
                          DiscussionV15 discussion, 
                          long senderSequenceNumber, 
                          UUID senderThreadIdentifier, 
                          byte[] senderIdentifier, 
                          boolean messageHasBeenReceived, 
                          OutboundMessageV15 outboundMessage, 
                          InboundMessageV15 inboundMessage, 
                          OwnedMessageV15 ownedMessage 
                        ) {
        super(id);

        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;
        this.fkOutboundMessage = outboundMessage;
        this.fkInboundMessage = inboundMessage;
        this.fkOwnedMessage = ownedMessage;
    }

    /**
     * Throws NullPointerException if fkDiscussion is null, as on an object built by the
     * no-argument or id-only constructor that has not been filled from a row.
     */
    public Id<DiscussionV15> getDiscussionId() {
        return this.fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this object's sender
     * identifier.
     */
    public byte[] getSenderIdentifier() {
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return this.messageHasBeenReceived;
    }    
    
    /**
     * Yields an empty Optional when the link is null, for example after the outbound message was
     * deleted and ON DELETE SET NULL cleared the column. The inbound and owned getters below work
     * the same way.
     */
    public Optional<Id<OutboundMessageV15>> getOutboundMessageId() {
        return Optional.ofNullable(this.fkOutboundMessage).map(OutboundMessageV15::getItemId);
    }

    public Optional<Id<InboundMessageV15>> getInboundMessageId() {
        return Optional.ofNullable(this.fkInboundMessage).map(InboundMessageV15::getItemId);
    }

    public Optional<Id<OwnedMessageV15>> getOwnedMessageId() {
        return Optional.ofNullable(this.fkOwnedMessage).map(OwnedMessageV15::getItemId);
    }


    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    protected Class<MessageRefV15> getClazz() {
        return MessageRefV15.class;
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!this.equals(o)) {
            return false;
        }
        // The cast throws ClassCastException if an object equal to this one is not a
        // MessageRefV15.
        MessageRefV15 messageRef = this.getClazz().cast(o);

        // Primitive fields use ==, the byte array uses Arrays.equals so two arrays with the same
        // bytes match, and references use Objects.equals so two nulls count as equal.
        return Objects.equals(this.fkDiscussion, messageRef.fkDiscussion)
        && this.senderSequenceNumber == messageRef.senderSequenceNumber
        && Objects.equals(this.senderThreadIdentifier, messageRef.senderThreadIdentifier)
        && Arrays.equals(this.senderIdentifier, messageRef.senderIdentifier)
        && this.messageHasBeenReceived == messageRef.messageHasBeenReceived
        && Objects.equals(this.fkOutboundMessage, messageRef.fkOutboundMessage)
        && Objects.equals(this.fkInboundMessage, messageRef.fkInboundMessage)
        && Objects.equals(this.fkOwnedMessage, messageRef.fkOwnedMessage)
        ;
    }
}
