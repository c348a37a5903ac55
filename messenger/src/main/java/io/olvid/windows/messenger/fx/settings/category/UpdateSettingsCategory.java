/*
 * A stateless record that identifies the update settings category by pairing a title string key
 * with the UPDATE controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record UpdateSettingsCategory() implements ISettingsCategory {

    public static UpdateSettingsCategory of() {
        return new UpdateSettingsCategory();
    }

    @Override
    public String getTitle() {
        return "update_availability_setting_item_label";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.UPDATE;
    }

}
