/*
 * Maps owned_message_ephemeral_info_table through ORMLite, with the same constructor and getClazz
 * pattern as the outbound class.
 */
package io.olvid.windows.messenger.database.tables.ephemerality;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.ephemerality.OwnedMessageEphemeralInfoGenerated;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "owned_message_ephemeral_info_table")
public class OwnedMessageEphemeralInfo extends OwnedMessageEphemeralInfoGenerated<OwnedMessageEphemeralInfo> {

    public OwnedMessageEphemeralInfo() {}

    public OwnedMessageEphemeralInfo(long genId) {
        super(genId);
    }

    @Override
    protected Class<OwnedMessageEphemeralInfo> getClazz() {
        return OwnedMessageEphemeralInfo.class;
    }

    public OwnedMessageEphemeralInfo(boolean readOnce, Long visibilityDuration, Long existenceDuration, boolean retainWipedMessage) {
        // Passes 0L in the id position and null for the two arguments between existenceDuration
        // and retainWipedMessage.
        super(0L, readOnce, visibilityDuration, existenceDuration, null, null, retainWipedMessage);
    }
}
