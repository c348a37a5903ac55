/*
 * Maps metadata rows for owned messages in schema version 14. Each row references one
 * owned_message_table row and records a Kind of event, next to the inherited timestamp and
 * optional deleter. Its Kind enum has the largest set of constants of the three mappings. The
 * content comparison builds on the base comparison by also checking the message link and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OwnedMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OwnedMessageMetadataV14.TABLE_NAME)
public class OwnedMessageMetadataV14
        extends AbstractMessageMetadataV14<OwnedMessageMetadataV14>
        implements Table {
    public static final String TABLE_NAME = "owned_message_metadata_table";

    @SuppressWarnings("WeakerAccess")
    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<OwnedMessageMetadataV14, OwnedMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    @SuppressWarnings("WeakerAccess")
    private static final String KIND_NAME = "kind";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<OwnedMessageMetadataV14, OwnedMessageMetadataV14.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES owned_message_table(gen_id) ON DELETE CASCADE")
    protected OwnedMessageV14 fkMessage;

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OwnedMessageMetadataV14.Kind kind;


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

    /**
     * Required by ORMLite for reflective instantiation.
     */
    public OwnedMessageMetadataV14() {
    }

    @SuppressWarnings("WeakerAccess")
    public OwnedMessageMetadataV14(long genId) {
        // Leaves fkMessage and kind null. Both columns are non-null, so they must be filled before
        // a write.
        super(genId);
    }

    public OwnedMessageMetadataV14(long genId,
                                   long timestamp,
                                   IdentityRefV14 deleter,
                                   OwnedMessageV14 message,
                                   OwnedMessageMetadataV14.Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    @SuppressWarnings("WeakerAccess")
    public Id<OwnedMessageV14> getMessageId() {
        // Throws NullPointerException if fkMessage was never set, as after the genId-only
        // constructor.
        return fkMessage.getItemId();
    }

    @SuppressWarnings("unused")
    public OwnedMessageMetadataV14.Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }

        OwnedMessageMetadataV14 other = getClazz().cast(o);
        // Reached only when equals accepts o, which keeps the cast above from being tried on
        // unrelated objects. The superclass call then checks timestamp and deleter before the
        // message link and kind.
        return super.areContentTheSame(o)
                && Objects.equals(fkMessage, other.fkMessage)
                && kind == other.kind;
    }

    @Override
    protected Class<OwnedMessageMetadataV14> getClazz() {
        // Concrete class used by the casts in this and the base content comparison.
        return OwnedMessageMetadataV14.class;
    }
}
