/*
 * Maps inbound_message_ephemeral_info_table through ORMLite. The constructors forward to the
 * generated base class, and getClazz gives that base the concrete class.
 */
package io.olvid.windows.messenger.database.tables.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ephemerality.InboundMessageEphemeralInfoGenerated;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "inbound_message_ephemeral_info_table")
public class InboundMessageEphemeralInfo extends InboundMessageEphemeralInfoGenerated<InboundMessageEphemeralInfo> {

    public InboundMessageEphemeralInfo() {}

    public InboundMessageEphemeralInfo(long id) {
        super(id);
    }

    public InboundMessageEphemeralInfo(boolean readOnce, Long visibilityDuration, Long existenceDuration) {
        // Passes 0L in the first position, the one the id constructor fills, with null for the two
        // trailing base arguments.
        super(0L, readOnce, visibilityDuration, existenceDuration, null, null);
    }

    @Override
    protected Class<InboundMessageEphemeralInfo> getClazz() {
        return InboundMessageEphemeralInfo.class;
    }
}
