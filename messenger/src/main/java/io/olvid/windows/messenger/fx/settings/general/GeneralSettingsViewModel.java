/*
 * Holds the general settings state as JavaFX properties for the settings page. The constructor
 * seeds each property from the platform startup mode and the application settings cache, and falls
 * back to defaults when a stored value is missing or fails to parse. While plugged, a database
 * live-data listener refreshes the properties whenever the settings table changes, and a
 * notification subscription tracks database sync state. The setter methods write the new value to
 * the settings cache or startup mode first and then update the matching property, and the bound
 * controls show the change.
 */
package io.olvid.windows.messenger.fx.settings.general;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.css.ThemeManager;
import io.olvid.windows.messenger.fx.css.ThemeService;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.misc.AutomaticAttachmentSizeDlThreshold;
import io.olvid.windows.messenger.fx.settings.misc.EnterToSendOption;
import io.olvid.windows.messenger.fx.settings.misc.ThemeOption;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.EngineAppDbSyncNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class GeneralSettingsViewModel {
    private final AppLogger logger = new AppLogger(GeneralSettingsViewModel.class);
    /**
     * True only on Windows; the view binds the launch-on-start row's visibility to it.
     */
    public final BooleanProperty notificationCenterAvailableProp = new SimpleBooleanProperty();
    /**
     * Together with launchInBackgroundProp this mirrors the startup mode: background is only ever
     * true when launch-on-start is true.
     */
    public final BooleanProperty launchOnStartProp = new SimpleBooleanProperty();
    public final BooleanProperty launchInBackgroundProp = new SimpleBooleanProperty();
    public final BooleanProperty sendReadReceiptProp = new SimpleBooleanProperty();
    /**
     * The true defaults for the shortcut flags are replaced in the constructor by the values read
     * from the settings cache.
     */
    public final BooleanProperty windowDragSnapProp = new SimpleBooleanProperty(true);

    public final BooleanProperty webShortcutsProp = new SimpleBooleanProperty(true);
    public final BooleanProperty windowPositioningShortcutsProp = new SimpleBooleanProperty(true);

    /**
     * True from a manual sync request or a STARTED notification until a notification with any
     * other state arrives.
     */
    public final BooleanProperty databaseSyncInProgressProp = new SimpleBooleanProperty(false);
    private final NotificationListener<EngineAppDbSyncNotification> engineAppDbSyncListener = this::onEngineAppDbSyncState;

    public final ObjectProperty<AutomaticAttachmentSizeDlThreshold> automaticAttachmentSizeDlThreshold = new SimpleObjectProperty<>();
    public final ObjectProperty<EnterToSendOption> enterToSendOptionProp = new SimpleObjectProperty<>(EnterToSendOption.ENTER);
    /**
     * Live query of every application setting row; its listener is attached only between plug and
     * unplug.
     */
    private final LiveData<List<ApplicationSetting>> settingsLiveData = LiveDataFactory.buildDbLiveDataList(ApplicationSetting.class, () -> {
        return DbManager.getInstance().getApplicationSettingsDao().getAll();
    });
    private final LiveDataListener<List<ApplicationSetting>> appSettingListener = this::onAppSettingsChanged;
    public final ObjectProperty<ThemeOption> themeOptionProp = new SimpleObjectProperty<>(ThemeOption.LIGHT);

    public GeneralSettingsViewModel() {
        // notification center set
        notificationCenterAvailableProp.set(AppRuntimeHelper.isWindows());
        // start up set
        switch (AppRuntimeHelper.getStartupMode()) {
            case NONE -> {
                launchOnStartProp.set(false);
                launchInBackgroundProp.set(false);
            }
            case FOREGROUND -> {
                launchOnStartProp.set(true);
                launchInBackgroundProp.set(false);
            }
            case BACKGROUND -> {
                launchOnStartProp.set(true);
                launchInBackgroundProp.set(true);
            }
        }
        sendReadReceiptProp.set(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY));

        // setup attachments automatic download threshold
        String downloadedSizeStr = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY);
        // A missing setting defaults to TEN_MO; a stored number such as "10" is passed through
        // AutomaticAttachmentSizeDlThreshold.of, and non-numeric text is logged and also falls
        // back to TEN_MO.
        if (downloadedSizeStr == null) {
            automaticAttachmentSizeDlThreshold.set(AutomaticAttachmentSizeDlThreshold.TEN_MO);
        } else{
            try{
                int threshold = Integer.parseInt(downloadedSizeStr);
                automaticAttachmentSizeDlThreshold.set(AutomaticAttachmentSizeDlThreshold.of(threshold));
            } catch (NumberFormatException e) {
                logger.error("Error parsing AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY: " + downloadedSizeStr);
                automaticAttachmentSizeDlThreshold.set(AutomaticAttachmentSizeDlThreshold.TEN_MO);
            }
        }

        // setup enter to send combo
        String enterSetting = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.ENTER_TO_SEND);
        // A missing value and any failure while parsing or converting the number both fall back to
        // ENTER.
        if (enterSetting == null) {
            enterToSendOptionProp.set(EnterToSendOption.ENTER);
        } else {
            try {
                 enterToSendOptionProp.set(EnterToSendOption.of(Integer.parseInt(enterSetting)));
            } catch (Exception e) {
                logger.error("Error parsing ENTER_TO_SEND: " + enterSetting);
                enterToSendOptionProp.set(EnterToSendOption.ENTER);
            }
        }

        // setup shortcuts
        windowDragSnapProp.set(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.WINDOW_DRAG_SNAP));
        webShortcutsProp.set(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.WEB_SHORTCUTS));
        windowPositioningShortcutsProp.set(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.WINDOW_POSITIONING_SHORTCUTS));

        // setup Theme option
        String themeSetting = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.THEME_KEY);
        // The stored value is a ThemeManager.Theme constant name, as written by setTheme. A
        // missing value gives LIGHT, LIGHT gives LIGHT, any other theme gives DARK, and a name
        // that matches no constant is logged and also gives DARK.
        if (themeSetting == null) {
            themeOptionProp.set(ThemeOption.LIGHT);
        } else {
            try {
                ThemeManager.Theme t = ThemeManager.Theme.valueOf(themeSetting);
                themeOptionProp.set(t == ThemeManager.Theme.LIGHT ? ThemeOption.LIGHT : ThemeOption.DARK);
            } catch (Exception e) {
                logger.error("Error parsing THEME_KEY: " + themeSetting);
                themeOptionProp.set(ThemeOption.DARK);
            }
        }
    }

    /**
     * Runs on every change to the settings table and walks the whole new list, ignoring oldValue,
     * so each known key sets its property again even when unchanged. Keys not handled below are
     * skipped.
     */
    private void onAppSettingsChanged(List<ApplicationSetting> newValue, List<ApplicationSetting> oldValue) {
        for (ApplicationSetting setting : newValue) {
            switch (setting.getPrefKey()) {
                case SEND_READ_RECEIPT_SETTING_KEY -> {
                    // Boolean.parseBoolean treats anything other than "true", ignoring case, as
                    // false, so a corrupt value switches the flag off.
                    boolean value = Boolean.parseBoolean(setting.getPrefValue());
                    sendReadReceiptProp.set(value);
                }
                case WINDOW_DRAG_SNAP -> {
                    windowDragSnapProp.set(Boolean.parseBoolean(setting.getPrefValue()));
                }
                case WEB_SHORTCUTS -> {
                    webShortcutsProp.set(Boolean.parseBoolean(setting.getPrefValue()));
                }
                case WINDOW_POSITIONING_SHORTCUTS -> {
                    windowPositioningShortcutsProp.set(Boolean.parseBoolean(setting.getPrefValue()));
                }
                case AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY -> {
                    // On a parse error the property keeps its previous value instead of falling
                    // back to a default as the constructor does.
                    try {
                        int prefIntValue = Integer.parseInt(setting.getPrefValue());
                        automaticAttachmentSizeDlThreshold.set(AutomaticAttachmentSizeDlThreshold.of(prefIntValue));
                    } catch (Exception e) {
                        logger.error("Error parsing automatic attachment threshold: " + setting.getPrefValue());
                    }
                }
                case ENTER_TO_SEND -> {
                    try {
                        int prefIntValue = Integer.parseInt(setting.getPrefValue());
                        enterToSendOptionProp.set(EnterToSendOption.of(prefIntValue));
                    } catch (Exception e) {
                        logger.error("Error parsing ENTER_TO_SEND: " + setting.getPrefValue());
                    }
                }
                case THEME_KEY -> {
                    try {
                        ThemeManager.Theme t = ThemeManager.Theme.valueOf(setting.getPrefValue());
                        // Through the view's bidirectional binding this change also reaches the
                        // theme combo and its listener.
                        ThemeOption opt = t == ThemeManager.Theme.LIGHT ? ThemeOption.LIGHT : ThemeOption.DARK;
                        themeOptionProp.set(opt);
                        // Apply the stored theme on the UI thread
                        ViewControllerHelper.smartUIUpdate(() -> {
                            ThemeService.currentThemeProperty().set(opt.theme);
                        });
                    } catch (Exception e) {
                        logger.error("Error parsing THEME_KEY: " + setting.getPrefValue());
                    }
                }
            }
        }
    }


    /**
     * Toggles based on the current platform startup mode rather than on the properties. Turning it
     * off from either FOREGROUND or BACKGROUND sets NONE and clears both flags, which keeps
     * background launch from outliving launch-on-start.
     */
    public void setLaunchOnStart() {
        switch (AppRuntimeHelper.getStartupMode()) {
            case NONE -> {
                AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.FOREGROUND);
                launchOnStartProp.set(true);
                launchInBackgroundProp.set(false);
            }
            case FOREGROUND, BACKGROUND -> {
                AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.NONE);
                launchOnStartProp.set(false);
                launchInBackgroundProp.set(false);
            }
        }
    }

    /**
     * Switches between FOREGROUND and BACKGROUND and leaves launch-on-start on. NONE is only
     * logged, because the view shows this toggle only while launch-on-start is on.
     */
    public void setLaunchInBackground() {
        switch (AppRuntimeHelper.getStartupMode()) {
            case NONE -> { logger.error("Unexpected NONE state"); }
            case FOREGROUND -> {
                AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.BACKGROUND);
                launchInBackgroundProp.set(true);
                launchOnStartProp.set(true);

            }
            case BACKGROUND -> {
                AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.FOREGROUND);
                launchInBackgroundProp.set(false);
                launchOnStartProp.set(true);
            }
        }
    }

    public void setSendReadReceipt() {
        toggleBoolSetting(sendReadReceiptProp, ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY);
    }

    /**
     * Flips the property's current value, writes it to the settings cache as "true" or "false",
     * then updates the property. For example, a false property stores "true" and becomes true.
     */
    private void toggleBoolSetting(BooleanProperty prop, ApplicationSetting.GlobalAppSettings key) {
        boolean newValue = !prop.get();
        ApplicationSettingsDatabaseCache.getInstance().set(key, String.valueOf(newValue));
        prop.set(newValue);
    }

    public void setWindowDragSnap() {
        toggleBoolSetting(windowDragSnapProp, ApplicationSetting.GlobalAppSettings.WINDOW_DRAG_SNAP);
    }

    public void setWebShortcuts() {
        toggleBoolSetting(webShortcutsProp, ApplicationSetting.GlobalAppSettings.WEB_SHORTCUTS);
    }

    public void setWindowPositioningShortcuts() {
        toggleBoolSetting(windowPositioningShortcutsProp, ApplicationSetting.GlobalAppSettings.WINDOW_POSITIONING_SHORTCUTS);
    }

    /**
     * Stores the theme's enum name, which is the form the constructor and onAppSettingsChanged
     * read back with valueOf. It then updates the property and applies the theme at once through
     * ThemeService.
     */
    public void setTheme(ThemeOption option) {
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.THEME_KEY, option.theme.name());
        themeOptionProp.set(option);
        ThemeService.currentThemeProperty().set(option.theme);
    }

    public void requestDatabaseSync() {
        // Set before the request so the button disables straight away, without waiting for the
        // first sync notification.
        databaseSyncInProgressProp.set(true);
        EngineAppSyncCoordinator.getInstance().requestManualSync();
    }

    private void onEngineAppDbSyncState(EngineAppDbSyncNotification notification) {
        // Only STARTED counts as in progress; every other state clears the flag. The update goes
        // through smartUIUpdate, as the theme update does.
        boolean inProgress = notification.state() == EngineAppDbSyncNotification.State.STARTED;
        ViewControllerHelper.smartUIUpdate(() -> databaseSyncInProgressProp.set(inProgress));
    }

    /**
     * Must be paired with unplug. The in-progress flag is read from the coordinator here, so a
     * sync that started or ended while the page was detached is shown correctly before the next
     * notification arrives.
     */
    public void plug() {
        settingsLiveData.addListener(appSettingListener);
        databaseSyncInProgressProp.set(EngineAppSyncCoordinator.getInstance().isSyncRunning());
        NCRegistry.getUtilityNC().subscribe(
                UtilityNC.UtilityNotificationEnumType.ENGINE_APP_DB_SYNC_STATE,
                engineAppDbSyncListener
        );
    }

    /**
     * Removes the same listener instances added in plug; both are held in fields so the removal
     * matches what was added.
     */
    public void unplug() {
        settingsLiveData.removeListener(appSettingListener);
        NCRegistry.getUtilityNC().unSubscribe(
                UtilityNC.UtilityNotificationEnumType.ENGINE_APP_DB_SYNC_STATE,
                engineAppDbSyncListener
        );
    }
}
