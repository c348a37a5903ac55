/*
 * Maps one row of attachment_recipient_info_table. Each row ties an outbound attachment to a
 * message recipient info row and holds an engine message identifier plus four optional timestamps:
 * cancelled, sent, delivered and read. The timestamps are nullable Long columns. The getters wrap
 * them in Optional, and the setters unwrap an Optional back to null, so a missing time is stored
 * as SQL NULL. areContentTheSame first requires equals to hold, then compares every mapped field,
 * comparing the identifier by array content.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.MessageRecipientInfoV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * The annotation's table name and TABLE_NAME repeat the same text and must stay identical.
 */
@DatabaseTable(tableName = "attachment_recipient_info_table")
public class AttachmentRecipientInfoV11 extends AbstractTableGenerated<AttachmentRecipientInfoV11> implements Table {

	public static final String TABLE_NAME = "attachment_recipient_info_table";

	private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";

	public static final Column.ForeignColumn<AttachmentRecipientInfoV11, MessageRecipientInfoV11> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

	private static final String FK_ATTACHMENT_NAME = "fk_attachment";

	public static final Column.ForeignColumn<AttachmentRecipientInfoV11, OutboundAttachmentV11> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

	public static final Column.ObjectColumn<AttachmentRecipientInfoV11, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";

	/**
	 * The second Column argument is true only for the four timestamp columns, whose fields are
	 * nullable Long objects.
	 */
	public static final Column.ObjectColumn<AttachmentRecipientInfoV11, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";

	public static final Column.ObjectColumn<AttachmentRecipientInfoV11, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";

	public static final Column.ObjectColumn<AttachmentRecipientInfoV11, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

	private static final String TIMESTAMP_READ_NAME = "timestamp_read";

	public static final Column.ObjectColumn<AttachmentRecipientInfoV11, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	/**
	 * Both references are NOT NULL with ON DELETE CASCADE, so removing either the recipient info
	 * row or the outbound attachment row deletes this row.
	 */
	@DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
	protected MessageRecipientInfoV11 fkMessageRecipientInfo;

	@DatabaseField(columnName = FK_ATTACHMENT_NAME,
			foreign = true,
			index = true,
			columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
	protected OutboundAttachmentV11 fkAttachment;

	/**
	 * The identifier is stored as raw bytes and is declared not null.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
			canBeNull = false,
			dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	/**
	 * LONG_OBJ keeps the wrapper type, so an unset timestamp stays null in the field and NULL in
	 * the column instead of becoming 0.
	 */
	@DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME,
			dataType = DataType.LONG_OBJ)
	protected Long timestampCancelled;

	@DatabaseField(columnName = TIMESTAMP_SENT_NAME,
			dataType = DataType.LONG_OBJ)
	protected Long timestampSent;

	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME,
			dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;

	@DatabaseField(columnName = TIMESTAMP_READ_NAME,
			dataType = DataType.LONG_OBJ)
	protected Long timestampRead;

	public AttachmentRecipientInfoV11() {
	}

	/**
	 * Sets only the id; both references stay null, so getMessageRecipientInfoId and
	 * getAttachmentId throw NullPointerException until they are filled.
	 */
	public AttachmentRecipientInfoV11(long genId) {
		super(genId);
	}

	public AttachmentRecipientInfoV11(
			long genId,
			MessageRecipientInfoV11 messageRecipientInfo,
			OutboundAttachmentV11 attachment,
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

	// region Getters/Setters/Copiers
	public Id<MessageRecipientInfoV11> getMessageRecipientInfoId() {
		// Resolves the id through the referenced object, so it needs a non-null reference.
		return fkMessageRecipientInfo.getItemId();
	}

	public Id<OutboundAttachmentV11> getAttachmentId() {
		return fkAttachment.getItemId();
	}

	public byte[] getEngineMessageIdentifier() {
		// Returns the stored array itself, so changes a caller makes to it alter this entity's
		// identifier.
		return engineMessageIdentifier;
	}

	public Optional<Long> getTimestampCancelled() {
		// An unset cancellation time yields Optional.empty(). This class exposes no setter for it,
		// so the value comes from the full constructor or the stored row.
		return Optional.ofNullable(timestampCancelled);
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	public void setTimestampSent(Optional<Long> timestampSent) {
		// orElse(null) turns Optional.empty() into a null column value. Passing a null Optional
		// itself throws NullPointerException, and the two setters below behave the same way.
		this.timestampSent = timestampSent.orElse(null);
	}

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(timestampDelivered);
	}

	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(timestampRead);
	}

	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	// endregion
	@Override
	public String toString() {
		// Prints only the class label and the item id, not the timestamps.
		return String.format("AttachmentRecipientInfo[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Fields are compared only once equals already holds.
		if (!this.equals(obj)) {
			return false;
		}
		AttachmentRecipientInfoV11 casted = getClazz().cast(obj);
		return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
				Objects.equals(this.fkAttachment, casted.fkAttachment) &&
				Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
				Objects.equals(this.timestampCancelled, casted.timestampCancelled) &&
				Objects.equals(this.timestampSent, casted.timestampSent) &&
				Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
				Objects.equals(this.timestampRead, casted.timestampRead);
	}

	@Override
	protected Class<AttachmentRecipientInfoV11> getClazz() {
		// Supplies the concrete class that areContentTheSame uses to cast the other object.
		return AttachmentRecipientInfoV11.class;
	}
}
