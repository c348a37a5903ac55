package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.logger.AppLogger;

import java.io.IOException;
import java.util.List;

class FyleHelper {
    /**
     * Will only delete a fyle if it has no attachments
     *
     * @param fyleId: fyle to delete if orphan
     */
    static void deleteFyleIfOrphanTask(Id<Fyle> fyleId) {
        // A fyle counts as orphan only when the inbound, owned and outbound attachment counts are
        // all zero.
        long attachmentForThisFyleCount = DbManager.getInstance().getInboundAttachmentDao().countAttachmentsForFyle(fyleId);
        attachmentForThisFyleCount += DbManager.getInstance().getOwnedAttachmentDao().countAttachmentsForFyle(fyleId);
        attachmentForThisFyleCount += DbManager.getInstance().getOutboundAttachmentDao().countAttachmentsForFyle(fyleId);

        if (attachmentForThisFyleCount == 0L) {
            deleteFyleTask(fyleId);
        }
    }

    /***
     * Delete fyle regardless if it has attachments or not
     * USE WITH CAUTION
     * @param fyleId: fyle id to delete
     */
    static void deleteFyleTask(Id<Fyle> fyleId) {
        if (fyleId == null) {
            AppLogger.e("FyleService: deleteFyle: invalid params " + fyleId);
            return;
        }

        Fyle dbFyle = DbManager.getInstance().getFyleDao().get(fyleId);
        if (dbFyle == null) {
            return;
        }
        if (dbFyle.getFilePath() != null) {
            // delete the file if needed and remove the fyle from the DB
            FileApi._acquireLock(dbFyle.getFilePath());
            try {
                SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(dbFyle.getFilePath()));
                boolean deletedOnDisk;
                try {
                    // A file already missing counts as deleted, so the row is still removed.
                    deletedOnDisk = !secureFile.exists() || secureFile.delete();
                } catch (IOException e) {
                    AppLogger.e("FyleService: deleteFyle: couldn't delete file on disk for fyle : "+ fyleId, e);
                    deletedOnDisk = false;
                }
                if (!deletedOnDisk) {
                    // The file could not be deleted: keep the Fyle row so that the next
                    // cleanupOrphanFylesTask retries the deletion, and notify the listener.
                    AppLogger.w("FyleService: deleteFyle: file still in use, keeping db row for fyle : " + fyleId + " (will retry on next cleanup)");
                    // This returns before the row is deleted. The row must outlive the file,
                    // otherwise the file would become untracked.
                    FileApi.notifyDeletionDeferred();
                    return;
                }
                // file is gone -> remove the db object
                DbManager.getInstance().getFyleDao().deleteWithRet(dbFyle);
            } finally {
                FileApi._releaseLock(dbFyle.getFilePath());
            }
        } else {
            // no file path: simply delete the db object
            DbManager.getInstance().getFyleDao().customDelete(dbFyle);
        }
    }

    /**
     * This handles cleaning up of orphan fyles.
     * It will delete the fyles with no attachments and files that are present in the fyles directory, but not the database
     */
    static void cleanupOrphanFylesTask() {
        // The database pass runs first, so files freed by removing orphan rows are already gone.
        // Files whose deletion was deferred keep their row and are left alone by the disk pass.
        List<Fyle> allFyles = DbManager.getInstance().getFyleDao().getAll();
        for (Fyle fyle : allFyles) {
            deleteFyleIfOrphanTask(fyle.getItemId());
        }

        for (String relativePath : FileApi._listFyleRelativePathsOnDisk()) {
            FileApi._acquireLock(relativePath);
            try {
                // This check runs under the path lock, so a concurrent deleteFyleTask on the same
                // path finishes before the file is judged untracked.
                if (!DbManager.getInstance().getFyleDao().existsFileWithPath(relativePath)) {
                    try {
                        SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(relativePath));
                        if (secureFile.delete()) {
                            AppLogger.i("FyleService: cleanup: deleted untracked stray file: " + relativePath);
                        } else {
                            AppLogger.w("FyleService: cleanup: couldn't delete untracked stray file: " + relativePath);
                        }
                    } catch (IOException e) {
                        AppLogger.e("FyleService: cleanup: error deleting untracked file: " + relativePath, e);
                    }
                }
            } finally {
                FileApi._releaseLock(relativePath);
            }
        }
    }

}
