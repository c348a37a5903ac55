/*
 * Abstract base for modals with one text field and validate and cancel buttons, loaded from the
 * annotated FXML. Subclasses supply validationCallBack, which both the validate button and the
 * Enter key reach; cancel only closes the modal. The field's preferred width follows its text
 * within fixed bounds.
 */
package io.olvid.windows.messenger.fx.modal.dialog;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.helpers.EventHandlerHelper;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

@FXMLView(path = "fx/modal/dialog/text_input/text_input_modal.fxml")
public abstract class TextInputModalController extends BaseModalController {
    @FXML
    public VBox text_input_container;
    @FXML
    public TextField text_field;
    @FXML
    public Button validation_button;
    @FXML
    public Button cancel_button;

    public TextInputModalController() {
        // Subclass constructor bodies run after this call, which is why
        // EditContactNicknameModalController can set text_field in its own constructor.
        this.loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        this.validation_button.setOnMouseClicked(event -> this.validationCallBack(event));
        this.cancel_button.setOnMouseClicked(event -> this.closeModalDelegate.run());

        // Enter pressed anywhere in the container is routed through EventHandlerHelper to
        // validation_button, so it acts like clicking validate.
        this.text_input_container.setOnKeyPressed(keyEvent -> EventHandlerHelper.enterKeyCallBack(keyEvent, validation_button));

        this.text_field.setFont(Font.font(15.0));
        // The width is the text width capped at 150, plus 5, with a floor of 75: a measured 40
        // gives max(75, 45) = 75, and 200 gives min(150, 200) + 5 = 155.
        final double maxWidthInit = Math.max(75.0, Math.min(150.0, TextHelper.computeTextWidth(this.text_field.getFont(), "", 0.0)) + 5.0);
        this.text_field.setPrefWidth(maxWidthInit);
        // Resize the field to fit its text, within fixed bounds
        this.text_field.textProperty().addListener((observable, oldValue, newValue) -> {
            // The 15-point font is set again before each measurement, so every width is computed
            // with the same font size.
            this.text_field.setFont(Font.font(15.0));
            final double maxWidth = Math.max(75.0, Math.min(150.0, TextHelper.computeTextWidth(text_field.getFont(), newValue, 0.0)) + 5.0);
            this.text_field.setPrefWidth(maxWidth);
        });
    }

    @Override
    public Region getLayout() {
        return this.text_input_container;
    }

    protected abstract void validationCallBack(MouseEvent event);

}
