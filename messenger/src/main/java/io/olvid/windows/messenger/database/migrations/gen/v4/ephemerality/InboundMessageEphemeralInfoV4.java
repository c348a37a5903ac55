/*
 * Binds the shared ephemeral columns to the inbound ephemeral-info table without adding a column
 * of its own; it only names the table, supplies its class for the base cast, and labels toString
 * output.
 */
package io.olvid.windows.messenger.database.migrations.gen.v4.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV4.TABLE_NAME)
public class InboundMessageEphemeralInfoV4 extends AbstractMessageEphemeralInfoV4<InboundMessageEphemeralInfoV4> implements Table {
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    // constructor for daos only; instances should be created using the public constructor
    public InboundMessageEphemeralInfoV4() { }

    // new entry creation
    public InboundMessageEphemeralInfoV4(long id) {
        super(id);
    }

    public InboundMessageEphemeralInfoV4(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    /**
     * Supplies the concrete class that the base areContentTheSame uses to cast the other object so
     * that its fields can be read.
     */
    @Override
    protected Class<InboundMessageEphemeralInfoV4> getClazz() {
        return InboundMessageEphemeralInfoV4.class;
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    /**
     * No fields are added here, so the result is exactly the base comparison, which makes its own
     * equals check before comparing the five ephemeral fields.
     */
    @Override
    public boolean areContentTheSame(Object object) {
        if (!this.equals(object))
            return false;
        InboundMessageEphemeralInfoV4 cast = getClazz().cast(object);

        return super.areContentTheSame(object);
    }
}
