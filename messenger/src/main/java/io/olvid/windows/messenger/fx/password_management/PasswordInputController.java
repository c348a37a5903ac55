/*
 * Chooses a password workflow when constructed and runs it. In the genesis case it loads the
 * modal, and the entered password creates key management. Otherwise it first tries an empty
 * password: if that succeeds, it pushes the INITIALIZING state with no form shown; if not, it
 * loads the modal to check typed passwords. Once the FXML loader has injected the controls,
 * initialize binds the button and the Enter key to the chosen consumer. Every successful path ends
 * by pushing INITIALIZING onto the shared global app state context.
 */
package io.olvid.windows.messenger.fx.password_management;

import io.olvid.engine.secure_io.KeyManagerSingleton;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.scenes_management.AppScenesManager;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class PasswordInputController implements Initializable {
    // --- FXML Injected Components ---
    @FXML
    AnchorPane locked_screen_container;
    @FXML
    Label password_inout_label;
    @FXML
    PasswordField password_field;
    @FXML
    Button validation_button;
    @FXML
    Button skip_button;
    @FXML
    VBox password_form_vbox;

    private static final String passwordCreationMessage = "password_creation_message";
    private static final String passwordInput = "password_input";
    private final boolean isGenesis;
    /**
     * Picks between creation and validation for the same form; it stays null in the password-less
     * workflow, where no form is loaded.
     */
    private Consumer<String> validationConsumer;

    // --- Initialization ---
    public PasswordInputController(boolean isGenesis) {
        this.isGenesis = isGenesis;

        if (this.isGenesis) {
            //genesis login workflow
            this.validationConsumer = this::passwordCreationConsumer;

            // The FXML loader uses this instance as controller, so initialize runs against the
            // injected fields and the isGenesis value set above.
            ViewControllerHelper.loadNodeWithExplicitController(
                    this,
                    "fx/password_management/password_input_modal.fxml"
            );
        } else if (KeyManagerSingleton.getInstance().tryToInitKeyManagement(AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH, "")) {
            //password-less workflow
            AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.INITIALIZING));
        } else {
            //normal login workflow
            ViewControllerHelper.loadNodeWithExplicitController(
                    this,
                    "fx/password_management/password_input_modal.fxml"
            );
            // This is set after the load, which still works because the handlers read the field
            // only when an event fires, not when they are installed.
            this.validationConsumer = this::passwordValidationConsumer;
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // --- Set UI texts dynamically based on context ---
        if (isGenesis){
            password_inout_label.setText(
                    ViewControllerHelper.RESOURCE_BUNDLE.getString(passwordCreationMessage).replace("\n", System.lineSeparator())
            );
        } else {
            // Newlines in the bundle text become the platform separator, so the label breaks lines
            // the same way on each OS.
            password_inout_label.setText(
                    ViewControllerHelper.RESOURCE_BUNDLE.getString(passwordInput).replace("\n", System.lineSeparator())
            );
            // setManaged(false) as well as hiding removes the skip button from layout, so it
            // leaves no empty gap; skipping is offered only when creating a password.
            skip_button.setManaged(false);
            skip_button.setVisible(false);
        }

        // --- Assign event handlers ---
        validation_button.setOnAction(event-> validationConsumer.accept(password_field.getText()));
        skip_button.setOnAction(event-> noPasswordConsumer());
        password_field.setOnKeyPressed(event -> {
            // Enter in the field submits exactly like the validation button.
            if (event.getCode().equals(KeyCode.ENTER)) {
                validationConsumer.accept(password_field.getText());
            }
        });
    }

    // --- Public Methods ---
    public Pane getContainer(){
        // Stays null in the password-less workflow, because no FXML was loaded to inject it.
        return locked_screen_container;
    }

    // --- Private Methods ---
    private void passwordValidationConsumer(String password){
        boolean success = KeyManagerSingleton.getInstance().tryToInitKeyManagement(
                AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH,
                password
        );

        if (!success) {
            AppLogger.d("wrong password entered ?");

            // A wrong password restyles the field and clears it, so the user can retype without
            // leaving the screen.
            password_field.getStyleClass().add(0, "password-field-error");
            password_field.setText("");
        } else {
            AppScenesManager.globalAppStateContext.pushState(
                    new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.INITIALIZING)
            );
        }
    }

    private void passwordCreationConsumer(String password){
        boolean success = KeyManagerSingleton.getInstance().tryToInitKeyManagement(
                AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH,
                password
        );

        if (!success) {
            // Creation has no retry path, so a failure to initialize ends the application.
            AppLogger.e("can't initialize key manager --> exiting ..");
            Platform.exit();
        } else {
            AppScenesManager.globalAppStateContext.pushState(
                    new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.INITIALIZING)
            );
        }
    }

    private void noPasswordConsumer(){
        // Skipping creates key management with the same empty password that the constructor tries
        // for the password-less workflow.
        passwordCreationConsumer("");
    }
}
