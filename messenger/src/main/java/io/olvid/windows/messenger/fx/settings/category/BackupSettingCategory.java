/*
 * Identifies the backup settings category; as a plain class rather than a record, its equality is
 * by identity, so areContentTheSame holds only for the same instance.
 */
package io.olvid.windows.messenger.fx.settings.category;

public final class BackupSettingCategory implements ISettingsCategory {

    public static BackupSettingCategory of() {
        return new BackupSettingCategory();
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.BACK_UPS;
    }

    @Override
    public String getTitle() {
        return "backup_settings_button_text";
    }

}
