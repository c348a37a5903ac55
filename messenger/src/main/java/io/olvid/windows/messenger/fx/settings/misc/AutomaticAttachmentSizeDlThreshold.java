/*
 * Enum of size limits for downloading attachments automatically, offered as choices in a settings
 * combo box. Each constant carries a byte limit, with 0 for NEVER and -1 for ALWAYS. The combo
 * shows the localized label through title(). update() writes the chosen limit as a decimal string
 * to the application settings cache, and of() maps a stored integer back to its constant.
 */
package io.olvid.windows.messenger.fx.settings.misc;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.Arrays;

public enum AutomaticAttachmentSizeDlThreshold implements ComboSettingItemView.ComboItem {
    NEVER(0),
    ONE_MO(1_000_000),
    FIVE_MO(5_000_000),
    TEN_MO(10_000_000),
    FIFTY_MO(50_000_000),
    ALWAYS(-1);

    /**
     * Limit in bytes that is persisted, for example 5_000_000 for FIVE_MO. 0 and -1 are markers
     * rather than sizes, so code that reads the setting must treat them apart from real limits.
     */
    public final int value;

    AutomaticAttachmentSizeDlThreshold(int value) {
        this.value = value;
    }

    private String localizedLabelKey() {
        return switch (this) {
            case NEVER -> "autodownload_size_disabled_setting_label";
            case ONE_MO -> "autodownload_size_1M_setting_label";
            case FIVE_MO -> "autodownload_size_5M_setting_label";
            case TEN_MO -> "autodownload_size_10M_setting_label";
            case FIFTY_MO -> "autodownload_size_50M_setting_label";
            case ALWAYS -> "autodownload_size_always_setting_label";
        };
    }

    public String getLabel() {
        return ViewControllerHelper.getString(localizedLabelKey());
    }

    /**
     * Returns the first constant whose value matches. An unknown value such as 2_000_000 makes
     * orElseThrow raise NoSuchElementException, because here there is no fallback constant.
     */
    public static AutomaticAttachmentSizeDlThreshold of(int value) {
        return Arrays.stream(AutomaticAttachmentSizeDlThreshold.values())
                .filter(v -> v.value == value)
                .findFirst()
                .orElseThrow();
    }

    @Override
    public String title() {
        return getLabel();
    }

    @Override
    public void update() {
        // Stores the number as text, so FIFTY_MO is saved as "50000000".
        ApplicationSettingsDatabaseCache.getInstance()
                .set(
                        ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY,
                        Integer.toString(value)
                );
    }
}
