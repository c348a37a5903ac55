/*
 * Maps one row per pairing of a message recipient info and an outbound attachment through ORMLite.
 * Each row holds that pairing's upload progress, speed and optional ETA, plus optional cancelled,
 * sent, delivered and read timestamps. Each stored field has a name constant that its annotation
 * uses and a typed Column handle built from the same string, so the mapping and queries agree on
 * column names. Nullable values are kept as wrapper types and exposed as Optional, and the two
 * foreign rows are exposed only through their ids. areContentTheSame compares every stored field
 * once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.MessageRecipientInfoV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV6.TABLE_NAME)
public class AttachmentRecipientInfoV6 extends AbstractTableGenerated<AttachmentRecipientInfoV6> implements Table {
	public static final String TABLE_NAME = "attachment_recipient_info_table";
	private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
	/**
	 * Typed column handle keyed by the same string as the annotated field below. Changing the
	 * string changes both the mapping and every query built from this handle.
	 */
	public static final Column.ForeignColumn<AttachmentRecipientInfoV6, MessageRecipientInfoV6> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
	private static final String FK_ATTACHMENT_NAME = "fk_attachment";
	public static final Column.ForeignColumn<AttachmentRecipientInfoV6, OutboundAttachmentV6> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	/**
	 * The ObjectColumn flag is false here, where the field is declared canBeNull = false. It is
	 * true for the nullable wrapper columns further down.
	 */
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
	private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
	/**
	 * Float columns take no flag. Their fields are primitives, so an unset value reads back as
	 * 0.0f, not null.
	 */
	public static final Column.floatColumn<AttachmentRecipientInfoV6> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
	private static final String UPLOAD_SPEED_NAME = "upload_speed";
	public static final Column.floatColumn<AttachmentRecipientInfoV6> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
	private static final String UPLOAD_ETA_NAME = "upload_eta";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
	private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV6, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);

	/**
	 * The explicit columnDefinition replaces the DDL that ORMLite would derive. It declares a NOT
	 * NULL LONG holding the referenced row's gen_id, with ON DELETE CASCADE, so deleting that
	 * message recipient info row also deletes this row. By default ORMLite fills only the id of
	 * such a foreign object, which is why only getItemId is used on it.
	 */
	@DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
	protected MessageRecipientInfoV6 fkMessageRecipientInfo;

	/**
	 * Same pattern as the field above, but pointing at outbound_attachment_table. Deleting an
	 * outbound attachment therefore cascades to each recipient info row for it.
	 */
	@DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
	protected OutboundAttachmentV6 fkAttachment;

	/**
	 * Required raw bytes. The field is assigned and returned directly with no copy, so callers
	 * share the array.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
	protected byte[] engineMessageIdentifier;

	@DatabaseField(columnName = UPLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
	protected float uploadProgress;

	@DatabaseField(columnName = UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
	protected float uploadSpeed;

	/**
	 * Wrapper types, here and in the timestamps, keep SQL NULL distinct from zero. A null value
	 * surfaces as Optional.empty() from its getter.
	 */
	@DatabaseField(columnName = UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
	protected Integer uploadEta;

	@DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampCancelled;

	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;

	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;

	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;

	// region Constructor

	public AttachmentRecipientInfoV6() {
	}

	/**
	 * Sets only the id. Both foreign fields stay null, so the id getters below throw
	 * NullPointerException on such an instance.
	 */
	public AttachmentRecipientInfoV6(long genId) {
		super(genId);
	}

	/**
	 * Assigns every field as given, with no checks. A null foreign field or identifier is accepted
	 * here and is only refused by the NOT NULL column definitions when the row is written.
	 */
	public AttachmentRecipientInfoV6(long genId, MessageRecipientInfoV6 messageRecipientInfo, OutboundAttachmentV6 attachment, byte[] engineMessageIdentifier, float uploadProgress, float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
		super(genId);
		this.fkMessageRecipientInfo = messageRecipientInfo;
		this.fkAttachment = attachment;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.uploadProgress = uploadProgress;
		this.uploadSpeed = uploadSpeed;
		this.uploadEta = uploadEta;
		this.timestampCancelled = timestampCancelled;
		this.timestampSent = timestampSent;
		this.timestampDelivered = timestampDelivered;
		this.timestampRead = timestampRead;
	}

	// endregion
	// region getters

	public Id<MessageRecipientInfoV6> getMessageRecipientInfoId() {
		// Reads the id from the attached foreign object and throws if the field is null.
		return fkMessageRecipientInfo.getItemId();
	}

	public Id<OutboundAttachmentV6> getAttachmentId() {
		return fkAttachment.getItemId();
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	public float getUploadProgress() {
		return uploadProgress;
	}

	/**
	 * Of this class's columns, only the progress and the sent, delivered and read timestamps have
	 * setters.
	 */
	public void setUploadProgress(float uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public float getUploadSpeed() {
		return uploadSpeed;
	}

	public Optional<Integer> getUploadEta() {
		return Optional.ofNullable(uploadEta);
	}

	public Optional<Long> getTimestampCancelled() {
		return Optional.ofNullable(timestampCancelled);
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	public void setTimestampSent(Optional<Long> timestampSent) {
		// Optional.empty() is stored as null and so persisted as SQL NULL. Passing a null Optional
		// itself throws NullPointerException.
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
	// region System

	@Override
	public String toString() {
		// Prints only getItemId(), so two instances with the same id but different stored values
		// print alike.
		return String.format("AttachmentRecipientInfo[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		// Content is compared only after equals succeeds. If equals fails, no field is read.
		if (!this.equals(obj))
			return false;
		AttachmentRecipientInfoV6 casted = getClazz().cast(obj);

		// The foreign fields use their own equals. The identifier uses Arrays.equals, so equal
		// bytes in distinct arrays match. The floats use ==, so 0.0f equals -0.0f, while a NaN
		// value never matches, not even itself.
		return  Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo)
				&& Objects.equals(this.fkAttachment, casted.fkAttachment)
				&& Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
				&& this.uploadProgress == casted.uploadProgress
				&& this.uploadSpeed == casted.uploadSpeed
				&& Objects.equals(this.uploadEta, casted.uploadEta)
				&& Objects.equals(this.timestampCancelled, casted.timestampCancelled)
				&& Objects.equals(this.timestampSent, casted.timestampSent)
				&& Objects.equals(this.timestampDelivered, casted.timestampDelivered)
				&& Objects.equals(this.timestampRead, casted.timestampRead);
	}

	@Override
	protected Class<AttachmentRecipientInfoV6> getClazz() {
		// Supplies the runtime class used by the cast in areContentTheSame.
		return AttachmentRecipientInfoV6.class;
	}

	// endregion
}
