/*
 * Concrete version 3 table for the ephemerality info of owned messages; its columns and behaviour
 * mirror the outbound table, including the extra retain_wiped_message flag, but its rows live in a
 * separate table. The constructors feed the shared values to the base, and the content comparison
 * adds the flag to the base comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v3.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV3.TABLE_NAME)
public class OwnedMessageEphemeralInfoV3 extends AbstractMessageEphemeralInfoV3<OwnedMessageEphemeralInfoV3> implements Table {

    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";
    @SuppressWarnings("unused")
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Bound to this class, so the descriptor refers only to this table's retain_wiped_message
     * column, not to the outbound table's column of the same name.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV3> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * Defaults to false unless set by the full constructor or loaded by ORMLite.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    public OwnedMessageEphemeralInfoV3() { super(); }

    public OwnedMessageEphemeralInfoV3(long genId) {
        super(genId);
    }

    public OwnedMessageEphemeralInfoV3(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        OwnedMessageEphemeralInfoV3 casted = getClazz().cast(obj);
        // Two rows match only if identity, all five inherited fields and this flag agree; the base
        // call short-circuits before the flag is read.
        return super.areContentTheSame(obj) && retainWipedMessage == casted.retainWipedMessage;
    }

    /**
     * Class token used by the inherited comparison to cast the other object to this type.
     */
    @Override
    protected Class<OwnedMessageEphemeralInfoV3> getClazz() {
        return OwnedMessageEphemeralInfoV3.class;
    }
}
