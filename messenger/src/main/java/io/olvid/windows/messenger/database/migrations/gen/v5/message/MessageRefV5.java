/*
 * ORMLite entity for message_ref_table in the version 5 schema. A message is keyed within a
 * discussion by sender sequence number, sender thread UUID and sender identifier, and that
 * four-column combination is unique. Three optional foreign keys can link the reference to an
 * outbound, inbound or owned message row, and each of them is set to NULL when its target row is
 * deleted. The messageHasBeenReceived flag is stored alongside. Getters expose ids instead of
 * whole foreign objects, and areContentTheSame compares every stored field once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.DiscussionV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

/**
 * The table name comes from TABLE_NAME, the same constant that queries can reference.
 */
@DatabaseTable(tableName = MessageRefV5.TABLE_NAME)
public class MessageRefV5 extends AbstractTableGenerated<MessageRefV5>
		implements Table {

	public final static String TABLE_NAME = "message_ref_table";


	/**
	 * ORMLite calls this no-argument constructor when reading rows, so the primitive fields start
	 * at 0 and false until the stored values are filled in.
	 */
	public MessageRefV5() {
	}


	public MessageRefV5(long genId) {
		super(genId);
	}


	/**
	 * Any of the three message links may be null. The byte array and the UUID are stored by
	 * reference.
	 */
	public MessageRefV5(long genId, DiscussionV5 discussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV5 outboundMessage, InboundMessageV5 inboundMessage, OwnedMessageV5 ownedMessage) {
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


	@Override
	protected Class<MessageRefV5> getClazz() {
		return MessageRefV5.class;
	}


	// region fk_discussion

	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<MessageRefV5, DiscussionV5> FK_DISCUSSION =
			new Column.ForeignColumn<>(FK_DISCUSSION_NAME, false);

	/**
	 * Deleting the discussion cascades to its message refs. uniqueCombo is shared by this column,
	 * sender_sequence_number, sender_thread_identifier and sender_identifier, so only the full
	 * four-column match counts as a duplicate.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES " + "discussion_table" + "(" + "gen_id" + ") ON DELETE CASCADE")
	protected DiscussionV5 fkDiscussion;

	public Id<DiscussionV5> getDiscussionId() {
		return fkDiscussion.getItemId();
	}

	// endregion


	// region sender_sequence_number

	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	/**
	 * This descriptor takes no nullability flag, because the field is a primitive long and can
	 * never be null.
	 */
	public static final Column.longColumn<MessageRefV5> SENDER_SEQUENCE_NUMBER =
			new Column.longColumn<>(SENDER_SEQUENCE_NUMBER_NAME);

	/**
	 * The field is part of the four-column uniqueCombo. With no canBeNull flag, a zero value is
	 * stored as 0, not NULL.
	 */
	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;

	public long getSenderSequenceNumber() {
		return senderSequenceNumber;
	}

	// endregion


	// region sender_thread_identifier

	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<MessageRefV5, UUID> SENDER_THREAD_IDENTIFIER =
			new Column.ObjectColumn<>(SENDER_THREAD_IDENTIFIER_NAME, false);

	/**
	 * The UUID is stored with ORMLite's UUID type. It must be non-null because it belongs to the
	 * unique key.
	 */
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;

	public UUID getSenderThreadIdentifier() {
		return senderThreadIdentifier;
	}

	// endregion


	// region sender_identifier

	private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
	public static final Column.ObjectColumn<MessageRefV5, byte[]> SENDER_IDENTIFIER =
			new Column.ObjectColumn<>(SENDER_IDENTIFIER_NAME, false);

	/**
	 * The sender identifier is a non-null BLOB, and it belongs to the unique key.
	 */
	@DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] senderIdentifier;

	public byte[] getSenderIdentifier() {
		return senderIdentifier;
	}

	// endregion


	// region message_has_been_received

	private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
	public static final Column.booleanColumn<MessageRefV5> MESSAGE_HAS_BEEN_RECEIVED =
			new Column.booleanColumn<>(MESSAGE_HAS_BEEN_RECEIVED_NAME);

	/**
	 * The primitive boolean is always written as true or false and never as NULL.
	 */
	@DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
	protected boolean messageHasBeenReceived;

	public boolean isMessageHasBeenReceived() {
		return messageHasBeenReceived;
	}

	// endregion


	// region fk_outbound_message

	private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
	public static final Column.ForeignColumn<MessageRefV5, OutboundMessageV5> FK_OUTBOUND_MESSAGE =
			new Column.ForeignColumn<>(FK_OUTBOUND_MESSAGE_NAME, true);

	/**
	 * UNIQUE allows only one ref per outbound message, while many refs can still hold NULL, since
	 * SQL unique constraints ignore NULLs. With ON DELETE SET NULL, the ref row survives its
	 * outbound message and loses only this link.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV5.TABLE_NAME + "(" + "gen_id" + ") ON DELETE SET NULL")
	protected OutboundMessageV5 fkOutboundMessage;

	/**
	 * Optional.ofNullable followed by map turns an unset link into empty. Otherwise it returns the
	 * id held by the foreign object.
	 */
	public Optional<Id<OutboundMessageV5>> getOutboundMessageId() {
		return Optional.ofNullable(fkOutboundMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	// endregion


	// region fk_inbound_message

	private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
	public static final Column.ForeignColumn<MessageRefV5, InboundMessageV5> FK_INBOUND_MESSAGE =
			new Column.ForeignColumn<>(FK_INBOUND_MESSAGE_NAME, true);

	/**
	 * This follows the same UNIQUE and SET NULL rules as the outbound link, but it points at
	 * inbound_message_table.
	 */
	@DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + "inbound_message_table" + "(" + "gen_id" + ") ON DELETE SET NULL")
	protected InboundMessageV5 fkInboundMessage;

	public Optional<Id<InboundMessageV5>> getInboundMessageId() {
		return Optional.ofNullable(fkInboundMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	// endregion


	// region fk_owned_message

	private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
	public static final Column.ForeignColumn<MessageRefV5, OwnedMessageV5> FK_OWNED_MESSAGE =
			new Column.ForeignColumn<>(FK_OWNED_MESSAGE_NAME, true);

	/**
	 * This follows the same UNIQUE and SET NULL rules, but for owned_message_table.
	 */
	@DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG " + "CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES " + "owned_message_table" + "(" + "gen_id" + ") ON DELETE SET NULL")
	protected OwnedMessageV5 fkOwnedMessage;

	public Optional<Id<OwnedMessageV5>> getOwnedMessageId() {
		return Optional.ofNullable(fkOwnedMessage)
				.map(AbstractTableGenerated::getItemId);
	}

	// endregion


	@Override
	public String toString() {
		return String.format("MessageRef" + "[%s]", this.getItemId());
	}


	/**
	 * After equals passes, the primitives are compared with ==, the UUID and the foreign entities
	 * with Objects.equals, and the sender identifier with Arrays.equals, so its bytes are compared
	 * by content.
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj)) {
			return false;
		}

		var casted = getClazz().cast(obj);

		return Objects.equals(this.fkDiscussion, casted.fkDiscussion)
		       && this.senderSequenceNumber == casted.senderSequenceNumber
		       && Objects.equals(this.senderThreadIdentifier, casted.senderThreadIdentifier)
		       && Arrays.equals(this.senderIdentifier, casted.senderIdentifier)
		       && this.messageHasBeenReceived == casted.messageHasBeenReceived
		       && Objects.equals(this.fkOutboundMessage, casted.fkOutboundMessage)
		       && Objects.equals(this.fkInboundMessage, casted.fkInboundMessage)
		       && Objects.equals(this.fkOwnedMessage, casted.fkOwnedMessage);
	}

}
