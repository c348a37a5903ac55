/*
 * Maps owned_message_metadata_table, where each row ties one OwnedMessageV4 to one Kind of event
 * together with the timestamp and optional deleter held by AbstractMessageMetadataV4. Its Kind set
 * contains every outbound kind, plus RECEIVED and UPLOADED, which the inbound kinds also have. The
 * message link is NOT NULL, indexed and ON DELETE CASCADE, so deleting an owned_message_table row
 * deletes its metadata. The constructor, getters and content comparison follow the same order as
 * in the inbound and outbound metadata classes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OwnedMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV4.TABLE_NAME)
public class OwnedMessageMetadataV4 extends AbstractMessageMetadataV4<OwnedMessageMetadataV4> implements Table {
    
    // region generated data
    
    public static final String TABLE_NAME = "owned_message_metadata_table";
    
    // region generated enums
    
    public enum Kind implements IComparable<Kind> {
        /**
         * Stored by name with ENUM_NAME, so the constant names, not their positions, must stay
         * stable for saved rows to load.
         */
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
        
    }
    
    // endregion
    
    // region generated column constants
    
    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * False flag, consistent with the NOT NULL fk_message column.
     */
    public static final Column.ForeignColumn<OwnedMessageMetadataV4, OwnedMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV4, OwnedMessageMetadataV4.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    // endregion
    
    // region database model
    
    // region communist
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV4 fkMessage;
    /**
     * Non-null kind column holding one of the names above.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OwnedMessageMetadataV4.Kind kind;
    // endregion
    public OwnedMessageMetadataV4() {
        super();
    }
    /**
     * Only the id is set, and fkMessage and kind stay null.
     */
    public OwnedMessageMetadataV4(long genId) {
        super(genId);
    }
    // endregion
    
    // region communist constructor
    public OwnedMessageMetadataV4(long genId, long timestamp, IdentityRefV4 deleterV4, final OwnedMessageV4 messageV4, final OwnedMessageMetadataV4.Kind kind) {
        // Shared fields go to the parent, and the message and kind are stored unchecked.
        super(genId, timestamp, deleterV4);
        this.fkMessage = messageV4;
        this.kind = kind;
    }
    // region getters
    public Id<OwnedMessageV4> getMessageId() {
        // No query is run, and the id comes from the linked object. It is always present on loaded
        // rows thanks to NOT NULL, but an instance built without a message throws
        // NullPointerException.
        return this.fkMessage.getItemId();
    }
    public OwnedMessageMetadataV4.Kind getKind() {
        return kind;
    }
    // endregion
    
    // endregion
    
    // endregion
    
    // region overriden methods
    
    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", getItemId());
    }
    
    @Override
    public boolean areContentTheSame(Object other) {
        // Returns false for unequal objects before attempting the cast.
        if (!this.equals(other)) {
            return false;
        }
        final OwnedMessageMetadataV4 otherOwnedMessageMetadataV4 = getClazz().cast(other);
        // Checks the parent's timestamp and deleter first, then the message with Objects.equals,
        // then the kind by identity.
        return super.areContentTheSame(other) &&
                Objects.equals(this.fkMessage, otherOwnedMessageMetadataV4.fkMessage) &&
                this.kind == otherOwnedMessageMetadataV4.kind;
    }
    /**
     * Concrete class used as the cast target in areContentTheSame.
     */
    @Override
    protected Class<OwnedMessageMetadataV4> getClazz() { return OwnedMessageMetadataV4.class; }
    // endregion
}
