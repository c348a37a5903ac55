/*
 * Maps one row of message_ref_table through ORMLite. Each row identifies a message by its
 * discussion, sender identifier, sender thread and sender sequence number, and can link to the
 * outbound, inbound or owned message row it resolves to. Those four identifying fields form one
 * unique combination, so a given sequence number from one sender thread in a discussion has at
 * most one reference row. The static Column constants reuse the same column names as the annotated
 * fields. Getters expose linked rows only as ids, and areContentTheSame compares every persisted
 * field once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.message;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.DiscussionV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = MessageRefV14.TABLE_NAME)
public class MessageRefV14 extends AbstractTableGenerated<MessageRefV14> implements Table {
	public static final String TABLE_NAME = "message_ref_table";
	
	private static final String FK_DISCUSSION_NAME = "fk_discussion";
	public static final Column.ForeignColumn<MessageRefV14, DiscussionV14> FK_DISCUSSION = new Column.ForeignColumn<>(
	    FK_DISCUSSION_NAME, false);
	private static final String SENDER_SEQUENCE_NUMBER_NAME = "sender_sequence_number";
	public static final Column.longColumn<MessageRefV14> SENDER_SEQUENCE_NUMBER = new Column.longColumn<>(
	    SENDER_SEQUENCE_NUMBER_NAME);
	private static final String SENDER_THREAD_IDENTIFIER_NAME = "sender_thread_identifier";
	public static final Column.ObjectColumn<MessageRefV14, UUID> SENDER_THREAD_IDENTIFIER = new Column.ObjectColumn<>(
	    SENDER_THREAD_IDENTIFIER_NAME, false);
	private static final String SENDER_IDENTIFIER_NAME = "sender_identifier";
	public static final Column.ObjectColumn<MessageRefV14, byte[]> SENDER_IDENTIFIER = new Column.ObjectColumn<>(
	    SENDER_IDENTIFIER_NAME, false);
	private static final String MESSAGE_HAS_BEEN_RECEIVED_NAME = "message_has_been_received";
	public static final Column.booleanColumn<MessageRefV14> MESSAGE_HAS_BEEN_RECEIVED = new Column.booleanColumn<>(
	    MESSAGE_HAS_BEEN_RECEIVED_NAME);
	private static final String FK_OUTBOUND_MESSAGE_NAME = "fk_outbound_message";
	public static final Column.ForeignColumn<MessageRefV14, OutboundMessageV14> FK_OUTBOUND_MESSAGE = new Column.ForeignColumn<>(
	    FK_OUTBOUND_MESSAGE_NAME, true);
	private static final String FK_INBOUND_MESSAGE_NAME = "fk_inbound_message";
	public static final Column.ForeignColumn<MessageRefV14, InboundMessageV14> FK_INBOUND_MESSAGE = new Column.ForeignColumn<>(
	    FK_INBOUND_MESSAGE_NAME, true);
	private static final String FK_OWNED_MESSAGE_NAME = "fk_owned_message";
	public static final Column.ForeignColumn<MessageRefV14, OwnedMessageV14> FK_OWNED_MESSAGE = new Column.ForeignColumn<>(
	    FK_OWNED_MESSAGE_NAME, true);
	
	/**
	 * The explicit column definition replaces ORMLite's generated one. It makes the discussion
	 * link NOT NULL and cascades deletes, so removing a discussion removes its message references.
	 * The index serves lookups by discussion.
	 */
	@DatabaseField(columnName = FK_DISCUSSION_NAME, uniqueCombo = true, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_DISCUSSION_NAME + " NOT NULL REFERENCES discussion_table(gen_id) ON DELETE CASCADE")
	protected DiscussionV14 fkDiscussion;
	/**
	 * A primitive long, so it is never null and defaults to 0 on a row built with the short
	 * constructors.
	 */
	@DatabaseField(columnName = SENDER_SEQUENCE_NUMBER_NAME, uniqueCombo = true, dataType = DataType.LONG)
	protected long senderSequenceNumber;
	@DatabaseField(columnName = SENDER_THREAD_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.UUID)
	protected UUID senderThreadIdentifier;
	/**
	 * Byte array columns have no value equality in Java, which is why areContentTheSame compares
	 * this field with Arrays.equals.
	 */
	@DatabaseField(columnName = SENDER_IDENTIFIER_NAME, uniqueCombo = true, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] senderIdentifier;
	@DatabaseField(columnName = MESSAGE_HAS_BEEN_RECEIVED_NAME, dataType = DataType.BOOLEAN)
	protected boolean messageHasBeenReceived;
	/**
	 * Each of the three message links is UNIQUE, so a message row is referenced by at most one
	 * reference row. SQLite still allows many rows with NULL in such a column. ON DELETE SET NULL
	 * keeps the reference when the message is deleted and only clears the link.
	 */
	@DatabaseField(columnName = FK_OUTBOUND_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OUTBOUND_MESSAGE_NAME + " UNIQUE REFERENCES " + OutboundMessageV14.TABLE_NAME + "(gen_id) ON DELETE SET NULL")
	protected OutboundMessageV14 fkOutboundMessage;
	@DatabaseField(columnName = FK_INBOUND_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_INBOUND_MESSAGE_NAME + " UNIQUE REFERENCES inbound_message_table(gen_id) ON DELETE SET NULL")
	protected InboundMessageV14 fkInboundMessage;
	@DatabaseField(columnName = FK_OWNED_MESSAGE_NAME, foreign = true, index = true,
	               columnDefinition = "LONG CONSTRAINT " + FK_OWNED_MESSAGE_NAME + " UNIQUE REFERENCES owned_message_table(gen_id) ON DELETE SET NULL")
	protected OwnedMessageV14 fkOwnedMessage;
	
	
	
	
	
	
	public MessageRefV14() {
		super();
	}
	
	
	
	
	public MessageRefV14(long id) {
		super(id);
	}
	
	/**
	 * Stores every argument as given, including the caller's senderIdentifier array itself. Any of
	 * the three message links may be null.
	 */
	public MessageRefV14(long id, DiscussionV14 fkDiscussion, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier, boolean messageHasBeenReceived, OutboundMessageV14 fkOutboundMessage, InboundMessageV14 fkInboundMessage, OwnedMessageV14 fkOwnedMessage) {
		super(id);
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
	 * Dereferences fkDiscussion without a check, so it throws NullPointerException on an instance
	 * whose discussion was never set, such as one made with the no-argument constructor and not
	 * loaded.
	 */
	public Id<DiscussionV14> getDiscussionId() {
		return this.fkDiscussion.getItemId();
	}
	
	public long getSenderSequenceNumber() {
		return this.senderSequenceNumber;
	}
	
		
	public UUID getSenderThreadIdentifier() {
		return this.senderThreadIdentifier;
	}
	
		
	/**
	 * Returns the stored array itself, so writing into it changes this entity's value.
	 */
	public byte[] getSenderIdentifier() {
		return this.senderIdentifier;
	}
	
	public boolean isMessageHasBeenReceived() {
		return this.messageHasBeenReceived;
	}
	
	/**
	 * Empty when the link is null, for instance after the linked message was deleted and SET NULL
	 * cleared the column.
	 */
	public Optional<Id<OutboundMessageV14>> getOutboundMessageId() {
		return Optional.ofNullable(this.fkOutboundMessage).map(AbstractTableGenerated::getItemId);
	}
	
	public Optional<Id<InboundMessageV14>> getInboundMessageId() {
		return Optional.ofNullable(this.fkInboundMessage).map(AbstractTableGenerated::getItemId);
	}
	
	public Optional<Id<OwnedMessageV14>> getOwnedMessageId() {
		return Optional.ofNullable(this.fkOwnedMessage).map(AbstractTableGenerated::getItemId);
	}

	
	@Override
	public String toString() {
		return String.format("MessageRef[%s]", this.getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// equals, inherited from the base class, must hold first. Objects it treats as different
		// are never content-equal, whatever their fields hold.
		if (!this.equals(obj)) {
			return false;
		}

		
		MessageRefV14 objCasted = this.getClazz().cast(obj);
		
		
		// Foreign objects are compared with their own equals, the UUID by value and the byte array
		// element by element.
		return
Objects.equals(this.fkDiscussion, objCasted.fkDiscussion) &&
this.senderSequenceNumber == objCasted.senderSequenceNumber &&
Objects.equals(this.senderThreadIdentifier, objCasted.senderThreadIdentifier) &&
Arrays.equals(this.senderIdentifier, objCasted.senderIdentifier) &&
this.messageHasBeenReceived == objCasted.messageHasBeenReceived &&
Objects.equals(this.fkOutboundMessage, objCasted.fkOutboundMessage) &&
Objects.equals(this.fkInboundMessage, objCasted.fkInboundMessage) &&
Objects.equals(this.fkOwnedMessage, objCasted.fkOwnedMessage);
	}

	
	/**
	 * Supplies the concrete class used for the cast in areContentTheSame.
	 */
	@Override
	protected Class<MessageRefV14> getClazz() {
		return MessageRefV14.class;
	}

	
	
	
}
