/*
 * Merges per-recipient message and attachment statuses into one enum so that the view renders both
 * the same way. Its labels reuse the MetadataKind label keys.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.model;

import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;

public enum RecipientStatus {
    CANCELLED,
    UPLOADING,
    PROCESSING,
    SENT,
    DELIVERED,
    READ;

    /**
     * Message statuses never map to CANCELLED or UPLOADING.
     */
    public static RecipientStatus of(MessageRecipientInfo.Status status) {
        return switch (status) {
            case PROCESSING -> PROCESSING;
            case SENT -> SENT;
            case DELIVERED -> DELIVERED;
            case READ -> READ;
        };
    }

    /**
     * Attachment statuses never map to PROCESSING.
     */
    public static RecipientStatus of(AttachmentRecipientInfo.Status status) {
        return switch (status) {
            case CANCELLED -> CANCELLED;
            case UPLOADING -> UPLOADING;
            case SENT -> SENT;
            case DELIVERED -> DELIVERED;
            case READ -> READ;
        };
    }

    /**
     * PROCESSING takes the sent label and SENT takes the uploaded label. These are the same key
     * and icon pairs that MetadataKind gives its SENT and UPLOADED constants, so both kinds of row
     * read alike.
     */
    public String getLabel() {
        return switch (this) {
            case CANCELLED -> getString("label_metadata_kind_cancelled");
            case UPLOADING -> getString("label_metadata_kind_uploading");
            case PROCESSING -> getString("label_metadata_kind_sent");
            case SENT -> getString("label_metadata_kind_uploaded");
            case DELIVERED -> getString("label_metadata_kind_delivered");
            case READ -> getString("label_metadata_kind_read");
        };
    }

    public MessageStatusView.Icon getIcon() {
        return switch (this) {
            case CANCELLED -> MessageStatusView.Icon.NONE;
            case UPLOADING, PROCESSING -> MessageStatusView.Icon.PROCESSING;
            case SENT -> MessageStatusView.Icon.SENT;
            case DELIVERED -> MessageStatusView.Icon.DELIVERED_TO_ONE;
            case READ -> MessageStatusView.Icon.READ_BY_ONE;
        };
    }
}
