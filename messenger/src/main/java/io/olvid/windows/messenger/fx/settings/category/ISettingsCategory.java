/*
 * Defines the closed set of settings categories, each supplying a title key and a controller id,
 * and makes them diffable list items whose identity and content come from those values.
 */
package io.olvid.windows.messenger.fx.settings.category;

import io.olvid.windows.messenger.livedata.Diffable;

public sealed interface ISettingsCategory extends Diffable permits AccountSettingCategory,
        BackupSettingCategory,
        HistoryTransferSettingCategory,
        DeviceSettingsCategory,
        EditIdentityCategory,
        GeneralSettingCategory,
        NotificationSettingsCategory,
        ProfileSelectorCategory,
        UpdateSettingsCategory {
    String getTitle();

    SettingCategory getControllerId();

    @Override
    default boolean areContentTheSame(Object o) {
        // For the empty records, any two instances of the same type are equal, so content never
        // differs between instances of one category.
        return this.equals(o);
    }

    @Override
    default Object getItemId() {
        // Joins the fully qualified class name and the enum constant name, e.g. the account
        // category yields its class name followed by "ACCOUNT".
        return this.getClass().getName() + this.getControllerId().name();
    }

    enum SettingCategory {
        GENERAL, NOTIFICATIONS, BACK_UPS, HISTORY_TRANSFER, UPDATE, EDIT_IDENTITY, DEVICES, ACCOUNT, PROFILE_SELECTOR
    }
}
