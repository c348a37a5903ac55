/*
 * Maps the ephemerality settings shared by message rows to database columns through ORMLite: a
 * read-once flag, two optional durations and two optional timestamps. Each column name is a
 * private constant used both by the `@DatabaseField` annotation and by a public typed `Column`
 * handle, so queries and the mapping use the same name. Subclasses fix the table and supply
 * `getClazz()`, which `areContentTheSame` uses to cast the other object once `equals` has accepted
 * it. Nullable fields are exposed as `Optional`, and the setters turn an empty `Optional` back
 * into null.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV2<T extends AbstractMessageEphemeralInfoV2<T>> extends AbstractTableGenerated<T> implements Table {

    // region String constants

    private static final String READ_ONCE_NAME = "read_once";
    /**
     * The handle is typed on the wildcard base class, so the same constant serves the inbound,
     * outbound and owned tables alike.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV2<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV2<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV2<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV2<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV2<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    // endregion

    // region fields

    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    /**
     * `LONG_OBJ` maps to a boxed `Long`, so the column can hold SQL NULL, and the getters report
     * that as `Optional.empty()`; the same holds for the three `Long` columns below.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;

    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    // endregion

    @SuppressWarnings("unused")
    public AbstractMessageEphemeralInfoV2() {}

    /**
     * Leaves `readOnce` false and all four `Long` fields null, so every `Optional` getter returns
     * empty until the fields are assigned.
     */
    protected AbstractMessageEphemeralInfoV2(long id) {
        super(id);
    }

    /**
     * Null arguments are stored as they are and become NULL columns; only `readOnce` always has a
     * value.
     */
    protected AbstractMessageEphemeralInfoV2(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    // region Getters and Setters

    public boolean isReadOnce() {
        return readOnce;
    }

    /**
     * Wraps the nullable field on each call, so callers never see null, only present or empty.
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
     * The argument itself must not be null, because `orElse` is called on it; passing
     * `Optional.empty()` clears the field to null.
     */
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestampOption) {
        this.visibilityTimestamp = visibilityTimestampOption.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestampOption) {
        this.existenceTimestamp = existenceTimestampOption.orElse(null);
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        // Shows only the item id, not the ephemerality values.
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * Checks `equals` first, then compares every stored ephemerality field, so two objects with
     * matching ids but a changed timestamp give false here.
     */
    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // The cast target comes from the subclass's `getClazz()`, so the result can be read as `T`
        // and its fields compared.
        T otherGeneric = getClazz().cast(other);
        // `Objects.equals` counts two nulls as equal and null against a value as different, e.g.
        // null vs null gives true, null vs 0L gives false.
        return this.readOnce == otherGeneric.readOnce
                && Objects.equals(this.visibilityDuration, otherGeneric.visibilityDuration)
                && Objects.equals(this.existenceDuration, otherGeneric.existenceDuration)
                && Objects.equals(this.visibilityTimestamp, otherGeneric.visibilityTimestamp)
                && Objects.equals(this.existenceTimestamp, otherGeneric.existenceTimestamp);
    }

    // endregion
}
