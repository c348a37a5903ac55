/*
 * Maps one row of location_table through ORMLite: a location entry of a given Type with a
 * timestamp, a latitude and a longitude. It also holds an optional count, sharing interval,
 * sharing expiration, altitude, precision and address. Optional values sit in wrapper fields that
 * stay null when absent and reach callers as Optional; required values are primitives.
 * areContentTheSame compares every field after the inherited equality check.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV10.TABLE_NAME)
public class LocationV10 extends AbstractTableGenerated<LocationV10> implements Table {

    /**
     * Stored by constant name, so rows depend on these exact names rather than on the order of the
     * constants.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED
    }

    public static final String TABLE_NAME = "location_table";
    private static final String TYPE_NAME = "type";
    /**
     * The boolean given to each descriptor is false only for TYPE, the one column declared
     * non-null. It is true for every wrapper-typed optional column. Primitive columns use their
     * own column types.
     */
    public static final Column.ObjectColumn<LocationV10, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV10> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV10, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV10, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV10, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV10> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV10> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV10, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV10, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV10, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**
     * This is the only field declared non-null. The primitive fields below always read as a
     * number, which is 0 when never set.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * LONG_OBJ on a Long field lets the column hold NULL. getCount and the two sharing getters
     * report that as an empty Optional.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * These are primitive doubles, so an unset coordinate reads as 0.0 and cannot be told apart
     * from a real 0.0.
     */
    @DatabaseField(columnName = LATITUDE_NAME, dataType = DataType.DOUBLE)
    protected double latitude;

    @DatabaseField(columnName = LONGITUDE_NAME, dataType = DataType.DOUBLE)
    protected double longitude;

    /**
     * Wrapper types (Double here, Float for precision) keep altitude and precision nullable,
     * unlike the coordinates.
     */
    @DatabaseField(columnName = ALTITUDE_NAME, dataType = DataType.DOUBLE_OBJ)
    protected Double altitude;

    @DatabaseField(columnName = PRECISION_NAME, dataType = DataType.FLOAT_OBJ)
    protected Float precision;

    @DatabaseField(columnName = ADDRESS_NAME, dataType = DataType.STRING)
    protected String address;

    public LocationV10(){
    }

    public LocationV10(long genId) {
        super(genId);
    }

    /**
     * Each argument maps one to one onto a field. Passing null for any wrapper argument leaves
     * that column empty, and its getter then returns an empty Optional.
     */
    public LocationV10(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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

    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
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
        // Shows only the item id, not the coordinates or the address.
        return String.format("Location[%s]", this.getItemId() );
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if(!this.equals(other)){
            return false;
        }
        // The cast relies on equals having accepted other.
        var casted = this.getClazz().cast(other);

        // Latitude and longitude use primitive ==, so a NaN coordinate never matches, even against
        // itself, and 0.0 matches -0.0. Altitude and precision go through Objects.equals, where
        // Double.equals and Float.equals treat NaN as equal to NaN and 0.0 as different from -0.0.
        // Example: two rows with altitude NaN match on altitude, but two rows with latitude NaN do
        // not match.
        return Objects.equals(this.type, casted.type)
                &&
                this.timestamp == casted.timestamp
                &&
                Objects.equals(this.count, casted.count)
                &&
                Objects.equals(this.sharingInterval, casted.sharingInterval)
                &&
                Objects.equals(this.sharingExpiration, casted.sharingExpiration)
                &&
                this.latitude == casted.latitude
                &&
                this.longitude == casted.longitude
                &&
                Objects.equals(this.altitude, casted.altitude)
                &&
                Objects.equals(this.precision, casted.precision)
                &&
                Objects.equals(this.address, casted.address);
    }

    @Override
    protected Class<LocationV10> getClazz() {
        return LocationV10.class;
    }
}
