/*
 * Maps one row of location_table at schema version 7. A row holds a type, a timestamp, latitude
 * and longitude, plus an optional count, sharing interval, sharing expiration, altitude, precision
 * and address. The Column constants give typed handles on each column for queries, and the
 * annotated fields carry the ORMLite mapping. Optional columns use boxed types that may hold null
 * and are exposed through Optional getters. timestamp, latitude and longitude are primitives that
 * start at zero. There are no setters, so an instance's values come from its constructor or from
 * the ORM loading a row. areContentTheSame compares every field once equals accepts the other
 * object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v7;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV7.TABLE_NAME)
public class LocationV7 extends AbstractTableGenerated<LocationV7> implements Table {

    public static final String TABLE_NAME = "location_table";


    private static final String TYPE_NAME = "type";
    public static final Column.ObjectColumn<LocationV7, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV7> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV7, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV7, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV7, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV7> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV7> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV7, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV7, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV7, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


    /**
     * Stored by constant name, so renaming a constant leaves rows written with the old name unable
     * to map back to this enum. Reordering or adding constants does not affect stored rows.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED
    }

    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * A null here means no value and reaches callers as Optional.empty() from getCount. The same
     * holds for sharingInterval and sharingExpiration below, unlike the primitive columns, which
     * cannot tell a missing value from 0.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * Primitive double, so it cannot hold an absent value. An instance built with the no-arg
     * constructor has 0.0 here until it is filled.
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



	
	// Required no-arg constructor
	public LocationV7() { }
	
	public LocationV7(long genId) {
		super(genId);
	}
	
	/**
	 * Boxed arguments may be null to leave the matching column empty. Primitives cannot, so a
	 * caller without a timestamp or coordinate must still pass a concrete number.
	 */
	public LocationV7(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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

	@Override
	public String toString() {
		return String.format("Location[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (!equals(obj))
			return false;

		LocationV7 casted = getClazz().cast(obj);

		// latitude and longitude use == on primitives, while altitude and precision go through
		// Objects.equals on boxed values, and the two differ at edge cases. NaN == NaN is false
		// but Double.valueOf(NaN).equals(NaN) is true, while 0.0 == -0.0 is true but
		// Double.valueOf(0.0).equals(-0.0) is false. So two locations with a NaN latitude never
		// match, yet two with a NaN altitude do.
		return this.type == casted.type
				&& this.timestamp == casted.timestamp
				&& Objects.equals(this.count, casted.count)
				&& Objects.equals(this.sharingInterval, casted.sharingInterval)
				&& Objects.equals(this.sharingExpiration, casted.sharingExpiration)
				&& this.latitude == casted.latitude
				&& this.longitude == casted.longitude
				&& Objects.equals(this.altitude, casted.altitude)
				&& Objects.equals(this.precision, casted.precision)
				&& Objects.equals(this.address, casted.address);
	}

	@Override
	protected Class<LocationV7> getClazz() {
		return LocationV7.class;
	}

}
