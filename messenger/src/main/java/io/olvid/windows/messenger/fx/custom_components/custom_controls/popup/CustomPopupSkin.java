/*
 * Provides the popup's skin. Its node is the container passed in, which CustomPopup takes from one
 * static AnchorPane shared by every CustomPopup. dispose drops only that container reference; the
 * popup reference stays.
 */
package io.olvid.windows.messenger.fx.custom_components.custom_controls.popup;

import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.layout.AnchorPane;

public class CustomPopupSkin implements Skin<CustomPopup> {
    private final CustomPopup customPopup;
    private AnchorPane popupContainer;

    public CustomPopupSkin(CustomPopup customPopup, AnchorPane popupContainer) {
        this.customPopup = customPopup;
        this.popupContainer = popupContainer;
    }

    @Override
    public CustomPopup getSkinnable() {
        return this.customPopup;
    }

    @Override
    public Node getNode() {
        return this.popupContainer;
    }

    @Override
    public void dispose() {
        this.popupContainer = null;
    }

}
