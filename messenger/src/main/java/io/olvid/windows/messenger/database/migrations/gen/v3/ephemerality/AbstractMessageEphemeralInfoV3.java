/*
 * Maps the ephemerality settings shared by message rows in version 3 of the schema: a read-once
 * flag, two optional durations and two optional timestamps. Subclasses bind T to themselves and
 * name the table, so each concrete table inherits these ORMLite column annotations, and the static
 * Column descriptors let queries name the columns for any subclass. The getters turn the nullable
 * Long columns into Optional values, and the two timestamp setters turn them back.
 * areContentTheSame builds on equals and then compares every field mapped here.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV3<T extends AbstractMessageEphemeralInfoV3<T>> extends AbstractTableGenerated<T> implements Table {

    @SuppressWarnings("unused")
    private static final String READ_ONCE_NAME = "read_once";
    /**
     * Typed with the wildcard base, so one descriptor serves the read_once column of every
     * subclass table.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV3<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    @SuppressWarnings("unused")
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV3<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    @SuppressWarnings("unused")
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV3<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    @SuppressWarnings("unused")
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV3<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    @SuppressWarnings("unused")
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV3<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
    /**
     * Stored as a primitive boolean, so a row never has an absent read-once value; a newly built
     * instance holds false.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    /**
     * LONG_OBJ stores a Java null as SQL NULL, which the getters report as Optional.empty(); a
     * value of 0 is stored as 0 and stays distinct from absence.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;
    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;


    /**
     * No-argument constructor that ORMLite uses to build rows it reads; every field keeps its Java
     * default until the library fills it.
     */
    public AbstractMessageEphemeralInfoV3() {}

    protected AbstractMessageEphemeralInfoV3(long genId) {
        super(genId);
    }

    protected AbstractMessageEphemeralInfoV3(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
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
     * Optional.empty() clears the column to NULL; passing a null Optional instead throws
     * NullPointerException at orElse.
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
     * Checks equals first, so rows that differ in identity are never reported as having the same
     * content; only then are the five ephemerality fields compared, with Objects.equals treating
     * two null Longs as equal. Subclasses call this and add their own fields.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // The cast to T through getClazz relies on equals having already matched obj.
        T casted = getClazz().cast(obj);
        return readOnce == casted.readOnce &&
                Objects.equals(visibilityDuration, casted.visibilityDuration) &&
                Objects.equals(existenceDuration, casted.existenceDuration) &&
                Objects.equals(visibilityTimestamp, casted.visibilityTimestamp) &&
                Objects.equals(existenceTimestamp, casted.existenceTimestamp);
    }
}
