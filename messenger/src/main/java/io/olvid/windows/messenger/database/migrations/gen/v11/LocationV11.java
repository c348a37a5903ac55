/*
 * Maps one row of location_table in the v11 schema to a Java object for ORMLite. Each column name
 * is held once in a private constant, and both the field annotations and the public Column
 * descriptors used in queries reuse it. A row is built either by ORMLite through the no-argument
 * constructor or in full through the all-fields constructor, and no setters exist, so its values
 * are fixed afterwards. Nullable columns are handed out as Optional. areContentTheSame narrows the
 * inherited equals to a comparison of every stored field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

/**
 * The annotation reads TABLE_NAME, so the table ORMLite maps and the name other code refers to
 * stay the same string.
 */
@DatabaseTable(tableName = LocationV11.TABLE_NAME)
public class LocationV11 extends AbstractTableGenerated<LocationV11> implements Table {

    public static final String TABLE_NAME = "location_table";

    private static final String TYPE_NAME = "type";
    private static final String TIMESTAMP_NAME = "timestamp";
    private static final String COUNT_NAME = "count";
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    private static final String LATITUDE_NAME = "latitude";
    private static final String LONGITUDE_NAME = "longitude";
    private static final String ALTITUDE_NAME = "altitude";
    private static final String PRECISION_NAME = "precision";
    private static final String ADDRESS_NAME = "address";

    /**
     * The boolean given to each ObjectColumn is false for TYPE, whose field is declared non-null,
     * and true for every column whose field may hold null; the primitive-typed columns take no
     * such flag.
     */
    public static final Column.ObjectColumn<LocationV11, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    public static final Column.longColumn<LocationV11> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    public static final Column.ObjectColumn<LocationV11, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    public static final Column.ObjectColumn<LocationV11, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    public static final Column.ObjectColumn<LocationV11, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    public static final Column.doubleColumn<LocationV11> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    public static final Column.doubleColumn<LocationV11> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    public static final Column.ObjectColumn<LocationV11, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    public static final Column.ObjectColumn<LocationV11, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    public static final Column.ObjectColumn<LocationV11, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**
     * Stored by constant name (ENUM_NAME), so reordering these constants keeps existing rows
     * readable, but renaming or removing one leaves rows whose text matches no constant.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED,
    }

    /**
     * canBeNull=false makes the column NOT NULL, so every stored row has a type even though the
     * Java field is null until assigned.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * Count, sharing interval and sharing expiration use wrapper types so they can be SQL NULL;
     * their getters return Optional.empty() in that case.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected Long sharingExpiration;

    /**
     * Latitude and longitude are primitives, so they are never null and read 0.0 on an object made
     * by the no-argument or id-only constructor.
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

    /**
     * ORMLite builds instances through this constructor before filling the fields from a result
     * row; until then every field keeps its Java default.
     */
    public LocationV11() {
        super();
    }

    /**
     * Sets only the generated id held by the superclass and leaves every column field at its
     * default.
     */
    public LocationV11(long genId) {
        super(genId);
    }

    /**
     * Stores each argument as given without checks; a null type is not rejected here, and only the
     * NOT NULL column stands against writing it.
     */
    public LocationV11(long genId, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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
     * Wraps the nullable column so that callers get Optional.empty() for NULL instead of a null
     * Long.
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
        // Shows only the item id, for example Location[42] when the id prints as 42, so no
        // coordinates or address appear in this text.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object o) {
        // The inherited equals decides first, and only objects it accepts reach the cast and the
        // field-by-field comparison.
        if (!equals(o)) {
            return false;
        }
        LocationV11 locationV11 = getClazz().cast(o);
        // Primitive and enum fields compare with ==, while the nullable wrappers and the address
        // go through Objects.equals: two nulls count as equal, and a null against a value does
        // not.
        return this.type == locationV11.type &&
                this.timestamp == locationV11.timestamp &&
                Objects.equals(this.count, locationV11.count) &&
                Objects.equals(this.sharingInterval, locationV11.sharingInterval) &&
                Objects.equals(this.sharingExpiration, locationV11.sharingExpiration) &&
                this.latitude == locationV11.latitude &&
                this.longitude == locationV11.longitude &&
                Objects.equals(this.altitude, locationV11.altitude) &&
                Objects.equals(this.precision, locationV11.precision) &&
                Objects.equals(this.address, locationV11.address);
    }

    /**
     * Gives areContentTheSame the concrete class it casts to.
     */
    @Override
    protected Class<LocationV11> getClazz() {
        return LocationV11.class;
    }

}
