/*
 * Maps owned message ephemeral settings to owned_message_ephemeral_info_table, with the same
 * columns as the outbound mapping: the shared read-once flag, durations and timestamps plus a
 * retainWipedMessage flag. The constructor passes the shared values to
 * AbstractMessageEphemeralInfoV14 and then sets the flag. Content comparison adds the flag to the
 * base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV14.TABLE_NAME)
public class OwnedMessageEphemeralInfoV14 extends AbstractMessageEphemeralInfoV14<OwnedMessageEphemeralInfoV14> implements Table {
  public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

  // region column names and columns
  private static final String               RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
  /**
   * Typed on this class rather than the base, because only this table and the outbound one declare
   * retain_wiped_message.
   */
  public static final  Column.booleanColumn<OwnedMessageEphemeralInfoV14> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);
  // endregion

  @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
  protected boolean retainWipedMessage;

  /**
   * The no-argument constructor lets ORMLite create an instance and then fill its fields from a
   * row.
   */
  public OwnedMessageEphemeralInfoV14() {
    super();
  }

  public OwnedMessageEphemeralInfoV14(long genId) {
    super(genId);
  }

  public OwnedMessageEphemeralInfoV14(long genId,
                                      boolean readOnce,
                                      Long visibilityDuration,
                                      Long existenceDuration,
                                      Long visibilityTimestamp,
                                      Long existenceTimestamp,
                                      boolean retainWipedMessage) {
    super(genId,
            readOnce,
            visibilityDuration,
            existenceDuration,
            visibilityTimestamp,
            existenceTimestamp
    );
    // Assigned after the super call, which must come first, and never changed afterwards by the
    // shown code, because there is no setter.
    this.retainWipedMessage = retainWipedMessage;
  }

  /* region getters and setters */
  public boolean isRetainWipedMessage() {
    return retainWipedMessage;
  }
  /* endregion */

  @Override
  public String toString() {
    return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
  }

  /**
   * Rows match only if equals accepts them, the base fields match and retainWipedMessage is the
   * same on both.
   */
  @Override
  public boolean areContentTheSame(Object obj) {
    if (!this.equals(obj)) {
      return false;
    }
    io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OwnedMessageEphemeralInfoV14 casted = getClazz().cast(obj);
    return super.areContentTheSame(obj)
            && retainWipedMessage == casted.retainWipedMessage;
  }

  /**
   * The base class casts through this type when it compares content, so it must return this exact
   * class.
   */
  @Override
  protected Class<io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OwnedMessageEphemeralInfoV14> getClazz() {
    return OwnedMessageEphemeralInfoV14.class;
  }
}
