/*
 * Maps rows of owned_message_ephemeral_info_table with the same layout as the outbound table: the
 * shared ephemeral fields inherited from the abstract parent, plus a retainWipedMessage flag
 * stored in its own column. Construction sets the parent fields through super before the flag.
 * Content comparison defers to the parent for the shared fields and then checks the flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV9.TABLE_NAME)
public class OwnedMessageEphemeralInfoV9 extends AbstractMessageEphemeralInfoV9<OwnedMessageEphemeralInfoV9> implements Table {

    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    @SuppressWarnings("squid:S1192")
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Column handle bound to this owned table type; its name string is the one the field
     * annotation below uses.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV9> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    /**
     * ORMLite builds rows with a no-argument constructor before filling the fields, so this one
     * must stay public.
     */
    public OwnedMessageEphemeralInfoV9() {
        super();
    }

    public OwnedMessageEphemeralInfoV9(long id) {
        super(id);
    }

    @SuppressWarnings("checkstyle:ParameterNumber")
    public OwnedMessageEphemeralInfoV9(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        // Assigned after super returns, because the parent constructor only knows the five shared
        // fields.
        this.retainWipedMessage = retainWipedMessage;
    }


    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    // Override default areContentTheSame omitting foreign and joined fields
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // getClazz returns this class, so the cast throws ClassCastException for any object that
        // is not an owned row.
        OwnedMessageEphemeralInfoV9 table = getClazz().cast(obj);


        // Return the logical AND of all contents comparisons
        return super.areContentTheSame(obj)
            && this.retainWipedMessage == table.retainWipedMessage
            && true;
    }

    @Override
    protected Class<OwnedMessageEphemeralInfoV9> getClazz() {
        return OwnedMessageEphemeralInfoV9.class;
    }

}
