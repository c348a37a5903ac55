/*
 * Enum of the light and dark theme choices for the settings combo box, each pairing a
 * ThemeManager.Theme with a label key. update() switches the theme by setting ThemeService's
 * current theme property. loadOrDefault() reads the stored theme name from the settings cache to
 * choose the initial option.
 */
package io.olvid.windows.messenger.fx.settings.misc;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.css.ThemeManager;
import io.olvid.windows.messenger.fx.css.ThemeService;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

public enum ThemeOption implements ComboSettingItemView.ComboItem {

    LIGHT(ThemeManager.Theme.LIGHT, "setting.theme.light"),
    DARK(ThemeManager.Theme.DARK, "setting.theme.dark");

    public final ThemeManager.Theme theme;
    private final String labelKey;


    ThemeOption(ThemeManager.Theme theme, String labelKey) {
        this.theme = theme;
        this.labelKey = labelKey;
    }

    @Override
    public String title() {
        return ViewControllerHelper.getString(labelKey);
    }

    @Override
    public void update() {
        ThemeService.currentThemeProperty().set(theme);
    }

    /**
     * With no stored value it returns LIGHT. A stored name that parses to LIGHT gives LIGHT, and
     * any other parsed theme gives DARK. A string valueOf cannot parse, such as a misspelled name,
     * throws and also yields DARK.
     */
    public static ThemeOption loadOrDefault() {
        String selectedThemeString = ApplicationSettingsDatabaseCache.getInstance()
                .get(ApplicationSetting.GlobalAppSettings.THEME_KEY);
        if (selectedThemeString == null) {
            return ThemeOption.LIGHT;
        } else {
            try {
                var value = ThemeManager.Theme.valueOf(selectedThemeString);
                return value == ThemeManager.Theme.LIGHT ? ThemeOption.LIGHT : ThemeOption.DARK;
            } catch (Exception ignored) {
                return ThemeOption.DARK;
            }

        }
    }
}
