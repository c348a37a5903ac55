/*
 * Concrete version 3 table for the ephemerality info of inbound messages; it adds no column to the
 * inherited ones, so its overrides only close the generic base over this type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV3.TABLE_NAME)
public class InboundMessageEphemeralInfoV3 extends AbstractMessageEphemeralInfoV3<InboundMessageEphemeralInfoV3> implements Table {

    /**
     * Name of the table this class maps; the two sibling classes keep the same inherited columns
     * in tables of their own.
     */
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    public InboundMessageEphemeralInfoV3() { super(); }

    public InboundMessageEphemeralInfoV3(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoV3(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        InboundMessageEphemeralInfoV3 casted = getClazz().cast(obj);
        // With no fields of its own, content sameness reduces to the base check of identity plus
        // the five ephemerality fields.
        return super.areContentTheSame(obj);
    }

    /**
     * Supplies the class token that the base comparison uses to cast the other object to this
     * type.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV3> getClazz() {
        return InboundMessageEphemeralInfoV3.class;
    }
}
