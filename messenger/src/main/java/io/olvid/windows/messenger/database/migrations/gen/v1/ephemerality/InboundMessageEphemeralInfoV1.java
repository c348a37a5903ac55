/*
 * Concrete ORMLite entity storing the ephemerality settings of inbound messages in
 * inbound_message_ephemeral_info_table. It adds no columns of its own: every field and getter
 * comes from the base class, and this class only binds the table name and returns its own class
 * from getClazz for the base class's cast.
 */
package io.olvid.windows.messenger.database.migrations.gen.v1.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

/**
 * Ephemerality settings (read once, visibility and existence durations) of an inbound message.
 */
@DatabaseTable(tableName = "inbound_message_ephemeral_info_table")
public class InboundMessageEphemeralInfoV1 extends AbstractMessageEphemeralInfoV1<InboundMessageEphemeralInfoV1> implements Table {
    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";

    public InboundMessageEphemeralInfoV1() {
        super();
    }

    public InboundMessageEphemeralInfoV1(long genId) {
        super(genId);
    }

    public InboundMessageEphemeralInfoV1(long genId, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(genId, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    // region Implement @DatabaseFields

    // endregion

    // region ToString

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]",String.valueOf(getItemId()));
    }

    // endregion

    // region Different

    @Override
    public boolean areContentTheSame(Object obj) {
        // The content comparison is entirely the base class's, which repeats this equals check.
        if (!equals(obj)) {
            return false;
        }
        InboundMessageEphemeralInfoV1 casted = getClazz().cast(obj);

        //noinspection SimplifiableIfStatement
        return super.areContentTheSame(obj);
    }

    // endregion

    // region Table

    @Override
    protected Class<InboundMessageEphemeralInfoV1> getClazz() {
        // The base class casts compared objects with this class, giving it access to their fields.
        return InboundMessageEphemeralInfoV1.class;
    }

    // endregion
}
