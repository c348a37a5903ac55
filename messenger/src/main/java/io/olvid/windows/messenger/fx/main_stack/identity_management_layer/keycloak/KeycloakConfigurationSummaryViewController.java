/*
 * Shows a read-only summary of the Keycloak configuration held in the flow model: identity
 * provider URL, client id, client secret, protocol state and error text, each bound to the model's
 * Keycloak properties. The authenticate button starts the enrollment protocol on the model. When
 * the configuration came from a magic link, attaching the layout hides the button and starts the
 * protocol by itself, at most once per controller instance. bind() runs in the constructor and on
 * every attach, while detaching releases only the three value labels.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class KeycloakConfigurationSummaryViewController extends BaseViewController {
    /**
     * Text ids for the header; only one slot carries an id.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "on_boarding_flow_keycloak_configuration_title",
            null,
            null);

    public final VBox root;

    public final Label idProviderLabel;
    public final Label idProviderValue;
    public final Label clientIdLabel;
    public final Label clientIdValue;
    public final Label clientSecretLabel;
    public final Label clientSecretValue;
    public final Label protocolStateLabel;
    public final Label errorLabel;

    Button authenticateButton;

    /**
     * Remembers that a magic-link enrollment was already started, so attaching the layout again
     * later does not restart the protocol.
     */
    private boolean magicAutoStarted = false;

    final IdentityManagementFlowModel flowModel;

    public KeycloakConfigurationSummaryViewController(IdentityManagementFlowModel flowModel) {
        logger.debug("KeycloakConfigurationPreAuthController::KeycloakConfigurationPreAuthController");

        // final init
        this.idProviderLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_identity_provider"));
        this.clientIdLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_server_client_id"));
        this.clientSecretLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_server_client_secret"));
        this.flowModel = flowModel;
        this.root = new VBox();
        this.root.alignmentProperty().set(Pos.CENTER);

        // id provider
        this.idProviderValue = new Label();

        HBox idProviderLabelValueContainer = buildLabelValueItems(idProviderLabel, idProviderValue);

        this.clientIdValue = new Label();
        HBox clientIdLabelValueContainer = buildLabelValueItems(this.clientIdLabel, this.clientIdValue);

        this.clientSecretValue = new Label();
        HBox clientSecretLabelValueContainer = buildLabelValueItems(this.clientSecretLabel, this.clientSecretValue);

        Region summaryBottomGreySep = new Region();
        summaryBottomGreySep.getStyleClass().addAll("u-line", "u-line--primary");

        protocolStateLabel = new Label();
        protocolStateLabel.getStyleClass().add("u-title-md");
        errorLabel = new Label();
        errorLabel.getStyleClass().add("u-text-danger");
        errorLabel.setWrapText(true);

        authenticateButton = new Button();
        authenticateButton.getStyleClass().addAll("c-button", "c-button--primary");
        // Sizing and padding come from the shared MD preset, which keeps this button the same size
        // as the other flow buttons.
        ButtonSizeHelper.applyWithPadding(authenticateButton, ButtonSizeHelper.Size.MD);
        // With mnemonic parsing off, any underscore in the button text is shown as typed instead
        // of marking a keyboard shortcut.
        authenticateButton.setMnemonicParsing(false);
        // As the default button it fires when Enter is pressed anywhere in the scene.
        authenticateButton.setDefaultButton(true);
        Node chevronIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
        chevronIcon.getStyleClass().addAll("fx-icon--on-primary");
        authenticateButton.setGraphic(chevronIcon);
        HBox authenticateButtonContainer = new HBox();

        authenticateButtonContainer.setAlignment(Pos.CENTER_RIGHT);
        authenticateButtonContainer.getChildren().addAll(authenticateButton);

        this.root.getChildren().addAll(idProviderLabelValueContainer, clientIdLabelValueContainer, clientSecretLabelValueContainer, summaryBottomGreySep, protocolStateLabel, errorLabel, authenticateButtonContainer);

        bind();

        authenticateButton.setOnAction(event -> authenticateButtonHandler(event));
    }

    /**
     * Lays out one summary row: the label sits on the left and the value on the right, pushed
     * apart by a spacer that grows to fill the row but never gets narrower than 20 pixels. The
     * label and value get their style classes here, so every row looks the same.
     */
    private HBox buildLabelValueItems(Label labelNode, Label valueNode) {
        HBox labelValueContainer = new HBox();
        labelValueContainer.setPrefHeight(60);

        labelNode.getStyleClass().addAll("u-title-lg");
        valueNode.getStyleClass().add("u-body");

        Region hSep = new Region();
        hSep.setMinWidth(20);
        labelValueContainer.getChildren().addAll(labelNode, hSep, valueNode);
        HBox.setHgrow(hSep, Priority.ALWAYS);

        return labelValueContainer;
    }

    @Override
    public Region getLayout() {
        logger.debug("KeycloakConfigurationPreAuthController::getLayout");
        return this.root;
    }

    @Override
    public void onLayoutAttached() {
        logger.debug("KeycloakConfigurationPreAuthController::getLayout");
        // Calling bind() again is harmless for these one-way bindings, since a new bind() replaces
        // the earlier target.
        bind();
        if (flowModel.getKeycloakModel().isMagicLink()) {
            // Making the button unmanaged as well as invisible removes it from the layout, so no
            // empty space is left at the bottom.
            authenticateButton.setVisible(false);
            authenticateButton.setManaged(false);
            if (!magicAutoStarted) {
                magicAutoStarted = true;
                flowModel.getKeycloakModel().startEnrollementProtocol();
            }
        }
    }

    @Override
    public void onLayoutDetached() {
        logger.debug("KeycloakConfigurationPreAuthController::getLayout");
        unbind();
    }

    private void bind() {
        idProviderValue.textProperty().bind(flowModel.getKeycloakModel().getIdentityProviderUrlProperty());
        clientIdValue.textProperty().bind(flowModel.getKeycloakModel().getServerClientIdProperty());
        clientSecretValue.textProperty().bind(flowModel.getKeycloakModel().getServerClientSecretProperty());
        protocolStateLabel.textProperty().bind(flowModel.getKeycloakModel().keycloakProtocolStateLabel);
        errorLabel.textProperty().bind(flowModel.getKeycloakModel().errorCodeLabel);
    }

    /**
     * Releases only the three value labels; the protocol state and error labels keep following the
     * model while detached.
     */
    private void unbind() {
        idProviderValue.textProperty().unbind();
        clientIdValue.textProperty().unbind();
        clientSecretValue.textProperty().unbind();
    }

    private void authenticateButtonHandler(ActionEvent event) {
        logger.debug("KeycloakConfigurationPreAuthController::authenticateButtonHandler");
        // Starts the same protocol that the magic-link path starts automatically.
        flowModel.getKeycloakModel().startEnrollementProtocol();
    }
}
