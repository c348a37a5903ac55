/*
 * A settings row ending in a toggle switch whose click runs a caller-supplied action.
 */
package io.olvid.windows.messenger.fx.settings.components;

import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;

public class ToggleSettingItemView extends AbstractSettingItemView {

    public final TSwitch twitch = new TSwitch();

    public ToggleSettingItemView() {
        twitch.getStyleClass().add("c-switch");

        // Lets the whole row area take mouse picks rather than only its painted parts.
        this.setPickOnBounds(true);
        this.setSettingControl(twitch);
    }

    /**
     * Runs on each mouse click on the switch, not on value changes; calling again replaces the
     * previous handler.
     */
    public void setAction(Runnable action) {
        this.twitch.setOnMouseClicked(event -> {
            action.run();
        });
    }

}
