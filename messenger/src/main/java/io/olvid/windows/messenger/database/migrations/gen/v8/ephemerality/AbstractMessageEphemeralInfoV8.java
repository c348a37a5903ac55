/*
 * Holds the ephemeral-message settings shared by the inbound, outbound and owned info tables of
 * this schema step: a read-once flag, two optional durations and two optional timestamps. OrmLite
 * maps each one to a column named by a private constant, and a matching public Column descriptor
 * exposes it to queries. Subclasses bind T to themselves and supply getClazz, which
 * areContentTheSame uses to cast the other object before comparing fields. The getters turn the
 * nullable Long fields into Optional values, and among this class's setters only the two
 * timestamps can be changed after construction.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

/**
 * T is the concrete subclass itself, so areContentTheSame can cast to T and read the protected
 * fields of the other row directly.
 */
public abstract class AbstractMessageEphemeralInfoV8<T extends AbstractMessageEphemeralInfoV8<T>> extends AbstractTableGenerated<T> implements Table {
	private static final String READ_ONCE_NAME = "read_once";
	/**
	 * The descriptors are typed on the wildcard base class, so one descriptor serves queries on
	 * every subclass table; all of those tables share these column names.
	 */
	public static final Column.booleanColumn<AbstractMessageEphemeralInfoV8<?>> READ_ONCE = new Column.booleanColumn<>(READ_ONCE_NAME);

	private static final String VISIBILITY_DURATION_NAME = "visibility_duration";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV8<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);

	private static final String EXISTENCE_DURATION_NAME = "existence_duration";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV8<?>, Long> EXISTENCE_DURATION = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);

	private static final String VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV8<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);

	private static final String EXISTENCE_TIMESTAMP_NAME = "existence_timestamp";
	public static final Column.ObjectColumn<AbstractMessageEphemeralInfoV8<?>, Long> EXISTENCE_TIMESTAMP = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);

	// region Fields
	@DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
	protected boolean readOnce;

	/**
	 * LONG_OBJ maps to a boxed Long, so a SQL NULL loads as null and the matching getter reports
	 * it as Optional.empty().
	 */
	@DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityDuration;

	@DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceDuration;

	@DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long visibilityTimestamp;

	@DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
	protected Long existenceTimestamp;
	// endregion

	// region OrmLite constructor
	public AbstractMessageEphemeralInfoV8() {
	}
	// endregion

	// region Id constructor
	protected AbstractMessageEphemeralInfoV8(long genId) {
		super(genId);
	}
	// endregion

	// region Attributes constructor
	protected AbstractMessageEphemeralInfoV8(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
		super(genId);
		this.readOnce = readOnce;
		this.visibilityDuration = visibilityDuration;
		this.existenceDuration = existenceDuration;
		this.visibilityTimestamp = visibilityTimestamp;
		this.existenceTimestamp = existenceTimestamp;
	}
	// endregion

	// region Getters and Setters
	public boolean isReadOnce() {
		return readOnce;
	}

	public Optional<Long> getVisibilityDuration() {
		return Optional.ofNullable(visibilityDuration);
	}

	/**
	 * The durations have no setters, so they keep the values given to the attributes constructor
	 * or loaded by OrmLite.
	 */
	public Optional<Long> getExistenceDuration() {
		return Optional.ofNullable(existenceDuration);
	}

	public Optional<Long> getVisibilityTimestamp() {
		return Optional.ofNullable(visibilityTimestamp);
	}

	/**
	 * An empty Optional stores null in the field, so the column is cleared when the row is next
	 * written. The argument itself must not be null, because calling orElse on a null reference
	 * throws NullPointerException.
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

	// region To String
	@Override
	public String toString() {
		return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
	}
	// endregion

	// region Check if contents are equal (except ID)
	@Override
	public boolean areContentTheSame(Object obj) {
		// The fields are compared only after equals accepts obj; a false from equals ends the
		// check without reading any field.
		if (!this.equals(obj)) {
			return false;
		}

		// The cast uses the subclass's getClazz; if obj passed equals but is not of that class,
		// cast throws ClassCastException.
		T casted = getClazz().cast(obj);

		// Boxed Longs go through Objects.equals, so two nulls match while null against 5000L does
		// not; readOnce is a primitive and is compared with ==.
		return (
				this.readOnce == casted.readOnce &&
						Objects.equals(this.visibilityDuration, casted.visibilityDuration) &&
						Objects.equals(this.existenceDuration, casted.existenceDuration) &&
						Objects.equals(this.visibilityTimestamp, casted.visibilityTimestamp) &&
						Objects.equals(this.existenceTimestamp, casted.existenceTimestamp)
		);
	}
	// endregion
}
