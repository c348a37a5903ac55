/*
 * A stateless record that identifies the device settings category by pairing a title string key
 * with the DEVICES controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record DeviceSettingsCategory() implements ISettingsCategory {

    public static DeviceSettingsCategory of() {
        return new DeviceSettingsCategory();
    }

    @Override
    public String getTitle() {
        return "device_settings_button_text";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.DEVICES;
    }
}
