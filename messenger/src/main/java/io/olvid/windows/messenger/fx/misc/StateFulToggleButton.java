/*
 * A toggle button that carries a fixed State value, set once in its constructor; State is an empty
 * marker interface.
 */
package io.olvid.windows.messenger.fx.misc;

import javafx.scene.control.ToggleButton;

public class StateFulToggleButton extends ToggleButton {
    public final State associatedState;
    public StateFulToggleButton(State associatedState) {
        this.associatedState = associatedState;
    }

    public interface State {};
}
