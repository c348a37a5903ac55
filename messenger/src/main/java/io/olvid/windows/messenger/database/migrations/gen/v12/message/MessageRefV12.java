/*
 * Maps one row of message_ref_table through ORMLite: a reference to a message keyed by its
 * discussion, sender thread, sender identifier and sequence number, which may also point to
 * outbound, inbound and owned message rows of the same schema. Each static Column constant pairs a
 * column name with a typed handle, and the annotated fields reuse those names in the table
 * definition. Rows are built through the full constructor or loaded by ORMLite through the
 * no-argument one. Getters expose linked rows only as ids, and areContentTheSame compares every
 * stored column once the identity check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.DiscussionV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("SpellCheckingInspection")
@DatabaseTable(tableName = MessageRefV12.TABLE_NAME)
public class MessageRefV12 extends AbstractTableGenerated<MessageRefV12> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * The boolean given to each Column here is false where the column definition forbids null and
     * true for the three message links, which may be null.
     */
    public static final Column.ForeignColumn<MessageRefV12, DiscussionV12> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<MessageRefV12> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV12, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV12, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV12> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    public static final Column.ForeignColumn<MessageRefV12, OutboundMessageV12> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV12, InboundMessageV12> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV12, OwnedMessageV12> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    /**
     * The four uniqueCombo fields form one composite UNIQUE constraint, so no two refs can share
     * discussion, sequence number, thread and sender. NOT NULL plus ON DELETE CASCADE means
     * deleting a discussion also deletes all its refs.
     */
    @SuppressWarnings("JavaLangClash")
    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV12 fkDiscussion;

    /**
     * A primitive, so it can never be null and defaults to 0 in objects built without the full
     * constructor.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Stored as raw bytes; because arrays use identity equality, areContentTheSame compares it
     * with Arrays.equals instead of Objects.equals.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets at most one ref point to a given outbound message, while SQLite still allows
     * many rows with NULL here. ON DELETE SET NULL keeps the ref when the outbound message is
     * deleted; the inbound and owned links below follow the same rules.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV12 fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV12 fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV12 fkOwnedMessage;

    /**
     * ORMLite builds rows it loads through this no-argument constructor and then fills the fields.
     */
    public MessageRefV12() {}

    /**
     * Sets only the row id; every other field keeps its Java default of null, 0 or false.
     */
    public MessageRefV12(long gen_id) {
        super(gen_id);
    }

    public MessageRefV12(long gen_id, DiscussionV12 fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV12 fkOutboundMessage, InboundMessageV12 fkInboundMessage, OwnedMessageV12 fkOwnedMessage) {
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
     * Requires fkDiscussion to be set; it is null in objects made by the two shorter constructors,
     * and then this call throws NullPointerException.
     */
    public Id<DiscussionV12> getDiscussionId() { return fkDiscussion.getItemId(); }
    public long getSenderSequenceNumber() { return senderSequenceNumber; }
    public UUID getSenderThreadIdentifier() { return senderThreadIdentifier; }
    /**
     * Returns the field's own array, not a copy, so changes made by the caller show up in this
     * object.
     */
    public byte[] getSenderIdentifier() { return senderIdentifier; }
    public boolean isMessageHasBeenReceived() { return messageHasBeenReceived; }
    /**
     * Empty when the link is null, either because none was set or because the outbound message was
     * deleted and the column set to NULL.
     */
    public Optional<Id<OutboundMessageV12>> getOutboundMessageId() { return Optional.ofNullable(fkOutboundMessage).map(OutboundMessageV12::getItemId); }
    public Optional<Id<InboundMessageV12>> getInboundMessageId() { return Optional.ofNullable(fkInboundMessage).map(InboundMessageV12::getItemId); }
    public Optional<Id<OwnedMessageV12>> getOwnedMessageId() { return Optional.ofNullable(fkOwnedMessage).map(OwnedMessageV12::getItemId); }

    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Relies on equals from the base class; only when it accepts obj is the cast safe to make,
        // and the checks below then compare each column value in turn.
        if (!this.equals(obj)) return false;
        MessageRefV12 casted = this.getClazz().cast(obj);
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && Arrays.equals(this.senderIdentifier, casted.senderIdentifier)
                && this.messageHasBeenReceived == casted.messageHasBeenReceived
                && Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage)
                && Objects.equals(this.fkInboundMessage, casted.fkInboundMessage)
                && Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
    }

    /**
     * Gives the generic base class the concrete type, which areContentTheSame uses to cast its
     * argument.
     */
    @Override
    protected Class<MessageRefV12> getClazz() {
        return MessageRefV12.class;
    }
}
