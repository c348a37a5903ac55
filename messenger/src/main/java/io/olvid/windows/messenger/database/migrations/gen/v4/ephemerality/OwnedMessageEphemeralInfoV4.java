/*
 * Maps the owned ephemeral-info table with the same column set as the outbound one: the shared
 * base columns plus retain_wiped_message. The full constructor delegates the ephemeral fields to
 * super, then sets the flag. Content comparison is the base comparison plus the flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = OwnedMessageEphemeralInfoV4.TABLE_NAME)
public class OwnedMessageEphemeralInfoV4 extends AbstractMessageEphemeralInfoV4<OwnedMessageEphemeralInfoV4> implements Table {
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";
    /**
     * One name string backs both the column constant and the annotated field, so both always refer
     * to the same stored column.
     */
    @SuppressWarnings("unused")
    private final static String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    @SuppressWarnings("unused")
    public final static Column.booleanColumn<OwnedMessageEphemeralInfoV4> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    // constructor for daos only; instances should be created using the public constructor
    public OwnedMessageEphemeralInfoV4() { }

    // new entry creation
    public OwnedMessageEphemeralInfoV4(long id) {
        super(id);
    }

    /**
     * Base ephemeral values go through super first; the flag is then set here, and no setter for
     * it is declared in this class.
     */
    public OwnedMessageEphemeralInfoV4(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    /**
     * Stored as a non-null BOOLEAN, defaulting to false when an instance is made by the no-arg or
     * id-only constructor.
     */
    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    @SuppressWarnings("unused")
    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    @Override
    protected Class<OwnedMessageEphemeralInfoV4> getClazz() {
        return OwnedMessageEphemeralInfoV4.class;
    }

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * Short-circuits to false when equals rejects the object. Otherwise it is true only if the
     * base fields and retainWipedMessage all match, e.g. identical timestamps but true versus
     * false for the flag gives false.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        OwnedMessageEphemeralInfoV4 cast = getClazz().cast(object);

        return super.areContentTheSame(object)
                && this.retainWipedMessage == cast.retainWipedMessage;
    }
}
