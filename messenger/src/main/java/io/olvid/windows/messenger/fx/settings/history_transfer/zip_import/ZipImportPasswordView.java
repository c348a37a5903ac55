/*
 * Builds the password screen for an encrypted zip import. One string property, prefilled from
 * viewModel.zipImportPassword, is bound both ways to a masked PasswordField and to a plain
 * TextField stacked in the same place, and the eye button swaps which one is shown. The typed text
 * therefore survives each swap. Continue is disabled while the text is empty, and Enter in either
 * field presses it. Pressing it writes the text back into the view model, clears the
 * wrong-password flag and runs onContinue. Any edit to the text also hides a wrong-password
 * message that is showing.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.zip_import;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportBadges;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class ZipImportPasswordView extends VBox {
    private static final double BADGE_SIZE = 36.0;
    private static final double GLYPH_SIZE = 32.0;
    private static final double EYE_GLYPH_SIZE = 20.0;
    /**
     * Reserves room at the right of the field for the 36-pixel eye button plus its 4-pixel right
     * margin (40 in all), so typed text never runs underneath the button.
     */
    private static final double FIELD_RIGHT_PADDING = 44.0;

    /**
     * wrongPasswordVisible and onContinue may be null; each use below checks for that.
     */
    public ZipImportPasswordView(HistoryTransferViewModel viewModel, BooleanProperty wrongPasswordVisible, Runnable onContinue) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        StackPane badge = ZipExportBadges.encryptKey(BADGE_SIZE, GLYPH_SIZE);

        Label title = new Label(ViewControllerHelper.getString("history_transfer_zip_import_password_title_label"));
        title.getStyleClass().addAll("u-title-lg", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        title.setWrapText(true);
        title.setMaxWidth(Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER);

        Label description = new Label(ViewControllerHelper.getString("history_transfer_zip_import_password_description_label"));
        description.getStyleClass().addAll("u-body", "u-text-secondary");
        description.setTextAlignment(TextAlignment.CENTER);
        description.setWrapText(true);
        description.setMaxWidth(Double.MAX_VALUE);
        description.setAlignment(Pos.CENTER);
        description.setMinHeight(Region.USE_PREF_SIZE);

        Label wrongPasswordLabel = new Label(ViewControllerHelper.getString("history_transfer_zip_import_password_wrong_label"));
        wrongPasswordLabel.getStyleClass().addAll("u-body", "u-text-danger");
        wrongPasswordLabel.setTextAlignment(TextAlignment.CENTER);
        wrongPasswordLabel.setWrapText(true);
        wrongPasswordLabel.setMaxWidth(Double.MAX_VALUE);
        wrongPasswordLabel.setAlignment(Pos.CENTER);
        if (wrongPasswordVisible != null) {
            wrongPasswordLabel.visibleProperty().bind(wrongPasswordVisible);
            wrongPasswordLabel.managedProperty().bind(wrongPasswordVisible);
        } else {
            wrongPasswordLabel.setVisible(false);
            wrongPasswordLabel.setManaged(false);
        }

        StringProperty pwdText = new SimpleStringProperty("");
        // A previously entered password is restored when the screen is rebuilt. An empty Optional
        // gives "", so the property starts non-empty only when a password was stored.
        pwdText.set(viewModel.zipImportPassword.orElse(""));

        if (wrongPasswordVisible != null) {
            // Fires on edits made in either field, since both write to pwdText, and only clears
            // the flag when it is currently set.
            pwdText.addListener((obs, oldValue, newValue) -> {
                if (wrongPasswordVisible.get()) wrongPasswordVisible.set(false);
            });
        }

        PasswordField passwordField = new PasswordField();
        passwordField.textProperty().bindBidirectional(pwdText);
        configureField(passwordField);

        TextField clearField = new TextField();
        clearField.textProperty().bindBidirectional(pwdText);
        configureField(clearField);
        // Only the masked field starts out shown and managed, so the stack's size comes from one
        // field.
        clearField.setVisible(false);
        clearField.setManaged(false);

        Node eyeIcon = FxIcons.icon(FxIcons.EYELASH(), EYE_GLYPH_SIZE, EYE_GLYPH_SIZE, EYE_GLYPH_SIZE, EYE_GLYPH_SIZE);
        eyeIcon.getStyleClass().add("fx-icon--text-secondary");

        Button eyeToggle = new Button();
        eyeToggle.setGraphic(eyeIcon);
        eyeToggle.getStyleClass().addAll("c-button", "c-button--ghost");
        // Kept out of focus traversal so that Tab moves from the field straight to the continue
        // button.
        eyeToggle.setFocusTraversable(false);
        eyeToggle.setTooltip(new Tooltip(ViewControllerHelper.getString("history_transfer_zip_password_toggle_visibility_label")));
        eyeToggle.setMinSize(36, 36);
        eyeToggle.setPrefSize(36, 36);
        eyeToggle.setMaxSize(36, 36);
        // swap between the masked and plain-text fields, which share the same text
        eyeToggle.setOnAction(e -> {
            // showPlain is true when the masked field is the one shown now. On the first click the
            // masked field is visible, so showPlain is true and the plain field is revealed and
            // focused. A second click reverses this.
            boolean showPlain = passwordField.isVisible();
            passwordField.setVisible(!showPlain);
            passwordField.setManaged(!showPlain);
            clearField.setVisible(showPlain);
            clearField.setManaged(showPlain);
            if (showPlain) {
                clearField.requestFocus();
                // The caret is put after the last character, so typing after a swap appends to the
                // existing password.
                clearField.positionCaret(clearField.getText().length());
            } else {
                passwordField.requestFocus();
                passwordField.positionCaret(passwordField.getText().length());
            }
        });

        StackPane fieldStack = new StackPane(passwordField, clearField, eyeToggle);
        // The toggle sits on top of the right end of whichever field is visible, inside the space
        // kept free by FIELD_RIGHT_PADDING.
        StackPane.setAlignment(eyeToggle, Pos.CENTER_RIGHT);
        StackPane.setMargin(eyeToggle, new Insets(0, 4, 0, 0));
        fieldStack.setMaxWidth(Double.MAX_VALUE);
        VBox.setVgrow(fieldStack, Priority.NEVER);

        Button continueButton = FxButtons.create(() -> {
            viewModel.zipImportPassword = Optional.of(pwdText.get());
            if (wrongPasswordVisible != null) wrongPasswordVisible.set(false);
            if (onContinue != null) onContinue.run();
        })
                .label(ViewControllerHelper.getString("history_transfer_zip_import_password_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();

        // Recomputed on every change to pwdText. For example, clearing the field to "" makes ready
        // false, and the continue button is disabled at once.
        BooleanBinding ready = Bindings.createBooleanBinding(() -> !pwdText.get().isEmpty(), pwdText);
        continueButton.disableProperty().bind(ready.not());

        // Enter goes through the same ready check, so pressing Enter in an empty field does
        // nothing. Otherwise it runs the continue button's own action.
        Runnable submitIfReady = () -> { if (ready.get()) continueButton.fire(); };
        passwordField.setOnKeyPressed(ev -> { if (ev.getCode() == KeyCode.ENTER) submitIfReady.run(); });
        clearField.setOnKeyPressed(ev -> { if (ev.getCode() == KeyCode.ENTER) submitIfReady.run(); });

        VBox.setMargin(continueButton, new Insets(8, 0, 0, 0));

        getChildren().addAll(badge, title, description, wrongPasswordLabel, fieldStack, continueButton);
    }

    /**
     * Gives both fields the same style, placeholder and padding, so swapping between them does not
     * shift the layout. The padding is 12 on every side except the right, which uses
     * FIELD_RIGHT_PADDING.
     */
    private static void configureField(TextField field) {
        field.getStyleClass().add("c-input");
        field.setMaxWidth(Double.MAX_VALUE);
        field.setPromptText(ViewControllerHelper.getString("history_transfer_zip_import_password_field_placeholder"));
        field.setPadding(new Insets(12, FIELD_RIGHT_PADDING, 12, 12));
    }
}
