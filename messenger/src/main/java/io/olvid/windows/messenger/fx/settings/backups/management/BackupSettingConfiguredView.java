/*
 * Lays out the backup settings panel shown once backups are configured. Two action buttons sit
 * stacked in one container: one opens backup management and the other generates a backup now.
 * Below them are a note about encryption and a security settings button. The buttons are exposed
 * as public fields, and no click handlers are attached here.
 */
package io.olvid.windows.messenger.fx.settings.backups.management;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.components.ButtonSettingItemWithLoaderView;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class BackupSettingConfiguredView extends VBox {
    public final Button manageOlvidBackupsButton;
    /**
     * This is a setting item with its own loader, not an FxButtons-built button. That is why it is
     * sized and padded by hand below.
     */
    public final ButtonSettingItemWithLoaderView generateBackupNowButton = new ButtonSettingItemWithLoaderView("generate_backup_now_button_label");
    public final VBox backupManagementButtonContainer = new VBox();

    public final Label securityLabel = new Label(ViewControllerHelper.getString("backups_always_encrypted_security_label"));
    public final Button securityButton;

    public BackupSettingConfiguredView() {
        super();

        // The top button of the pair carries a top-corner style class, and the generate button
        // below carries a bottom-corner class. Together they form one grouped block.
        manageOlvidBackupsButton = FxButtons.create()
                .label(ViewControllerHelper.getString("manage_olvid_backups_button_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button", "c-surface-button--secondary", "u-cr--t-sm")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        // The LG size and the 0/12 horizontal padding copy the FxButtons settings used for the
        // other buttons. This keeps the heights and insets of the stacked pair the same.
        generateBackupNowButton.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "u-cr--b-sm");
        ButtonSizeHelper.apply(generateBackupNowButton, ButtonSizeHelper.Size.LG);
        generateBackupNowButton.setPadding(new Insets(0, 12, 0, 12));

        backupManagementButtonContainer.getChildren().addAll(
                manageOlvidBackupsButton,
                generateBackupNowButton
        );

        // Unlike the grouped pair, this standalone button uses a round-md class of its own.
        securityButton = FxButtons.create()
                .label(ViewControllerHelper.getString("backup_security_button_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button", "c-surface-button--round-md", "c-surface-button--secondary")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        securityLabel.getStyleClass().addAll("u-body");
        securityLabel.setTextAlignment(TextAlignment.LEFT);
        securityLabel.setAlignment(Pos.CENTER_LEFT);

        // The label is wrapped in an HBox so it can be left-aligned with a 4-pixel indent relative
        // to the full-width buttons around it.
        HBox securityLabelContainer = new HBox(securityLabel);
        securityLabelContainer.setAlignment(Pos.CENTER_LEFT);
        securityLabelContainer.setPadding(new Insets(0, 0, 0, 4));


        getChildren().addAll(
                backupManagementButtonContainer,
                securityLabelContainer,
                securityButton
        );

    }
}
