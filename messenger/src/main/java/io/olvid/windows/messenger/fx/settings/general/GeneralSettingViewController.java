/*
 * Builds the general settings page: startup toggles, read receipts, unarchive-on-notification,
 * enter-to-send, attachment auto-download threshold, theme, a database sync button and a shortcuts
 * section. Each toggle shows a view-model property through a one-way binding and calls a
 * view-model method when clicked. The combos are bound both ways to view-model properties. The
 * constructor wires every control and then lays them out, leaving out the startup toggles on
 * Linux. Attaching the layout plugs the view model into its data sources and sets the page title,
 * and detaching unplugs it, so the two calls come in pairs.
 */
package io.olvid.windows.messenger.fx.settings.general;

import io.olvid.windows.messenger.fx.framework.utils.FxComboUtils;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.components.ButtonActionSettingItemView;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.fx.settings.components.ToggleSettingItemView;
import io.olvid.windows.messenger.fx.settings.misc.AutomaticAttachmentSizeDlThreshold;
import io.olvid.windows.messenger.fx.settings.misc.EnterToSendOption;
import io.olvid.windows.messenger.fx.settings.misc.ThemeOption;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.Arrays;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class GeneralSettingViewController extends BaseViewController {
    // layout
    public VBox root = new VBox();
    /**
     * One-pixel separator drawn under the page header; its height and style are set in the
     * constructor.
     */
    public final Region headerVSep = new Region();
    /**
     * Shown only when the view model reports a notification center, which it sets only on Windows.
     */
    public final ToggleSettingItemView launchOnStartTSwitch = new ToggleSettingItemView();
    /**
     * Visible only while launch-on-start is on, so background launch can only be offered once
     * startup launch is enabled.
     */
    public final ToggleSettingItemView backgroundLaunchTswitch = new ToggleSettingItemView();
    /**
     * The choices are every constant of the enum, in declaration order; the same pattern is used
     * for the enter-to-send and theme combos.
     */
    public final ComboSettingItemView<AutomaticAttachmentSizeDlThreshold> automaticAttachmentSizeDlThresholdCombo = new ComboSettingItemView<>(
            FXCollections.observableList(Arrays.stream(AutomaticAttachmentSizeDlThreshold.values()).toList()), Optional.empty());
    public final ToggleSettingItemView sendReadReceiptTswitch = new ToggleSettingItemView();
    public final ToggleSettingItemView unarchiveOnNotificationToggle = new ToggleSettingItemView();

    // Shortcuts section
    public final Region shortcutsVSep = new Region();
    /**
     * Title of the shortcuts section, shown between its separator and its three toggles.
     */
    public final Label shortcutsSectionLabel = new Label();
    public final ToggleSettingItemView windowDragSnapTswitch = new ToggleSettingItemView();
    public final ToggleSettingItemView webShortcutsTswitch = new ToggleSettingItemView();
    public final ToggleSettingItemView windowPositioningShortcutsTswitch = new ToggleSettingItemView();

    //view models
    public final GeneralSettingsViewModel generalSettingsViewModel;

    /**
     * Title and subtitle of the settings modal, supplied by the caller; this page writes them each
     * time its layout is attached.
     */
    private final SimpleStringProperty titleProperty;
    private final SimpleStringProperty subTitleProperty;
    public final ComboSettingItemView<EnterToSendOption> enterToSendCombo = new ComboSettingItemView<>(
            FXCollections.observableList(Arrays.stream(EnterToSendOption.values()).toList()), Optional.empty());

    public final ComboSettingItemView<ThemeOption> themeCombo = new ComboSettingItemView<>(
            FXCollections.observableList(Arrays.stream(ThemeOption.values()).toList()), Optional.empty());

    /**
     * The two strings are resource keys for the row title and the button text.
     */
    public final ButtonActionSettingItemView syncDatabasesButton = new ButtonActionSettingItemView(
            "setting.sync_databases.title",
            "setting.sync_databases.action"
    );

    /**
     * The view model comes from the shared settings model, so every control here reads and writes
     * state owned by that model.
     */
    public GeneralSettingViewController(SettingsModalModel model, SimpleStringProperty titleProperty, SimpleStringProperty subTitleProperty) {
        this.generalSettingsViewModel = model.generalSettingsViewModel;
        this.titleProperty = titleProperty;
        this.subTitleProperty = subTitleProperty;

        // setup top views
        headerVSep.setMaxHeight(1);
        headerVSep.setPrefHeight(1);
        headerVSep.getStyleClass().addAll("u-line", "u-line--primary");

        // setup launch on start
        this.launchOnStartTSwitch.settingLabel.setText(ViewControllerHelper.getString("launch_at_startup"));
        // The switch's selected state is bound one way below, so it only follows the view-model
        // property, and the click action is what changes that property.
        this.launchOnStartTSwitch.setAction(generalSettingsViewModel::setLaunchOnStart);
        this.launchOnStartTSwitch.twitch.selectedProperty().bind(generalSettingsViewModel.launchOnStartProp);
        this.launchOnStartTSwitch.visibleProperty().bind(generalSettingsViewModel.notificationCenterAvailableProp);
        // Binding managed to visible makes a hidden row take no space in the VBox instead of
        // leaving a gap.
        this.launchOnStartTSwitch.managedProperty().bind(launchOnStartTSwitch.visibleProperty());

        // setup launch in background
        this.backgroundLaunchTswitch.settingLabel.setText(ViewControllerHelper.getString("launch_in_background"));
        this.backgroundLaunchTswitch.setAction(generalSettingsViewModel::setLaunchInBackground);
        this.backgroundLaunchTswitch.twitch.selectedProperty().bind(generalSettingsViewModel.launchInBackgroundProp);
        // The row follows launch-on-start, so switching startup launch off hides it and removes it
        // from the layout.
        this.backgroundLaunchTswitch.visibleProperty().bind(generalSettingsViewModel.launchOnStartProp);
        this.backgroundLaunchTswitch.managedProperty().bind(backgroundLaunchTswitch.visibleProperty());

        // settup send read receipt

        this.sendReadReceiptTswitch.settingLabel.setText(ViewControllerHelper.getString("send_receipt_setting_item_label"));
        this.sendReadReceiptTswitch.setAction(generalSettingsViewModel::setSendReadReceipt);
        // The toggle displays the view-model value; clicking flips it through setSendReadReceipt,
        // which also persists it.
        this.sendReadReceiptTswitch.twitch.selectedProperty().bind(generalSettingsViewModel.sendReadReceiptProp);

        // setup unarchive on notification toggle
        configureToggle(
                unarchiveOnNotificationToggle,
                "setting.archive.unarchive_on_notification",
                model::setUnarchiveOnNotificationPref,
                model.unarchiveOnNotificationProp
        );

        // setup attachment auto download threshold
        this.automaticAttachmentSizeDlThresholdCombo.getStyleClass().add("c-dropdown");
        // Bidirectional binding keeps the combo and the view-model property equal in both
        // directions, so a value loaded from settings selects the matching item and a user choice
        // updates the property.
        this.automaticAttachmentSizeDlThresholdCombo.comboBox.valueProperty().bindBidirectional(generalSettingsViewModel.automaticAttachmentSizeDlThreshold);
        this.automaticAttachmentSizeDlThresholdCombo.settingLabel.setText(ViewControllerHelper.getString("attachment_auto_download_threshold_setting_item_label"));

        // setup enter to send combo
        this.enterToSendCombo.getStyleClass().add("c-dropdown");
        this.enterToSendCombo.comboBox.valueProperty().bindBidirectional(generalSettingsViewModel.enterToSendOptionProp);
        this.enterToSendCombo.settingLabel.setText(ViewControllerHelper.getString("setting.enter_to_send.title"));

        // setup theme combo
        this.themeCombo.getStyleClass().add("c-dropdown");
        this.themeCombo.comboBox.valueProperty().bindBidirectional(generalSettingsViewModel.themeOptionProp);
        this.themeCombo.settingLabel.setText(ViewControllerHelper.getString("setting.theme.title"));

        // setup formatters
        FxComboUtils.setupComboBoxCells(this.themeCombo.comboBox, ThemeOption::title);
        FxComboUtils.setupComboBoxCells(this.automaticAttachmentSizeDlThresholdCombo.comboBox, AutomaticAttachmentSizeDlThreshold::title);
        FxComboUtils.setupComboBoxCells(this.enterToSendCombo.comboBox, EnterToSendOption::title);

        // add listener for theme change
        this.themeCombo.comboBox.valueProperty().addListener((obs, oldV, newV) -> {
            // A change to the theme property from any source reaches this listener through the
            // bidirectional binding; null values and unchanged values are skipped, and only real
            // changes are passed to setTheme.
            if (newV != null && newV != oldV)
                generalSettingsViewModel.setTheme(newV);
        });

        // setup sync button
        this.syncDatabasesButton.actionButton.setOnAction(event -> generalSettingsViewModel.requestDatabaseSync());
        // While a sync is running the ring is shown and the button is disabled, which blocks a
        // second request until the view model reports the sync has ended.
        this.syncDatabasesButton.ringProgressIndicator.visibleProperty().bind(generalSettingsViewModel.databaseSyncInProgressProp);
        this.syncDatabasesButton.actionButton.disableProperty().bind(generalSettingsViewModel.databaseSyncInProgressProp);


        // setup shortcuts section
        shortcutsVSep.setMaxHeight(1);
        shortcutsVSep.setPrefHeight(1);
        // An 8px top margin on top of the VBox spacing sets the shortcuts section further apart
        // from the rows above it.
        VBox.setMargin(shortcutsVSep, new Insets(8, 0, 0, 0));
        shortcutsVSep.getStyleClass().addAll("u-line", "u-line--primary");

        // setup shortcuts section label
        shortcutsSectionLabel.setText(ViewControllerHelper.getString("setting.shortcuts.section_title"));
        shortcutsSectionLabel.getStyleClass().add("u-title-lg");

        // setup window drag snap
        configureToggle(
                windowDragSnapTswitch,
                "setting.shortcuts.window_drag_snap",
                generalSettingsViewModel::setWindowDragSnap,
                generalSettingsViewModel.windowDragSnapProp
        );

        // setup web shortcuts
        configureToggle(
                webShortcutsTswitch,
                "setting.shortcuts.web_shortcuts",
                generalSettingsViewModel::setWebShortcuts,
                generalSettingsViewModel.webShortcutsProp
        );

        // setup window positioning shortcuts
            configureToggle(
                    windowPositioningShortcutsTswitch,
                    "setting.shortcuts.window_positioning",
                    generalSettingsViewModel::setWindowPositioningShortcuts,
                    generalSettingsViewModel.windowPositioningShortcutsProp
            );

        // setup layout (no launch-on-startup toggles on Linux)
        root.setSpacing(20);
        root.setPadding(new Insets(0, 24, 0, 24));
        // Both branches add the same controls in the same order, except that the Linux list has no
        // launch-on-start or background-launch rows.
        if (AppRuntimeHelper.isLinux())
            root.getChildren().addAll(
                    headerVSep,
                    sendReadReceiptTswitch,
                    unarchiveOnNotificationToggle,
                    enterToSendCombo,
                    automaticAttachmentSizeDlThresholdCombo,
                    themeCombo,
                    syncDatabasesButton,
                    shortcutsVSep,
                    shortcutsSectionLabel,
                    windowDragSnapTswitch,
                    webShortcutsTswitch,
                    windowPositioningShortcutsTswitch
            );
        else
            root.getChildren().addAll(
                    headerVSep,
                    launchOnStartTSwitch,
                    backgroundLaunchTswitch,
                    sendReadReceiptTswitch,
                    unarchiveOnNotificationToggle,
                    enterToSendCombo,
                    automaticAttachmentSizeDlThresholdCombo,
                    themeCombo,
                    syncDatabasesButton,
                    shortcutsVSep,
                    shortcutsSectionLabel,
                    windowDragSnapTswitch,
                    webShortcutsTswitch,
                    windowPositioningShortcutsTswitch
            );

        // Called only once every control has been created and placed in root.
        bindLifecycle();
    }

    /**
     * Labels a toggle from two resource keys built from one prefix, then wires its click action
     * and binds its state. For example "setting.shortcuts.web_shortcuts" gives
     * "setting.shortcuts.web_shortcuts.label" and "setting.shortcuts.web_shortcuts.explanation".
     */
    private void configureToggle(ToggleSettingItemView toggle, String i18nPrefix, Runnable action, BooleanProperty stateProp) {
        toggle.settingLabel.setText(ViewControllerHelper.getString(i18nPrefix + ".label"));
        toggle.settingExplanation.setText(ViewControllerHelper.getString(i18nPrefix + ".explanation"));
        toggle.setAction(action);
        // One-way binding: the switch follows stateProp, and only the action changes it.
        toggle.twitch.selectedProperty().bind(stateProp);
    }



    @Override
    public Region getLayout() {
        return root;
    }


    /**
     * Plugs the view model so its settings listener and sync subscription are active while the
     * page is shown, then sets the modal title and clears any subtitle left by another page.
     */
    @Override
    public void onLayoutAttached() {
        generalSettingsViewModel.plug();
        titleProperty.set(
                ViewControllerHelper.getString("other_settings_button_text")
        );
        subTitleProperty.set("");
    }

    /**
     * Undoes the listener and subscription added in onLayoutAttached.
     */
    @Override
    public void onLayoutDetached() {
        generalSettingsViewModel.unplug();
    }
}
