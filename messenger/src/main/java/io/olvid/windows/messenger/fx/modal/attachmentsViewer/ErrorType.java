/*
 * Lists failures in computing the information shown by the attachments viewer. Each failure maps
 * to a localized message, looked up once when the enum is initialized. NONE carries empty text.
 */
package io.olvid.windows.messenger.fx.modal.attachmentsViewer;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.Objects;

public enum ErrorType {
    OWNED_INFORMATION_ERROR("cannot_compute_owned_information"),
    CONTACT_INFORMATION_ERROR("cannot_compute_contact_information"),
    MESSAGE_INFORMATION_ERROR("cannot_compute_message_information"),
    NONE("");

    private final String errorText;

    ErrorType(String errorKey) {
        // An empty key skips the string lookup and gives empty text.
        this.errorText = Objects.equals(errorKey, "") ? "" : ViewControllerHelper.getString(errorKey);
    }

    public String getErrorText() {
        return errorText;
    }
}
