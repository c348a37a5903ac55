/*
 * Maps location_table rows of the v2 schema through ORMLite. Each row records a location Type, a
 * timestamp, latitude and longitude, plus optional count, sharing interval, sharing expiration,
 * altitude, precision and address. Primitive columns are returned directly, while every nullable
 * column is returned as Optional. Values are set only through the constructors, the static Column
 * descriptors reuse the field name constants for queries, and areContentTheSame compares every
 * column after equals passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = "location_table")
public class LocationV2 extends AbstractTableGenerated<LocationV2> implements Table {
	public static final String TABLE_NAME = "location_table";

	private static final String TYPE_NAME = "type";
	/**
	 * Primitive columns get longColumn or doubleColumn descriptors with no nullability flag. The
	 * object descriptors pass true exactly where the field below can hold NULL, and false only for
	 * type.
	 */
	public static final Column.ObjectColumn<LocationV2, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<LocationV2> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String COUNT_NAME = "count";
	public static final Column.ObjectColumn<LocationV2, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
	private static final String SHARING_INTERVAL_NAME = "sharing_interval";
	public static final Column.ObjectColumn<LocationV2, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
	private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
	public static final Column.ObjectColumn<LocationV2, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
	private static final String LATITUDE_NAME = "latitude";
	public static final Column.doubleColumn<LocationV2> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
	private static final String LONGITUDE_NAME = "longitude";
	public static final Column.doubleColumn<LocationV2> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
	private static final String ALTITUDE_NAME = "altitude";
	public static final Column.ObjectColumn<LocationV2, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
	private static final String PRECISION_NAME = "precision";
	public static final Column.ObjectColumn<LocationV2, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
	private static final String ADDRESS_NAME = "address";
	public static final Column.ObjectColumn<LocationV2, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

	/**
	 * Stored by constant name, for example SHARE_FINISHED. Renaming a Type constant stops existing
	 * rows from mapping back to it, while reordering the constants does not affect them.
	 */
	@DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Type type;
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	/**
	 * This and the other boxed Long, Double and Float columns may be NULL. The primitive
	 * timestamp, latitude and longitude instead default to 0 and 0.0 and have no NULL form.
	 */
	@DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
	protected Long count;
	@DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingInterval;
	@DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingExpiration;
	/**
	 * This class applies no range check to latitude or longitude; any double, including NaN, is
	 * stored as given.
	 */
	@DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
	protected double latitude;
	@DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
	protected double longitude;
	@DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
	protected Double altitude;
	@DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
	protected Float precision;
	@DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
	protected String address;

	public enum Type implements IComparable<Type> {
		SEND,
		SHARE,
		SHARE_FINISHED
	}

	/**
	 * ORMLite needs this constructor; it leaves timestamp at 0 and latitude and longitude at 0.0
	 * until a row is loaded.
	 */
	public LocationV2() {

	}

	public LocationV2(long genId) {
		super(genId);
	}

	/**
	 * Boxed parameters accept null for absent values; primitive ones cannot, so every location
	 * built here carries a timestamp and coordinates.
	 */
	public LocationV2(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
		super(genId);
		this.type = type;
		this.timestamp = timestamp;
		this.count = count;
		this.sharingInterval = sharingInterval;
		this.sharingExpiration = sharingExpiration;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.precision = precision;
		this.address = address;
	}

	public Type getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Optional<Long> getCount() {
		return Optional.ofNullable(count);
	}

	public Optional<Long> getSharingInterval() {
		return Optional.ofNullable(sharingInterval);
	}

	public Optional<Long> getSharingExpiration() {
		return Optional.ofNullable(sharingExpiration);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Optional<Double> getAltitude() {
		return Optional.ofNullable(altitude);
	}

	public Optional<Float> getPrecision() {
		return Optional.ofNullable(precision);
	}

	public Optional<String> getAddress() {
		return Optional.ofNullable(address);
	}

	// region toString()
	@Override
	public String toString() {
		// Only the item id is printed, not the coordinates or address.
		return String.format("Location[%s]", this.getItemId());
	}
	// endregion

	// region areContentTheSame()
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean areContentTheSame(Object obj) {
		if (!this.equals(obj)) {
			return false;
		}

		LocationV2 other = this.getClazz().cast(obj);
		// Primitive doubles compare with ==, so a NaN latitude never equals itself and 0.0 equals
		// -0.0. Objects.equals on the boxed altitude uses Double.equals instead, where NaN equals
		// NaN and 0.0 differs from -0.0. Precision follows the same Float.equals rules.
		return this.type == other.type &&
				this.timestamp == other.timestamp &&
				Objects.equals(this.count, other.count) &&
				Objects.equals(this.sharingInterval, other.sharingInterval) &&
				Objects.equals(this.sharingExpiration, other.sharingExpiration) &&
				this.latitude == other.latitude &&
				this.longitude == other.longitude &&
				Objects.equals(this.altitude, other.altitude) &&
				Objects.equals(this.precision, other.precision) &&
				Objects.equals(this.address, other.address);
	}
	// endregion

	// region implementation of AbstractTableGenerated
	@Override
	protected Class<LocationV2> getClazz() {
		return LocationV2.class;
	}
	// endregion
}
