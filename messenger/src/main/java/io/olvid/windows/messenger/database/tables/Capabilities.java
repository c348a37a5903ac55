/*
 * Stores one set of three feature flags as a table row. getClazz reports this concrete type to the
 * generated base class.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.CapabilitiesGenerated;

/**
 * Capability flags.
 */
@DatabaseTable(tableName = "capabilities_table")
public class Capabilities extends CapabilitiesGenerated<Capabilities> {
    public Capabilities() {
    }

    public Capabilities(long genId) {
        super(genId);
    }

    /**
     * Sets only the three flags. The other base fields keep whatever the no-argument path leaves
     * in them.
     */
    public Capabilities(boolean webrtcContinuousIce, boolean groupsV2, boolean oneToOneContacts) {
        this.webrtcContinuousIce = webrtcContinuousIce;
        this.groupsV2 = groupsV2;
        this.oneToOneContacts = oneToOneContacts;
    }

    @Override
    protected Class<Capabilities> getClazz() {
        return Capabilities.class;
    }
}
