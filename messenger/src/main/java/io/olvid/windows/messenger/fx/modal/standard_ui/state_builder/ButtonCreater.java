/*
 * Declares a callback that receives a built button together with an untyped state object.
 */
package io.olvid.windows.messenger.fx.modal.standard_ui.state_builder;

import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;

public interface ButtonCreater {
    void addButton(ButtonBuilder.ButtonData bottomButton, Object state);
}
