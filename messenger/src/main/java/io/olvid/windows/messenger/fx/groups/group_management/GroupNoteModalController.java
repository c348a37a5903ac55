/*
 * Edits a group's personal note in a NoteModalView. The constructor sets the texts, preloads the
 * current note, wires the buttons and schedules focus on the text area. Saving trims the text and
 * closes the modal at once, then reloads the group by id on a background task and writes the note,
 * or skips the write if the group is gone. Cancel, the close button and Escape only close.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.custom_components.cards.NoteModalView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;

import java.util.Optional;

import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class GroupNoteModalController extends BaseModalController {
    private final NoteModalView view;
    private final Id<Group> groupId;

    public GroupNoteModalController(String currentNote, Id<Group> groupId) {
        this.groupId = groupId;

        view = new NoteModalView();
        configureTexts();
        configureInitialValue(currentNote);
        bindActions();
        requestInitialFocus();
    }

    private void configureTexts() {
        view.getTitleLabel().setText(ViewControllerHelper.getString("contact_card_note_prompt_text"));
        view.getDescriptionLabel().setText(ViewControllerHelper.getString("contact_card_personal_note_description"));
        view.getCancelButton().setText(ViewControllerHelper.getString("button_cancel"));
        view.getSaveButton().setText(ViewControllerHelper.getString("contact_card_save"));
    }

    /**
     * A null or empty note leaves the text area at whatever NoteModalView starts with.
     */
    private void configureInitialValue(String currentNote) {
        if (currentNote != null && !currentNote.isEmpty()) {
            view.getNoteTextArea().setText(currentNote);
        }
    }

    private void bindActions() {
        view.getCloseButton().setOnAction(event -> handleCancel());
        view.getCancelButton().setOnAction(event -> handleCancel());
        view.getSaveButton().setOnAction(event -> handleSave());
    }

    private void requestInitialFocus() {
        // Focus is requested 100 ms after construction on a PauseTransition instead of
        // immediately.
        PauseTransition focusPause = new PauseTransition(Duration.millis(100));
        focusPause.setOnFinished(event -> view.getNoteTextArea().requestFocus());
        focusPause.play();
    }

    private void handleCancel() {
        getCloseModalDelegate().run();
    }

    /**
     * "  hi " is saved as Optional "hi"; a null or whitespace-only text becomes an empty Optional.
     * The modal closes right after the task is submitted, without waiting for the write.
     */
    private void handleSave() {
        Optional<String> normalized = Optional.ofNullable(view.getNoteTextArea().getText())
                .map(String::trim)
                .filter(s -> !s.isEmpty());

        AsyncTaskExecutor.submitTask(() -> {
            // The group is loaded again by id inside the task rather than captured, and a missing
            // group ends the task without writing.
            Group group = DbManager.getInstance().getGroupDao().get(groupId);
            if (group == null) {
                return;
            }
            GroupHelper.updatePersonalNoteInDB(group, normalized);
        });
        getCloseModalDelegate().run();
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        // Escape goes through handleCancel, so it behaves exactly like the cancel and close
        // buttons, and the event is consumed.
        return Optional.of(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                handleCancel();
                event.consume();
            }
        });
    }

    @Override
    public Region getLayout() {
        return view;
    }
}
