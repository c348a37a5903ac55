/*
 * Sets single boolean capability flags on Capabilities rows for owned identities and contacts.
 * Each public method names one column and passes an owned identity or a contact to an overload
 * that takes the owner's capabilities id. The core overload then runs an update on the row with
 * that id, setting only the chosen column. A null owner is logged and skipped, and an SQLException
 * is logged rather than thrown, so callers get no signal that nothing changed.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;

public class CapabilitiesDao extends OlvidDao<Capabilities> {
    public CapabilitiesDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Capabilities.class);
    }

    /**
     * Matches the row by GEN_ID and sets only the given column; if no row has that id, the update
     * changes nothing.
     */
    private void updateCapability(Id<Capabilities> capabilitiesId, Column.booleanColumn<Capabilities> column, boolean capable) {
        ObvUpdateBuilder<Capabilities> updateBuilder = updateBuilder();
        checkThread();

        try {
            updateBuilder.where().eq(Capabilities.GEN_ID, capabilitiesId);
            updateBuilder.updateColumnValue(column, capable);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e(String.format("updateCapability: Unable to update %s:", column), e);
        }
    }

    /**
     * Uses the identity's capabilities id as the row key.
     */
    private void updateCapability(OwnedIdentity ownedIdentity, Column.booleanColumn<Capabilities> column, boolean capable) {
        if (ownedIdentity == null) {
            logger.error(String.format("Invalid parameters: updateCapability %s", column));
            return;
        }
        updateCapability(ownedIdentity.getCapabilitiesId(), column, capable);
    }

    public void updateWebrtcContinuousIce(OwnedIdentity ownedIdentity, boolean capable) {
        updateCapability(ownedIdentity, Capabilities.WEBRTC_CONTINUOUS_ICE, capable);
    }

    public void updateOneToOneContacts(OwnedIdentity ownedIdentity, boolean capable) {
        updateCapability(ownedIdentity, Capabilities.ONE_TO_ONE_CONTACTS, capable);
    }

    public void updateGroupsV2(OwnedIdentity ownedIdentity, boolean capable) {
        updateCapability(ownedIdentity, Capabilities.GROUPS_V2, capable);
    }

    /**
     * Uses the contact's capabilities id as the row key, the same as the owned identity overload.
     */
    private void updateCapability(Contact contact, Column.booleanColumn<Capabilities> column, boolean capable) {
        if (contact == null) {
            logger.error(String.format("Invalid parameters: updateCapability %s", column));
            return;
        }
        updateCapability(contact.getCapabilitiesId(), column, capable);
    }

    public void updateWebrtcContinuousIce(Contact contact, boolean capable) {
        updateCapability(contact, Capabilities.WEBRTC_CONTINUOUS_ICE, capable);
    }

    public void updateOneToOneContacts(Contact contact, boolean capable) {
        updateCapability(contact, Capabilities.ONE_TO_ONE_CONTACTS, capable);
    }

    public void updateGroupsV2(Contact contact, boolean capable) {
        updateCapability(contact, Capabilities.GROUPS_V2, capable);
    }

}
