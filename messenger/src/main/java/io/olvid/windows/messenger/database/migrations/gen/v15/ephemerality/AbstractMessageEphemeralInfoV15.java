/*
 * Holds the ephemerality columns shared by the inbound, outbound and owned message info tables: a
 * read-once flag, two durations and two timestamps. The four Long columns are nullable and are
 * read through Optional getters that turn null into empty, and only the two timestamps have
 * setters, which take an Optional and store empty back as null. Subclasses bind T to themselves
 * and supply getClazz, which areContentTheSame uses to cast before comparing these five fields.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

@SuppressWarnings({"unused", "FieldMayBeFinal"})
public abstract class AbstractMessageEphemeralInfoV15<T extends AbstractMessageEphemeralInfoV15<T>> extends AbstractTableGenerated<T>
		implements Table {
	private static final String READ_ONCE_NAME = "read_once";
	// Built with no nullability flag, matching the primitive boolean field, which can never be
	// null.
	public static final Column.booleanColumn<AbstractMessageEphemeralInfoV15<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV15<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV15<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV15<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

	private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV15<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);


	// region Fields

	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
	protected boolean readOnce;

	// LONG_OBJ keeps the boxed Long, so a missing value stays null in the column instead of
	// becoming 0.
	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;

	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	@DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityTimestamp;

	@DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceTimestamp;

	// endregion


	// region Constructor, Getters / Setters

	/**
	 * ORMLite requires a non-private constructor.
	 */
	public AbstractMessageEphemeralInfoV15() {
	}
	// Sets only the generated id; readOnce stays false and every Long stays null, so each Optional
	// getter returns empty.
	protected AbstractMessageEphemeralInfoV15(long genId) {
		super(genId);
	}
	protected AbstractMessageEphemeralInfoV15(long genId,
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
	// An empty Optional stores null; passing a null Optional itself throws NullPointerException at
	// orElse.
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

	@Override
	public String toString() {
		// Only the id is printed, not the ephemerality values.
		return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
	}


	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) {
			return false;
		}

		T casted = getClazz().cast(o);
		// Objects.equals treats two nulls as equal but a null and a value as different, so a
		// visibility duration of null and one of 0L are not the same content.
		return this.readOnce == casted.readOnce
				&& Objects.equals(this.visibilityDuration, casted.visibilityDuration)
				&& Objects.equals(this.existenceDuration, casted.existenceDuration)
				&& Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp)
				&& Objects.equals(this.existenceTimestamp, casted.existenceTimestamp);
	}
}
