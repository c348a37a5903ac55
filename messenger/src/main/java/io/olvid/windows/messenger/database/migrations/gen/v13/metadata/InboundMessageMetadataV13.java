/*
 * Maps rows of inbound_message_metadata_table, each tying a timestamp, an optional deleter and a
 * Kind to one inbound message row. The full constructor fills every column, while the no-arg and
 * id-only constructors leave fkMessage and kind unset until ORMLite or the caller fills them.
 * Content comparison chains through the base class, so timestamp and deleter are checked before
 * the message reference and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.InboundMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings({"unused", "ProhibitedExceptionDeclared", "DuplicatedCode"})
@DatabaseTable(tableName = InboundMessageMetadataV13.TABLE_NAME)
public class InboundMessageMetadataV13 extends AbstractMessageMetadataV13<InboundMessageMetadataV13> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    public InboundMessageMetadataV13() {
        super();
    }

    public InboundMessageMetadataV13(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV13(long genId, long timestamp, IdentityRefV13 deleter, InboundMessageV13 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV13, InboundMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // NOT NULL with ON DELETE CASCADE means every stored row points at a message, and deleting
    // that message makes the database drop its metadata rows too.
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV13 fkMessage;

    public Id<InboundMessageV13> getMessageId() {
        // Needs fkMessage to be set: rows read from the table have it because the column is NOT
        // NULL, but on an instance made with the id-only constructor this throws
        // NullPointerException.
        return fkMessage.getItemId();
    }

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV13, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    // ENUM_NAME stores each constant by its name, so adding or reordering constants leaves
    // existing rows readable, while renaming one leaves stored values that no longer match.
    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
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
        return String.format("InboundMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        InboundMessageMetadataV13 o = getClazz().cast(other);
        // super repeats the equals check and then compares timestamp and deleter; Objects.equals
        // tolerates a null message on either side, and == is enough for enum constants.
        return super.areContentTheSame(other) &&
                Objects.equals(fkMessage, o.fkMessage) && kind == o.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV13> getClazz() {
        return InboundMessageMetadataV13.class;
    }
}
