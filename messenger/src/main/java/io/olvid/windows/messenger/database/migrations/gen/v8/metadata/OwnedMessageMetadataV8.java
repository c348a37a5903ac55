/*
 * Maps rows of owned_message_metadata_table, which attach a kind and a timestamp to one owned
 * message, plus the optional deleter inherited from the base class. Construction, field access and
 * content comparison follow the same pattern as the inbound and outbound metadata classes, but the
 * foreign key points at owned_message_table.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.migrations.gen.v8.message.OwnedMessageV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV8.TABLE_NAME)
public class OwnedMessageMetadataV8 extends AbstractMessageMetadataV8<OwnedMessageMetadataV8> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";
    private final static String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV8, OwnedMessageV8> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private final static String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV8, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Holds all six outbound constants plus RECEIVED and UPLOADED, which the inbound Kind also
     * has; READ does not appear. Because values are saved by name, renaming any of these eight
     * breaks existing rows.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        RECEIVED,
        UPLOADED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }

    // region FIELDS

    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV8 fkMessage;
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    // endregion

    // region CONSTRUCTORS

    public OwnedMessageMetadataV8() {
        super();
    }

    public OwnedMessageMetadataV8(long id) {
        super(id);
    }

    public OwnedMessageMetadataV8(long genId, long timestamp, IdentityRefV8 deleter, OwnedMessageV8 message, Kind kind) {
        super(genId, timestamp, deleter);

        this.fkMessage = message;
        this.kind = kind;
    }

    // endregion

    // region GETTERS AND SETTERS

    public Id<OwnedMessageV8> getMessageId() {
        // Returns the id of the parent owned message. fkMessage must be non-null, which the NOT
        // NULL column guarantees for loaded rows, and ON DELETE CASCADE removes these rows
        // together with their message.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    // endregion

    // region OVERRIDE

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (! equals(obj)) return false;

        var casted = getClazz().cast(obj);
        // Builds on the base comparison of timestamp and deleter, then adds the message reference,
        // compared with Objects.equals, and the kind, compared by identity.
        return super.areContentTheSame(obj) &&
                Objects.equals(fkMessage, casted.fkMessage) &&
                kind == casted.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV8> getClazz() {
        // The concrete class returned here is what the casts in areContentTheSame use.
        return OwnedMessageMetadataV8.class;
    }

    // endregion
}
