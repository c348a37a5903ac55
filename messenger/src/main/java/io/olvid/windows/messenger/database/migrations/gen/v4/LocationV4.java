/*
 * Maps a row of location_table: a type, a timestamp, latitude and longitude, and an optional
 * count, sharing interval, sharing expiration, altitude, precision and address. Primitive fields
 * back the columns that always hold a value, and boxed or String fields back the nullable ones,
 * each read through an Optional getter. There are no setters, so values come from the full
 * constructor or from ORMLite filling the fields on load. areContentTheSame compares every field
 * after the inherited equals has matched.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4;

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
public class LocationV4 extends AbstractTableGenerated<LocationV4> implements Table {

    public static final String TABLE_NAME = "location_table";

    private static final String TYPE_NAME = "type";
    /**
     * The boolean is false for the type column and true for every column whose getter returns
     * Optional; primitive fields use longColumn or doubleColumn instead.
     */
    public static final Column.ObjectColumn<LocationV4, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV4> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV4, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV4, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV4, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV4> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV4> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV4, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV4, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV4, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);




    /**
     * Stored by the constant's name, not its position, so renaming a Type constant breaks the
     * reading of existing rows.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * LONG_OBJ keeps these as boxed Long so that a NULL column reads back as null and the getter
     * returns Optional.empty.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * Latitude and longitude are primitive doubles with no null flag, so an object from the empty
     * or id-only constructor holds 0.0 for both.
     */
    @DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
    protected double latitude;

    @DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
    protected double longitude;

    /**
     * Altitude and precision are boxed for the same reason; precision is a Float, so it holds
     * single precision only.
     */
    @DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double altitude;

    @DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
    protected Float precision;

    @DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
    protected String address;



    public LocationV4() {}

    public LocationV4(long genId) {
        super(genId);
    }

    /**
     * Arguments follow the field order, and each nullable value may be passed as null.
     */
    public LocationV4(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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

    /**
     * Each Optional getter wraps the stored value with ofNullable, so an absent column gives
     * Optional.empty rather than null.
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



    @Override
    public String toString() {
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The cast is only reached for an o that the inherited equals accepted.
        if (!this.equals(o)) return false;
        LocationV4 other = getClazz().cast(o);
        // Primitive doubles use ==, where NaN never matches itself and 0.0 equals -0.0, while the
        // boxed altitude and precision use Objects.equals, where NaN matches NaN and 0.0 differs
        // from -0.0; for example, two rows with latitude NaN compare as different, but two with
        // altitude NaN compare as the same.
        return this.type == other.type
                && this.timestamp == other.timestamp
                && Objects.equals(this.count, other.count)
                && Objects.equals(this.sharingInterval, other.sharingInterval)
                && Objects.equals(this.sharingExpiration, other.sharingExpiration)
                && this.latitude == other.latitude
                && this.longitude == other.longitude
                && Objects.equals(this.altitude, other.altitude)
                && Objects.equals(this.precision, other.precision)
                && Objects.equals(this.address, other.address);
    }



    @Override
    protected Class<LocationV4> getClazz() {
        return LocationV4.class;
    }



    /**
     * Stored by name through ENUM_NAME, so constants may be added or reordered but not renamed.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED
    }
}
