/*
 * Maps rows of location_table to LocationV12 objects through ORMLite annotations, and publishes
 * one typed Column descriptor per column for code that builds queries. The descriptors and the
 * annotated fields share the private name constants, so both always refer to the same SQL column.
 * Fields are filled either by ORMLite on load or by the full constructor, since the class exposes
 * getters but no setters. Nullable columns come back from the getters as Optional.
 * areContentTheSame compares every persisted column once the inherited equals has accepted the
 * other object.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV12.TABLE_NAME)
public class LocationV12 extends AbstractTableGenerated<LocationV12> implements Table {
    public static final String TABLE_NAME = "location_table";

    /**** Column Definitions *********************************************************************/

    private static final String TYPE_NAME = "type";
    /**
     * Each descriptor's generic parameters fix the entity and value type of its column. The
     * boolean flag is false for type, the only object column here declared canBeNull = false, and
     * true for every boxed, nullable column.
     */
    public static final Column.ObjectColumn<LocationV12, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<LocationV12> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<LocationV12, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<LocationV12, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<LocationV12, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<LocationV12> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<LocationV12> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<LocationV12, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<LocationV12, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<LocationV12, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**** Column Annotated Fields ****************************************************************/

    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    /**
     * Primitive long and double fields cannot hold null, so timestamp, latitude and longitude
     * always read as numbers (0 in an object built without them). The LONG_OBJ, DOUBLE_OBJ and
     * FLOAT_OBJ fields map to columns that may hold null.
     */
    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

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

    /**** Columns Specific to LocationV12 ***************************************************************/

    public enum Type implements IComparable<Type> {
        /**
         * type is stored with DataType.ENUM_NAME, so rows keep the constant's name rather than its
         * ordinal. Reordering or appending constants leaves stored rows valid, but renaming one
         * stops existing rows from matching it.
         */
        SEND, SHARE, SHARE_FINISHED;
    }

    /**** Constructors ***************************************************************************/

    public LocationV12() {
        // ORMLite needs a no-argument constructor to create an instance before it sets the
        // annotated fields from a row.
        super();
    }

    /**
     * Only the id is set; every column keeps its Java default, including a null type, which the
     * not-null type column will not accept on write.
     */
    public LocationV12(long genId) {
        super(genId);
    }

    public LocationV12(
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
        // No validation happens here: nulls are stored as given and are rejected only when written
        // to a column declared not null.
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

    /**** Getters And Setters ********************************************************************/

    public Type getType() {
        return this.type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Boxed columns are wrapped with Optional.ofNullable, so a row whose count is NULL yields
     * Optional.empty() rather than null.
     */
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
        return Optional.ofNullable(this.altitude);
    }

    public Optional<Float> getPrecision() {
        return Optional.ofNullable(this.precision);
    }

    public Optional<String> getAddress() {
        return Optional.ofNullable(this.address);
    }

    /**** Specific Methods ***********************************************************************/
    @Override
    public String toString() {
        // Only the item id is printed; coordinates and address never appear in logs built from
        // toString.
        return String.format("Location[%s]", getItemId());
    }

    /***** Generated Part ************************************************************************/

    /*** Repository implementation methods ***/

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals runs first and decides whether obj is even comparable; only then
        // are the column values checked.
        if (!this.equals(obj))
            return false;

        // The cast relies on equals having already accepted obj.
        LocationV12 that = getClazz().cast(obj);

        // Enum and primitives are compared with ==, while boxed values use Objects.equals, so two
        // nulls match but null and 0L do not.
        return (this.type == that.type
                && this.timestamp == that.timestamp
                && Objects.equals(this.count, that.count)
                && Objects.equals(this.sharingInterval, that.sharingInterval)
                && Objects.equals(this.sharingExpiration, that.sharingExpiration)
                && this.latitude == that.latitude
                && this.longitude == that.longitude
                && Objects.equals(this.altitude, that.altitude)
                && Objects.equals(this.precision, that.precision)
                && Objects.equals(this.address, that.address));
    }

    /*** Abstract class implementation methods ***/

    @Override
    protected Class<LocationV12> getClazz() {
        // Supplies the class token that areContentTheSame uses for its cast.
        return LocationV12.class;
    }
}
