/*
 * Shows the info view for a received message by configuring the shared received-message controller
 * with the inbound message, metadata and attachment types and their DAOs, and by translating each
 * inbound metadata kind into the display kind used by the timeline. It passes a recipient count of
 * 0 and false for the owned-device flag, and builds attachment data with the one-argument factory.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.messages;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

public final class InboundMessageInfoController
        extends AbstractReceivedMessageInfoController<InboundMessage, InboundAttachment, InboundMessageMetadata> {
    public InboundMessageInfoController(StackContext<InfoController.InfoState> stackContext, Id<InboundMessage> messageId) {
        // Each entity class is paired with its DAO from the shared DbManager, and the trailing
        // factory takes only the attachment, with no recipient count.
        super(
                stackContext, 0,
                false, messageId,
                InboundMessage.class, DbManager.getInstance().getInboundMessageDao(),
                InboundMessageMetadata.class, DbManager.getInstance().getInboundMessageMetadataDao(),
                InboundAttachment.class, DbManager.getInstance().getInboundAttachmentDao(),
                InfoData.AttachmentData::of
        );
    }

    @Override
    protected MetadataKind getMetadataKind(InboundMessageMetadata metadata) {
        // A switch expression over an enum must cover every constant, so adding an inbound
        // metadata kind stops this from compiling until it gets a case here.
        return switch (metadata.getKind()) {
            case RECEIVED -> MetadataKind.RECEIVED;
            case READ -> MetadataKind.READ;
            case EDITED -> MetadataKind.EDITED;
            case UPLOADED -> MetadataKind.UPLOADED;
            case REMOTE_DELETED -> MetadataKind.REMOTE_DELETED;
            case LOCATION_SHARING_LATEST_UPDATE -> MetadataKind.LOCATION_SHARING_LATEST_UPDATE;
            case LOCATION_SHARING_END -> MetadataKind.LOCATION_SHARING_END;
        };
    }
}
