/*
 * Builds a modal in which the user picks between enabling backups with a key to write down or
 * having no backups, then acts on that choice. The constructor lays out a header with a close
 * icon, the choice view and a confirm button that stays disabled until the view's toggle group has
 * a selection. On confirm, the chosen BackupConfiguration decides the outcome: NO_BACKUPS closes
 * the modal, while BACKUPS_NO_PASSWORD_MANAGER asks the model to generate a seed and, on success,
 * swaps the modal content for a key display bound to the model's seed. Every exit path goes
 * through closeModalDelegate.
 */
package io.olvid.windows.messenger.fx.settings.backups.setup;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.KeyDisplayView;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupConfigurationChoiceModalController extends BaseModalController {
    private static final Logger log = LoggerFactory.getLogger(BackupConfigurationChoiceModalController.class);
    public final HBox header = new HBox();
    public final Label title = new Label();
    public final Region sep = new Region();
    public final StackPane iconContainer = new StackPane();
    public final VBox rootContainer = new VBox();

    /**
     * Choice view whose toggle group gates the confirm button and whose selectedToggleProperty
     * decides what onValidateClicked does.
     */
    BackupConfigurationChoiceView backupConfigurationChoiceView = new BackupConfigurationChoiceView();
    public final Button validateButton = new Button();
    BackupSettingsViewModel model;
    public final Button resetButton = new Button("Reset Key");

    public BackupConfigurationChoiceModalController(BackupSettingsViewModel model) {
        this.model = model;

        this.setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        title.setText(ViewControllerHelper.getString("advanced_label"));
        var closeIcon = FxIcons.icon(FxIcons.CLOSE(),12,12,12,12);

        iconContainer.getChildren().addAll(closeIcon);
        iconContainer.setOnMouseClicked(event -> {
           closeModalDelegate.run();
        });

        title.getStyleClass().addAll("u-title-xl");
        // The separator absorbs the spare header width, which pushes the close icon to the far
        // right with the title on the left.
        HBox.setHgrow(sep, Priority.ALWAYS);
        header.setPrefHeight(86);
        header.setAlignment(Pos.CENTER);
        header.getChildren().addAll(title,sep,iconContainer);
        HBox.setHgrow(header, Priority.ALWAYS);

        backupConfigurationChoiceView.disableBackupButton.setPrefHeight(125);
        backupConfigurationChoiceView.enableBackupButton.setPrefHeight(125);

        // Dev-only reset: reads the stored device seed and deletes it if one exists, so with no
        // seed the click does nothing. A checked failure while reading is rethrown as a
        // RuntimeException from the FX event handler.
        resetButton.setOnAction(actionEvent -> {
            Optional<String> seed;
            try {
                seed = Api.getBackupApi().getDeviceBackupSeed();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            seed.ifPresent(s -> Api.getBackupApi().deleteDeviceBackupSeed(s));
        });

        resetButton.getStyleClass().addAll("c-button", "c-button--secondary-outline","u-title-lg");
        ButtonSizeHelper.applyWithPadding(resetButton, ButtonSizeHelper.Size.MD);

        validateButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.LG);
        validateButton.setText(ViewControllerHelper.getString("confirm_label"));
        HBox.setHgrow(validateButton, Priority.ALWAYS);

        HBox buttonContainer = new HBox();
        buttonContainer.setAlignment(Pos.CENTER);
        validateButton.setMinWidth(525);
        validateButton.setOnMouseClicked(event -> this.onValidateClicked(event));
        // The binding re-evaluates on every selection change, so the button is disabled exactly
        // while neither toggle button in the group is selected.
        validateButton.disableProperty().bind(backupConfigurationChoiceView.toggleGroup.selectedToggleProperty().isNull());
        rootContainer.setAlignment(Pos.TOP_CENTER);
        rootContainer.setMaxWidth(565);
        rootContainer.setMaxHeight(368);
        rootContainer.getStyleClass().
                addAll("o-container", "o-container--primary","o-container--round-md","o-container--inset-lg", "o-stack--lg");
        // The reset button is added only in dev mode, between the choice view and the confirm
        // button.
        if (AppRuntimeHelper.isDevMode) {
            rootContainer.getChildren().addAll(this.header, backupConfigurationChoiceView, resetButton, validateButton);
        } else {
            rootContainer.getChildren().addAll(this.header, backupConfigurationChoiceView, validateButton);
        }

    }

    @Override
    public void onLayoutDetached() {

    }

    @Override
    public Region getLayout() {
        return this.rootContainer;
    }

    /**
     * Reads the configuration recorded by the choice view and either closes the modal or generates
     * and shows a backup key.
     */
    protected void onValidateClicked(MouseEvent mouseEvent) {
        logger.debug("BackupConfigurationChoiceModalController::onValidateClicked clicked");

        // selectedToggleProperty is set only by the toggle buttons' mouse-click handlers, so this
        // returns without closing if no click has recorded a choice.
        if (backupConfigurationChoiceView.selectedToggleProperty.get() == null) {
            logger.error("BackupConfigurationChoiceModalController::onValidateClicked nothing selected, this should not happen");
            return;
        }

        switch (backupConfigurationChoiceView.selectedToggleProperty.get()) {
            case BACKUPS_NO_PASSWORD_MANAGER -> {
                // On failure the modal closes without showing any key, and no further setup
                // happens here.
                boolean result = this.model.generateDeviceBackupSeed();
                if (false == result) {
                    logger.error("BackupConfigurationChoiceModalController::onValidatedClicked could'nt generate seed");
                    closeModalDelegate.run();
                    return;
                } else {
                    KeyDisplayView displayView = new KeyDisplayView();
                    // The copy link takes the label's text at click time, which is the bound seed
                    // value.
                    displayView.copyHyperlink.setOnMouseClicked(event -> {
                        Clipboard clipboard = Clipboard.getSystemClipboard();
                        ClipboardContent content = new ClipboardContent();
                        content.putString(displayView.key.getText());
                        clipboard.setContent(content);
                    });
                    displayView.doneButton.setOnMouseClicked(event -> {
                       closeModalDelegate.run();
                    });
                    displayView.closeIconContainer.setOnMouseClicked(event -> {
                        closeModalDelegate.run();
                    });
                    // Binding rather than copying means the label follows any later change to the
                    // model's seed.
                    displayView.key.textProperty().bind(model.seedProperty);
                    // setAll replaces the header, the choice view and the buttons, so from here
                    // only the key view's done and close controls can dismiss the modal.
                    rootContainer.getChildren().setAll(displayView);
                }
            }
            // Choosing no backups just closes the modal; this method changes no setting for it.
            case NO_BACKUPS -> {
                this.closeModalDelegate.run();
            }
        }
    }
}
