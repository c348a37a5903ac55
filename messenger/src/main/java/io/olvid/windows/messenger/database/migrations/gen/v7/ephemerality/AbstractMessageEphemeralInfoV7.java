/*
 * Maps the ephemerality settings of one message to a database row with ORMLite: a read-once flag,
 * two optional durations and two optional timestamps. Subclasses pick the table through
 * @DatabaseTable and return their own class from getClazz. The self-typed parameter T lets
 * areContentTheSame cast the other object to that concrete class and read its protected fields
 * directly. Nullable columns are stored as Long and exposed through Optional, so a SQL NULL shows
 * up as an empty Optional rather than as zero.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV7<T extends AbstractMessageEphemeralInfoV7<T>> extends AbstractTableGenerated<T> implements Table {
    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV7<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV7<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV7<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV7<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV7<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    /**
     * A primitive, so it is never null; a row built with the no-arg or id-only constructor holds
     * false until loaded or set.
     */
    @DatabaseField(
            columnName = READ_ONCE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    /**
     * LONG_OBJ keeps SQL NULL as a null Long, which the getters turn into an empty Optional.
     */
    @DatabaseField(
            columnName = VISIBILITY_DURATION_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(
            columnName = EXISTENCE_DURATION_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    @DatabaseField(
            columnName = VISIBILITY_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;

    @DatabaseField(
            columnName = EXISTENCE_TIMESTAMP_NAME,
            dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    public AbstractMessageEphemeralInfoV7() {
        super();
    }

    protected AbstractMessageEphemeralInfoV7(long genId) {
        super(genId);
    }

    /**
     * Values are stored as given, nulls included, with no check on sign or on how the durations
     * relate to the timestamps.
     */
    protected AbstractMessageEphemeralInfoV7(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp) {
        super(genId);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    public boolean isReadOnce() {
        return this.readOnce;
    }

    /**
     * Returns Optional.empty() when the column is NULL, so callers can tell "no duration" apart
     * from a duration of 0.
     */
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(this.visibilityDuration);
    }

    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(this.existenceDuration);
    }

    public Optional<Long> getVisibilityTimestamp() {
        return Optional.ofNullable(this.visibilityTimestamp);
    }

    /**
     * Optional.empty() stores null, which becomes SQL NULL when the row is next written. Passing a
     * null Optional throws NullPointerException. Only the two timestamps have setters here; the
     * flag and the durations stay as constructed or loaded.
     */
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(this.existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }

    @Override
    public String toString() {
        // Only the item id goes into the text; subclasses replace the prefix with their own name.
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object object) {
        // The cast below runs only after equals has accepted the object, and it uses the class
        // that the subclass returns from getClazz.
        if (!this.equals(object))
            return false;
        T other = getClazz().cast(object);
        // Objects.equals treats two nulls as equal. For example, two rows that both lack a
        // visibility duration match on that field, while null against 0L does not.
        return this.readOnce == other.readOnce &&
                Objects.equals(this.visibilityDuration, other.visibilityDuration) &&
                Objects.equals(this.existenceDuration, other.existenceDuration) &&
                Objects.equals(this.visibilityTimestamp, other.visibilityTimestamp) &&
                Objects.equals(this.existenceTimestamp, other.existenceTimestamp);
    }
}
