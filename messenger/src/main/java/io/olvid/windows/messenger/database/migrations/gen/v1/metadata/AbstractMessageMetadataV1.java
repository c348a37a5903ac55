/*
 * Maps the columns that message metadata rows share through ORMLite: a long timestamp and an
 * optional reference to an identity_ref_table row for the deleter. Each subclass binds T to
 * itself, so getClazz can cast a compared object to the concrete row type. Subclasses add their
 * table name, their message link and their kind. Each column constant pairs a typed handle with
 * the same private name string used in the @DatabaseField annotation, so the two names stay in
 * step.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v1.IdentityRefV1;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("java:S110")
public abstract class AbstractMessageMetadataV1<T extends AbstractMessageMetadataV1<T>> extends AbstractTableGenerated<T> implements Table {

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<AbstractMessageMetadataV1<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV1<?>, IdentityRefV1> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * With ON DELETE SET NULL, the database clears this reference when the identity row is
     * deleted, so the metadata row outlives its deleter.
     */
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT fk_deleter REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV1 fkDeleter;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the annotated
     * fields.
     */
    public AbstractMessageMetadataV1() {
    }

    protected AbstractMessageMetadataV1(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV1(long genId, long timestamp, IdentityRefV1 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Empty when no deleter was set or when the SET NULL rule has cleared the reference.
     */
    public Optional<Id<IdentityRefV1>> getDeleterId() {
        return Optional.ofNullable(fkDeleter).map(IdentityRefV1::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // Equality is checked first, and the cast below relies on equals having accepted the
        // object. The stored values are then compared, and Objects.equals handles a null deleter
        // on either side.
        if (!this.equals(object)) {
            return false;
        }
        @SuppressWarnings("unchecked") final T messageMetadata = this.getClazz().cast(object);
        return timestamp == messageMetadata.timestamp
                && Objects.equals(fkDeleter, messageMetadata.fkDeleter);
    }
}
