/*
 * A modal that runs a Keycloak authentication for the selected owned identity through a
 * KeycloakAuthenticationConfirmationModalModel. Its nodes are bound to the model's observable
 * state: loading switches the start button for the progress ring, failed shows the error label,
 * progressLabel fills the body, and showManualRedirectInput chooses between a hyperlink and a text
 * field. Validating starts the protocol. A success listener, registered while the layout is
 * attached, closes the modal once success turns true. Cancel and detaching both stop the protocol.
 * A redirect URL typed into the field is not handed to the model; it is posted as a TCP server
 * notification.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class KeycloakAuthenticationConfirmationModalController extends ConfirmationModalController {

    private final KeycloakAuthenticationConfirmationModalModel modalModel;

    /**
     * Kept in a field so that the same listener instance added in onLayoutAttached can be removed
     * in onLayoutDetached; a new lambda at removal time would not match it.
     */
    private final ChangeListener<Boolean> onSuccess = (observable, oldValue, newValue) -> this.onSuccess(observable,oldValue,newValue);

    private final Label errorLabel = new Label();

    public final TextField input;
    public final Button nextButton = new Button();

    public final Hyperlink enableManualRedirectHyperlink = new Hyperlink(
            ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_in_paste_redirect_url_label")
    );

    public KeycloakAuthenticationConfirmationModalController() {
        super();
        logger.info("KeycloakAuthenticationConfirmationModalController::new");

        // A selected owned identity is a precondition; without one the constructor throws instead
        // of building a model with no identity.
        if( SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty() ) {
            throw new IllegalStateException("KeycloakAuthenticationConfirmationModalController::new selected owned identity is null");
        }
        modalModel = new KeycloakAuthenticationConfirmationModalModel( SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());

        confirmationModalHeaderLabel.setText( ViewControllerHelper.getString("keycloak_authentication_required_header_text_label"));


        final var icon = FxIcons.icon(
                FxIcons.ARROW_FORWARD(),
                20d,
                20d,20d,20d
        );
        icon.getStyleClass().add("fx-icon--on-primary");
        validateButton.setGraphic(icon);
        // The start button is hidden while loading, and the ring below is shown at the same time,
        // so the spinner takes its place.
        validateButton.visibleProperty().bind( modalModel.loading.not() );

        cancelButton.setOnMouseClicked( mouseEvent -> onCancelClicked( mouseEvent ) );

        ringContainer.visibleProperty().bind( modalModel.loading );
        // Managed follows visible so the hidden ring takes up no layout space.
        ringContainer.managedProperty().bind( ringContainer.visibleProperty() );

        errorLabel.textProperty().bind( modalModel.errorLabel );
        // The error text is shown only while the model reports failure, and managed follows
        // visible so it collapses otherwise.
        errorLabel.visibleProperty().bind( modalModel.failed );
        errorLabel.managedProperty().bind( errorLabel.visibleProperty() );
        errorLabel.getStyleClass().setAll("u-text-danger", "u-title-lg");
        errorLabel.setTextAlignment( TextAlignment.CENTER );
        errorLabel.setWrapText(true);

        modalContentText.textProperty().bind( modalModel.progressLabel );

        final VBox labelsContainer = new VBox(
                errorLabel
        );
        labelsContainer.setAlignment( Pos.CENTER );

        input = new FxTextFieldBuilder()
                .placeholder( ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link_example"))
                .bindBidirectional( modalModel.redirectInput )
                .build();

        final var nextButtonIcon = FxIcons.icon(
                FxIcons.CHEVRON(),
                20d,
                20d
        );
        nextButtonIcon.getStyleClass().add("fx-icon--on-primary");
        nextButton.setGraphic(nextButtonIcon);
        nextButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(nextButton, ButtonSizeHelper.Size.MD);

        // The arrow button stays disabled while the field is empty; text made only of spaces still
        // enables it and is trimmed before it is sent.
        nextButton.disableProperty().bind(input.textProperty().isEmpty());

        nextButton.setOnMouseClicked(mouseEvent -> {
            // The trimmed field text is wrapped in a notification under the
            // KEYCLOAK_AUTHENTICATION_REDIRECT_URI message id and posted to the TCP server
            // notification center.
            final var tcpMessageNotification = new TcpMessageNotification(
                    TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId,
                    input.getText().trim()
            );
            NCRegistry.getTCPServerNC().postNotification(tcpMessageNotification);
        });

        final var inputAndButton = new HBox(
                input,
                nextButton
        );
        inputAndButton.setSpacing(12f);
        HBox.setHgrow(input, Priority.ALWAYS);

        // The input row and the hyperlink are bound to opposite values of showManualRedirectInput,
        // so the StackPane shows one or the other. Clicking the hyperlink sets the flag to true
        // and swaps in the input.
        inputAndButton.visibleProperty().bind(
                modalModel.showManualRedirectInput
        );

        enableManualRedirectHyperlink.setOnAction( event -> {
            modalModel.showManualRedirectInput.set(
                    true
            );
        });
        enableManualRedirectHyperlink.getStyleClass().addAll(
                "u-title-lg"
        );
        enableManualRedirectHyperlink.setTextAlignment( TextAlignment.CENTER );
        enableManualRedirectHyperlink.visibleProperty().bind(
                modalModel.showManualRedirectInput.not()
        );

        final var explanationOrInput = new StackPane(
                inputAndButton,
                enableManualRedirectHyperlink
        );
        explanationOrInput.setAlignment( Pos.CENTER );
        // The whole hyperlink-or-input area appears only while loading and not failed, that is,
        // while an authentication attempt is in progress.
        explanationOrInput.visibleProperty().bind(
                modalModel.failed.not().and(modalModel.loading)
        );
        HBox.setHgrow(explanationOrInput, Priority.ALWAYS);

        // Inserting at indices 2 and 3 needs contextualTextVbox to already hold at least two
        // children; otherwise List.add throws IndexOutOfBoundsException.
        contextualTextVbox.getChildren().add(2, labelsContainer);
        contextualTextVbox.getChildren().add(3, explanationOrInput);

        bindLifecycle();
    }

    private void onSuccess(ObservableValue<? extends Boolean> observableValue, Boolean oldVal, Boolean newVal) {
        // Only a change to true closes the modal; a change back to false is ignored.
        if( newVal ){
            closeModalDelegate.run();
        }
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        modalModel.startAuthenticationProtocol();
    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        // The protocol is stopped before closing so that it does not keep running after the dialog
        // is dismissed.
        modalModel.stopAuthenticationProtocol();
        closeModalDelegate.run();
    }

    @Override
    public void onLayoutAttached() {
        // The success listener is attached only while the layout is attached, which pairs with its
        // removal in onLayoutDetached.
        modalModel.success.addListener( onSuccess );
    }


    @Override
    public void onLayoutDetached() {
        // Detaching also stops the protocol, so it does not go on running once the layout is gone,
        // even when the modal is closed another way than cancel.
        modalModel.stopAuthenticationProtocol();
        modalModel.success.removeListener( onSuccess );
    }
}
