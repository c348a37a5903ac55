/*
 * Builds the backup settings page: a header card on top, then exactly one of two panels, chosen by
 * whether the shared view model holds a device backup seed. Visibility of each panel is bound to
 * `seedProperty` being null or not null, and layout management follows visibility, so the page
 * switches panels as soon as the seed is set or cleared. Each button posts a modal notification
 * through the UI action notification center or calls the view model directly. When the layout is
 * attached, the page writes its title into the title properties it received from outside.
 */
package io.olvid.windows.messenger.fx.settings.backups;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.settings.backups.management.BackupSettingConfiguredView;
import io.olvid.windows.messenger.fx.settings.backups.management.backup_management_display.BackupManagementViewController;
import io.olvid.windows.messenger.fx.settings.backups.security.BackupSecurityModalController;
import io.olvid.windows.messenger.fx.settings.backups.setup.BackupConfigurationChoiceModalController;
import io.olvid.windows.messenger.fx.settings.backups.setup.BackupSettingsUnconfiguredView;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class BackupSettingsViewController extends BaseViewController {
    /**
     * One width cap shared by the header card, its description and both panels, so they line up in
     * the centered column.
     */
    private static double MAX_WIDTH = 553;

    public final VBox rootContainer = new VBox();
    public final SvgSizeable cloudIcon = new SvgSizeable();
    public final StackPane iconContainer = new StackPane();
    public final Label title = new Label();
    public final RichStyledArea description = new RichStyledArea(RichStyledConfiguration.style());
    public final VBox headerContainer = new VBox();
    private final SimpleStringProperty titleProperty;
    private final SimpleStringProperty subTitleProperty;
    public final BackupSettingsUnconfiguredView backupSettingsUnconfiguredView = new BackupSettingsUnconfiguredView();
    public final BackupSettingConfiguredView backupSettingConfiguredView = new BackupSettingConfiguredView();

    private final BackupSettingsViewModel backupSettingsViewModel;

    public BackupSettingsViewController(BackupSettingsViewModel model, SimpleStringProperty titleProperty, SimpleStringProperty subTitleProperty) {
        this.backupSettingsViewModel = model;
        this.titleProperty = titleProperty;
        this.subTitleProperty = subTitleProperty;

        cloudIcon.getStyleClass().addAll("icon-backup", "icon-large", "icon-green-keycloak");
        iconContainer.getChildren().addAll(cloudIcon);

        title.setText(ViewControllerHelper.getString("your_backups_headers_title_label"));
        title.getStyleClass().addAll("u-title-xl");

        description.setMaxWidth(MAX_WIDTH);
        description.replaceText(ViewControllerHelper.getString("backup_settings_global_description_text"));
        description.setTextAlignment(TextAlignment.CENTER);
        description.setEditable(false);
        // Mouse-transparent so clicks pass through the read-only text instead of being taken by
        // the text area.
        description.setMouseTransparent(true);

        headerContainer.getChildren().addAll(iconContainer, title, description);
        headerContainer.setMaxWidth(MAX_WIDTH);
        headerContainer.setMinHeight(266);
        headerContainer.setAlignment(Pos.CENTER);
        headerContainer.setSpacing(16);
        headerContainer.getStyleClass().addAll(
                "o-container",
                "o-container--secondary",
                "o-container--round-md"
        );

        VBox.setMargin(iconContainer, new Insets(28, 0, 0, 0));
        VBox.setMargin(title, new Insets(0, 32, 0, 32));
        VBox.setMargin(description, new Insets(0, 32, 32, 32));

        // setup unconfigured view and configured view
        backupSettingsUnconfiguredView.visibleProperty().bind(backupSettingsViewModel.seedProperty.isNull());
        // Binding managed to visible removes the hidden panel from layout; otherwise the VBox
        // would still reserve its 224 px minimum height above the configured panel.
        backupSettingsUnconfiguredView.managedProperty().bind(backupSettingsUnconfiguredView.visibleProperty());
        // Opens the configuration choice modal with the same view model, so any seed it sets
        // switches this page to the configured panel.
        backupSettingsUnconfiguredView.advancedSettingItem.setOnMouseClicked(event -> {
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(new BackupConfigurationChoiceModalController(backupSettingsViewModel), false)
            );
        });

        backupSettingsUnconfiguredView.enableAutomaticBackupButton.setOnMouseClicked(event -> {
            // `generateDeviceBackupSeed` blocks this click handler until the background task
            // returns. The key display gets the property itself, not its value, because the new
            // seed is written to it later on the UI thread.
            if(backupSettingsViewModel.generateDeviceBackupSeed()) {
                NCRegistry.getUIActionNC().postNotification(
                        ModalNotification.of(new KeyDisplayController(backupSettingsViewModel.seedProperty), false)
                );
            } else {
                // show error modal
                NCRegistry.getUIActionNC().postNotification(
                        ModalNotification.of(new ErrorModalController(ViewControllerHelper.getString("backup_seed_generation_failed"), null), false)
                );
            }
        });

        backupSettingsUnconfiguredView.setMinHeight(224);
        backupSettingsUnconfiguredView.setMaxWidth(MAX_WIDTH);
        backupSettingsUnconfiguredView.setAlignment(Pos.CENTER);

        // configured
        backupSettingConfiguredView.visibleProperty().bind(backupSettingsViewModel.seedProperty.isNotNull());
        // Same pairing as above: the configured panel takes space only while a seed is present.
        backupSettingConfiguredView.managedProperty().bind(backupSettingConfiguredView.visibleProperty());
        backupSettingConfiguredView.manageOlvidBackupsButton.setOnMouseClicked(event -> {
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(new BackupManagementViewController(backupSettingsViewModel), false)
            );
        });

        backupSettingConfiguredView.generateBackupNowButton.setOnMouseClicked(event -> {
            // `model` and `backupSettingsViewModel` refer to the same object; this call sets the
            // in-progress state at once and runs the backup in the background.
            model.generateBackupNow();
        });

        // The ring shows only while the state equals `BACKUP_NOW_IN_PROGRESS`; the success or
        // error state that `generateBackupNow` sets later hides it again.
        backupSettingConfiguredView.generateBackupNowButton.ringProgressIndicator.visibleProperty()
                .bind(model.dataStateProp.isEqualTo(BackupManagementViewController.BackupManagementDataState.BACKUP_NOW_IN_PROGRESS));
        backupSettingConfiguredView.securityButton.setOnMouseClicked(event -> {
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(new BackupSecurityModalController(backupSettingsViewModel), false)
            );
        });

        backupSettingConfiguredView.setMaxWidth(MAX_WIDTH);
        backupSettingConfiguredView.setSpacing(24);
        backupSettingConfiguredView.setAlignment(Pos.CENTER);


        rootContainer.setAlignment(Pos.TOP_CENTER);
        rootContainer.setSpacing(24);
        // Order is header, unconfigured panel, configured panel. Since their visibility is bound
        // to opposite seed conditions, only one of the last two is ever laid out.
        rootContainer.getChildren().addAll(headerContainer, backupSettingsUnconfiguredView, backupSettingConfiguredView);

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }

    @Override
    public void onLayoutAttached() {
        // Writes the page title into the caller's shared properties on each attach and clears the
        // subtitle to an empty string, not null.
        titleProperty.set(ViewControllerHelper.getString("backup_settings_button_text"));
        subTitleProperty.set("");
    }

    @Override
    public void onLayoutDetached() {
    }
}
