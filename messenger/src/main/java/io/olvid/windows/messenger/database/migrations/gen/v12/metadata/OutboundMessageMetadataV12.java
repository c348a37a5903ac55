/*
 * Row type for the outbound message metadata table: each row links one outbound message to an
 * event kind and timestamp, with an optional deleter identity. The timestamp and deleter columns
 * come from the parent, and this class adds the cascading message foreign key and the kind column.
 * Its Kind is an enum separate from the inbound one, adding WIPED and UNDELIVERED and lacking
 * RECEIVED, READ and UPLOADED. getClazz supplies the concrete class for the cast in the content
 * comparisons.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OutboundMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV12.TABLE_NAME)
public class OutboundMessageMetadataV12
extends AbstractMessageMetadataV12<OutboundMessageMetadataV12>
implements Table
{

    public static final String TABLE_NAME = "outbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV12, OutboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV12, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    public OutboundMessageMetadataV12() {}

    public OutboundMessageMetadataV12(long genId) {
        super(genId);
    }

    public OutboundMessageMetadataV12(
        long genId,

        long timestamp,
        IdentityRefV12 deleter,

        OutboundMessageV12 message,
        Kind kind
    ) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Relies on fkMessage being set. The NOT NULL constraint ensures this for stored rows, but an
     * instance from the no-argument or id-only constructor has no message and would throw here.
     */
    public Id<OutboundMessageV12> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", this.getItemId());
    }

    /**
     * Deleting an outbound message cascades to its metadata rows. The index supports fetching all
     * metadata for one message.
     */
    @DatabaseField(
        columnName = FK_MESSAGE_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OutboundMessageV12 fkMessage;

    /**
     * ENUM_NAME writes the constant's name as text. Constants may be reordered or added freely,
     * but renaming one leaves earlier rows holding a name the enum no longer has.
     */
    @DatabaseField(
        columnName = KIND_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected Kind kind;

    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The message and kind are compared only after equals and the parent's timestamp and
        // deleter checks succeed.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj)
            && Objects.equals(this.fkMessage, casted.fkMessage)
            && this.kind == casted.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV12> getClazz() {
        return OutboundMessageMetadataV12.class;
    }
}
