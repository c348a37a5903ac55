/*
 * Maps one row of message_ref_table through ORMLite, keyed by a discussion and three sender values
 * (sequence number, thread UUID and identifier bytes), with up to three nullable links to an
 * outbound, inbound or owned message row. The four key columns are declared as one unique
 * combination. Deleting the discussion cascades to the ref, while deleting a linked message only
 * clears that link. The typed Column handles name the same columns as the annotated fields.
 * Getters expose plain or Optional ids, and areContentTheSame compares every persisted field once
 * equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.DiscussionV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The annotation needs a literal, so this value must be kept equal to TABLE_NAME below by hand.
 */
@DatabaseTable(tableName = "message_ref_table")
public class MessageRefV2 extends AbstractTableGenerated<MessageRefV2> implements Table {
    // region Constants

    public static final String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<MessageRefV2, DiscussionV2> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<MessageRefV2> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV2, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV2, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV2> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    /**
     * The message-link handles are built with true, whereas FK_DISCUSSION passes false; their
     * columns are nullable here and NOT NULL for the discussion.
     */
    public static final Column.ForeignColumn<MessageRefV2, OutboundMessageV2> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV2, InboundMessageV2> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV2, OwnedMessageV2> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    // endregion

    // region Fields

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV2 fkDiscussion;
    /**
     * Together with fkDiscussion, senderThreadIdentifier and senderIdentifier this column forms
     * the unique key, so a second ref with the same four values is refused. As a primitive it
     * reads 0 when never set.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;
    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;
    /**
     * The identifier is stored as raw bytes; see areContentTheSame for how two arrays are
     * compared.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;
    /**
     * This flag is outside the unique key, so changing it never clashes with another row.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets one outbound message be linked by at most one ref. SET NULL keeps the ref when
     * the message is deleted and only clears this column, after which getOutboundMessageId returns
     * empty.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV2.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV2 fkOutboundMessage;
    /**
     * The table is named here by a literal, while the other two links use TABLE_NAME constants, so
     * this text must track InboundMessageV2's table name.
     */
    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV2 fkInboundMessage;
    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES " + OwnedMessageV2.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV2 fkOwnedMessage;

    // endregion

    // region Constructors

    /**
     * Empty constructor for ORMLite
     */
    public MessageRefV2() {
        // ORMLite calls this and then fills the fields by reflection.
        super();
    }

    /**
     * Sets only the id; every other field keeps its default (null, 0 or false).
     */
    public MessageRefV2(long genId) {
        super(genId);
    }

    public MessageRefV2(long genId,
                        DiscussionV2 discussion,
                        long senderSequenceNumber,
                        UUID senderThreadIdentifier,
                        byte[] senderIdentifier,
                        boolean messageHasBeenReceived,
                        OutboundMessageV2 outboundMessage,
                        InboundMessageV2 inboundMessage,
                        OwnedMessageV2 ownedMessage) {
        // Values are stored without checks; a null discussion, thread identifier or sender
        // identifier is only refused by the NOT NULL constraints at insert time.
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

    // region Getters/Setters

    public Id<DiscussionV2> getDiscussionId() {
        // Requires fkDiscussion to be set: an instance from the empty or id-only constructor
        // throws NullPointerException here.
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public byte[] getSenderIdentifier() {
        // Returns the stored array itself, so changes a caller makes to it also change this
        // object.
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return messageHasBeenReceived;
    }

    public Optional<Id<OutboundMessageV2>> getOutboundMessageId() {
        // Empty when the link was never set or was cleared by ON DELETE SET NULL; otherwise it
        // maps the linked row to its id.
        return Optional.ofNullable(fkOutboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<InboundMessageV2>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<OwnedMessageV2>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(AbstractTableGenerated::getItemId);
    }

    // endregion

    @Override
    public String toString() {
        // Prints only the id, so two rows with different content can look the same in logs.
        return String.format("MessageRef[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Only objects that equals accepts go on to the cast below.
        if (!equals(obj)) {
            return false;
        }

        MessageRefV2 casted = getClazz().cast(obj);
        // Links and the UUID are compared null-safely, and the identifier arrays are compared by
        // their bytes. For example, two distinct arrays that both hold {1, 2} still count as the
        // same.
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
    protected Class<MessageRefV2> getClazz() {
        // Provides the class used for the cast in areContentTheSame.
        return MessageRefV2.class;
    }
}
