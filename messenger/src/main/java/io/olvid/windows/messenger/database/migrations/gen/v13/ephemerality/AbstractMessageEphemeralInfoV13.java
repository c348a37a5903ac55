/*
 * Abstract ORMLite record holding a message's ephemerality settings at schema version 13: a
 * read-once flag, two optional durations and two optional timestamps. The four optional values are
 * stored as nullable Long columns and exposed as Optional. Only the two timestamps can be changed
 * after construction, through setters that take an Optional and store null when it is empty. The
 * Inbound, Outbound and Owned subclasses each bind T to themselves, return their own class from
 * getClazz() and name their own table. areContentTheSame in those subclasses builds on the
 * comparison here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV13<T extends AbstractMessageEphemeralInfoV13<T>> extends AbstractTableGenerated<T> implements Table {

    // region column names

    private static final String READ_ONCE_NAME = "read_once";
    /**
     * booleanColumn takes no nullability flag, matching the primitive boolean field, which cannot
     * hold null.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV13<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    /**
     * The true flag matches the nullable LONG_OBJ field, and the same holds for the three columns
     * below.
     */
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV13<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV13<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV13<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV13<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    // endregion column names

    // region columns

    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;
    /**
     * LONG_OBJ maps the column to a boxed Long, so a SQL NULL reads back as null rather than 0.
     * The Optional getters rely on this to return empty for an unset value.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;
    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    // endregion columns

    public AbstractMessageEphemeralInfoV13() {
        super();
    }

    protected AbstractMessageEphemeralInfoV13(long genId) {
        super(genId);
    }

    /**
     * Any of the four Long arguments may be null, which the getters then report as an empty
     * Optional.
     */
    protected AbstractMessageEphemeralInfoV13(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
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
     * ofNullable turns a null field into Optional.empty(), so callers never receive null from
     * these getters.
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
     * An empty Optional is stored as null and becomes NULL in the column. Passing a null Optional
     * itself throws a NullPointerException at orElse.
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
        return String.format("AbstractMessageEphemeralInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        // The cast is unchecked for the generic T, but getClazz() returns the concrete class, so
        // field access on o reads the subclass instance.
        @SuppressWarnings("unchecked") T o = getClazz().cast(obj);
        // Objects.equals treats two nulls as equal and a null against a value as different. For
        // example, a visibilityDuration of null against 0L makes the contents differ.
        return this.readOnce == o.readOnce &&
            Objects.equals(this.visibilityDuration, o.visibilityDuration) &&
            Objects.equals(this.existenceDuration, o.existenceDuration) &&
            Objects.equals(this.visibilityTimestamp, o.visibilityTimestamp) &&
            Objects.equals(this.existenceTimestamp, o.existenceTimestamp);
    }
}
