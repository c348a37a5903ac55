/*
 * Public entry point to the package's file helpers: each method forwards to a package-private
 * helper or adds a small loop or wrapper, and the constants re-export the helpers' values. Paths
 * passed around are relative to the data directory and go through absolutePathFromRelative before
 * any disk access. Disk changes to a fyle path are meant to run between _acquireLock and
 * _releaseLock on that path. When a fyle's file cannot be deleted, its database row is kept and
 * the listener set through _setDeferredDeletionListener is run.
 */
package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

public class FileApi {

    public static final String TMP_DIRECTORY = FileHelper.TMP_DIRECTORY;
    public static final String FYLE_DIRECTORY = FileHelper.FYLE_DIRECTORY;
    public static final String THUMBNAIL_DIRECTORY = FileHelper.THUMBNAIL_DIRECTORY;
    public static final int PROFILE_PHOTO_WIDTH = ImageHelper.PROFILE_PHOTO_WITH;
    public static final int PROFILE_PHOTO_HEIGHT = ImageHelper.PROFILE_PHOTO_HEIGHT;
    public static final int THUMBNAIL_HEIGHT = ThumbnailHelper.THUMBNAIL_HEIGHT;
    /**
     * Widened from the helper's int value of 25.
     */
    public static final double THUMBNAIL_WIDTH = ThumbnailHelper.THUMBNAIL_WIDTH;

    // region FileHelper

    public static String _getRandomTemporaryRelativePath() {
        return FileHelper.getRandomTemporaryRelativePath();
    }

    public static String absolutePathFromRelative(String relativePath) {
        // Resolves against the app data directory while the user.dir property is set, otherwise
        // against the working directory.
        return FileHelper.absolutePathFromRelative(relativePath);
    }

    public static void _moveFile(String newRelativePath, String oldRelativePath) throws IOException {
        // The destination comes first; if it already exists the source is only deleted, otherwise
        // a failed rename falls back to a copy then delete.
        FileHelper._moveFile(newRelativePath, oldRelativePath);
    }

    public static SizeAndSha256 _computeSHA256FromUnencryptedFile(String absoluteFilePath) {
        return FileHelper._computeSHA256FromUnencryptedFile(absoluteFilePath);
    }

    public static SizeAndSha256 _computeSHA256FromEncryptedFile(String relativeFilePath) {
        return FileHelper._computeSHA256FromEncryptedFile(relativeFilePath);
    }

    /**
     * Any failure, including opening the stream, gives null instead of an exception.
     */
    public static SizeAndSha256 _computeSHA256FromSecureFile(SecureFile secure) {
        try (SecureFileInputStream is = new SecureFileInputStream(secure)) {
            return FileHelper._computeSHA256FromInputStream(is);
        } catch (Exception ignored) {
            return null;
        }
    }

    // endregion
    // region ImageHelper

    public static void _resizeCompressAndEncryptImageTask(String originalAbsoluteFilePath, int width, int height,
                                                          Consumer<String> onSuccess,
                                                          Consumer<Exception> onError) {
        // Writes to a fresh random tmp path, which is passed to onSuccess; e.g. a 3000x2000 photo
        // with 1080x1080 is cropped to its centred 2000x2000 square, then scaled to 1080x1080.
        ImageHelper._resizeCompressAndEncryptImageTask(originalAbsoluteFilePath, _getRandomTemporaryRelativePath(), width, height, onSuccess, onError);
    }

    public static boolean _deleteCustomImageTask(String relativeImagePath) {
        return ImageHelper.deleteCustomPhotoTask(relativeImagePath);
    }

    public static boolean isImage(String fileName) throws Exception {
        return ImageHelper.isImage(fileName);
    }

    // endregion
    // region FyleHelper

    public static void _deleteFyleIfOrphanTask(Id<Fyle> fyle) {
        FyleHelper.deleteFyleIfOrphanTask(fyle);
    }

    public static void _deleteFylesIfOrphansTask(Iterable<Id<Fyle>> fyles) {
        for (Id<Fyle> fyleId : fyles) {
            // Each id is checked on its own: the fyle is deleted only when its inbound, owned and
            // outbound attachment counts sum to zero.
            FyleHelper.deleteFyleIfOrphanTask(fyleId);
        }
    }

    public static void _deleteFyleTask(Id<Fyle> fyle) {
        FyleHelper.deleteFyleTask(fyle);
    }

    public static void _cleanupOrphanFylesTask() {
        FyleHelper.cleanupOrphanFylesTask();
    }

    /**
     * Volatile so a listener set on one thread is seen by the thread running a deletion.
     */
    private static volatile Runnable sDeferredDeletionListener;

    public static void _setDeferredDeletionListener(Runnable listener) {
        sDeferredDeletionListener = listener;
    }

    /* package */ static void notifyDeletionDeferred() {
        // Read once into a local so a concurrent reset to null cannot slip between the check and
        // the call.
        Runnable listener = sDeferredDeletionListener;
        if (listener != null) {
            listener.run();
        }
    }

    // endregion
    // region FileHelper listing

    public static List<String> _listFyleRelativePathsOnDisk() {
        return FileHelper.listFyleRelativePaths();
    }

    // endregion
    // region FileLocker

    public static void _acquireLock(String filepath) {
        // Reentrant per path; each acquire needs a matching release from the same thread.
        FileLocker.acquireLock(filepath);
    }

    public static void _releaseLock(String filepath) {
        FileLocker.releaseLock(filepath);
    }

    // endregion
    // region ThumbnailHelper

    public static boolean isDefaultThumbnail(String thumbnailPath) {
        return ThumbnailHelper.isDefaultThumbnail(thumbnailPath);
    }

    public static String getDefaultThumbnailByMime(String mimeType) {
        return ThumbnailHelper.getDefaultThumbnailByMime(mimeType);
    }

    public static void _deleteThumbnailFiles(List<String> thumbnailPaths) {
        for (String thumbnailPath : thumbnailPaths) {
            ThumbnailHelper.deleteThumbnailFile(thumbnailPath);
        }
    }

    public static void _deleteThumbnailFile(String thumbnailPath) {
        ThumbnailHelper.deleteThumbnailFile(thumbnailPath);
    }

    // endregion
}
