/*
 * Controls the right panel's FXML header, which has a title label, a back button and a close
 * button over the shared StackContext. The constructor subscribes to the context's current state,
 * so the title and the back button follow every state change. initialize wires the two buttons
 * once the FXML fields are injected. Close withdraws the display confirmation for the current card
 * type and clears the context, and back moves one state back and announces the card now shown.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.right_panel;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ElementDisplayConfirmationNotification;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class RightPanelHeaderController implements Initializable {
    @FXML
    public HBox right_panel_header_content;
    @FXML
    public Button go_back;
    @FXML
    public Button close;
    @FXML
    public Label right_panel_header_label;

    public final LiveDataListener<RightPanelContextState> rightPanelContextStateLiveDataListener =  this::rightPanelContextStateListener;

    final StackContext<RightPanelContextState> rightPanelContext;

    /**
     * Resource bundle keys for the header title; there is no key for Keycloak cards, so such a
     * card leaves the previous title in place.
     */
    private static final String RIGHT_HEADER_PANEL_GROUP_LABEL = "right_header_panel_group_label";
    private static final String RIGHT_HEADER_PANEL_CONTACT_LABEL = "right_header_panel_contact_label";

    public RightPanelHeaderController(StackContext<RightPanelContextState> rightPanelContext) {
        this.rightPanelContext = rightPanelContext;
        this.rightPanelContext.getCurrentStateLiveData().addListener(rightPanelContextStateLiveDataListener);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        AppLogger.d("CenterPanelHeaderController::initialize()");

        close.setOnMouseClicked(event -> onCloseRequest(event));
        go_back.setOnMouseClicked(event -> onBackRequest(event));
    }


    /**
     * Skips repeated and null-to-null states in the same way as RightPanelController, then updates
     * the title and the back button inside smartUIUpdate.
     */
    private void rightPanelContextStateListener(RightPanelContextState newValue, RightPanelContextState oldValue) {
        if (newValue != null && newValue.equals(oldValue)) {
            return;
        }
        if (newValue == null && oldValue == null) {
            return;
        }
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newValue != null && newValue.getCardType().equals(RightPanelContextState.CardType.GROUP_CARD)) {
                right_panel_header_label.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(RIGHT_HEADER_PANEL_GROUP_LABEL));
            } else if (newValue != null && newValue.getCardType().equals(RightPanelContextState.CardType.CONTACT_CARD)) {
                right_panel_header_label.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(RIGHT_HEADER_PANEL_CONTACT_LABEL));
            }

            // The back button is hidden on a first open (oldValue null) or when the history is
            // empty, and is shown only when a card remains. For example, opening a contact hides
            // it and then pushing a group shows it. On a close with history left, the button keeps
            // its current visibility.
            if (oldValue == null || rightPanelContext.getIsStatesHistoryEmpty().getValue()) {
                ViewControllerHelper.hideNode(go_back);
            } else {
                if (newValue != null) {
                    ViewControllerHelper.showNode(go_back);
                }
            }
        });
    }


    private void onCloseRequest(MouseEvent mouseEvent) {
        AppLogger.d("RightPanelController::onCloseRequest()");
        // Only group and contact cards have a display confirmation to withdraw, and it is fired
        // before the context is cleared.
        switch (rightPanelContext.getCurrentState().getCardType()) {
            case GROUP_CARD -> ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(null);
            case CONTACT_CARD -> ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(null);
            default -> {}
        }
        rightPanelContext.clearContext();
    }

    private void onBackRequest(MouseEvent mouseEvent) {
        AppLogger.d("RightPanelController::onBackRequest()");
        // Nothing is announced when the context cannot go back.
        if (rightPanelContext.goToPreviousState()) {
            if (rightPanelContext.getCurrentState() instanceof RightPanelContextState.ContactCard _contactCard) {
                ElementDisplayConfirmationNotification.fireContactCardDisplayNotification(_contactCard.contactId());
            } else if (rightPanelContext.getCurrentState() instanceof RightPanelContextState.GroupCard _groupCard) {
                ElementDisplayConfirmationNotification.fireGroupCardDisplayNotification(_groupCard.group());
            }
        }
    }

}
