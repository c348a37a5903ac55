/*
 * Backs the settings tab: a stack of Settings pages drives the shown title, item list and back
 * button, while database setting changes, backup key information and the update flag feed JavaFX
 * properties that the view binds to. Every change of the current page goes through contextListener
 * into updateCurrentState, which also wipes any displayed backup seed. As the BackupManager
 * delegate, it receives a new seed to display and encrypted backups, which it saves to a file the
 * user picks and then reports as exported.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.manager.BackupManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.stage.FileChooser;

public class SettingsTabModel implements BackupManager.Delegate {
    public final StackContext<Settings> stackContext = new StackContext<>();
    public final BooleanProperty updateNeededProperty = new SimpleBooleanProperty(false);
    public final StringProperty currentAppVersion = new SimpleStringProperty();
    public final MutableLiveData<List<Settings>> currentSettingItems = new MutableLiveData<>(new ArrayList<>());
    public final SimpleOptionalProperty<ObvBackupKeyInformation> backupInformationProperty = new SimpleOptionalProperty<>();
    public final StringProperty seedProperty = new SimpleStringProperty("");
    /**
     * Kept in a field so the same listener instance is the one registered on the stack's
     * current-state live data.
     */
    private final LiveDataListener<Settings> contextListener = this::contextListener;
    public final StringProperty settingTitle = new SimpleStringProperty();
    public final BooleanProperty hasPrevious = new SimpleBooleanProperty();

    {
        // Builds the version subtitle once by inserting the app version into the localized
        // pattern, so currentAppVersion is non-empty from construction on.
        MessageFormat updateAvailabilityMf = new MessageFormat(ViewControllerHelper.getString("update_availability_setting_item_subtitle"));
        currentAppVersion.set(updateAvailabilityMf.format(new String[]{AppRuntimeHelper.appVersion}));

        BackupManager.getInstance().setDelegate(this);
        // The listener is attached before the root page is pushed, so that first push reaches
        // contextListener and fills in the title and items too.
        stackContext.getCurrentStateLiveData().addListener(contextListener);
        stackContext.pushState(new Settings.All(this));

        LiveData<List<ApplicationSetting>> settingsLiveData = LiveDataFactory.buildDbLiveDataList(ApplicationSetting.class,
                () -> DbManager.getInstance().getApplicationSettingsDao().getAll());

        // Any change in the ApplicationSetting table makes the page currently on top of the stack
        // run update(false).
        settingsLiveData.addListener((newValue, oldValue) -> stackContext.getCurrentState().update(false));
        BackupManager.getInstance().getKeyInformationLiveData().addListener((newValue, oldValue) -> {
            ViewControllerHelper.smartUIUpdate(() -> {
                backupInformationProperty.set(newValue);
                // Only the Backup page shows key information, so other pages are left as they are
                // when it changes.
                if (stackContext.getCurrentState() instanceof Settings.Backup) {
                    updateCurrentState(stackContext.getCurrentState());
                }
            });
        });

        AppRuntimeHelper.updateNeeded.addListener((newValue, oldValue) -> {
            // A null value is ignored, so updateNeededProperty keeps its last value, false at
            // first.
            if (newValue == null) return;
            ViewControllerHelper.smartUIUpdate(() -> updateNeededProperty.set(newValue));
        });
    }

    private void contextListener(Settings newValue, Settings oldValue) {
        updateCurrentState(newValue); // no need to setSmartUIUpdate, already handled
        // always forget seed when state changes
        ViewControllerHelper.smartUIUpdate(() -> seedProperty.set(""));
    }

    /**
     * Copies a page into the bound properties: its title, its freshly rebuilt items and whether a
     * back step exists; a null page changes nothing.
     */
    public void updateCurrentState(Settings settings) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (settings != null) {
                settingTitle.set(settings.title.getValue());
                // Items are rebuilt on the stack's current page before settings.getItems() is read
                // and posted.
                stackContext.getCurrentState().updateItems();
                currentSettingItems.postValue(settings.getItems());
                // Only the root All page has no previous page, so the back button is enabled for
                // every other page.
                hasPrevious.set(!(settings instanceof Settings.All));
            }
        });
    }

    public void updateCurrentState() {
        ViewControllerHelper.smartUIUpdate(() -> updateCurrentState(stackContext.getCurrentState()));
    }

    @Override
    public void newBackupSeed(String seed) {
        // The seed stays visible until the next page change, where contextListener resets it to an
        // empty string.
        ViewControllerHelper.smartUIUpdate(() -> { seedProperty.set(seed); });
    }

    /**
     * Lets the user choose a .olvidbackup file, overwrites it with the encrypted bytes and only
     * then marks that key uid and version as exported; a cancelled dialog or a failed write leaves
     * the backup unmarked.
     */
    @Override
    public void newBackup(byte[] encryptedBackup, byte[] backupKeyUid, Integer version) {
        ViewControllerHelper.smartUIUpdate(() -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle(ViewControllerHelper.getString("export_backup_dialog_title"));
            fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Olvid Backup Files", "*.olvidbackup"));

            ViewControllerHelper.smartUIUpdate(() -> {
                File backupFile = fileChooser.showSaveDialog(ViewControllerHelper.MAIN_STAGE);
                if (backupFile != null) {
                    try {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(backupFile, false)) {
                            fileOutputStream.write(encryptedBackup);
                        }
                        BackupManager.getInstance().markBackupExported(backupKeyUid, version);
                    } catch (IOException e) {
                        AppLogger.e("Couldn't create back up file on FS", e);
                    }
                }
            });
        });
    }

    /**
     * Never empty, because the initializer always sets the formatted version string.
     */
    public Optional<String> currentAppVersion() {
        return Optional.of(currentAppVersion.get());
    }
}
