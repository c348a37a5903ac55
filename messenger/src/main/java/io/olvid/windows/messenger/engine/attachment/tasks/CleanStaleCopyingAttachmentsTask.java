package io.olvid.windows.messenger.engine.attachment.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;

/**
 * Cleans up {@link OutboundAttachment} rows that were left in {@code COPYING} status.
 *
 * <p>Only {@code COPYING} rows are cleaned: {@code DRAFT_READY} rows are kept.</p>
 */
public class CleanStaleCopyingAttachmentsTask implements Runnable {
    @Override
    public void run() {
        // An empty result returns without logging.
        List<OutboundAttachment> staleAttachments = DbManager.getInstance().getOutboundAttachmentDao().getAllCopyingAttachments();

        if (staleAttachments.isEmpty()) {
            return;
        }

        AppLogger.w("CleanStaleCopyingAttachmentsTask: dropping " + staleAttachments.size() + " draft attachment(s) left copying");
        // Deletion goes through the same DeleteDraftAttachmentsDbTask used when an import is
        // cancelled or fails.
        new DeleteDraftAttachmentsDbTask(staleAttachments).run();
    }
}
