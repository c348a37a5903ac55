package io.olvid.windows.messenger.fx.css;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.scene.Parent;

/**
 * Idempotent helper to switch themes at the Scene level, avoiding conflicting classes.
 */
public final class ThemeManager {

    /** Thèmes disponibles et leur classe CSS. */
    public enum Theme {
        /**
         * cssClass is the style class put on the scene root.
         */
        LIGHT("theme-light"),
        DARK("theme-dark"),
        CUSTOM("theme-custom");

        private final String cssClass;
        Theme(String cssClass) { this.cssClass = cssClass; }
        public String cssClass() { return cssClass; }
    }

    private static final String THEME_LIGHT   = Theme.LIGHT.cssClass();
    private static final String THEME_DARK    = Theme.DARK.cssClass();
    private static final String THEME_CUSTOM  = Theme.CUSTOM.cssClass();

    private ThemeManager() {}

    /**
     * Idempotent. All three theme classes are removed before one is added, so exactly one remains.
     * The root's whole inline style is also cleared, including styles set by other code.
     */
    public static void apply(Parent sceneRoot, Theme theme) {
        Objects.requireNonNull(sceneRoot);
        Objects.requireNonNull(theme);

        // Retire les thèmes existants
        sceneRoot.getStyleClass().removeAll(THEME_LIGHT, THEME_DARK, THEME_CUSTOM);

        // Supprime les variables CSS injectées dans le style inline
        clearCustomVars(sceneRoot);

        // Ajoute le thème demandé
        sceneRoot.getStyleClass().add(theme.cssClass());
    }

    // ---- Helpers custom (optionnels) ----

    private static void setCustomVars(Parent sceneRoot, Map<String, String> kv) {
        // Applique des variables accessibles via getStyle()/CSS
        // ex: CSS: .theme-custom { -my-color: #fff; }
        String injected = kv.entrySet().stream()
                .map(e -> "-" + sanitizeName(e.getKey()) + ": " + sanitizeValue(e.getValue()) + ";")
                .collect(Collectors.joining(" "));
        // Fusionne avec d'éventuels styles existants (simple concat pour rester robuste)
        String existing = sceneRoot.getStyle();
        if (existing == null) existing = "";
        sceneRoot.setStyle((existing + " " + injected).trim());
    }

    /**
     * Empties the entire inline style, not only the injected variables.
     */
    private static void clearCustomVars(Parent sceneRoot) {
        // Pour rester simple et robuste, on efface tout le style programmatique.
        sceneRoot.setStyle("");
    }

    private static String sanitizeName(String name) {
        // ne garde que [a-z0-9-]
        return name.toLowerCase().replaceAll("[^a-z0-9\\-]", "");
    }

    private static String sanitizeValue(String v) {
        // accepte uniquement #RRGGBB, #RRGGBBAA ou un nom de couleur
        String trimmed = v.trim();
        if (!trimmed.matches("^#[0-9a-fA-F]{6}$") && !trimmed.matches("^#[0-9a-fA-F]{8}$")) {
            if (trimmed.matches("^[a-zA-Z]+$")) {
                return trimmed;
            }
            throw new IllegalArgumentException("Invalid theme value: " + v);
        }
        return trimmed;
    }

    // ---- Shortcuts (optionnels) ----

    public static Map<String, String> vars(Object... kv) {
        // Pairs keep insertion order. Keys and values go through String.valueOf, so null becomes
        // "null". A repeated key keeps its first position with the later value. vars("a", 1, "b",
        // "x") gives {a=1, b=x}, and an odd count throws.
        if (kv.length % 2 != 0) throw new IllegalArgumentException("Expected even number of args (k,v)");
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), String.valueOf(kv[i+1]));
        return m;
    }
}
