/*
 * A stateless record that identifies the notification settings category by pairing a title string
 * key with the NOTIFICATIONS controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record NotificationSettingsCategory() implements ISettingsCategory {

    public static NotificationSettingsCategory of() {
        return new NotificationSettingsCategory();
    }

    @Override
    public String getTitle() {
        return "notifications_settings_item";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.NOTIFICATIONS;
    }

}
