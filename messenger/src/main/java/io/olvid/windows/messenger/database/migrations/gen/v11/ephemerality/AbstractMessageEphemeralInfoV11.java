/*
 * Base ORMLite mapping for per-message ephemerality settings in the v11 schema: a read-once flag
 * plus four nullable Long columns for visibility and existence durations and timestamps. Nullable
 * values are held as boxed Long and exposed as Optional, so an absent setting is SQL NULL in the
 * row, null in the field and Optional.empty to callers. Only the two timestamps have setters; the
 * flag and both durations are fixed at construction or loaded by ORMLite. Subclasses bind T to
 * their own type and return their class from getClazz, which areContentTheSame uses to cast the
 * compared object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV11 <T extends AbstractMessageEphemeralInfoV11<T>> extends AbstractTableGenerated<T> implements Table {

    // BEGIN -- Column definitions (generated)

    private static final String READ_ONCE_NAME = "read_once";
    /**
     * booleanColumn takes no nullability argument, unlike the ObjectColumn constants below.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV11<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    /**
     * The true flag goes with the nullable Long fields, in contrast to the false passed for
     * not-null columns.
     */
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV11<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV11<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV11<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV11<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    // END -- Column definitions (generated)

    // BEGIN -- Field definitions (generated)
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;
    /**
     * LONG_OBJ maps to a boxed Long, so a NULL column loads as null rather than 0, which keeps
     * "not set" distinct from a zero duration.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;
    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;
    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;
    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    // END -- Field definitions (generated)

    // BEGIN -- Constructors (generated)

    public AbstractMessageEphemeralInfoV11() {
        // Mandatory default constructor for ORMLite
    }


    /**
     * Leaves readOnce false and all four Long fields null, meaning no ephemerality settings at
     * all.
     */
    protected AbstractMessageEphemeralInfoV11(long genId) {
        super(genId);
    }

    /**
     * Values are stored as given, with null standing for a setting that is not present.
     */
    protected AbstractMessageEphemeralInfoV11(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    // END -- Constructors (generated)

    // BEGIN -- Getters/setters (generated)

    public boolean isReadOnce() {
        return readOnce;
    }

    public Optional<Long> getVisibilityDuration() {
        // Optional.ofNullable turns a null field into Optional.empty, so callers never see the raw
        // null.
        return Optional.ofNullable(visibilityDuration);
    }

    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }

    public Optional<Long> getVisibilityTimestamp() {
        return Optional.ofNullable(visibilityTimestamp);
    }

    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        // Optional.empty clears the column to NULL through orElse(null); passing a null Optional
        // instead throws NullPointerException.
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        // Same pattern as the visibility timestamp: Optional.of(t) stores t, and Optional.empty
        // stores NULL.
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }

    // END -- Getters/setters (generated)

    // BEGIN -- Methods

    @Override
    public String toString() {
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The identity check comes first, so two different items are never considered to have the
        // same content.
        if (!this.equals(obj))
            return false;
        T t = getClazz().cast(obj);
        // Objects.equals treats two nulls as equal and compares the Long values rather than
        // references: two separate Long objects both holding 5000 match, while null against 5000
        // does not.
        return readOnce == t.readOnce
                && Objects.equals(visibilityDuration, t.visibilityDuration)
                && Objects.equals(existenceDuration, t.existenceDuration)
                && Objects.equals(visibilityTimestamp, t.visibilityTimestamp)
                && Objects.equals(existenceTimestamp, t.existenceTimestamp);
    }


    // END -- Methods

}
