/*
 * Maps one row of location_table as it was at schema version 15, for use by migration code through
 * ORMLite, which reads and writes the annotated fields by column name. Each column has a private
 * name constant. That constant feeds both its @DatabaseField annotation and a public Column
 * descriptor for typed queries. Rows come either from ORMLite through the no-argument constructor
 * or from the full constructor. There are getters only, so values do not change after
 * construction. areContentTheSame goes past the inherited equals and compares every stored column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v15;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV15.TABLE_NAME)
public class LocationV15 extends AbstractTableGenerated<LocationV15> implements Table {

    public static final String TABLE_NAME = "location_table";


    /**
     * Stored by constant name (ENUM_NAME). Renaming or removing a constant leaves existing rows
     * holding a name with no matching constant. Adding or reordering constants changes nothing
     * that is stored.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED,
    }


    private static final String TYPE_NAME = "type";
    /**
     * The flag is false here, matching canBeNull = false on the type field, while the nullable
     * wrapper columns below pass true.
     */
    public static final Column.ObjectColumn<LocationV15, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV15> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV15, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV15, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV15, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV15> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV15> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV15, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV15, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV15, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);


    // region fields

    @DatabaseField(dataType = DataType.ENUM_NAME, columnName = TYPE_NAME, canBeNull = false)
    protected Type type;
    /**
     * The primitive long and double columns hold 0 in an object made by the no-argument or id-only
     * constructor. The LONG_OBJ, DOUBLE_OBJ and FLOAT_OBJ columns hold null instead, which the
     * Optional getters turn into empty.
     */
    @DatabaseField(dataType = DataType.LONG, columnName = TIMESTAMP_NAME)
    protected long timestamp;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = COUNT_NAME)
    protected Long count;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = SHARING_INTERVAL_NAME)
    protected Long sharingInterval;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = SHARING_EXPIRATION_NAME)
    protected Long sharingExpiration;
    @DatabaseField(dataType = DataType.DOUBLE, columnName = LATITUDE_NAME)
    protected double latitude;
    @DatabaseField(dataType = DataType.DOUBLE, columnName = LONGITUDE_NAME)
    protected double longitude;
    @DatabaseField(dataType = DataType.DOUBLE_OBJ, columnName = ALTITUDE_NAME)
    protected Double altitude;
    @DatabaseField(dataType = DataType.FLOAT_OBJ, columnName = PRECISION_NAME)
    protected Float precision;
    @DatabaseField(dataType = DataType.STRING, columnName = ADDRESS_NAME)
    protected String address;
    // endregion

    // region constructors

    public LocationV15() { super(); }

    /**
     * Sets only the id through the superclass; every other field keeps its Java default of null, 0
     * or 0.0.
     */
    public LocationV15(long genId) {
        super(genId);
    }


    /**
     * Takes every column in declaration order. The wrapper arguments may be null, but type should
     * not be, because its column is declared non-null.
     */
    public LocationV15(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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

    // region gettersSetters

    public Type getType() {
        return type;
    }
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * Wraps the nullable column so callers never receive null; an empty result means the column is
     * NULL.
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

    // region override methods

    @Override
    public String toString() {
        // Prints only the row id, not the coordinates or any other column.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // Runs the inherited equals first and returns false as soon as it fails. The column values
        // are compared only after that check passes.
        if (!this.equals(o)) {
            return false;
        }
        LocationV15 other = getClazz().cast(o);
        // Primitive columns are compared with ==, and nullable wrappers with Objects.equals so
        // that two nulls count as equal. For example, both altitudes null gives true, while null
        // against 12.5 gives false.
        return type == other.type &&
                timestamp == other.timestamp &&
                Objects.equals(count, other.count) &&
                Objects.equals(sharingInterval, other.sharingInterval) &&
                Objects.equals(sharingExpiration, other.sharingExpiration) &&
                latitude == other.latitude &&
                longitude == other.longitude &&
                Objects.equals(altitude, other.altitude) &&
                Objects.equals(precision, other.precision) &&
                Objects.equals(address, other.address);
    }

    @Override
    protected Class<LocationV15> getClazz() {
        // Supplies the concrete class to the generic superclass; areContentTheSame also uses it to
        // cast o.
        return LocationV15.class;
    }

    // endregion

}
