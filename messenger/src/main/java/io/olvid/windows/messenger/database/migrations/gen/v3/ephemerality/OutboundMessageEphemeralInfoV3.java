/*
 * Concrete version 3 table for the ephemerality info of outbound messages, storing the inherited
 * read-once, duration and timestamp columns plus one retain_wiped_message flag. The full
 * constructor passes the shared values to the base and sets the flag itself, and the content
 * comparison adds the flag to the base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV3.TABLE_NAME)
public class OutboundMessageEphemeralInfoV3 extends AbstractMessageEphemeralInfoV3<OutboundMessageEphemeralInfoV3> implements Table {

    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";
    @SuppressWarnings("unused")
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed with this class rather than the wildcard base, so this descriptor only names the
     * column in this table.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV3> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * Primitive boolean: every constructor except the full one leaves it false until ORMLite loads
     * a stored value.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    public OutboundMessageEphemeralInfoV3() { super(); }

    public OutboundMessageEphemeralInfoV3(long genId) {
        super(genId);
    }

    public OutboundMessageEphemeralInfoV3(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        OutboundMessageEphemeralInfoV3 casted = getClazz().cast(obj);
        // The base call runs equals and the five shared field checks first; the flag is compared
        // only when those all hold, so it can never make rows with different identity match.
        return super.areContentTheSame(obj) && retainWipedMessage == casted.retainWipedMessage;
    }

    @Override
    protected Class<OutboundMessageEphemeralInfoV3> getClazz() {
        return OutboundMessageEphemeralInfoV3.class;
    }
}
