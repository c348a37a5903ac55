/*
 * Maps owned_message_ephemeral_info_table, with the same shape as the outbound table: the shared
 * ephemeral fields from the base plus a boolean retain_wiped_message column. The constructor
 * forwards the shared values and sets the flag. areContentTheSame requires both the base
 * comparison and an equal flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v10.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@SuppressWarnings("unused")
@DatabaseTable(tableName = OwnedMessageEphemeralInfoV10.TABLE_NAME)
public class OwnedMessageEphemeralInfoV10 extends AbstractMessageEphemeralInfoV10<OwnedMessageEphemeralInfoV10> implements Table {
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";
    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV10> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);


    public OwnedMessageEphemeralInfoV10() { }

    public OwnedMessageEphemeralInfoV10(long genId) {
        super(genId);
    }

    /**
     * readOnce comes second and retainWipedMessage last; both are booleans, so a swapped call
     * compiles silently.
     */
    public OwnedMessageEphemeralInfoV10(long genId,
                                  boolean readOnce,
                                  Long visibilityDuration,
                                  Long existenceDuration,
                                  Long visibilityTimestamp,
                                  Long existenceTimestamp,
                                  boolean retainWipedMessage
    ) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    /**
     * No setter exists here; the constructor or ORMLite loading supplies the value.
     */
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * The base check runs first, and the flag is compared only if every shared field matched.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        final OwnedMessageEphemeralInfoV10 casted = getClazz().cast(obj);
        return super.areContentTheSame(obj) && this.retainWipedMessage == casted.retainWipedMessage;
    }

    @Override
    protected Class<OwnedMessageEphemeralInfoV10> getClazz() {
        return OwnedMessageEphemeralInfoV10.class;
    }

    /**
     * Defaults to false whenever the no-arg or id-only constructor is used.
     */
    @DatabaseField(
            columnName = RETAIN_WIPED_MESSAGE_NAME,
            dataType = DataType.BOOLEAN
    )
    protected boolean retainWipedMessage;
}
