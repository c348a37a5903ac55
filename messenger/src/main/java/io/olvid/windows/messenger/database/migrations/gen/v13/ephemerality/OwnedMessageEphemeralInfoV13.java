/*
 * Concrete ORMLite table for ephemerality settings of owned messages, stored in
 * owned_message_ephemeral_info_table. It has the same shape as the outbound table: the five
 * inherited columns plus a retain_wiped_message boolean that has no setter. Its content comparison
 * chains the base check with that flag, and getClazz() fixes the cast target.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV13.TABLE_NAME)
public class OwnedMessageEphemeralInfoV13 extends AbstractMessageEphemeralInfoV13<OwnedMessageEphemeralInfoV13> implements Table {

    // region column names

    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * The column descriptor is bound to this class because the flag does not exist on the abstract
     * base.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV13> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // endregion column names

    // region columns

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    // endregion columns

    public OwnedMessageEphemeralInfoV13() {
        super();
    }

    public OwnedMessageEphemeralInfoV13(long genId) {
        super(genId);
    }

    /**
     * Same argument order as the outbound variant: the base fields come first and the retain flag
     * is last.
     */
    public OwnedMessageEphemeralInfoV13(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);

        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        OwnedMessageEphemeralInfoV13 o = getClazz().cast(obj);
        // Rows are reported identical only when the base comparison passes and both hold the same
        // retain flag.
        return super.areContentTheSame(obj) &&
            this.retainWipedMessage == o.retainWipedMessage;
    }

    @Override
    protected Class<OwnedMessageEphemeralInfoV13> getClazz() {
        return OwnedMessageEphemeralInfoV13.class;
    }
}
