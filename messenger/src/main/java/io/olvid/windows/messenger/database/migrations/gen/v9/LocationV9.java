/*
 * Maps one row of location_table through ORMLite. A row holds a location type, a timestamp and
 * coordinates, plus an optional count, sharing interval, sharing expiration, altitude, precision
 * and address. This class has no setters, so values come from the full constructor or from rows
 * the ORM loads. Nullable columns use boxed types whose getters wrap them in Optionals. Latitude,
 * longitude and timestamp are primitives and read as zero on a fresh no-argument instance.
 * areContentTheSame runs the inherited equality check, then compares every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9;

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
public class LocationV9 extends AbstractTableGenerated<LocationV9> implements Table {

	public final static String TABLE_NAME = "location_table";


	public LocationV9() {
	}

	public LocationV9(long itemId) {
		super(itemId);
	}

	/**
	 * Pass null for any boxed argument the location lacks. Latitude, longitude and timestamp are
	 * primitives, so they always receive a number.
	 */
	public LocationV9(long itemId, LocationV9.Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
		super(itemId);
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

	// region Column fields names

	private final static String TYPE_NAME = "type";
	private final static String TIMESTAMP_NAME = "timestamp";
	private final static String COUNT_NAME = "count";
	private final static String SHARING_INTERVAL_NAME = "sharing_interval";
	private final static String SHARING_EXPIRATION_NAME = "sharing_expiration";
	private final static String LATITUDE_NAME = "latitude";
	private final static String LONGITUDE_NAME = "longitude";
	private final static String ALTITUDE_NAME = "altitude";
	private final static String PRECISION_NAME = "precision";
	private final static String ADDRESS_NAME = "address";

	// endregion





	// region Column fields



	public final static Column.ObjectColumn<LocationV9, LocationV9.Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
	/**
	 * In these constants the boolean argument is true exactly for the boxed, nullable columns. The
	 * primitive long and double columns use column types that take no such flag.
	 */
	public final static Column.longColumn<LocationV9> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
	public final static Column.ObjectColumn<LocationV9, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
	public final static Column.ObjectColumn<LocationV9, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
	public final static Column.ObjectColumn<LocationV9, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
	public final static Column.doubleColumn<LocationV9> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
	public final static Column.doubleColumn<LocationV9> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
	public final static Column.ObjectColumn<LocationV9, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
	public final static Column.ObjectColumn<LocationV9, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
	public final static Column.ObjectColumn<LocationV9, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


	/**
	 * ENUM_NAME stores the constant's name, so renaming SEND, SHARE or SHARE_FINISHED would no
	 * longer match rows already written.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
	protected LocationV9.Type type;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
	protected long timestamp;

	/**
	 * LONG_OBJ keeps NULL distinct from 0, so a missing count reads back as an empty Optional
	 * rather than zero. The two sharing fields below work the same way.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
	protected Long count;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingInterval;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
	protected Long sharingExpiration;

	/**
	 * Unlike altitude, both coordinates are primitives, so an instance always holds a number for
	 * them and their getters return it directly.
	 */
	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
	protected double latitude;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
	protected double longitude;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
	protected Double altitude;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
	protected Float precision;

	@SuppressWarnings({"unused"})
	@DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
	protected String address;


	// endregion


	public enum Type implements IComparable<LocationV9.Type> {
		SEND,
		SHARE,
		SHARE_FINISHED,
	}

	// region Getters



	public Type getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Each Optional getter is empty exactly when the column held NULL or the constructor received
     * null for that argument.
     */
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



	// endregion




	@SuppressWarnings("unchecked")
	@Override
	protected Class<LocationV9> getClazz() {
		return (Class<LocationV9>)(Class<?>)LocationV9.class;
	}


	@Override
	public String toString() {
		return String.format("Location[%s]", getItemId());
	}

	@Override
	public boolean areContentTheSame(Object o) {
		if (!equals(o)) {
			return false;
		}

		LocationV9 that = getClazz().cast(o);


		// The coordinates use primitive ==, while altitude and precision use Objects.equals, and
		// the two behave differently. With == a NaN latitude makes even an instance compared with
		// itself differ, and 0.0 equals -0.0. Double.equals treats NaN as equal to NaN and 0.0 as
		// different from -0.0.
		return (

				Objects.equals(type, that.type) &&
				Objects.equals(timestamp, that.timestamp) &&
				Objects.equals(count, that.count) &&
				Objects.equals(sharingInterval, that.sharingInterval) &&
				Objects.equals(sharingExpiration, that.sharingExpiration) &&
				latitude == that.latitude &&
				longitude == that.longitude &&
				Objects.equals(altitude, that.altitude) &&
				Objects.equals(precision, that.precision) &&
				Objects.equals(address, that.address)

		);
	}

}
