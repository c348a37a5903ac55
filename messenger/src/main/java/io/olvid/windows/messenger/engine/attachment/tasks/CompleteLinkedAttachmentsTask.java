/*
 * Marks every attachment row linked to one fyle as transferred, using the size passed in rather
 * than anything read from the fyle. It loads the inbound, outbound and owned attachments for the
 * fyle id first, then updates each group in turn. Inbound and owned rows in a downloadable,
 * downloading, failed or untransferred state become COMPLETE: their download progress is cleared,
 * the size is set, the row is saved, a DELIVERED return receipt is sent, and the server copy is
 * marked for deletion when an engine message identifier exists. Outbound rows still UNTRANSFERRED
 * become READ with the new size.
 */
package io.olvid.windows.messenger.engine.attachment.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.ReturnReceiptStatus;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;

public class CompleteLinkedAttachmentsTask implements Runnable {
    private final AppLogger logger = new AppLogger(CompleteLinkedAttachmentsTask.class);

    private final OwnedIdentity ownedIdentity;
    private final Fyle fyle;
    /**
     * Size written onto every attachment row this task updates.
     */
    private final long fileSize;

    public CompleteLinkedAttachmentsTask(OwnedIdentity ownedIdentity, Fyle fyle, long fileSize) {
        this.ownedIdentity = ownedIdentity;
        this.fyle = fyle;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        // All three lookups run before any update and use the same fyle id; after deduplication
        // several rows of each kind can share one fyle.
        List<InboundAttachment> inbounds = DbManager.getInstance().getInboundAttachmentDao().getForFyleId(fyle.getItemId());
        List<OutboundAttachment> outbounds = DbManager.getInstance().getOutboundAttachmentDao().getForFyleId(fyle.getItemId());
        List<OwnedAttachment> owned = DbManager.getInstance().getOwnedAttachmentDao().getForFyleId(fyle.getItemId());

        // complete all inbound attachments linked to this fyle (after deduplication, can be multiple ones)
        for (InboundAttachment inbound : inbounds) {
            InboundMessage msg = DbManager.getInstance().getInboundMessageDao().get(inbound.getMessageId());
            // A row whose message cannot be loaded is skipped entirely, with no status change and
            // no receipt, since the receipt is built from the message.
            if (msg == null) {
                logger.error("CompleteLinkedAttachmentsTask: inbound message not found");
                continue;
            }
            // Only the four listed states are completed; a COMPLETE row falls to default
            // untouched, so running the task again sends no second receipt.
            switch (inbound.getStatus()) {
                case DOWNLOADABLE:
                case DOWNLOADING:
                case DOWNLOAD_FAILED:
                case UNTRANSFERRED: {
                    // if the attachment was newly downloaded or downloading/ paused, set it to complete
                    inbound.setStatus(ReceivedAttachmentGenerated.Status.COMPLETE);
                    // Removes this attachment's download progress entry from the progress cache.
                    AttachmentProgressCache
                            .getInstance()
                            .doneDownloading(inbound.getItemId());
                    inbound.setSize(fileSize);
                    // The row is saved before the receipt is sent.
                    DbManager.getInstance().getInboundAttachmentDao().update(inbound);
                    Api
                            .getMessageApi()
                            .sendAttachmentReturnReceipt(msg, ReturnReceiptStatus.DELIVERED, inbound.getIdx());
                    // also delete the wired attachment to free some server space
                    if (inbound.getEngineMessageIdentifier() != null) {
                        // Skipped when the engine message identifier is null.
                        Api
                                .getAttachmentApi()
                                .markAttachmentForDeletion(ownedIdentity, inbound);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // same thing for all owned attachments
        for (OwnedAttachment ownedAtt : owned) {
            OwnedMessage msg = DbManager.getInstance().getOwnedMessageDao().get(ownedAtt.getMessageId());
            if (msg == null) {
                logger.error("CompleteLinkedAttachmentsTask: owned message not found");
                continue;
            }
            // Same four states as the inbound loop; COMPLETE is listed explicitly, and any other
            // status matches no case and is left as is.
            switch (ownedAtt.getStatus()) {
                case DOWNLOADABLE:
                case DOWNLOADING:
                case DOWNLOAD_FAILED:
                case UNTRANSFERRED: {
                    // if the attachment was newly downloaded or downloading/ paused, set it to complete
                    ownedAtt.setStatus(ReceivedAttachmentGenerated.Status.COMPLETE);
                    AttachmentProgressCache
                            .getInstance()
                            .doneDownloading(ownedAtt.getItemId());
                    ownedAtt.setSize(fileSize);
                    DbManager.getInstance().getOwnedAttachmentDao().update(ownedAtt);
                    // send return receipt
                    Api
                            .getMessageApi()
                            .sendAttachmentReturnReceipt(msg, ReturnReceiptStatus.DELIVERED, ownedAtt.getIdx());
                    // also delete the wired attachment to free some server space
                    if (ownedAtt.getEngineMessageIdentifier() != null) {
                        Api
                                .getAttachmentApi()
                                .markAttachmentForDeletion(ownedIdentity, ownedAtt);
                    }
                    break;
                }
                case COMPLETE:
                    break;
            }
        }

        // also set all untransferred outbound attachments linked to this fyle to read
        for (OutboundAttachment outboundAtt : outbounds) {
            // Only UNTRANSFERRED outbound rows change; a row already SENT or READ keeps both its
            // status and its old size.
            if (outboundAtt.getStatus() == OutboundAttachmentGenerated.Status.UNTRANSFERRED) {
                outboundAtt.setStatus(OutboundAttachmentGenerated.Status.READ);
                outboundAtt.setSize(fileSize);
                // Outbound rows get no return receipt and no server deletion.
                DbManager.getInstance().getOutboundAttachmentDao().update(outboundAtt);
            }
        }
    }
}
