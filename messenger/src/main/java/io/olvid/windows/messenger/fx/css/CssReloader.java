package io.olvid.windows.messenger.fx.css;

import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Dev-only helper that reloads external stylesheets.
 * It supports:
 * - Forcing the scene to use ONLY the hot stylesheet (strips /styles/styles.css if present)
 * - Reloading at scene level
 * - Reloading at a specific view root (node-level stylesheet)
 */
public final class CssReloader {

    private CssReloader() {}

    public static void ensureUsingOnly(Scene scene, Path hotCssFile) {
        // The file: URI of the absolute hot path, which is the exact string JavaFX keeps in the
        // stylesheet list.
        final String hotUrl = hotCssFile.toUri().toString();

        // All list edits run on the FX thread, so these methods may be called from the watcher
        // thread.
        Platform.runLater(() -> {
            // Remove the base stylesheet and any older hot versions
            scene.getStylesheets().removeIf(s -> s.contains("/styles/styles.css") || s.startsWith(hotUrl));

            // Ensure only the current hot url is present
            if (!scene.getStylesheets().contains(hotUrl)) {
                scene.getStylesheets().add(hotUrl);
            }

            // applyCss restyles immediately instead of at the next pulse. requestLayout follows
            // because new styles can change sizes.
            scene.getRoot().applyCss();
            scene.getRoot().requestLayout();
        });
    }

    public static void ensurePresent(Parent root, Path hotCssFile) {
        final String hotUrl = hotCssFile.toUri().toString();

        Platform.runLater(() -> {
            // Remove older hot versions for this file
            root.getStylesheets().removeIf(s -> s.startsWith(hotUrl));
            if (!root.getStylesheets().contains(hotUrl)) {
                root.getStylesheets().add(hotUrl);
            }
            root.applyCss();
            root.requestLayout();
        });
    }

    public static void reloadOnScene(Scene scene, Path hotCssFile) {
        final String hotUrl = hotCssFile.toUri().toString();

        Platform.runLater(() -> {
            // Remove only the exact hot url then re-add (forces reparse)
            scene.getStylesheets().removeIf(s -> s.equals(hotUrl));
            scene.getStylesheets().add(hotUrl);

            scene.getRoot().applyCss();
            scene.getRoot().requestLayout();
        });
    }

    public static void reloadOnRoot(Scene scene, Parent root, Path hotCssFile) {
        final String hotUrl = hotCssFile.toUri().toString();

        Platform.runLater(() -> {
            // Removing and re-adding the exact URL makes JavaFX reparse the file at the node
            // level.
            root.getStylesheets().removeIf(s -> s.equals(hotUrl));
            root.getStylesheets().add(hotUrl);

            root.applyCss();
            root.requestLayout();

            // The scene root is restyled too, after the view root.
            scene.getRoot().applyCss();
            scene.getRoot().requestLayout();
        });
    }
}
