/*
 * Maps "attachment_recipient_info_table" in the v9 schema: one row ties a message recipient info
 * row to one outbound attachment. Each row also stores an engine message identifier and four
 * optional timestamps. Nullable timestamps are stored as SQL NULL and exposed as Optional. The
 * sent, delivered and read timestamps have setters; the cancelled timestamp does not.
 * areContentTheSame compares every column and uses content comparison for the identifier bytes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.attachment;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v9.message.MessageRecipientInfoV9;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = AttachmentRecipientInfoV9.TABLE_NAME)
public class AttachmentRecipientInfoV9 extends AbstractTableGenerated<AttachmentRecipientInfoV9> implements Table
{
    public static final String TABLE_NAME = "attachment_recipient_info_table";
    
    private static final String FK_MESSAGE_RECIPIENT_INFO_NAME = "fk_message_recipient_info";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV9, MessageRecipientInfoV9> FK_MESSAGE_RECIPIENT_INFO = new Column.ForeignColumn<>(FK_MESSAGE_RECIPIENT_INFO_NAME, false);
    private static final String FK_ATTACHMENT_NAME = "fk_attachment";
    public static final Column.ForeignColumn<AttachmentRecipientInfoV9, OutboundAttachmentV9> FK_ATTACHMENT = new Column.ForeignColumn<>(FK_ATTACHMENT_NAME, false);
    private static final String ENGINE_MESSAGE_IDENTIFIER_NAME = "engine_message_identifier";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV9, byte[]> ENGINE_MESSAGE_IDENTIFIER = new Column.ObjectColumn<>(ENGINE_MESSAGE_IDENTIFIER_NAME, false);
    private static final String TIMESTAMP_CANCELLED_NAME = "timestamp_cancelled";
    /**
     * The true flags on the four timestamp descriptors line up with their LONG_OBJ columns, which
     * accept NULL. The engine identifier's false flag lines up with canBeNull = false.
     */
    public static final Column.ObjectColumn<AttachmentRecipientInfoV9, Long> TIMESTAMP_CANCELLED = new Column.ObjectColumn<>(TIMESTAMP_CANCELLED_NAME, true);
    private static final String TIMESTAMP_SENT_NAME = "timestamp_sent";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV9, Long> TIMESTAMP_SENT = new Column.ObjectColumn<>(TIMESTAMP_SENT_NAME, true);
    private static final String TIMESTAMP_DELIVERED_NAME = "timestamp_delivered";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV9, Long> TIMESTAMP_DELIVERED = new Column.ObjectColumn<>(TIMESTAMP_DELIVERED_NAME, true);
    private static final String TIMESTAMP_READ_NAME = "timestamp_read";
    public static final Column.ObjectColumn<AttachmentRecipientInfoV9, Long> TIMESTAMP_READ = new Column.ObjectColumn<>(TIMESTAMP_READ_NAME, true);
    
    /**
     * Deleting the message recipient info row cascades to its attachment recipient rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_RECIPIENT_INFO_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_MESSAGE_RECIPIENT_INFO_NAME +" NOT NULL REFERENCES message_recipient_info_table(gen_id) ON DELETE CASCADE")
    protected MessageRecipientInfoV9 fkMessageRecipientInfo;
    
    /**
     * This column references outbound_attachment_table, not a shared attachment table. Deleting
     * that outbound attachment also removes these rows.
     */
    @DatabaseField(columnName = FK_ATTACHMENT_NAME,
            foreign = true,
            index = true,
            columnDefinition = "LONG CONSTRAINT "+ FK_ATTACHMENT_NAME +" NOT NULL REFERENCES outbound_attachment_table(gen_id) ON DELETE CASCADE")
    protected OutboundAttachmentV9 fkAttachment;
    
    /**
     * The identifier is a BLOB that must be non-null on insert.
     */
    @DatabaseField(columnName = ENGINE_MESSAGE_IDENTIFIER_NAME,
            canBeNull = false,
            dataType = DataType.BYTE_ARRAY)
    protected byte[] engineMessageIdentifier;
    
    /**
     * LONG_OBJ keeps NULL distinct from 0: a row with no cancellation time reads back as null, not
     * as timestamp 0.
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
    
    
    public AttachmentRecipientInfoV9() {
    }
    
    public AttachmentRecipientInfoV9(long itemId) {
        super(itemId);
    }
    
    /**
     * The constructor stores the given identifier array without copying it. Timestamps may be
     * passed as null.
     */
    public AttachmentRecipientInfoV9(long itemId,
        MessageRecipientInfoV9 fkMessageRecipientInfo,
        OutboundAttachmentV9 fkAttachment,
        byte[] engineMessageIdentifier,
        Long timestampCancelled,
        Long timestampSent,
        Long timestampDelivered,
        Long timestampRead) {
        super(itemId);
        this.fkMessageRecipientInfo = fkMessageRecipientInfo;
        this.fkAttachment = fkAttachment;
        this.engineMessageIdentifier = engineMessageIdentifier;
        this.timestampCancelled = timestampCancelled;
        this.timestampSent = timestampSent;
        this.timestampDelivered = timestampDelivered;
        this.timestampRead = timestampRead;
    }
    
    
    /**
     * This returns the id already held by the foreign object. It throws if fkMessageRecipientInfo
     * is null, for example after the itemId-only constructor.
     */
    public Id<MessageRecipientInfoV9> getMessageRecipientInfoId()
    {
        return fkMessageRecipientInfo.getItemId();
    }
    
    
    public Id<OutboundAttachmentV9> getAttachmentId()
    {
        return fkAttachment.getItemId();
    }
    
    
    /**
     * This returns the stored array itself, so changes made by the caller affect this entity.
     */
    public byte[] getEngineMessageIdentifier() { return engineMessageIdentifier; }
    
    
    public Optional<Long> getTimestampCancelled()
    {
        return Optional.ofNullable(timestampCancelled);
    }
    
    
    public Optional<Long> getTimestampSent()
    {
        return Optional.ofNullable(timestampSent);
    }
    
    
    /**
     * Optional.of(1000L) stores 1000 and Optional.empty() stores null. A null Optional throws.
     * setTimestampDelivered and setTimestampRead below follow the same pattern.
     */
    public void setTimestampSent(Optional<Long> timestampSent)
    {
        this.timestampSent = timestampSent.orElse(null);
    }
    
    
    public Optional<Long> getTimestampDelivered()
    {
        return Optional.ofNullable(timestampDelivered);
    }
    
    
    public void setTimestampDelivered(Optional<Long> timestampDelivered)
    {
        this.timestampDelivered = timestampDelivered.orElse(null);
    }
    
    
    public Optional<Long> getTimestampRead()
    {
        return Optional.ofNullable(timestampRead);
    }
    
    
    public void setTimestampRead(Optional<Long> timestampRead)
    {
        this.timestampRead = timestampRead.orElse(null);
    }
    
    @Override
    public String toString()
    {
        return String.format("AttachmentRecipientInfo[%s]", this.getItemId());
    }
    
    
    /**
     * equals must pass first. The foreign references and the four Long timestamps are then
     * compared null-safely, so null equals null but null never equals 0L. Arrays.equals compares
     * the identifier by its bytes.
     */
    @Override
    public boolean areContentTheSame(Object obj)
    {
        if (!this.equals(obj)) {
            return false;
        }
        AttachmentRecipientInfoV9 casted = getClazz().cast(obj);
        return Objects.equals(this.fkMessageRecipientInfo, casted.fkMessageRecipientInfo)
            && Objects.equals(this.fkAttachment, casted.fkAttachment)
            && Arrays.equals(this.engineMessageIdentifier, casted.engineMessageIdentifier)
            && Objects.equals(this.timestampCancelled, casted.timestampCancelled)
            && Objects.equals(this.timestampSent, casted.timestampSent)
            && Objects.equals(this.timestampDelivered, casted.timestampDelivered)
            && Objects.equals(this.timestampRead, casted.timestampRead);
    }
    
    @Override protected Class<AttachmentRecipientInfoV9> getClazz()
    {
        return AttachmentRecipientInfoV9.class;
    }
}
