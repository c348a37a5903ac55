/*
 * Maps rows of inbound_message_metadata_table, each linking a timestamp, an optional deleter and a
 * kind to one row of inbound_message_table. The shared columns and their comparison come from the
 * generic base class, which this class binds to itself. getClazz supplies the concrete class the
 * base uses for its cast. areContentTheSame extends the base check with the message reference and
 * the kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.InboundMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("java:S110")
@DatabaseTable(tableName = InboundMessageMetadataV1.TABLE_NAME)
public class InboundMessageMetadataV1 extends AbstractMessageMetadataV1<InboundMessageMetadataV1> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV1, InboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV1, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * NOT NULL with ON DELETE CASCADE means every metadata row must point at an inbound message,
     * and deleting that message deletes its metadata rows with it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV1 fkMessage;

    /**
     * ENUM_NAME stores the constant's name, not its ordinal. Constants can be reordered or
     * appended without harm, but renaming one, such as READ, leaves existing rows holding a name
     * that no longer maps to any constant.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END;
    }

    public InboundMessageMetadataV1() {}

    public InboundMessageMetadataV1(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV1(long genid, long timestamp, IdentityRefV1 deleter, InboundMessageV1 inboundMessage, Kind kind) {
        super(genid, timestamp, deleter);
        this.fkMessage = inboundMessage;
        this.kind = kind;
    }

    /**
     * Reads the id from the referenced message object. fkMessage must be set, either by the full
     * constructor or by ORMLite when it loads a row, or this dereference throws.
     */
    public Id<InboundMessageV1> getMessageId() {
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
    protected Class<InboundMessageMetadataV1> getClazz() {
        return InboundMessageMetadataV1.class;
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object)) {
            return false;
        }
        // The base call repeats the equality check and compares timestamp and deleter. Kind is
        // compared with ==, which is exact for enum constants.
        final InboundMessageMetadataV1 inboundMessageMetadata = this.getClazz().cast(object);
        return super.areContentTheSame(object)
                && Objects.equals(fkMessage, inboundMessageMetadata.fkMessage)
                && kind == inboundMessageMetadata.kind;
    }
}
