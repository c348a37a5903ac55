/*
 * Holds the state behind the discussion deletion modal and carries out the chosen deletion. The
 * constructor loads the discussion on the background executor, plus the own group permission for
 * group discussions, and then turns loading off; the controller binds its spinner, choices and
 * everywhere radio to these properties. handleDeletion runs from the controller's background task.
 * For remote modes it posts the delete message before deleting locally, and it clears the
 * selection when the deleted discussion is the one displayed.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.discussion_deletion;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.GroupMemberPermissionsGenerated;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscussionDeletionModalModel {
    private static final Logger log = LoggerFactory.getLogger(DiscussionDeletionModalModel.class);
    private AppLogger logger = new AppLogger(DiscussionSelectionModel.class);

    // Properties
    public BooleanProperty loading = new SimpleBooleanProperty(true);

    /**
     * True if the {@link DiscussionDeletionModalController.DeletionMode#EVERYWHERE}
     * mode should be offered: the discussion is a group discussion and the own
     * group member permissions allow remote deletion of anything.
     *
     * <p>Set asynchronously in the constructor.</p>
     */
    public BooleanProperty canDeleteEverywhere = new SimpleBooleanProperty(false);

    // Data
    public Discussion discussion;

    /**
     * @param discussionId the discussion to delete
     */
    public DiscussionDeletionModalModel(Id<Discussion> discussionId) {
        Objects.requireNonNull(discussionId);

        AsyncTaskExecutor.submitTask(() -> {
            discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);
            // Non-group discussions skip the permission lookup, which leaves canDeleteEverywhere
            // at its initial false.
            if (discussion.isGroupDiscussion()) {
                Optional<GroupMemberPermissions> ownPermission = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(discussion.getGroupId().get());
                // A missing own permission counts as no permission, so the everywhere option stays
                // hidden.
                canDeleteEverywhere.set(ownPermission.map(GroupMemberPermissionsGenerated::hasPermissionRemoteDeleteAnything).orElse(false));
            }
            // Turning loading off reveals the choices. Until then the discussion field may still
            // be null, and handleDeletion dereferences it.
            loading.set(false);
        });
    }

    public boolean handleDeletion(DiscussionDeletionModalController.DeletionMode deletionMode) {
        logger.debug("DiscussionDeletionModalModel::handleDeletion handling deletion with mode : %s", deletionMode);

        boolean ret = false;
        switch (deletionMode) {
            // Deletes from this device's database only; no message is posted.
            case LOCAL -> ret = DiscussionDeletionHelper.deleteDiscussionLocallyDbTask(discussion.getItemId());
            case ONLY_OWNED_DEVICES, EVERYWHERE -> {
                // The flag is true only for ONLY_OWNED_DEVICES, so EVERYWHERE passes false. Both
                // modes then share the local deletion below.
                ret = MessagePostHelper.postDeleteDiscussionEverywhereMessageDbTask(
                        discussion,
                        deletionMode == DiscussionDeletionModalController.DeletionMode.ONLY_OWNED_DEVICES);
                if (ret) {
                    // ret is true at this point, so the result is just the local deletion's
                    // result. If posting succeeds but local deletion fails, the method returns
                    // false, yet the deselection below still runs.
                    ret &= DiscussionDeletionHelper.deleteDiscussionLocallyDbTask(discussion.getItemId());
                } else {
                    logger.debug("DiscussionDeletionModalModel::handleDeletion couldn't post delete discussion message");
                    // Returning early skips both the local deletion and the deselection, so
                    // nothing changes locally when the message could not be posted.
                    return false;
                }
            }
        }

        // Deselect the discussion if it is the one currently displayed
        if (DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue() != null &&
                DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue().getItemId().equals(discussion.getItemId()))
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, null));

        // A true result makes the controller close the modal; false brings the choices back.
        return ret;
    }


}
