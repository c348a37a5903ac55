/*
 * Maps owned_message_metadata_table, where each row attaches a Kind plus the shared timestamp and
 * deleter columns to one owned_message_table row. The mandatory foreign key cascades on delete, so
 * removing an owned message also removes its metadata. Construction passes timestamp and deleter
 * to AbstractMessageMetadataV2 before storing the message and kind, and areContentTheSame extends
 * the shared comparison with those two fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OwnedMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV2.TABLE_NAME)
public class OwnedMessageMetadataV2 extends AbstractMessageMetadataV2<OwnedMessageMetadataV2> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV2, OwnedMessageV2> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV2, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);
    /**
     * NOT NULL and ON DELETE CASCADE tie each row to an existing owned_message_table row, and the
     * index serves lookups by message.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV2 fkMessage;
    /**
     * Persisted by constant name, so the names below are part of the stored format.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    /**
     * The widest of the three Kind enums: it has WIPED, RECEIVED, UPLOADED and UNDELIVERED
     * together, but no READ.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    public OwnedMessageMetadataV2() {
    }

    /**
     * Leaves message and kind null, so getMessageId cannot be used on such an instance until a
     * message is linked.
     */
    public OwnedMessageMetadataV2(long genId) {
        super(genId);
    }

    public OwnedMessageMetadataV2(long genId,
                                  long timestamp,
                                  IdentityRefV2 deleter,
                                  OwnedMessageV2 message,
                                  Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    public Id<OwnedMessageV2> getMessageId() {
        // No null check is made, so the message link must be present.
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
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) return false;
        OwnedMessageMetadataV2 casted = getClazz().cast(obj);
        // Runs equals, then the shared timestamp and deleter, then the message reference and kind.
        return super.areContentTheSame(obj)
                && Objects.equals(fkMessage, casted.fkMessage)
                && kind == casted.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV2> getClazz() {
        return OwnedMessageMetadataV2.class;
    }
}
