/*
 * Binds the shared ephemeral fields to inbound_message_ephemeral_info_table and adds no columns,
 * so its constructors pass every value up and its content comparison is the base one.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings("unused")
@DatabaseTable(tableName = InboundMessageEphemeralInfoV10.TABLE_NAME)
public class InboundMessageEphemeralInfoV10 extends AbstractMessageEphemeralInfoV10<InboundMessageEphemeralInfoV10> implements Table {
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";


    /**
     * ORMLite needs this no-arg constructor to create instances when it reads rows from the table.
     */
    public InboundMessageEphemeralInfoV10() { }

    public InboundMessageEphemeralInfoV10(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoV10(long genId,
                                    boolean readOnce,
                                    Long visibilityDuration,
                                    Long existenceDuration,
                                    Long visibilityTimestamp,
                                    Long existenceTimestamp
    ) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * The equals check is repeated inside super.areContentTheSame, so the result is the base
     * comparison over the five shared fields.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final InboundMessageEphemeralInfoV10 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj);
    }

    /**
     * Supplies the concrete class that the base uses to cast the argument in areContentTheSame.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV10> getClazz() {
        return InboundMessageEphemeralInfoV10.class;
    }
}
