/*
 * Maps a row of inbound_message_metadata_table: a timestamped event of a given Kind tied to one
 * inbound message, with the base class's optional deleter. Each row must point at a message, and
 * deleting that message deletes its metadata rows through the cascade in the column definition.
 * areContentTheSame adds the message reference and kind to the base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.migrations.gen.v11.message.InboundMessageV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = InboundMessageMetadataV11.TABLE_NAME)
public class InboundMessageMetadataV11 extends AbstractMessageMetadataV11<InboundMessageMetadataV11> implements Table {
    // region Kind Enum
    public enum Kind implements IComparable<Kind> {
        /**
         * Stored by constant name (ENUM_NAME), so renaming a constant stops existing rows matching
         * it, while reordering changes nothing stored.
         */
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    // endregion
    // region Inbound Message Metadata Table Static
    public static final String TABLE_NAME = "inbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * Shares its name constant with the mapped field; the same column name appears in all three
     * metadata tables, each pointing at its own message table.
     */
    public static final Column.ForeignColumn<InboundMessageMetadataV11, InboundMessageV11> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadataV11, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    // endregion
    // region Inbound Message Metadata Table Fields
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessageV11 fkMessage;

    /**
     * canBeNull = false makes kind required, so a row with a null Kind cannot be stored.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    // endregion
    // region Inbound Message Metadata Table Constructors
    public InboundMessageMetadataV11() {}

    /**
     * Sets only the id; message and kind stay null, so this object cannot be stored or used with
     * getMessageId as is.
     */
    public InboundMessageMetadataV11(long genId) {
        super(genId);
    }

    public InboundMessageMetadataV11(long genId, long timestamp, IdentityRefV11 deleter, InboundMessageV11 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    // endregion
    // region Inbound Message Metadata Table Getters
    public Id<InboundMessageV11> getMessageId() {
        // Throws NullPointerException when fkMessage is null, as after the id-only or no-arg
        // constructor.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    // endregion
    // region Object Overrides
    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // Reached only after equals(obj) held; super.areContentTheSame repeats that check and
        // compares timestamp and deleter, then the message and kind are compared here.
        InboundMessageMetadataV11 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && Objects.equals(fkMessage, casted.fkMessage) && kind == casted.kind;
    }

    // endregion
    // region Abstract Table Overrides
    @Override
    protected Class<InboundMessageMetadataV11> getClazz() {
        // Gives the base class's areContentTheSame the concrete type to cast to.
        return InboundMessageMetadataV11.class;
    }

    // endregion
}
