/*
 * Maps one row of attachment_recipient_info_table, which ties an outbound attachment to one
 * message recipient info row. The row records that recipient's engine message identifier and the
 * times the attachment was cancelled, sent, delivered and read. Both links are NOT NULL foreign
 * keys with ON DELETE CASCADE, so removing either the recipient info row or the outbound
 * attachment removes this row. The four timestamps are nullable Long columns exposed as Optional,
 * so an unset time reads as empty rather than null.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.MessageRecipientInfoV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV13.TABLE_NAME)
public class AttachmentRecipientInfoV13 extends AbstractTableGenerated<AttachmentRecipientInfoV13> implements Table {

	public static final String TABLE_NAME = "attachment_recipient_info_table";

	private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
	public static final Column.ForeignColumn<AttachmentRecipientInfoV13, MessageRecipientInfoV13> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
	private static final String FK_ATTACHMENT_NAME = "fk_attachment";
	public static final Column.ForeignColumn<AttachmentRecipientInfoV13, OutboundAttachmentV13> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV13, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
	/**
	 * The boolean passed to the column handle is true exactly for the four timestamp columns, the
	 * ones whose fields use LONG_OBJ and so can hold null.
	 */
	public static final Column.ObjectColumn<AttachmentRecipientInfoV13, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV13, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV13, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV13, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	@DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_MESSAGE_RECIPIENT_INFO_NAME+" NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
	protected MessageRecipientInfoV13 fkMessageRecipientInfo;
	/**
	 * This link points to outbound_attachment_table, so per-recipient rows exist only for outbound
	 * attachments; the constraint is named after the column itself.
	 */
	@DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT "+ FK_ATTACHMENT_NAME+" NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
	protected OutboundAttachmentV13 fkAttachment;
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;
	/**
	 * LONG_OBJ maps to a boxed Long, which can hold null where a primitive long cannot, so an
	 * unset time stays distinct from 0.
	 */
	@DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampCancelled;
	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;
	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;
	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;


	/**
	 * No-argument constructor for ORMLite, which creates the object and then sets the annotated
	 * fields from the row.
	 */
	public AttachmentRecipientInfoV13() {}

	public AttachmentRecipientInfoV13(long genId) {
		super(genId);
	}

	public AttachmentRecipientInfoV13(long genId,
	                                  MessageRecipientInfoV13 messageRecipientInfo,
	                                  OutboundAttachmentV13 attachment,
	                                  byte[] engineMessageIdentifier,
	                                  Long timestampCancelled,
	                                  Long timestampSent,
	                                  Long timestampDelivered,
	                                  Long timestampRead) {
		super(genId);
		this.fkMessageRecipientInfo = messageRecipientInfo;
		this.fkAttachment = attachment;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.timestampCancelled = timestampCancelled;
		this.timestampSent = timestampSent;
		this.timestampDelivered = timestampDelivered;
		this.timestampRead = timestampRead;
	}

	public Id<MessageRecipientInfoV13> getMessageRecipientInfoId() {
		return this.fkMessageRecipientInfo.getItemId();
	}

	public Id<OutboundAttachmentV13> getAttachmentId() {
		return this.fkAttachment.getItemId();
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it alter this object's
	 * field.
	 */
	public byte[] getEngineMessageIdentifier() {
		return this.engineMessageIdentifier;
	}

	/**
	 * Wraps the nullable field: null becomes Optional.empty(), and a value such as 1700 becomes
	 * Optional.of(1700L).
	 */
	public Optional<Long> getTimestampCancelled() {
		return Optional.ofNullable(this.timestampCancelled);
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(this.timestampSent);
	}

	/**
	 * Stores null for an empty Optional so the column is written as NULL. The argument itself must
	 * not be null, since calling orElse on null throws NullPointerException.
	 */
	public void setTimestampSent(Optional<Long> timestampSent) {
		this.timestampSent = timestampSent.orElse(null);
	}

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(this.timestampDelivered);
	}

	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(this.timestampRead);
	}

	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	@Override
	public String toString() {
		return String.format("AttachmentRecipientInfo[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if(!this.equals(obj)) return false;
		AttachmentRecipientInfoV13 casted = getClazz().cast(obj);
		// Arrays.equals compares the identifier byte by byte, so two separately loaded arrays with
		// equal contents match, which Objects.equals on arrays would not. For example, {1,2}
		// against another {1,2} gives true.
		return Objects.equals(fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
				Objects.equals(fkAttachment, casted.fkAttachment) &&
				Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier) &&
				Objects.equals(timestampCancelled, casted.timestampCancelled) &&
				Objects.equals(timestampSent, casted.timestampSent) &&
				Objects.equals(timestampDelivered, casted.timestampDelivered) &&
				Objects.equals(timestampRead, casted.timestampRead);
	}
	/**
	 * Supplies the concrete type used by the cast in areContentTheSame.
	 */
	@Override
	protected Class<AttachmentRecipientInfoV13> getClazz() {
		return AttachmentRecipientInfoV13.class;
	}
}
