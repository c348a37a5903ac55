/*
 * Reconciles the app's stored device rows for one owned identity with the device list the engine
 * reports, treating the engine list as authoritative. run() reads both lists inside one query
 * transaction and indexes the stored rows by device uid. It then walks the engine list: an unknown
 * uid is inserted, and a known uid has each differing field written back. Rows still left
 * unmatched in the index afterwards are deleted. The identity is fixed when the task is built,
 * either passed in directly or looked up from its raw bytes.
 */
package io.olvid.windows.messenger.engine.helpers.owned_device;

import io.olvid.engine.engine.types.identities.ObvOwnedDevice;
import io.olvid.windows.messenger.database.dao.OwnedDeviceDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class OwnedDevicesSynchronisationWithEngineTask implements Runnable {
    final OwnedIdentity ownedIdentity;

    public OwnedDevicesSynchronisationWithEngineTask(byte[] bytesOwnedIdentity) {
        // The lookup happens when the task is constructed, not when it runs, so a row created in
        // between is not seen by this task.
        this.ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
    }

    public OwnedDevicesSynchronisationWithEngineTask(OwnedIdentity ownedIdentity) {
        this.ownedIdentity = ownedIdentity;
    }

    @Override
    public void run() {
        try {
            TransactionWrapper.startQueryTransaction(() -> {
                // A null identity is logged and ends the task before any engine or database call
                // is made.
                if (ownedIdentity == null) {
                    AppLogger.e("OwnedDevicesSynchronisationWithEngineTask: invalid parameters");
                    return null;
                }

                final OwnedDeviceDao deviceDao = DbManager.getInstance().getOwnedDeviceDao();

                // Both lists are read inside the same transaction, before any write, so every
                // comparison below uses one snapshot of the stored rows.
                List<ObvOwnedDevice> obvOwnedDevices = EngineWrapper.getInstance().getOwnedDevices(ownedIdentity.getBytesOwnedIdentity());
                List<OwnedDevice> dbOwnedDevices = deviceDao.getAllSync(ownedIdentity.getItemId());

                // Raw byte[] keys compare by reference, so each uid is wrapped in BytesKey to
                // allow lookup by content. If two stored rows share a uid, the later put replaces
                // the earlier one, and the earlier row is then neither updated nor deleted here.
                HashMap<BytesKey, OwnedDevice> dbDeviceMap = new HashMap<>();
                for (OwnedDevice ownedDevice : dbOwnedDevices) {
                    dbDeviceMap.put(new BytesKey(ownedDevice.getBytesDeviceUid()), ownedDevice);
                }

                for (ObvOwnedDevice obvOwnedDevice : obvOwnedDevices) {
                    // remove() rather than get() means the map ends up holding only rows with no
                    // engine counterpart. Example: stored {A, B} and engine {B, C} gives B
                    // updated, C inserted, and A left over and deleted.
                    OwnedDevice dbOwnedDevice = dbDeviceMap.remove(new BytesKey(obvOwnedDevice.bytesDeviceUid));
                    if (dbOwnedDevice == null) {
                        // new ownedDevice, insert it
                        OwnedDevice newOwnedDevice = new OwnedDevice(obvOwnedDevice.bytesDeviceUid,
                                ownedIdentity,
                                obvOwnedDevice.serverDeviceInfo.displayName,
                                obvOwnedDevice.currentDevice,
                                obvOwnedDevice.channelConfirmed,
                                obvOwnedDevice.serverDeviceInfo.lastRegistrationTimestamp,
                                obvOwnedDevice.serverDeviceInfo.expirationTimestamp,
                                obvOwnedDevice.hasPreKey);
                        deviceDao.insert(newOwnedDevice);
                    } else {
                        // check if fields have changed
                        if (!Objects.equals(obvOwnedDevice.serverDeviceInfo.displayName, dbOwnedDevice.getDisplayName().orElse(null))) {
                            // The stored Optional is unwrapped to null before comparing, so a null
                            // engine name matches an empty stored value. Each field below gets its
                            // own DAO update, issued only when that field differs.
                            dbOwnedDevice.setDisplayName(Optional.ofNullable(obvOwnedDevice.serverDeviceInfo.displayName));
                            deviceDao.updateDisplayName(dbOwnedDevice.getItemId(), dbOwnedDevice.getDisplayName());
                        }
                        if (obvOwnedDevice.channelConfirmed != dbOwnedDevice.isChannelConfirmed()) {
                            dbOwnedDevice.setChannelConfirmed(obvOwnedDevice.channelConfirmed);
                            deviceDao.updateChannelConfirmed(dbOwnedDevice.getItemId(), dbOwnedDevice.isChannelConfirmed());
                        }
                        if (obvOwnedDevice.hasPreKey != dbOwnedDevice.isHasPrekey()) {
                            dbOwnedDevice.setHasPrekey(obvOwnedDevice.hasPreKey);
                            deviceDao.updateHasPrekey(dbOwnedDevice.getItemId(), dbOwnedDevice.isHasPrekey());
                        }
                        if (obvOwnedDevice.currentDevice != dbOwnedDevice.isCurrentDevice()) {
                            dbOwnedDevice.setCurrentDevice(obvOwnedDevice.currentDevice);
                            deviceDao.updateCurrentDevice(dbOwnedDevice.getItemId(), dbOwnedDevice.isCurrentDevice());
                        }
                        // The two timestamps are compared separately but written together, so a
                        // change in either one rewrites both.
                        if (!Objects.equals(obvOwnedDevice.serverDeviceInfo.lastRegistrationTimestamp, dbOwnedDevice.getLastRegistrationTimestamp().orElse(null))
                                || !Objects.equals(obvOwnedDevice.serverDeviceInfo.expirationTimestamp, dbOwnedDevice.getExpirationTimestamp().orElse(null))) {
                            dbOwnedDevice.setLastRegistrationTimestamp(Optional.ofNullable(obvOwnedDevice.serverDeviceInfo.lastRegistrationTimestamp));
                            dbOwnedDevice.setExpirationTimestamp(Optional.ofNullable(obvOwnedDevice.serverDeviceInfo.expirationTimestamp));
                            deviceDao.updateTimestamps(dbOwnedDevice.getItemId(), dbOwnedDevice.getLastRegistrationTimestamp().orElse(null), dbOwnedDevice.getExpirationTimestamp().orElse(null));
                        }
                    }
                }
                // all ownedDevices remaining in the deviceMap are obsolete --> delete them
                dbDeviceMap.values().forEach((ownedDevice) -> {
                    try {
                        // A failed delete is caught and logged, so the remaining obsolete rows are
                        // still attempted and the exception does not leave the transaction lambda.
                        deviceDao.delete(ownedDevice);
                    } catch (SQLException e) {
                        AppLogger.w("OwnedDevicesSynchronisationWithEngineTask: Unable to remove obsolete ownedDevice");
                    }
                });
                return null;
            });
        } catch (SQLException e) {
            // Any SQLException from the transaction is rethrown unchecked, so the failure reaches
            // whoever runs this Runnable.
            throw new RuntimeException(e);
        }
    }
}
