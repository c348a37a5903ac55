/*
 * Shows a view where the user enters an authentication link and sends it on as a TCP message.
 * Pressing next marks the shared Keycloak model's authentication as valid, then posts a
 * TcpMessageNotification with the trimmed input under the KEYCLOAK_AUTHENTICATION_REDIRECT_URI
 * message id through the TCP server notification center. The error label is bound to the negation
 * of that model's authentificationValidProperty, so pressing next hides it and only code that sets
 * the flag to false shows it again. The input is cleared each time the layout is attached.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;

@FXMLView(path = "fx/main_stack/identity_management_layer/keycloak/keycloak_manual_configuration.fxml")
public class KeycloakManualInputAuthentification extends BaseViewController {

    /**
     * Only the title key is given; the other four text slots are null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("on_boarding_flow_keycloak_authentication_title",
            null, null,null, null);

    private final IdentityManagementFlowModel model;

    @FXML
    private Button next_button;
    @FXML
    private Region root;
    @FXML
    private TextField input;
    @FXML
    private Label center_label;
    @FXML
    private Label error;

    public KeycloakManualInputAuthentification(IdentityManagementFlowModel model) {
        // model is assigned before loadFxml, so it is already set if loading runs initialize,
        // which reads model.getKeycloakModel() for the error binding.
        this.model = model;
        this.loadFxml();
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        super.initialize(location, resources);

        center_label.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link"));

        input.setPromptText(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_link_example"));

        error.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_authentication_error"));

        next_button.setOnAction(event -> {
            // Resetting the flag first hides any error left from an earlier attempt before the new
            // link is sent.
            model.getKeycloakModel().setAuthentificationValid(true);

            // Post TCP message to server
            TcpMessageNotification tcpMessageNotification =
                    new TcpMessageNotification(TcpServerNC.TcpMessageNotificationEnumType.KEYCLOAK_AUTHENTICATION_REDIRECT_URI.messageId,
                    input.getText().trim());

            // Post the notification
            NCRegistry
                    .getTCPServerNC()
                    .postNotification(tcpMessageNotification);

        });

        // Only an empty field disables the button; whitespace-only text such as "   " enables it
        // and is then sent as "" after trim.
        next_button.disableProperty().bind(input.textProperty().isEmpty());

        // Tying managed to visible makes the hidden label give up its layout space instead of
        // leaving a gap.
        error.managedProperty().bind(error.visibleProperty());
        error.visibleProperty().bind(model.getKeycloakModel().authentificationValidProperty().not());

    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // Clears text from a previous visit, which also disables the next button through its
        // binding.
        input.setText("");

    }

    @Override
    public void onLayoutDetached() {

    }

}
