/*
 * Deletes a thumbnail's encrypted file unless its path marks a built-in default image, whose paths
 * begin with "/images/" and are never removed from disk.
 */
package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.io.IOException;

public class ThumbnailHelper {
    static final int THUMBNAIL_HEIGHT = 25;
    static final int THUMBNAIL_WIDTH = 25;

    static String getDefaultThumbnailByMime(String mimeType) {
        return ImageUtils.getDefaultImage(mimeType);
    }

    static boolean isDefaultThumbnail(String thumbnailPath) {
        // The prefix check is case-sensitive and throws on a null path.
        return thumbnailPath.startsWith("/images/");
    }

    static void deleteThumbnailFile(String thumbnailPath) {
        if (isDefaultThumbnail(thumbnailPath)) return;

        SecureFile thumbnailSecureFile = new SecureFile(FileApi.absolutePathFromRelative(thumbnailPath));
        // A missing file is only logged; a delete failure is logged and not rethrown, so callers
        // get no result.
        if (thumbnailSecureFile.exists()) {
            try {
                thumbnailSecureFile.delete();
            } catch (IOException ioException) {
                AppLogger.e("ImageHelper: deleteThumbnailFile: unable to delete thumbnail");
            }
        } else {
            AppLogger.i("ThumbnailService: deleteThumbnailFile: file not found");
        }
    }
}
