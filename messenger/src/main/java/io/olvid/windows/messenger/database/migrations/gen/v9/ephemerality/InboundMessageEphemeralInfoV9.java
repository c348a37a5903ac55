/*
 * Binds the shared ephemeral-info mapping to the inbound_message_ephemeral_info_table table and
 * adds no columns of its own. Its constructors pass straight to the abstract parent, and getClazz
 * gives the parent the concrete type to cast to in areContentTheSame.
 */
package io.olvid.windows.messenger.database.migrations.gen.v9.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Table;

@DatabaseTable(tableName = InboundMessageEphemeralInfoV9.TABLE_NAME)
public class InboundMessageEphemeralInfoV9 extends AbstractMessageEphemeralInfoV9<InboundMessageEphemeralInfoV9> implements Table {

    public static final String TABLE_NAME = "inbound_message_ephemeral_info_table";


    public InboundMessageEphemeralInfoV9() {
        super();
    }

    public InboundMessageEphemeralInfoV9(long id) {
        super(id);
    }

    @SuppressWarnings("checkstyle:ParameterNumber")
    public InboundMessageEphemeralInfoV9(long id, boolean readOnce, Long visibilityDuration, Long existenceDuration, Long visibilityTimestamp, Long existenceTimestamp) {
        super(id, readOnce, visibilityDuration, existenceDuration, visibilityTimestamp, existenceTimestamp);
    }

    @Override
    public String toString() {
        return String.format("InboundMessageEphemeralInfo[%s]", getItemId());
    }

    // Override default areContentTheSame omitting foreign and joined fields
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean areContentTheSame(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // The parent repeats the equals check and cast, then compares all five inherited fields;
        // nothing is added here since this table has no extra column.
        InboundMessageEphemeralInfoV9 table = getClazz().cast(obj);


        // Return the logical AND of all contents comparisons
        return super.areContentTheSame(obj)
            && true;
    }

    @Override
    protected Class<InboundMessageEphemeralInfoV9> getClazz() {
        return InboundMessageEphemeralInfoV9.class;
    }

}
