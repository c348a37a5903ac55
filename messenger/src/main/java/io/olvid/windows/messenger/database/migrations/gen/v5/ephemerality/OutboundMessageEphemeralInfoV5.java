/*
 * Maps outbound_message_ephemeral_info_table rows: the shared ephemeral columns from the base
 * class plus a retain_wiped_message boolean. The extra column gets its own field, getter and
 * Column constant, and adds one step to the content comparison, which runs after the base
 * comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v5.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings({"unused", "RedundantSuppression"})
@DatabaseTable(tableName = OutboundMessageEphemeralInfoV5.TABLE_NAME)
public class OutboundMessageEphemeralInfoV5 extends AbstractMessageEphemeralInfoV5<OutboundMessageEphemeralInfoV5> implements Table {
    // region GeneratedTableName
    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
    // endregion

    // region GeneratedColumnNames
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    // Typed on this class rather than on the base, because the inbound table declares no such
    // column.
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV5> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);
    // endregion

    // region GeneratedFields
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;
    // endregion

    // region EmptyConstructor
    @SuppressWarnings("unused")
    public OutboundMessageEphemeralInfoV5() {
        // empty constructor is required
    }
    // endregion

    // region Constructor
    public OutboundMessageEphemeralInfoV5(long genId) {
        super(genId);
    }

    // Argument order follows the base constructor, with retainWipedMessage last; the genId-only
    // constructor leaves it false.
    public OutboundMessageEphemeralInfoV5(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }
    // endregion

    // region Getters
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }
    // endregion

    // region toString
    @Override
    public String toString() {
        // Shows only the id, so retainWipedMessage does not appear in log output.
        return String.format("OutboundMessageEphemeralInfo[%s]",
                this.getItemId());
    }
    // endregion

    // region content
    @SuppressWarnings("unchecked")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) return false;
        OutboundMessageEphemeralInfoV5 casted = this.getClazz().cast(obj);
        // && short-circuits, so retainWipedMessage is compared only when the base equals check and
        // all five shared fields match.
        return super.areContentTheSame(obj)
                && this.retainWipedMessage == casted.retainWipedMessage;
    }
    // endregion

    @Override
    protected Class<OutboundMessageEphemeralInfoV5> getClazz() {
        // Makes the casts in both this class and the base return an
        // OutboundMessageEphemeralInfoV5.
        return OutboundMessageEphemeralInfoV5.class;
    }
}
