/*
 * Abstract ORMLite-mapped base for a message's ephemerality settings: a read-once flag, two
 * optional durations and two optional timestamps. Each column name is held in one private constant
 * that feeds both the `@DatabaseField` mapping and the public typed `Column` handle, so queries
 * and mapping use the same spelling. The nullable `Long` fields map as `LONG_OBJ`, so SQL NULL
 * comes back as `null`; getters wrap them in `Optional`, and the two timestamp setters unwrap them
 * again. Subclasses bind the class to a concrete table and supply `getClazz`, which
 * `areContentTheSame` uses for its cast after the inherited `equals` check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The self-referencing parameter `T` lets the generated base and `getClazz` work with the concrete
 * subclass type instead of this abstract one.
 */
public abstract class AbstractMessageEphemeralInfoV6<T extends AbstractMessageEphemeralInfoV6<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String READ_ONCE_NAME = "read_once";
    /**
     * Typed handle for `read_once`, declared over the wildcard base type so it can be used with
     * any of the subclasses' tables.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV6<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV6<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV6<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV6<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV6<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    /**
     * Primitive flag, so it is never null and defaults to false when a row is built without a
     * value.
     */
    @DatabaseField(
            columnName = READ_ONCE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean readOnce;

    /**
     * `LONG_OBJ` keeps the field nullable: a `null` here is written as SQL NULL and read back as
     * `null`, not 0.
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

    /**
     * Public no-argument constructor that ORMLite uses to instantiate rows before filling fields.
     * All `Long` fields start as `null` and `readOnce` starts as false.
     */
    public AbstractMessageEphemeralInfoV6() {
    }

    /**
     * Sets only the id and leaves every ephemerality field at its default.
     */
    protected AbstractMessageEphemeralInfoV6(long genId) {
        super(genId);
    }

    /**
     * Stores the arguments as given. A `null` duration or timestamp is allowed and later reads
     * back as an empty `Optional`.
     */
    protected AbstractMessageEphemeralInfoV6(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    // region simple getters
    public boolean isReadOnce() {
        return this.readOnce;
    }

    public Optional<Long> getVisibilityDuration() {
        // `ofNullable` turns a stored `null` into `Optional.empty()` rather than throwing.
        return Optional.ofNullable(this.visibilityDuration);
    }

    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(this.existenceDuration);
    }

    public Optional<Long> getVisibilityTimestamp() {
        return Optional.ofNullable(this.visibilityTimestamp);
    }

    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        // An empty `Optional` stores `null`, which clears the column on the next write. Passing a
        // `null` reference instead of an `Optional` throws `NullPointerException`.
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(this.existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }
    // endregion

    @Override
    public String toString() {
        // Prints only the item id, not the ephemerality values.
        return String.format("AbstractMessageEphemeralInfo[%s]", this.getItemId());
    }

    // region content equality
    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            // When the inherited `equals` check fails, the result is false without any field being
            // inspected.
            return false;
        }
        // The cast to the subclass type throws `ClassCastException` if `obj` is not an instance of
        // it. `readOnce` is compared with `==`. The `Long` fields use `Objects.equals`, so two
        // `null` values match, while `null` against `5L` does not.
        AbstractMessageEphemeralInfoV6<?> casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return this.readOnce == casted.readOnce
                && Objects.equals(this.visibilityDuration, casted.visibilityDuration)
                && Objects.equals(this.existenceDuration, casted.existenceDuration)
                && Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp)
                && Objects.equals(this.existenceTimestamp, casted.existenceTimestamp)
                ;

    }
    // endregion
}
