/*
 * A stateless record that identifies the profile selector category by its PROFILE_SELECTOR
 * controller id, with explicit equality that makes all instances interchangeable.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record ProfileSelectorCategory() implements ISettingsCategory {

    public static ProfileSelectorCategory of() {
        return new ProfileSelectorCategory();
    }

    @Override
    public String getTitle() {
        return "update_availability_setting_item_label";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.PROFILE_SELECTOR;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances compare equal, and with the constant hash below they hash alike, so
        // diffing treats them as one item.
        return obj instanceof ProfileSelectorCategory;
    }

    @Override
    public int hashCode() {
        return 42;
    }
}
