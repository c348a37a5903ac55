/*
 * Shows a modal for editing a private note attached to a contact and saves the note in the
 * background. The constructor sets the texts, pre-fills the text area, binds the close, cancel and
 * save buttons, and schedules focus on the text area. Save normalizes the text and submits a task
 * that reloads the contact by id and hands the note to AtomTasks.updateContactPersonalNote, then
 * closes at once. Close, Cancel and Escape close the modal without saving.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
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

public class PersonalNoteModalController extends BaseModalController {

    private final NoteModalView view;
    private final Id<Contact> contactId;

    public PersonalNoteModalController(String currentNote, Id<Contact> contactId) {
        this.contactId = contactId;
        this.view = new NoteModalView();

        configureTexts();
        configureInitialValue(currentNote);
        bindActions();
        requestInitialFocus();
    }

    private void configureTexts() {
        view.getTitleLabel().setText(ViewControllerHelper.getString("contact_card_personal_note_title"));
        view.getDescriptionLabel().setText(ViewControllerHelper.getString("contact_card_personal_note_description"));
        view.getCancelButton().setText(ViewControllerHelper.getString("button_cancel"));
        view.getSaveButton().setText(ViewControllerHelper.getString("contact_card_save"));
    }

    private void configureInitialValue(String currentNote) {
        // A null or empty note leaves the text area at its default content.
        if (currentNote != null && !currentNote.isEmpty()) {
            view.getNoteTextArea().setText(currentNote);
        }
    }

    private void bindActions() {
        view.getCloseButton().setOnAction(e -> handleCancel());
        view.getCancelButton().setOnAction(e -> handleCancel());
        view.getSaveButton().setOnAction(e -> handleSave());
    }

    private void requestInitialFocus() {
        // The constructor runs before the modal is shown, so focus is requested after a 100 ms
        // pause to give the view time to be attached and displayed.
        PauseTransition focusPause = new PauseTransition(Duration.millis(100));
        focusPause.setOnFinished(e -> view.getNoteTextArea().requestFocus());
        focusPause.play();
    }

    private void handleCancel() {
        getCloseModalDelegate().run();
    }

    private void handleSave() {
        // The note is trimmed, and a null or whitespace-only text becomes Optional.empty. For
        // example "  hi " becomes "hi", while "   " becomes empty.
        Optional<String> normalized = Optional.ofNullable(view.getNoteTextArea().getText())
                .map(String::trim)
                .filter(s -> !s.isEmpty());

        AsyncTaskExecutor.submitTask(() -> {
            // The contact is reloaded by id on the background thread. If it is no longer found,
            // nothing is saved.
            Contact contact = DbManager.getInstance().getContactDao().get(contactId);
            if (contact == null) {
                return;
            }

            AtomTasks.updateContactPersonalNote(contact, normalized, true);
        });

        // The modal closes without waiting for the background save to finish.
        getCloseModalDelegate().run();
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        // Escape behaves like Cancel. The event is consumed so it is not handled again further up.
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
