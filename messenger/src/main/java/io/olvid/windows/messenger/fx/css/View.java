package io.olvid.windows.messenger.fx.css;

import java.util.List;

import javafx.scene.Parent;

/**
 * Common lifecycle contract for FX views.
 *
 * Thread safety:
 *  - All default methods are no-op and should be overridden by implementers.
 *  - All methods are expected to be called on the JavaFX Application Thread.
 */
public interface View {

    /** Returns the root node of the view. Non-null. */
    Parent root();

    /** CSS stylesheet paths (classpath-relative, e.g. "styles/views/left-panel.css"). */
    default List<String> stylesheets() {
        // Immutable empty lists. ViewRuntime only reads them.
        return List.of();
    }

    /** Extra style classes to add to the root (besides CSS files). */
    default List<String> styleClasses() {
        // Classes are added with addAll, so a view attached twice gets them twice.
        return List.of();
    }

    /** Called when the view is attached to a Scene or a Parent root/container. */
    default void onAttach() {}

    /** Called when the view is detached from its Scene or a Parent. */
    default void onDetach() {}

    /** Releases resources. Called by ViewRuntime.destroy. */
    default void destroy() {}
}
