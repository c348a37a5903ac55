/*
 * Maps rows of location_table through ORMLite: a Type stored by name, a timestamp, latitude and
 * longitude as required doubles, and optional count, sharing interval, sharing expiration,
 * altitude, precision and address. Nullable columns use boxed types exposed through Optional
 * getters, while timestamp, latitude and longitude are primitives. Values cannot change after
 * construction, and areContentTheSame compares every column once equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV3.TABLE_NAME)
public class LocationV3 extends AbstractTableGenerated<LocationV3> implements Table {

	
	/**
	 * Stored by constant name, so renaming a constant leaves stored rows holding a name that no
	 * longer matches, while appending constants is harmless.
	 */
	public enum Type implements IComparable<Type> {
		SEND,
		SHARE,
		SHARE_FINISHED,
		;
		
	}

	
	
	public static final String TABLE_NAME = "location_table";
	private static final String TYPE_NAME = "type";
	public static final Column.ObjectColumn<LocationV3, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
	private static final String TIMESTAMP_NAME = "timestamp";
	public static final Column.longColumn<LocationV3> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	private static final String COUNT_NAME = "count";
	/**
	 * The flag is true on each boxed, nullable column and false on TYPE; primitive columns use
	 * their own descriptor types with no flag.
	 */
	public static final Column.ObjectColumn<LocationV3, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
	private static final String SHARING_INTERVAL_NAME = "sharing_interval";
	public static final Column.ObjectColumn<LocationV3, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
	private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
	public static final Column.ObjectColumn<LocationV3, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
	private static final String LATITUDE_NAME = "latitude";
	public static final Column.doubleColumn<LocationV3> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
	private static final String LONGITUDE_NAME = "longitude";
	public static final Column.doubleColumn<LocationV3> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
	private static final String ALTITUDE_NAME = "altitude";
	public static final Column.ObjectColumn<LocationV3, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
	private static final String PRECISION_NAME = "precision";
	public static final Column.ObjectColumn<LocationV3, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
	private static final String ADDRESS_NAME = "address";
	public static final Column.ObjectColumn<LocationV3, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);
	
	
	
	/**
	 * canBeNull = false makes the type required on every stored row.
	 */
	@DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME  )
	protected Type type;
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;
	@DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
	protected Long count;
	@DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingInterval;
	@DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingExpiration;
	/**
	 * Primitive double, so an instance built without coordinates holds 0.0 for latitude and
	 * longitude.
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
	

	/** @noinspection unused*/
	public LocationV3() {
		super();
	}
	
	public LocationV3(long autoGenId) {
		super(autoGenId);
	}
	
	/**
	 * Passing null for any boxed parameter leaves that column empty.
	 */
	public LocationV3(long autoGenId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
		super(autoGenId);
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
		return this.type;
	}
	
	public long getTimestamp() {
		return this.timestamp;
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
		return this.latitude;
	}
	
	public double getLongitude() {
		return this.longitude;
	}
	
	public Optional<Double> getAltitude() {
		return Optional.ofNullable(altitude);
	}
	
	public Optional<Float> getPrecision() {
		return Optional.ofNullable(precision);
	}
	
	/**
	 * An empty Optional means no address was stored.
	 */
	public Optional<String> getAddress() {
		return Optional.ofNullable(address);
	}
	
	
	
	@Override
	public String toString() {
		// Only the id is printed, so two locations print the same when their ids match, whatever
		// their coordinates.
		return String.format("Location[%s]", getItemId());
	}
	@Override
	public boolean areContentTheSame(Object o) {
		if (!this.equals(o)) return false;
		final var other = getClazz().cast(o);
		return (
				Objects.equals(this.type, other.type)
			&&	this.timestamp == other.timestamp
			&&	Objects.equals(this.count, other.count)
			&&	Objects.equals(this.sharingInterval, other.sharingInterval)
			&&	Objects.equals(this.sharingExpiration, other.sharingExpiration)
			&&	this.latitude == other.latitude
			&&	this.longitude == other.longitude
			&&	Objects.equals(this.altitude, other.altitude)
			&&	Objects.equals(this.precision, other.precision)
			&&	Objects.equals(this.address, other.address)
			);
	}
	
	
	@Override
	protected Class<LocationV3> getClazz() {
		return LocationV3.class;
	}
}
