/*
 * Builds the notification page of the settings modal: a separator line, then either an explanatory
 * label on Linux or three controls. These are a toggle to enable notifications, a mute duration
 * combo box and a toggle to hide notification content. The controls are bound to
 * SettingsModalModel properties. The enable toggle is on exactly when muteDurationProp is NONE,
 * and the combo is two-way bound to the same property and shown only while muted. When the page is
 * attached, it sets the modal's shared title and clears the subtitle.
 */
package io.olvid.windows.messenger.fx.settings.notifications;

import io.olvid.windows.messenger.fx.framework.utils.FxComboUtils;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.fx.settings.components.ToggleSettingItemView;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class NotificationSettingsViewController extends BaseViewController {

    public VBox root = new VBox();
    public final HBox header = new HBox();
    public final Region headerVSep = new Region();

    public final ToggleSettingItemView enableNotificationToggle = new ToggleSettingItemView();

    /**
     * Assigned in the constructor because its item list and the model's combo value must be passed
     * at creation.
     */
    public final ComboSettingItemView<MuteDuration> muteNotificationComboSetting;

    public final ToggleSettingItemView hideNotificationContent = new ToggleSettingItemView();

    public final Label linuxDistrosLabel = new Label(
            ViewControllerHelper.getString("settings_notification_disabled_on_linux_distros_label")
    );

    private final SettingsModalModel model;
    private final SimpleStringProperty titleProperty;
    private final SimpleStringProperty subTitleProperty;

    public NotificationSettingsViewController(
            SettingsModalModel model,
            SimpleStringProperty titleProperty,
            SimpleStringProperty subTitleProperty
    ) {
        this.model = model;
        this.titleProperty = titleProperty;
        this.subTitleProperty = subTitleProperty;

        // A one-pixel horizontal rule with an 8-pixel gap below it.
        this.headerVSep.setMaxHeight(1d);
        this.headerVSep.setPrefHeight(1d);
        VBox.setMargin(this.headerVSep, new Insets(0d, 0d, 8d, 0d));
        this.headerVSep.getStyleClass().addAll("u-line", "u-line--primary");

        this.linuxDistrosLabel.getStyleClass().addAll("u-title-lg");

        this.enableNotificationToggle.settingLabel.setText(ViewControllerHelper.getString("settings_enable_notifications_label"));
        // The selected state is a one-way binding, so clicking cannot set it directly. setAction
        // routes the click to model::toggleNotification, and the toggle changes only when
        // muteDurationProp changes.
        this.enableNotificationToggle.twitch.selectedProperty().bind(model.muteDurationProp.isEqualTo(MuteDuration.NONE));
        this.enableNotificationToggle.setAction(model::toggleNotification);

        // The item list includes NONE, so picking it in the combo unmutes and immediately hides
        // the combo through the visibility binding below.
        this.muteNotificationComboSetting = new ComboSettingItemView<>(FXCollections.observableArrayList(MuteDuration.values()), model.getMuteDurationCombo());
        this.muteNotificationComboSetting.comboBox.valueProperty().bindBidirectional(model.muteDurationProp);
        this.muteNotificationComboSetting.settingLabel.setText(ViewControllerHelper.getString("settings_disable_notification_for_label"));
        this.muteNotificationComboSetting.visibleProperty().bind(model.muteDurationProp.isNotEqualTo(MuteDuration.NONE));
        // Tying managed to visible removes the hidden combo from layout, so the VBox does not
        // leave an empty slot with 20-pixel spacing around it.
        this.muteNotificationComboSetting.managedProperty().bind(muteNotificationComboSetting.visibleProperty());
        // Cells display each MuteDuration through its localized title().
        FxComboUtils.setupComboBoxCells(this.muteNotificationComboSetting.comboBox, MuteDuration::title);

        this.hideNotificationContent.settingLabel.setText(ViewControllerHelper.getString("pref_hide_notification_content_label"));
        // Same one-way pattern: the state follows model.hideNotificationContent, and clicks go
        // through setHideNotificationContentPref.
        this.hideNotificationContent.twitch.selectedProperty().bind(model.hideNotificationContent);
        this.hideNotificationContent.setAction(model::setHideNotificationContentPref);

        root.setSpacing(20d);
        root.setPadding(new Insets(0d, 24d, 0d, 24d));
        // notifications are not supported on Linux, only an explanatory label is shown
        if (AppRuntimeHelper.isLinux()) {
            root.getChildren().addAll(headerVSep, linuxDistrosLabel);
        } else {
            root.getChildren().addAll(headerVSep, enableNotificationToggle, muteNotificationComboSetting, hideNotificationContent);
        }

        this.bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        titleProperty.set(ViewControllerHelper.getString("notifications_settings_item"));
        // The title and subtitle properties are shared with the modal, so setting an empty string
        // replaces any subtitle left by a previously shown page.
        subTitleProperty.set("");
    }

    @Override
    public void onLayoutDetached() {

    }
}
