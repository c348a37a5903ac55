/*
 * Maps, as an ORMLite base type for schema version 10, the ephemeral settings shared by several
 * message tables: a read-once flag, two optional durations and two optional timestamps. Subclasses
 * bind it to a concrete table with @DatabaseTable and supply getClazz(), which areContentTheSame
 * uses to cast the other object before comparing every mapped field. Nullable columns are held as
 * Long and exposed as Optional, so callers see absence instead of null. The static Column
 * descriptors use the same name constants as the @DatabaseField declarations at the bottom, so
 * both refer to one set of columns.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractMessageEphemeralInfoV10<T extends AbstractMessageEphemeralInfoV10<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String READ_ONCE_NAME = "read_once";
    /**
     * Column descriptors are typed to the wildcard base, so one constant serves each subclass's
     * table, since they all inherit these column names.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV10<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV10<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV10<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV10<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV10<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);


    /**
     * ORMLite builds mapped objects through a no-arg constructor, and subclasses chain to this
     * one; every field keeps its default (false or null).
     */
    public AbstractMessageEphemeralInfoV10() { }

    protected AbstractMessageEphemeralInfoV10(long genId) {
        super(genId);
    }

    /**
     * A null duration or timestamp is stored as SQL NULL because those columns are LONG_OBJ;
     * readOnce is primitive, so it is always stored as true or false.
     */
    protected AbstractMessageEphemeralInfoV10(long genId,
                                        boolean readOnce,
                                        Long visibilityDuration,
                                        Long existenceDuration,
                                        Long visibilityTimestamp,
                                        Long existenceTimestamp
    ) {
        super(genId);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    public boolean isReadOnce() {
        return readOnce;
    }

    /**
     * Optional.ofNullable turns a null field into Optional.empty(); for example, a row whose
     * visibility_duration is NULL yields empty here.
     */
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }

    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }

    public Optional<Long> getVisibilityTimestamp() {
        return Optional.ofNullable(visibilityTimestamp);
    }

    /**
     * Optional.empty() clears the field to null, and Optional.of(42L) stores 42. A null argument
     * throws NullPointerException before any assignment. Only the in-memory object changes until
     * it is saved.
     */
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }


    @Override
    public String toString() {
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }


    /**
     * Returns false whenever equals() fails, whatever the field values. It then compares all five
     * mapped fields, using Objects.equals for the Long ones, so two nulls match but null against
     * 0L does not. The cast goes through the subclass's getClazz().
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final T casted = getClazz().cast(obj);
        return this.readOnce == casted.readOnce
                && Objects.equals(this.visibilityDuration, casted.visibilityDuration)
                && Objects.equals(this.existenceDuration, casted.existenceDuration)
                && Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp)
                && Objects.equals(this.existenceTimestamp, casted.existenceTimestamp);
    }

    /**
     * Mapped fields are protected so that subclass constructors and comparisons can read them
     * directly; ORMLite fills them by reflection when it loads a row.
     */
    @DatabaseField(
            columnName = READ_ONCE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean readOnce;

    /**
     * LONG_OBJ maps a nullable Long, which is what lets the Optional getters report absence.
     */
    @DatabaseField(
            columnName = VISIBILITY_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long visibilityDuration;

    @DatabaseField(
            columnName = EXISTENCE_DURATION_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long existenceDuration;

    @DatabaseField(
            columnName = VISIBILITY_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long visibilityTimestamp;

    @DatabaseField(
            columnName = EXISTENCE_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ
    )
    protected Long existenceTimestamp;

}
