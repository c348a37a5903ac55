/*
 * Concrete ORMLite table for ephemerality settings of outbound messages, stored in
 * outbound_message_ephemeral_info_table. Besides the five inherited columns it has a
 * retain_wiped_message boolean, which is set only through the full constructor or when ORMLite
 * loads a row. Its content comparison adds that flag to the base comparison, and getClazz()
 * returns this class so the base cast targets it.
 */
package io.olvid.windows.messenger.database.migrations.gen.v13.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV13.TABLE_NAME)
public class OutboundMessageEphemeralInfoV13 extends AbstractMessageEphemeralInfoV13<OutboundMessageEphemeralInfoV13> implements Table {

    // region column names

    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * This column is typed on the concrete class rather than the abstract base, because only the
     * outbound and owned tables have it.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV13> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // endregion column names

    // region columns

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    // endregion columns

    public OutboundMessageEphemeralInfoV13() {
        super();
    }

    public OutboundMessageEphemeralInfoV13(long genId) {
        super(genId);
    }

    /**
     * The six shared arguments go to the base constructor, and the extra flag is set last.
     */
    public OutboundMessageEphemeralInfoV13(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);

        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", this.getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj))
            return false;
        OutboundMessageEphemeralInfoV13 o = getClazz().cast(obj);
        // The inherited columns must match, and so must the retain-wiped flag. Two rows with equal
        // settings that differ only in this flag therefore compare as different.
        return super.areContentTheSame(obj) &&
            this.retainWipedMessage == o.retainWipedMessage;
    }

    @Override
    protected Class<OutboundMessageEphemeralInfoV13> getClazz() {
        return OutboundMessageEphemeralInfoV13.class;
    }
}
