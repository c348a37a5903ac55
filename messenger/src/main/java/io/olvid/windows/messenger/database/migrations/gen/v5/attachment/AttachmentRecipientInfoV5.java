/*
 * Maps one row per pairing of an outbound attachment with a message recipient info row, holding
 * that recipient's upload progress, speed and ETA plus cancelled, sent, delivered and read
 * timestamps. Each column name lives in a private constant that feeds both its @DatabaseField
 * annotation and a public typed Column descriptor, so the annotation and queries share one
 * spelling. Both foreign keys are NOT NULL with ON DELETE CASCADE, so deleting the referenced
 * recipient info or outbound attachment row also deletes these rows in SQL. Boxed nullable columns
 * are read back as Optional, and the Optional setters turn an empty Optional into null.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.MessageRecipientInfoV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(
        tableName = AttachmentRecipientInfoV5.TABLE_NAME
)
public class AttachmentRecipientInfoV5 extends AbstractTableGenerated<AttachmentRecipientInfoV5> implements Table {
    public static final String TABLE_NAME = "attachment_recipient_info_table";

    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    /**
     * The boolean passed to each descriptor is false here and for the other NOT NULL columns, and
     * true only for the boxed columns whose fields may hold null.
     */
    public static final Column.ForeignColumn<AttachmentRecipientInfoV5, MessageRecipientInfoV5> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV5, OutboundAttachmentV5> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String UPLOAD_PROGRESS_NAME = "upload_progress";
    public static final Column.floatColumn<AttachmentRecipientInfoV5> UPLOAD_PROGRESS = new Column.floatColumn<>(UPLOAD_PROGRESS_NAME);
    private static final String UPLOAD_SPEED_NAME = "upload_speed";
    public static final Column.floatColumn<AttachmentRecipientInfoV5> UPLOAD_SPEED = new Column.floatColumn<>(UPLOAD_SPEED_NAME);
    private static final String UPLOAD_ETA_NAME = "upload_eta";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, Integer> UPLOAD_ETA = new Column.ObjectColumn<>(UPLOAD_ETA_NAME, true);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV5, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);


    // region members

    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_MESSAGE_RECIPIENT_INFO_NAME + " NOT NULL " +
                    "REFERENCES message_recipient_info_table(gen_id) " +
                    "ON DELETE CASCADE"
    )
    protected MessageRecipientInfoV5 fkMessageRecipientInfo;

    /**
     * columnDefinition replaces ORMLite's generated column type, so the constraint text is emitted
     * exactly as written. The target table comes from OutboundAttachmentV5.TABLE_NAME, while the
     * recipient info key above spells its table name out, so renaming that table means editing
     * that string by hand. As a foreign field, only the referenced row's id is stored in this
     * column.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG " +
                    "CONSTRAINT " + FK_ATTACHMENT_NAME + " NOT NULL " +
                    "REFERENCES " + OutboundAttachmentV5.TABLE_NAME + "(gen_id) " +
                    "ON DELETE CASCADE"
    )
    protected OutboundAttachmentV5 fkAttachment;

    /**
     * Stored as raw bytes and NOT NULL; because arrays use identity equality, areContentTheSame
     * compares it with Arrays.equals.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY
    )
    protected byte[] engineMessageIdentifier;

    /**
     * A primitive float, so an instance built without a value holds 0.0f; the same applies to
     * uploadSpeed.
     */
    @DatabaseField(columnName = UPLOAD_PROGRESS_NAME,
            dataType = DataType.FLOAT
    )
    protected float uploadProgress;

    @DatabaseField(columnName = UPLOAD_SPEED_NAME,
            dataType = DataType.FLOAT
    )
    protected float uploadSpeed;

    /**
     * Boxed so the column can hold NULL; getUploadEta turns that null into an empty Optional.
     */
    @DatabaseField(columnName = UPLOAD_ETA_NAME,
            dataType = DataType.INTEGER_OBJ
    )
    protected Integer uploadEta;

    /**
     * Boxed like uploadEta, so a missing timestamp stays null in memory and NULL in the column;
     * the three timestamps below follow the same rule.
     */
    @DatabaseField(columnName = TIMESTAMP_CANCELLED_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampCancelled;

    @DatabaseField(columnName = TIMESTAMP_SENT_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampSent;

    @DatabaseField(columnName = TIMESTAMP_DELIVERED_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampDelivered;

    @DatabaseField(columnName = TIMESTAMP_READ_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long timestampRead;
    // endregion

    public AttachmentRecipientInfoV5() {

    }

    /**
     * Sets only the id; both references stay null, so calling getMessageRecipientInfoId or
     * getAttachmentId on such an instance throws NullPointerException.
     */
    public AttachmentRecipientInfoV5(long id) {
        super(id);
    }

    /**
     * Assigns every argument as given, without validation or copying; a null for a NOT NULL column
     * is stored in the field as is.
     */
    public AttachmentRecipientInfoV5(long id,
                                     MessageRecipientInfoV5 fkMessageRecipientInfo,
                                     OutboundAttachmentV5 fkAttachment,
                                     byte[] engineMessageIdentifier,
                                     float uploadProgress,
                                     float uploadSpeed,
                                     Integer uploadEta,
                                     Long timestampCancelled,
                                     Long timestampSent,
                                     Long timestampDelivered,
                                     Long timestampRead) {
        super(id);

        this.fkMessageRecipientInfo = fkMessageRecipientInfo;
        this.fkAttachment = fkAttachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.uploadProgress = uploadProgress;
        this.uploadSpeed = uploadSpeed;
        this.uploadEta = uploadEta;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }

    // region getters

    public Id<MessageRecipientInfoV5> getMessageRecipientInfoId() {
        // Reads the id held by the foreign object, which ORMLite fills with at least its id when
        // loading this row; a null reference throws NullPointerException.
        return fkMessageRecipientInfo.getItemId();
    }

    public Id<OutboundAttachmentV5> getAttachmentId() {
        return this.fkAttachment.getItemId();
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this entity's
     * identifier.
     */
    public byte[] getEngineMessageIdentifier() {
        return this.engineMessageIdentifier;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Optional.ofNullable maps a null ETA to Optional.empty() and any other value to a present
     * Optional.
     */
    public Optional<Integer> getUploadEta() {
        return Optional.ofNullable(uploadEta);
    }

    public Optional<Long> getTimestampCancelled() {
        return Optional.ofNullable(timestampCancelled);
    }
    
    public Optional<Long> getTimestampSent() {
        return Optional.ofNullable(timestampSent);
    }
    
    /**
     * An empty Optional stores null, but passing a null Optional throws NullPointerException from
     * orElse; the delivered and read setters behave the same.
     */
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

    // endregion

    // region toString

    @Override
    public String toString() {
        // Shows only the row id, e.g. AttachmentRecipientInfo[42] when getItemId renders as 42,
        // not the column values.
        return String.format("AttachmentRecipientInfo[%s]", this.getItemId());
    }

    // endregion

    @Override
    public boolean areContentTheSame(Object u) {
        // The inherited equals must accept u first; only then are the column values compared.
        if (!equals(u)) {
            return false;
        }
        // cast throws ClassCastException if u is not an AttachmentRecipientInfoV5, and it is
        // reached only after equals has returned true.
        AttachmentRecipientInfoV5 entity = getClazz().cast(u);

        // The floats are compared with ==, so an upload progress of NaN never matches, not even
        // itself, while 0.0f and -0.0f count as equal. The foreign objects are compared through
        // their own equals.
        return Objects.equals(this.fkMessageRecipientInfo, entity.fkMessageRecipientInfo) &&
                Objects.equals(this.fkAttachment, entity.fkAttachment) &&
                Arrays.equals(this.engineMessageIdentifier, entity.engineMessageIdentifier) &&
                this.uploadProgress == entity.uploadProgress &&
                this.uploadSpeed == entity.uploadSpeed &&
                Objects.equals(this.uploadEta, entity.uploadEta) &&
                Objects.equals(this.timestampCancelled, entity.timestampCancelled) &&
                Objects.equals(this.timestampSent, entity.timestampSent) &&
                Objects.equals(this.timestampDelivered, entity.timestampDelivered) &&
                Objects.equals(this.timestampRead, entity.timestampRead);
    }

    /**
     * Supplies the concrete class that areContentTheSame uses to cast its argument.
     */
    @Override
    protected Class<AttachmentRecipientInfoV5> getClazz() {
        return AttachmentRecipientInfoV5.class;
    }
}
