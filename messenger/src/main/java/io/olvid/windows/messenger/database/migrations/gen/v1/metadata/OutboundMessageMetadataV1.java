/*
 * Maps rows of outbound_message_metadata_table, each attaching a timestamp, an optional deleter
 * and a kind to one row of outbound_message_table. The base class holds the shared columns and
 * their comparison, typed to this class through its generic parameter. getClazz returns this class
 * so the base cast targets the right type. Content comparison adds the message reference and the
 * kind to the inherited fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OutboundMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("java:S110")
@DatabaseTable(tableName = OutboundMessageMetadataV1.TABLE_NAME)
public class OutboundMessageMetadataV1 extends AbstractMessageMetadataV1<OutboundMessageMetadataV1> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OutboundMessageMetadataV1, OutboundMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV1, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * The constraint forbids a metadata row without its outbound message and cascades deletion:
     * removing the message removes all of its metadata rows.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV1 fkMessage;

    /**
     * Stored by constant name, so a renamed constant would no longer match rows written under the
     * old name, while new constants can be added safely.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    /**
     * These are the values allowed in the kind column. Unlike the inbound set, it has WIPED and
     * UNDELIVERED but no READ, RECEIVED or UPLOADED.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END;
    }

    public OutboundMessageMetadataV1() {}

    public OutboundMessageMetadataV1(long genId) {
        super(genId);
    }

    public OutboundMessageMetadataV1(long genid, long timestamp, IdentityRefV1 deleter, OutboundMessageV1 outboundMessage, Kind kind) {
        super(genid, timestamp, deleter);
        this.fkMessage = outboundMessage;
        this.kind = kind;
    }

    /**
     * Dereferences fkMessage, so this throws on an instance built with a constructor that leaves
     * the message unset.
     */
    public Id<OutboundMessageV1> getMessageId() {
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
    protected Class<OutboundMessageMetadataV1> getClazz() {
        return OutboundMessageMetadataV1.class;
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object)) {
            return false;
        }
        // The cast is safe once equals has passed. The super call then covers timestamp and
        // deleter, and this method adds message and kind.
        final OutboundMessageMetadataV1 metadata = this.getClazz().cast(object);
        return super.areContentTheSame(object)
                && Objects.equals(fkMessage, metadata.fkMessage)
                && kind == metadata.kind;
    }
}
