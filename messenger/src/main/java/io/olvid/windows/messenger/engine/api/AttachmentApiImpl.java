/*
 * Implements the attachment API by forwarding to the engine wrapper and updating the app database.
 * A large-attachment download is requested from the engine first and then recorded as DOWNLOADING
 * in the database. Draft deletion runs synchronously on the caller's thread. Deletion marks are
 * submitted to AsyncTaskExecutor, so those methods return at once.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvAttachment;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.dao.attachment.ReceivedAttachmentDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.logger.AppLogger;

class AttachmentApiImpl implements AttachmentApi {

    @Override
    public <Attachment extends ReceivedAttachmentGenerated<Attachment>> boolean downloadLargeAttachment(byte[] bytesOwnedIdentity, Id<Attachment> attachmentId, byte[] engineMessageIdentifier, int engineNumber) {
        // Without an engine message identifier, the engine is not asked and nothing changes in the
        // database.
        if (engineMessageIdentifier == null) {
            return false;
        }
        EngineWrapper.getInstance().downloadLargeAttachment(bytesOwnedIdentity, engineMessageIdentifier, engineNumber);
        AppLogger.d("AttachmentApi: downloadLargeAttachment: requested engine downloadLargeAttachment()");
        ReceivedAttachmentDao<?, Attachment> receivedAttachmentDao = DbManager.getInstance().getReceivedAttachmentDao(attachmentId);

        // The return value reflects only this status update; the engine request has already been
        // issued either way.
        if (receivedAttachmentDao.updateAttachmentStatus(attachmentId, ReceivedAttachmentGenerated.Status.DOWNLOADING)) {
            // the attachment is now marked as downloading in the app database
            AppLogger.d("AttachmentApi: downloadLargeAttachment: updated attachment in db app");
            return true;
        } else {
            // Falls through to the error log below and returns false.
            AppLogger.d("AttachmentApi: downloadLargeAttachment: couldn't update attachment in db app...sync needed");
        }
        AppLogger.e("AttachmentApi: downloadLargeAttachment: Something went wrong requesting large attachment download...");
        return false;
    }

    @Override
    public boolean deleteDraftOrCopyingAttachmentDbTask(Id<OutboundAttachment> draftAttachmentId) {
        OutboundAttachment draftAttachment = DbManager.getInstance().getOutboundAttachmentDao().get(draftAttachmentId);
        if (draftAttachment != null) {
            // run the draft attachment deletion task right away
            new DeleteDraftAttachmentsDbTask(draftAttachment).run();
            AppLogger.i("AttachmentApi: deleteDraftOrCopyingAttachmentDbTask: request taken into account");
            return true;
        }
        AppLogger.e("AttachmentApi: deleteDraftOrCopyingAttachmentDbTask: Couldn't get attachùent to delete...");
        // Returns false only when no outbound attachment row exists for the id.
        return false;
    }

    @Override
    public void markAttachmentForDeletion(ObvAttachment attachment) {
        // The engine call happens later on the executor. The attachment's fields are read when the
        // task runs, so a null attachment fails inside the task rather than in the caller.
        AsyncTaskExecutor.submitTask(() -> {
            EngineWrapper.getInstance().markAttachmentForDeletion(attachment.getBytesOwnedIdentity(), attachment.getMessageIdentifier(), attachment.getNumber());
        });
    }

    @Override
    public void markAttachmentForDeletion(OwnedIdentity ownedIdentity, ReceivedAttachmentGenerated<?> attachment) {
        AsyncTaskExecutor.submitTask(() -> {
            EngineWrapper.getInstance().markAttachmentForDeletion(ownedIdentity.getBytesOwnedIdentity(), attachment.getEngineMessageIdentifier(), attachment.getIdx());
        });
    }


}
