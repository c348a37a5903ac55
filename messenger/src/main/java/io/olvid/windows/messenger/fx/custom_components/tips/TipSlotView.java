package io.olvid.windows.messenger.fx.custom_components.tips;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * Empty container that hosts at most one tip card (such as a
 * {@link TipBanner}) at a specific location in a layout.
 *
 * Callers use:
 *   - {@link #showTip(javafx.scene.Node)} to display a tip
 *   - {@link #clear()} to remove it
 *
 * The slot is hidden (not visible, not managed) while empty so it doesn't
 * contribute layout space.
 */
public class TipSlotView extends VBox {

    public TipSlotView() {
        getStyleClass().add("c-tip-slot");
        setVisible(false);
        // Managed follows visible, so hiding the slot also frees its layout space. Since managed
        // is bound, change visibility instead of managed.
        managedProperty().bind(visibleProperty());
    }

    /** Replace any existing tip with {@code tip} and reveal the slot. */
    public void showTip(Node tip) {
        // setAll replaces any previous tip, so the slot holds at most one.
        getChildren().setAll(tip);
        setVisible(true);
    }

    /** Remove the current tip and hide the slot. */
    public void clear() {
        getChildren().clear();
        setVisible(false);
    }
}
