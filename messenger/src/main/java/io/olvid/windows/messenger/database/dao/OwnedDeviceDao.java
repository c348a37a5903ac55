/*
 * Updates single columns of OwnedDevice rows chosen by GEN_ID and answers queries over the devices
 * of one owned identity. Each update method builds one UPDATE with a single WHERE on GEN_ID.
 * Failures are logged and swallowed, so callers get no signal that a write did not happen, and
 * reads return null or false on error.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class OwnedDeviceDao extends OlvidDao<OwnedDevice> {
    public OwnedDeviceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, OwnedDevice.class);
    }

    /**
     * Reloads the given object's fields from its database row in place; a SQLException is only
     * logged, and the caller keeps whatever values the object holds.
     */
    public void customRefresh(OwnedDevice ownedDevice) {
        try {
            refresh(ownedDevice);
        } catch (SQLException throwables) {
            AppLogger.e("OwnedDevice: unable to refresh", throwables);
        }
    }

    /**
     * Sets CHANNEL_CONFIRMED for one device; doesOwnedIdentityHaveAnotherDeviceWithChannel filters
     * on this flag together with CURRENT_DEVICE.
     */
    public void updateChannelConfirmed(Id<OwnedDevice> ownedDeviceId, boolean isChannelConfirmed) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedDevice.GEN_ID, ownedDeviceId);
            updateBuilder.updateColumnValue(OwnedDevice.CHANNEL_CONFIRMED, isChannelConfirmed);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateChannelConfirmed: Unable to update", throwables);
        }
    }

    /**
     * Sets CURRENT_DEVICE for one device only; nothing here clears the flag on the identity's
     * other devices.
     */
    public void updateCurrentDevice(Id<OwnedDevice> ownedDeviceId, boolean isCurrentDevice) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedDevice.GEN_ID, ownedDeviceId);
            updateBuilder.updateColumnValue(OwnedDevice.CURRENT_DEVICE, isCurrentDevice);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateCurrentDevice: Unable to update", throwables);
        }
    }

    public void updateDisplayName(Id<OwnedDevice> ownedDeviceId, Optional<String> displayName) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedDevice.GEN_ID, ownedDeviceId);
            // An empty Optional clears the display name by writing null.
            updateBuilder.updateColumnValue(OwnedDevice.DISPLAY_NAME, displayName.orElse(null));
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateDisplayName: Unable to update", throwables);
        }
    }

    /**
     * Both values are boxed Longs, so passing null writes null to that column; the two columns
     * change in the same UPDATE.
     */
    public void updateTimestamps(Id<OwnedDevice> ownedDeviceId, Long lastRegistrationTimestamp, Long expirationTimestamp) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedDevice.GEN_ID, ownedDeviceId);
            updateBuilder.updateColumnValue(OwnedDevice.LAST_REGISTRATION_TIMESTAMP, lastRegistrationTimestamp);
            updateBuilder.updateColumnValue(OwnedDevice.EXPIRATION_TIMESTAMP, expirationTimestamp);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateTimestamps: Unable to update", throwables);
        }
    }

    public void updateHasPrekey(Id<OwnedDevice> itemId, boolean hasPrekey) {
        var updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OwnedDevice.GEN_ID, itemId);
            updateBuilder.updateColumnValue(OwnedDevice.HAS_PREKEY, hasPrekey);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateHasPrekey: Unable to update", throwables);
        }
    }

    /**
     * Returns every device of one owned identity, in no set order; a SQLException gives null.
     */
    public List<OwnedDevice> getAllSync(Id<OwnedIdentity> ownedIdentity) {
        var queryBuilder = queryBuilder();
        checkThread();
        try {
            queryBuilder.where().eq(OwnedDevice.FK_OWNED_IDENTITY, ownedIdentity);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllSync: Unable to query", throwables);
            return null;
        }
    }


    /**
     * True when the identity has at least one device that is not the current one and whose channel
     * is confirmed; for example, a current device plus one confirmed other device gives true,
     * while a current device with only unconfirmed others gives false.
     */
    public boolean doesOwnedIdentityHaveAnotherDeviceWithChannel(Id<OwnedIdentity> ownedIdentity) {
        var queryBuilder = queryBuilder();
        checkThread();
        // A null identity is only logged; the method does not return here, and the query still
        // runs with that null value.
        if (ownedIdentity == null) {
            logger.error("Invalid parameters: doesOwnedIdentityHaveAnotherDeviceWithChannel(byte[] fkaOwnedIdentity)");
        }

        try {
            queryBuilder
                    .where()
                    .eq(OwnedDevice.FK_OWNED_IDENTITY, ownedIdentity)
                    .and()
                    .eq(OwnedDevice.CURRENT_DEVICE, false)
                    .and()
                    .eq(OwnedDevice.CHANNEL_CONFIRMED, true);
            // Only the first match is taken, since existence is all the answer needs; a
            // SQLException is reported as false, the same as having no such device.
            return queryBuilder.queryForFirst() != null;
        } catch (SQLException throwables) {
            AppLogger.e("doesOwnedIdentityHaveAnotherDeviceWithChannel: Unable to query", throwables);
            return false;
        }
    }
}
