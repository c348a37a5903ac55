/*
 * Maps one row of location_table in the v5 schema: a location entry with a Type, a timestamp and
 * coordinates, plus an optional count, sharing interval, sharing expiration, altitude, precision
 * and address. Required values use primitive types or NOT NULL columns. Optional values use boxed
 * types or strings that can hold NULL, and their getters return them as Optional. The class has no
 * setters, so rows come from ORMLite through the no-argument constructor or from the full
 * constructor. areContentTheSame checks every column after the base class's equals.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV5.TABLE_NAME)
@SuppressWarnings("resource")
public class LocationV5 extends AbstractTableGenerated<LocationV5> implements Table {

	public static final String TABLE_NAME = "location_table";

	private static final String TYPE_NAME = "type";
	/**
	 * The false flag marks the type column as not nullable, which matches canBeNull = false on the
	 * type field.
	 */
	public static final Column.ObjectColumn<LocationV5, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
	
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<LocationV5> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	
	private static final String COUNT_NAME = "count";
	/**
	 * The true flag marks this column as nullable; count, the two sharing values, altitude,
	 * precision and address use the same flag.
	 */
	public static final Column.ObjectColumn<LocationV5, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
	
	private static final String SHARING_INTERVAL_NAME = "sharing_interval";
	public static final Column.ObjectColumn<LocationV5, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
	
	private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
	public static final Column.ObjectColumn<LocationV5, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
	
	private static final String LATITUDE_NAME = "latitude";
	/**
	 * doubleColumn takes no nullable flag because it backs a primitive double field, which always
	 * holds a value.
	 */
	public static final Column.doubleColumn<LocationV5> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
	
	private static final String LONGITUDE_NAME = "longitude";
	public static final Column.doubleColumn<LocationV5> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
	
	private static final String ALTITUDE_NAME = "altitude";
	public static final Column.ObjectColumn<LocationV5, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
	
	private static final String PRECISION_NAME = "precision";
	public static final Column.ObjectColumn<LocationV5, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
	
	private static final String ADDRESS_NAME = "address";
	public static final Column.ObjectColumn<LocationV5, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);
	

	/**
	 * ENUM_NAME stores the Type constant's name, so renaming a constant breaks reading rows that
	 * already exist.
	 */
	@DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected Type type;

	/**
	 * This is a primitive LONG and is always set; it defaults to 0 when built without the full
	 * constructor.
	 */
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	/**
	 * LONG_OBJ allows NULL, and getCount turns that NULL into an empty Optional; the two sharing
	 * columns behave the same way.
	 */
	@DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
	protected Long count;

	@DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingInterval;

	@DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingExpiration;

	/**
	 * This is a primitive DOUBLE, so it is never null; it is 0.0 unless a value is set through the
	 * full constructor or read from the table.
	 */
	@DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
	protected double latitude;

	@DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
	protected double longitude;

	/**
	 * DOUBLE_OBJ lets altitude be absent, rather than storing 0.0 when no altitude is known.
	 */
	@DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
	protected Double altitude;

	/**
	 * FLOAT_OBJ stores the precision as a nullable float.
	 */
	@DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
	protected Float precision;

	/**
	 * The annotation has no canBeNull flag, so ORMLite's default lets the address be NULL.
	 */
	@DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
	protected String address;

	// region ORM

	// For ORMLite
	public LocationV5() {
		super();
	}

	public LocationV5(long genId) {
		super(genId);
	}
	
	/**
	 * The parameters follow the column order. Each boxed argument, and the address, may be null to
	 * mean absent.
	 */
	public LocationV5(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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
	
	// endregion

	// region Getters

	public Type getType() {
		return this.type;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public Optional<Long> getCount() {
		return Optional.ofNullable(this.count);
	}

	public Optional<Long> getSharingInterval() {
		return Optional.ofNullable(this.sharingInterval);
	}

	public Optional<Long> getSharingExpiration() {
		return Optional.ofNullable(this.sharingExpiration);
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public Optional<Double> getAltitude() {
		// A null altitude becomes an empty Optional, which keeps an unknown altitude distinct from
		// an altitude of 0.0.
		return Optional.ofNullable(this.altitude);
	}

	public Optional<Float> getPrecision() {
		return Optional.ofNullable(this.precision);
	}

	public Optional<String> getAddress() {
		return Optional.ofNullable(this.address);
	}
	
	// endregion

	// region Setters

	// endregion

	// region ToString

	@Override
	public String toString() {
		// Only the row id is printed, without the coordinates or the type.
		return String.format("Location[%s]", this.getItemId());
	}

	// endregion

	public enum Type implements IComparable<Type> {
		/**
		 * These names are the exact text stored in the type column.
		 */
		SEND,
		SHARE,
		SHARE_FINISHED
	}

	// region areContentTheSame

	@Override
	public boolean areContentTheSame(Object obj) {
		// Columns are compared only after the base class's equals accepts obj, and the cast below
		// relies on that.
		if (!this.equals(obj)) {
			return false;
		}
		LocationV5 casted = getClazz().cast(obj);
		// latitude and longitude are compared with ==, so a NaN coordinate never equals itself,
		// while 0.0 and -0.0 count as equal. altitude and precision go through Objects.equals,
		// which uses Double.equals and Float.equals: there NaN matches NaN, but 0.0 and -0.0
		// differ.
		return type == casted.type
&& timestamp == casted.timestamp
&& Objects.equals(count, casted.count)
&& Objects.equals(sharingInterval, casted.sharingInterval)
&& Objects.equals(sharingExpiration, casted.sharingExpiration)
&& latitude == casted.latitude
&& longitude == casted.longitude
&& Objects.equals(altitude, casted.altitude)
&& Objects.equals(precision, casted.precision)
&& Objects.equals(address, casted.address)
;
	}
	
	// endregion areContentTheSame
	

	@Override
	protected Class<LocationV5> getClazz() {
		// The base class uses this class literal to cast in areContentTheSame.
		return LocationV5.class;
	}
}
