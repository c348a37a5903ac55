package io.olvid.windows.messenger.fx.custom_components.custom_controls.popup;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.PopupControl;
import javafx.scene.control.Skin;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;

/**
 * Popup whose skin always shows one static container shared by every instance. Each new popup puts
 * its content at index 0, so only the most recently created popup's content is displayed.
 */
public class CustomPopup extends PopupControl {
    private static final AnchorPane popupControlContainer = new AnchorPane();
    private final Node popupContent;
    private static CustomPopup currentPopUpRef;

    public CustomPopup(Node popupContent) {
        this.popupContent = popupContent;
        // The first popup adds its content; later ones replace index 0, so the container keeps a
        // single child.
        if (popupControlContainer.getChildren().isEmpty()) {
            popupControlContainer.getChildren().add(0, this.popupContent);
        } else {
            popupControlContainer.getChildren().set(0, this.popupContent);
        }

        //Deleting the reference in the case we close it without input
        this.showingProperty().addListener((observable, oldValue, newValue) -> {
            // Any popup that hides clears the static reference, whichever popup it currently
            // points to.
            if (!newValue) {
                currentPopUpRef = null;
            }
        });
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new CustomPopupSkin(this, popupControlContainer);
    }

    /**
     * Load a custom popup control in a reference to the container
     * @param containedNode the node to inject in the container
     * @param X the X position
     * @param Y the Y position
     */
    public static void loadCustomPopupWithNodeCoordinates(Node containedNode, double X, double Y) {
        //Creating the popup
        CustomPopup popup = new CustomPopup(containedNode);

        //Setting the properties of the popup
        popup.setAutoHide(true);

        //Showing the popup
        popup.show(ViewControllerHelper.MAIN_STAGE, X, Y);
        // Set after show(), so getCurrentPopUpRef returns this popup while it stays open.
        currentPopUpRef = popup;
    }

    /**
     * Load a custom popup control in a reference to the container
     * @param containedNode the node to inject in the container
     * @param referenceNode the node of the reference.
     * @param pos the position of the pop up.
     */
    public static CustomPopup loadPopupOnNodeWithPos(Region containedNode, Region referenceNode, Pos pos) {
        // Defaults to a 5 pixel margin on every side between the popup and the reference node.
        return loadPopupOnNodeWithPos(containedNode, referenceNode, pos, new Insets(5));
    }

    /**
     * Load a custom popup control in a reference to the container
     * @param containedNode the node to inject in the container
     * @param referenceNode the node of the reference.
     * @param pos the position of the pop up.
     * @param insets the margins between the pop up and the reference node.
     */
    public static CustomPopup loadPopupOnNodeWithPos(Region containedNode, Region referenceNode, Pos pos, Insets insets) {
        //Creating the popup
        CustomPopup popup = new CustomPopup(containedNode);

        //Setting the properties of the popup
        popup.setAutoHide(true);

        //Create X and Y for receiving the reference location
        DoubleProperty refX = new SimpleDoubleProperty();
        DoubleProperty refY = new SimpleDoubleProperty();

        //Binding the reference X position
        switch (pos) {
            // refX is a screen coordinate. It depends on the node transform, its bounds and the
            // window x, so it is recomputed when the window or the node moves.
            case TOP_CENTER, BOTTOM_CENTER -> refX.bind(Bindings.createDoubleBinding(() -> referenceNode.localToScreen(referenceNode.getBoundsInLocal()).getCenterX(),
                    referenceNode.localToSceneTransformProperty(),
                    referenceNode.boundsInLocalProperty(),
                    referenceNode.getScene().getWindow().xProperty()));
            // LEFT positions take the reference's right edge plus the right inset, and the popup
            // is later shifted left by its width. For example, maxX 400, inset 5 and width 150
            // give an anchor x of 255, so the popup spans 255 to 405.
            case TOP_LEFT, BOTTOM_LEFT -> refX.bind(Bindings.createDoubleBinding(() -> referenceNode.localToScreen(referenceNode.getBoundsInLocal()).getMaxX() + insets.getRight(),
                    referenceNode.localToSceneTransformProperty(),
                    referenceNode.boundsInLocalProperty(),
                    containedNode.widthProperty(),
                    referenceNode.getScene().getWindow().xProperty()));
            // RIGHT positions start the popup at the reference's left edge minus the left inset.
            // For example, minX 100 and inset 5 give an anchor x of 95.
            case TOP_RIGHT, BOTTOM_RIGHT -> refX.bind(Bindings.createDoubleBinding(() -> referenceNode.localToScreen(referenceNode.getBoundsInLocal()).getMinX() - insets.getLeft(),
                    referenceNode.localToSceneTransformProperty(),
                    referenceNode.boundsInLocalProperty(),
                    referenceNode.getScene().getWindow().xProperty()));
            // Other Pos values are only logged, not thrown, and the property is left unbound.
            default -> AppLogger.e("The position " + pos + " is not supported yet", new IllegalArgumentException());
        }

        //Binding the reference Y position
        switch (pos) {
            // TOP positions take the reference's top minus the bottom inset, and the popup height
            // is subtracted later. For example, minY 300, inset 5 and height 120 give an anchor y
            // of 175.
            case TOP_CENTER, TOP_LEFT, TOP_RIGHT -> refY.bind(Bindings.createDoubleBinding(() -> referenceNode.localToScreen(referenceNode.getBoundsInLocal()).getMinY() - insets.getBottom(),
                    referenceNode.localToSceneTransformProperty(),
                    referenceNode.boundsInLocalProperty(),
                    referenceNode.getScene().getWindow().yProperty()));
            // BOTTOM positions start the popup one top inset below the reference's bottom edge.
            case BOTTOM_CENTER, BOTTOM_LEFT, BOTTOM_RIGHT -> refY.bind(Bindings.createDoubleBinding(() -> referenceNode.localToScreen(referenceNode.getBoundsInLocal()).getMaxY() + insets.getTop(),
                    referenceNode.localToSceneTransformProperty(),
                    referenceNode.boundsInLocalProperty(),
                    referenceNode.getScene().getWindow().yProperty()));
            default -> AppLogger.e("The position " + pos + " is not supported yet", new IllegalArgumentException());
        }

        //Create X and Y for the anchor position
        DoubleProperty x = new SimpleDoubleProperty();
        DoubleProperty y = new SimpleDoubleProperty();

        //Determine the anchor Y position
        switch (pos) {
            case TOP_CENTER, TOP_LEFT, TOP_RIGHT -> y.bind(Bindings.createDoubleBinding(() -> refY.get() - containedNode.getHeight(),
                    refY, containedNode.heightProperty()));
            case BOTTOM_CENTER, BOTTOM_LEFT, BOTTOM_RIGHT -> y.bind(refY);
            default -> AppLogger.e("The position " + pos + " is not supported yet", new IllegalArgumentException());
        }

        //Determine the anchor X position
        switch (pos) {
            // Centres the popup on refX. For example, refX 500 and width 200 give an anchor x of
            // 400.
            case TOP_CENTER, BOTTOM_CENTER -> x.bind(Bindings.createDoubleBinding(() -> refX.get() - containedNode.getWidth() / 2,
                    refX, containedNode.widthProperty()));
            case TOP_LEFT, BOTTOM_LEFT -> x.bind(Bindings.createDoubleBinding(() -> refX.get() - containedNode.getWidth(), refX));
            case TOP_RIGHT, BOTTOM_RIGHT -> x.bind(refX);
            default -> AppLogger.e("The position " + pos + " is not supported yet", new IllegalArgumentException());
        }

        // After show(), these listeners are the only path that moves the open popup when the
        // window or the reference node moves.
        x.addListener((observable, oldX, newX) -> popup.setAnchorX(x.get()));
        y.addListener((observable, oldY, newY) -> popup.setAnchorY(y.get()));

        //Showing the popup
        popup.show(ViewControllerHelper.MAIN_STAGE, x.get(), y.get());

        //Getting a reference on the custom pop up
        currentPopUpRef = popup;

        //Unbind all of the created bindings when needed
        popup.showingProperty().addListener((observable, oldVal, newVal) -> {
            // Unbinding on hide releases the bindings on the reference node and window properties,
            // so a closed popup is no longer recomputed.
            if (!newVal) {
                refX.unbind();
                refY.unbind();
                x.unbind();
                y.unbind();
            }
        });
        return popup;
    }

    /**
     * Returns the last shown popup, or null once any popup has hidden.
     */
    public static CustomPopup getCurrentPopUpRef() {
        return currentPopUpRef;
    }

}
