/*
 * Applies ThemeService's current theme to every popup window as it appears. install hooks the
 * global window list, and each added popup has its scene root themed at once. The theme is applied
 * again when that popup later gets another scene or its scene gets another root. Marking each
 * popup's and scene's property map keeps these listeners from being added twice.
 */
package io.olvid.windows.messenger.fx.css;

import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

public final class GlobalPopupThemePropagator {

    /**
     * Guarded by the synchronized install, so repeated calls register just one window-list
     * listener.
     */
    private static boolean installed = false;
    /**
     * A private object key, so it cannot collide with any other entry in a node's properties.
     */
    private static final Object WATCHED_KEY = new Object();

    private GlobalPopupThemePropagator() {}

    public static synchronized void install() {
        if (installed) return;
        installed = true;

        Window.getWindows().addListener((ListChangeListener<Window>) change -> {
            while (change.next()) {
                if (!change.wasAdded()) continue;

                for (Window w : change.getAddedSubList()) {
                    if (w instanceof PopupWindow pw) {
                        watch(pw);
                    }
                }
            }
        });
    }

    private static void watch(PopupWindow popup) {
        if (markWatched(popup.getProperties())) {
            // Track scene changes if the popup window receives a scene later
            popup.sceneProperty().addListener((obs, oldScene, newScene) -> {
                if (newScene != null) watch(newScene);
            });
        }
        if (popup.getScene() != null) watch(popup.getScene());
    }

    private static void watch(Scene scene) {
        if (markWatched(scene.getProperties())) {
            // Track root changes
            scene.rootProperty().addListener((obs, oldRoot, newRoot) -> {
                if (newRoot != null) propagate(newRoot);
            });
        }
        if (scene.getRoot() != null) propagate(scene.getRoot());
    }

    private static boolean markWatched(Map<Object, Object> properties) {
        // put returns the previous value, so null means the key was absent before this call.
        return properties.put(WATCHED_KEY, Boolean.TRUE) == null;
    }

    private static void propagate(Parent root) {
        ThemeManager.apply(root, ThemeService.getCurrent());
    }
}
