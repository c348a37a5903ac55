/*
 * Concrete table binding for owned-message ephemerality rows, with the same shape as the outbound
 * table but a different table name. It adds the boolean column `retain_wiped_message` to the
 * base's ephemerality fields. Constructors pass the shared values up and then set the flag.
 * Content comparison is the base comparison plus that flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v6.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV6.TABLE_NAME)
public class OwnedMessageEphemeralInfoV6 extends AbstractMessageEphemeralInfoV6<OwnedMessageEphemeralInfoV6> implements Table {
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Column handle typed on this class, since the base does not declare `retain_wiped_message`.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV6> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    /**
     * Primitive flag that defaults to false. Only the full constructor or an ORMLite load sets it,
     * because no setter exists.
     */
    @DatabaseField(
            columnName = RETAIN_WIPED_MESSAGE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean retainWipedMessage;

    /**
     * No-argument constructor that ORMLite uses to create instances before assigning columns.
     */
    public OwnedMessageEphemeralInfoV6() {
    }

    public OwnedMessageEphemeralInfoV6(long genId) {
        super(genId);
    }

    /**
     * Shared fields go through the base constructor, then the owned-only flag is stored.
     */
    public OwnedMessageEphemeralInfoV6(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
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
        return String.format("OwnedMessageEphemeralInfo[%s]", this.getItemId());
    }

    // region content equality
    @Override
    public boolean areContentTheSame(Object obj) {
        // first use the basic equals method to ensure we are on the same object
        if (!this.equals(obj)) {
            return false;
        }
        // The cast throws `ClassCastException` for a non-owned object. The flag is checked only
        // after the base comparison, including its `equals` test, returns true.
        OwnedMessageEphemeralInfoV6 casted = this.getClazz().cast(obj);
        // for each simple field comparison, make sure they are equal
        return super.areContentTheSame(obj)
                && this.retainWipedMessage == casted.retainWipedMessage
                ;

    }
    // endregion

    @Override
    protected Class<OwnedMessageEphemeralInfoV6> getClazz() {
        // Class handed to the base so its cast targets this type.
        return OwnedMessageEphemeralInfoV6.class;
    }
}
