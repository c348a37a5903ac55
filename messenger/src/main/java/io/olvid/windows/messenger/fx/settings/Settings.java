/*
 * Models the settings screen as a tree of rows: each Settings node computes a title, an optional
 * subtitle, toggle, combo and input field, a count, child rows and an optional click action. The
 * constructor calls update(true), which rebuilds the children, computes every value on the calling
 * thread, then pushes the values into JavaFX properties inside smartUIUpdate and recurses into the
 * children. Nodes read shared state from SettingsTabModel (backup key information, seed, update
 * flag) and from ApplicationSettingsDatabaseCache, and their actions write to those stores or call
 * managers. isVisible and category decide which rows appear and where separators fall.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.engine.manager.BackupManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.misc.AutomaticAttachmentSizeDlThreshold;
import io.olvid.windows.messenger.fx.settings.misc.MuteDuration;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.RESOURCE_BUNDLE;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.smartUIUpdate;
import static io.olvid.windows.messenger.start_up.AppRuntimeHelper.getStartupMode;

/**
 * Base of every settings row. The compute methods run from this constructor, before any subclass
 * field initializer, so overrides may only use model and static state; the subclasses shown keep
 * to that.
 */
public abstract class Settings implements Diffable {
    protected final SettingsTabModel model;
    /**
     * Child rows, replaced as a whole by computeItems; starts as an empty immutable list, so leaf
     * rows need no override.
     */
    private List<Settings> items = List.of();
    public final StringProperty title = new SimpleStringProperty();
    public final SimpleOptionalProperty<String> subtitle = new SimpleOptionalProperty<>();
    /**
     * Optional-valued properties stay empty when the matching compute method supplies nothing.
     */
    public final SimpleOptionalProperty<Boolean> toggle = new SimpleOptionalProperty<>();
    public final SimpleOptionalProperty<Combo> combo = new SimpleOptionalProperty<>();
    public final SimpleOptionalProperty<Field> field = new SimpleOptionalProperty<>();
    /**
     * Numeric indicator, 0 unless computeCount is overridden; Update sets it to 1 while an update
     * is needed.
     */
    public final IntegerProperty count = new SimpleIntegerProperty(0);

    protected Settings(SettingsTabModel model) {
        this.model = model;
        update(true);
    }

    /**
     * Rebuilding children means new instances, and each new child's constructor already runs
     * update(true), so with updateItem true each child is computed once there and again by the
     * loop below. With false, the existing children are refreshed in place.
     */
    public void update(boolean updateItem) {
        if (updateItem) {
            items = computeItems();
        }
        // All values are computed before entering smartUIUpdate, so the UI block only assigns them
        // and the six properties change together.
        String newTitle = computeTitle();
        Optional<String> newSubtitle = computeSubtitle();
        Optional<Boolean> newToggle = computeToggle();
        Optional<Combo> newCombo = computeCombo();
        int newCount = computeCount();
        Optional<Field> newField = computeField();

        smartUIUpdate(() -> {
            title.set(newTitle);
            subtitle.set(newSubtitle);
            toggle.set(newToggle);
            combo.set(newCombo);
            count.set(newCount);
            field.set(newField);

            // Child updates run inside the UI block, so their own smartUIUpdate calls happen from
            // there.
            for (var item: items) {
                item.update(updateItem);
            }
        });
    }

    /**
     * Only rebuilds the child list; this node's own properties are not recomputed, but the new
     * children are complete because their constructors compute them.
     */
    public void updateItems() {
        items = computeItems();
    }

    @Override
    public Object getItemId() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean areContentTheSame(Object obj) {
        return this.equals(obj);
    }

    public Optional<Settings> getNext() { return Optional.empty(); }

    /**
     * Used both by the list filter in SettingsTabController and by showSeparatorBelow; some
     * subclasses widen it to public.
     */
    protected boolean isVisible() {
        return true;
    }


    /**
     * CSS style class names for the row icon; an empty list means no icon.
     */
    public List<String> getIcon() {
        return List.of();
    }

    public final List<Settings> getItems() {
        return items;
    }

    /**
     * Empty means the row does nothing when clicked.
     */
    public Optional<Runnable> action() {
        return Optional.empty();
    }

    protected abstract String computeTitle();
    public List<Settings> computeItems() {
        return List.of();
    }

    protected Optional<String> computeSubtitle() {
        return Optional.empty();
    }

    protected Optional<Boolean> computeToggle() {
        return Optional.empty();
    }

    protected Optional<Combo> computeCombo() {
        return Optional.empty();
    }

    protected Optional<Field> computeField() {
        return Optional.empty();
    }

    protected int computeCount() {
        return 0;
    }

    /**
     * Looks at the list currently shown by the model, not at this node's own children, and only at
     * visible rows. Example under General when the startup mode is not NONE on packaged Windows:
     * LaunchAtStartup and LaunchInBackground share startupCategory, so there is no line between
     * them; LaunchInBackground has that category but SendReadReceipt has none, so a separator
     * follows.
     */
    public boolean showSeparatorBelow() {
        List<Settings> items = model.currentSettingItems.getValue();
        if (items == null) {
            return false;
        }

        List<Settings> visibleItems = items.stream()
                .filter(Settings::isVisible)
                .toList();

        // An empty visible list, including one where every row is hidden, gives no separator.
        if (visibleItems.isEmpty()) {
            return false;
        }

        int index = visibleItems.indexOf(this);
        // No separator after the last item
        if (index == visibleItems.size() - 1) {
            return false;
        }

        Settings next = visibleItems.get(index + 1);

        // If both belong to same category, no separator
        if (category().isPresent() && category().equals(next.category())) {
            return false;
        }

        // Otherwise show a separator
        return true;
    }

    /**
     * Rows returning the same non-empty value form one visual group with no separator between
     * neighbours.
     */
    protected Optional<String> category() { return Optional.empty(); }

    /**
     * Root node whose four children are the top-level sections; SettingsTabController.reset pushes
     * a new one onto the model's state stack.
     */
    public static class All extends Settings {
        public All(SettingsTabModel model) {
            super(model);
        }

        @Override
        public String computeTitle() {
            return RESOURCE_BUNDLE.getString("left.panel.settings.title");
        }

        @Override
        public List<Settings> computeItems() {
            return List.of(
                    new General(model),
                    new Backup(model),
                    new Notifications(model),
                    new Update(model)
                    );
        }
    }

    public static class General extends Settings {
        public General(SettingsTabModel model) {
            super(model);
        }

        @Override
        public String computeTitle() {
            return RESOURCE_BUNDLE.getString("other_settings_button_text");
        }

        @Override
        public List<String> getIcon() {
            return List.of("svg-settings", "icon-medium");
        }

        @Override
        public List<Settings> computeItems() {
            return List.of(
                    new LaunchAtStartup(model),
                    new LaunchInBackground(model),
                    new SendReadReceipt(model),
                    new AttachmentAutoDownloadThreshold(model)
            );
        }

        /**
         * Shared by LaunchAtStartup and LaunchInBackground so showSeparatorBelow draws no line
         * between them.
         */
        protected final static String startupCategory = "startupCategory";

        public static class LaunchAtStartup extends Settings {

            public LaunchAtStartup(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("launch_at_startup");
            }

            @Override
            public boolean isVisible() {
                // Only shown when running packaged on Windows.
                return AppRuntimeHelper.isWindows() && AppRuntimeHelper.isPackaged;
            }

            @Override
            protected Optional<String> category() {
                return Optional.of(startupCategory);
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    // Any enabled mode goes back to NONE, so turning launch at startup off also
                    // drops the background choice; turning it on again always starts in
                    // FOREGROUND.
                    switch (getStartupMode()) {
                        case NONE:
                            AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.FOREGROUND);
                            break;
                        case FOREGROUND:
                        case BACKGROUND:
                            AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.NONE);
                            break;
                    }

                    // The model refresh follows the row refresh because LaunchInBackground's
                    // visibility reads the same startup mode.
                    update(true);
                    model.updateCurrentState();
                });
            }

            @Override
            protected Optional<Boolean> computeToggle() {
                return Optional.of(getStartupMode() != AppRuntimeHelper.StartupMode.NONE);
            }
        }

        public static class LaunchInBackground extends Settings {

            public LaunchInBackground(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("launch_in_background");
            }

            @Override
            public boolean isVisible() {
                // Only shown while launch at startup is enabled.
                return getStartupMode() != AppRuntimeHelper.StartupMode.NONE;
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    // Swaps FOREGROUND and BACKGROUND; NONE is only logged, since the row is
                    // hidden in that mode.
                    switch (getStartupMode()) {
                        case NONE:
                            AppLogger.e("Unexpected state");
                            break;
                        case FOREGROUND:
                            AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.BACKGROUND);
                            break;
                        case BACKGROUND:
                            AppRuntimeHelper.setStartupLaunchMode(AppRuntimeHelper.StartupMode.FOREGROUND);
                            break;
                    }

                    update(true);
                    model.updateCurrentState();
                });
            }

            @Override
            protected Optional<Boolean> computeToggle() {
                // On only in BACKGROUND; FOREGROUND shows it off.
                return Optional.of(getStartupMode() == AppRuntimeHelper.StartupMode.BACKGROUND);
            }

            @Override
            protected Optional<String> category() {
                return Optional.of(startupCategory);
            }
        }

        public static class SendReadReceipt extends Settings {

            protected SendReadReceipt(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("send_receipt_setting_item_label");
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    // Flips the cached boolean and stores it back as the string "true" or "false".
                    boolean value = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY);
                    ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, String.valueOf(!value));
                });
            }

            @Override
            protected Optional<Boolean> computeToggle() {
                return Optional.of(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY));
            }
        }

        public static class AttachmentAutoDownloadThreshold extends Settings {

            protected AttachmentAutoDownloadThreshold(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("attachment_auto_download_threshold_setting_item_label");
            }

            @Override
            protected Optional<Combo> computeCombo() {
                // Every threshold value is offered. The stored setting is an integer string handed
                // to AutomaticAttachmentSizeDlThreshold.of; a missing value defaults to TEN_MO,
                // and a non-numeric one makes parseInt throw NumberFormatException.
                ObservableList<ComboItem> items = FXCollections.observableArrayList(AutomaticAttachmentSizeDlThreshold.values());
                String currentAsString = ApplicationSettingsDatabaseCache.getInstance().get(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY);
                AutomaticAttachmentSizeDlThreshold current;
                if (currentAsString == null) {
                    current = AutomaticAttachmentSizeDlThreshold.TEN_MO;
                }
                else {
                    current = AutomaticAttachmentSizeDlThreshold.of(Integer.parseInt(currentAsString));
                }

                // The current threshold is passed as the preselected entry.
                return Optional.of(new Combo(items, Optional.of(current)));
            }
        }
    }

    public static class Backup extends Settings {
        public Backup(SettingsTabModel model) {
            super(model);
        }

        @Override
        public String computeTitle() {
            return RESOURCE_BUNDLE.getString("backup_settings_button_text");
        }

        @Override
        public List<String> getIcon() {
            return List.of("icon-database", "icon-medium");
        }

        @Override
        public List<Settings> computeItems() {
            return List.of(
                    new GenerateKey(model),
                    new VerifyKey(model),
                    new ExportManualBackup(model)
            );
        }

        /**
         * Row that first creates a backup key and then exposes the resulting seed.
         */
        public static class GenerateKey extends Settings {
            protected GenerateKey(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                // Without backup key information the row offers generation; once information
                // exists, the title switches to the re-generate label.
                if (model.backupInformationProperty.getValue().isEmpty()) {
                    return getString("generate_backup_key_label");
                } else {
                    return getString("re_generate_backup_key_label");
                }
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    // While no seed is held in the model, a click asks BackupManager to generate a
                    // key. Once a seed is present, a click copies it to the system clipboard
                    // instead, inside smartUIUpdate because the JavaFX clipboard must be used on
                    // the FX application thread.
                    if (model.seedProperty.get() == null || model.seedProperty.get().isEmpty()) {
                        BackupManager.getInstance().generateBackupKey();
                    } else {
                        smartUIUpdate(() -> {
                            Clipboard clipboard = Clipboard.getSystemClipboard();
                            ClipboardContent clipboardContent = new ClipboardContent();
                            clipboardContent.putString(model.seedProperty.get());
                            clipboard.setContent(clipboardContent);
                        });
                    }
                });
            }

            @Override
            protected Optional<String> computeSubtitle() {
                // A seed in the model takes priority and is shown as the subtitle; otherwise the
                // key generation date is shown, and nothing at all without key information.
                if (!model.seedProperty.getValue().isEmpty()) {
                    return Optional.of(model.seedProperty.getValue());
                }

                var backupKeyInformationOpt = model.backupInformationProperty.getValue();
                if (backupKeyInformationOpt.isEmpty()) {
                    return Optional.empty();
                }

                ObvBackupKeyInformation information = backupKeyInformationOpt.get();
                LocalDateTime dateTime = DateUtils.of(information.keyGenerationTimestamp);
                final String date = DateUtils.formatTimeOrDate(dateTime);
                return Optional.of(getString("backup_key_generation_date_text", date));
            }
        }

        public static class VerifyKey extends Settings {
            protected VerifyKey(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("verify_backup_key_label");
            }

            @Override
            protected boolean isVisible() {
                // Hidden until backup key information exists.
                return model.backupInformationProperty.getValue().isPresent();
            }

            @Override
            protected Optional<String> computeSubtitle() {
                var backupKeyInformationOpt = model.backupInformationProperty.getValue();
                if (backupKeyInformationOpt.isEmpty()) {
                    return Optional.empty();
                }
                ObvBackupKeyInformation information = backupKeyInformationOpt.get();

                final long timestamp = information.lastSuccessfulKeyVerificationTimestamp;
                // A zero timestamp is treated as never verified and leaves the subtitle empty.
                if (timestamp == 0) {
                    return Optional.empty();
                }

                LocalDateTime dateTime = DateUtils.of(timestamp);
                final String date = DateUtils.formatTimeOrDate(dateTime);
                return Optional.of(getString("last_backup_key_verification_text", date));
            }

            @Override
            protected Optional<Field> computeField() {
                final String label = getString("verify_backup_key_label");
                // The predicate rejects null and accepts a seed only when BackupManager reports
                // verification status 0; every other status counts as a failure.
                final Predicate<String> check = (seed) -> {
                    if (seed == null) { return false; }

                    final ObvBackupKeyVerificationOutput verification = BackupManager.getInstance().verifyBackupSeed(seed);
                    return verification.verificationStatus == 0;
                };

                return Optional.of(new Field(label, check));
            }
        }

        public static class ExportManualBackup extends Settings {
            protected ExportManualBackup(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("backup_generation_title_label");
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    BackupManager.getInstance().initiateBackupForExport();
                });
            }

            /**
             * Hidden until backup key information exists, like VerifyKey.
             */
            @Override
            protected boolean isVisible() {
                return this.model.backupInformationProperty.getValue().isPresent();
            }

            @Override
            protected Optional<String> computeSubtitle() {
                var backupKeyInformationOpt = model.backupInformationProperty.getValue();
                if (backupKeyInformationOpt.isEmpty()) {
                    return Optional.empty();
                }
                ObvBackupKeyInformation information = backupKeyInformationOpt.get();

                final long timestamp = information.lastBackupExport;
                // With no recorded export (timestamp 0) a generic summary is shown; otherwise the
                // summary includes the formatted export date.
                if (timestamp == 0) {
                    return Optional.of(getString("pref_manual_backup_summary"));
                } else {
                    LocalDateTime dateTime = DateUtils.of(timestamp);
                    final String date = DateUtils.formatTimeOrDate(dateTime);
                    return Optional.of(getString("pref_manual_backup_summary_time", date));
                }
            }
        }
    }

    public static class Notifications extends Settings {
        public Notifications(SettingsTabModel model) {
            super(model);
        }

        @Override
        public String computeTitle() {
            return RESOURCE_BUNDLE.getString("notifications_settings_item");
        }

        @Override
        public List<String> getIcon() {
            return List.of("icon-bell", "icon-medium");
        }

        @Override
        public List<Settings> computeItems() {
            return List.of(
                    new HideContent(model),
                    new MuteNotification(model)
            );
        }

        public static class HideContent extends Settings {

            protected HideContent(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("pref_hide_notification_content_label");
            }

            @Override
            public Optional<Runnable> action() {
                return Optional.of(() -> {
                    boolean value = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT);
                    ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT, String.valueOf(!value));
                });
            }

            @Override
            protected Optional<Boolean> computeToggle() {
                return Optional.of(ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.HIDE_NOTIFICATION_CONTENT));
            }
        }

        /**
         * Its shape depends on the mute state read from AppSettingsHelper. When not muted, the row
         * shows a duration combo and has no action. When muted for a limited or unlimited time, it
         * shows a switch that is always on, and clicking clears the mute.
         */
        public static class MuteNotification extends Settings {

            protected MuteNotification(SettingsTabModel model) {
                super(model);
            }

            @Override
            public String computeTitle() {
                return getString("mute_menu");
            }

            @Override
            public Optional<Runnable> action() {
                return switch (AppSettingsHelper.getMuteNotificationsTimestamp().kind()) {
                    case NONE -> Optional.empty();
                    case LIMITED, UNLIMITED -> Optional.of(() -> {
                        // Choosing MuteDuration.NONE is how the mute is lifted.
                        AppSettingsHelper.updateMuteDuration(MuteDuration.NONE);
                    });
                };
            }

            @Override
            protected Optional<Boolean> computeToggle() {
                return switch (AppSettingsHelper.getMuteNotificationsTimestamp().kind()) {
                    case NONE -> Optional.empty();
                    case LIMITED, UNLIMITED -> Optional.of(true);
                };
            }

            @Override
            protected Optional<Settings.Combo> computeCombo() {
                // NONE is removed from the choices because picking it would not mute anything; no
                // entry is preselected.
                return switch (AppSettingsHelper.getMuteNotificationsTimestamp().kind()) {
                    case NONE -> {
                        ObservableList<ComboItem> items = FXCollections.observableArrayList(MuteDuration.values());
                        items.remove(MuteDuration.NONE);
                        yield Optional.of(new Combo(items, Optional.empty()));
                    }
                    case LIMITED, UNLIMITED -> Optional.empty();
                };
            }
        }
    }

    public static class Update extends Settings {
        public Update(SettingsTabModel model) {
            super(model);
        }

        @Override
        public String computeTitle() {
            return RESOURCE_BUNDLE.getString("update_availability_setting_item_label");
        }

        @Override
        public List<String> getIcon() {
            return List.of("svg-settings", "icon-medium");
        }

        /**
         * Clicking fires the newer-version notification with false, but only while the model
         * reports an update; otherwise the click does nothing.
         */
        @Override
        public Optional<Runnable> action() {
            return Optional.of(() -> {
                if (model.updateNeededProperty.get()) {
                    UtilityNC.fireNewerVersionDetectedNotification(false);
                }
            });
        }

        @Override
        protected int computeCount() {
            // 1 while an update is needed, otherwise 0; SettingsTabController binds its red dot to
            // the same model flag.
            return model.updateNeededProperty.get() ? 1 : 0;
        }

        @Override
        protected Optional<String> computeSubtitle() {
            // The subtitle shows the running app version as supplied by the model.
            return model.currentAppVersion();
        }
    }

    /**
     * A text input row: button is the label, and check validates the entered text (VerifyKey
     * checks it against BackupManager).
     */
    public record Field(
            String button,
            Predicate<String> check
    ) { }

    /**
     * Choices for a drop-down together with the preselected entry, which is empty when nothing is
     * chosen yet.
     */
    protected record Combo(
        ObservableList<ComboItem> items,
        Optional<ComboItem> current
    ) { }

    /**
     * AutomaticAttachmentSizeDlThreshold and MuteDuration values are put into ComboItem lists, so
     * they implement this; title is the text shown for each entry.
     */
    public interface ComboItem {

        String title();

        void update();
    }
}
