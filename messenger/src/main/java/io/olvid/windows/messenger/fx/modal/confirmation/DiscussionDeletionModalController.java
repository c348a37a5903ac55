/*
 * Confirmation modal for deleting one discussion, either only locally or for everyone, depending
 * on the everyone flag. The constructor picks the matching title and description strings and
 * labels the confirm button. On validation, the deletion runs as a task on AsyncTaskExecutor.
 * After the delete call returns, that task posts a DISCUSSION_SELECTED notification with a null
 * payload and closes the modal.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Objects;

import javafx.scene.input.MouseEvent;

public class DiscussionDeletionModalController extends ConfirmationModalController {

    public static final String SURE_DELETE_TITLE_LABEL = "modal_delete_discussion_title";
    public static final String SURE_DELETE_FOR_EVERYONE_TITLE_LABEL = "modal_delete_discussion_everywhere_title";
    public static final String SURE_DELETE_DESCRIPTION_LABEL = "modal_delete_discussion_description";
    public static final String SURE_DELETE_FOR_EVERYONE_DESCRIPTION_LABEL = "modal_delete_discussion_everywhere_description";

    private final boolean everyone;
    private final Id<Discussion> discussionId;

    public DiscussionDeletionModalController(boolean everyone, Id<Discussion> discussionId) {
        super();
        // A null id fails here, at construction, instead of inside the background task.
        Objects.requireNonNull(discussionId);
        this.discussionId = discussionId;

        this.setSize(ModalConfiguration.ModalSize.MEDIUM);
        this.everyone = everyone;

        // everyone=true picks the "everywhere" keys, e.g.
        // modal_delete_discussion_everywhere_title; false picks the plain
        // modal_delete_discussion_title and description.
        this.confirmation_modal_header_label.setText(everyone ? ViewControllerHelper.getString(SURE_DELETE_FOR_EVERYONE_TITLE_LABEL) : ViewControllerHelper.getString(SURE_DELETE_TITLE_LABEL));
        this.modal_content_text.setText(ViewControllerHelper.getString(everyone ? SURE_DELETE_FOR_EVERYONE_DESCRIPTION_LABEL : SURE_DELETE_DESCRIPTION_LABEL));

        this.validate_button.setText(ViewControllerHelper.getString("validate"));
    }

    public static DiscussionDeletionModalController of(boolean everyone, Id<Discussion> discussionId) {
        return new DiscussionDeletionModalController(everyone, discussionId);
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // The delete call, the notification and the close run one after another in a single task,
        // so the notification is posted only after the delete call returns.
        AsyncTaskExecutor.submitTask(() -> {
            if (everyone) {
                DiscussionApi.deleteDiscussionEverywhereDbTask(discussionId);
            } else {
                DiscussionApi.deleteDiscussionLocallyDbTask(discussionId);
            }
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, null));
            // Closing goes through smartUIUpdate because this code runs inside the executor task,
            // not directly in the click handler.
            ViewControllerHelper.smartUIUpdate(() -> this.closeModalDelegate.run());
        });
    }
}
