/*
 * Maps the outbound ephemeral-info table: the shared ephemerality columns plus a
 * retain_wiped_message boolean that exists only on this subclass. The flag has a getter but no
 * setter, so it is fixed at construction or loaded by ORMLite. getClazz returns this class for the
 * base comparison's cast, and areContentTheSame adds the flag to the inherited field checks.
 */
package io.olvid.windows.messenger.database.migrations.gen.v11.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV11.TABLE_NAME)
public class OutboundMessageEphemeralInfoV11 extends AbstractMessageEphemeralInfoV11<OutboundMessageEphemeralInfoV11> implements Table {

    // BEGIN -- Table definition (reuse)
    public final static String TABLE_NAME = "outbound_message_ephemeral_info_table";
    // END -- Table definition (reuse)

    // BEGIN -- Column definitions (reuse)

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed on this class rather than the abstract base, because the column lives only in this
     * table.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV11> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // END -- Column definitions (reuse)

    // BEGIN -- Field definitions (reuse)
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    // END -- Field definitions (reuse)


    // BEGIN -- Constructors (reuse)

    public OutboundMessageEphemeralInfoV11() {
        // Mandatory default constructor for ORMLite
    }

    /**
     * Used by the base areContentTheSame to cast the other object before reading its protected
     * fields.
     */
    @Override
    protected Class<OutboundMessageEphemeralInfoV11> getClazz() {
        return OutboundMessageEphemeralInfoV11.class;
    }


    /**
     * retainWipedMessage keeps its Java default of false, alongside the base defaults.
     */
    public OutboundMessageEphemeralInfoV11(long genId) {
        super(genId);
    }

    /**
     * The shared settings go through the superclass constructor first; only the extra flag is
     * assigned here.
     */
    public OutboundMessageEphemeralInfoV11(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    // END -- Constructors (reuse)

    // BEGIN -- Getters/setters (reuse)
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }
    // END -- Getters/setters (reuse)

    // BEGIN -- Methods (reuse)

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        OutboundMessageEphemeralInfoV11 t = getClazz().cast(obj);
        // The base call checks equality and the shared columns; a mismatch on the flag alone, such
        // as true against false with identical durations, still makes the contents differ.
        return super.areContentTheSame(obj)
                && retainWipedMessage == t.retainWipedMessage;
    }
    // END -- Methods (reuse)

}
