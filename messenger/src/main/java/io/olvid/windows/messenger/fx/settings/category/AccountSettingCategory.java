/*
 * A stateless record that identifies the account settings category by pairing a title string key
 * with the ACCOUNT controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record AccountSettingCategory() implements ISettingsCategory {

    public static AccountSettingCategory of() {
        return new AccountSettingCategory();
    }

    @Override
    public String getTitle() {
        return "account_settings_button_text";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.ACCOUNT;
    }

}
