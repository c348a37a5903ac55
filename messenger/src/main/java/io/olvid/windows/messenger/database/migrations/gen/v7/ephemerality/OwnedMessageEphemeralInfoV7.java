package io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * Ephemeral settings for owned messages. It has the same columns as the outbound table, including
 * retainWipedMessage.
 */
@DatabaseTable(tableName = OwnedMessageEphemeralInfoV7.TABLE_NAME)
public class OwnedMessageEphemeralInfoV7 extends AbstractMessageEphemeralInfoV7<OwnedMessageEphemeralInfoV7> implements Table {
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * The outbound table uses the same column name, but each Column constant is typed to its own
     * class.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV7> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


    /**
     * A primitive boolean, so it is false for rows built with the shorter constructors.
     */
    @DatabaseField(
            columnName = RETAIN_WIPED_MESSAGE_NAME,
            dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    public OwnedMessageEphemeralInfoV7() {
        super();
    }

    public OwnedMessageEphemeralInfoV7(long genId) {
        super(genId);
    }


    public OwnedMessageEphemeralInfoV7(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp,
            boolean retainWipedMessage) {
        // super must run first, so the base fields are set before retainWipedMessage.
        super(
                genId,
                readOnce,
                visibilityDuration,
                existenceDuration,
                visibilityTimestamp,
                existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    public boolean isRetainWipedMessage() {
        return this.retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * Checks that 2 objects have the same content. <br>
     * This method compares the content of the objects. <br>
     * The type of the object is respected since this method first call the {@code equals} method.
     * @param object object to compare this one to
     * @return if this instance and the specified object have the same content
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        OwnedMessageEphemeralInfoV7 other = getClazz().cast(object);
        // The base columns and retainWipedMessage must all match. The base check runs first and
        // stops early on a difference.
        return super.areContentTheSame(object) &&
                this.retainWipedMessage == other.retainWipedMessage;
    }

    @Override
    protected Class<OwnedMessageEphemeralInfoV7> getClazz() {
        return OwnedMessageEphemeralInfoV7.class;
    }
}
