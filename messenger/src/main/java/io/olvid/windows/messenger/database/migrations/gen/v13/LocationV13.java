/*
 * Maps one row of location_table to an ORMLite entity that can be read but not changed after
 * construction. Each column name is a private string, and that string feeds both the public Column
 * descriptor and the @DatabaseField mapping, so the two always name the same column. Nullable
 * columns live in boxed fields and come back wrapped in Optional, while primitive columns come
 * back as they are. areContentTheSame first defers to the inherited equals and only then compares
 * every mapped field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13;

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
public class LocationV13 extends AbstractTableGenerated<LocationV13> implements Table {

    public static final String TABLE_NAME = "location_table";

    /**
     * Stored by constant name (DataType.ENUM_NAME). Renaming a constant means rows already written
     * with the old name no longer match it, while adding or reordering constants leaves stored
     * data unaffected.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED
    }

    /**
     * The boolean passed to each ObjectColumn lines up with nullability. It is false here, where
     * the field below is declared canBeNull = false, and true for the boxed columns that may hold
     * NULL.
     */
    private static final String TYPE_NAME = "type";
    public static final Column.ObjectColumn<LocationV13, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV13> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV13, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV13, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV13, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV13> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV13> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV13, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV13, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV13, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**
     * The column is NOT NULL, so a type must be set before the row is written; the full
     * constructor stores whatever it is given without checking.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;
    /**
     * A boxed Long lets the column hold NULL, and getCount reports that as an empty Optional; the
     * other boxed fields below follow the same pattern.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;
    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;
    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;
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

    // Constructors

    public LocationV13() {
        // ORMLite creates instances through this no-argument constructor when reading rows, then
        // fills the annotated fields itself.
        super();
    }

    public LocationV13(long genId) {
        // Only the row id is set; every other field keeps its Java default (null, 0 or 0.0), and
        // this class has no setters to change them later.
        super(genId);
    }

    public LocationV13(
		long genId,
		Type type,
		long timestamp,
		Long count,
		Long sharingInterval,
		Long sharingExpiration,
		double latitude,
		double longitude,
		Double altitude,
		Float precision,
		String address
    ) {
        // Every argument is stored as given, with no null or range checks; the NOT NULL rule on
        // type is left to the database.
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

    // Getters

    public Type getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Optional<Long> getCount() {
        // Returns Optional.empty() for a NULL column, never null itself.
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
        // Shows only the item id, not coordinates or address, so printed output carries no
        // position data.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        // Objects that the inherited equals rejects are never compared field by field, and the
        // cast below relies on this check having passed.
        if (!equals(other)) {
            return false;
        }
        var otherLocation = getClazz().cast(other);
        // Primitive latitude and longitude are compared with ==, while boxed altitude and
        // precision use equals. The two differ for NaN (NaN == NaN is false, but Double.equals
        // returns true) and for 0.0 versus -0.0.
        return type == otherLocation.type
            && timestamp == otherLocation.timestamp
            && Objects.equals(count, otherLocation.count)
            && Objects.equals(sharingInterval, otherLocation.sharingInterval)
            && Objects.equals(sharingExpiration, otherLocation.sharingExpiration)
            && latitude == otherLocation.latitude
            && longitude == otherLocation.longitude
            && Objects.equals(altitude, otherLocation.altitude)
            && Objects.equals(precision, otherLocation.precision)
            && Objects.equals(address, otherLocation.address);
    }

    @Override
    protected Class<LocationV13> getClazz() {
        // Supplies the runtime class that areContentTheSame uses to cast the other object.
        return LocationV13.class;
    }
}
