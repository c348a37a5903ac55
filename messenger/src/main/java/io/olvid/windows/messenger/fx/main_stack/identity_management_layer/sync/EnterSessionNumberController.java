/*
 * A modal where the user types the session number of an identity transfer, which is then passed to
 * the engine's transfer API. The constructor loads the FXML view, wires the button and binds its
 * disabled state to a check on the string from stringToConsider(). It also makes the error label
 * follow the shared model's errorDescription and validationError. While the layout is attached,
 * the model's sessionNumber follows the text field, and detaching clears the field before
 * unbinding. validateCode sends back the step, dialog UUID, owned identity and encoded elements
 * that the model stored from the latest transfer notification, so one must have arrived first.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/main_stack/identity_management_layer/sync/enter_code.fxml")
public class EnterSessionNumberController extends BaseModalController {


    private final AppLogger logger = new AppLogger(getClass());

    /**
     * Only a title id and a sub-text id are given; the other three slots are null.
     */
    public static final DisplayTextModel RECIPIENT_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_sync_target_enter_code_title",
            null,
            "on_boarding_flow_sync_target_enter_code_subText",
            null,
            null
    );

    @FXML
    private VBox enter_code_vbox;

    @FXML
    protected TextField code;

    @FXML
    private Button enter_code_button;

    @FXML
    private Label error_label;

    protected final IdentitySyncModel model;


    public EnterSessionNumberController(IdentitySyncModel model) {
        this.model = model;

        // The @FXML fields are filled while the FXML loads, so this must run before any of them is
        // used below.
        loadFxml();

        enter_code_button.setOnAction(this::validateCode);

        // the session number must be exactly 8 digits
        BooleanBinding disableProperty = Bindings.createBooleanBinding(
                () -> (stringToConsider().get() == null || stringToConsider().get().length() != 8 || !stringToConsider().get().matches("[0-9]*")),
                stringToConsider()
        );
        // The binding lists stringToConsider() as its dependency, so it is recomputed on each
        // edit: "1234567" (7 chars) or "1234567a" keep the button disabled, and "12345678" enables
        // it.
        enter_code_button.disableProperty().bind(disableProperty);

        error_label.textProperty().bind(model.errorDescription);
        error_label.visibleProperty().bind(model.validationError);

    }

    /**
     * Supplies the property the disable binding checks; a subclass can point the check elsewhere,
     * while validateCode still parses model.sessionNumber.
     */
    protected StringProperty stringToConsider() {
        return model.sessionNumber;
    }

    protected void validateCode(ActionEvent actionEvent) {
        // Marks the model busy; the model clears this flag again when a later transfer
        // notification (failure, SAS, snapshot and similar steps) arrives.
        model.validationInProgress.set(true);
        Objects.requireNonNull(model.step.get());
        Objects.requireNonNull(model.dialogUUID.get());
        Objects.requireNonNull(model.bytesOwnedIdentity.get());
        Objects.requireNonNull(model.encodedElements.get());

        // With the button limited to eight digits the parsed value is between 0 and 99999999, and
        // leading zeros vanish, e.g. "00001234" becomes 1234.
        boolean engineCallSuccess = Api.getTransferApi().setTransferSessionNumber(
                Long.parseLong(model.sessionNumber.get()),
                model.step.get(),
                model.dialogUUID.get(),
                model.bytesOwnedIdentity.get(),
                model.encodedElements.get()
        );
        // A refused call is only logged; validationInProgress stays set until a notification or
        // reset clears it.
        if (!engineCallSuccess) {
            logger.error("Unable to setTransferSessionNumber");
        }
    }

    @Override
    public void onLayoutAttached() {
        // Every keystroke now flows into model.sessionNumber; a bound property cannot be set
        // directly, which is why the model's reset unbinds before writing null.
        model.sessionNumber.bind(code.textProperty());
    }

    @Override
    public void onLayoutDetached() {
        // Clearing the field while still bound pushes null into sessionNumber, so the old code
        // does not stay in the model after unbinding.
        code.textProperty().set(null);
        model.sessionNumber.unbind();
    }

    @Override
    public Region getLayout() {
        return enter_code_vbox;
    }
}
