/*
 * Row type for the owned message metadata table, linking one owned message to a kind of event at a
 * timestamp, with an optional deleter identity. It follows the same layout as the inbound and
 * outbound variants: the parent supplies the timestamp and deleter columns, and this class adds a
 * required cascading message foreign key and a non-null kind. Its Kind enum is the widest of the
 * three, combining WIPED, UNDELIVERED, RECEIVED and UPLOADED, but it has no READ.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.OwnedMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV12.TABLE_NAME)
public class OwnedMessageMetadataV12
extends AbstractMessageMetadataV12<OwnedMessageMetadataV12>
implements Table
{

    public static final String TABLE_NAME = "owned_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV12, OwnedMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV12, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    public OwnedMessageMetadataV12() {}

    /**
     * The id-only constructor leaves timestamp at zero and the message, deleter and kind null, so
     * getMessageId would throw on such an instance.
     */
    public OwnedMessageMetadataV12(long genId) {
        super(genId);
    }

    public OwnedMessageMetadataV12(
        long genId,

        long timestamp,
        IdentityRefV12 deleter,

        OwnedMessageV12 message,
        Kind kind
    ) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    public Id<OwnedMessageV12> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", this.getItemId());
    }

    /**
     * Metadata rows are deleted along with their owned message through ON DELETE CASCADE. The
     * index supports lookups by message.
     */
    @DatabaseField(
        columnName = FK_MESSAGE_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE"
    )
    protected OwnedMessageV12 fkMessage;

    /**
     * Kept as the enum constant's name, so renaming a Kind constant would leave earlier rows
     * holding a name the enum no longer has.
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
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Requires equals first, then the parent's timestamp and deleter check, then message and
        // kind equality.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj)
            && Objects.equals(this.fkMessage, casted.fkMessage)
            && this.kind == casted.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV12> getClazz() {
        return OwnedMessageMetadataV12.class;
    }
}
