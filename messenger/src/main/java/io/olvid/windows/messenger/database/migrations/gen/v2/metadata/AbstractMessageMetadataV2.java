/*
 * Holds the two columns every message-metadata table shares: a timestamp and an optional
 * fk_deleter foreign key into identity_ref_table. Subclasses add their own message link and Kind
 * column, call the three-argument constructor first, and extend areContentTheSame with their own
 * columns after these two.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v2.IdentityRefV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV2<T extends AbstractMessageMetadataV2<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV2<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV2<?>, IdentityRefV2> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    /**
     * ON DELETE SET NULL clears this column when the identity row is deleted, so the metadata row
     * is kept rather than removed.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DELETER_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV2 fkDeleter;

    public AbstractMessageMetadataV2() {
    }

    /**
     * Sets only the id, leaving the timestamp at 0 and the deleter null.
     */
    protected AbstractMessageMetadataV2(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV2(long genId,
                                        long timestamp,
                                        IdentityRefV2 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Id<IdentityRefV2>> getDeleterId() {
        // Empty when no deleter is linked; otherwise only the referenced row's id is returned, not
        // the loaded object.
        return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // After equals accepts obj, only timestamp and deleter are compared; this method does not
        // call the superclass comparison.
        if (!equals(obj)) return false;
        T casted = getClazz().cast(obj);
        return timestamp == casted.timestamp
                && Objects.equals(fkDeleter, casted.fkDeleter);
    }
}
