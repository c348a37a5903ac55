/*
 * Maps the v6 outbound_message_metadata_table, with one row per Kind of event recorded for an
 * outbound message. The base class holds the timestamp and optional deleter. The layout mirrors
 * the inbound table: a required, indexed foreign key to outbound_message_table, and a kind stored
 * by enum name. areContentTheSame checks equals, lets the base compare its fields, then compares
 * message reference and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.OutboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV6.TABLE_NAME)
public class OutboundMessageMetadataV6 extends AbstractMessageMetadataV6<OutboundMessageMetadataV6> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    /**
     * Matches the column and constraint name used by the inbound and owned metadata tables.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV6, OutboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV6, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * A separate enum from the inbound one, so equal constant names in the two enums are distinct
     * types and cannot be mixed in queries on the KIND column.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    };

    /**
     * The cascade deletes these metadata rows together with their outbound message, and the NOT
     * NULL rule forbids rows without a message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV6 fkMessage;

    /**
     * Saved as the constant's name; a row whose stored name no longer matches any constant cannot
     * be mapped back to a Kind.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public OutboundMessageMetadataV6() {}

    public OutboundMessageMetadataV6(long tableId) {
        super(tableId);
    }

    public OutboundMessageMetadataV6(long tableId, long timestamp, IdentityRefV6 deleter, OutboundMessageV6 message, Kind kind) {
        super(tableId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Dereferences fkMessage directly, so call it only on rows loaded from the table or built with
     * the full constructor.
     */
    public Id<OutboundMessageV6> getMessageId() {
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
        if (!this.equals(obj))
            return false;
        // The cast result is used only to read fkMessage and kind; timestamp and deleter are
        // compared by the base call.
        OutboundMessageMetadataV6 o = getClazz().cast(obj);
        return  super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, o.fkMessage) &&
                this.kind == o.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV6> getClazz() {
        return OutboundMessageMetadataV6.class;
    }
}
