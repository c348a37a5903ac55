package io.olvid.windows.messenger.fx.css;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.css.ThemeManager.Theme;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.stage.Stage;

public final class ThemeService {

    /**
     * LIGHT until initFromDatabase runs.
     */
    private static final SimpleObjectProperty<Theme> currentTheme = new SimpleObjectProperty<>(Theme.LIGHT);

    private ThemeService() {}

    /** Au boot : charge la valeur DB et met à jour l’UI réactive. */
    public static void initFromDatabase() {
        // The database is read on the calling thread, and only the UI work is deferred.
        final Theme loaded = loadOrDefault();

        ViewControllerHelper.smartUIUpdate(() -> {
            // Setting the property to the same value fires no listeners, so in that case the theme
            // is applied to the main stage directly and its opacity restored here.
            if (currentTheme.get() == loaded) {
                // Theme unchanged: make the main stage fully opaque and apply the theme directly.
                final Stage mainStage = ViewControllerHelper.MAIN_STAGE;
                if (mainStage != null) {
                    mainStage.setOpacity(1);
                    if (mainStage.getScene() != null) {
                        ThemeManager.apply(mainStage.getScene().getRoot(), loaded);
                    }
                }
            } else {
                currentTheme.set(loaded);
            }
        });
    }

    /** Lit la DB et mappe vers Theme (absent→LIGHT, CUSTOM ou inconnu→DARK). */
    public static Theme loadOrDefault() {
        // Absent gives LIGHT. valueOf is case-sensitive, so "light" or any unknown name gives
        // DARK, and CUSTOM is also read as DARK.
        String v = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.THEME_KEY);
        if (v == null) return Theme.LIGHT;
        Theme t;
        try {
            t = Theme.valueOf(v);
        } catch (Exception ignored) {
            t = Theme.DARK;
        }
        return (t == Theme.CUSTOM) ? Theme.DARK : t;
    }

    /** Propriété observable pour tes vues / binding externes. */
    public static ObjectProperty<Theme> currentThemeProperty() {
        // The live property is returned, so setting it changes the current theme for everyone.
        return currentTheme;
    }

    /** Accès rapide courant (ex: pour attacher une vue). */
    public static Theme getCurrent() {
        return currentTheme.get();
    }
}
