/*
 * Binds the common ephemerality mapping to inbound_message_ephemeral_info_table without adding
 * columns, so all persisted state and the content comparison come from
 * AbstractMessageEphemeralInfoV12.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV12.TABLE_NAME)
public class InboundMessageEphemeralInfoV12
    extends AbstractMessageEphemeralInfoV12<InboundMessageEphemeralInfoV12>
    implements Table
{
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    @SuppressWarnings("unused")
    public InboundMessageEphemeralInfoV12()
    {}

    public InboundMessageEphemeralInfoV12(long genId)
    {
        super(genId);
    }

    public InboundMessageEphemeralInfoV12(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp
    ) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // toString
    @Override
    public String toString()
    {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // areContentTheSame
    @Override
    public boolean areContentTheSame(Object obj)
    {
        // Adds no fields, so after the equals check it relies entirely on the base comparison.
        if (!equals(obj))
            return false;
        InboundMessageEphemeralInfoV12 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj);
    }

    /**
     * Gives the base class the concrete type it casts to inside areContentTheSame.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV12> getClazz()
    {
        return InboundMessageEphemeralInfoV12.class;
    }
}
