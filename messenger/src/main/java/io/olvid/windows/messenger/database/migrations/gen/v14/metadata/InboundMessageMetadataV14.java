/*
 * Maps metadata rows for inbound messages in schema version 14. Each row points at one
 * inbound_message_table row and records a Kind of event, alongside the inherited timestamp and
 * optional deleter. Kind values are stored by constant name. The content comparison extends the
 * base comparison with the message link and the kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.InboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV14.TABLE_NAME)
public class InboundMessageMetadataV14
        extends AbstractMessageMetadataV14<InboundMessageMetadataV14>
        implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    @SuppressWarnings("WeakerAccess")
    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<InboundMessageMetadataV14, InboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    @SuppressWarnings("WeakerAccess")
    private static final String KIND_NAME = "kind";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<InboundMessageMetadataV14, InboundMessageMetadataV14.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV14 fkMessage;

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected InboundMessageMetadataV14.Kind kind;


    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    /**
     * Required by ORMLite for reflective creation before fields are filled from a row.
     */
    public InboundMessageMetadataV14() {
    }

    @SuppressWarnings("WeakerAccess")
    public InboundMessageMetadataV14(long genId) {
        // Leaves fkMessage and kind null. Both columns are declared non-null, so they must be set
        // before the row is written.
        super(genId);
    }

    public InboundMessageMetadataV14(long genId,
                                     long timestamp,
                                     IdentityRefV14 deleter,
                                     InboundMessageV14 message,
                                     InboundMessageMetadataV14.Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    @SuppressWarnings("WeakerAccess")
    public Id<InboundMessageV14> getMessageId() {
        // Dereferences fkMessage, so it throws NullPointerException on an instance built without a
        // message, such as one from the genId-only constructor.
        return fkMessage.getItemId();
    }

    @SuppressWarnings("unused")
    public InboundMessageMetadataV14.Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }

        InboundMessageMetadataV14 other = getClazz().cast(o);
        // The cast is reached only once equals accepts o. The superclass call then repeats that
        // check and compares timestamp and deleter, and only if those match are the message link
        // and kind compared.
        return super.areContentTheSame(o)
                && Objects.equals(fkMessage, other.fkMessage)
                && kind == other.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV14> getClazz() {
        // Concrete class used by the casts in both content comparisons.
        return InboundMessageMetadataV14.class;
    }
}
