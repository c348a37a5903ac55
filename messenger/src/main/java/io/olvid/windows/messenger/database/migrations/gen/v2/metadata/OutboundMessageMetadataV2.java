/*
 * Maps outbound_message_metadata_table, where each row attaches a Kind plus the shared timestamp
 * and deleter columns to one outbound_message_table row. The foreign key is declared NOT NULL with
 * ON DELETE CASCADE, so metadata rows disappear together with their message. The full constructor
 * delegates timestamp and deleter to AbstractMessageMetadataV2 and keeps the message and kind
 * here. Equality of content builds on the shared comparison and then checks these two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV2.TABLE_NAME)
public class OutboundMessageMetadataV2 extends AbstractMessageMetadataV2<OutboundMessageMetadataV2> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV2, OutboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV2, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    /**
     * The raw definition adds NOT NULL and a cascading delete from outbound_message_table, and the
     * index speeds lookups of one message's metadata.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV2 fkMessage;
    /**
     * ENUM_NAME stores the constant name, so reordering Kind is harmless while renaming a constant
     * breaks rows already written.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    /**
     * Independent of the inbound and owned Kind enums; it has WIPED and UNDELIVERED but no
     * RECEIVED or READ.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    public OutboundMessageMetadataV2() {
    }

    /**
     * Only the id is set; without a later message link, getMessageId throws.
     */
    public OutboundMessageMetadataV2(long genId) {
        super(genId);
    }

    public OutboundMessageMetadataV2(long genId,
                                     long timestamp,
                                     IdentityRefV2 deleter,
                                     OutboundMessageV2 message,
                                     Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    public Id<OutboundMessageV2> getMessageId() {
        // Reads the id straight from the linked message and needs fkMessage to be set.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        OutboundMessageMetadataV2 casted = getClazz().cast(obj);
        // Message references compare through OutboundMessageV2's equals, and kinds compare by enum
        // identity.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage)
                && kind == casted.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV2> getClazz() {
        return OutboundMessageMetadataV2.class;
    }
}
