/*
 * Concrete ORMLite mapping of the inbound ephemeral-info table, adding no columns to those
 * inherited from AbstractMessageEphemeralInfoV11. It binds T to itself and returns its own class
 * from getClazz, so the base comparison casts to this type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV11.TABLE_NAME)
public class InboundMessageEphemeralInfoV11 extends AbstractMessageEphemeralInfoV11<InboundMessageEphemeralInfoV11> implements Table {

    // BEGIN -- Table definition (reuse)
    public final static String TABLE_NAME = "inbound_message_ephemeral_info_table";
    // END -- Table definition (reuse)


    // BEGIN -- Constructors (reuse)

    public InboundMessageEphemeralInfoV11() {
        // Mandatory default constructor for ORMLite
    }

    /**
     * The base areContentTheSame casts the compared object with this class, so it must name this
     * exact type.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV11> getClazz() {
        return InboundMessageEphemeralInfoV11.class;
    }


    /**
     * Leaves every ephemerality field at its default: readOnce false and all timestamps and
     * durations null.
     */
    public InboundMessageEphemeralInfoV11(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoV11(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    // END -- Constructors (reuse)

    // BEGIN -- Methods (reuse)

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // With no fields of its own, the result is just the base comparison, which repeats this
        // identity check.
        if (!this.equals(obj))
            return false;
        InboundMessageEphemeralInfoV11 t = getClazz().cast(obj);
        return super.areContentTheSame(obj)
                ;
    }
    // END -- Methods (reuse)
}
