/*
 * A stateless record that identifies the general settings category by pairing a title string key
 * with the GENERAL controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record GeneralSettingCategory() implements ISettingsCategory {

    public static GeneralSettingCategory of() {
        return new GeneralSettingCategory();
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.GENERAL;
    }

    @Override
    public String getTitle() {
        return "other_settings_button_text";
    }

}
