/*
 * Maps one row per pairing of a message recipient info row and an outbound attachment, holding an
 * engine message identifier and four optional timestamps. The timestamp columns are boxed Long and
 * may be NULL: the getters wrap them in Optional, and the setters unwrap, storing NULL for an
 * empty Optional. Both foreign links cascade, so deleting the recipient info row or the outbound
 * attachment row deletes this row. areContentTheSame compares the identifier byte by byte and
 * every other field with Objects.equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v15.message.MessageRecipientInfoV15;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({ "StringBufferReplaceableByString", "UnnecessaryUnboxing" })
@DatabaseTable(tableName = AttachmentRecipientInfoV15.TABLE_NAME)
public class AttachmentRecipientInfoV15 extends AbstractTableGenerated<AttachmentRecipientInfoV15> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";

    public static final Column.ForeignColumn<AttachmentRecipientInfoV15, MessageRecipientInfoV15> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);

    private static final String FK_ATTACHMENT_NAME = "fk_attachment";

    public static final Column.ForeignColumn<AttachmentRecipientInfoV15, OutboundAttachmentV15> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);

    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";

    public static final Column.ObjectColumn<AttachmentRecipientInfoV15, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);

    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";

    // The true argument here goes with a nullable boxed Long column; the non-null columns above
    // pass false.
    public static final Column.ObjectColumn<AttachmentRecipientInfoV15, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);

    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";

    public static final Column.ObjectColumn<AttachmentRecipientInfoV15, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);

    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";

    public static final Column.ObjectColumn<AttachmentRecipientInfoV15, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);

    private static final String TIMESTAMP_READ_NAME = "timestamp_read";

    public static final Column.ObjectColumn<AttachmentRecipientInfoV15, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    // NOT NULL and cascading: removing the message recipient info row removes every attachment
    // recipient info row that points to it.
    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV15 fkMessageRecipientInfo;

    // The referenced table comes from OutboundAttachmentV15.TABLE_NAME, so this foreign key
    // follows that constant if it changes. Deleting an outbound attachment row deletes its
    // recipient info rows.
    @DatabaseField(columnName = FK_ATTACHMENT_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL REFERENCES " + OutboundAttachmentV15.TABLE_NAME + "(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV15 fkAttachment;

    // Stored as raw bytes in a NOT NULL column; saving a row whose identifier is still null fails.
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME, canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;

    // A boxed Long so the column can hold NULL; a primitive long would read back a missing value
    // as 0.
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME, dataType = DataType.LONG_OBJ)
    protected Long timestampRead;


    public AttachmentRecipientInfoV15() {
        super();
    }

    public AttachmentRecipientInfoV15(long genId) {
        super(genId);
    }

    public AttachmentRecipientInfoV15(long genId, MessageRecipientInfoV15 messageRecipientInfo, OutboundAttachmentV15 attachment, byte[] engineMessageIdentifier, Long timestampCancelled, Long timestampSent, Long timestampDelivered, Long timestampRead) {
        super(genId);
        this.fkMessageRecipientInfo = messageRecipientInfo;
        this.fkAttachment = attachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    public Id<MessageRecipientInfoV15> getMessageRecipientInfoId() {
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV15> getAttachmentId() {
        return fkAttachment.getItemId();
    }

    // Returns the stored array itself, not a copy, so a caller who changes its bytes changes this
    // object's value.
    public byte[] getEngineMessageIdentifier() {
        return engineMessageIdentifier;
    }

    // Empty when the column is NULL. There is no setter for this timestamp in this class; it is
    // set only by the full constructor or a database read.
    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }

    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }

    // Takes an Optional, and an empty one stores NULL. Passing null instead of an Optional throws
    // NullPointerException at orElse.
    public void setTimestampSent(Optional<Long> timestampSent) {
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

    @Override
    public String toString() {
        return String.format("AttachmentRecipientInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;

        AttachmentRecipientInfoV15 casted = getClazz().cast(obj);
        // Arrays.equals compares contents; Objects.equals on two arrays is true only for the same
        // instance, so two reads of one row would look different.
        return Objects.equals(fkMessageRecipientInfo, casted.fkMessageRecipientInfo) &&
               Objects.equals(fkAttachment, casted.fkAttachment) &&
               Arrays.equals(engineMessageIdentifier, casted.engineMessageIdentifier) &&
               Objects.equals(timestampCancelled, casted.timestampCancelled) &&
               Objects.equals(timestampSent, casted.timestampSent) &&
               Objects.equals(timestampDelivered, casted.timestampDelivered) &&
               Objects.equals(timestampRead, casted.timestampRead);
    }

    // Returns this exact class so the cast in areContentTheSame yields an
    // AttachmentRecipientInfoV15 whose fields can be read.
    @Override
    protected Class<AttachmentRecipientInfoV15> getClazz() {
        return AttachmentRecipientInfoV15.class;
    }
}
