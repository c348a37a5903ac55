/*
 * Maps the metadata table for inbound messages. Each row ties one inbound message to one Kind of
 * event at a timestamp, and can also carry the deleter that the base class maps. The static Column
 * descriptors name the columns for queries. ORMLite reads and writes the annotated fields.
 * areContentTheSame adds the message key and kind to the base comparison of timestamp and deleter.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.InboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV7.TABLE_NAME)
public class InboundMessageMetadataV7 extends AbstractMessageMetadataV7<InboundMessageMetadataV7> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The fk_message column it names is NOT NULL and cascades, so deleting a row of
     * inbound_message_table also deletes every metadata row pointing at it.
     */
    public static final Column.ForeignColumn<InboundMessageMetadataV7, InboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV7, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Stored by constant name (ENUM_NAME), so reordering constants leaves existing rows readable,
     * while renaming or removing one leaves stored names that no longer match a constant.
     */
    public enum Kind implements IComparable<Kind> {
        // Message received
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }


    // region fields
    @DatabaseField(columnName = "fk_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV7 fkMessage;
    /**
     * canBeNull=false makes the column NOT NULL, so the database rejects a row whose kind is null.
     */
    @DatabaseField(columnName = "kind", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;
    // endregion

    // region constructors
    public InboundMessageMetadataV7() {
        super();
    }

    public InboundMessageMetadataV7(long genId) {
        super(genId);
    }

    /**
     * Pass a non-null message and kind, since both columns are NOT NULL; the deleter may be null.
     */
    public InboundMessageMetadataV7(long genId, long timestamp, IdentityRefV7 deleter, InboundMessageV7 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }
    // endregion

    // region accessors
    public Id<InboundMessageV7> getMessageId() {
        // Throws NullPointerException while fkMessage is unset. On a row read by ORMLite the
        // foreign object carries at least its id, so no refresh is needed here.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }
    // endregion

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        @SuppressWarnings("unchecked") InboundMessageMetadataV7 o = getClazz().cast(other);
        // super.areContentTheSame repeats the equals check, then compares timestamp and deleter;
        // kind can use == because each enum constant is a single instance.
        return super.areContentTheSame(other) && Objects.equals(this.fkMessage, o.fkMessage) && this.kind == o.kind;
    }
    // endregion
    @Override
    protected Class<InboundMessageMetadataV7> getClazz() {
        // Lets the base class cast the compared object to this concrete type.
        return InboundMessageMetadataV7.class;
    }
}
