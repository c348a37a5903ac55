/*
 * Maps one row of location_table through ORMLite. Each row has a type, a timestamp, latitude and
 * longitude held in primitives, plus an optional count, sharing interval, sharing expiration,
 * altitude, precision and address. The optional values sit in boxed fields that may hold null, and
 * their getters wrap them in Optional. The primitive values read back 0 when unset.
 * areContentTheSame compares every column once the inherited equals check passes.
 */
package io.olvid.windows.messenger.database.migrations.gen.v8;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV8.TABLE_NAME)
public class LocationV8 extends AbstractTableGenerated<LocationV8> implements Table {

    public static final String TABLE_NAME = "location_table";

    // region Columns

    private static final String TYPE_NAME = "type";
    /**
     * Each boolean here is true exactly for the boxed or String columns that may be null. The
     * primitive-backed columns use the typed long and double Column classes instead.
     */
    public static final Column.ObjectColumn<LocationV8, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV8> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV8, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV8, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV8, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV8> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV8> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV8, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV8, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV8, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    // endregion

    // region fields

    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    /**
     * This is a primitive long, so a location built with the no-arg constructor holds 0 until a
     * value is set.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * LONG_OBJ keeps the value nullable in Java, so a missing count stays null instead of turning
     * into 0. The two sharing fields below follow the same rule.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * Latitude and longitude are primitive doubles, so an unset coordinate reads as 0.0, which
     * cannot be told apart from a real position on the equator or the prime meridian.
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

    // endregion

    // region enums

    public enum Type implements IComparable<Type> {
        /**
         * Types are stored by constant name (ENUM_NAME), so existing rows depend on these exact
         * names, not on their order.
         */
        SEND, SHARE, SHARE_FINISHED,
    }

    // endregion

    // region Constructors

    public LocationV8() {}

    public LocationV8(long genId) {
        super(genId);
    }

    /**
     * Sets every column at once. Pass null for any boxed argument to leave that column NULL.
     */
    public LocationV8(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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


    // region getters

    public Type getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Long> getCount() {
        // Returns an empty Optional when the column was NULL. The other Optional getters below
        // follow the same rule for their own columns.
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

    // region other methods

    @Override
    public String toString() {
        // Shows only the item id, not the location's values.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        // The cast is reached only after equals returned true.
        LocationV8 that = getClazz().cast(other);
        // The primitive coordinates use ==, so NaN never matches itself and 0.0 matches -0.0. The
        // boxed altitude and precision go through equals instead, where NaN matches NaN and 0.0
        // differs from -0.0.
        return this.type == that.type && this.timestamp == that.timestamp &&
               Objects.equals(this.count, that.count) &&
               Objects.equals(this.sharingInterval, that.sharingInterval) &&
               Objects.equals(this.sharingExpiration, that.sharingExpiration) &&
               this.latitude == that.latitude && this.longitude == that.longitude &&
               Objects.equals(this.altitude, that.altitude) &&
               Objects.equals(this.precision, that.precision) &&
               Objects.equals(this.address, that.address);
    }

    @Override
    protected Class<LocationV8> getClazz() {
        return LocationV8.class;
    }

    // endregion

}
