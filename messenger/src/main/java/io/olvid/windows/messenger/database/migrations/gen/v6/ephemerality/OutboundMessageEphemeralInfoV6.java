/*
 * Concrete table binding for outbound-message ephemerality rows. It extends the abstract base with
 * one non-null boolean column, `retain_wiped_message`. Its constructors forward the shared fields
 * to the base and set that flag last. `areContentTheSame` combines the base comparison with a
 * check of the extra flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV6.TABLE_NAME)
public class OutboundMessageEphemeralInfoV6 extends AbstractMessageEphemeralInfoV6<OutboundMessageEphemeralInfoV6> implements Table {
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed handle bound to this class, not the base, because only this table and the owned table
     * declare the column.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV6> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * Primitive boolean, stored as `BOOLEAN` and false by default. It has a getter but no setter,
     * so it is set only through the full constructor or when ORMLite loads a row.
     */
    @DatabaseField(
            columnName = RETAIN_WIPED_MESSAGE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean retainWipedMessage;

    /**
     * No-argument constructor that ORMLite needs when reading rows. `retainWipedMessage` starts as
     * false.
     */
    public OutboundMessageEphemeralInfoV6() {
    }

    public OutboundMessageEphemeralInfoV6(long genId) {
        super(genId);
    }

    /**
     * The base sets the id and shared fields first; the outbound-only flag is assigned afterward.
     */
    public OutboundMessageEphemeralInfoV6(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    // region simple getters+setters
    public boolean isRetainWipedMessage() {
        return this.retainWipedMessage;
    }
    // endregion

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", this.getItemId());
    }

    // region content equality
    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            return false;
        }
        // The cast throws `ClassCastException` when `obj` is not an outbound row. The base
        // comparison covers the id check and shared fields, and `&&` short-circuits, so the flag
        // is compared only once those match.
        OutboundMessageEphemeralInfoV6 casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return super.areContentTheSame(obj)
                && this.retainWipedMessage == casted.retainWipedMessage
                ;

    }
    // endregion

    @Override
    protected Class<OutboundMessageEphemeralInfoV6> getClazz() {
        // Supplies the concrete class used for the casts in the base and here.
        return OutboundMessageEphemeralInfoV6.class;
    }
}
