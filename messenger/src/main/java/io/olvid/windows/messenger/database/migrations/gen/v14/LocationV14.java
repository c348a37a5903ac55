/*
 * Maps one row of location_table to a Java object through ORMLite field annotations, and keeps a
 * static Column descriptor for each column so that queries can use the same names. Primitive
 * columns (timestamp, latitude, longitude) always hold a value, while the getters return the
 * nullable object columns as Optional. This class has no setters: values come either from ORMLite
 * filling the fields on load or from the full constructor. areContentTheSame compares two rows
 * column by column.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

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
 * TABLE_NAME repeats this literal, so both must change together if the table is renamed.
 */
@DatabaseTable(tableName = "location_table")
public class LocationV14 extends AbstractTableGenerated<LocationV14> implements Table {
    public static final String TABLE_NAME = "location_table";

    private static final String TYPE_NAME = "type";
    /**
     * The boolean passed to each ObjectColumn matches the field's nullability below: false for
     * type, which is declared canBeNull = false, and true for the Long, Double, Float and String
     * columns that may be NULL.
     */
    static public final Column.ObjectColumn<LocationV14, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

    private static final String TIMESTAMP_NAME = "timestamp";
    /**
     * Primitive columns use the typed longColumn and doubleColumn descriptors, which take no
     * nullability flag, since a long or double field cannot be null.
     */
    static public final Column.longColumn<LocationV14> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

    private static final String COUNT_NAME = "count";
    static public final Column.ObjectColumn<LocationV14, java.lang.Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    static public final Column.ObjectColumn<LocationV14, java.lang.Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    static public final Column.ObjectColumn<LocationV14, java.lang.Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

    private static final String LATITUDE_NAME = "latitude";
    static public final Column.doubleColumn<LocationV14> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

    private static final String LONGITUDE_NAME = "longitude";
    static public final Column.doubleColumn<LocationV14> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

    private static final String ALTITUDE_NAME = "altitude";
    static public final Column.ObjectColumn<LocationV14, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

    private static final String PRECISION_NAME = "precision";
    static public final Column.ObjectColumn<LocationV14, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

    private static final String ADDRESS_NAME = "address";
    static public final Column.ObjectColumn<LocationV14, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    public enum Type implements IComparable<Type> {
        SEND, SHARE, SHARE_FINISHED
    }

    /**
     * ENUM_NAME stores the constant's name rather than its ordinal, so reordering Type changes
     * nothing stored, but renaming a constant leaves existing rows holding a name that matches no
     * constant.
     */
    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
    protected long timestamp;

    /**
     * LONG_OBJ maps SQL NULL to a null Long, which getCount turns into an empty Optional; the
     * other boxed fields behave the same way.
     */
    @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
    protected java.lang.Long count;

    @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
    protected java.lang.Long sharingInterval;

    @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
    protected java.lang.Long sharingExpiration;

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
     * ORMLite builds instances through this no-argument constructor and then sets the annotated
     * fields, so it must stay.
     */
    public LocationV14() { }

    /**
     * Only the id is set; every column field keeps its Java default of null, 0 or 0.0.
     */
    public LocationV14(long genId) {
        super(genId);
    }

    /**
     * Arguments are stored as given with no checks, so a null type is not rejected here; only the
     * canBeNull = false column refuses it when the row is written.
     */
    public LocationV14(long genId, Type type, long timestamp, java.lang.Long count, java.lang.Long sharingInterval, java.lang.Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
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
        return this.type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Optional<java.lang.Long> getCount() {
        return Optional.ofNullable(this.count);
    }

    public Optional<java.lang.Long> getSharingInterval() {
        return Optional.ofNullable(this.sharingInterval);
    }

    public Optional<java.lang.Long> getSharingExpiration() {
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


    @Override
    public String toString() {
        // Only the row id is printed, so coordinates and addresses stay out of any text built from
        // toString.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // The inherited equals check runs first, and the column values are compared only when it
        // holds.
        if (!this.equals(obj)) {
            return false;
        }
        LocationV14 casted = getClazz().cast(obj);
        // Enums and primitives use ==, while boxed and String fields use Objects.equals so that
        // two nulls match. A NaN in the primitive latitude or longitude therefore never equals
        // itself, whereas a NaN in the boxed altitude does, because Double.equals treats NaN as
        // equal.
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
    protected Class<LocationV14> getClazz() {
        return LocationV14.class;
    }
}
