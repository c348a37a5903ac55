/*
 * Maps rows of owned_message_metadata_table, binding a timestamp, an optional deleter and a Kind
 * to one owned message row. Its Kind enum has the widest set of the three metadata tables, holding
 * both WIPED and UNDELIVERED as well as RECEIVED and UPLOADED, yet it stays a separate type from
 * the other two. The full constructor sets every column; the others leave the message and kind for
 * ORMLite or the caller to fill.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.migrations.gen.v13.message.OwnedMessageV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@SuppressWarnings({"unused", "ProhibitedExceptionDeclared", "DuplicatedCode"})
@DatabaseTable(tableName = OwnedMessageMetadataV13.TABLE_NAME)
public class OwnedMessageMetadataV13 extends AbstractMessageMetadataV13<OwnedMessageMetadataV13> implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    public OwnedMessageMetadataV13() {
        super();
    }

    public OwnedMessageMetadataV13(long genId) {
        super(genId);
    }

    public OwnedMessageMetadataV13(long genId, long timestamp, IdentityRefV13 deleter, OwnedMessageV13 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<OwnedMessageMetadataV13, OwnedMessageV13> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    // NOT NULL keeps each row tied to an owned message, and ON DELETE CASCADE removes the row
    // together with that message.
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV13 fkMessage;

    public Id<OwnedMessageV13> getMessageId() {
        // fkMessage must be set first: loaded rows always have it, while an id-only instance
        // throws NullPointerException here.
        return fkMessage.getItemId();
    }

    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OwnedMessageMetadataV13, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    // Persisted by constant name, so adding or reordering constants is harmless to stored rows but
    // renaming one is not.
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

    @SuppressWarnings("NullableProblems")
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        OwnedMessageMetadataV13 o = getClazz().cast(other);
        // The base comparison covers timestamp and deleter after its own equals check; the message
        // comparison tolerates null, and the kinds compare by identity.
        return super.areContentTheSame(other) &&
                Objects.equals(fkMessage, o.fkMessage) && kind == o.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV13> getClazz() {
        return OwnedMessageMetadataV13.class;
    }
}
