/*
 * Keeps a style class on a node in step with a boolean observable. bind applies the current value
 * at once and again on each change, with null counting as false. It returns the listener so the
 * caller can remove it.
 */
package io.olvid.windows.messenger.fx.css;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

public final class StyleClassToggle {

    private StyleClassToggle() {}

    public static ChangeListener<Boolean> bind(Node n, ObservableValue<Boolean> on, String cls) {
        ChangeListener<Boolean> listener = (obs, oldVal, newVal) -> apply(n, Boolean.TRUE.equals(newVal), cls);
        apply(n, Boolean.TRUE.equals(on.getValue()), cls);
        on.addListener(listener);
        return listener;
    }

    private static void apply(Node n, boolean value, String cls) {
        if (value) {
            // Style class lists accept duplicates, so the contains check stops repeated true
            // values from stacking the class.
            if (!n.getStyleClass().contains(cls)) n.getStyleClass().add(cls);
        } else {
            n.getStyleClass().remove(cls);
        }
    }
}
