/*
 * Base for the v6 message metadata rows used by the database migrations, mapped through ORMLite,
 * holding a timestamp and an optional foreign reference to a deleter identity. Each concrete
 * subclass binds the self type T to itself, declares its table, its message foreign key and a
 * kind, and overrides getClazz. That override lets areContentTheSame here cast the other object to
 * the concrete type and compare the two shared fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v6.IdentityRefV6;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV6<T extends AbstractMessageMetadataV6<T>> extends AbstractTableGenerated<T> implements Table {
    /**
     * Kept as a compile-time constant so that the same name serves both the field annotation and
     * the TIMESTAMP query column.
     */
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV6<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV6<?>, IdentityRefV6> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * When the referenced identity_ref_table row is deleted, the database sets this column to null
     * and keeps the metadata row.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV6 fkDeleter;

    public AbstractMessageMetadataV6() {}

    protected AbstractMessageMetadataV6(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV6(long genId, long timestamp, IdentityRefV6 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Empty when no deleter was given, and also once the referenced identity has been deleted and
     * the column set to null.
     */
    public Optional<Id<IdentityRefV6>> getDeleterId() {
        return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        @SuppressWarnings("unchecked")
        T o = getClazz().cast(obj);
        return this.timestamp == o.timestamp &&
                Objects.equals(this.fkDeleter, o.fkDeleter);
    }
}
