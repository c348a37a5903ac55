/*
 * Maps one row of location_table for the v6 schema: a type, a timestamp, coordinates, and optional
 * sharing and precision details. Required values use primitives. Optional ones use boxed types
 * that ORMLite stores as nullable columns and that the getters wrap in Optional. areContentTheSame
 * runs equals first, then compares every persisted field.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Objects;
import java.util.Optional;

@DatabaseTable(tableName = LocationV6.TABLE_NAME)
public class LocationV6 extends AbstractTableGenerated<LocationV6> implements Table {

  public static final String TABLE_NAME = "location_table";

  private static final String TYPE_NAME = "type";

  public static final Column.ObjectColumn<LocationV6, Type> TYPE = new Column.ObjectColumn<>(TYPE_NAME, false);

  private static final String TIMESTAMP_NAME = "timestamp";

  public static final Column.longColumn<LocationV6> TIMESTAMP = new Column.longColumn<>(TIMESTAMP_NAME);

  private static final String COUNT_NAME = "count";

  /**
   * COUNT, SHARING_INTERVAL, SHARING_EXPIRATION, ALTITUDE, PRECISION and ADDRESS are flagged true
   * and backed by boxed or String fields. LATITUDE and LONGITUDE use the double column type to
   * match their primitive fields.
   */
  public static final Column.ObjectColumn<LocationV6, Long> COUNT = new Column.ObjectColumn<>(COUNT_NAME, true);

  private static final String SHARING_INTERVAL_NAME = "sharing_interval";

  public static final Column.ObjectColumn<LocationV6, Long> SHARING_INTERVAL = new Column.ObjectColumn<>(SHARING_INTERVAL_NAME, true);

  private static final String SHARING_EXPIRATION_NAME = "sharing_expiration";

  public static final Column.ObjectColumn<LocationV6, Long> SHARING_EXPIRATION = new Column.ObjectColumn<>(SHARING_EXPIRATION_NAME, true);

  private static final String LATITUDE_NAME = "latitude";

  public static final Column.doubleColumn<LocationV6> LATITUDE = new Column.doubleColumn<>(LATITUDE_NAME);

  private static final String LONGITUDE_NAME = "longitude";

  public static final Column.doubleColumn<LocationV6> LONGITUDE = new Column.doubleColumn<>(LONGITUDE_NAME);

  private static final String ALTITUDE_NAME = "altitude";

  public static final Column.ObjectColumn<LocationV6, Double> ALTITUDE = new Column.ObjectColumn<>(ALTITUDE_NAME, true);

  private static final String PRECISION_NAME = "precision";

  public static final Column.ObjectColumn<LocationV6, Float> PRECISION = new Column.ObjectColumn<>(PRECISION_NAME, true);

  private static final String ADDRESS_NAME = "address";

  public static final Column.ObjectColumn<LocationV6, String> ADDRESS = new Column.ObjectColumn<>(ADDRESS_NAME, true);

  /**
   * Stored by constant name, so adding a new constant is harmless. Renaming SEND, SHARE or
   * SHARE_FINISHED stops old rows holding that name from mapping back.
   */
  @DatabaseField(columnName = TYPE_NAME, canBeNull = false, dataType = DataType.ENUM_NAME)
  protected Type type;

  /**
   * A primitive long cannot hold null, so an instance built with the no-argument or id-only
   * constructor carries 0 here.
   */
  @DatabaseField(columnName = TIMESTAMP_NAME, dataType = DataType.LONG)
  protected long timestamp;

  /**
   * LONG_OBJ keeps null distinct from 0, so an absent count reads back as an empty Optional rather
   * than as zero.
   */
  @DatabaseField(columnName = COUNT_NAME, dataType = DataType.LONG_OBJ)
  protected Long count;

  @DatabaseField(columnName = SHARING_INTERVAL_NAME, dataType = DataType.LONG_OBJ)
  protected Long sharingInterval;

  @DatabaseField(columnName = SHARING_EXPIRATION_NAME, dataType = DataType.LONG_OBJ)
  protected Long sharingExpiration;

  /**
   * Latitude and longitude always hold a value, defaulting to 0.0 when unset, unlike the optional
   * altitude below.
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

  public enum Type implements IComparable<Type> {
    SEND,
    SHARE,
    SHARE_FINISHED,
  }

  public LocationV6() {}

  public LocationV6(long id) {
    super(id);
  }

  /**
   * Boxed arguments and address may be null to mean absent; the primitive type, timestamp and
   * coordinates must always be supplied.
   */
  public LocationV6(long id, Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
    super(id);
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
    return String.format("Location[%s]", super.getItemId());
  }

  @Override
  public boolean areContentTheSame(Object o) {
    if(!this.equals(o)) return false;

    LocationV6 casted = getClazz().cast(o);
    // Primitive coordinates are compared with ==, whereas the boxed altitude goes through
    // Double.equals. So NaN on both sides makes latitude differ but altitude match, and 0.0
    // against -0.0 matches for latitude but differs for altitude.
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
  protected Class<LocationV6> getClazz() {
    return LocationV6.class;
  }
}
