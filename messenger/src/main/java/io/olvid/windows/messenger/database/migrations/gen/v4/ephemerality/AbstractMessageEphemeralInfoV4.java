/*
 * Maps the ephemeral settings shared by the three ephemeral-info tables of this schema version: a
 * read-once flag, plus nullable visibility and existence durations and timestamps. ORMLite fills
 * the annotated protected fields by column name, and the static Column constants carry those same
 * names. Getters wrap the nullable Longs in Optional, and the two timestamp setters unwrap them
 * back to null, so an empty Optional and SQL NULL mean the same stored value. areContentTheSame
 * compares every field once equals accepts the object. Subclasses supply the concrete class
 * through getClazz and extend that comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV4<T extends AbstractMessageEphemeralInfoV4<T>> extends AbstractTableGenerated<T> implements Table {
    private final static String READ_ONCE_NAME = "read_once";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<AbstractMessageEphemeralInfoV4<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    @SuppressWarnings("unused")
    private final static String VISIBILITY_DURATION_NAME = "visibility_duration";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<AbstractMessageEphemeralInfoV4<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    @SuppressWarnings("unused")
    private final static String EXISTENCE_DURATION_NAME = "existence_duration";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<AbstractMessageEphemeralInfoV4<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    @SuppressWarnings("unused")
    private final static String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<AbstractMessageEphemeralInfoV4<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    @SuppressWarnings("unused")
    private final static String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    @SuppressWarnings("unused")
    public final static Column.ObjectColumn<AbstractMessageEphemeralInfoV4<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    // constructor for daos only; instances should be created using the public constructor
    public AbstractMessageEphemeralInfoV4() { }

    // new entry creation
    protected AbstractMessageEphemeralInfoV4(long id) {
        super(id);
    }

    /**
     * Sets all five ephemeral fields at once; each Long argument may be null, which is stored as
     * SQL NULL through the LONG_OBJ mapping.
     */
    protected AbstractMessageEphemeralInfoV4(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    /**
     * Primitive boolean, so it can never be null; an instance made by the no-arg or id-only
     * constructor holds false until the row is loaded.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    @SuppressWarnings("unused")
    public boolean isReadOnce() {
        return readOnce;
    }

    /**
     * LONG_OBJ keeps a boxed Long so the column can hold NULL, which the getter reports as
     * Optional.empty().
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @SuppressWarnings("unused")
    public Optional<Long> getVisibilityDuration() {
        return Optional.ofNullable(visibilityDuration);
    }

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    @SuppressWarnings("unused")
    public Optional<Long> getExistenceDuration() {
        return Optional.ofNullable(existenceDuration);
    }

    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;

    @SuppressWarnings("unused")
    public Optional<Long> getVisibilityTimestamp() {
        return Optional.ofNullable(visibilityTimestamp);
    }

    /**
     * An empty Optional clears the column to NULL; passing a null reference instead of an Optional
     * throws NullPointerException at orElse.
     */
    @SuppressWarnings("unused")
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    @SuppressWarnings("unused")
    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(existenceTimestamp);
    }

    @SuppressWarnings("unused")
    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }

    @Override
    public String toString() {
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * Returns false at once unless equals accepts the object, and only then casts it. Nullable
     * fields go through Objects.equals, which treats two nulls as equal: a null and a null
     * visibilityDuration match, while null and 0L do not.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        T cast = getClazz().cast(object);

        return this.readOnce == cast.readOnce
                && Objects.equals(this.visibilityDuration, cast.visibilityDuration)
                && Objects.equals(this.existenceDuration, cast.existenceDuration)
                && Objects.equals(this.visibilityTimestamp, cast.visibilityTimestamp)
                && Objects.equals(this.existenceTimestamp, cast.existenceTimestamp);
    }
}
