/*
 * Shows a medium confirmation modal asking whether a discussion is deleted locally, on owned
 * devices, or everywhere. The three radios share one ToggleGroup, with their DeletionMode as user
 * data. A StackPane swaps them for a ring spinner whenever model.loading is true, and since the
 * model starts loading as soon as it is built, the spinner shows first. Validating with a mode
 * chosen turns the spinner back on and runs handleDeletion on the background executor. The modal
 * then closes on success, or the choices come back on failure.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.discussion_deletion;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;

import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * <p>{@link DeletionMode#EVERYWHERE} is only offered for group discussions where
 * the own group member permissions allow remote deletion of anything.</p>
 */
public class DiscussionDeletionModalController extends ConfirmationModalController {

    public static final String SURE_DELETE_TITLE_LABEL = "modal_delete_discussion_title";
    public static final String SURE_DELETE_DESCRIPTION_LABEL = "modal_delete_discussion_description";
    public static final String DELETE_LOCALLY_RADIO_LABEL = "modal_delete_discussion_locally";
    public static final String DELETE_OWNED_DEVICES_RADIO_LABEL = "modal_delete_discussion_owned_devices";
    public static final String DELETE_EVERYWHERE_RADIO_LABEL = "modal_delete_discussion_everywhere";

    public enum DeletionMode {
        LOCAL,
        ONLY_OWNED_DEVICES,
        EVERYWHERE,
    }

    /**
     * Stacks the choice list and the spinner in the same cell. Their visibility is bound to
     * opposite values of model.loading, so exactly one of them shows at a time.
     */
    final StackPane contentOrSpinner = new StackPane();
    final RingProgressIndicator contentRingProgress = new RingProgressIndicator();
    protected final StackPane contentRingContainer = new StackPane();

    final VBox choiceContainer = new VBox();
    final RadioButton deleteLocallyRadio = new RadioButton(ViewControllerHelper.getString(DELETE_LOCALLY_RADIO_LABEL));
    final RadioButton deleteOwnedDevices = new RadioButton(ViewControllerHelper.getString(DELETE_OWNED_DEVICES_RADIO_LABEL));
    final RadioButton deleteEverywhere = new RadioButton(ViewControllerHelper.getString(DELETE_EVERYWHERE_RADIO_LABEL));
    /**
     * Makes the three radios mutually exclusive. None is selected initially, so the user must pick
     * a mode before validating does anything.
     */
    final ToggleGroup tg = new ToggleGroup();

    // Model
    private final DiscussionDeletionModalModel model;

    /**
     * @param discussionId the discussion to delete
     */
    public DiscussionDeletionModalController(Id<Discussion> discussionId) {
        Objects.requireNonNull(discussionId);

        this.model = new DiscussionDeletionModalModel(discussionId);

        setSize(ModalConfiguration.ModalSize.MEDIUM);

        confirmationModalHeaderLabel.setText(ViewControllerHelper.getString(SURE_DELETE_TITLE_LABEL));

        modalContentText.setText(ViewControllerHelper.getString(SURE_DELETE_DESCRIPTION_LABEL));

        deleteLocallyRadio.getStyleClass().addAll("black-radio-button", "u-title-md");
        deleteLocallyRadio.setFocusTraversable(false);
        deleteLocallyRadio.setUserData(DeletionMode.LOCAL);
        deleteLocallyRadio.setToggleGroup(tg);

        deleteOwnedDevices.getStyleClass().addAll("black-radio-button", "u-title-md");
        deleteOwnedDevices.setFocusTraversable(false);
        deleteOwnedDevices.setUserData(DeletionMode.ONLY_OWNED_DEVICES);
        deleteOwnedDevices.setToggleGroup(tg);

        deleteEverywhere.getStyleClass().addAll("black-radio-button", "u-title-md");
        deleteEverywhere.setFocusTraversable(false);
        // Only visibility is bound, not managed, so the hidden everywhere radio still keeps its
        // slot in the layout. It starts hidden because canDeleteEverywhere starts false.
        deleteEverywhere.visibleProperty().bind(model.canDeleteEverywhere);
        deleteEverywhere.setUserData(DeletionMode.EVERYWHERE);
        deleteEverywhere.setToggleGroup(tg);

        contentRingProgress.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        // The value -1 goes with the "indeterminate" style class, giving a spinner that shows no
        // fraction complete.
        contentRingProgress.setProgress(-1);
        contentRingProgress.setInnerCircleRadius(8);
        contentRingProgress.setRingWidth(2);
        contentRingContainer.getChildren().add(contentRingProgress);
        // model.loading starts true, so the spinner shows and the choices stay hidden until the
        // model's background load of the discussion finishes.
        contentRingContainer.visibleProperty().bind(model.loading);

        choiceContainer.setSpacing(12);
        choiceContainer.setPadding(new Insets(8, 8, 8, 8));
        choiceContainer.setAlignment(Pos.CENTER_LEFT);
        choiceContainer.visibleProperty().bind(model.loading.not());
        choiceContainer.getChildren().addAll(deleteLocallyRadio, deleteOwnedDevices, deleteEverywhere);
        contentOrSpinner.setAlignment(Pos.CENTER);
        contentOrSpinner.getChildren().addAll(choiceContainer, contentRingContainer);

        validateButton.setText(ViewControllerHelper.getString("validate"));
        // Inserted at index 2 of the inherited contextual box, which needs at least two children
        // already.
        contextualTextVbox.getChildren().add(2, contentOrSpinner);
    }

    /**
     * @param discussionId the id of the discussion to delete
     * @return a new DiscussionDeletionModalController
     */
    public static DiscussionDeletionModalController of(Id<Discussion> discussionId) {
        return new DiscussionDeletionModalController(discussionId);
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // nothing chosen yet: do not switch to the spinner
        if (tg.getSelectedToggle() == null) {
            return;
        }
        // Set before submitting so the choices are replaced by the spinner at once and cannot be
        // changed while the deletion runs.
        model.loading.set(true);
        AsyncTaskExecutor.submitTask(() -> {
            // The selection is read again inside the task. If the toggle is not a RadioButton
            // carrying a DeletionMode, the task ends without closing the modal or clearing the
            // spinner.
            Toggle selectedToggle = tg.getSelectedToggle();
            if (selectedToggle instanceof RadioButton rb) {
                Object userData = rb.getUserData();
                if (userData instanceof DeletionMode delMode) {
                    if (model.handleDeletion(delMode)) {
                        ViewControllerHelper.smartUIUpdate(() -> closeModalDelegate.run()); // keep the spinner until the discussion has been deleted locally
                    } else {
                        // On failure the spinner is removed and the choices reappear, so the user
                        // can retry or pick another mode.
                        ViewControllerHelper.smartUIUpdate(() -> model.loading.set(false));
                    }
                }
            }
        });
    }
}
