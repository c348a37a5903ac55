package io.olvid.windows.messenger.fx.css;

import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Dev-only registry: register global or per-view CSS for hot reload.
 * It forwards to CssHotReloadDev (debounce, stable copy, etc).
 */
public final class CssHotReloadRegistry {

    private final Scene scene;
    private final Path projectRoot;
    private final long debounceMs;
    private final List<CssHotReloadDev> watchers = new ArrayList<>();

    public CssHotReloadRegistry(Scene scene, Path projectRoot) {
        // Default debounce is 250 ms.
        this(scene, projectRoot, 250);
    }

    public CssHotReloadRegistry(Scene scene, Path projectRoot, long debounceMs) {
        this.scene = Objects.requireNonNull(scene);
        this.projectRoot = Objects.requireNonNull(projectRoot).toAbsolutePath().normalize();
        this.debounceMs = debounceMs;
    }

    /**
     * Does nothing outside dev mode. Each call starts its own watcher thread.
     */
    public void registerGlobal(String classpathPath) {
        if (!AppRuntimeHelper.isDevMode) return;
        Path src = resolveSrcResources(classpathPath);
        Path hot = toHotPath(src);
        CssHotReloadDev dev = CssHotReloadDev.forScene(src, hot, scene, debounceMs);
        dev.start();
        watchers.add(dev);
    }

    public void registerView(Parent viewRoot, String classpathPath) {
        // Does nothing outside dev mode. Besides starting a watcher, the view root itself is given
        // the hot URL.
        if (!AppRuntimeHelper.isDevMode) return;
        Objects.requireNonNull(viewRoot);
        Path src = resolveSrcResources(classpathPath);
        Path hot = toHotPath(src);
        CssHotReloadDev dev = CssHotReloadDev.forView(src, hot, scene, viewRoot, debounceMs);
        // Make the hot copy current before the view is pointed at it; the watcher keeps it updated.
        try {
            Files.copy(src, hot, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
            // Left to the watcher's own copy.
        }
        dev.start();
        watchers.add(dev);

        // Abonne aussi la view à la hot CSS même si injection racine déjà faite (sécurité)
        CssReloader.ensurePresent(viewRoot, hot);
    }

    /**
     * "styles/views/left-panel.css" becomes
     * projectRoot/src/main/resources/styles/views/left-panel.css.
     */
    private Path resolveSrcResources(String classpathPath) {
        return projectRoot.resolve("src/main/resources").resolve(classpathPath).normalize();
    }

    /**
     * "left-panel.css" becomes "left-panel.__hot__.css" in the same directory. A name with no dot,
     * or only a leading one like ".css", just gets ".__hot__" appended.
     */
    private static Path toHotPath(Path srcCss) {
        String name = srcCss.getFileName().toString();
        int dot = name.lastIndexOf('.');

        String hotName;
        if (dot > 0) {
            hotName = name.substring(0, dot) + ".__hot__" + name.substring(dot);
        } else {
            hotName = name + ".__hot__";
        }

        return srcCss.getParent().resolve(hotName).normalize();
    }
}
