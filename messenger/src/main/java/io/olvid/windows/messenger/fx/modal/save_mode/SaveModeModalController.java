/*
 * Shows a modal that asks whether attachments should be saved as one ZIP or as individual files,
 * and reports the choice once through the Consumer given to the constructor. The whole layout is
 * built in the constructor. Two toggle options in one ToggleGroup write selectedMode as their
 * selection changes, the close and cancel buttons force CANCEL, and OK keeps whatever selectedMode
 * holds. Every button goes through close, which acts only once, dismisses the modal and then
 * delivers the mode on a later JavaFX event-loop turn.
 */
package io.olvid.windows.messenger.fx.modal.save_mode;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.RadioAndDescription;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class SaveModeModalController extends BaseModalController {

    public enum SaveMode {
        ZIP,
        INDIVIDUAL,
        CANCEL
    }

    private final VBox root = new VBox(12);
    /**
     * Starts as CANCEL, so pressing OK before picking an option reports CANCEL.
     */
    private SaveMode selectedMode = SaveMode.CANCEL;
    private Consumer<SaveMode> onModeSelected;
    private final ToggleGroup toggleGroup = new ToggleGroup();

    /**
     * Set by the first close call; any later call, such as a second click before the modal is
     * gone, returns at once so the callback fires only once.
     */
    private boolean alreadyClosed = false;

    public SaveModeModalController(Consumer<SaveMode> onModeSelected) {
        this.onModeSelected = onModeSelected;
        buildUI();
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    private void buildUI() {
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        // Width is held between 350 and 450 and height is capped at 350; SELF_SIZE lets the modal
        // size itself within these bounds.
        root.setMinWidth(350);
        root.setMaxWidth(450);
        root.setMaxHeight(350);

        // Header
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(new Insets(16, 16, 0, 16));

        Label title = new Label(ViewControllerHelper.getString("save_attachments_title"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Button closeButton = new Button();
        closeButton.getStyleClass().addAll("c-button");
        closeButton.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        // The header close icon behaves exactly like the Cancel button.
        closeButton.setOnAction(e -> {
            selectedMode = SaveMode.CANCEL;
            close();
        });

        header.getChildren().addAll(title, spacer, closeButton);

        // Content
        VBox content = new VBox(16);
        content.setPadding(new Insets(16));

        Label description = new Label(ViewControllerHelper.getString("save_mode_question"));
        description.getStyleClass().add("u-title-md");
        description.setWrapText(true);
        description.setMaxWidth(Double.MAX_VALUE);
        description.setMinHeight(Region.USE_PREF_SIZE);
        description.setPrefHeight(Region.USE_COMPUTED_SIZE);

        VBox optionsBox = new VBox(12);
        optionsBox.setPadding(new Insets(16, 0, 0, 0));

        ToggleButton zipButton = createToggleOption(
                "save_mode_zip_title",
                "save_mode_zip_description",
                SaveMode.ZIP
        );
        ToggleButton individualButton = createToggleOption(
                "save_mode_individual_title",
                "save_mode_individual_description",
                SaveMode.INDIVIDUAL
        );
        optionsBox.getChildren().addAll(zipButton, individualButton);

        HBox buttonBox = new HBox(8);
        buttonBox.setAlignment(Pos.CENTER);
        buttonBox.setPadding(new Insets(8, 0, 0, 0));

        Button cancelButton = new Button(ViewControllerHelper.getString("action_cancel"));
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MD);
        cancelButton.setOnAction(e -> {
            selectedMode = SaveMode.CANCEL;
            close();
        });

        Button confirmButton = new Button(ViewControllerHelper.getString("action_ok"));
        confirmButton.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(confirmButton, ButtonSizeHelper.Size.MD);
        // OK leaves selectedMode as it is, so it reports the option currently selected.
        confirmButton.setOnAction(e -> close());

        Region spacer1 = new Region();
        HBox.setHgrow(spacer1, Priority.ALWAYS);

        buttonBox.getChildren().addAll(cancelButton, spacer1, confirmButton);

        content.getChildren().addAll(description, optionsBox, buttonBox);

        root.getChildren().addAll(header, content);
    }

    /**
     * Creates one option as a ToggleButton whose graphic is a RadioAndDescription with the
     * localized title and subtitle. The button joins the shared toggleGroup, so selecting one
     * option deselects the other, and the radio's selected state is bound both ways to the button,
     * so clicking either one keeps the two in step.
     */
    private ToggleButton createToggleOption(String titleKey, String descriptionKey, SaveMode mode) {
        ToggleButton toggleButton = new ToggleButton();

        toggleButton.setFocusTraversable(true);
        toggleButton.getStyleClass().setAll(
                "c-surface-button",
                "c-surface-button--secondary-outline",
                "c-surface-button--round-md"
        );
        toggleButton.setWrapText(true);
        toggleButton.setMaxWidth(Double.MAX_VALUE);

        RadioAndDescription radioAndDescription = new RadioAndDescription();
        radioAndDescription.setMinHeight(80);
        radioAndDescription.setTitle(ViewControllerHelper.getString(titleKey));
        radioAndDescription.setSubtitle(ViewControllerHelper.getString(descriptionKey));

        toggleButton.setGraphic(radioAndDescription);

        toggleButton.setToggleGroup(toggleGroup);

        // selectedMode follows the toggle's selected property, so mouse and keyboard changes,
        // including deselection, are both reflected.
        toggleButton.selectedProperty().addListener((obs, wasSelected, isSelected) -> {
            // When the choice switches from ZIP to INDIVIDUAL, the group deselects the ZIP button;
            // the selectedMode == mode guard keeps that deselection from erasing INDIVIDUAL
            // whichever listener runs first, while clicking the selected button off again resets
            // the mode to CANCEL.
            if (isSelected) {
                selectedMode = mode;
            } else if (selectedMode == mode) {
                selectedMode = SaveMode.CANCEL;
            }
        });

        // Bind radio selection to toggle button
        radioAndDescription.radio.selectedProperty().bindBidirectional(
                toggleButton.selectedProperty()
        );

        return toggleButton;
    }


    private void close() {
        if (alreadyClosed)
            return;
        alreadyClosed = true;

        // The mode and callback are captured before the modal closes, so the deferred callback
        // receives the values held at close time.
        SaveMode modeToSend = selectedMode;
        Consumer<SaveMode> callback = onModeSelected;

        // getCloseModalDelegate comes from BaseModalController; the delegate is run before the
        // callback is queued.
        getCloseModalDelegate().run();

        // Platform.runLater defers the callback until the current event handler has finished, so
        // the receiver runs after the close delegate; a null callback simply skips reporting.
        if (callback != null)
            Platform.runLater(() -> callback.accept(modeToSend));
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
    }
}
