/*
 * Concrete table binding for inbound-message ephemerality rows. It adds no columns of its own;
 * every stored field and the content comparison come from the abstract base. Its constructors
 * forward to the base, and `getClazz` supplies the class the base casts to.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV6.TABLE_NAME)
public class InboundMessageEphemeralInfoV6 extends AbstractMessageEphemeralInfoV6<InboundMessageEphemeralInfoV6> implements Table {
    public final static String TABLE_NAME = "inbound_message_ephemeral_info_table";

    /**
     * No-argument constructor that ORMLite needs to instantiate rows it reads.
     */
    public InboundMessageEphemeralInfoV6() {
    }

    public InboundMessageEphemeralInfoV6(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoV6(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    /**
     * Returns the class the base uses to cast in `areContentTheSame`.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV6> getClazz() {
        return InboundMessageEphemeralInfoV6.class;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            return false;
        }
        // The cast throws `ClassCastException` for an object of another type. The result then
        // comes entirely from the base comparison, which runs the `equals` check again.
        InboundMessageEphemeralInfoV6 casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return super.areContentTheSame(obj)
            ;

    }
}
