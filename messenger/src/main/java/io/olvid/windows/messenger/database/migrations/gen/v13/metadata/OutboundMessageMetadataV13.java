/*
 * Maps rows of outbound_message_metadata_table, linking a timestamp, an optional deleter and a
 * Kind to one outbound message row. This table has its own Kind enum: it shares names such as
 * EDITED with the other metadata tables but has WIPED and UNDELIVERED and no RECEIVED or READ, so
 * values cannot move between the types without mapping by name. Rows built with the no-arg or
 * id-only constructor get their message and kind later, from ORMLite or the caller.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OutboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings({"unused", "ProhibitedExceptionDeclared", "DuplicatedCode"})
@DatabaseTable(tableName = OutboundMessageMetadataV13.TABLE_NAME)
public class OutboundMessageMetadataV13 extends AbstractMessageMetadataV13<OutboundMessageMetadataV13> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    public OutboundMessageMetadataV13() {
        super();
    }

    public OutboundMessageMetadataV13(long genId) {
        super(genId);
    }

    public OutboundMessageMetadataV13(long genId, long timestamp, IdentityRefV13 deleter, OutboundMessageV13 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV13, OutboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // The database requires a message on every row and removes the row when that outbound message
    // is deleted.
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV13 fkMessage;

    public Id<OutboundMessageV13> getMessageId() {
        // Throws NullPointerException if fkMessage was never set, as with the id-only constructor;
        // rows loaded from the NOT NULL column always have it.
        return fkMessage.getItemId();
    }

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV13, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    // Constants are persisted by name through ENUM_NAME, so new constants may be added in any
    // position, but renaming one strands rows that still hold the old name.
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    @SuppressWarnings("NullableProblems")
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        OutboundMessageMetadataV13 o = getClazz().cast(other);
        // Checks the inherited timestamp and deleter first, then compares the message null-safely
        // and compares kind by identity.
        return super.areContentTheSame(other) &&
                Objects.equals(fkMessage, o.fkMessage) && kind == o.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV13> getClazz() {
        return OutboundMessageMetadataV13.class;
    }
}
