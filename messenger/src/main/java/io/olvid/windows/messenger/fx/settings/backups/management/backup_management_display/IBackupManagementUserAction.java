/*
 * A sealed marker type that limits backup management actions to the two records.
 */
package io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display;

public sealed interface IBackupManagementUserAction permits BackupManagementUserAction.ShowDeviceBackupList, BackupManagementUserAction.ShowProfileBackupList {
}
