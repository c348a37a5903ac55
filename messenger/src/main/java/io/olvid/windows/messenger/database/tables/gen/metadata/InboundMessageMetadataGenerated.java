/*
 * Maps rows of inbound_message_metadata_table, where each row ties one Kind of event to an
 * InboundMessage, on top of the inherited timestamp and deleter columns. The full constructor
 * hands timestamp and deleter to AbstractMessageMetadataGenerated and stores the message and kind
 * here. areContentTheSame checks equals, then the parent's columns, then these two. The static
 * Column objects name the columns for DAO code, and ALL_FIELDS lists every column name in
 * inheritance order.
 */
package io.olvid.windows.messenger.database.tables.gen.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Generated table
 */
public abstract class InboundMessageMetadataGenerated<T extends InboundMessageMetadataGenerated<T>> extends AbstractMessageMetadataGenerated<T> implements Table {
    // Columns names
    public static final String TABLE_NAME = "inbound_message_metadata_table";
    private static final String FK_MESSAGE_NAME = "fk_message";
    public static final Column.ForeignColumn<InboundMessageMetadata, InboundMessage> FK_MESSAGE = new Column.ForeignColumn<>(FK_MESSAGE_NAME, false);
    private static final String KIND_NAME = "kind";
    public static final Column.ObjectColumn<InboundMessageMetadata, Kind> KIND = new Column.ObjectColumn<>(KIND_NAME, false);

    // List fields container
    public static final List<String> ALL_FIELDS;
    static {
        // The resulting order is the inherited names, then fk_message, then kind, and the list is
        // unmodifiable.
        List<String> l = new ArrayList<>(AbstractMessageMetadataGenerated.ALL_FIELDS);
        l.add(FK_MESSAGE_NAME);
        l.add(KIND_NAME);
        ALL_FIELDS = List.copyOf(l);
    }

    // Enum
    public enum Kind implements IComparable<Kind> {
        RECEIVED,
        READ,
        EDITED,
        UPLOADED,
        REMOTE_DELETED,
        LOCATION_SHARING_LATEST_UPDATE,
        LOCATION_SHARING_END,
    }

    // Attributes
    @DatabaseField(columnName = FK_MESSAGE_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_message NOT NULL REFERENCES inbound_message_table(gen_id) ON DELETE CASCADE")
    protected InboundMessage fkMessage;
    /**
     * The kind is stored by constant name, so reordering constants keeps stored rows valid.
     * Renaming a constant leaves rows holding the old name without a matching constant.
     */
    @DatabaseField(columnName = KIND_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Kind kind;

    // Constructors
    @SuppressWarnings("unused")
    public InboundMessageMetadataGenerated() {
        super();
    }

    /**
     * Leaves fkMessage and kind null until they are assigned, and getMessageId dereferences
     * fkMessage.
     */
    public InboundMessageMetadataGenerated(long genId) {
        super(genId);
    }

    public InboundMessageMetadataGenerated(long genId, long timestamp, IdentityRef deleter, InboundMessage message, Kind kind) {
        super(genId, timestamp, deleter);
        this.fkMessage = message;
        this.kind = kind;
    }

    // Getters & Setters
    public Id<InboundMessage> getMessageId() {
        // Reads the id from the linked InboundMessage. The column is NOT NULL with ON DELETE
        // CASCADE, so a stored row has a message and is deleted together with it.
        return fkMessage.getItemId();
    }

    public Kind getKind() {
        return kind;
    }

    // References
    public static final List<TableReference<?, InboundMessageMetadata>> references = List.of();


    @Override
    public String toString() {
        return String.format("InboundMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);

        // super.areContentTheSame repeats the equals check and compares timestamp and deleter.
        // Kinds are compared with == because enum constants are singletons.
        return super.areContentTheSame(obj) &&
                Objects.equals(this.fkMessage, casted.fkMessage) &&
                this.kind == casted.kind;
    }
}
