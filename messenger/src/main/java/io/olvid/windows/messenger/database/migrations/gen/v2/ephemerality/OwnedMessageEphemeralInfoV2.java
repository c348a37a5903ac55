/*
 * Maps ephemerality settings for owned messages to their own table: the inherited columns plus a
 * `retain_wiped_message` flag. Construction hands the shared values to the base class before
 * storing the flag. Content comparison requires both the base result and an equal flag, with
 * `getClazz()` giving the base class its cast target.
 */
package io.olvid.windows.messenger.database.migrations.gen.v2.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV2.TABLE_NAME)
public class OwnedMessageEphemeralInfoV2 extends AbstractMessageEphemeralInfoV2<OwnedMessageEphemeralInfoV2> implements Table {

    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    // region String constants

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * The handle carries this class as its type parameter, so it refers to this table's copy of
     * the column, not the outbound one.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV2> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // endregion

    // region Fields

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    // endregion

    @SuppressWarnings("unused")
    public OwnedMessageEphemeralInfoV2() {
        super();
    }

    /**
     * Only the id is set; the flag stays false and the inherited `Long` fields stay null.
     */
    public OwnedMessageEphemeralInfoV2(long id) {
        super(id);
    }

    /**
     * Arguments are stored as given, with the flag set after the base constructor returns.
     */
    public OwnedMessageEphemeralInfoV2(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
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
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object other) {
        if (!this.equals(other)) {
            return false;
        }
        OwnedMessageEphemeralInfoV2 otherOwnedMessageEphemeralInfo = getClazz().cast(other);
        // Both conditions must hold: e.g. identical shared values with flags false and true give
        // false.
        return super.areContentTheSame(other) && this.retainWipedMessage == otherOwnedMessageEphemeralInfo.retainWipedMessage;
    }

    /**
     * Needed by the base comparison to cast the other object to this type.
     */
    @Override
    protected Class<OwnedMessageEphemeralInfoV2> getClazz() {
        return OwnedMessageEphemeralInfoV2.class;
    }

    // endregion
}
