/*
 * Maps one row of message_ref_table through ORMLite. The row points at a message by a sender-side
 * key made of discussion, sender sequence number, sender thread identifier and sender identifier,
 * and the four uniqueCombo fields make that key unique as a whole. The same row can also link to
 * at most one outbound, one inbound and one owned message row. Each of those links is nullable,
 * and the database clears it when its target row is deleted. The static Column constants give
 * typed handles on each column name for queries, and the getters expose linked rows only as
 * Optional ids.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.DiscussionV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV13.TABLE_NAME)
public class MessageRefV13 extends AbstractTableGenerated<MessageRefV13> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    /**
     * Uses the same name string as the fkDiscussion field annotation, so a query built on this
     * constant addresses that column.
     */
    public static final Column.ForeignColumn<MessageRefV13, DiscussionV13> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<MessageRefV13> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV13, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV13, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV13> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    public static final Column.ForeignColumn<MessageRefV13, OutboundMessageV13> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV13, InboundMessageV13> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV13, OwnedMessageV13> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);


    /**
     * NOT NULL with ON DELETE CASCADE means deleting a discussion row also deletes every message
     * ref that points at it. The uniqueCombo flag here joins this column with the three sender
     * fields into one composite unique key.
     */
    @DatabaseField(columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES " + "discussion_table" + "(gen_id) ON DELETE CASCADE")
    protected DiscussionV13 fkDiscussion;

    /**
     * This is a primitive long, so a row built by the no-argument constructor holds 0 here until
     * it is set.
     */
    @DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG)
    protected long senderSequenceNumber;

    @DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID)
    protected UUID senderThreadIdentifier;

    /**
     * The database compares these raw bytes as a blob in the unique key. Java code must compare
     * them with Arrays.equals, as areContentTheSame does, because array equals only checks
     * identity.
     */
    @DatabaseField(columnName = SENDER_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] senderIdentifier;

    /**
     * This flag is left out of the unique key, so flipping it never makes this row collide with
     * another row.
     */
    @DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean messageHasBeenReceived;


    /**
     * UNIQUE lets at most one ref point at a given outbound message, while any number of refs may
     * hold NULL here, because SQLite does not treat NULLs as equal. ON DELETE SET NULL keeps the
     * ref when the outbound row is deleted and only empties this link.
     */
    @DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV13.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
    protected OutboundMessageV13 fkOutboundMessage;

    @DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + "inbound_message_table" + "(gen_id) ON DELETE SET NULL")
    protected InboundMessageV13 fkInboundMessage;

    /**
     * Follows the same pattern as the outbound and inbound links: one ref per owned message, and
     * deleting that message empties the link without deleting the ref.
     */
    @DatabaseField(columnName = FK_OWNED_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES " + "owned_message_table" + "(gen_id) ON DELETE SET NULL")
    protected OwnedMessageV13 fkOwnedMessage;


    /**
     * ORMLite builds rows read from the database through this no-argument constructor and then
     * fills the fields itself.
     */
    public MessageRefV13() {
        super();
    }

    public MessageRefV13(long genId) {
        super(genId);
    }

    /**
     * Stores the byte array and the foreign objects as given, without copying them, so later
     * writes into the caller's senderIdentifier array show up in this object.
     */
    public MessageRefV13(long genId,
                         DiscussionV13 fkDiscussion,
                         long senderSequenceNumber,
                         UUID senderThreadIdentifier,
                         byte[] senderIdentifier,
                         boolean messageHasBeenReceived,
                         OutboundMessageV13 fkOutboundMessage,
                         InboundMessageV13 fkInboundMessage,
                         OwnedMessageV13 fkOwnedMessage) {
        super(genId);

        // properties
        this.fkDiscussion = fkDiscussion;
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
        this.messageHasBeenReceived = messageHasBeenReceived;

        // foreign properties
        this.fkOutboundMessage = fkOutboundMessage;
        this.fkInboundMessage = fkInboundMessage;
        this.fkOwnedMessage = fkOwnedMessage;
    }


    /**
     * Dereferences fkDiscussion directly, which works for loaded rows because the column is NOT
     * NULL. ORMLite fills a foreign field with an object that carries at least its id, so
     * getItemId needs no extra query.
     */
    public Id<DiscussionV13> getDiscussionId() {
        return fkDiscussion.getItemId();
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this object.
     */
    public byte[] getSenderIdentifier() {
        return senderIdentifier;
    }

    public boolean isMessageHasBeenReceived() {
        return messageHasBeenReceived;
    }

    /**
     * Returns empty when the column is NULL, for instance after the linked outbound message was
     * deleted and SQLite set the link to NULL. The two getters below behave the same way for their
     * own links.
     */
    public Optional<Id<OutboundMessageV13>> getOutboundMessageId() {
        return Optional.ofNullable(fkOutboundMessage).map(OutboundMessageV13::getItemId);
    }

    public Optional<Id<InboundMessageV13>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(InboundMessageV13::getItemId);
    }

    public Optional<Id<OwnedMessageV13>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(OwnedMessageV13::getItemId);
    }

    @Override
    public String toString() {
        // Shows only the item id, not the sender key.
        return String.format("MessageRef[%s]", getItemId());
    }


    @Override
    public boolean areContentTheSame(Object obj) {
        // Returns false at once for anything equals rejects, so the cast and the field checks
        // below only run on objects that equals has accepted.
        if (!this.equals(obj)) {
            return false;
        }

        MessageRefV13 casted = getClazz().cast(obj);
        // Foreign rows are compared through their own equals, the byte array through Arrays.equals
        // by content, and the primitives with ==.
        return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
                && this.senderSequenceNumber == casted.senderSequenceNumber
                && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
                && Arrays.equals(this.senderIdentifier, casted.senderIdentifier)
                && this.messageHasBeenReceived == casted.messageHasBeenReceived
                && Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage)
                && Objects.equals(this.fkInboundMessage, casted.fkInboundMessage)
                && Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage)
                ;
    }

    @Override
    protected Class<MessageRefV13> getClazz() {
        // Supplies the class that areContentTheSame uses to cast the other object.
        return MessageRefV13.class;
    }

}
