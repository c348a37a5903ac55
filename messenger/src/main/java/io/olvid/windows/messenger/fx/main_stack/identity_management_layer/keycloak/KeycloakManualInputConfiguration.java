/*
 * Collects a Keycloak configuration link typed by the user and forwards it as a CONFIGURATION_URI
 * message through the TCP server notification center, the same channel that carries such links
 * when they arrive from outside. The error label follows the Keycloak model's configuration-valid
 * flag, so any feedback comes from whoever handles the posted message rather than from this view.
 * The input is cleared on both attach and detach, so a link never carries over between visits.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class KeycloakManualInputConfiguration extends BaseViewController {

    /**
     * Text ids for the header; only one slot carries an id.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "on_boarding_flow_keycloak_configuration_link_title",
            null,
            null);

    public final IdentityManagementFlowModel identityManagementFlowModel;
    public final VBox root;
    public final Label centerLabel;
    public final TextField input;
    public final Button nextButton;
    public final Label error;


    public KeycloakManualInputConfiguration(IdentityManagementFlowModel identityManagementFlowModel) {
        this.identityManagementFlowModel = identityManagementFlowModel;
        this.root = new VBox();
        this.root.alignmentProperty().set(Pos.CENTER);

        // Create the central label
        this.centerLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_link"));
        this.centerLabel.getStyleClass().addAll("u-title-lg");
        VBox.setMargin(centerLabel, new Insets(40, 0, 16, 0));

        // Create the text input field
        this.input = new FxTextFieldBuilder()
                .placeholder(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_link_example"))
                .build();
        // The 40-pixel bottom margin separates the field from the error label and button below it.
        VBox.setMargin(input, new Insets(0, 0, 40, 0));

        // Create the next button, aligned right

        this.nextButton = new Button();
        nextButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(nextButton, ButtonSizeHelper.Size.MD);
        nextButton.defaultButtonProperty().set(true);
        nextButton.setMnemonicParsing(false);
        Node nextIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
        nextIcon.getStyleClass().add("fx-icon--on-primary");
        nextButton.setGraphic(nextIcon);

        StackPane buttonContainer = new StackPane();
        buttonContainer.getChildren().add(nextButton);
        // Inside the full-width StackPane the button is pinned to the right edge.
        StackPane.setAlignment(nextButton, Pos.CENTER_RIGHT);

        // Create the error label
        this.error = new Label();
        this.error.getStyleClass().addAll("u-text-danger");



        this.root.getChildren().addAll(centerLabel, input,error,buttonContainer);

        initialize();
        bindLifecycle();
    }

    /**
     * Called from the constructor. It sets the texts, wires the handler and binds the button
     * state, and repeating it only replaces the same bindings and handler.
     */
    public void initialize(){
        // The error stays visible for as long as the model reports the configuration as invalid,
        // including before any link has been submitted if the flag starts out false.
        error.visibleProperty().bind(identityManagementFlowModel.getKeycloakModel().configurationValidProperty().not());
        centerLabel.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_link"));
        input.setPromptText(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_link_example"));
        error.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_configuration_error"));
        nextButton.setOnAction(event -> {
            TcpMessageNotification tcpMessageNotification = new TcpMessageNotification(
                    TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI.messageId,
                    input.getText().trim());
            NCRegistry.getTCPServerNC().postNotification(tcpMessageNotification);
        });
        // The button is disabled only while the field is truly empty, which keeps it in step with
        // every keystroke.
        nextButton.disableProperty().bind(input.textProperty().isEmpty());
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    public void onLayoutAttached() {
        // Clears the field on arrival, which also disables the next button through its binding.
        input.setText("");
    }

    @Override
    public void onLayoutDetached() {
        input.setText("");
    }
}
