/*
 * Maps rows of inbound_message_metadata_table, each tying one event kind and its timestamp to a
 * single inbound message, plus the optional deleter from the base class. Rows are built through
 * the full constructor or loaded by ORMLite through the no-argument one. getMessageId and getKind
 * read the values back, and areContentTheSame compares both inherited and local columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.InboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV8.TABLE_NAME)
public class InboundMessageMetadataV8 extends AbstractMessageMetadataV8<InboundMessageMetadataV8> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";
    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV8, InboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private final static String KIND_NAME = "kind";
    /**
     * These column handles take their names from the same constants as the annotated fields below,
     * so renaming a constant renames both the mapping and the handle.
     */
    public static final Column.ObjectColumn<InboundMessageMetadataV8, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Values are stored by constant name (ENUM_NAME), not by ordinal. Reordering them keeps
     * existing rows readable, but renaming one, say READ, leaves stored rows holding a name that
     * no constant matches.
     */
    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }

    // region FIELDS

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV8 fkMessage;
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    // endregion

    // region CONSTRUCTORS

    public InboundMessageMetadataV8() {
        super();
    }

    public InboundMessageMetadataV8(long id) {
        super(id);
    }

    public InboundMessageMetadataV8(long genId, long timestamp, IdentityRefV8 deleter, InboundMessageV8 message, Kind kind) {
        super(genId, timestamp, deleter);

        this.fkMessage = message;
        this.kind = kind;
    }

    // endregion

    // region GETTERS AND SETTERS

    public Id<InboundMessageV8> getMessageId() {
        // Needs fkMessage to be set, which holds for rows loaded from the table because fk_message
        // is NOT NULL. Deleting the parent inbound_message_table row cascades to these metadata
        // rows.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    // endregion

    // region OVERRIDE

    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if(! equals(obj)) return false;

        var casted = getClazz().cast(obj);
        // Timestamp and deleter are compared by the base class, then the parent message reference
        // and kind are added. Enum constants are singletons, so == compares them.
        return super.areContentTheSame(obj) &&
               Objects.equals(fkMessage, casted.fkMessage) &&
               kind == casted.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV8> getClazz() {
        return InboundMessageMetadataV8.class;
    }




    // endregion


}
