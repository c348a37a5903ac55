package io.olvid.windows.messenger.fx.settings.history_transfer.zip_export;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Collects the archive password. A masked field and a plain field share one text property, and the
 * eye button swaps which one is shown.
 */
public class ZipExportPasswordView extends VBox {

    private static final double BADGE_SIZE = 36;
    private static final double GLYPH_SIZE = 32;
    private static final double EYE_GLYPH_SIZE = 20;
    /**
     * Room for the 36 px toggle plus its 4 px right margin (40 px), with 4 px spare before the
     * text would reach the icon.
     */
    private static final double FIELD_RIGHT_PADDING = 44;

    public ZipExportPasswordView(HistoryTransferViewModel viewModel, Runnable onContinue) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        var badge = ZipExportBadges.encryptKey(BADGE_SIZE, GLYPH_SIZE);

        var title = new Label(ViewControllerHelper.getString("history_transfer_zip_password_title_label"));
        title.getStyleClass().addAll("u-title-lg", "u-font-bold");
        title.setTextAlignment(TextAlignment.CENTER);
        title.setWrapText(true);
        title.setMaxWidth(Double.MAX_VALUE);
        title.setAlignment(Pos.CENTER);

        var fieldLabel = new Label(ViewControllerHelper.getString("history_transfer_zip_password_field_label"));
        fieldLabel.getStyleClass().addAll("u-body", "u-text-secondary");

        // Sole holder of the typed text. Swapping fields never loses input, and the submit action
        // reads it from here rather than from either field.
        var pwdText = new SimpleStringProperty("");
        var passwordField = new PasswordField();
        passwordField.textProperty().bindBidirectional(pwdText);
        configureField(passwordField);

        var clearField = new TextField();
        clearField.textProperty().bindBidirectional(pwdText);
        configureField(clearField);
        // `clearField` shares `passwordField`'s parent slot
        // in `fieldStack`; only the visible one is `managed`, so StackPane's
        // size sees a single field and `CENTER_RIGHT` alignment positions the
        // eye toggle regardless of which field is shown.
        clearField.setVisible(false);
        clearField.setManaged(false);

        var eyeIcon = FxIcons.icon(FxIcons.EYELASH(), EYE_GLYPH_SIZE, EYE_GLYPH_SIZE, EYE_GLYPH_SIZE, EYE_GLYPH_SIZE);
        eyeIcon.getStyleClass().add("fx-icon--text-secondary");
        var eyeToggle = new Button();
        eyeToggle.setGraphic(eyeIcon);
        eyeToggle.getStyleClass().addAll("c-button", "c-button--ghost");
        // Keep the toggle out of Tab traversal so Tab stays on the fields.
        eyeToggle.setFocusTraversable(false);
        eyeToggle.setTooltip(new Tooltip(ViewControllerHelper.getString("history_transfer_zip_password_toggle_visibility_label")));
        // Fixed square size for the toggle.
        eyeToggle.setMinSize(36, 36);
        eyeToggle.setPrefSize(36, 36);
        eyeToggle.setMaxSize(36, 36);
        eyeToggle.setOnAction(ev -> {
            // True when the masked field is currently shown, meaning this click reveals the text.
            var showPlain = passwordField.isVisible();
            passwordField.setVisible(!showPlain);
            passwordField.setManaged(!showPlain);
            clearField.setVisible(showPlain);
            clearField.setManaged(showPlain);
            // Both fields are bidirectionally bound to `pwdText`, so any text
            // entered in one is mirrored into the other. The newly-shown
            // field is the only one that needs focus / caret positioning.
            if (showPlain) {
                clearField.requestFocus();
                // Caret at the end so typing continues after the existing characters instead of at
                // position 0.
                clearField.positionCaret(clearField.getText().length());
            } else {
                passwordField.requestFocus();
                passwordField.positionCaret(passwordField.getText().length());
            }
        });

        // StackPane overlays the icon on the right side of the field. The
        // unused alignment of the inactive sibling field is irrelevant
        // because we toggle `visible`/`managed` in lockstep above.
        var fieldStack = new StackPane(passwordField, clearField, eyeToggle);
        StackPane.setAlignment(eyeToggle, Pos.CENTER_RIGHT);
        StackPane.setMargin(eyeToggle, new Insets(0, 4, 0, 0));
        fieldStack.setMaxWidth(Double.MAX_VALUE);
        // NEVER keeps the field at its own height instead of absorbing spare vertical space in the
        // VBox.
        VBox.setVgrow(fieldStack, Priority.NEVER);

        Button createButton = FxButtons.create(() -> {
                    // Stored exactly as typed, without trimming. A password of only spaces passes
                    // the readiness check and is kept as is.
                    viewModel.zipPassword = Optional.of(pwdText.get());
                    if (onContinue != null) onContinue.run();
                })
                .label(ViewControllerHelper.getString("history_transfer_zip_password_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();

        // Only an empty string blocks submission; no length or content rule is applied here.
        var ready = Bindings.createBooleanBinding(
                () -> !pwdText.get().isEmpty(),
                pwdText);
        createButton.disableProperty().bind(ready.not());

        // Pressing Enter inside either field submits if ready.
        // Single helper closure keeps password / clear-text fields in lockstep.
        Runnable submitIfReady = () -> {
            if (ready.get()) createButton.fire();
        };
        passwordField.setOnKeyPressed(ev -> {
            if (ev.getCode() == KeyCode.ENTER) submitIfReady.run();
        });
        clearField.setOnKeyPressed(ev -> {
            if (ev.getCode() == KeyCode.ENTER) submitIfReady.run();
        });

        VBox.setMargin(createButton, new Insets(8, 0, 0, 0));

        getChildren().addAll(badge, title, fieldLabel, fieldStack, createButton);
    }

    /**
     * Apply the shared input styling, sizing, prompt and right-side padding
     * to one of the two fields used by the eye-toggle stack.
     */
    private static void configureField(TextField field) {
        field.getStyleClass().add("c-input");
        field.setMaxWidth(Double.MAX_VALUE);
        field.setPromptText(ViewControllerHelper.getString("history_transfer_zip_password_field_placeholder"));
        // Right padding approximates the toggle button's clickable area so
        // typed text doesn't slide underneath the icon.
        field.setPadding(new Insets(12, FIELD_RIGHT_PADDING, 12, 12));
    }
}
