/*
 * Deletes draft outbound attachments in three steps. It reloads them from the database by id, then
 * deletes their rows and passes their fyle ids to the orphan-fyle cleanup in one statement
 * transaction, and finally deletes their thumbnail files. Thumbnails are removed only when the
 * transaction ends without an SQLException.
 */
package io.olvid.windows.messenger.engine.attachment.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class DeleteDraftAttachmentsDbTask implements Runnable {
    private final List<OutboundAttachment> draftAttachments;

    public DeleteDraftAttachmentsDbTask(List<OutboundAttachment> draftAttachments) {
        this.draftAttachments = draftAttachments;
    }

    public DeleteDraftAttachmentsDbTask(OutboundAttachment attachment) {
        this.draftAttachments = Collections.singletonList(attachment);
    }

    @Override
    public void run() {
        if (this.draftAttachments == null || this.draftAttachments.isEmpty()) {
            AppLogger.d("AttachmentService: deleteAttachmentsDbTask: no draftAttachments");
            return;
        }

        // Only the ids come from the objects passed in; fyle ids and thumbnail paths are read from
        // the rows reloaded below.
        List<Id<OutboundAttachment>> draftAttachmentIds = this.draftAttachments.stream().map(AbstractTableGenerated::getItemId).toList();
        // This local shadows the field, and from here on the reloaded list is the one used.
        List<OutboundAttachment> draftAttachments = DbManager.getInstance().getOutboundAttachmentDao().get(draftAttachmentIds);
        if (draftAttachments == null || draftAttachments.isEmpty()) {
            // something went wrong
            AppLogger.e("AttachmentService: deleteAttachmentsDbTask: unable to refresh draftAttachments in db");
            return;
        }

        try {
            TransactionWrapper.startStatementTransaction(() -> {
                int deletedAttachments;

                // delete outbound attachments
                deletedAttachments = DbManager.getInstance().getOutboundAttachmentDao().deleteIds(draftAttachmentIds);
                // The count is compared with the ids passed in, not with the rows reloaded. If 3
                // ids were given but only 2 rows were found, the check fails on 2 < 3 and the
                // lambda throws.
                if (deletedAttachments < draftAttachmentIds.size()) {
                    throw new Exception("Unable to delete all draftAttachments in db");
                }

                // The set removes duplicate fyle ids, so each fyle is checked once.
                Set<Id<Fyle>> fylesSet = draftAttachments.stream().map(AbstractAttachmentGenerated::getFyleId)
                        .collect(Collectors.toSet());
                FileApi._deleteFylesIfOrphansTask(fylesSet);
                return null;
            });
        } catch (SQLException e) {
            AppLogger.e("AttachmentService: deleteAttachmentsDbTask: Unable to finish transaction, rolling back", e);
            // Returning here skips the thumbnail deletion, so thumbnail files are kept when the
            // database step fails.
            return;
        }

        // clean thumbnails
        Set<String> thumbnailPaths = draftAttachments.stream().map(AbstractAttachmentGenerated::getThumbnailPath)
                .collect(Collectors.toSet());
        // Duplicate paths are collapsed by the set before they are passed on as a list.
        FileApi._deleteThumbnailFiles(thumbnailPaths.stream().toList());
    }
}
