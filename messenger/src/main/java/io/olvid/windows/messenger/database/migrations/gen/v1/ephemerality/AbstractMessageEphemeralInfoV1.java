/*
 * Maps the ephemerality settings of a message onto ORMLite columns: a read-once flag plus nullable
 * visibility and existence durations and timestamps. Concrete subclasses choose the table and
 * supply getClazz, which areContentTheSame uses to cast the other row to the subclass type T.
 * Nullable Long columns are exposed as Optional, and the setters turn an empty Optional back into
 * null before the value is stored.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public abstract class AbstractMessageEphemeralInfoV1<T extends AbstractMessageEphemeralInfoV1<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String READ_ONCE_NAME = "read_once";
	public static final Column.booleanColumn<AbstractMessageEphemeralInfoV1<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);
	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	/**
	 * In these files the second argument is true for columns whose field may hold null, as with
	 * these four Long columns.
	 */
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV1<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV1<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
	private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV1<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
	private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV1<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
	protected boolean readOnce;
	/**
	 * LONG_OBJ maps to a boxed Long, so a NULL in the database reads back as null and the getter
	 * reports it as an empty Optional.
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
	 * No-argument constructor lets ORMLite create instances when reading rows; the fields keep
	 * their Java defaults (false and null) until populated.
	 */
	public AbstractMessageEphemeralInfoV1() {
		super();
	}

	protected AbstractMessageEphemeralInfoV1(long genId) {
		super(genId);
	}

	protected AbstractMessageEphemeralInfoV1(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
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
	 * Optional.empty() clears the timestamp by storing null; passing a null reference instead of
	 * an Optional throws NullPointerException.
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


	// endregion

    // region ToString

    @Override
    public String toString() {
        return String.format("AbstractMessageEphemeralInfo[%s]",String.valueOf(getItemId()));
    }

    // endregion

    // region Different

	@Override
	public boolean areContentTheSame(Object obj) {
		// Rows that fail equals are never content-compared; once equals holds, every column value
		// below must also match.
		if (!equals(obj))
			return false;
		// getClazz comes from the subclass, so the cast yields T and its protected fields can be
		// read directly; Objects.equals treats two nulls as equal, so two rows both lacking a
		// timestamp still match.
		T casted = getClazz().cast(obj);

		//noinspection SimplifiableIfStatement
		return Boolean.compare(this.readOnce, casted.readOnce) == 0 &&
				Objects.equals(this.visibilityDuration, casted.visibilityDuration) &&
				Objects.equals(this.existenceDuration, casted.existenceDuration) &&
				Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp) &&
				Objects.equals(this.existenceTimestamp, casted.existenceTimestamp);
	}

    // endregion
}
