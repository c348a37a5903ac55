/*
 * Columns shared by the ephemerality rows of messages: a read-once flag and nullable visibility
 * and existence durations and timestamps. The nullable values are stored as boxed Long so the
 * columns can hold NULL, and are exposed as Optional. Only the two timestamps have setters; the
 * flag and the durations are set only through the full constructor or by ORMLite when it loads a
 * row. areContentTheSame builds on the id-based equals and then compares every column, giving a
 * full content check. Subclasses add the table name, any extra columns and the tables that refer
 * to theirs.
 */
package io.olvid.windows.messenger.database.tables.gen.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Still abstract and still generic on T, so each concrete table type adds its own name and columns
 * on top.
 */
public abstract class AbstractMessageEphemeralInfoGenerated<T extends AbstractMessageEphemeralInfoGenerated<T>>
    extends AbstractTableGenerated<T>
    implements Table {
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    private static final String READ_ONCE_NAME = "read_once";

    /**
     * Typed to the abstract base, so queries on every subclass table can use this column.
     */
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoGenerated<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

    /**
     * LONG_OBJ maps the boxed Long, so null is stored as SQL NULL, meaning no visibility duration
     * is set; the other three Long columns work the same way.
     */
    @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityDuration;

    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";

    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

    @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceDuration;

    private static final String EXISTENCE_DURATION_NAME = "existence_duration";

    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

    @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long visibilityTimestamp;

    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";

    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

    @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
    protected Long existenceTimestamp;

    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";

    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoGenerated<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);


    /**
     * Copies the parent list and appends, giving six names in order: gen_id, read_once,
     * visibility_duration, existence_duration, visibility_timestamp, existence_timestamp.
     */
    public static final List<String> ALL_FIELDS
        = List.copyOf(new ArrayList<>(AbstractTableGenerated.ALL_FIELDS) {
        {
            add(READ_ONCE_NAME);
            add(VISIBILITY_DURATION_NAME);
            add(EXISTENCE_DURATION_NAME);
            add(VISIBILITY_TIMESTAMP_NAME);
            add(EXISTENCE_TIMESTAMP_NAME);
        }
    });

    public AbstractMessageEphemeralInfoGenerated() {
        super();
    }

    protected AbstractMessageEphemeralInfoGenerated(long genId) {
        super(genId);
    }

    /**
     * Full constructor; each of the four Long arguments may be null for an unset value.
     */
    protected AbstractMessageEphemeralInfoGenerated(long genId,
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
        return readOnce;
    }

    /**
     * Wraps the nullable field, so a NULL column reads as Optional.empty(); the other Optional
     * getters work the same way.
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
     * An empty Optional stores null, which becomes NULL when the row is saved; the argument itself
     * must not be null, since orElse would then throw NullPointerException.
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
        // Prints only the class tag and the id, not the column values.
        return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The id check comes first, so the cast below only runs on an object of the same class
        // with the same genId; any other object returns false without comparing fields.
        if (!equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Objects.equals counts two nulls as equal, so two rows that both lack a duration still
        // match.
        return readOnce == casted.readOnce &&
            Objects.equals(visibilityDuration, casted.visibilityDuration) &&
            Objects.equals(existenceDuration, casted.existenceDuration) &&
            Objects.equals(visibilityTimestamp, casted.visibilityTimestamp) &&
            Objects.equals(existenceTimestamp, casted.existenceTimestamp);
    }
}
