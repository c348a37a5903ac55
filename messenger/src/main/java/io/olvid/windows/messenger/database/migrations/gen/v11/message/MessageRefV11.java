/*
 * Maps one row of message_ref_table in the v11 schema through ORMLite. Each row ties a sender
 * position (discussion, sender identifier, thread UUID and sequence number) to optional outbound,
 * inbound and owned message rows. The _NAME constants feed both the @DatabaseField annotations and
 * the public Column handles, so the names used in queries and in the schema stay identical. Rows
 * are built by ORMLite through the empty constructor or by the full constructor. They are read
 * through getters that turn linked rows into ids, and compared field by field in
 * areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.DiscussionV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV11.TABLE_NAME)
public class MessageRefV11 extends AbstractTableGenerated<MessageRefV11> implements Table {
    public static final String TABLE_NAME = "message_ref_table";

    /**
     * Each _NAME constant is used in both the matching annotation and the Column handle, so
     * renaming one changes the SQL column and the handle together.
     */
    private static final String FK_DISCUSSION_NAME = "fk_discussion";
    public static final Column.ForeignColumn<MessageRefV11, DiscussionV11> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
    private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
    public static final Column.longColumn<MessageRefV11> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
    private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
    public static final Column.ObjectColumn<MessageRefV11, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
    private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
    public static final Column.ObjectColumn<MessageRefV11, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
    private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
    public static final Column.booleanColumn<MessageRefV11> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
    private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
    public static final Column.ForeignColumn<MessageRefV11, OutboundMessageV11> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
    private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
    public static final Column.ForeignColumn<MessageRefV11, InboundMessageV11> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
    private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
    public static final Column.ForeignColumn<MessageRefV11, OwnedMessageV11> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);


    /**
     * The four uniqueCombo fields (discussion, sequence number, thread UUID, sender identifier)
     * form one combined unique key, so the database rejects a second ref for the same sender
     * position in the same discussion. The custom definition makes the discussion mandatory, and
     * deleting the discussion row deletes this ref with it.
     */
    @DatabaseField(
            columnName = FK_DISCUSSION_NAME,
            uniqueCombo = true,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE"
    )
    protected DiscussionV11 fkDiscussion;

    /**
     * As a primitive long this is never null, and it still counts in the unique key when no value
     * was set (0).
     */
    @DatabaseField(
            columnName = SENDER_SEQUENCE_NUMBER_NAME,
            uniqueCombo = true,
            dataType = DataType.LONG
    )
    protected long senderSequenceNumber;

    @DatabaseField(
            columnName = SENDER_THREAD_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.UUID
    )
    protected UUID senderThreadIdentifier;

    /**
     * Kept as raw bytes, so areContentTheSame compares it with Arrays.equals; plain array equality
     * would only match the same instance.
     */
    @DatabaseField(
            columnName = SENDER_IDENTIFIER_NAME,
            uniqueCombo = true,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] senderIdentifier;

    /**
     * Not part of the unique key, so it can change without clashing with other rows.
     */
    @DatabaseField(
            columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean messageHasBeenReceived;

    /**
     * UNIQUE lets at most one ref point at a given outbound message, while SQLite still allows
     * many NULLs. Deleting the outbound row sets this column to NULL instead of deleting the ref.
     */
    @DatabaseField(
            columnName = FK_OUTBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV11.TABLE_NAME + "(gen_id) ON DELETE SET NULL"
    )
    protected OutboundMessageV11 fkOutboundMessage;

    /**
     * Same rules as the outbound link: unique when set, and set to NULL when the inbound row is
     * deleted.
     */
    @DatabaseField(
            columnName = FK_INBOUND_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL"
    )
    protected InboundMessageV11 fkInboundMessage;

    /**
     * Same rules again for owned messages: unique when set, and NULL once the owned row is
     * deleted.
     */
    @DatabaseField(
            columnName = FK_OWNED_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL"
    )
    protected OwnedMessageV11 fkOwnedMessage;


    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public MessageRefV11() {
    }

    public MessageRefV11(long genId) {
        super(genId);
    }

    /**
     * Stores the arguments as given; the byte array is kept by reference, so later changes to the
     * caller's array show up here.
     */
    public MessageRefV11(long genId, DiscussionV11 discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier,
                         boolean messageHasBeenReceived, OutboundMessageV11 outboundMessage, InboundMessageV11 inboundMessage, OwnedMessageV11 ownedMessage) {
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

    /**
     * Needs fkDiscussion to be set; on an instance whose discussion is null, this throws
     * NullPointerException.
     */
    public Id<DiscussionV11> getDiscussionId() {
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

    /**
     * An empty Optional means no outbound message is linked, for example after that row was
     * deleted and the column was set to NULL.
     */
    public Optional<Id<OutboundMessageV11>> getOutboundMessageId() {
        return Optional.ofNullable(fkOutboundMessage).map(OutboundMessageV11::getItemId);
    }

    public Optional<Id<InboundMessageV11>> getInboundMessageId() {
        return Optional.ofNullable(fkInboundMessage).map(InboundMessageV11::getItemId);
    }

    public Optional<Id<OwnedMessageV11>> getOwnedMessageId() {
        return Optional.ofNullable(fkOwnedMessage).map(OwnedMessageV11::getItemId);
    }

    @Override
    public String toString() {
        return String.format("MessageRef[%s]", getItemId());
    }

    /**
     * Returns false unless equals holds. It then checks every persisted field, using Arrays.equals
     * for the sender identifier and Objects.equals for the nullable links. For example, two copies
     * that differ only in messageHasBeenReceived return false.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        MessageRefV11 casted = this.getClazz().cast(obj);
        return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
                senderSequenceNumber == casted.senderSequenceNumber &&
                Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier) &&
                Arrays.equals(senderIdentifier, casted.senderIdentifier) &&
                messageHasBeenReceived == casted.messageHasBeenReceived &&
                Objects.equals(fkOutboundMessage, casted.fkOutboundMessage) &&
                Objects.equals(fkInboundMessage, casted.fkInboundMessage) &&
                Objects.equals(fkOwnedMessage, casted.fkOwnedMessage);
    }

    /**
     * Supplies the concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<MessageRefV11> getClazz() {
        return MessageRefV11.class;
    }
}
