/*
 * Maps a row of message_ref_table for ORMLite, identifying a message within a discussion by the
 * sender's identifier, thread UUID and sequence number. It links that message to outbound, inbound
 * or owned message rows through three nullable foreign keys. The four identifying columns form a
 * unique combination, and each message link is itself UNIQUE, so a given message row can be
 * referenced by only one ref. The links are exposed as Optional ids that are empty while a link is
 * null, and areContentTheSame compares all fields, the sender identifier by content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.DiscussionV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV1.TABLE_NAME)
public class MessageRefV1 extends AbstractTableGenerated<MessageRefV1> implements Table {
	public static final String TABLE_NAME = "message_ref_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<MessageRefV1, DiscussionV1> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<MessageRefV1> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<MessageRefV1, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
	public static final Column.ObjectColumn<MessageRefV1, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

	private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
	public static final Column.booleanColumn<MessageRefV1> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

	private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
	/**
	 * The flag is true for all three message links, matching their nullable SET NULL column
	 * definitions, and false for the required identifying columns above.
	 */
	public static final Column.ForeignColumn<MessageRefV1, OutboundMessageV1> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

	private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
	public static final Column.ForeignColumn<MessageRefV1, InboundMessageV1> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

	private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
	public static final Column.ForeignColumn<MessageRefV1, OwnedMessageV1> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

	/**
	 * uniqueCombo spans discussion, sender sequence number, thread identifier and sender
	 * identifier, so two refs may share any three of these but not all four. For example, the same
	 * discussion, thread and sender with sequence numbers 5 and 6 are two valid rows, while a
	 * second row with 5 is rejected. ON DELETE CASCADE removes the refs when their discussion is
	 * deleted.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV1 fkDiscussion;

	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	@DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] senderIdentifier;

	/**
	 * A primitive boolean, so it is false in Java until it is set by the constructor or loaded by
	 * ORMLite.
	 */
	@DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
	protected boolean messageHasBeenReceived;

	/**
	 * UNIQUE keeps one ref per outbound message. ON DELETE SET NULL leaves the ref in place with
	 * an empty link when that message is deleted, and the inbound and owned links below behave the
	 * same way.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
	protected OutboundMessageV1 fkOutboundMessage;

	@DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageV1 fkInboundMessage;

	@DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageV1 fkOwnedMessage;



	/**
	 * No-argument constructor used by ORMLite, which fills the fields when loading a row.
	 */
	public MessageRefV1() {
		super();
	}

	public MessageRefV1(long genId) {
		super(genId);
	}

	/**
	 * Sets every column at once; it does not check the identifying fields for null or require any
	 * of the three message links to be set.
	 */
	public MessageRefV1(long genId, DiscussionV1 discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV1 outboundMessage, InboundMessageV1 inboundMessage, OwnedMessageV1 ownedMessage) {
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
	 * Dereferences directly and relies on the NOT NULL discussion column; a null discussion throws
	 * NullPointerException.
	 */
	public Id<DiscussionV1> getDiscussionId() { return this.fkDiscussion.getItemId(); }

	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}

	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this object's
	 * identifying value.
	 */
	public byte[] getSenderIdentifier() {
		return senderIdentifier;
	}

	public boolean isMessageHasBeenReceived() {
		return messageHasBeenReceived;
	}

	/**
	 * This getter and the two below map a null link to Optional.empty(), so a ref whose message
	 * was deleted through SET NULL yields empty here.
	 */
	public Optional<Id<OutboundMessageV1>> getOutboundMessageId() { return Optional.ofNullable(this.fkOutboundMessage).map(AbstractTableGenerated::getItemId); }

	public Optional<Id<InboundMessageV1>> getInboundMessageId() { return Optional.ofNullable(this.fkInboundMessage).map(AbstractTableGenerated::getItemId); }

	public Optional<Id<OwnedMessageV1>> getOwnedMessageId() { return Optional.ofNullable(this.fkOwnedMessage).map(AbstractTableGenerated::getItemId); }


	@Override
	public String toString() {
		return String.format("MessageRef[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}
		MessageRefV1 casted = this.getClazz().cast(obj);
		// Compares every column. The sender identifier uses Arrays.equals for byte content, the
		// primitives use ==, and the foreign links use Objects.equals, so two null links count as
		// equal.
		return Objects.equals(this.fkDiscussion, casted.fkDiscussion) && this.senderSequenceNumber == casted.senderSequenceNumber && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier) && Arrays.equals(this.senderIdentifier, casted.senderIdentifier) && this.messageHasBeenReceived == casted.messageHasBeenReceived && Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage) && Objects.equals(this.fkInboundMessage, casted.fkInboundMessage) && Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
	}

	@Override
	protected Class<MessageRefV1> getClazz() { return MessageRefV1.class; }
}
