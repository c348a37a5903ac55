package io.olvid.windows.messenger.fx.css;

import io.olvid.windows.messenger.fx.framework.utils.UiCss;

import java.util.List;

import javafx.scene.Parent;

/**
 * Lifecycle manager for Views.
 */
public final class ViewRuntime {

    /**
     * null turns off all hot-reload registration.
     */
    private final CssHotReloadRegistry devRegistry; // may be null

    public ViewRuntime(CssHotReloadRegistry devRegistry) {
        this.devRegistry = devRegistry;
    }

    /** Attaches a View: adds styles + calls onAttach. Call on JavaFX Application Thread. */
    public <T extends View> T attach(T view) {
        final Parent root = view.root();

        // 1) add CSS classes on root (if any)
        final List<String> classes = view.styleClasses();
        if (classes != null && !classes.isEmpty()) {
            // addAll does not remove duplicates, so attaching the same view again repeats these
            // classes.
            root.getStyleClass().addAll(classes);
        }

        // 2) attach stylesheets (local, + optional dev hot-reload registration)
        final List<String> sheets = view.stylesheets();
        if (sheets != null) {
            for (String cp : sheets) {
                // In dev mode each sheet, on each attach, also starts a watcher through the
                // registry.
                UiCss.attachViewStyles(root, cp);
                if (devRegistry != null) devRegistry.registerView(root, cp);
            }
        }

        // 3) lifecycle
        view.onAttach();
        return view;
    }

    /** Detaches a View: calls onDetach. (Stylesheets left attached.) */
    public void detach(View view) {
        // Style classes, stylesheets and any dev watchers stay in place.
        view.onDetach();
    }


    /** Attaches a stylesheet to a root, with optional dev hot-reload registration. */
    public void attachStyles(Parent root, String classpathCss) {
        UiCss.attachViewStyles(root, classpathCss);
        if (devRegistry != null) devRegistry.registerView(root, classpathCss);
    }

    /** Destroys the View and releases resources. */
    public void destroy(View view) {
        view.destroy();
    }
}
