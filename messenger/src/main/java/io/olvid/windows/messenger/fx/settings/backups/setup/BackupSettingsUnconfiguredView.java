/*
 * Lays out the backup settings page for when backups are not yet set up: an advanced chevron row
 * at the top and a primary button to enable automatic backups. Both buttons are public fields with
 * no handlers attached here, so the owning code wires their actions.
 */
package io.olvid.windows.messenger.fx.settings.backups.setup;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class BackupSettingsUnconfiguredView extends VBox {

    public final Button advancedSettingItem;
    public final Button enableAutomaticBackupButton;
    public final Region separator;

    public BackupSettingsUnconfiguredView() {
        separator = new Region();
        advancedSettingItem = FxButtons.create()
                .label(ViewControllerHelper.getString("advanced_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button", "c-surface-button--round-md","c-surface-button--secondary")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0,12,0,12))
                .build();

        enableAutomaticBackupButton = FxButtons.create()
                .fullWidth()
                .addStyleClasses("c-button","c-button--primary")
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .label(ViewControllerHelper.getString("enable_automatic_backups_button_label"))
                .build();

        // The separator takes all spare vertical space, which pins the enable button to the
        // bottom, and its 24-pixel bottom margin keeps it off the edge.
        VBox.setVgrow(separator, Priority.ALWAYS);
        VBox.setMargin(enableAutomaticBackupButton, new Insets(0,0,24,0));

        this.getChildren().addAll(advancedSettingItem, separator, enableAutomaticBackupButton);
    }
}
