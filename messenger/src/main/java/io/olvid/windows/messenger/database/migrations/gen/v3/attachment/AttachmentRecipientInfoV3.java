/*
 * Maps one row of attachment_recipient_info_table in the v3 schema. Each row ties an outbound
 * attachment to one message recipient info and holds that recipient's upload progress, speed and
 * ETA, plus its cancelled, sent, delivered and read timestamps. Every column name lives in a
 * private constant that is used by both its @DatabaseField annotation and a public typed Column
 * descriptor, so the schema and the queries name the same column. Nullable values are kept in
 * boxed fields and exposed as Optional. areContentTheSame first defers to equals and then compares
 * every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v3.message.MessageRecipientInfoV3;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV3.TABLE_NAME)
public class AttachmentRecipientInfoV3 extends AbstractTableGenerated<AttachmentRecipientInfoV3> implements Table {
	public static final String TABLE_NAME = "attachment_recipient_info_table";


	// region fields
	private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
	/**
	 * The boolean passed to each descriptor is false for the columns declared non-null below and
	 * true for the boxed nullable ones, so keep the two in step when adding a column.
	 */
	public static final Column.ForeignColumn<AttachmentRecipientInfoV3, MessageRecipientInfoV3> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME,false);
	private static final String FK_ATTACHMENT_NAME = "fk_attachment";
	public static final Column.ForeignColumn<AttachmentRecipientInfoV3, OutboundAttachmentV3> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME,false);
	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME,false);
	private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
	public static final Column.floatColumn<AttachmentRecipientInfoV3> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
	private static final String UPLOAD_SPEED_NAME = "upload_speed";
	public static final Column.floatColumn<AttachmentRecipientInfoV3> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
	private static final String UPLOAD_ETA_NAME = "upload_eta";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME,true);
	private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME,true);
	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME,true);
	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME,true);
	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<AttachmentRecipientInfoV3, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME,true);


	/**
	 * The column definition makes the reference NOT NULL and cascades deletes, so removing the
	 * referenced message_recipient_info_table row removes this row as well; index = true puts an
	 * index on the column.
	 */
	@DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE", index = true)
	protected MessageRecipientInfoV3 fkMessageRecipientInfo;

	/**
	 * The same rule holds for the attachment: deleting its outbound_attachment_table row deletes
	 * every recipient row that points at it.
	 */
	@DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE", index = true)
	protected OutboundAttachmentV3 fkAttachment;

	/**
	 * Required byte array; it must be compared by content with Arrays.equals, as areContentTheSame
	 * does, because == on arrays only matches the same instance.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] engineMessageIdentifier;

	/**
	 * Primitive floats hold 0.0f until assigned and can never be null, unlike the boxed columns
	 * below.
	 */
	@DatabaseField(columnName = UPLOAD_PROGRESS_NAME, dataType = DataType.FLOAT)
	protected float uploadProgress;

	@DatabaseField(columnName = UPLOAD_SPEED_NAME, dataType = DataType.FLOAT)
	protected float uploadSpeed;

	/**
	 * Boxed so that the column can hold null, which getUploadEta turns into an empty Optional.
	 */
	@DatabaseField(columnName = UPLOAD_ETA_NAME, dataType = DataType.INTEGER_OBJ)
	protected Integer uploadEta;

	/**
	 * The four timestamps are nullable Longs, and each getter wraps the value in an Optional.
	 */
	@DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampCancelled;

	@DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampSent;

	@DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampDelivered;

	@DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
	protected Long timestampRead;


	// endregion


	// region constructors

	public AttachmentRecipientInfoV3() {
		// ORMLite creates rows through this no-argument constructor before it fills the annotated
		// fields.
		super();
	}

	public AttachmentRecipientInfoV3(long genId) {
		// Only the id is set here. The foreign fields stay null, so getMessageRecipientInfoId and
		// getAttachmentId would throw NullPointerException on such an object.
		super(genId);
	}

	/**
	 * Stores every argument as given, including the engineMessageIdentifier array reference, so
	 * later writes to that array show through this object.
	 */
	public AttachmentRecipientInfoV3(long genId, MessageRecipientInfoV3 messageRecipientInfo, OutboundAttachmentV3 attachment, byte[] engineMessageIdentifier, float uploadProgress, float uploadSpeed, Integer uploadEta, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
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


	//noinspection DuplicatedCode
	@Override
	protected Class<AttachmentRecipientInfoV3> getClazz() {
		// The returned class drives the cast in areContentTheSame.
		return AttachmentRecipientInfoV3.class;
	}	

	
	// region getters

	public Id<MessageRecipientInfoV3> getMessageRecipientInfoId() {
		// Only the id of the foreign object is read. ORMLite fills a foreign field with an object
		// carrying just its id unless told to refresh it, and that is enough here.
		return fkMessageRecipientInfo.getItemId();
	}

	public Id<OutboundAttachmentV3> getAttachmentId() {
		return fkAttachment.getItemId();
	}

	public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	public float getUploadProgress() {
		return uploadProgress;
	}

	public float getUploadSpeed() {
		return uploadSpeed;
	}

	public Optional<Integer> getUploadEta() {
		// Optional.ofNullable maps a null column to Optional.empty(), so a row with no ETA yields
		// empty rather than null.
		return Optional.ofNullable(uploadEta);
	}

	public Optional<Long> getTimestampCancelled() {
		return Optional.ofNullable(timestampCancelled);
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(timestampDelivered);
	}

	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		// orElse(null) turns Optional.empty() back into a stored null, while passing a null
		// Optional throws NullPointerException. Only the object changes here; writing it to the
		// database is up to the caller.
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(timestampRead);
	}

	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	// endregion


	// region toString

	@Override
	public String toString() {
		// Prints only the id, so two rows with the same id but different content print alike.
		return String.format("AttachmentRecipientInfo[%s]", getItemId());
	}

	// endregion


	@Override
	public boolean areContentTheSame(Object o) {
		// Objects that are not equal per equals are never content-equal.
		if (!this.equals(o)) {
			return false;
		}
		// Throws ClassCastException if o passed equals but is not an AttachmentRecipientInfoV3.
		AttachmentRecipientInfoV3 casted = getClazz().cast(o);
		// The floats use ==, so 0.0f and -0.0f match, while NaN never matches, not even itself.
		// The foreign objects and boxed values go through the null-safe Objects.equals, and the
		// identifier goes through Arrays.equals for a byte-by-byte comparison.
		return Objects.equals(fkMessageRecipientInfo, casted.fkMessageRecipientInfo)
				&& Objects.equals(fkAttachment, casted.fkAttachment)
				&& Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier)
				&& uploadProgress == casted.uploadProgress
				&& uploadSpeed == casted.uploadSpeed
				&& Objects.equals(uploadEta, casted.uploadEta)
				&& Objects.equals(timestampCancelled, casted.timestampCancelled)
				&& Objects.equals(timestampSent, casted.timestampSent)
				&& Objects.equals(timestampDelivered, casted.timestampDelivered)
				&& Objects.equals(timestampRead, casted.timestampRead)
				;
	}


}
