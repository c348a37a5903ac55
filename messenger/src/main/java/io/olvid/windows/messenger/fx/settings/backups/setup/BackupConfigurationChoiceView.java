/*
 * Shows two large toggle buttons in one ToggleGroup that let the user either enable backups with a
 * written-down key or disable backups. Each button carries a radio-and-description graphic whose
 * radio is two-way bound to that button's selected state. A mouse click on a button stores its
 * BackupConfiguration in selectedToggleProperty, which the modal controller reads on confirm,
 * while the group itself is exposed for binding the confirm button.
 */
package io.olvid.windows.messenger.fx.settings.backups.setup;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.RadioAndDescription;
import io.olvid.windows.messenger.fx.misc.StateFulToggleButton;
import io.olvid.windows.messenger.logger.AppLogger;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

public class BackupConfigurationChoiceView extends VBox{
    private final AppLogger logger = new AppLogger(BackupConfigurationChoiceView.class);
    public final ToggleGroup toggleGroup = new ToggleGroup();

    /**
     * Implementing StateFulToggleButton.State lets these values be passed straight to the toggle
     * buttons' constructors.
     */
    public enum BackupConfiguration implements StateFulToggleButton.State{
        BACKUPS_NO_PASSWORD_MANAGER,
        NO_BACKUPS
    }

    public final StateFulToggleButton disableBackupButton = new StateFulToggleButton(BackupConfiguration.NO_BACKUPS);
    public final StateFulToggleButton enableBackupButton = new StateFulToggleButton(BackupConfiguration.BACKUPS_NO_PASSWORD_MANAGER);

    public final RadioAndDescription disableBackupItem = new RadioAndDescription();
    public final RadioAndDescription enableBackupItem = new RadioAndDescription();

    /**
     * Holds the last clicked configuration and stays null until a button is clicked with the
     * mouse.
     */
    public final ObjectProperty<BackupConfiguration> selectedToggleProperty = new SimpleObjectProperty<>();

    public BackupConfigurationChoiceView() {
        super();

        initTemplateToggleButton(disableBackupButton, disableBackupItem, "backup_disable_backup_title_label", "backup_disable_backup_description_text", BackupConfiguration.NO_BACKUPS);
        initTemplateToggleButton(enableBackupButton, enableBackupItem, "backup_enable_and_write_down_key_title_label", "backup_enable_and_write_down_key_description_text", BackupConfiguration.BACKUPS_NO_PASSWORD_MANAGER);
        // The enable option is added first, so it appears above the disable option.
        getChildren().addAll(enableBackupButton, disableBackupButton);
        setSpacing(12);
        setAlignment(Pos.CENTER);

        // Because the group deselects one button when the other is selected, these bindings make
        // the radios switch together with the buttons.
        disableBackupItem.radio.selectedProperty().bindBidirectional(disableBackupButton.selectedProperty());
        enableBackupItem.radio.selectedProperty().bindBidirectional(enableBackupButton.selectedProperty());
    }

    /**
     * Styles a toggle button, sets its graphic from the given title and description resource keys,
     * and records the state that its click writes to selectedToggleProperty.
     */
    private void initTemplateToggleButton(ToggleButton toggleButton, RadioAndDescription radioAndDescription, String title, String description, BackupConfiguration state) {
        toggleButton.setFocusTraversable(true);
        toggleButton.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md","o-container--bordered");
        toggleButton.setMinWidth(523);
        toggleButton.setOnMouseClicked(mouseEvent -> {
           this.selectedToggleProperty.set(state);
        });
        radioAndDescription.setMinHeight(100);
        radioAndDescription.setTitle(ViewControllerHelper.getString(title));
        radioAndDescription.setSubtitle(ViewControllerHelper.getString(description));
        toggleButton.setGraphic(radioAndDescription);
        // Sharing the group makes the two options mutually exclusive.
        toggleButton.setToggleGroup(toggleGroup);
    }
}
