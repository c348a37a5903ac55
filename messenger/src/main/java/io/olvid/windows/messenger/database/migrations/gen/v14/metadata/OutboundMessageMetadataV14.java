/*
 * Maps metadata rows for outbound messages in schema version 14. Each row points at one
 * outbound_message_table row and records a Kind of event, together with the inherited timestamp
 * and optional deleter. The content comparison adds the message link and kind to the base checks.
 * Kind is persisted by constant name.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v14.IdentityRefV14;
import io.olvid.windows.messenger.database.migrations.gen.v14.message.OutboundMessageV14;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV14.TABLE_NAME)
public class OutboundMessageMetadataV14
        extends AbstractMessageMetadataV14<OutboundMessageMetadataV14>
        implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    @SuppressWarnings("WeakerAccess")
    private static final String FK_MESSAGE_NAME = "fk_message";
    @SuppressWarnings("unused")
    public static final Column.ForeignColumn<OutboundMessageMetadataV14, OutboundMessageV14> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);

    @SuppressWarnings("WeakerAccess")
    private static final String KIND_NAME = "kind";
    @SuppressWarnings("unused")
    public static final Column.ObjectColumn<OutboundMessageMetadataV14, OutboundMessageMetadataV14.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV14 fkMessage;

    @SuppressWarnings("WeakerAccess")
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected OutboundMessageMetadataV14.Kind kind;


    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    /**
     * Needed by ORMLite, which instantiates rows reflectively and then sets the annotated fields.
     */
    public OutboundMessageMetadataV14() {
    }

    @SuppressWarnings("WeakerAccess")
    public OutboundMessageMetadataV14(long genId) {
        // Leaves fkMessage and kind null. Both columns reject null, so they must be assigned
        // before the row is stored.
        super(genId);
    }

    public OutboundMessageMetadataV14(long genId,
                                      long timestamp,
                                      IdentityRefV14 deleter,
                                      OutboundMessageV14 message,
                                      OutboundMessageMetadataV14.Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    @SuppressWarnings("WeakerAccess")
    public Id<OutboundMessageV14> getMessageId() {
        // Dereferences fkMessage, so it throws NullPointerException when no message was set, as
        // with the genId-only constructor.
        return fkMessage.getItemId();
    }

    @SuppressWarnings("unused")
    public OutboundMessageMetadataV14.Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        if (!equals(o)) {
            return false;
        }

        OutboundMessageMetadataV14 other = getClazz().cast(o);
        // The cast happens only after equals accepts o. The superclass call repeats that check and
        // compares timestamp and deleter before the message link and kind are compared.
        return super.areContentTheSame(o)
                && Objects.equals(fkMessage, other.fkMessage)
                && kind == other.kind;
    }

    @Override
    protected Class<OutboundMessageMetadataV14> getClazz() {
        // Concrete class used for the casts in the content comparisons here and in the base class.
        return OutboundMessageMetadataV14.class;
    }
}
