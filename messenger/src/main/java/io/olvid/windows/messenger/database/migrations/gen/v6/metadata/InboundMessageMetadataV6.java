/*
 * Maps the v6 inbound_message_metadata_table, where each row records one Kind of event against an
 * inbound message. The base class adds the timestamp and optional deleter. ORMLite uses the
 * no-argument constructor, and the full constructor fills every field. areContentTheSame first
 * requires equals, then lets the base compare timestamp and deleter, then compares the message
 * reference and kind here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.migrations.gen.v6.message.InboundMessageV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV6.TABLE_NAME)
public class InboundMessageMetadataV6 extends AbstractMessageMetadataV6<InboundMessageMetadataV6> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    /**
     * The same column and constraint name, fk_message, is used in all three metadata tables.
     */
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV6, InboundMessageV6> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV6, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Stored by constant name, so renaming a constant changes the text written and breaks reading
     * rows that hold the old name, while reordering constants has no effect.
     */
    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    };

    /**
     * NOT NULL with ON DELETE CASCADE: deleting an inbound message also removes every metadata row
     * pointing at it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV6 fkMessage;

    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public InboundMessageMetadataV6() {}

    public InboundMessageMetadataV6(long tableId) {
        super(tableId);
    }

    public InboundMessageMetadataV6(long tableId, long timestamp, IdentityRefV6 deleter, InboundMessageV6 message, Kind kind) {
        super(tableId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Requires fkMessage to be set; the id-only and no-argument constructors leave it null until
     * ORMLite or the full constructor fills it.
     */
    public Id<InboundMessageV6> getMessageId() {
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
        if (!this.equals(obj))
            return false;
        // Casting through getClazz gives the concrete type, so the other object's fkMessage and
        // kind can be read.
        InboundMessageMetadataV6 o = getClazz().cast(obj);
        return  super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, o.fkMessage) &&
                this.kind == o.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV6> getClazz() {
        return InboundMessageMetadataV6.class;
    }
}
