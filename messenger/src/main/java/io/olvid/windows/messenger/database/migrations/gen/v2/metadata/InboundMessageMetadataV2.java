/*
 * Maps inbound_message_metadata_table, where each row attaches a Kind plus the shared timestamp
 * and deleter columns to one inbound_message_table row. The message link is mandatory and
 * cascades, so deleting an inbound message removes all of its metadata rows. A full construction
 * calls the AbstractMessageMetadataV2 constructor first and then stores the message and kind.
 * areContentTheSame checks equals, then the shared columns, then these two.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV2.TABLE_NAME)
public class InboundMessageMetadataV2 extends AbstractMessageMetadataV2<InboundMessageMetadataV2> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV2, InboundMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV2, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    /**
     * NOT NULL and ON DELETE CASCADE are set in the raw definition, and the index speeds fetching
     * all metadata rows of one message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV2 fkMessage;
    /**
     * Stored as the constant's name, so renaming a Kind constant changes the stored text and
     * breaks the mapping of existing rows.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    /**
     * This Kind is a separate type from the Kind enums of the other metadata tables, even where
     * names coincide, such as EDITED and REMOTE_DELETED.
     */
    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    public InboundMessageMetadataV2() {
    }

    /**
     * Sets only the id, so the message and kind stay null and getMessageId would throw on such an
     * instance.
     */
    public InboundMessageMetadataV2(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV2(long genId,
                                    long timestamp,
                                    IdentityRefV2 deleter,
                                    InboundMessageV2 message,
                                    Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    public Id<InboundMessageV2> getMessageId() {
        // Dereferences fkMessage without a null check, so a message must be linked before this is
        // called.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        InboundMessageMetadataV2 casted = getClazz().cast(obj);
        // Order is equals, then the shared timestamp and deleter, then the message reference and
        // kind.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage)
                && kind == casted.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV2> getClazz() {
        return InboundMessageMetadataV2.class;
    }
}
