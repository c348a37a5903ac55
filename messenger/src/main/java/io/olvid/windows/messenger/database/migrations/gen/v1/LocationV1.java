/*
 * Maps a location record to location_table through ORMLite. A row holds a Type, a timestamp,
 * latitude and longitude, plus optional count, sharing interval, sharing expiration, altitude,
 * precision and address. Required values are primitives or a NOT NULL enum column, and optional
 * ones are boxed numbers or a nullable string. Each optional value is read back as an Optional
 * that is empty when the column holds NULL. Rows are built whole through the long constructor
 * since there are no setters, and areContentTheSame checks field by field whether two rows already
 * equal by the inherited equals hold the same data.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV1.TABLE_NAME)
public class LocationV1 extends AbstractTableGenerated<LocationV1> implements Table {

    private final static String TYPE_NAME = "type";
    public final static Column.ObjectColumn<LocationV1, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private final static String TIMESTAMP_NAME = "timestamp";
    public final static Column.longColumn<LocationV1> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private final static String COUNT_NAME = "count";
    public final static Column.ObjectColumn<LocationV1, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private final static String SHARING_INTERVAL_NAME = "sharing_interval";
    public final static Column.ObjectColumn<LocationV1, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private final static String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public final static Column.ObjectColumn<LocationV1, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private final static String LATITUDE_NAME = "latitude";
    public final static Column.doubleColumn<LocationV1> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private final static String LONGITUDE_NAME = "longitude";
    public final static Column.doubleColumn<LocationV1> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private final static String ALTITUDE_NAME = "altitude";
    public final static Column.ObjectColumn<LocationV1, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private final static String PRECISION_NAME = "precision";
    public final static Column.ObjectColumn<LocationV1, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private final static String ADDRESS_NAME = "address";
    public final static Column.ObjectColumn<LocationV1, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**
     * ENUM_NAME stores SEND, SHARE or SHARE_FINISHED by name. Renaming a Type constant breaks
     * matching with stored rows, while adding or reordering one does not.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected io.olvid.windows.messenger.database.migrations.gen.v1.LocationV1.Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * count, sharing_interval and sharing_expiration are LONG_OBJ, so each may be NULL
     * independently of the others.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * Primitive doubles: a row always has coordinates, and they are 0.0 when it is built with only
     * a gen id.
     */
    @DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
    protected double latitude;

    @DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
    protected double longitude;

    /**
     * Boxed Double and Float let altitude and precision be absent; NULL in the column becomes an
     * empty Optional from their getters.
     */
    @DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double altitude;

    @DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
    protected Float precision;

    @DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
    protected String address;


    public static final String TABLE_NAME = "location_table";

    public LocationV1() { /* empty constructor for ORMLite */ }

    public LocationV1(long genId) {
        super(genId);
    }

    /**
     * Arguments follow the column order. Passing null for any boxed argument or for address stores
     * NULL, while type must be non-null for insertion to pass the NOT NULL constraint.
     */
    public LocationV1(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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
        return String.format("Location[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) { return false; }
        LocationV1 that = this.getClazz().cast(other);
        // Latitude and longitude use primitive ==, where NaN never equals NaN and 0.0 equals -0.0.
        // Altitude and precision go through Objects.equals, which uses Double.equals and
        // Float.equals and treats both cases the opposite way. The nullable longs and address
        // match when both are null.
        return this.type == that.type
                && this.timestamp == that.timestamp
                && Objects.equals(this.count, that.count)
                && Objects.equals(this.sharingInterval, that.sharingInterval)
                && Objects.equals(this.sharingExpiration, that.sharingExpiration)
                && this.latitude == that.latitude
                && this.longitude == that.longitude
                && Objects.equals(this.altitude, that.altitude)
                && Objects.equals(this.precision, that.precision)
                && Objects.equals(this.address, that.address);
    }

    @Override
    protected Class<LocationV1> getClazz() {
        return LocationV1.class;
    }

    /**
     * Persisted by constant name through the type column, so the order of SEND, SHARE and
     * SHARE_FINISHED can change without affecting stored rows.
     */
    public enum Type implements IComparable<Type> {
            SEND,
            SHARE,
            SHARE_FINISHED,
    }
}
