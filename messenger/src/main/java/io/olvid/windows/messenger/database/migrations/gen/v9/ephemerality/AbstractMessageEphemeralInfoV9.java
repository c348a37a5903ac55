/*
 * Maps the columns that all the ephemeral-info tables share with ORMLite: a read-once flag, two
 * optional durations and two optional timestamps. Each concrete subclass names its table through
 * @DatabaseTable and supplies getClazz. The self-typed parameter T lets areContentTheSame use
 * getClazz to cast the other object and read its fields directly. The flag and the durations have
 * no setters here and are set at construction, while the two timestamps can be changed later
 * through setters that take an Optional.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * T is the concrete subclass itself, so a cast through getClazz yields a T whose protected fields
 * this class can read.
 */
@SuppressWarnings("UnusedReturnValue")
public abstract class AbstractMessageEphemeralInfoV9<
    T extends AbstractMessageEphemeralInfoV9<T>
> extends AbstractTableGenerated<T> implements Table {
    @SuppressWarnings("squid:S1192")
    private static final String READ_ONCE_NAME = "read_once";
    /**
     * Column handle built from the same name string as the annotated field below, so queries
     * written against it hit the column ORMLite maps to readOnce.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV9<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

    @SuppressWarnings("squid:S1192")
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV9<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    @SuppressWarnings("squid:S1192")
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV9<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    @SuppressWarnings("squid:S1192")
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV9<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

    @SuppressWarnings("squid:S1192")
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV9<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);


    
    /**
     * Primitive boolean, so a row built with the empty or id-only constructor holds false until
     * ORMLite fills it from the database.
     */
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    /**
     * LONG_OBJ keeps SQL NULL distinct from zero: a missing duration reads back as null and the
     * getter returns it as Optional.empty(), while 0L stays Optional.of(0L).
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;

    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;


    // Public empty constructor
    public AbstractMessageEphemeralInfoV9() {
    }

    // Protected constructor for id only
    protected AbstractMessageEphemeralInfoV9(long id) {
        super(id);
    }

    // Protected full constructor
    @SuppressWarnings("checkstyle:ParameterNumber")
    protected AbstractMessageEphemeralInfoV9(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id);
        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }



    // Getters/Setters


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
     * Passing Optional.empty() stores null in the column; passing a null Optional reference itself
     * throws NullPointerException from orElse.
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
        // Shows only the item id and none of the ephemeral fields.
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    // Override default areContentTheSame omitting foreign and joined fields
    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals check runs first, so content is compared only for objects that
        // equals already accepts.
        if (!equals(obj)) {
            return false;
        }

        // Class.cast throws ClassCastException if obj is not an instance of getClazz's class;
        // after it, the fields are compared with Objects.equals, which treats two nulls as equal,
        // so a row with no visibility duration matches another with none but not one holding 0L.
        @SuppressWarnings("unchecked")
        T table = getClazz().cast(obj);



        // Return the logical AND of all contents comparisons
        //noinspection PointlessBooleanExpression
        return this.readOnce == table.readOnce
            && Objects.equals(this.visibilityDuration, table.visibilityDuration)
            && Objects.equals(this.existenceDuration, table.existenceDuration)
            && Objects.equals(this.visibilityTimestamp, table.visibilityTimestamp)
            && Objects.equals(this.existenceTimestamp, table.existenceTimestamp)

            && true;
    }

}
