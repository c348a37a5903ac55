/*
 * Stateless settings-list entry reporting the SEPARATOR category, with a fixed title key like
 * other categories.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record SeparatorCategory() implements ISettingsCategory {

    public static SeparatorCategory of() {
        return new SeparatorCategory();
    }

    @Override
    public String getTitle() {
        return "update_availability_setting_item_label";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.SEPARATOR;
    }
}
