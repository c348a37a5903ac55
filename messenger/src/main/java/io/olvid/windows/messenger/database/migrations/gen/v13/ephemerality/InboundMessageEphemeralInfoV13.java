/*
 * Concrete ORMLite table for ephemerality settings of inbound messages, stored in
 * inbound_message_ephemeral_info_table. It adds no columns of its own, so every stored value comes
 * from the base class. The constructors forward unchanged, and getClazz() binds the base class's
 * cast to this type.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV13.TABLE_NAME)
public class InboundMessageEphemeralInfoV13 extends AbstractMessageEphemeralInfoV13<InboundMessageEphemeralInfoV13> implements Table {

    // region column names

    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    // endregion column names

    public InboundMessageEphemeralInfoV13() {
        super();
    }

    public InboundMessageEphemeralInfoV13(long genId) {
        super(genId);
    }

    /**
     * Unlike the outbound and owned variants, this constructor takes no retain-wiped flag because
     * the inbound table has no such column.
     */
    public InboundMessageEphemeralInfoV13(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);

    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        InboundMessageEphemeralInfoV13 o = getClazz().cast(obj);
        // The comparison is fully delegated to the base class, which checks equals again and then
        // compares the five inherited columns.
        return super.areContentTheSame(obj);
    }

    @Override
    protected Class<InboundMessageEphemeralInfoV13> getClazz() {
        return InboundMessageEphemeralInfoV13.class;
    }
}
