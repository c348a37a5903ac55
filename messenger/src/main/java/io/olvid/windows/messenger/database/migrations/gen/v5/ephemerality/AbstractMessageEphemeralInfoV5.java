/*
 * Maps the columns shared by the ephemeral-info tables for ORMLite: a read_once boolean and four
 * nullable Long columns for visibility and existence durations and timestamps. Concrete subclasses
 * add the @DatabaseTable name and getClazz(). The self-typed parameter T lets areContentTheSame
 * cast the other object to the subclass and read its protected fields. The nullable columns are
 * held as Long so that a missing value survives a database round trip, and the getters and setters
 * convert between null and Optional.empty().
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "RedundantSuppression"})
public abstract class AbstractMessageEphemeralInfoV5<T extends AbstractMessageEphemeralInfoV5<T>> extends AbstractTableGenerated<T> implements Table {
    // region GeneratedColumnNames

    private static final String READ_ONCE_NAME = "read_once";
    // Each public Column constant is built from the same private name string as the matching
    // @DatabaseField below, so both always name the same column, and renaming that one string
    // renames both.
    @SuppressWarnings("unchecked")
    public static final Column.booleanColumn<AbstractMessageEphemeralInfoV5<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
    private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV5<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
    private static final String EXISTENCE_DURATION_NAME = "existence_duration";
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV5<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
    private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV5<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
    private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
    @SuppressWarnings("unchecked")
    public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV5<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
    // endregion

    // region GeneratedFields
    @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
    protected boolean readOnce;

    // LONG_OBJ keeps SQL NULL as a null Long instead of 0, so a row with no visibility duration
    // stays distinct from one whose duration is 0.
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
    public AbstractMessageEphemeralInfoV5() {
    }

    // Sets only the id; readOnce stays false and all four Long fields stay null until they are set
    // or loaded.
    protected AbstractMessageEphemeralInfoV5(long genId) {
        super(genId);
    }

    @SuppressWarnings("unused")
    protected AbstractMessageEphemeralInfoV5(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId);

        this.readOnce = readOnce;
        this.visibilityDuration = visibilityDuration;
        this.existenceDuration = existenceDuration;
        this.visibilityTimestamp = visibilityTimestamp;
        this.existenceTimestamp = existenceTimestamp;
    }

    // region Getters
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

    // An empty Optional stores null, which clears the column on the next save; passing a null
    // Optional itself throws NullPointerException from orElse.
    public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
        this.visibilityTimestamp = visibilityTimestamp.orElse(null);
    }

    public Optional<Long> getExistenceTimestamp() {
        return Optional.ofNullable(existenceTimestamp);
    }

    public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
        this.existenceTimestamp = existenceTimestamp.orElse(null);
    }
    // endregion

    // region toString
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        // Prints only the item id, not the ephemeral settings, so two rows with the same id but
        // different values print alike.
        return String.format("AbstractMessageEphemeralInfo[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        // equals is checked first, so the getClazz() cast below only runs on objects that equals
        // accepted; the cast yields T, so the protected fields of casted can be read.
        if (!this.equals(obj)) return false;
        T casted = this.getClazz().cast(obj);
        // Objects.equals treats two null Longs as equal and treats null and 0L as different;
        // readOnce is compared with == as a primitive.
        return (this.readOnce == casted.readOnce)
                && Objects.equals(this.visibilityDuration, casted.visibilityDuration)
                && Objects.equals(this.existenceDuration, casted.existenceDuration)
                && Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp)
                && Objects.equals(this.existenceTimestamp, casted.existenceTimestamp);
    }
    // endregion
}
