/*
 * ORMLite entity holding ephemerality settings for owned messages in
 * owned_message_ephemeral_info_table. It mirrors the outbound variant field for field: the base
 * columns plus a retain_wiped_message flag, a seven-argument constructor that passes the first six
 * values to super, and a content comparison that chains the base check with the flag.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;

/**
 * Ephemerality settings (read once, visibility and existence durations) of an owned message.
 */
@DatabaseTable(tableName = "owned_message_ephemeral_info_table")
public class OwnedMessageEphemeralInfoV1 extends AbstractMessageEphemeralInfoV1<OwnedMessageEphemeralInfoV1> implements Table {
    /**
     * Keep equal to the tableName in the annotation; nothing ties the two strings together.
     */
    public static final String TABLE_NAME = "owned_message_ephemeral_info_table";

    private static final String RETAIN_WIPED_MESSAGE_NAME = "retain_wiped_message";
    /**
     * Its type parameter is this class rather than the base, unlike the inherited column
     * descriptors.
     */
    public static final Column.booleanColumn<OwnedMessageEphemeralInfoV1> RETAIN_WIPED_MESSAGE = new Column.booleanColumn<>(RETAIN_WIPED_MESSAGE_NAME);

    @DatabaseField(columnName = RETAIN_WIPED_MESSAGE_NAME, dataType = DataType.BOOLEAN)
    protected boolean retainWipedMessage;

    public OwnedMessageEphemeralInfoV1() {
        super();
    }

    public OwnedMessageEphemeralInfoV1(long genId) {
        super(genId);
    }

    /**
     * retainWipedMessage is the only argument not forwarded to the base constructor.
     */
    public OwnedMessageEphemeralInfoV1(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp, boolean retainWipedMessage) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
        this.retainWipedMessage = retainWipedMessage;
    }

    // region Implement @DatabaseFields

    public boolean isRetainWipedMessage() {
        return retainWipedMessage;
    }

    // endregion

    // region ToString

    @Override
    public String toString() {
        return String.format("OwnedMessageEphemeralInfo[%s]",String.valueOf(getItemId()));
    }

    // endregion

    // region Different

    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }
        // The base comparison runs equals and every inherited column check, so the flag is looked
        // at only once those pass.
        OwnedMessageEphemeralInfoV1 casted = getClazz().cast(obj);

        //noinspection SimplifiableIfStatement
        return super.areContentTheSame(obj)
                && (this.retainWipedMessage == casted.retainWipedMessage);
    }

    // endregion

    // region Table

    @Override
    protected Class<OwnedMessageEphemeralInfoV1> getClazz() {
        // Lets the base class cast compared objects to this type.
        return OwnedMessageEphemeralInfoV1.class;
    }

    // endregion
}
