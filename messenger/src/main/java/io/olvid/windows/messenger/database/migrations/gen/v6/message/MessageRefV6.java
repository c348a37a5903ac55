/*
 * Maps message_ref_table, which ties a message in a discussion to its sender coordinates: the
 * discussion, sender sequence number, sender thread UUID and sender identifier together form a
 * unique combination. A ref row can also point to one outbound, one inbound or one owned message
 * row, and holds a received flag. Each of those three links is UNIQUE and set to null when its
 * target is deleted, so the ref row outlives the message it named. Deleting the discussion
 * cascades to its refs. Getters return the discussion as an Id and the three message links as
 * Optional Ids.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.DiscussionV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "message_ref_table")
public class MessageRefV6 extends AbstractTableGenerated<MessageRefV6> implements Table {
    /**
     * Must match the tableName in the annotation above.
     */
    public static final String TABLE_NAME = "message_ref_table";


    // region fields names

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";

    // endregion


    // region column id

    public static final Column.ForeignColumn<MessageRefV6, DiscussionV6> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    /**
     * The long and boolean columns are built without a nullability flag because their fields are
     * primitives and can never hold null.
     */
    public static final Column.longColumn<MessageRefV6> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    public static final Column.ObjectColumn<MessageRefV6, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    public static final Column.ObjectColumn<MessageRefV6, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    public static final Column.booleanColumn<MessageRefV6> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    public static final Column.ForeignColumn<MessageRefV6, OutboundMessageV6> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    public static final Column.ForeignColumn<MessageRefV6, InboundMessageV6> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    public static final Column.ForeignColumn<MessageRefV6, OwnedMessageV6> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    // endregion


    // region fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV6 fkDiscussion;

    /**
     * A primitive long, so a row built without a sequence number stores 0, and that 0 takes part
     * in the unique combination.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * Part of the unique key, stored as a BLOB; areContentTheSame compares it by value.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    /**
     * A primitive boolean, so it defaults to false when not passed to the constructor.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE means at most one ref can point to a given outbound message; several rows may still
     * hold NULL here, since SQL uniqueness does not apply to NULLs.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV6.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV6 fkOutboundMessage;

    /**
     * ON DELETE SET NULL keeps the ref row when the inbound message is deleted and empties only
     * this link.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV6 fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV6 fkOwnedMessage;

    // endregion


    // region constructors

    public MessageRefV6() {
        super();
    }

    public MessageRefV6(long genId) {
        super(genId);
    }

    /**
     * Any of the three message arguments may be null; a ref that names a message not stored yet
     * has all three empty.
     */
    public MessageRefV6(long genId, DiscussionV6 discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV6 outboundMessage, InboundMessageV6 inboundMessage, OwnedMessageV6 ownedMessage) {
        super(genId);

        this.fkDiscussion = discussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;
        this.fkOutboundMessage = outboundMessage;
        this.fkInboundMessage = inboundMessage;
        this.fkOwnedMessage = ownedMessage;
    }

    // endregion


    // region getters / setters

    public Id<DiscussionV6> getDiscussionId() {
        // Throws NullPointerException when fkDiscussion is null, as after the no-arg or id-only
        // constructor.
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getSenderIdentifier() {
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return messageHasBeenReceived;
    }

    public Optional<Id<OutboundMessageV6>> getOutboundMessageId() {
        // Empty when no outbound message is linked, including after that message was deleted and
        // the column was set to null.
        return Optional.ofNullable(fkOutboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<InboundMessageV6>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<OwnedMessageV6>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(AbstractTableGenerated::getItemId);
    }

    // endregion


    // region overrides

    @Override
    public String toString() {
        return String.format("MessageRef[%s]",
                getItemId()
        );
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Rows that equals does not match are never compared field by field.
        if (!equals(obj)) {
            return false;
        }

        MessageRefV6 casted = getClazz().cast(obj);

        // The primitives are compared with ==, senderIdentifier with Arrays.equals for value
        // comparison, and the rest with Objects.equals, so two null links count as equal.
        return Objects.equals(fkDiscussion, casted.fkDiscussion)
                && senderSequenceNumber == casted.senderSequenceNumber
                && Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier)
                && Arrays.equals(senderIdentifier, casted.senderIdentifier)
                && messageHasBeenReceived == casted.messageHasBeenReceived
                && Objects.equals(fkOutboundMessage, casted.fkOutboundMessage)
                && Objects.equals(fkInboundMessage, casted.fkInboundMessage)
                && Objects.equals(fkOwnedMessage, casted.fkOwnedMessage);
    }

    @Override
    protected Class<MessageRefV6> getClazz() {
        return MessageRefV6.class;
    }

    // endregion
}
