/*
 * Maps one row of the version-9 message_ref_table, which identifies a message within a discussion
 * by its sender sequence number, sender thread identifier and sender identifier. A row may also
 * point at the local outbound, inbound or owned message row. The discussion and the three sender
 * columns form one unique combination, so a given sender triple appears at most once per
 * discussion. Each message link is nullable and unique, and is cleared to NULL when its target row
 * is deleted, so the ref outlives the message it pointed at. Getters return foreign rows as Ids,
 * with the optional links wrapped in Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.DiscussionV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV9.TABLE_NAME)
public class MessageRefV9 extends AbstractTableGenerated<MessageRefV9> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

// region columns

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Deleting the discussion cascades to its refs, as the column definition below declares.
     */
    public static final Column.ForeignColumn<MessageRefV9, DiscussionV9> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    /**
     * A primitive long column: unlike the object columns it takes no nullability flag, and its
     * field can never hold null.
     */
    public static final Column.longColumn<MessageRefV9> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV9, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV9, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    /**
     * The boolean field also has no null state and is false on any instance built without the full
     * constructor.
     */
    public static final Column.booleanColumn<MessageRefV9> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    /**
     * The true flag marks each of the three message links as nullable, while fk_discussion passes
     * false.
     */
    public static final Column.ForeignColumn<MessageRefV9, OutboundMessageV9> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV9, InboundMessageV9> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV9, OwnedMessageV9> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

// endregion

// region fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV9 fkDiscussion;

    /**
     * Part of the uniqueCombo with fk_discussion, sender_thread_identifier and sender_identifier.
     * For example, two rows in one discussion with sequence number 5 and the same thread and
     * sender break the constraint, but sequence numbers 5 and 6 do not.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Matched on its stored bytes in the unique constraint, and by content in areContentTheSame.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets at most one ref point at a given outbound message. Several refs may still hold
     * NULL here, since SQLite does not treat NULLs as equal in a UNIQUE column. ON DELETE SET NULL
     * keeps the ref when the message row goes.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV9.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV9 fkOutboundMessage;

    /**
     * Same rules as fk_outbound_message, with the target table named inline as
     * inbound_message_table.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV9 fkInboundMessage;

    /**
     * Same rules again, targeting owned_message_table.
     */
    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV9 fkOwnedMessage;

// endregion

// region constructors

    public MessageRefV9() {
    }

    public MessageRefV9(
        long genId
    ) {
        super(genId);
    }

    /**
     * Stores each argument as given, keeping senderIdentifier by reference. Any of the three
     * message links may be null.
     */
    public MessageRefV9(
        long genId,
        DiscussionV9 fkDiscussion,
        long senderSequenceNumber,
        UUID senderThreadIdentifier,
        byte[] senderIdentifier,
        boolean messageHasBeenReceived,
        OutboundMessageV9 fkOutboundMessage,
        InboundMessageV9 fkInboundMessage,
        OwnedMessageV9 fkOwnedMessage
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

    /**
     * Throws NullPointerException when fkDiscussion is unset, as after the id-only constructor.
     */
    public Id<DiscussionV9> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getSenderIdentifier() {
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return messageHasBeenReceived;
    }

    /**
     * A null link maps to Optional.empty; otherwise getItemId supplies the linked row's Id. The
     * inbound and owned getters below work the same way.
     */
    public Optional<Id<OutboundMessageV9>> getOutboundMessageId() {
        return Optional.ofNullable(fkOutboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<InboundMessageV9>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<OwnedMessageV9>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(AbstractTableGenerated::getItemId);
    }

// endregion

    @Override
    protected Class<MessageRefV9> getClazz() {
        return MessageRefV9.class;
    }

    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Base-class equality must hold before other is cast to this class for the field
        // comparison.
        if (!this.equals(other)) {
            return false;
        }
        var o = getClazz().cast(other);
        // The long and the boolean compare with ==, the UUID and foreign rows with Objects.equals,
        // and senderIdentifier with Arrays.equals, so equal bytes held in different arrays still
        // match.
        return Objects.equals(
            this.fkDiscussion,
            o.fkDiscussion
        )
            &&
            this.senderSequenceNumber
                ==
                o.senderSequenceNumber
            &&
            Objects.equals(
                this.senderThreadIdentifier,
                o.senderThreadIdentifier
            )
            &&
            Arrays.equals(
                this.senderIdentifier,
                o.senderIdentifier
            )
            &&
            this.messageHasBeenReceived
                ==
                o.messageHasBeenReceived
            &&
            Objects.equals(
                this.fkOutboundMessage,
                o.fkOutboundMessage
            )
            &&
            Objects.equals(
                this.fkInboundMessage,
                o.fkInboundMessage
            )
            &&
            Objects.equals(
                this.fkOwnedMessage,
                o.fkOwnedMessage
            );
    }
}
