package io.olvid.windows.messenger.database.migrations.gen.v7.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

/**
 * Ephemeral settings for inbound messages. This table adds no columns, so its content equality is
 * exactly the base class's.
 */
@DatabaseTable(tableName = InboundMessageEphemeralInfoV7.TABLE_NAME)
public class InboundMessageEphemeralInfoV7 extends AbstractMessageEphemeralInfoV7<InboundMessageEphemeralInfoV7> implements Table {
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    public InboundMessageEphemeralInfoV7() {
        super();
    }

    public InboundMessageEphemeralInfoV7(long genId) {
        super(genId);
    }


    public InboundMessageEphemeralInfoV7(
            long genId,
            boolean readOnce,
            Long visibilityDuration,
            Long existenceDuration,
            Long visibilityTimestamp,
            Long existenceTimestamp) {
        super(
                genId,
                readOnce,
                visibilityDuration,
                existenceDuration,
                visibilityTimestamp,
                existenceTimestamp);
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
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
        // Stops on a non-equal object before the cast on the next line. The base method repeats
        // the same check.
        if (!this.equals(object))
            return false;
        InboundMessageEphemeralInfoV7 other = getClazz().cast(object);
        return super.areContentTheSame(object);
    }

    @Override
    protected Class<InboundMessageEphemeralInfoV7> getClazz() {
        return InboundMessageEphemeralInfoV7.class;
    }
}
