/*
 * Maps inbound_message_metadata_table, where each row records one Kind of event, such as RECEIVED,
 * READ or EDITED, for one inbound message. The timestamp and optional deleter are kept by
 * AbstractMessageMetadataV4. The message link is a non-null, indexed foreign key declared ON
 * DELETE CASCADE, so deleting an inbound_message_table row also deletes its metadata rows.
 * areContentTheSame checks equals first, then the shared fields, then the message and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.InboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV4.TABLE_NAME)
public class InboundMessageMetadataV4 extends AbstractMessageMetadataV4<InboundMessageMetadataV4> implements Table {
    
    // region generated data
    
    public static final String TABLE_NAME = "inbound_message_metadata_table";
    
    // region generated enums
    
    public enum Kind implements IComparable<Kind> {
        /**
         * Saved by constant name through ENUM_NAME, so renaming a constant orphans stored rows,
         * while adding or reordering constants does not.
         */
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
        
    }
    
    // endregion
    
    // region generated column constants
    
    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The false flag matches the NOT NULL in the column definition below.
     */
    public static final Column.ForeignColumn<InboundMessageMetadataV4, InboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV4, InboundMessageMetadataV4.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    // endregion
    
    // region database model
    
    // region communist
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV4 fkMessage;
    /**
     * Non-null name string, and a stored name with no matching constant cannot be read back into
     * this enum.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected InboundMessageMetadataV4.Kind kind;
    // endregion
    public InboundMessageMetadataV4() {
        super();
    }
    /**
     * Builds an id-only instance with no message or kind set.
     */
    public InboundMessageMetadataV4(long genId) {
        super(genId);
    }
    // endregion
    
    // region communist constructor
    public InboundMessageMetadataV4(long genId, long timestamp, IdentityRefV4 deleterV4, final InboundMessageV4 messageV4, final InboundMessageMetadataV4.Kind kind) {
        // Timestamp and deleter go to the parent, and the message and kind are stored as given
        // without checks.
        super(genId, timestamp, deleterV4);
        this.fkMessage = messageV4;
        this.kind = kind;
    }
    // region getters
    public Id<InboundMessageV4> getMessageId() {
        // Reads the id from the linked object without a query. It needs fkMessage to be set, which
        // holds for loaded rows because the column is NOT NULL, while an instance from the no-arg
        // or id-only constructor throws NullPointerException here.
        return this.fkMessage.getItemId();
    }
    public InboundMessageMetadataV4.Kind getKind() {
        return kind;
    }
    // endregion
    
    // endregion
    
    // endregion
    
    // region overriden methods
    
    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }
    
    @Override
    public boolean areContentTheSame(Object other) {
        // A failed equals ends the check and keeps the cast below to objects that equals accepts.
        if (!this.equals(other)) {
            return false;
        }
        final InboundMessageMetadataV4 otherInboundMessageMetadataV4 = getClazz().cast(other);
        // The parent compares timestamp and deleter, Objects.equals compares the linked messages,
        // and == suffices for the enum kind.
        return super.areContentTheSame(other) &&
                Objects.equals(this.fkMessage, otherInboundMessageMetadataV4.fkMessage) &&
                this.kind == otherInboundMessageMetadataV4.kind;
    }
    /**
     * Concrete class used for the cast in areContentTheSame.
     */
    @Override
    protected Class<InboundMessageMetadataV4> getClazz() { return InboundMessageMetadataV4.class; }
    // endregion
}
