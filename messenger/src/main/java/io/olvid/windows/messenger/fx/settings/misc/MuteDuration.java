/*
 * Enum of notification mute choices, used as values in the settings combo box and as Swing and
 * JavaFX menu items. Each choice converts to a mute timestamp: null to unmute, the current time
 * plus one hour, or -1 for indefinite. Global actions go through
 * AppSettingsHelper.updateMuteDuration. The per-discussion JavaFX item instead writes the
 * timestamp through the discussion customization DAO. Every path posts a
 * ScheduleNextMuteDurationNotification afterwards.
 */
package io.olvid.windows.messenger.fx.settings.misc;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.components.ComboSettingItemView;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ScheduleNextMuteDurationNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.awt.event.ActionEvent;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.MenuItem;

import javax.swing.JMenuItem;

public enum MuteDuration implements ComboSettingItemView.ComboItem {

    NONE,
    ONE_HOUR,
    INDEFINITELY;

    /**
     * Computed at call time, so ONE_HOUR gives a new value on each call. With a clock at 1_000 ms
     * it returns 1_000 + 3_600_000 = 3_601_000.
     */
    public Long getTimestamp() {
        return switch (this) {
            case NONE -> null;
            case ONE_HOUR -> System.currentTimeMillis() + Duration.ofHours(1L).toMillis();
            case INDEFINITELY -> -1L;
        };
    }

    private String getLabelKey() {
        return switch (this) {
            case NONE -> "unmute";
            case ONE_HOUR -> "mute_one_hour";
            case INDEFINITELY -> "mute_indefinitely";
        };
    }

    private List<String> getStyle(){
        return switch (this){
            case ONE_HOUR -> List.of();
            case NONE, INDEFINITELY -> List.of();
        };
    }

    @Override
    public String title() {
        return ViewControllerHelper.getString(getLabelKey());
    }

    /**
     * Keeps null as null so that unmuting can be stored as absent. INDEFINITELY becomes "-1".
     */
    public String toStringValue() {
        return getTimestamp() == null ? null : getTimestamp().toString();
    }

    @Override
    public void update() {
        // The notification is posted only after updateMuteDuration returns.
        AppSettingsHelper.updateMuteDuration(this);
        NCRegistry.getUtilityNC().postNotification(new ScheduleNextMuteDurationNotification());
    }

    public JMenuItem getJMenuItem() {
        JMenuItem item = new JMenuItem(title());
        // The click handler hands the work to AsyncTaskExecutor, so the setting write does not run
        // inside the Swing listener call.
        item.addActionListener((ActionEvent event) -> AsyncTaskExecutor.submitTask(() -> {
            AppSettingsHelper.updateMuteDuration(this);
            NCRegistry.getUtilityNC().postNotification(new ScheduleNextMuteDurationNotification());
        }));
        return item;
    }

    /**
     * Mutes a single discussion only. The timestamp is taken when the task runs, so ONE_HOUR
     * counts from the click, not from when the menu was built.
     */
    public MenuItem getFxMenuItem(Id<Discussion> discussionId){
        ContextMenuItem c = new ContextMenuItem(title(), Optional.empty(), () -> AsyncTaskExecutor.submitTask(() -> {
            DbManager.getInstance().getDiscussionCustomizationDao().updateMuteNotificationsTimestamp(discussionId, getTimestamp());
            NCRegistry.getUtilityNC().postNotification(new ScheduleNextMuteDurationNotification());
        }), getStyle(), 300d);

        // Drops the classes the item was created with before adding c-menu-item. The no-argument
        // overload keeps them and only adds c-menu-item.
        c.getStyleClass().clear();
        c.getStyleClass().addAll("c-menu-item");

        return c;
    }

    public MenuItem getFxMenuItem(){
        ContextMenuItem c = new ContextMenuItem(title(), Optional.empty(), () -> AsyncTaskExecutor.submitTask(() -> {
            AppSettingsHelper.updateMuteDuration(this);
            NCRegistry.getUtilityNC().postNotification(new ScheduleNextMuteDurationNotification());
        }), getStyle(), 300d);

        c.getStyleClass().addAll("c-menu-item");
        return c;
    }

}
