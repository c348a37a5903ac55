/*
 * Text-input modal for setting or clearing a contact's custom nickname. The field starts with the
 * current nickname, or empty if there is none. On validation, the trimmed text is saved in a
 * background task only when it differs from the stored nickname.
 */
package io.olvid.windows.messenger.fx.modal.dialog;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.livedata.info.ContactInfo;

import java.util.Optional;

import javafx.scene.input.MouseEvent;

public class EditContactNicknameModalController extends TextInputModalController {
    private final ContactInfo contact;

    public EditContactNicknameModalController(ContactInfo contact) {
        this.contact = contact;
        this.text_field.setText(contact.customDisplayName().orElse(""));
    }

    @Override
    public void validationCallBack(MouseEvent event) {
        if (contact == null) {
            this.closeModalDelegate.run();
            return;
        }

        // Save contact custom nickname in db
        final String trimmedInput = this.text_field.getText().trim();
        // Blank input becomes null, meaning the nickname is removed: "  Bob " becomes "Bob", and "
        // " becomes null.
        final String finalTrimmedInput = trimmedInput.isEmpty()? null : trimmedInput;

        // Nothing was typed and there is no nickname to remove, so the modal closes without a
        // database write.
        if (finalTrimmedInput == null && contact.customDisplayName().isEmpty()) {
            this.closeModalDelegate.run();
            return;
        }

        // Here a null input means an existing nickname is being cleared; otherwise the write is
        // skipped when the text equals the current nickname.
        if (finalTrimmedInput == null || !finalTrimmedInput.equals(contact.customDisplayName().orElse(null))) {
            AsyncTaskExecutor.submitTask(() -> ContactApi.editContactNicknameDbTask(contact.genId(), Optional.ofNullable(finalTrimmedInput)));
        }
        this.closeModalDelegate.run();
    }


}
