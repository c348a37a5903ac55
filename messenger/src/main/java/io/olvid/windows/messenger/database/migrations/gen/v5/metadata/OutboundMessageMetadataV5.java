/*
 * Maps ORMLite rows of outbound_message_metadata_table, each tying one timestamped event of a
 * given Kind to a row of outbound_message_table. It mirrors the inbound variant: the abstract base
 * keeps timestamp and deleter, this class adds the required message reference and the kind, and
 * getClazz returns this class so the base can cast during content comparison. Its Kind has six
 * constants, and only four of the names also appear in the inbound Kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.OutboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV5.TABLE_NAME)
public class OutboundMessageMetadataV5 extends AbstractMessageMetadataV5<OutboundMessageMetadataV5> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV5, OutboundMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV5, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


    /**
     * NOT NULL with ON DELETE CASCADE: removing the outbound message removes all its metadata rows
     * along with it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition =  "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV5 fkMessage;

    /**
     * ENUM_NAME stores the constant name as text, so existing rows depend on these names staying
     * unchanged; their order does not matter.
     */
    @DatabaseField(columnName = KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END;
    }

    /**
     * Used by ORMLite when materialising rows, so it must stay public and argument-free.
     */
    public OutboundMessageMetadataV5() {
        super();
    }

    public OutboundMessageMetadataV5(long genId) {
        super(genId);
    }

    /**
     * The message and kind are stored as given, with no null check here; the database's NOT NULL
     * rules apply only when the row is written.
     */
    public OutboundMessageMetadataV5(long genId,
                                     long timestamp,
                                     IdentityRefV5 deleter,
                                     OutboundMessageV5 message,
                                     Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Dereferences fkMessage, which must be set, as it is after a load or the full constructor;
     * for a row read from the database the referenced object carries at least its id.
     */
    public Id<OutboundMessageV5> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Rejects anything equals rejects before casting, so the cast never sees an unrelated
        // object; the super call repeats that check and compares timestamp and deleter.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.kind == casted.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV5> getClazz() {
        return OutboundMessageMetadataV5.class;
    }
}
