/*
 * Defines the backup management user actions as records held by a SimpleContext: one asks for the
 * device backup list, the other for one profile's backup list, identified by owned identity and
 * seed.
 */
package io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display;

import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

public class BackupManagementUserAction extends SimpleContext<IBackupManagementUserAction> {

    public record ShowDeviceBackupList() implements IBackupManagementUserAction {
        public static ShowDeviceBackupList of() {
            return new ShowDeviceBackupList();
        }
    }

    public record ShowProfileBackupList(ByteArray ownedIdentity, String seed) implements IBackupManagementUserAction {
        public static ShowProfileBackupList of(ByteArray ownedIdentity, String seed) {
            return new ShowProfileBackupList(ownedIdentity, seed);
        }
    }
}
