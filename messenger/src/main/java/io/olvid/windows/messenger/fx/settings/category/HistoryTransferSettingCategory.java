/*
 * A stateless record that identifies the history transfer category by pairing a title string key
 * with the HISTORY_TRANSFER controller id.
 */
package io.olvid.windows.messenger.fx.settings.category;

public record HistoryTransferSettingCategory() implements ISettingsCategory {

    public static HistoryTransferSettingCategory of() {
        return new HistoryTransferSettingCategory();
    }

    @Override
    public String getTitle() {
        return "history_transfer_category_name_label";
    }

    @Override
    public SettingCategory getControllerId() {
        return SettingCategory.HISTORY_TRANSFER;
    }

}
