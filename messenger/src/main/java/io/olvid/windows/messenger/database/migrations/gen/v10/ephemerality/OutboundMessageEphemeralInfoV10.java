/*
 * Maps outbound_message_ephemeral_info_table: the shared ephemeral fields from the base plus one
 * boolean retain_wiped_message column. Construction passes the shared values to the base
 * constructor and sets the flag here. Content comparison chains the base check with the flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OutboundMessageEphemeralInfoV10.TABLE_NAME)
public class OutboundMessageEphemeralInfoV10 extends AbstractMessageEphemeralInfoV10<OutboundMessageEphemeralInfoV10> implements Table {
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed to this class, not the wildcard base, because retain_wiped_message is declared here
     * rather than in the shared base.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV10> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


    public OutboundMessageEphemeralInfoV10() { }

    public OutboundMessageEphemeralInfoV10(long genId) {
        super(genId);
    }

    /**
     * The arguments follow the base constructor, with retainWipedMessage appended last. Both flags
     * are booleans, so swapping readOnce and retainWipedMessage still compiles; keep the order.
     */
    public OutboundMessageEphemeralInfoV10(long genId,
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

    /**
     * This class has no setter for the flag; the value comes from this constructor or from ORMLite
     * when a row is loaded.
     */
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * Short-circuits: if the base fields differ, the flag is never read. Two objects that match
     * except for retainWipedMessage (true vs false) fail at the second operand.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final OutboundMessageEphemeralInfoV10 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && this.retainWipedMessage == casted.retainWipedMessage;
    }

    @Override
    protected Class<OutboundMessageEphemeralInfoV10> getClazz() {
        return OutboundMessageEphemeralInfoV10.class;
    }

    /**
     * Primitive boolean, so an object from the no-arg or id-only constructor holds false.
     */
    @DatabaseField(
            columnName = RETAIN_WIPED_MESSAGE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean retainWipedMessage;
}
