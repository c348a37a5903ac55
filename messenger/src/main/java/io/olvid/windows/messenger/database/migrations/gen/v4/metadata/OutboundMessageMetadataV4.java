/*
 * Maps outbound_message_metadata_table, where each row pairs one outbound message with one Kind of
 * event, such as WIPED, EDITED or UNDELIVERED. The timestamp and optional deleter come from
 * AbstractMessageMetadataV4. The message link is a NOT NULL, indexed foreign key with ON DELETE
 * CASCADE, so removing an outbound_message_table row removes its metadata rows too. This class
 * differs from the inbound and owned metadata classes only in the target table and the set of Kind
 * constants.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v4.IdentityRefV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV4.TABLE_NAME)
public class OutboundMessageMetadataV4 extends AbstractMessageMetadataV4<OutboundMessageMetadataV4> implements Table {
    
    // region generated data
    
    public static final String TABLE_NAME = "outbound_message_metadata_table";
    
    // region generated enums
    
    public enum Kind implements IComparable<Kind> {
        /**
         * Kinds are stored by name, so a renamed constant no longer matches rows already saved,
         * while new constants can be appended or reordered safely.
         */
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
        
    }
    
    // endregion
    
    // region generated column constants
    
    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * False flag, in line with the NOT NULL in fk_message's column definition.
     */
    public static final Column.ForeignColumn<OutboundMessageMetadataV4, OutboundMessageV4> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV4, OutboundMessageMetadataV4.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    // endregion
    
    // region database model
    
    // region communist
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV4 fkMessage;
    /**
     * Non-null enum name column, which any row must fill with one of the names above.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OutboundMessageMetadataV4.Kind kind;
    // endregion
    public OutboundMessageMetadataV4() {
        super();
    }
    /**
     * Id-only instance, with fkMessage and kind left null.
     */
    public OutboundMessageMetadataV4(long genId) {
        super(genId);
    }
    // endregion
    
    // region communist constructor
    public OutboundMessageMetadataV4(long genId, long timestamp, IdentityRefV4 deleterV4, final OutboundMessageV4 messageV4, final OutboundMessageMetadataV4.Kind kind) {
        // The parent stores timestamp and deleter, and the message and kind are kept without
        // validation.
        super(genId, timestamp, deleterV4);
        this.fkMessage = messageV4;
        this.kind = kind;
    }
    // region getters
    public Id<OutboundMessageV4> getMessageId() {
        // Takes the id straight from the foreign object. This works for any loaded row because the
        // column is NOT NULL, but throws NullPointerException when fkMessage was never set.
        return this.fkMessage.getItemId();
    }
    public OutboundMessageMetadataV4.Kind getKind() {
        return kind;
    }
    // endregion
    
    // endregion
    
    // endregion
    
    // region overriden methods
    
    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", getItemId());
    }
    
    @Override
    public boolean areContentTheSame(Object other) {
        // Unequal objects return false before the cast is tried.
        if (!this.equals(other)) {
            return false;
        }
        final OutboundMessageMetadataV4 otherOutboundMessageMetadataV4 = getClazz().cast(other);
        // Combines the parent's timestamp and deleter check with a null-safe message comparison
        // and an identity comparison of the enum kind.
        return super.areContentTheSame(other) &&
                Objects.equals(this.fkMessage, otherOutboundMessageMetadataV4.fkMessage) &&
                this.kind == otherOutboundMessageMetadataV4.kind;
    }
    /**
     * Gives areContentTheSame the class to cast to.
     */
    @Override
    protected Class<OutboundMessageMetadataV4> getClazz() { return OutboundMessageMetadataV4.class; }
    // endregion
}
