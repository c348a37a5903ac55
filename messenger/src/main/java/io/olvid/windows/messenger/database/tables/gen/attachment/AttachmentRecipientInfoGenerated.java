/*
 * Maps attachment_recipient_info_table. Each row links a message recipient info row to an outbound
 * attachment and records an engine message identifier and four optional timestamps: cancelled,
 * sent, delivered and read. Both foreign keys cascade on delete, so the row disappears with either
 * parent. The timestamps are nullable Long fields read as Optional, and only sent, delivered and
 * read have setters. areContentTheSame compares all seven fields after the inherited equality
 * check, and the references list is empty.
 */
package io.olvid.windows.messenger.database.tables.gen.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * T is the concrete subclass, which areContentTheSame uses to cast the compared object.
 */
public abstract class AttachmentRecipientInfoGenerated<T extends AttachmentRecipientInfoGenerated<T>> extends AbstractTableGenerated<T> implements Table {
	
	public final static String TABLE_NAME = "attachment_recipient_info_table";


	private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
	public static final Column.ForeignColumn<AttachmentRecipientInfo, MessageRecipientInfo> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

	private static final String FK_ATTACHMENT_NAME = "fk_attachment";
	public static final Column.ForeignColumn<AttachmentRecipientInfo, OutboundAttachment> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

	private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
	public static final Column.ObjectColumn<AttachmentRecipientInfo, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

	private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
	public static final Column.ObjectColumn<AttachmentRecipientInfo, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

	private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
	public static final Column.ObjectColumn<AttachmentRecipientInfo, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

	private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
	public static final Column.ObjectColumn<AttachmentRecipientInfo, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

	private static final String TIMESTAMP_READ_NAME = "timestamp_read";
	public static final Column.ObjectColumn<AttachmentRecipientInfo, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


	/**
	 * Inherited base column names come first, then the seven columns below in declaration order.
	 * The result is unmodifiable, so a new column must be appended here.
	 */
	public final static List<String> ALL_FIELDS;
	static {
		List<String> allFields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
		allFields.add(FK_MESSAGE_RECIPIENT_INFO_NAME);
		allFields.add(FK_ATTACHMENT_NAME);
		allFields.add(ENGINE_MESSAGE_IDENTIFIER_NAME);
		allFields.add(TIMESTAMP_CANCELLED_NAME);
		allFields.add(TIMESTAMP_SENT_NAME);
		allFields.add(TIMESTAMP_DELIVERED_NAME);
		allFields.add(TIMESTAMP_READ_NAME);
		ALL_FIELDS = List.copyOf(allFields);
	}

	/**
	 * ON DELETE CASCADE removes these rows when their message recipient info row is deleted. The
	 * index serves lookups by that parent.
	 */
	@DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_message_recipient_info NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE", index = true)
	protected MessageRecipientInfo fkMessageRecipientInfo;

	/**
	 * This key points into outbound_attachment_table, so these rows can attach only to outbound
	 * attachments. Deleting the attachment deletes them through the cascade.
	 */
	@DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, columnDefinition = "LONG CONSTRAINT fk_attachment NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE", index = true)
	protected OutboundAttachment fkAttachment;

	/**
	 * This array must be non-null. areContentTheSame compares it by content, and neither the
	 * constructor nor the getter copies it.
	 */
	@DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = false)
	protected byte[] engineMessageIdentifier;

	/**
	 * LONG_OBJ keeps null apart from 0, so an unset time reads back as Optional.empty() rather
	 * than 0.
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
	 * ORMLite needs this no-argument constructor to build instances from rows.
	 */
	public AttachmentRecipientInfoGenerated() {
		super();
	}

	public AttachmentRecipientInfoGenerated(long id) {
		super(id);
	}
	
	/**
	 * Within this class, timestampCancelled is set only here, because no setter exists for it.
	 */
	public AttachmentRecipientInfoGenerated(long id, MessageRecipientInfo messageRecipientInfo, OutboundAttachment attachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
		super(id);
		this.fkMessageRecipientInfo = messageRecipientInfo;
		this.fkAttachment = attachment;
		this.engineMessageIdentifier = engineMessageIdentifier;
		this.timestampCancelled = timestampCancelled;
		this.timestampSent = timestampSent;
		this.timestampDelivered = timestampDelivered;
		this.timestampRead = timestampRead;
	}

	/**
	 * Throws NullPointerException when fkMessageRecipientInfo is null, for example after the
	 * id-only constructor.
	 */
	public Id<MessageRecipientInfo> getMessageRecipientInfoId() {
		return fkMessageRecipientInfo.getItemId();
	}

	/**
	 * Throws NullPointerException when no attachment is linked.
	 */
	public Id<OutboundAttachment> getAttachmentId() {
		return fkAttachment.getItemId();
	}

    public byte[] getEngineMessageIdentifier() {
		return engineMessageIdentifier;
	}

	public Optional<Long> getTimestampCancelled() {
		return Optional.ofNullable(timestampCancelled);
	}

	public Optional<Long> getTimestampSent() {
		return Optional.ofNullable(timestampSent);
	}

	/**
	 * Optional.of(t) stores t and Optional.empty() clears the value to null. A null Optional
	 * throws NullPointerException. The change stays in memory, since nothing here writes the row.
	 */
	public void setTimestampSent(Optional<Long> timestampSent) {
		this.timestampSent = timestampSent.orElse(null);
	}

	public Optional<Long> getTimestampDelivered() {
		return Optional.ofNullable(timestampDelivered);
	}

	/**
	 * Follows the same Optional-to-null mapping as setTimestampSent.
	 */
	public void setTimestampDelivered(Optional<Long> timestampDelivered) {
		this.timestampDelivered = timestampDelivered.orElse(null);
	}

	public Optional<Long> getTimestampRead() {
		return Optional.ofNullable(timestampRead);
	}

	/**
	 * Follows the same Optional-to-null mapping, so Optional.empty() clears a read time back to
	 * null.
	 */
	public void setTimestampRead(Optional<Long> timestampRead) {
		this.timestampRead = timestampRead.orElse(null);
	}

	@Override
	public String toString() {
		return String.format("AttachmentRecipientInfo[%s]", getItemId());
	}

	@SuppressWarnings("null")
	@Override
	public boolean areContentTheSame(Object obj) {
		// The inherited equality check must pass before the cast below. Any object it rejects
		// returns false right away.
		if (!this.equals(obj)) {
			return false;
		}
		@SuppressWarnings("unchecked")
		T casted = getClazz().cast(obj);
		// Objects.equals treats two null timestamps as equal. For example, rows with timestampRead
		// null and null match, but null and 5L do not.
		return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
				Objects.equals(this.fkAttachment, casted.fkAttachment) &&
				Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier) &&
				Objects.equals(this.timestampCancelled, casted.timestampCancelled) &&
				Objects.equals(this.timestampSent, casted.timestampSent) &&
				Objects.equals(this.timestampDelivered, casted.timestampDelivered) &&
				Objects.equals(this.timestampRead, casted.timestampRead);
	}

	/**
	 * The list is empty, so code that walks references finds no dependent tables for this one.
	 */
	public static final List<TableReference<?, AttachmentRecipientInfo>> references;
	static {
		references = List.of();
	}		

}
