/*
 * Maps rows of owned_message_metadata_table, each attaching a timestamp, an optional deleter and a
 * kind to one row of owned_message_table. The generic base class supplies the shared columns and
 * their comparison, bound to this class, and getClazz gives the concrete type for its cast. This
 * class adds the non-null message link, the kind column and the comparison of both.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.migrations.gen.v1.message.OwnedMessageV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings("java:S110")
@DatabaseTable(tableName = OwnedMessageMetadataV1.TABLE_NAME)
public class OwnedMessageMetadataV1 extends AbstractMessageMetadataV1<OwnedMessageMetadataV1> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV1, OwnedMessageV1> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV1, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * A required reference with ON DELETE CASCADE, so deleting an owned message removes every
     * metadata row that points at it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV1 fkMessage;

    /**
     * Kept as the enum constant's name, which means renaming a constant strands rows already
     * stored under the old name.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    /**
     * This is the largest of the three kind sets, with eight values: all six outbound kinds plus
     * RECEIVED and UPLOADED.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END;
    }

    public OwnedMessageMetadataV1() {}

    public OwnedMessageMetadataV1(long genId) {
        super(genId);
    }

    public OwnedMessageMetadataV1(long genid, long timestamp, IdentityRefV1 deleter, OwnedMessageV1 ownedMessage, Kind kind) {
        super(genid, timestamp, deleter);
        this.fkMessage = ownedMessage;
        this.kind = kind;
    }

    /**
     * Needs fkMessage to be present: the full constructor or a row loaded by ORMLite provides it,
     * but the other constructors do not.
     */
    public Id<OwnedMessageV1> getMessageId() {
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
    protected Class<OwnedMessageMetadataV1> getClazz() {
        return OwnedMessageMetadataV1.class;
    }

    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object)) {
            return false;
        }
        // Reached only after equals succeeds. Timestamp and deleter are left to the base
        // comparison, and message and kind are compared here.
        final OwnedMessageMetadataV1 metadata = this.getClazz().cast(object);
        return super.areContentTheSame(object)
                && Objects.equals(fkMessage, metadata.fkMessage)
                && kind == metadata.kind;
    }
}
