/*
 * Maps the v6 owned_message_metadata_table, storing timestamped Kind entries for owned messages
 * alongside the deleter kept by the base class. Its Kind enum holds constants found in both the
 * inbound and the outbound enums. Like its siblings, it links each row to one message through a
 * required foreign key that cascades on delete. areContentTheSame compares base fields, then
 * message and kind, once equals holds.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OwnedMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV6.TABLE_NAME)
public class OwnedMessageMetadataV6 extends AbstractMessageMetadataV6<OwnedMessageMetadataV6> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    /**
     * Same fk_message name as the sibling tables, each pointing at its own message table.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV6, OwnedMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV6, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Written by name through ENUM_NAME, so these names must stay stable for existing rows to
     * load.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    };

    /**
     * References owned_message_table; deleting an owned message cascades to its metadata rows, and
     * a row cannot exist without a message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV6 fkMessage;

    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public OwnedMessageMetadataV6() {}

    public OwnedMessageMetadataV6(long tableId) {
        super(tableId);
    }

    public OwnedMessageMetadataV6(long tableId, long timestamp, IdentityRefV6 deleter, OwnedMessageV6 message, Kind kind) {
        super(tableId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Needs a non-null fkMessage, which only a loaded row or the full constructor provides.
     */
    public Id<OwnedMessageV6> getMessageId() {
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        // Same pattern as the base method: equals must succeed first, then the cast exposes the
        // subclass fields.
        OwnedMessageMetadataV6 o = getClazz().cast(obj);
        return  super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, o.fkMessage) &&
                this.kind == o.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV6> getClazz() {
        return OwnedMessageMetadataV6.class;
    }
}
