/*
 * Maps the metadata table for outbound messages. It has the same shape as the inbound table: each
 * row links one outbound message to a Kind and a timestamp, with an optional deleter from the base
 * class. The Column descriptors name the columns for queries. ORMLite fills the annotated fields,
 * and areContentTheSame chains to the base comparison before checking the message key and kind.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.migrations.gen.v7.message.OutboundMessageV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;

@DatabaseTable(tableName = OutboundMessageMetadataV7.TABLE_NAME)
public class OutboundMessageMetadataV7 extends AbstractMessageMetadataV7<OutboundMessageMetadataV7> implements Table {
    public static final String TABLE_NAME = "outbound_message_metadata_table";

    private static final String FK_MESSAGE_NAME = "fk_message";
    /**
     * The column it names references outbound_message_table with ON DELETE CASCADE, so removing a
     * message removes its metadata rows as well.
     */
    public static final Column.ForeignColumn<OutboundMessageMetadataV7, OutboundMessageV7> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<OutboundMessageMetadataV7, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    /**
     * Persisted by name (ENUM_NAME), so stored values survive reordering, but not renaming or
     * removal of a constant.
     */
    public enum Kind implements IComparable<Kind> {
        WIPED,
        EDITED,
        REMOTE_DELETED,
        UNDELIVERED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END
    }


    // region fields
    @DatabaseField(columnName = "fk_message", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES outbound_message_table(gen_id) ON DELETE CASCADE")
    protected OutboundMessageV7 fkMessage;
    /**
     * NOT NULL in the schema, so each row must carry one of the Kind constants.
     */
    @DatabaseField(columnName = "kind", canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;
    // endregion

    // region constructors
    public OutboundMessageMetadataV7() {
        super();
    }

    public OutboundMessageMetadataV7(long genId) {
        super(genId);
    }

    /**
     * Both message and kind must be non-null to satisfy the NOT NULL columns; the deleter is
     * optional.
     */
    public OutboundMessageMetadataV7(long genId, long timestamp, IdentityRefV7 deleter, OutboundMessageV7 message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }
    // endregion

    // region accessors
    public Id<OutboundMessageV7> getMessageId() {
        // Needs fkMessage to be set, otherwise a NullPointerException is thrown; on a row read by
        // ORMLite the foreign object holds at least its id.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        return String.format("OutboundMessageMetadata[%s]", getItemId());
    }
    // endregion

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        @SuppressWarnings("unchecked") OutboundMessageMetadataV7 o = getClazz().cast(other);
        // The base check runs equals again and compares timestamp and deleter; the message objects
        // go through Objects.equals, and kinds use == because enum constants are singletons.
        return super.areContentTheSame(other) && Objects.equals(this.fkMessage, o.fkMessage) && this.kind == o.kind;
    }
    // endregion
    @Override
    protected Class<OutboundMessageMetadataV7> getClazz() {
        // Supplies the concrete class that the base comparison casts the other object to.
        return OutboundMessageMetadataV7.class;
    }
}
