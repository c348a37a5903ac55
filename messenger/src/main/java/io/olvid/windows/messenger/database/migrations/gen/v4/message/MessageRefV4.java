/*
 * Maps one row of message_ref_table through ORMLite: a record that names a message by its
 * discussion, sender sequence number, sender thread UUID and sender identifier bytes, and may link
 * to the outbound, inbound or owned message row that holds its content. The four identifying
 * fields form one unique combination, and each message link is nullable and unique, so a message
 * row is pointed to by at most one reference. The static Column constants give typed column names
 * for queries, the getters turn linked rows into Id values, and areContentTheSame compares every
 * persisted field once equals has passed.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.DiscussionV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * ORMLite reads this annotation to bind the class to its table; TABLE_NAME is reused here so the
 * annotation and query code share one string.
 */
@DatabaseTable(tableName = MessageRefV4.TABLE_NAME)
public class MessageRefV4 extends AbstractTableGenerated<MessageRefV4> implements Table {

	public static final String TABLE_NAME = "message_ref_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	/**
	 * Each constant pairs a column name with its owning and value types; the boolean is false for
	 * the columns declared NOT NULL or canBeNull = false below and true for the three nullable
	 * message links.
	 */
	public static final Column.ForeignColumn<MessageRefV4, DiscussionV4> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);
	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<MessageRefV4> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<MessageRefV4, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
	public static final Column.ObjectColumn<MessageRefV4, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);
	private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
	public static final Column.booleanColumn<MessageRefV4> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);
	private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
	public static final Column.ForeignColumn<MessageRefV4, OutboundMessageV4> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);
	private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
	public static final Column.ForeignColumn<MessageRefV4, InboundMessageV4> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);
	private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
	public static final Column.ForeignColumn<MessageRefV4, OwnedMessageV4> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);


	/**
	 * The four uniqueCombo fields make one composite unique key: two references in the same
	 * discussion with sequence number 7, the same thread UUID and the same sender bytes cannot
	 * both be stored. Deleting the discussion cascades and removes the reference.
	 */
	@DatabaseField(columnName = "fk_discussion", uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_discussion NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV4 fkDiscussion;

	/**
	 * Primitive long, so a row built without a value stores 0 and still takes part in the unique
	 * combination.
	 */
	@DatabaseField(columnName = "sender_sequence_number", uniqueCombo = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	@DatabaseField(columnName = "sender_thread_identifier", uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	@DatabaseField(columnName = "sender_identifier", uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] senderIdentifier;

	@DatabaseField(columnName = "message_has_been_received", dataType = DataType.BOOLEAN)
	protected boolean messageHasBeenReceived;

	/**
	 * UNIQUE lets only one reference point at a given outbound row, while several references may
	 * hold null here; deleting the outbound row clears this link rather than the reference itself.
	 * The inbound and owned links below follow the same rule.
	 */
	@DatabaseField(columnName = "fk_outbound_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_outbound_message UNIQUE REFERENCES outbound_message_table(gen_id) ON DELETE SET NULL")
	protected OutboundMessageV4 fkOutboundMessage;

	@DatabaseField(columnName = "fk_inbound_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_inbound_message UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageV4 fkInboundMessage;

	@DatabaseField(columnName = "fk_owned_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_owned_message UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageV4 fkOwnedMessage;

	/**
	 * ORMLite builds instances through a no-argument constructor before filling fields from a
	 * result row.
	 */
	public MessageRefV4() {}

	/**
	 * Sets only the row id; every other field keeps its default (null, 0 or false), so
	 * getDiscussionId on such an object throws NullPointerException.
	 */
	public MessageRefV4(long genId) {
		super(genId);
	}

	public MessageRefV4(long genId, DiscussionV4 fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV4 fkOutboundMessage, InboundMessageV4 fkInboundMessage, OwnedMessageV4 fkOwnedMessage) {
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
	 * Reads the id from the linked discussion object; the column is NOT NULL, so a loaded row
	 * always has one, but an object built from an id alone does not.
	 */
	public Id<DiscussionV4> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}
	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}
	public byte[] getSenderIdentifier() {
		return senderIdentifier;
	}
	public boolean isMessageHasBeenReceived() {
		return messageHasBeenReceived;
	}

	/**
	 * Empty when no outbound row is linked, including after that row was deleted and ON DELETE SET
	 * NULL cleared the column.
	 */
	public Optional<Id<OutboundMessageV4>> getOutboundMessageId() {
		return Optional.ofNullable(fkOutboundMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<InboundMessageV4>> getInboundMessageId() {
		return Optional.ofNullable(fkInboundMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<OwnedMessageV4>> getOwnedMessageId() {
		return Optional.ofNullable(fkOwnedMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	@Override
	public String toString() {
		return String.format("MessageRef[%s]", getItemId());
	}

	/**
	 * Returns false at once when equals fails, then compares each persisted field;
	 * senderIdentifier uses Arrays.equals because byte arrays compare by identity otherwise, and
	 * the linked rows are compared with their own equals.
	 */
	@Override
	public boolean areContentTheSame(Object other) {
		if (!equals(other))
			return false;
		MessageRefV4 casted = getClazz().cast(other);
		return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
				&& this.senderSequenceNumber == casted.senderSequenceNumber
				&& Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
				&& Arrays.equals(this.senderIdentifier, casted.senderIdentifier)
				&& this.messageHasBeenReceived == casted.messageHasBeenReceived
				&& Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage)
				&& Objects.equals(this.fkInboundMessage, casted.fkInboundMessage)
				&& Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
	}

	@Override
	protected Class<MessageRefV4> getClazz() {
		return MessageRefV4.class;
	}

}
