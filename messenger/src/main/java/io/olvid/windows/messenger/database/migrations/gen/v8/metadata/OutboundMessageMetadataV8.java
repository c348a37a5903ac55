/*
 * Maps rows of outbound_message_metadata_table, each recording one kind of event with its
 * timestamp against a single outbound message, plus the optional deleter from the base class. The
 * full constructor passes the shared values upward and keeps the message and kind here. The
 * accessors and areContentTheSame read these values back and compare them.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OutboundMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV8.TABLE_NAME)
public class OutboundMessageMetadataV8 extends AbstractMessageMetadataV8<OutboundMessageMetadataV8> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";
    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV8, OutboundMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private final static String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV8, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * The values are persisted by name. WIPED and UNDELIVERED exist here but not in the inbound
     * Kind, and RECEIVED and UPLOADED exist there but not here, so a stored name only has to match
     * this table's own enum.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }

    // region FIELDS

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV8 fkMessage;
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    // endregion

    // region CONSTRUCTORS

    public OutboundMessageMetadataV8() {
        super();
    }

    public OutboundMessageMetadataV8(long id) {
        super(id);
    }

    public OutboundMessageMetadataV8(long genId, long timestamp, IdentityRefV8 deleter, OutboundMessageV8 message, Kind kind) {
        super(genId, timestamp, deleter);

        this.fkMessage = message;
        this.kind = kind;
    }

    // endregion

    // region GETTERS AND SETTERS

    public Id<OutboundMessageV8> getMessageId() {
        // Dereferences fkMessage without a null check. Loaded rows always carry it because the
        // column is NOT NULL, and removing the parent outbound_message_table row cascades to
        // delete them.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    // endregion

    // region OVERRIDE

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if(! equals(obj)) return false;

        var casted = getClazz().cast(obj);
        // Equal only when the shared columns, the parent message reference and the kind all match.
        // A difference in any one of them, such as EDITED versus WIPED, makes it false.
        return super.areContentTheSame(obj) &&
               Objects.equals(fkMessage, casted.fkMessage) &&
               kind == casted.kind;
    }

    /**
     * Gives areContentTheSame the concrete class it casts the compared object to.
     */
    @Override
    protected Class<OutboundMessageMetadataV8> getClazz() {
        return OutboundMessageMetadataV8.class;
    }




    // endregion


}
