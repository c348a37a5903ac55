/*
 * Maps rows of outbound_message_ephemeral_info_table: the five shared ephemeral fields from the
 * abstract parent plus a retainWipedMessage flag. The full constructor fills the parent's fields
 * first and then the flag. areContentTheSame chains to the parent before comparing the flag, with
 * getClazz supplying the type used for both casts.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OutboundMessageEphemeralInfoV9.TABLE_NAME)
public class OutboundMessageEphemeralInfoV9 extends AbstractMessageEphemeralInfoV9<OutboundMessageEphemeralInfoV9> implements Table {

    public static final String TABLE_NAME = "outbound_message_ephemeral_info_table";

    @SuppressWarnings("squid:S1192")
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Typed to this subclass rather than to the abstract parent, since the inbound table has no
     * such column.
     */
    public static final Column.booleanColumn<OutboundMessageEphemeralInfoV9> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * Primitive boolean with no setter, so after construction its value changes only when ORMLite
     * loads a row; the empty and id-only constructors leave it false.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    public OutboundMessageEphemeralInfoV9() {
        super();
    }

    public OutboundMessageEphemeralInfoV9(long id) {
        super(id);
    }

    @SuppressWarnings("checkstyle:ParameterNumber")
    public OutboundMessageEphemeralInfoV9(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }


    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OutboundMessageEphemeralInfo[%s]", getItemId());
    }

    // Override default areContentTheSame omitting foreign and joined fields
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // The flag is compared after the parent's check, so a mismatch in any shared field already
        // returns false before retainWipedMessage is read.
        OutboundMessageEphemeralInfoV9 table = getClazz().cast(obj);


        // Return the logical AND of all contents comparisons
        return super.areContentTheSame(obj)
            && this.retainWipedMessage == table.retainWipedMessage
            && true;
    }

    @Override
    protected Class<OutboundMessageEphemeralInfoV9> getClazz() {
        return OutboundMessageEphemeralInfoV9.class;
    }

}
