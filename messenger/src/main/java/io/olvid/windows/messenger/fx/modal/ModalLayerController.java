/*
 * Manages a layer that shows modal dialogs stacked on top of one another. OPEN_MODAL notifications
 * reach the listener subscribed in the constructor. Each accepted modal controller gets close
 * delegates and a bound max size, is added to modal_container_stack, and is pushed onto
 * stackedModalControllers, whose last element is the top modal. closeModalDelegate pops from that
 * deque, restores the previous modal's key handler and background position, and fades the layer
 * out once the deque is empty. Both paths do their work inside smartUIUpdate and push MODAL or
 * CLOSE_MODAL onto MainStackManager's displayed-layer state.
 */
package io.olvid.windows.messenger.fx.modal;

import io.olvid.windows.messenger.fx.custom_components.custom_controls.popup.CustomPopup;
import io.olvid.windows.messenger.fx.custom_components.layers.LayerAnchorPane;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.SizeObserver;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

@FXMLView(path = "fx/modal/basic_modal_model.fxml")
public class ModalLayerController extends BaseViewController {

    /**
     * Length of each fade; the appear and disappear transitions each run their two fades in
     * parallel for this duration.
     */
    public static final Duration MODAL_FADE_DURATION = Duration.millis(150);

    /**
     * Root of the layer, returned by getLayout; it fades together with modal_container_stack, and
     * its turning visible starts the fade-in.
     */
    @FXML
    LayerAnchorPane modal_anchor;
    @FXML
    StackPane modal_container_stack;
    @FXML
    StackPane modal_background_anchor;
    /**
     * Background node moved inside modal_container_stack so it lies just beneath the top modal;
     * clicks landing directly on it can ask the top modal to close.
     */
    @FXML
    StackPane stacked_modal_background_anchor;

    /**
     * Created in the constructor and read in initialize for the exit level and transparency.
     */
    private final ModalConfiguration configuration;

    /**
     * Open modals in opening order, with getLast as the top one; empty means no modal is shown,
     * which hasQueuedModals reports.
     */
    private final Deque<BaseModalController> stackedModalControllers = new LinkedList<>();

    /**
     * Set once a modal's close key handler is put on the scene, so closing the last modal removes
     * it even when that modal had none.
     */
    private boolean modalKeyHandlerOnScene = false;

    /**
     * Kept in a field so that the same listener instance is the one handed to subscribe.
     */
    final NotificationListener<? extends NotificationType> notificationListener = this::modalNotificationListener;
    /**
     * Only OPEN_MODAL is subscribed; closing goes through the delegates set on each modal, not
     * through notifications.
     */
    static NotificationType.NotificationEnumType[] subscribedUIActionNotificationsTypes = new NotificationType.NotificationEnumType[]{UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL};

    /**
     * Both transitions are built once in createTransition during initialize and reused for every
     * open and close.
     */
    private ParallelTransition appearsTransition;
    private ParallelTransition disappearsTransition;

    /**
     * Configuration is assigned before loadFxml so it is ready when initialize reads it;
     * subscribing last means no notification reaches the listener before the FXML fields are set.
     */
    public ModalLayerController() {
        this.configuration = new ModalConfiguration();
        loadFxml();
        NCRegistry.getUIActionNC().subscribe(subscribedUIActionNotificationsTypes, notificationListener);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        createTransition();
        initFadeInOnShow();
        // Picking on bounds lets clicks on unpainted areas of the background still reach it, so
        // the outside-click handler can fire.
        stacked_modal_background_anchor.setPickOnBounds(true);
        // With the OUTSIDE exit level, a click whose target is the background itself, not a modal
        // above it, calls attemptClose on the top modal rather than removing it directly.
        if (configuration.exitLevel == ModalConfiguration.ExitLevel.OUTSIDE) {
            stacked_modal_background_anchor.setOnMouseClicked(mouseEvent -> {
                if (mouseEvent.getTarget() == stacked_modal_background_anchor) {
                    closeModalDelegate(false, true);
                }
            });
        }
        // A fully transparent color removes the layer's own background tint.
        if (configuration.transparent) {
            modal_anchor.setStyle("-fx-background-color: #00000000");
        }
    }

    private void initFadeInOnShow() {
        // Plays the fade-in each time the layer becomes visible while it has a parent; becoming
        // hidden plays nothing.
        modal_anchor.visibleProperty().addListener((observable, oldValue, newVisibility) -> {
            if (modal_anchor.getParent() != null && newVisibility) {
                appearsTransition.play();
            }
        });
    }

    private void createTransition() {
        FadeTransition appearsBackgroundFadeTransition = new FadeTransition(MODAL_FADE_DURATION);
        appearsBackgroundFadeTransition.setNode(modal_container_stack);
        appearsBackgroundFadeTransition.setFromValue(0.2);
        appearsBackgroundFadeTransition.setToValue(1.0);
        FadeTransition appearsModalFadeTransition = new FadeTransition(MODAL_FADE_DURATION);
        appearsModalFadeTransition.setNode(modal_anchor);
        appearsModalFadeTransition.setFromValue(0.2);
        appearsModalFadeTransition.setToValue(1.0);
        // Both nodes fade from 0.2 to 1.0 together, and the finish handler then sets both
        // opacities to 1.0 explicitly.
        appearsTransition = new ParallelTransition(appearsBackgroundFadeTransition, appearsModalFadeTransition);
        appearsTransition.setOnFinished(actionEvent -> {
            modal_container_stack.setOpacity(1.0);
            modal_anchor.setOpacity(1.0);
        });


        FadeTransition disappearsBackgroundFadeTransition = new FadeTransition(MODAL_FADE_DURATION);
        disappearsBackgroundFadeTransition.setNode(modal_container_stack);
        disappearsBackgroundFadeTransition.setFromValue(1.0);
        disappearsBackgroundFadeTransition.setToValue(0.0);
        FadeTransition disappearsModalFadeTransition = new FadeTransition(MODAL_FADE_DURATION);
        disappearsModalFadeTransition.setNode(modal_anchor);
        disappearsModalFadeTransition.setFromValue(1.0);
        disappearsModalFadeTransition.setToValue(0.0);
        // The disappear transition has no fixed onFinished; closeModalDelegate installs a one-shot
        // handler before each play.
        disappearsTransition = new ParallelTransition(disappearsBackgroundFadeTransition, disappearsModalFadeTransition);
    }

    @Override
    public Region getLayout() {
        return modal_anchor;
    }

    @Override
    public void onLayoutAttached() {
    }

    @Override
    public void onLayoutDetached() {
    }

    /**
     * Size from the layer's own configuration; each modal's size comes from its own controller in
     * bindModalSize.
     */
    public ModalConfiguration.ModalSize getSize() {
        return configuration.size;
    }

    /**
     * Binds the layout's max height and width to the SizeObserver properties for the modal's
     * declared size, so the modal follows them as they change; layouts that are not a Pane, and
     * sizes other than SMALL, MEDIUM and BIG, stay unbound.
     */
    private void bindModalSize(BaseModalController modalController) {
        AppLogger.d("ModalLayerController::bind");
        if (!(modalController.getLayout() instanceof Pane)) {
            return;
        }
        Pane modalPane = (Pane) modalController.getLayout();
        switch (modalController.getSize()) {

            case SMALL:
                modalPane.maxHeightProperty().bind(SizeObserver.getSmallModalHeight());
                modalPane.maxWidthProperty().bind(SizeObserver.getSmallModalWidth());
                break;
            case MEDIUM:
                modalPane.maxHeightProperty().bind(SizeObserver.getMediumModalHeight());
                modalPane.maxWidthProperty().bind(SizeObserver.getMediumModalWidth());
                break;
            case BIG:
                modalPane.maxHeightProperty().bind(SizeObserver.getBigModalHeight());
                modalPane.maxWidthProperty().bind(SizeObserver.getBigModalWidth());
                break;
            default:
                break;

        }
    }

    /**
     * Mirrors bindModalSize by releasing both max-size bindings for the same sizes, so a closed
     * modal no longer follows SizeObserver.
     */
    private void unbind(BaseModalController modalController) {
        AppLogger.d("ModalLayerController::unbind");
        if (!(modalController.getLayout() instanceof Pane)) {
            return;
        }
        Pane modalPane = (Pane) modalController.getLayout();
        switch (modalController.getSize()) {
            case SMALL:
            case MEDIUM:
            case BIG:
                modalPane.maxHeightProperty().unbind();
                modalPane.maxWidthProperty().unbind();
                break;
        }
    }

    private void modalNotificationListener(NotificationType notification) {
        logger.info("modalNotificationListener received new modal notification : " + notification.getNotificationType());
        // Any open popup is hidden first so it does not stay over the new modal.
        ViewControllerHelper.smartUIUpdate(() -> {
            if (CustomPopup.getCurrentPopUpRef() != null) {
                CustomPopup.getCurrentPopUpRef().hide();
            }
            boolean clearStack = false;
            if (notification.getNotificationType() == UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL) {
                if (notification instanceof ModalNotification) {
                    ModalNotification modalNotification = (ModalNotification) notification;
                    BaseModalController modalController = modalNotification.getIncomingValue();
                    // A notification carrying no controller is ignored.
                    if (modalController == null) {
                        return;
                    }
                    clearStack = modalNotification.clearStack;
                    Objects.requireNonNull(modalController);
                    logger.debug("ModalLayerController::modalNotificationListener modal controller not null");
                    boolean finalClearStack = clearStack;
                    // The full-close delegate inherits this notification's clearStack flag, so a
                    // modal opened with it closes every stacked modal; the top-only delegate
                    // closes just the top modal.
                    modalController.setCloseModalDelegate(() -> closeModalDelegate(finalClearStack, false));
                    modalController.setCloseTopModalDelegate(() -> closeModalDelegate(false, false));
                    bindModalSize(modalController);
                    // Only one modal per class may be stacked: if one is already open, the
                    // newcomer is detached and dropped, and the existing one stays.
                    final Optional<BaseModalController> modalOfSameClass = stackedModalControllers.stream().filter(
                            stackedModalController -> stackedModalController.getClass().equals(modalController.getClass())).findFirst();
                    if (modalOfSameClass.isPresent()) {
                        logger.debug("ModalLayerController::modalNotificationListener Duplicated modal type with clzz --> %s", modalOfSameClass.get().getClass());
                        modalController.dispatchLayoutDetached();
                        return;
                    }

                    // A layout that is already in the container is not added twice.
                    if (!modal_container_stack.getChildren().contains(modalController.getLayout())) {
                        // Move the stacked background right below the current top modal
                        if (modal_container_stack.getChildren().size() > 2) {
                            // With children [X, background, A], the background sits at 1 and A at
                            // 2; removing index 1 shifts A to 1, so inserting at 2 puts the
                            // background directly above A and below the modal added next.
                            int stackedModalBackgroundIndex = modal_container_stack.getChildren().lastIndexOf(stacked_modal_background_anchor);
                            int stackedModalIndex = modal_container_stack.getChildren().lastIndexOf(stackedModalControllers.getLast().getLayout());
                            modal_container_stack.getChildren().remove(stackedModalBackgroundIndex);
                            modal_container_stack.getChildren().add(stackedModalIndex, stacked_modal_background_anchor);
                        }

                        // Stopping the fade-out cancels a close still in progress; a stopped
                        // transition does not run its onFinished, so the pending CLOSE_MODAL state
                        // is not pushed.
                        disappearsTransition.stop();
                        // A hidden layer is passed to showNode, and once it turns visible the
                        // listener plays the fade-in; a visible layer may be mid fade-out, so both
                        // opacities are reset to full instead.
                        boolean wasHidden = !modal_anchor.isVisible();
                        if (wasHidden) {
                            ViewControllerHelper.showNode(modal_anchor);
                        } else {
                            modal_container_stack.setOpacity(1.0);
                            modal_anchor.setOpacity(1.0);
                        }

                        Scene currentScene = modal_container_stack.getScene();
                        // The modal's close-key handler replaces the scene's onKeyPressed, and the
                        // flag records that it must be cleared when the last modal closes; a modal
                        // without a handler leaves the previous one on the scene.
                        if (modalController.getCloseKeyEventHandler().isPresent() && currentScene != null) {
                            currentScene.setOnKeyPressed(modalController.getCloseKeyEventHandler().get());
                            modalKeyHandlerOnScene = true;
                        }

                        // Adding it last puts the modal on top of the container; it then takes
                        // focus and becomes the deque's last entry.
                        modal_container_stack.getChildren().add(modalController.getLayout());
                        modalController.getLayout().requestFocus();
                        stackedModalControllers.add(modalController);
                        // Every accepted opening pushes MODAL, even when the layer is already
                        // showing.
                        MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MODAL));

                        // REFRESH LAYOUT
                        Scene fxScene = modal_anchor.getScene();
                        // Applying CSS and laying out the root right away gives the new modal its
                        // size before it is drawn.
                        if (fxScene != null) {
                            modalController.getLayout().applyCss();
                            fxScene.getRoot().layout();
                        }
                        logger.debug("ModalLayerController::modalNotificationListener new modal displayed");
                    }
                }
            }
        });

    }

    /**
     * Closes the top modal. With attemptToClose, the top modal's attemptClose decides and nothing
     * is removed here; otherwise the top modal is popped, detached and unbound. With clearStack
     * the call repeats until the deque is empty, so three stacked modals give three removals and
     * one fade-out.
     */
    protected void closeModalDelegate(boolean clearStack, boolean attemptToClose) {
        AppLogger.t("ModalLayerController::closeModal");
        ViewControllerHelper.smartUIUpdate(() -> {
            BaseModalController modalControllerToDestroy;
            // An empty deque or a null top entry leaves nothing to remove.
            if (stackedModalControllers.isEmpty()) {
                modalControllerToDestroy = null;
            } else if (stackedModalControllers.getLast() != null) {
                if (attemptToClose) {
                    stackedModalControllers.getLast().attemptClose();
                    return;
                }
                modalControllerToDestroy = stackedModalControllers.removeLast();
            } else {
                modalControllerToDestroy = null;
            }
            if (modalControllerToDestroy != null) {
                modal_container_stack.getChildren().remove(modalControllerToDestroy.getLayout());
                modalControllerToDestroy.dispatchLayoutDetached();
                unbind(modalControllerToDestroy);
                if (stackedModalControllers.isEmpty()) {
                    // The scene's key handler is cleared only if a modal installed one, and the
                    // flag is then reset for the next opening.
                    if (modalKeyHandlerOnScene && modal_container_stack.getScene() != null) {
                        modal_container_stack.getScene().setOnKeyPressed(null);
                    }
                    modalKeyHandlerOnScene = false;
                    // One-shot handler: CLOSE_MODAL is pushed only if no modal was opened during
                    // the fade, then the handler removes itself so later plays start clean.
                    disappearsTransition.setOnFinished(actionEvent -> {
                        if (stackedModalControllers.isEmpty()) {
                            MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.CLOSE_MODAL));
                        }
                        disappearsTransition.setOnFinished(null);
                    });
                    disappearsTransition.play();
                } else if (clearStack) {
                    closeModalDelegate(clearStack, false);
                } else {
                    BaseModalController formerController = stackedModalControllers.getLast();
                    // The newly exposed modal gets its close-key handler back when it has one.
                    if (formerController.getCloseKeyEventHandler().isPresent()) {
                        modal_container_stack.getScene().setOnKeyPressed(formerController.getCloseKeyEventHandler().get());
                    }
                    // The index is read before the background is removed: with children [X, A,
                    // background], A sits at 1, removing the background leaves [X, A], and
                    // inserting at 1 gives [X, background, A], just beneath the new top modal.
                    int indexFormerNode = modal_container_stack.getChildren().lastIndexOf(stackedModalControllers.getLast().getLayout());
                    if (modal_container_stack.getChildren().size() > 2) {
                        modal_container_stack.getChildren().remove(stacked_modal_background_anchor);
                        modal_container_stack.getChildren().add(indexFormerNode, stacked_modal_background_anchor);
                    }
                }
            }
        });
    }

    /**
     * True from the first accepted opening until the last modal is popped, which happens before
     * the fade-out finishes.
     */
    public boolean hasQueuedModals() {
        return !stackedModalControllers.isEmpty();
    }

}
