/*
 * Maps rows of message_ref_table. Each row identifies a message in a discussion by the sender's
 * sequence number, thread identifier and sender identifier, and links it to at most one stored
 * message of each kind: outbound, inbound and owned. The discussion key and the three sender
 * fields form a unique combination, so one sender message is recorded only once per discussion,
 * and deleting the discussion cascades to its refs. The three message links are optional: when a
 * linked message is deleted, its link is set to NULL and the ref itself stays.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v10.DiscussionV10;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV10.TABLE_NAME)
public class MessageRefV10 extends AbstractTableGenerated<MessageRefV10>
        implements Table {

    public static final String TABLE_NAME = "message_ref_table";

    // region Column Names

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Among the foreign descriptors, only the three message links pass true, and they are the only
     * foreign columns here that may hold NULL.
     */
    public static final Column.ForeignColumn<MessageRefV10, DiscussionV10> FK_DISCUSSION =
            new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    /**
     * Primitive long and boolean columns use their own descriptor types with no nullability flag,
     * because their fields cannot hold null.
     */
    public static final Column.longColumn<MessageRefV10> SENDER_SEQUENCE_NUMBER =
            new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV10, UUID> SENDER_THREAD_IDENTIFIER =
            new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV10, byte[]> SENDER_IDENTIFIER =
            new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV10> MESSAGE_HAS_BEEN_RECEIVED =
            new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    public static final Column.ForeignColumn<MessageRefV10, OutboundMessageV10> FK_OUTBOUND_MESSAGE =
            new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV10, InboundMessageV10> FK_INBOUND_MESSAGE =
            new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV10, OwnedMessageV10> FK_OWNED_MESSAGE =
            new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

    // endregion

    // region Attributes

    @DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition =
        "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
    protected DiscussionV10 fkDiscussion;

    /**
     * This field and the next two join fk_discussion in the unique combination, so an insert that
     * repeats all four values is rejected.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    /**
     * The field is a primitive boolean, so it always holds true or false and never null.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;

    /**
     * Each message link is UNIQUE, so a given outbound, inbound or owned message is referenced by
     * at most one ref, while SQLite lets any number of rows hold NULL. ON DELETE SET NULL clears
     * the link instead of removing the ref.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV10 fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
    protected InboundMessageV10 fkInboundMessage;

    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition =
            "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV10 fkOwnedMessage;

    // endregion

    // region Constructors

    public MessageRefV10() {
    }

    public MessageRefV10(long genId) {
        super(genId);
    }

    /**
     * The three message arguments may be null. The discussion, thread identifier and sender
     * identifier must be set because their columns are NOT NULL.
     */
    public MessageRefV10(long genId,
                       DiscussionV10 discussion,
                       long senderSequenceNumber,
                       UUID senderThreadIdentifier,
                       byte[] senderIdentifier,
                       boolean messageHasBeenReceived,
                       OutboundMessageV10 outboundMessage,
                       InboundMessageV10 inboundMessage,
                       OwnedMessageV10 ownedMessage) {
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

    // region Getters and Setters

    public Id<DiscussionV10> getDiscussionId() {
        // Reads the id from the linked discussion object, which the NOT NULL column guarantees on
        // loaded rows.
        return this.fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return this.senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return this.senderThreadIdentifier;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it also changes this object.
     */
    public byte[] getSenderIdentifier() {
        return this.senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return this.messageHasBeenReceived;
    }

    public Optional<Id<OutboundMessageV10>> getOutboundMessageId() {
        // A null link gives Optional.empty(); otherwise this returns the linked row's item id. For
        // example, a ref that links only an inbound message returns empty here and a present id
        // from getInboundMessageId.
        return Optional.ofNullable(this.fkOutboundMessage)
                .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<InboundMessageV10>> getInboundMessageId() {
        return Optional.ofNullable(this.fkInboundMessage)
                .map(AbstractTableGenerated::getItemId);
    }

    public Optional<Id<OwnedMessageV10>> getOwnedMessageId() {
        return Optional.ofNullable(this.fkOwnedMessage)
                .map(AbstractTableGenerated::getItemId);
    }

    // endregion

    // region Utilities

    @Override
    public String toString() {
        // Shows only the item id, not the column contents.
        return String.format("MessageRef[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is compared only for objects that the inherited equals accepts.
        if(!this.equals(obj)) {
            return false;
        }

        var casted = this.getClazz().cast(obj);
        // Primitive fields are compared with ==. senderIdentifier uses Arrays.equals, so equal
        // bytes in distinct arrays match. The remaining fields use Objects.equals, which treats
        // two nulls as equal.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion) &&
                this.senderSequenceNumber == casted.senderSequenceNumber &&
                Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) &&
                Arrays.equals(this.senderIdentifier, casted.senderIdentifier) &&
                this.messageHasBeenReceived == casted.messageHasBeenReceived &&
                Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage) &&
                Objects.equals(this.fkInboundMessage, casted.fkInboundMessage) &&
                Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
    }

    @Override
    protected Class<MessageRefV10> getClazz() {
        // Provides the target class for the cast in areContentTheSame.
        return MessageRefV10.class;
    }

    // endregion
}
