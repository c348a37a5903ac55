/*
 * Maps inbound message ephemeral settings to inbound_message_ephemeral_info_table, using only the
 * read-once flag, durations and timestamps from AbstractMessageEphemeralInfoV14. Its constructors
 * pass every value straight to the base class, and getClazz supplies the concrete type that the
 * base class uses to cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV14.TABLE_NAME)
public class InboundMessageEphemeralInfoV14 extends AbstractMessageEphemeralInfoV14<InboundMessageEphemeralInfoV14> implements Table {
  public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

  /**
   * ORMLite needs this no-argument constructor to create an instance when it reads a row.
   */
  public InboundMessageEphemeralInfoV14() {
    super();
  }

  public InboundMessageEphemeralInfoV14(long genId) {
    super(genId);
  }

  public InboundMessageEphemeralInfoV14(long genId,
                                        boolean readOnce,
                                        Long visibilityDuration,
                                        Long existenceDuration,
                                        Long visibilityTimestamp,
                                        Long existenceTimestamp
  ) {
    super(genId,
            readOnce,
            visibilityDuration,
            existenceDuration,
            visibilityTimestamp,
            existenceTimestamp
    );
  }

  @Override
  public String toString() {
    return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
  }

  /**
   * This type adds no fields, so content equality comes down to the equals check followed by the
   * base class comparison.
   */
  @Override
  public boolean areContentTheSame(Object obj) {
    if (!this.equals(obj)) {
      return false;
    }
    io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.InboundMessageEphemeralInfoV14 casted = getClazz().cast(obj);
    return super.areContentTheSame(obj);
  }

  /**
   * The base areContentTheSame casts through this class, so it must name this exact type to
   * compare inbound rows.
   */
  @Override
  protected Class<io.olvid.windows.messenger.database.migrations.gen.v14.ephemerality.InboundMessageEphemeralInfoV14> getClazz() {
    return InboundMessageEphemeralInfoV14.class;
  }
}
