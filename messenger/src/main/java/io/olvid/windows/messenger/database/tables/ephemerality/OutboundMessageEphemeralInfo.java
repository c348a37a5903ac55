/*
 * Maps outbound_message_ephemeral_info_table through ORMLite. The constructors forward to the
 * generated base class, and getClazz reports the concrete class to it.
 */
package io.olvid.windows.messenger.database.tables.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ephemerality.OutboundMessageEphemeralInfoGenerated;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "outbound_message_ephemeral_info_table")
public class OutboundMessageEphemeralInfo extends OutboundMessageEphemeralInfoGenerated<OutboundMessageEphemeralInfo>{

    public OutboundMessageEphemeralInfo() {}

    public OutboundMessageEphemeralInfo(long genId) {
        super(genId);
    }

    public OutboundMessageEphemeralInfo(boolean readOnce, Long visibilityDuration, Long existenceDuration, boolean retainWipedMessage) {
        // Passes 0L where the id constructor puts its id and null for the two middle arguments,
        // and retainWipedMessage goes last.
        super(0L, readOnce, visibilityDuration, existenceDuration, null, null, retainWipedMessage);
    }

    @Override
    protected Class<OutboundMessageEphemeralInfo> getClazz() {
        return OutboundMessageEphemeralInfo.class;
    }
}
