/*
 * Base for the message-metadata row classes: it maps a timestamp and an optional deleter reference
 * to identity_ref_table, and each subclass adds its own table, message reference and Kind.
 * Subclasses supply getClazz, which areContentTheSame uses to cast before comparing the two shared
 * columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v11.IdentityRefV11;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV11<T extends AbstractMessageMetadataV11<T>> extends AbstractTableGenerated<T> implements Table {
    // region AbstractMessageMetadata Static Columns
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV11<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV11<?>, IdentityRefV11> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    // endregion
    // region AbstractMessageMetadata Fields
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * Under this SQL definition, deleting the referenced identity row sets this column to NULL and
     * keeps the metadata row.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV11 fkDeleter;

    // endregion
    // region AbstractMessageMetadata Constructors
    public AbstractMessageMetadataV11() {}

    /**
     * Sets only the id; timestamp stays 0 and the deleter null.
     */
    protected AbstractMessageMetadataV11(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV11(long genId, long timestamp, IdentityRefV11 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    // endregion
    // region AbstractMessageMetadata Getters
    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Id<IdentityRefV11>> getDeleterId() {
        // A null deleter, including one cleared by the SQL rule above, gives an empty Optional.
        return Optional.ofNullable(fkDeleter).map(IdentityRefV11::getItemId);
    }

    // endregion
    // region Object Overrides
    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // The cast to T runs only after equals(obj) has held; only timestamp and deleter are
        // compared here.
        T casted = getClazz().cast(obj);
        return timestamp == casted.timestamp && Objects.equals(fkDeleter, casted.fkDeleter);
    }

    // endregion
}
