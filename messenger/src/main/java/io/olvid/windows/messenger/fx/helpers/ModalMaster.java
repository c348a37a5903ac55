/*
 * Keeps a static stack of modal panes shown over the main flow container, with only the top pane
 * attached to the scene at any time. Adding a modal detaches the current top, wraps the contextual
 * node in a freshly loaded modal layer pane, fades the node in and pushes the pane. Removing the
 * top pops it and reattaches the pane below. A controller-to-pane map lets a given modal be
 * removed even when it is not on top. The public entry points run their work through
 * smartUIUpdate.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.fx.modal.ModalController;
import io.olvid.windows.messenger.fx.modal.ModalLayerController;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.HashMap;
import java.util.Stack;

import javafx.animation.FadeTransition;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class ModalMaster {
    /**
     * Holds the outer modal layer panes, not the contextual nodes; only the top element is in the
     * scene graph.
     */
    private static Stack<Node> nodeStack = new Stack<>();

    /**
     * Maps the modal controllers to their modal nodes, so that a given modal can be removed
     * even when it is not on top of the stack. Emptied every time ModalMaster#removeAllModals() is called.
     */
    private static HashMap<ModalController, Node> controllerToNodeHashMap = new HashMap<>();

    /**
     * The controller itself is used as the contextual node, so it must also be a Node.
     */
    public static void addModal(ModalLayerController modalLayerController, ModalController contextualController) {
        ViewControllerHelper.smartUIUpdate(() ->
                addModal(modalLayerController, contextualController, (Node) contextualController, null)
        );
    }

    public static void addModal(String fxmlFile, ModalLayerController modalLayerController,
                                       ModalController contextualController) {
        ViewControllerHelper.smartUIUpdate(() -> {
            Node modalContextualNode = ViewControllerHelper.loadNodeWithExplicitController(contextualController, fxmlFile);
            addModal(modalLayerController, contextualController, modalContextualNode, null);
        });
    }

    /**
     * Both public overloads pass a null screen position, so the contextual node is always attached
     * centered inside the modal layer.
     */
    private static void addModal(ModalLayerController modalLayerController, ModalController contextualController,
                                Node modalContextualNode, Pair<Double, Double> screenPosition) {
        // Sizes the contextual content to the modal layer's size before anything is attached.
        contextualController.setSize(modalLayerController.getSize());

        if (nodeStack.size() > 0) {
            // Only one modal stays in the scene: the current top is detached here, and
            // removeFirstModal reattaches it when the new modal is popped.
            detachModalFromTree(nodeStack.peek());
        }

        FadeTransition fadeTransition = new FadeTransition();
        fadeTransition.setDuration(Duration.millis(200));
        fadeTransition.setNode(modalContextualNode);
        fadeTransition.setCycleCount(1);
        fadeTransition.setFromValue(0);
        fadeTransition.setToValue(1);
        fadeTransition.play();

        Pane modalPane = ViewControllerHelper.loadWithImplicitLoader(modalLayerController, "fx/modal/basic_modal_model.fxml");

        attachNodeToAnchorPane(modalPane, (Pane) ViewControllerHelper.MAIN_STAGE.getScene().lookup("#" + "main_flow_container"));
        if (screenPosition == null) {
            attachNodeToAnchorPane(modalContextualNode, (AnchorPane) modalPane.lookup("#modal_centered_stack"));
        }

        contextualController.setModalBehaviour();

        nodeStack.push(modalPane);

        // Maps the controller to the outer modal pane, since that pane is what the stack holds and
        // what removal must detach.
        controllerToNodeHashMap.put(contextualController, modalPane);
    }

    /**
     * Removes the modal handled by the given controller, whether or not it is the top modal.
     * @param controller modal controller handling a modal
     */
    public static void removeModal(ModalController controller) {
        if (controller == null) {
            return;
        }
        if (!controllerToNodeHashMap.containsKey(controller)) {
            return;
        }

        Node n = controllerToNodeHashMap.get(controller);

        ViewControllerHelper.smartUIUpdate(() -> {
            // A pane that is not on top is already detached from the scene, so taking it out of
            // the stack is enough; the top pane needs the full pop-and-reattach path.
            if (nodeStack.peek() == n) {
                removeFirstModal();
            } else {
                nodeStack.remove(n);
            }

            controllerToNodeHashMap.remove(controller);
        });
    }

    public static void removeFirstModal() {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (!nodeStack.empty()) {
                Node node = nodeStack.pop();

                AppLogger.d("Detaching modal from tree");
                detachModalFromTree(node);

                // Drops the map entry that points at this pane, so a modal closed from the top can
                // no longer be targeted by removeModal.
                if (controllerToNodeHashMap.containsValue(node)) {
                    controllerToNodeHashMap.values().remove(node);
                }
            }

            if (!nodeStack.empty()) {
                // Puts back the pane that was detached when the popped modal was added on top of
                // it.
                attachNodeToAnchorPane(nodeStack.peek(), (Pane) ViewControllerHelper.MAIN_STAGE.getScene().lookup("#" + "main_flow_container"));
            }
        });
    }

    public static void removeAllModals() {
        if (!nodeStack.empty()) {
            ViewControllerHelper.smartUIUpdate(() -> {
                // Checked again because the task may run later. Only the top pane is attached, so
                // detaching it alone clears the screen before the stack and the map are reset.
                if (!nodeStack.empty()) {
                    detachModalFromTree(nodeStack.pop());

                    //Empty stack
                    nodeStack = new Stack<>();
                    controllerToNodeHashMap = new HashMap<>();
                }
            });
        }
    }

    private static void attachNodeToAnchorPane(Node node, Pane p) {
        if (node != null && p != null) {

            AnchorPane.setBottomAnchor(node, 0.0);
            AnchorPane.setLeftAnchor(node, 0.0);
            AnchorPane.setRightAnchor(node, 0.0);
            AnchorPane.setTopAnchor(node, 0.0);

            p.getChildren().add(node);
        } else {
            throw new IllegalArgumentException("invalid params : attachNodeToAnchorPane");
        }
    }

    private static void attachNodeToAnchorPane(Node node, Pane p, double top, double left) {
        if (node != null && p != null) {

            AnchorPane.setTopAnchor(node, top);
            AnchorPane.setLeftAnchor(node, left);

            p.getChildren().add(node);
        } else {
            throw new IllegalArgumentException("invalid params : attachNodeToAnchorPane");
        }
    }

    private static void detachModalFromTree(Node node) {
        if (node != null) {
            AppLogger.d("Removing modal");
            AnchorPane mainViewAnchorPane = (AnchorPane) ViewControllerHelper.MAIN_STAGE.getScene().lookup("#" + "main_flow_container");
            if (mainViewAnchorPane.getChildren().contains(node)) {
            mainViewAnchorPane.getChildren().remove(node);
            } else {
                AppLogger.e("Unable to detach modal: node not found");
            }
        } else {
            AppLogger.e("Unable to detach modal: modal is null");
        }
    }
}
