package io.olvid.windows.messenger.fx.settings.history_transfer.zip_export;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * Shared visual helpers for the export-zip wizard views.
 */
public final class ZipExportBadges {
    /**
     * Not instantiable; the class only hosts static factories.
     */
    private ZipExportBadges() {
        // utility class
    }

    /**
     * Build the "encryption" key badge shown on the password and
     * encryption-choice views, as a fixed-size square with the key glyph
     * centered.
     * ({@code badgeSize} typically 36, {@code glyphSize} typically 32.)
     */
    public static StackPane encryptKey(double badgeSize, double glyphSize) {
        Node iconNode = FxIcons.icon(FxIcons.KEY(), glyphSize, glyphSize, glyphSize, glyphSize);
        var badge = new StackPane(iconNode);
        badge.getStyleClass().add("o-pill--encrypt");
        badge.setAlignment(Pos.CENTER);
        // Min, pref and max are all badgeSize, so the parent cannot stretch or shrink the badge.
        // With 36 and a 32 glyph, the icon gets 2 px of room on each side.
        badge.setMinSize(badgeSize, badgeSize);
        badge.setPrefSize(badgeSize, badgeSize);
        badge.setMaxSize(badgeSize, badgeSize);
        StackPane.setAlignment(iconNode, Pos.CENTER);
        return badge;
    }
}
