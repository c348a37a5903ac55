/*
 * Defines the shared ORMLite mapping for a message's ephemerality settings: a read-once flag,
 * nullable visibility and existence durations, and nullable timestamps at which visibility and
 * existence expire. Nullable columns are held as Long objects and exposed through Optional
 * getters, with null meaning no value. The two timestamp setters turn an empty Optional back into
 * null. Subclasses bind the table name, may add columns, and supply getClazz so that
 * areContentTheSame can cast the compared object to their type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * The self-referencing type parameter lets getClazz and areContentTheSame work with the concrete
 * subclass type.
 */
public abstract class AbstractMessageEphemeralInfoV12<T extends AbstractMessageEphemeralInfoV12<T>>
    extends AbstractTableGenerated<T>
    implements Table
{

    private static final String READ_ONCE_NAME = "read_once";
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV12<?>> READ_ONCE =
        new Column.booleanColumn<>(READ_ONCE_NAME);

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV12<?>, Long> VISIBILITY_DURATION =
        new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV12<?>, Long> EXISTENCE_DURATION =
        new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV12<?>, Long> VISIBILITY_TIMESTAMP =
        new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV12<?>, Long> EXISTENCE_TIMESTAMP =
        new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

    /**
     * Primitive, unlike the other fields, so isReadOnce returns false until the flag is set.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    /**
     * LONG_OBJ maps to a nullable Long; a stored null comes back from the getter as
     * Optional.empty().
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp; // actual date at which the message visibility will expire. Beware, this is a long!

    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp; // actual date at which the message existence will expire. Beware, this is a long!

    @SuppressWarnings("unused")
    public AbstractMessageEphemeralInfoV12()
    {}

    protected AbstractMessageEphemeralInfoV12(long genId)
    {
        super(genId);
    }

    protected AbstractMessageEphemeralInfoV12(
        long genId,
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

    public boolean isReadOnce()
    {
        return readOnce;
    }

    /**
     * Wraps the nullable field, so callers test for presence instead of checking for null.
     */
    public Optional<Long> getVisibilityDuration()
    {
        return Optional.ofNullable(visibilityDuration);
    }

    public Optional<Long> getExistenceDuration()
    {
        return Optional.ofNullable(existenceDuration);
    }

    public Optional<Long> getVisibilityTimestamp()
    {
        return Optional.ofNullable(visibilityTimestamp);
    }

    /**
     * Stores orElse(null), so Optional.empty() clears the column; passing null itself instead of
     * an Optional throws NullPointerException.
     */
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp)
    {
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp()
    {
        return Optional.ofNullable(existenceTimestamp);
    }

    /**
     * Same conversion as setVisibilityTimestamp: an empty Optional clears the stored expiry.
     */
    public void setExistenceTimestamp(Optional<Long> existenceTimestamp)
    {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // toString
    @Override
    public String toString()
    {
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // areContentTheSame
    @Override
    public boolean areContentTheSame(Object obj)
    {
        // Fields are compared only after equals accepts obj. Objects.equals treats two nulls as
        // equal, so for example null and null durations match while null and 0L do not.
        if (!equals(obj))
            return false;
        T casted = getClazz().cast(obj);
        return this.readOnce == casted.readOnce
            && Objects.equals(this.visibilityDuration, casted.visibilityDuration)
            && Objects.equals(this.existenceDuration, casted.existenceDuration)
            && Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp)
            && Objects.equals(this.existenceTimestamp, casted.existenceTimestamp);
    }
}
