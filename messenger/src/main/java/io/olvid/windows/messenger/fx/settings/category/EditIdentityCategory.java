/*
 * A stateless record that identifies the identity editing category by pairing a title string key
 * with the EDIT_IDENTITY controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record EditIdentityCategory() implements ISettingsCategory {

    public static EditIdentityCategory of() {
        return new EditIdentityCategory();
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.EDIT_IDENTITY;
    }

    @Override
    public String getTitle() {
        return "edit_identity_settings_button_text";
    }
}
