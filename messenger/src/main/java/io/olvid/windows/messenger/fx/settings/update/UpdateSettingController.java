/*
 * Builds the settings panel that shows the running app version and, while the model reports an
 * update is needed, a "1" badge and a chevron. Clicking the row in that state posts a modal asking
 * to download the newer version named by the model. The constructor builds and binds all nodes
 * once. When the layout is attached, it fills the title and subtitle properties that the caller
 * passed in.
 */
package io.olvid.windows.messenger.fx.settings.update;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.LatestVersionDownloadConfirmationModalController;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.components.ButtonSettingItemView;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class UpdateSettingController extends BaseViewController {
    public VBox root = new VBox();

    public final HBox header = new HBox();

    public final Region headerVSep = new Region();
    public final ButtonSettingItemView versionSettingItem;

    private final Label badge = new Label();

    private final SimpleStringProperty titleProperty;
    private final SimpleStringProperty subTitleProperty;

    public UpdateSettingController(SettingsModalModel model, SimpleStringProperty titleProperty, SimpleStringProperty subTitleProperty) {
        this.titleProperty = titleProperty;
        this.subTitleProperty = subTitleProperty;

        this.headerVSep.setMaxHeight(1);
        this.headerVSep.setPrefHeight(1);
        VBox.setMargin(headerVSep, new Insets(0, 0, 8, 0));
        headerVSep.getStyleClass().addAll("u-line", "u-line--primary");

        this.versionSettingItem = new ButtonSettingItemView();
        this.versionSettingItem.settingLabel.textProperty().bind(model.currentAppVersionProperty);

        badge.getStyleClass().add("notification-number");
        badge.setText("1");
        // Binding managed to visible means the hidden badge also takes no layout space, so the row
        // does not keep a gap for it.
        badge.managedProperty().bind(badge.visibleProperty());
        badge.visibleProperty().bind(model.updateNeededProperty);
        // Inserts the badge just before the item's last child, so it sits to the left of that
        // child. The item needs at least one child here, or index -1 makes add throw
        // IndexOutOfBoundsException.
        versionSettingItem.getChildren().add(versionSettingItem.getChildren().size() - 1, badge);
        versionSettingItem.chevronContainer.visibleProperty().bind(model.updateNeededProperty);
        versionSettingItem.chevronContainer.managedProperty().bind(versionSettingItem.chevronContainer.visibleProperty());
        versionSettingItem.setOnMouseClicked(x-> {
            // The row stays clickable with the chevron hidden, so the flag is checked again at
            // click time.
            if (model.updateNeededProperty.get()) {
                NCRegistry.getUIActionNC().postNotification(
                        ModalNotification.of(
                                new LatestVersionDownloadConfirmationModalController(model.outdatedVersionProperty.get()),
                                false
                         )
                );
            }
        });

        root.setSpacing(20);
        root.setPadding(new Insets(0, 24, 0, 24));
        root.getChildren().addAll(headerVSep, versionSettingItem);

        // Called only after every node is built and bound.
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        this.titleProperty.set(ViewControllerHelper.getString("update_availability_setting_item_label"));
        // The subtitle is cleared because these properties come from the caller and may still hold
        // text set elsewhere.
        this.subTitleProperty.set("");
    }

    @Override
    public void onLayoutDetached() {

    }
}
