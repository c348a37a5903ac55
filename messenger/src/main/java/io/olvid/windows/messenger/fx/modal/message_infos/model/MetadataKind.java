/*
 * Enumerates the metadata events shown for a message and maps each one to a localized label,
 * looked up by key through getString, and to a MessageStatusView icon. Both methods are exhaustive
 * switch expressions, so a new constant fails to compile until both of them handle it.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.model;

import io.olvid.windows.messenger.fx.misc.MessageStatusView;

import java.util.Optional;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;

public enum MetadataKind {
    RECEIVED,
    READ,
    UPLOADED,
    SENT,
    UNDELIVERED,
    WIPED,
    EDITED,
    REMOTE_DELETED,
    LOCATION_SHARING_LATEST_UPDATE,
    LOCATION_SHARING_END
    ;

    /**
     * deleterInfo is read only for REMOTE_DELETED; every other kind ignores it.
     */
    public String getLabel(Optional<String> deleterInfo) {
        return switch (this) {
            case RECEIVED -> getString("label_metadata_kind_delivered");
            case READ -> getString("label_metadata_kind_read");
            case UPLOADED -> getString("label_metadata_kind_uploaded");
            case SENT -> getString("label_metadata_kind_sent");
            case UNDELIVERED -> getString("label_metadata_kind_undelivered");
            case WIPED -> getString("label_metadata_kind_wiped");
            case EDITED -> getString("label_metadata_kind_edited");
            // With Optional.of("x"), the _by key is formatted with "x" as its argument; with
            // Optional.empty(), the plain key is used.
            case REMOTE_DELETED -> deleterInfo.isEmpty()
                    ? getString("label_metadata_kind_remote_deleted")
                    : getString("label_metadata_kind_remote_deleted_by", deleterInfo.get());
            case LOCATION_SHARING_LATEST_UPDATE -> getString("label_metadata_kind_location_sharing_latest_update");
            case LOCATION_SHARING_END -> getString("label_metadata_kind_location_sharing_end");
        };
    }

    /**
     * SENT shows the processing icon and UPLOADED shows the sent icon, which matches
     * RecipientStatus, where PROCESSING and SENT pair the same labels with the same icons.
     */
    public MessageStatusView.Icon getIcon() {
        return switch (this) {
            case READ -> MessageStatusView.Icon.READ_BY_ONE;
            case RECEIVED -> MessageStatusView.Icon.DELIVERED_TO_ONE;
            case UPLOADED -> MessageStatusView.Icon.SENT;
            case SENT -> MessageStatusView.Icon.PROCESSING;
            case UNDELIVERED -> MessageStatusView.Icon.NONE;
            case WIPED -> MessageStatusView.Icon.WIPED;
            case EDITED -> MessageStatusView.Icon.EDITED;
            case REMOTE_DELETED -> MessageStatusView.Icon.DELETED;
            case LOCATION_SHARING_LATEST_UPDATE -> MessageStatusView.Icon.NONE;
            case LOCATION_SHARING_END -> MessageStatusView.Icon.NONE;
        };
    }
}
