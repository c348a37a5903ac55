/*
 * Maps ephemerality settings for outbound messages: the shared base columns plus a
 * `retain_wiped_message` boolean. The constructors pass the shared values to the base class and
 * then set the extra flag. `areContentTheSame` accepts another object only when the base
 * comparison holds and the flag matches, and `getClazz()` gives the base class the type for its
 * cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV2.TABLE_NAME)
public class OutboundMessageEphemeralInfoV2 extends AbstractMessageEphemeralInfoV2<OutboundMessageEphemeralInfoV2> implements Table {

    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    // region String constants

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed to this class alone, since only this table and the owned table declare the column.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV2> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // endregion

    // region fields

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    // endregion

    @SuppressWarnings("unused")
    public OutboundMessageEphemeralInfoV2() {
        super();
    }

    /**
     * Leaves `retainWipedMessage` false along with the base defaults.
     */
    public OutboundMessageEphemeralInfoV2(long id) {
        super(id);
    }

    /**
     * The shared values go to the base constructor first; the extra flag is assigned afterwards.
     */
    public OutboundMessageEphemeralInfoV2(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    // region Getters and Setters

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    // endregion

    // region Override

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        OutboundMessageEphemeralInfoV2 otherOutboundMessageEphemeralInfo = getClazz().cast(other);
        // `&&` short-circuits, so the flag is read only when the shared fields match; e.g. same id
        // and shared values but flags true and false give false.
        return super.areContentTheSame(other) && this.retainWipedMessage == otherOutboundMessageEphemeralInfo.retainWipedMessage;
    }

    /**
     * Supplies the class that the base `areContentTheSame` uses for its cast.
     */
    @Override
    protected Class<OutboundMessageEphemeralInfoV2> getClazz() {
        return OutboundMessageEphemeralInfoV2.class;
    }

    // endregion
}
