/*
 * Finishes a backup restoration when the engine says it is done. On the restoration-finished
 * notification it selects the first restored identity if none is selected, asks the engine to
 * download user data, and runs the caller's onFinish. In BackupKeyController, onFinish releases
 * the waiting restore task. Other notification names are ignored. No registration number is kept:
 * the setter discards it and the getters report 0 and false.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.EngineNotificationListener;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import java.util.HashMap;

class BackupRestorationListener implements EngineNotificationListener {
    private final ObvIdentity[] ownedIdentities;
    private final Runnable onFinish;

    public BackupRestorationListener(ObvIdentity[] ownedIdentities, Runnable onFinish) {
        super();
        this.ownedIdentities = ownedIdentities;
        this.onFinish = onFinish;
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        if ("engine_notification_engine_backup_restoration_finished".equals(notificationName)) {
            Logger.d("Engine finished backup restoration....");
            // restoreBackup creates this listener only with a non-empty array, so index 0 exists;
            // an identity that is already selected is kept.
            if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId().isEmpty()) {
                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(
                        DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentities[0].getBytesIdentity()));
            }
            EngineWrapper.getInstance().downloadUserData();
            // Runs last, so the waiting restore task resumes with the identity already chosen and
            // the download already requested.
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
