/*
 * Maps one row of message_ref_table in the v7 schema, which identifies a message within a
 * discussion by its sequence number, sender thread UUID and sender identifier. The row can point
 * to at most one each of an outbound, inbound and owned message row, and each of these links is
 * optional. Column constants name the columns for queries, and the annotated fields carry the
 * stored values. Getters expose the foreign keys as Ids, with Optional for the nullable links, and
 * areContentTheSame compares every field after the inherited equals check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.DiscussionV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV7.TABLE_NAME)
@SuppressWarnings("CanBeFinal")
public class MessageRefV7 extends AbstractTableGenerated<MessageRefV7> implements Table {

    // region fields and columns

    public static final String TABLE_NAME = "message_ref_table";


    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    
    public static final Column.ForeignColumn<MessageRefV7, DiscussionV7> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    
    /**
     * longColumn and booleanColumn take no nullability flag, matching their primitive fields,
     * which can never be null.
     */
    public static final Column.longColumn<MessageRefV7> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    
    public static final Column.ObjectColumn<MessageRefV7, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    
    public static final Column.ObjectColumn<MessageRefV7, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    
    public static final Column.booleanColumn<MessageRefV7> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    
    public static final Column.ForeignColumn<MessageRefV7, OutboundMessageV7> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    
    public static final Column.ForeignColumn<MessageRefV7, InboundMessageV7> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    
    public static final Column.ForeignColumn<MessageRefV7, OwnedMessageV7> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    /**
     * The uniqueCombo flag here and on the three sender fields below makes the tuple (discussion,
     * sequence number, thread UUID, sender identifier) unique. ON DELETE CASCADE drops the ref
     * rows when their discussion is deleted.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV7 fkDiscussion;

    /**
     * A primitive long defaults to 0, so a row built with a short constructor has sequence number
     * 0 until it is set.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    /**
     * A primitive boolean defaults to false, so an unset row reads as not received.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * Each of the three message links is nullable but UNIQUE, so a given message row is referenced
     * by at most one ref; in SQL several NULLs do not clash under UNIQUE. ON DELETE SET NULL keeps
     * the ref row and clears only this link when the linked message is deleted.
     */
    @DatabaseField(
            columnName = FK_OUTBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV7.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV7 fkOutboundMessage;

    @DatabaseField(
            columnName = FK_INBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV7 fkInboundMessage;

    @DatabaseField(
            columnName = FK_OWNED_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV7 fkOwnedMessage;

    // endregion
    // region constructors

    public MessageRefV7() {
        super();
    }
    
    public MessageRefV7(long genId) {
        super(genId);
    }

    /**
     * Takes all eight column values; a null link argument leaves that column NULL.
     */
    public MessageRefV7(long genId,
        DiscussionV7 fkDiscussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        OutboundMessageV7 fkOutboundMessage,
        InboundMessageV7 fkInboundMessage,
        OwnedMessageV7 fkOwnedMessage
    ) {
        super(genId);
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;
        this.fkOutboundMessage = fkOutboundMessage;
        this.fkInboundMessage = fkInboundMessage;
        this.fkOwnedMessage = fkOwnedMessage;
    }

    // endregion
    // region getters

    public Id<DiscussionV7> getDiscussionId() {
        // Throws NullPointerException if fkDiscussion is null, even though the column itself is
        // declared NOT NULL.
        return this.fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return this.senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    public byte[] getSenderIdentifier() {
        return this.senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return this.messageHasBeenReceived;
    }

    /**
     * Maps a present link to its item id; a null link gives an empty Optional rather than an
     * exception.
     */
    public Optional<Id<OutboundMessageV7>> getOutboundMessageId() {
        return Optional.ofNullable(this.fkOutboundMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<InboundMessageV7>> getInboundMessageId() {
        return Optional.ofNullable(this.fkInboundMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<OwnedMessageV7>> getOwnedMessageId() {
        return Optional.ofNullable(this.fkOwnedMessage)
            .map(AbstractTableGenerated::getItemId);
    }

    // endregion
    // region overridden
    
    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

   // endregion
    // region immutable

    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false at once when the inherited equals fails, before any field is read.
        if (!this.equals(obj)) {
            return false;
        }
        MessageRefV7 casted = getClazz().cast(obj);

        // Primitives are compared with ==, the sender identifier by array content, and the UUID
        // and foreign objects with Objects.equals.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
            this.senderSequenceNumber == casted.senderSequenceNumber &&
            Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
            Arrays.equals(this.senderIdentifier, casted.senderIdentifier) &&
            this.messageHasBeenReceived == casted.messageHasBeenReceived &&
            Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage) &&
            Objects.equals(this.fkInboundMessage, casted.fkInboundMessage) &&
            Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
    }

    /**
     * Supplies the class used by the cast in areContentTheSame.
     */
    @Override
    protected Class<MessageRefV7> getClazz() {
        return MessageRefV7.class;
    }

    // endregion
}
