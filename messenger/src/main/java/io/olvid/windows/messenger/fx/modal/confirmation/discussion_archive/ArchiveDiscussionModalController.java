/*
 * Shows a medium confirmation modal where the user chooses how an archived discussion comes back:
 * it stays archived until restored by hand, or it is restored when a notification arrives. Both
 * options are toggle cards in one ToggleGroup, and each card carries an ArchiveBehaviour as its
 * user data. On validate, the choice is reduced to a boolean on the UI thread.
 * ArchiveDiscussionModalModel.archive then stores the global setting and archives the discussion
 * on the background executor, and the modal closes afterwards.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.discussion_archive;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.custom_components.SelectableToggleCard;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class ArchiveDiscussionModalController extends ConfirmationModalController {

    private static final String TITLE_LABEL = "modal_archive_discussion_title";
    private static final String MANUAL_TITLE = "modal_archive_option_manual_title";
    private static final String MANUAL_DESC = "modal_archive_option_manual_description";
    private static final String NOTIFICATION_TITLE = "modal_archive_option_notification_title";
    private static final String NOTIFICATION_DESC = "modal_archive_option_notification_description";

    private enum ArchiveBehaviour {MANUAL, ON_NOTIFICATION}

    private final ArchiveDiscussionModalModel model;
    private final ToggleGroup toggleGroup = new ToggleGroup();

    /**
     * @param discussionId the id of the discussion to archive
     */
    public ArchiveDiscussionModalController(Id<Discussion> discussionId) {

        this.model = new ArchiveDiscussionModalModel(Objects.requireNonNull(discussionId));

        setSize(ModalConfiguration.ModalSize.MEDIUM);

        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString(TITLE_LABEL));
        // Cleared because the choice cards inserted below take the place of a body text.
        modalContentText.setText("");

        VBox choiceContainer = new VBox(12,
                buildOption(MANUAL_TITLE, MANUAL_DESC, ArchiveBehaviour.MANUAL),
                buildOption(NOTIFICATION_TITLE, NOTIFICATION_DESC, ArchiveBehaviour.ON_NOTIFICATION)
        );
        choiceContainer.setAlignment(Pos.CENTER);
        choiceContainer.setPadding(new Insets(8, 0, 8, 0));

        // Preselects the manual card, which is the first one added. Validating without touching
        // the cards therefore keeps the discussion archived until it is restored by hand.
        toggleGroup.getToggles().getFirst().setSelected(true);

        validateButton.setText(ViewControllerHelper.getString("modal_archive_validate"));

        // Inserts at index 2 of the inherited contextual box, which must already hold at least two
        // children or the add throws IndexOutOfBoundsException.
        contextualTextVbox.getChildren().add(2, choiceContainer);
    }

    private ToggleButton buildOption(String titleKey, String descKey, ArchiveBehaviour behaviour) {
        ToggleButton card = SelectableToggleCard.build(
                ViewControllerHelper.getString(titleKey),
                ViewControllerHelper.getString(descKey),
                null
        );
        // The enum stored here is what onValidateClicked compares against to find the chosen
        // behaviour.
        card.setUserData(behaviour);
        card.setToggleGroup(toggleGroup);
        return card;
    }

    /**
     * @param discussionId the id of the discussion to archive
     * @return a new ArchiveDiscussionModalController
     */
    public static ArchiveDiscussionModalController of(Id<Discussion> discussionId) {
        return new ArchiveDiscussionModalController(discussionId);
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        Toggle selected = toggleGroup.getSelectedToggle();
        // Read on the UI thread before submitting, so the background task only sees a captured
        // boolean. No selection counts as manual, so it gives false.
        boolean unarchiveOnNotification = selected != null
                && selected.getUserData() == ArchiveBehaviour.ON_NOTIFICATION;

        AsyncTaskExecutor.submitTask(() -> {
            model.archive(unarchiveOnNotification);
            // Closing goes back through the UI update helper because this runs on the executor's
            // thread after archive returns.
            ViewControllerHelper.smartUIUpdate(() -> closeModalDelegate.run());
        });
    }
}
