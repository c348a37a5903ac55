/*
 * Maps the columns shared by the message metadata tables: a timestamp and an optional reference to
 * an identity row, each held as an ORMLite field plus a typed Column handle. Subclasses bind T to
 * themselves and supply getClazz, which areContentTheSame uses to cast the other object, then add
 * their own checks on top of this one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.metadata;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.migrations.gen.v13.IdentityRefV13;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "ProhibitedExceptionDeclared", "DuplicatedCode"})
public abstract class AbstractMessageMetadataV13<T extends AbstractMessageMetadataV13<T>> extends AbstractTableGenerated<T> implements Table {
    // ORMLite builds rows through this no-arg constructor by reflection and fills the fields
    // afterwards, so until then timestamp is 0 and the deleter is null.
    public AbstractMessageMetadataV13() {
        super();
    }

    protected AbstractMessageMetadataV13(long genId) {
        super(genId);
    }

    protected AbstractMessageMetadataV13(long genId, long timestamp, IdentityRefV13 deleter) {
        super(genId);
        this.timestamp = timestamp;
        this.fkDeleter = deleter;
    }

    private static final String TIMESTAMP_NAME = "timestamp";
    // Both this handle and the annotation below read TIMESTAMP_NAME, so queries and mapping always
    // name the same column.
    public static final Column.longColumn<AbstractMessageMetadataV13<?>> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    private static final String FK_DELETER_NAME = "fk_deleter";
    public static final Column.ForeignColumn<AbstractMessageMetadataV13<?>, IdentityRefV13> FK_DELETER = new Column.ForeignColumn<>(FK_DELETER_NAME, true);
    // ON DELETE SET NULL makes the database clear this column when the referenced identity row is
    // deleted, so loaded rows can carry a null deleter.
    @DatabaseField(columnName = FK_DELETER_NAME, foreign = true, index = true, columnDefinition = "LONG CONSTRAINT " + FK_DELETER_NAME + " REFERENCES identity_ref_table(gen_id) ON DELETE SET NULL")
    protected IdentityRefV13 fkDeleter;

    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Id<IdentityRefV13>> getDeleterId() {
        // Empty when no deleter is set, for example after its identity row was deleted; otherwise
        // the id of the referenced row.
        return Optional.ofNullable(fkDeleter).map(AbstractTableGenerated::getItemId);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageMetadata[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Fields are compared only for objects that already count as equal; the cast then goes
        // through the subclass's getClazz.
        if (!this.equals(other)) {
            return false;
        }
        T o = getClazz().cast(other);
        return timestamp == o.timestamp
                && Objects.equals(fkDeleter, o.fkDeleter);
    }
}
