/*
 * Holds the columns shared by every message-metadata table here: a timestamp and a nullable link
 * to an identity reference, mapped with ORMLite annotations. Each concrete subclass fixes the type
 * parameter to itself and passes the generated id, timestamp and deleter up through the protected
 * constructor. Each subclass also chains areContentTheSame so that these shared columns are
 * compared before its own.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v8.IdentityRefV8;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageMetadataV8<T extends AbstractMessageMetadataV8<T>> extends AbstractTableGenerated<T> implements Table {
    private final static String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV8<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private final static String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV8<?>, IdentityRefV8> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    // region FIELDS
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    /**
     * Nullable foreign key. Because of ON DELETE SET NULL, deleting the referenced
     * identity_ref_table row clears this column and keeps the metadata row, after which
     * getDeleterId returns an empty Optional.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV8 fkDeleter;
    // endregion

    // region CONSTRUCTORS

    public AbstractMessageMetadataV8() {}

    protected AbstractMessageMetadataV8(long genId) { super(genId); }
    protected AbstractMessageMetadataV8(long genId, long timestamp, IdentityRefV8 deleter) {
        super(genId);

        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }
    // endregion

    // region GETTERS AND SETTERS


    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Id<IdentityRefV8>> getDeleterId() {
        // A missing deleter becomes Optional.empty() rather than a null dereference; otherwise the
        // result is the referenced row's id.
        return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
    }
    // endregion

    // region OVERRIDE
    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The cast below relies on equals having already accepted obj; only after that are the
        // stored values compared field by field.
        if (! equals(obj)) return false;

        var casted = getClazz().cast(obj);
        return timestamp == casted.timestamp &&
               Objects.equals(fkDeleter, casted.fkDeleter);
    }
    //endregion
}
