/*
 * Maps one row of the version 3 message reference table through ORMLite annotations, naming a
 * message by its discussion, sender identifier, sender thread and sender sequence number. Those
 * four columns form a unique combination. Three optional unique foreign keys point at whichever
 * outbound, inbound or owned message row the reference resolves to. Static Column descriptors give
 * query code a typed handle per column name, while the annotated fields hold the row values that
 * the constructors set and the getters expose.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.DiscussionV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@SuppressWarnings("Duplicates")
@DatabaseTable(tableName = MessageRefV3.TABLE_NAME)
public class MessageRefV3 extends AbstractTableGenerated<MessageRefV3> implements Table {
	public static final String TABLE_NAME = "message_ref_table";

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	/**
	 * The flag passed to each descriptor is false for the columns declared NOT NULL below
	 * (discussion, thread, sender) and true for the three message links, which may be null.
	 */
	public static final Column.ForeignColumn<MessageRefV3, DiscussionV3> FK_DISCUSSION = new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<MessageRefV3> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<MessageRefV3, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
	public static final Column.ObjectColumn<MessageRefV3, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

	private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
	public static final Column.booleanColumn<MessageRefV3> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

	private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
	public static final Column.ForeignColumn<MessageRefV3, OutboundMessageV3> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

	private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
	public static final Column.ForeignColumn<MessageRefV3, InboundMessageV3> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

	private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
	public static final Column.ForeignColumn<MessageRefV3, OwnedMessageV3> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);



	/**
	 * Shares a uniqueCombo with the three sender fields, so a discussion holds at most one
	 * reference per sender, thread and sequence number; the column is NOT NULL and the row is
	 * removed when its discussion row is deleted.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV3 fkDiscussion;

	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	@DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] senderIdentifier;

	@DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
	protected boolean messageHasBeenReceived;

	/**
	 * Each message link is UNIQUE, so a given message row is pointed to by at most one reference,
	 * while several references may hold null; deleting the message row nulls the link instead of
	 * removing the reference.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV3.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
	protected OutboundMessageV3 fkOutboundMessage;

	@DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageV3 fkInboundMessage;

	@DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES " + OwnedMessageV3.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
	protected OwnedMessageV3 fkOwnedMessage;

	/**
	 * ORMLite instantiates the entity through this constructor while reading rows, then fills the
	 * annotated fields.
	 */
	public MessageRefV3() {
	}

	public MessageRefV3(long gen_id) {
		super(gen_id);
	}

	/**
	 * Takes the linked discussion and message objects; ORMLite stores only their ids in the
	 * foreign key columns.
	 */
	public MessageRefV3(long gen_id, DiscussionV3 fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV3 fkOutboundMessage, InboundMessageV3 fkInboundMessage, OwnedMessageV3 fkOwnedMessage) {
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
	 * Dereferences fkDiscussion with no null check, so it throws NullPointerException on an
	 * instance built by either short constructor before the discussion is set.
	 */
	public Id<DiscussionV3> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}

	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this entity's value.
	 */
	public byte[] getSenderIdentifier() {
		return senderIdentifier;
	}

	public boolean isMessageHasBeenReceived() {
		return messageHasBeenReceived;
	}

	/**
	 * Empty when no outbound message is linked, for example after the linked row was deleted and
	 * the column set to null; the inbound and owned getters below behave the same way.
	 */
	public Optional<Id<OutboundMessageV3>> getOutboundMessageId() {
		return Optional.ofNullable(fkOutboundMessage).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<InboundMessageV3>> getInboundMessageId() {
		return Optional.ofNullable(fkInboundMessage).map(AbstractTableGenerated::getItemId);
	}

	public Optional<Id<OwnedMessageV3>> getOwnedMessageId() {
		return Optional.ofNullable(fkOwnedMessage).map(AbstractTableGenerated::getItemId);
	}





	@Override
	public String toString() {
		// Prints the row id only, none of the column values.
		return String.format("MessageRef[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object that) {
		// Objects that the inherited equals rejects never reach the field-by-field comparison.
		if (!equals(that)) return false;
		MessageRefV3 casted = getClazz().cast(that);

		// The sender identifier is compared by array content, so two loaded copies holding equal
		// bytes in distinct arrays still match; linked rows are compared through their own equals.
		return Objects.equals(fkDiscussion, casted.fkDiscussion) &&
		       senderSequenceNumber == casted.senderSequenceNumber &&
		       Objects.equals(senderThreadIdentifier, casted.senderThreadIdentifier) &&
		       Arrays.equals(senderIdentifier, casted.senderIdentifier) &&
		       messageHasBeenReceived == casted.messageHasBeenReceived &&
		       Objects.equals(fkOutboundMessage, casted.fkOutboundMessage) &&
		       Objects.equals(fkInboundMessage, casted.fkInboundMessage) &&
		       Objects.equals(fkOwnedMessage, casted.fkOwnedMessage);
	}

	@Override
	protected Class<MessageRefV3> getClazz() {
		return MessageRefV3.class;
	}
}
