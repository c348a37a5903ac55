/*
 * Maps outbound message ephemeral settings to outbound_message_ephemeral_info_table, adding a
 * retainWipedMessage flag to the read-once flag, durations and timestamps mapped by
 * AbstractMessageEphemeralInfoV14. The full constructor passes the shared values to the base
 * class, then sets the flag, which has no setter and is otherwise filled in by ORMLite.
 * areContentTheSame runs the base comparison and then also compares the flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV14.TABLE_NAME)
public class OutboundMessageEphemeralInfoV14 extends AbstractMessageEphemeralInfoV14<OutboundMessageEphemeralInfoV14> implements Table {
  public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

  // region column names and columns
  private static final String               RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
  /**
   * The column object is typed on this concrete class, since only this table has the
   * retain_wiped_message column.
   */
  public static final  Column.booleanColumn<OutboundMessageEphemeralInfoV14> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);
  // endregion

  @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
  protected boolean retainWipedMessage;

  /**
   * ORMLite builds instances through this no-argument constructor before it fills the annotated
   * fields.
   */
  public OutboundMessageEphemeralInfoV14() {
    super();
  }

  public OutboundMessageEphemeralInfoV14(long genId) {
    super(genId);
  }

  public OutboundMessageEphemeralInfoV14(long genId,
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
    // Set after the super call, which has to come first, so all base fields are ready before the
    // flag.
    this.retainWipedMessage = retainWipedMessage;
  }

  /* region getters and setters */
  public boolean isRetainWipedMessage() {
    return retainWipedMessage;
  }
  /* endregion */

  @Override
  public String toString() {
    return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
  }

  /**
   * Two outbound rows match only when equals accepts them, all base ephemeral fields match and
   * both have the same retainWipedMessage value; for example, two rows that differ only in this
   * flag do not match.
   */
  @Override
  public boolean areContentTheSame(Object obj) {
    if (!this.equals(obj)) {
      return false;
    }
    io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OutboundMessageEphemeralInfoV14 casted = getClazz().cast(obj);
    return super.areContentTheSame(obj)
            && retainWipedMessage == casted.retainWipedMessage;
  }

  /**
   * Gives the base class the type it needs to cast in its own areContentTheSame.
   */
  @Override
  protected Class<io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.OutboundMessageEphemeralInfoV14> getClazz() {
    return OutboundMessageEphemeralInfoV14.class;
  }
}
