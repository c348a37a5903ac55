package io.olvid.windows.messenger.fx.modal.confirmation.discussion_archive;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.List;
import java.util.Objects;

public class ArchiveDiscussionModalModel {

    private final Id<Discussion> discussionId;

    /**
     * @param discussionId the id of the discussion to archive
     */
    public ArchiveDiscussionModalModel(Id<Discussion> discussionId) {
        this.discussionId = Objects.requireNonNull(discussionId);
    }

    /**
     * Archive the discussion and set the unarchive-on-notification behaviour.
     *
     * @param unarchiveOnNotification true if the discussion should be automatically restored
     *                                when a new unread message arrives, false to keep it archived
     */
    public void archive(boolean unarchiveOnNotification) {
        // The choice goes into the global app settings, not a per-discussion value, so the last
        // archive made through this modal sets it.
        ApplicationSettingsDatabaseCache.getInstance().set(
                ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION,
                Boolean.toString(unarchiveOnNotification));
        // Always written as true once the user has answered this modal.
        ApplicationSettingsDatabaseCache.getInstance().set(
                ApplicationSetting.GlobalAppSettings.HIDE_UNARCHIVE_SETTINGS_DIALOG,
                Boolean.toString(true));
        AtomTasks.archiveDiscussions(List.of(discussionId), true, true);
    }
}
