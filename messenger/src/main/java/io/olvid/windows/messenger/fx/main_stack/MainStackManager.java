/*
 * Builds the application's root StackPane from four stacked layers (main, identity management
 * flow, modal, notifications) and switches which is visible in response to the shared
 * displayedLayerState. The constructor adds the layer layouts in the order that matches
 * TheLayerCake values, hides the whole stack and starts the notification centers. Attaching the
 * layout registers a listener on the state. layerDisplayListener maps each requested
 * DisplayedLayer to a layer and setVisibleLayer applies it, tracking the shown index and calling
 * onHideLayer on the previous layer. The base layer shown before a modal is remembered, so closing
 * the last modal returns to it.
 */
package io.olvid.windows.messenger.fx.main_stack;

import io.olvid.windows.messenger.fx.custom_components.layers.LayerAnchorPane;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentitiesManagementFlowController;
import io.olvid.windows.messenger.fx.main_stack.main_layer.MainLayerController;
import io.olvid.windows.messenger.fx.modal.ModalLayerController;
import io.olvid.windows.messenger.fx.notifications.NotificationLayerController;
import io.olvid.windows.messenger.fx.notifications.ToastCoordinator;
import io.olvid.windows.messenger.fx.scenes_management.FramelessWindowController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class MainStackManager extends BaseViewController {
    // <editor-fold defaultstate="collapsed" desc="Private Properties" >
    private final StackPane views_stack_pane;
    /**
     * Set by displayModalLayerIfNeeded on every MAIN or OWNED_IDENTITY_MANAGEMENT state; while
     * still empty, CLOSE_MODAL falls back to the main layer.
     */
    private Optional<TheLayerCake> lastLayerBeforeModal = Optional.empty();
    /**
     * Read back from the stack by index in the constructor, so they depend on the add order there.
     */
    private final Node mainLayer;
    private final Node identityCreationLayer;
    private final Node modalLayer;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="State Machine" >

    // <editor-fold defaultstate="collapsed" desc="DisplayedLayer (enums)" >
    public enum DisplayedLayer {
        MAIN,
        OWNED_IDENTITY_MANAGEMENT,
        MODAL,
        /**
         * A request to leave the modal layer, not a layer of its own.
         */
        CLOSE_MODAL
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="DisplayedLayerWrapper" >
    public static class DisplayedLayerWrapper {
        public final DisplayedLayer displayedLayer;

        private DisplayedLayerWrapper(DisplayedLayer displayedLayer) {
            this.displayedLayer = displayedLayer;
        }

        /**
         * Builds a new wrapper on every call, so posting the same DisplayedLayer twice gives two
         * distinct objects and the listener's identity check does not drop the second.
         */
        public static DisplayedLayerWrapper of(DisplayedLayer displayedLayer) {
            return new DisplayedLayerWrapper(displayedLayer);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="TheLayerCake (enums)" >
    private enum TheLayerCake {
        /**
         * Each value is an index into views_stack_pane's children and must match the add order in
         * the constructor; NONE (4) has no child and only hides the whole stack.
         */
        MAIN_LAYER(0),
        IDENTITY_CREATION_FLOW_LAYER(1),
        MODAL_LAYER(2),
        NOTIFICATION_LAYER(3),
        NONE(4);

        private final int value;

        TheLayerCake(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
    // </editor-fold>

    /**
     * Shared state telling the stack manager which layer should be displayed.
     */
    public static final SimpleContext<DisplayedLayerWrapper> displayedLayerState = new SimpleContext<>();
    /**
     * -1 means no layer has been applied yet, so there is no previous layer to notify.
     */
    private int currentStackIndex = -1;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="SubComponents" >
    private final LiveDataListener<DisplayedLayerWrapper> stateListener = this::layerDisplayListener;
    private final MainLayerController mainLayerController;
    private final IdentitiesManagementFlowController identitiesManagementFlowController;
    private final NotificationLayerController notificationLayerController;
    private final ModalLayerController modalLayerController;
    private final ToastCoordinator toastCoordinator;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor" >
    public MainStackManager(FramelessWindowController windowController) {
        AppLogger.t("MainStackManager::MainStackManager()");

        this.views_stack_pane = new StackPane();

        this.mainLayerController = new MainLayerController(windowController);
        this.identitiesManagementFlowController = new IdentitiesManagementFlowController(windowController);
        this.notificationLayerController = new NotificationLayerController();
        this.modalLayerController = new ModalLayerController();
        this.toastCoordinator = new ToastCoordinator();

        /* Only for single layers */
        this.views_stack_pane.getChildren().add(this.mainLayerController.getLayout());
        this.views_stack_pane.getChildren().add(this.identitiesManagementFlowController.getLayout());
        this.views_stack_pane.getChildren().add(this.modalLayerController.getLayout());
        // Added last, so it sits on top; setVisibleLayer's switch never shows or hides it.
        this.views_stack_pane.getChildren().add(this.notificationLayerController.getLayout());

        this.mainLayer = this.views_stack_pane.getChildren().get(TheLayerCake.MAIN_LAYER.value);
        this.identityCreationLayer = this.views_stack_pane.getChildren().get(TheLayerCake.IDENTITY_CREATION_FLOW_LAYER.value);
        this.modalLayer = this.views_stack_pane.getChildren().get(TheLayerCake.MODAL_LAYER.value);

        // currentStackIndex is -1, not 4, so this hides the container; the NONE branch returns
        // before the index is stored, so it stays -1 and the first real layer notifies no previous
        // one.
        setVisibleLayer(TheLayerCake.NONE);

        bindLifecycle();

        /* Start the notification centers */
        NCRegistry.getUtilityNC().startCenter();
        NCRegistry.getUIActionNC().startCenter();
        NCRegistry.getToastNC().startCenter();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overriden Method" >
    @Override
    public Region getLayout() {
        return this.views_stack_pane;
    }

    @Override
    public void onLayoutAttached() {
        // Listening only while attached means state changes posted while detached are not applied
        // then.
        MainStackManager.displayedLayerState
                .getCurrentStateLiveData()
                .addListener(this.stateListener);
    }

    @Override
    public void onLayoutDetached() {
        MainStackManager
                .displayedLayerState
                .getCurrentStateLiveData()
                .removeListener(this.stateListener);
    }

    public Pane getContainer() {
        return this.views_stack_pane;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Layer Management Helpers (AKA the State Machine)" >
    private void layerDisplayListener(DisplayedLayerWrapper newValue, DisplayedLayerWrapper oldValue) {
        AppLogger.t("MainStackManager::layerDisplayListener()");

        // Ignores null and the very same wrapper object; equal values in distinct wrappers still
        // go through.
        if (newValue == null || newValue == oldValue) {
            return;
        }

        /* Smartly update the UI (from a state listener) */
        ViewControllerHelper.smartUIUpdate(() -> {
            switch (newValue.displayedLayer) {
                case MAIN -> {
                    AppLogger.d("MAIN state");
                    this.setVisibleLayer(TheLayerCake.MAIN_LAYER);
                    /* Display the modal layer if modals are queued */
                    this.displayModalLayerIfNeeded(TheLayerCake.MAIN_LAYER);
                }
                case OWNED_IDENTITY_MANAGEMENT -> {
                    AppLogger.d("OWNED_IDENTITY_MANAGEMENT state");
                    this.setVisibleLayer(TheLayerCake.IDENTITY_CREATION_FLOW_LAYER);
                    /* Display the modal layer if modals are queued */
                    this.displayModalLayerIfNeeded(TheLayerCake.IDENTITY_CREATION_FLOW_LAYER);
                }
                case MODAL -> {
                    AppLogger.d("MODAL state");
                    this.setVisibleLayer(TheLayerCake.MODAL_LAYER);
                }
                // A further queued modal keeps the modal layer. Otherwise it returns to the
                // remembered base: after MAIN then MODAL, an empty queue gives
                // setVisibleLayer(MAIN_LAYER), which shows main and hides the modal layer.
                case CLOSE_MODAL -> {
                    if (this.modalLayerController.hasQueuedModals())
                        this.setVisibleLayer(TheLayerCake.MODAL_LAYER);
                    else {
                        if (this.lastLayerBeforeModal.isEmpty())
                            this.setVisibleLayer(TheLayerCake.MAIN_LAYER);
                        else
                            this.setVisibleLayer(this.lastLayerBeforeModal.get());
                    }
                }
                default -> AppLogger.d(newValue + " state not handled...");
            }
        });
    }

    private void setVisibleLayer(TheLayerCake layer) {
        // Requesting the layer already shown is a no-op, so show/hide and onHideLayer do not run
        // twice.
        if (layer.value == this.currentStackIndex)
            return;
        // Hides only the container; child visibility and currentStackIndex are left as they were.
        if (layer == TheLayerCake.NONE) {
            ViewControllerHelper.hideNode(this.views_stack_pane);
            return;
        }
        // Runs when the container was hidden, for example on the first real layer after the NONE
        // set in the constructor; the scene may still be null, hence the check.
        if (!this.views_stack_pane.isVisible()) {
            /* Ensure we can see the container */
            ViewControllerHelper.showNode(this.views_stack_pane);
            Scene scene = ViewControllerHelper.MAIN_STAGE.getScene();
            /* Nudge the window width to force a redraw */
            if (scene != null) {
                // Widens the window by 0.001 pixels to force a redraw once the container is shown
                // again.
                scene.getWindow().setWidth(scene.getWindow().getWidth() + 0.001d);
            }
        }
        switch (layer) {
            case MAIN_LAYER -> {
                ViewControllerHelper.showNode(this.mainLayer);
                ViewControllerHelper.hideNode(this.identityCreationLayer);
                ViewControllerHelper.hideNode(this.modalLayer);
            }
            case IDENTITY_CREATION_FLOW_LAYER -> {
                ViewControllerHelper.showNode(this.identityCreationLayer);
                ViewControllerHelper.hideNode(this.mainLayer);
                ViewControllerHelper.hideNode(this.modalLayer);
            }
            // Shows the modal layer over the current base layer without hiding it, so the base
            // stays visible underneath.
            case MODAL_LAYER -> ViewControllerHelper.showNode(this.modalLayer);
            default -> {}
        }

        // The previous child gets onHideLayer even when it stays visible beneath a modal, as when
        // going from MAIN_LAYER (0) to MODAL_LAYER (2).
        if (this.currentStackIndex != -1) {
            /* We're only interested in layers, not the container */
            Node currentVisibleNode = this.views_stack_pane.getChildren().get(this.currentStackIndex);
            if (currentVisibleNode instanceof LayerAnchorPane) {
                ((LayerAnchorPane) currentVisibleNode).onHideLayer();
            }
        }
        this.currentStackIndex = layer.value;
    }

    /**
     * Records the base layer even when no modal is queued, so a later CLOSE_MODAL knows where to
     * return.
     */
    void displayModalLayerIfNeeded(TheLayerCake lastLayerBeforeModal) {
        if (this.modalLayerController.hasQueuedModals()) {
            this.setVisibleLayer(TheLayerCake.MODAL_LAYER);
        }
        this.lastLayerBeforeModal = Optional.of(lastLayerBeforeModal);
    }

    // </editor-fold>
}
