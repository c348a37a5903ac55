/*
 * Row type for the inbound message metadata table: each row ties one inbound message to an event
 * kind at a timestamp, optionally with a deleter. It inherits the timestamp and deleter columns
 * and adds a required message foreign key and a non-null kind column. areContentTheSame extends
 * the parent's comparison with these two fields. getClazz hands the parent the concrete type it
 * needs for its cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v12.IdentityRefV12;
import io.olvid.windows.messenger.database.migrations.gen.v12.message.InboundMessageV12;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV12.TABLE_NAME)
public class InboundMessageMetadataV12
extends AbstractMessageMetadataV12<InboundMessageMetadataV12>
implements Table
{

    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * This message descriptor is built with false, while the parent's descriptor for the nullable
     * deleter column passes true.
     */
    public static final Column.ForeignColumn<InboundMessageMetadataV12, InboundMessageV12> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV12, InboundMessageMetadataV12.Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    public InboundMessageMetadataV12() {}

    public InboundMessageMetadataV12(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV12(
        long genId,

        long timestamp,
        IdentityRefV12 deleter,

        InboundMessageV12 message,
        Kind kind
    ) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Throws NullPointerException when fkMessage is unset, as on an instance built by the
     * no-argument or id-only constructor that ORMLite has not yet filled.
     */
    public Id<InboundMessageV12> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", this.getItemId());
    }

    /**
     * ON DELETE CASCADE removes these metadata rows when their inbound message is deleted. The
     * index lets lookups of metadata by message avoid a full table scan.
     */
    @DatabaseField(
        columnName = FK_MESSAGE_NAME,
        foreign = true,
        index = true,
        columnDefinition = "LONG CONSTRAINT " + FK_MESSAGE_NAME + " NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE"
    )
    protected InboundMessageV12 fkMessage;

    /**
     * Stored as the constant's name rather than its position. Reordering or adding Kind constants
     * therefore keeps existing rows readable, but renaming one would leave stored values that no
     * longer match.
     */
    @DatabaseField(
        columnName = KIND_NAME,
        canBeNull = false,
        dataType = DataType.ENUM_NAME
    )
    protected Kind kind;

    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The subclass fields are checked only after equals and the parent's timestamp and deleter
        // comparison both pass, in that order.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj)
            && Objects.equals(this.fkMessage, casted.fkMessage)
            && this.kind == casted.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV12> getClazz() {
        return InboundMessageMetadataV12.class;
    }
}
