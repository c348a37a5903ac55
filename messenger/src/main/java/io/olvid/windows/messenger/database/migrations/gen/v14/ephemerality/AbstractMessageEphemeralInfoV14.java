/*
 * Holds the ephemeral settings shared by every message-ephemerality table: a read-once flag, two
 * durations and two timestamps. The durations and timestamps are nullable Long fields stored as
 * LONG_OBJ, so a missing value stays SQL NULL and is never turned into 0. Getters wrap them in
 * Optional and the setters unwrap with orElse(null), so callers see Optional while the fields and
 * columns hold null. Among these fields, only the two timestamps have setters; the flag and the
 * durations are set by the constructor or filled in by ORMLite. Concrete subclasses supply the
 * table name and getClazz, which areContentTheSame uses to cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;

import java.util.Objects;
import java.util.Optional;

public abstract class AbstractMessageEphemeralInfoV14<T extends AbstractMessageEphemeralInfoV14<T>> extends AbstractTableGenerated<T> implements Table {
  // region column names and columns
  private static final String                            READ_ONCE_NAME            = "read_once";
  /**
   * Each *_NAME constant is used both by the annotation and by its Column object, so a renamed
   * column must be changed in one place only.
   */
  public static final  Column.booleanColumn<AbstractMessageEphemeralInfoV14<?>> READ_ONCE            = new Column.booleanColumn<>(READ_ONCE_NAME);
  private static final String                            VISIBILITY_DURATION_NAME  = "visibility_duration";
  public static final  Column.ObjectColumn<AbstractMessageEphemeralInfoV14<?>, Long> VISIBILITY_DURATION = new Column.ObjectColumn<>(VISIBILITY_DURATION_NAME, true);
  private static final String                            EXISTENCE_DURATION_NAME   = "existence_duration";
  public static final  Column.ObjectColumn<AbstractMessageEphemeralInfoV14<?>, Long> EXISTENCE_DURATION  = new Column.ObjectColumn<>(EXISTENCE_DURATION_NAME, true);
  private static final String                            VISIBILITY_TIMESTAMP_NAME = "visibility_timestamp";
  public static final  Column.ObjectColumn<AbstractMessageEphemeralInfoV14<?>, Long> VISIBILITY_TIMESTAMP = new Column.ObjectColumn<>(VISIBILITY_TIMESTAMP_NAME, true);
  private static final String                            EXISTENCE_TIMESTAMP_NAME  = "existence_timestamp";
  public static final  Column.ObjectColumn<AbstractMessageEphemeralInfoV14<?>, Long> EXISTENCE_TIMESTAMP  = new Column.ObjectColumn<>(EXISTENCE_TIMESTAMP_NAME, true);
  // endregion

  @DatabaseField(columnName = READ_ONCE_NAME, dataType = DataType.BOOLEAN)
  protected boolean readOnce;

  /**
   * LONG_OBJ keeps null apart from zero, so a duration of 0 and a missing duration are stored
   * differently.
   */
  @DatabaseField(columnName = VISIBILITY_DURATION_NAME, dataType = DataType.LONG_OBJ)
  protected Long visibilityDuration;

  @DatabaseField(columnName = EXISTENCE_DURATION_NAME, dataType = DataType.LONG_OBJ)
  protected Long existenceDuration;

  @DatabaseField(columnName = VISIBILITY_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
  protected Long visibilityTimestamp;

  @DatabaseField(columnName = EXISTENCE_TIMESTAMP_NAME, dataType = DataType.LONG_OBJ)
  protected Long existenceTimestamp;

  /**
   * ORMLite creates instances through this no-argument constructor before it sets the fields from
   * a row.
   */
  public AbstractMessageEphemeralInfoV14() {
  }

  protected AbstractMessageEphemeralInfoV14(long genId) {
    super(genId);
  }

  protected AbstractMessageEphemeralInfoV14(long genId,
                                            boolean readOnce,
                                            Long visibilityDuration,
                                            Long existenceDuration,
                                            Long visibilityTimestamp,
                                            Long existenceTimestamp
  ) {
    super(genId);
    this.readOnce = readOnce;
    this.visibilityDuration = visibilityDuration;
    this.existenceDuration = existenceDuration;
    this.visibilityTimestamp = visibilityTimestamp;
    this.existenceTimestamp = existenceTimestamp;
  }

  /* region getters and setters */
  public boolean isReadOnce() {
    return readOnce;
  }

  public Optional<Long> getVisibilityDuration() {
    return Optional.ofNullable(visibilityDuration);
  }

  public Optional<Long> getExistenceDuration() {
    return Optional.ofNullable(existenceDuration);
  }

  public Optional<Long> getVisibilityTimestamp() {
    return Optional.ofNullable(visibilityTimestamp);
  }

  /**
   * Optional.empty() clears the timestamp to NULL; passing a null Optional throws
   * NullPointerException when orElse is called.
   */
  public void setVisibilityTimestamp(Optional<Long> visibilityTimestamp) {
    this.visibilityTimestamp = visibilityTimestamp.orElse(null);
  }

  public Optional<Long> getExistenceTimestamp() {
    return Optional.ofNullable(existenceTimestamp);
  }

  public void setExistenceTimestamp(Optional<Long> existenceTimestamp) {
    this.existenceTimestamp = existenceTimestamp.orElse(null);
  }
  /* endregion */

  @Override
  public String toString() {
    return String.format("AbstractMessageEphemeralInfo[%s]", getItemId());
  }

  /**
   * Objects.equals treats two nulls as equal but null and 0L as different, so an unset timestamp
   * never matches one set to 0.
   */
  @Override
  public boolean areContentTheSame(Object obj) {
    if (!this.equals(obj)) {
      return false;
    }
    T casted = getClazz().cast(obj);
    // Compares only the ephemeral fields declared here, after equals has already accepted the
    // object.
    return readOnce == casted.readOnce
            && Objects.equals(visibilityDuration, casted.visibilityDuration)
            && Objects.equals(existenceDuration, casted.existenceDuration)
            && Objects.equals(visibilityTimestamp, casted.visibilityTimestamp)
            && Objects.equals(existenceTimestamp, casted.existenceTimestamp);
  }
}
