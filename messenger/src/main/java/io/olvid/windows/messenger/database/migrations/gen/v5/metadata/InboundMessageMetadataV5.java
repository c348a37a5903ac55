/*
 * Maps ORMLite rows of inbound_message_metadata_table, each recording one timestamped event of a
 * given Kind against a row of inbound_message_table. The required message reference and kind sit
 * on top of the timestamp and deleter kept by the abstract base. getClazz supplies the concrete
 * class that the base needs for its cast in the content comparison. The static column descriptors
 * carry the same column names that the annotated fields map, so queries built from them address
 * these columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v5.IdentityRefV5;
import io.olvid.windows.messenger.database.migrations.gen.v5.message.InboundMessageV5;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV5.TABLE_NAME)
public class InboundMessageMetadataV5 extends AbstractMessageMetadataV5<InboundMessageMetadataV5> implements Table {
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadataV5, InboundMessageV5> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV5, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);


    /**
     * The column is NOT NULL and cascades, so deleting an inbound message also deletes every
     * metadata row that points to it.
     */
    @DatabaseField(columnName = FK_MESSAGE_NAME,
            foreign = true,
            index = true,
            columnDefinition =  "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV5 fkMessage;

    /**
     * Stored as the constant's name, not its position, so reordering Kind constants is harmless
     * while renaming one leaves existing rows with a name that no longer maps to it.
     */
    @DatabaseField(columnName = KIND_NAME,
            canBeNull = false,
            dataType = DataType.ENUM_NAME)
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

    public InboundMessageMetadataV5() {
        super();
    }

    /**
     * Sets only the generated id; message and kind stay null until assigned or loaded.
     */
    public InboundMessageMetadataV5(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV5(long genId,
                                    long timestamp,
                                    IdentityRefV5 deleter,
                                    InboundMessageV5 message,
                                    Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    /**
     * Reads the id from the referenced message object, so fkMessage must be set; an instance from
     * the no-argument or id-only constructor that was never loaded would throw a
     * NullPointerException here.
     */
    public Id<InboundMessageV5> getMessageId() {
        return this.fkMessage.getItemId();
    }

    public Kind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // equals is checked here and again inside the base comparison, which adds timestamp and
        // deleter; message and kind then decide, with kind compared by reference because enum
        // constants are singletons.
        if (!this.equals(obj)) return false;
        var casted = this.getClazz().cast(obj);

        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.kind == casted.kind;
    }

    @Override
    protected Class<InboundMessageMetadataV5> getClazz() {
        return InboundMessageMetadataV5.class;
    }
}
