/*
 * Copies an incoming byte stream into a new draft outbound attachment for a discussion. call()
 * increments a per-discussion counter, then inserts a placeholder Fyle at a random temporary path
 * and its attachment row in one transaction, and hands off to importFile. importFile copies
 * exactly length bytes while computing their SHA-256 and reporting progress. With the hash, it
 * drops the draft if the discussion already has an identical one, repoints it to an existing fyle
 * with the same hash, or moves the temporary file into the fyle directory under a lock keyed by
 * that hash. Two shared flags and the thread's interrupt state let callers cancel this task or
 * every task; cancellation and errors run DeleteDraftAttachmentsDbTask on the draft.
 */
package io.olvid.windows.messenger.engine.attachment.tasks;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileOutputStream;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.files.SizeAndSha256;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.io.DataInput;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class CreateDraftAttachmentTask implements Callable<Optional<OutboundAttachment>> {
    private final Discussion discussion;
    private final DataInput dataInput;
    /**
     * Exact number of bytes the copy loop reads from dataInput; if the stream holds fewer,
     * readFully throws and the import fails.
     */
    private final long length;
    private final String name;
    private final String mimeType;
    /**
     * Fraction of length copied so far, from 0 to 1, recomputed after each chunk.
     */
    private float progressValue = 0;
    private final OutboundMessage draftMessage;
    private final int idx;
    /**
     * Shared cancel flag for this task only; when it is seen after the copy, the draft goes to
     * singleCancelDelegate instead of being deleted directly.
     */
    private final AtomicBoolean cancelRequested;
    /**
     * Shared flag meant to stop every import that holds it.
     */
    private final AtomicBoolean cancelAllRequested;
    private final Consumer<OutboundAttachment> singleCancelDelegate;
    private Optional<OpenGraph> draftLinkPreviewData;


    public CreateDraftAttachmentTask(
        Discussion discussion,
        DataInput dataInput,
        long length,
        String name,
        String mimetype,
        OutboundMessage associatedDraftMessage,
        int idx,
        AtomicBoolean cancelRequested,
        AtomicBoolean cancelAllRequested,
        Consumer<OutboundAttachment> cancelDelegate
    ) {
        this.discussion = discussion;
        this.dataInput = dataInput;
        this.name = name;
        this.length = length;
        this.mimeType = mimetype;
        this.draftMessage = associatedDraftMessage;
        this.idx = idx;

        this.cancelRequested = cancelRequested;
        this.cancelAllRequested = cancelAllRequested;
        this.singleCancelDelegate = cancelDelegate;
    }

    /**
     * Import a file into a draftAttachment:
     * - create a temporary Fyle and a draftAttachment in database
     * - copy the file into a temporary place
     * - compute its SHA256 simultaneously
     * - if an identical draft attachment exists already in the discussion, drop this one
     * - otherwise, link the draftAttachment to an existing identical fyle, or move the file to the fyle directory
     *
     * @return the created draftAttachment, or empty if the import failed or was cancelled
     */
    @Override
    public Optional<OutboundAttachment> call() {
        AppLogger.d("CreateDraftAttachmentTask begins");
        // The owned identity is looked up from the discussion and stored on the new attachment.
        OwnedIdentity associatedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        // increment draft attachment count
        Map<Id<Discussion>, Integer> remainingDraftAttachments = DiscussionSelectionModel.getInstance().getRemainingDraftAttachmentToCreatePerDiscussion();
        // The shared map is only incremented here: no entry gives 1, an entry of 2 becomes 3.
        Integer knownRemaining = remainingDraftAttachments.get(discussion.getItemId());
        if (knownRemaining == null) {
            knownRemaining = 1;
        }else {
            knownRemaining = knownRemaining+ 1;
        }
        remainingDraftAttachments.put(discussion.getItemId(), knownRemaining);
        // Create an emtpy fyle and attachment
        Fyle fyle = new Fyle(FileApi._getRandomTemporaryRelativePath(), null);
        OutboundAttachment draftAttachment = new OutboundAttachment(fyle, associatedIdentity, discussion, draftMessage, name, mimeType, idx);
        // insert them in database
        try {
            // Both inserts run in one query transaction; a null result from either DAO becomes an
            // SQLException, which call() rethrows unchecked, so the task fails before any bytes
            // are copied.
            TransactionWrapper.startQueryTransaction(() -> {
                Fyle createdFyle = DbManager.getInstance().getFyleDao().createIfNotExists(fyle);
                if (createdFyle == null) {
                    throw new SQLException("CreateDraftAttachmentTask: Sql error when inserting new fyle");
                }
                // The attachment is linked to the fyle returned by the DAO, not the local
                // instance, before it is inserted.
                draftAttachment.setFyle(createdFyle);
                OutboundAttachment createdAttachment = DbManager.getInstance().getOutboundAttachmentDao().createIfNotExists(draftAttachment);
                if (createdAttachment == null) {
                    throw new SQLException("CreateDraftAttachmentTask: Sql error when inserting new draftAttachment");
                }
                return null;
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        long startTime = System.currentTimeMillis();
        boolean imported = importFile(fyle, draftAttachment);
        long endTime = System.currentTimeMillis();
        AppLogger.w("CreateDraftAttachmentTask: importFile took " + (endTime - startTime) + "ms");

        // An empty result covers cancellation, a duplicate draft in the discussion, and any import
        // error.
        if (imported) {
                    AppLogger.d("CreateDraftAttachmentTask finished OK");
            return Optional.of(draftAttachment);
        } else {
            AppLogger.d("CreateDraftAttachmentTask finished NOT OK");
            return Optional.empty();
        }
    }

    private boolean importFile(Fyle fyle, OutboundAttachment draftAttachment) {
        try {
            // First cancel check, made before any bytes are copied.
            if (cancelRequested.get() || cancelAllRequested.get() || Thread.currentThread().isInterrupted()) {
                // the task was canceled or interrupted, delete the draft attachment
                new DeleteDraftAttachmentsDbTask(draftAttachment).run();
                return false;
            }
            SizeAndSha256 sizeAndSha256 = copyFileWithProgressUpdate(fyle.getFilePath(), draftAttachment);
            // Second check after the copy: a cancel-all during the copy still yields a hash, so it
            // is caught here.
            if (cancelRequested.get() || cancelAllRequested.get() || Thread.currentThread().isInterrupted()) {
                // the task was canceled or interrupted, delete the draft attachment
                new DeleteDraftAttachmentsDbTask(draftAttachment).run();
                return false;
            }
            // Null means the copy threw or was cancelled singly; in both cases
            // copyFileWithProgressUpdate has already handed the draft to a delete or to the
            // delegate.
            if (sizeAndSha256 == null) {
                return false;
            }

            // if a draft attachment already exists in this discussion, abort copy save attachments
            OutboundAttachment existingDraftAttachment = DbManager.getInstance().getOutboundAttachmentDao().getDraftByHashAndDiscussion(sizeAndSha256.sha256, discussion);
            // Identical content is already a draft in this discussion, so the new draft is removed
            // and a notification is fired instead of keeping two.
            if (existingDraftAttachment != null) {
                new DeleteDraftAttachmentsDbTask(draftAttachment).run();
                UtilityNC.fireDraftAttachmentAlreadyPresent();
                return false;
            }

            draftAttachment.setSize(sizeAndSha256.fileSize);

            // Looks for another fyle with the same hash; if one exists, the attachment is
            // repointed to it and the temporary fyle is deleted off this thread.
            Optional<Fyle> dedupeTarget = DbManager.getInstance().getFyleDao().getDedupeTarget(sizeAndSha256.sha256, fyle);
            if (dedupeTarget.isPresent()) {
                // there is a deduplication target, link the attachment to it and delete the new fyle
                Id<Fyle> fyleToDelete = draftAttachment.getFyleId();

                draftAttachment.setStatus(OutboundAttachmentGenerated.Status.DRAFT_READY);
                draftAttachment.setFyle(dedupeTarget.get());
                DbManager.getInstance().getOutboundAttachmentDao().updateAttachmentStatusFyleAndSize(draftAttachment, draftAttachment.getStatus(), draftAttachment.getFyleId(), draftAttachment.getSize());

                // asynchronously delete the fyle to avoid slowing things down here
                AsyncTaskExecutor.submitTask(() -> {
                    FileApi._deleteFyleTask(fyleToDelete);
                });
            } else {
                // there is no existing fyle -> move this one to the fyle directory and place this one on top
                fyle.setSha256(Optional.ofNullable(sizeAndSha256.sha256));
                // The lock key is the fyle path derived from the hash, so two imports of the same
                // content cannot move into that path at the same time.
                String lockKey = Fyle.buildRelativeFylePath(sizeAndSha256.sha256);
                FileApi
                    ._acquireLock(lockKey);
                try {
                    // doing something with a fyle, so lock it
                    fyle.moveToFyleDirectory(fyle.getFilePath());

                    // update the attachment status
                    draftAttachment.setStatus(OutboundAttachmentGenerated.Status.DRAFT_READY);
                    // The fyle's new path and hash are saved after the move, then the attachment's
                    // status, fyle and size.
                    DbManager.getInstance().getFyleDao().updateFylePathAndHash(fyle, fyle.getFilePath(), sizeAndSha256.sha256);
                    DbManager.getInstance().getOutboundAttachmentDao().updateAttachmentStatusFyleAndSize(draftAttachment, draftAttachment.getStatus(), draftAttachment.getFyleId(), draftAttachment.getSize());

                    // verify that the attachment is now DRAFT_READY in the database
                    OutboundAttachment persisted = DbManager.getInstance().getOutboundAttachmentDao().get(draftAttachment.getItemId());
                    // Re-reads the row: if it is missing or has another status, the thrown
                    // SQLException goes to the catch below, which removes both the file and the
                    // draft.
                    if (persisted == null
                        || persisted.getStatus() != OutboundAttachmentGenerated.Status.DRAFT_READY) {
                        throw new SQLException("CreateDraftAttachmentTask: draft attachment persist did not take for " + draftAttachment.getItemId());
                    }
                } finally {
                    // release the lock from the fyle
                    FileApi._releaseLock(lockKey);
                }
            }
            // all went fine!!
            return true;
        } catch (Exception e) {
            // Any exception here, including from the move or the check above, deletes the copied
            // file from disk and then the draft.
            AppLogger.e("CreateDraftAttachmentTask: exception during draftAttachment import: ", e);
            deleteFyleFileQuietly(fyle);
            // remove the draft attachment from the database
            new DeleteDraftAttachmentsDbTask(draftAttachment).run();
        }
        return false;
    }

    /**
     * Errors are swallowed so that the caller's catch block still goes on to delete the draft from
     * the database.
     */
    private void deleteFyleFileQuietly(Fyle fyle) {
        try {
            String path = fyle.getFilePath();
            if (path != null) {
                new SecureFile(FileApi.absolutePathFromRelative(path)).delete();
            }
        } catch (Exception ignored) {
            // best effort only
        }
    }


    /**
     * Reads length bytes from dataInput in chunks of at most 32 KiB, hashing and writing each
     * chunk, and returns the size and digest, or null after a single cancel, an interrupt or an
     * error.
     */
    public SizeAndSha256 copyFileWithProgressUpdate(String destinationRelativeFilePath, OutboundAttachment draftAttachment) {
        byte[] buffer = new byte[32*1024]; // 32KB
        SecureFile destinationFile = new SecureFile(FileApi.absolutePathFromRelative(destinationRelativeFilePath));
        long fileSize = 0;
        SizeAndSha256 sizeAndSha256 = null;

        // TRUNCATE with offset 0 overwrites anything already at the temporary path.
        try (SecureFileOutputStream out = new SecureFileOutputStream(destinationFile, SecureFileOutputStream.AccessMode.TRUNCATE, 0)) {
            MessageDigest h = MessageDigest.getInstance("SHA-256");
            int toRead;
            long totalLengthRead = 0;
            // Stops once length bytes are read or when any cancel flag or the interrupt is set,
            // leaving a partial file in the second case.
            while (totalLengthRead < length && !cancelRequested.get() && !cancelAllRequested.get() && !Thread.currentThread().isInterrupted()) {
                long remaining = length - totalLengthRead;
                int maxChunk;
                try {
                    // Example: 5,000,000,000 remaining bytes overflow int, so maxChunk becomes
                    // Integer.MAX_VALUE and toRead is 32768; 1000 remaining gives a final chunk of
                    // 1000.
                    maxChunk = Math.toIntExact(remaining);
                } catch (ArithmeticException e) {
                    // remaining won't fit in an int, so just clamp to int max, buffer length will be the real constraint
                    maxChunk = Integer.MAX_VALUE;
                }
                toRead = Math.min(buffer.length, maxChunk);
                // readFully blocks until toRead bytes arrive, or throws if the stream ends early,
                // which sends control to the catch.
                dataInput.readFully(buffer, 0, toRead);
                h.update(buffer, 0, toRead);
                out.write(buffer, 0, toRead);
                fileSize += toRead;
                totalLengthRead += toRead;
                // Example: 65536 of 131072 bytes gives 0.5; with length 0 the loop never runs, so
                // there is no division by zero.
                progressValue = ((float)fileSize) / length;
                AttachmentProgressCache.getInstance().updateCopying(draftAttachment.getItemId(), progressValue);
            }
            // Cancel-all is not checked here, so it still produces a hash, and the caller's second
            // check handles it.
            if (cancelRequested.get() || Thread.currentThread().isInterrupted()) {
                singleCancelDelegate.accept(draftAttachment);
            } else {
                sizeAndSha256 = new SizeAndSha256(fileSize, h.digest());
            }
        } catch (Exception e) {
            // On error the draft is deleted here and null is returned, so the caller only has to
            // return false.
            AppLogger.e("ImportAndEncryptFile: error", e);
            new DeleteDraftAttachmentsDbTask(draftAttachment).run();
        }finally {
            // clear the copy progress of the DraftAttachment
            AttachmentProgressCache.getInstance().doneCopying(draftAttachment.getItemId());
        }

        return sizeAndSha256;
    }
}
