/*
 * Maps outbound message ephemerality rows to outbound_message_ephemeral_info_table, adding a
 * retain-wiped-message flag to the base ephemerality columns. The full constructor passes the
 * shared values to AbstractMessageEphemeralInfoV12 before setting the flag. areContentTheSame
 * chains the base comparison with a check of that flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v12.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV12.TABLE_NAME)
public class OutboundMessageEphemeralInfoV12
    extends AbstractMessageEphemeralInfoV12<OutboundMessageEphemeralInfoV12>
    implements Table
{
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed on this class rather than on the base, because the column is declared here and not in
     * AbstractMessageEphemeralInfoV12.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV12> RETAIN_WIPED_MESSAGE =
        new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * No setter here: the value comes from the full constructor or from ORMLite when it loads a
     * row, and the shorter constructors leave it false.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    @SuppressWarnings("unused")
    public OutboundMessageEphemeralInfoV12()
    {}

    public OutboundMessageEphemeralInfoV12(long genId)
    {
        super(genId);
    }

    public OutboundMessageEphemeralInfoV12(
        long genId,
        boolean readOnce,
        Long visibilityDuration,
        Long existenceDuration,
        Long visibilityTimestamp,
        Long existenceTimestamp,
        boolean retainWipedMessage
    ) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage()
    {
        return retainWipedMessage;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // toString
    @Override
    public String toString()
    {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // areContentTheSame
    @Override
    public boolean areContentTheSame(Object obj)
    {
        // Returns false without comparing content when equals rejects obj; otherwise both the
        // inherited columns and the flag must match.
        if (!equals(obj))
            return false;
        OutboundMessageEphemeralInfoV12 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj)
            && this.retainWipedMessage == casted.retainWipedMessage;
    }

    /**
     * Supplies the class literal the base uses to cast the compared object.
     */
    @Override
    protected Class<OutboundMessageEphemeralInfoV12> getClazz()
    {
        return OutboundMessageEphemeralInfoV12.class;
    }
}
