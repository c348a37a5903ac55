/*
 * Waits for the engine's backup-restoration-finished notification and ignores every other name. On
 * that notification it selects the first restored identity if none is selected. It then asks the
 * engine to download user data, requests a manual sync and runs the finish callback supplied by
 * BackupKeyController.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller.legacy;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import java.util.HashMap;

class BackupRestorationListener implements EngineNotificationListener {

    private final ObvIdentity[] ownedIdentities;
    private final Runnable onFinish;

    public BackupRestorationListener(ObvIdentity[] ownedIdentities, Runnable onFinish) {
        this.ownedIdentities = ownedIdentities;
        this.onFinish = onFinish;
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        if ("engine_notification_engine_backup_restoration_finished".equals(notificationName)) {
            Logger.d("Engine finished backup restoration....");
            if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId().isEmpty()) {
                // Index 0 relies on the controller creating this listener only for a non-empty
                // array; an existing selection is kept.
                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentities[0].getBytesIdentity()));
            }
            EngineWrapper.getInstance().downloadUserData();
            // the restored profiles, their contacts and groups enter the app database
            EngineAppSyncCoordinator.getInstance().requestManualSync();
            // Runs last, after the sync request.
            onFinish.run();
        }
    }

    @Override
    public void setEngineNotificationListenerRegistrationNumber(long registrationNumber) {

    }

    @Override
    public long getEngineNotificationListenerRegistrationNumber() {
        return 0;
    }

    @Override
    public boolean hasEngineNotificationListenerRegistrationNumber() {
        return false;
    }
}
