/*
 * Maps one row of location_table onto Java fields through ORMLite annotations and gives each
 * column a typed Column constant, so queries can name columns without raw strings. The class takes
 * its own subclass as a type parameter, which lets areContentTheSame cast the compared object back
 * to that type through getClazz. Nullable columns are held as boxed fields and returned as
 * Optional, while type must be non-null and timestamp, latitude and longitude are primitives that
 * always hold a number. Two static blocks build fixed lists once: ALL_FIELDS with every column
 * name, and references with the message tables that point at a location.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class LocationGenerated<T extends LocationGenerated<T>> extends AbstractTableGenerated<T> implements Table {
    public static final String TABLE_NAME = "location_table";

    private static final String TYPE_NAME = "type";
    /**
     * The second argument matches the field's nullability: false here agrees with canBeNull =
     * false on type, and true marks the boxed columns below that may store null.
     */
    public static final Column.ObjectColumn<Location, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);
    private static final String TIMESTAMP_NAME = "timestamp";
    public static final Column.longColumn<Location> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);
    private static final String COUNT_NAME = "count";
    public static final Column.ObjectColumn<Location, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);
    private static final String SHARING_INTERVAL_NAME = "sharing_interval";
    public static final Column.ObjectColumn<Location, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);
    private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";
    public static final Column.ObjectColumn<Location, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);
    private static final String LATITUDE_NAME = "latitude";
    public static final Column.doubleColumn<Location> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);
    private static final String LONGITUDE_NAME = "longitude";
    public static final Column.doubleColumn<Location> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);
    private static final String ALTITUDE_NAME = "altitude";
    public static final Column.ObjectColumn<Location, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);
    private static final String PRECISION_NAME = "precision";
    public static final Column.ObjectColumn<Location, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);
    private static final String ADDRESS_NAME = "address";
    public static final Column.ObjectColumn<Location, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

    /**
     * Base-table column names come first, then this table's ten in declaration order; List.copyOf
     * makes the result unmodifiable, so callers cannot append to it.
     */
    public static final List<String> ALL_FIELDS;
    static {
        List<String> fields = new ArrayList<>(AbstractTableGenerated.ALL_FIELDS);
        fields.add(TYPE_NAME);
        fields.add(TIMESTAMP_NAME);
        fields.add(COUNT_NAME);
        fields.add(SHARING_INTERVAL_NAME);
        fields.add(SHARING_EXPIRATION_NAME);
        fields.add(LATITUDE_NAME);
        fields.add(LONGITUDE_NAME);
        fields.add(ALTITUDE_NAME);
        fields.add(PRECISION_NAME);
        fields.add(ADDRESS_NAME);
        ALL_FIELDS = List.copyOf(fields);
    }

    /**
     * Stored by constant name because of DataType.ENUM_NAME, so renaming or removing a constant
     * leaves existing rows holding a name that no longer matches any constant.
     */
    public enum Type implements IComparable<Type> {
        SEND,
        SHARE,
        SHARE_FINISHED
    }

    @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
    protected Type type;

    /**
     * Primitive columns such as timestamp, latitude and longitude read as zero rather than null
     * when never set, for example after the id-only constructor.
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

    /**
     * ORMLite builds rows through a no-argument constructor and then fills the annotated fields by
     * reflection.
     */
    public LocationGenerated() {
        super();
    }

    /**
     * Leaves every column at its default: type and the boxed fields stay null and the primitives
     * stay zero.
     */
    public LocationGenerated(long genId) {
        super(genId);
    }


    /**
     * With no setters in this class, this constructor and ORMLite loading are the only shown ways
     * to give the fields values outside subclasses.
     */
    public LocationGenerated(long genId,
                                Type type,
                                long timestamp,
                                Long count,
                                Long sharingInterval,
                                Long sharingExpiration,
                                double latitude,
                                double longitude,
                                Double altitude,
                                Float precision,
                                String address) {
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
     * Optional.ofNullable turns a null column into Optional.empty() instead of returning null; the
     * other Optional getters follow the same rule.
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


    // References
    public static final List<TableReference<?, Location>> references;
    static {
        List<TableReference<?, Location>> refs = new ArrayList<>();

        // Each entry pairs a message table, its FK_LOCATION column and a function reading the
        // location id from one of its rows, so code can find every row that points at a given
        // location.
        refs.add(new TableReference<>(InboundMessage.class, InboundMessage.FK_LOCATION, x -> x.getLocationId()));
        refs.add(new TableReference<>(OwnedMessage.class, OwnedMessage.FK_LOCATION, x -> x.getLocationId()));
        refs.add(new TableReference<>(OutboundMessage.class, OutboundMessage.FK_LOCATION, x -> x.getLocationId()));

        references = List.copyOf(refs);
    }

    @Override
    public String toString() {
        // Prints only the item id, not the coordinates or address.
        return String.format("Location[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // Objects that fail the inherited equals are never compared field by field, and only after
        // that check is the cast through getClazz expected to succeed.
        if (!this.equals(obj)) {
            return false;
        }
        T casted = getClazz().cast(obj);
        // Boxed fields use Objects.equals so two nulls match, while primitives use ==, so
        // coordinates must be exactly equal: 48.85 and 48.850000001 count as different content.
        return type == casted.type
                && timestamp == casted.timestamp
                && Objects.equals(count, casted.count)
                && Objects.equals(sharingInterval, casted.sharingInterval)
                && Objects.equals(sharingExpiration, casted.sharingExpiration)
                && latitude == casted.latitude
                && longitude == casted.longitude
                && Objects.equals(altitude, casted.altitude)
                && Objects.equals(precision, casted.precision)
                && Objects.equals(address, casted.address);
    }
}
