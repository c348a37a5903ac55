/*
 * Maps the two columns shared by the inbound, outbound and owned message metadata tables: a
 * timestamp and an optional foreign key to an identity reference row that records a deleter. Each
 * subclass adds its own message key and Kind, and passes itself as T. The base comparison can then
 * cast the other object to the concrete type through getClazz. Each subclass's areContentTheSame
 * calls this one, then compares its own columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v7.IdentityRefV7;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("UnusedReturnValue")
public abstract class AbstractMessageMetadataV7<T extends AbstractMessageMetadataV7<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String TIMESTAMP_NAME = "timestamp";
    /**
     * Typed with a wildcard owner, so queries on any of the three subclass tables can reuse these
     * timestamp and deleter descriptors.
     */
    public static final Column.longColumn<AbstractMessageMetadataV7<?>> TIMESTAMP = new Column.longColumn<>("timestamp");
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV7<?>, IdentityRefV7> FK_DELETER = new Column.ForeignColumn<>("fk_deleter", true);

    // region fields
    @DatabaseField(columnName = "timestamp", dataType = DataType.LONG)
    protected long timestamp;
    /**
     * Deleting the referenced identity_ref_table row sets this column to NULL and keeps the
     * metadata row, so getDeleterId afterwards returns an empty Optional.
     */
    @DatabaseField(columnName = "fk_deleter", foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV7 fkDeleter;
    // endregion

    // region constructors
    public AbstractMessageMetadataV7() {
        super();
    }

    protected AbstractMessageMetadataV7(long genId) {
        super(genId);
    }

    /**
     * The deleter may be null for metadata that records no deleter.
     */
    protected AbstractMessageMetadataV7(long genId, long timestamp, IdentityRefV7 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }
    // endregion

    // region accessors
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Empty when fkDeleter is null; otherwise it carries the id of the referenced identity row.
     */
    public Optional<Id<IdentityRefV7>> getDeleterId() {
        return Optional.ofNullable(fkDeleter).map(IdentityRefV7::getItemId);
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }
    // endregion

    // region areContentTheSame
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // Only reached once equals has accepted other; Objects.equals keeps the deleter comparison
        // null-safe, so two rows without a deleter count as equal.
        @SuppressWarnings("unchecked") T o = getClazz().cast(other);
        //noinspection ConstantConditions
        return (this.timestamp == o.timestamp) &&
                Objects.equals(this.fkDeleter, o.fkDeleter);
    }
    // endregion
}
