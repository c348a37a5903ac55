/*
 * Decodes images stored in SecureFile attachments into JavaFX Images, paired with an orientation
 * taken from their metadata, and reports outcomes as a Result where it can. The file readers all
 * follow one order: open the stream, read metadata, seek back to 0, decode, then rethrow any error
 * the Image recorded. computeImage picks a placeholder for unsupported files, a downscaled decode
 * for large images and a full decode otherwise. ImageData identifies an image by content hash and
 * mime type, which lets equal content share a cache entry.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.sync.ProfilePictureKey;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Result;
import io.olvid.windows.messenger.misc.Watches;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.Image;

public final class ImageHelper {
    /**
     * Target length in pixels of a thumbnail's shorter side; it is also the edge of the box
     * placeholder images are loaded into.
     */
    public static final double THUMBNAIL_SIZE = 810.0;

    private ImageHelper() {
    }

    public record ImageInfo(Image image, Optional<ImageUtils.Orientation> orientation) {
    }

    public static ImageInfo readImage(String path) throws Exception {
        var watch = Watches.getInstance().start("ImageHelper.readImage");

        // The stored path is relative and is resolved to an absolute path before the file is
        // opened.
        var secureInputFile = new SecureFile(FileApi.absolutePathFromRelative(path));
        try (var secureFileInputStream = new SecureFileInputStream(secureInputFile)) {
            // get image orientation
            var metadata = ImageUtils.getMetadata(secureFileInputStream);

            // Reading metadata moves the stream forward; without this seek the decoder would start
            // in the middle of the file.
            secureFileInputStream.seek(0);
            var image = new Image(secureFileInputStream);
            // A JavaFX Image does not throw on bad data but stores the error, so it is rethrown
            // here for callers to see.
            var exception = image.getException();
            if (exception != null) {
                throw exception;
            }

            return new ImageInfo(
                    image,
                    metadata.flatMap(ImageUtils.ImageMetadata::orientation)
            );
        } finally {
            watch.stop();
        }
    }

    public static ImageInfo readSmallImage(String path) throws Exception {
        var watch = Watches.getInstance().start("ImageHelper.readSmallImage");

        var secureInputFile = new SecureFile(FileApi.absolutePathFromRelative(path));
        try (var secureFileInputStream = new SecureFileInputStream(secureInputFile)) {
            // get image orientation
            var metadata = ImageUtils.getMetadata(secureFileInputStream);

            secureFileInputStream.seek(0);
            // Decoded to fit within 160 by 160 while keeping the aspect ratio, without smooth
            // filtering.
            var image = new Image(secureFileInputStream, 160, 160, true, false);
            var exception = image.getException();
            if (exception != null) {
                throw exception;
            }

            return new ImageInfo(
                    image,
                    metadata.flatMap(ImageUtils.ImageMetadata::orientation)
            );
        } finally {
            watch.stop();
        }
    }

    /**
     * Returns a viewport centred on the image with the target's aspect ratio. For example, a
     * 400x200 image with a 100x100 target trims the width to 200*1 = 200 and gives x = (400-200)/2
     * = 100, y = 0, size 200x200.
     */
    public static javafx.geometry.Rectangle2D croppedImageViewPort(Image image, double targetWidth, double targetHeight) {
        var oldImageWidth = image.getWidth();
        var oldImageHeight = image.getHeight();

        var imageRatio = oldImageWidth / oldImageHeight;
        var targetRatio = targetWidth / targetHeight;

        var newImageWidth = oldImageWidth;
        var newImageHeight = oldImageHeight;
        if (targetRatio > imageRatio) {
            newImageHeight = oldImageWidth / targetRatio;
        } else if (targetRatio < imageRatio) {
            newImageWidth = oldImageHeight * targetRatio;
        }

        return new javafx.geometry.Rectangle2D(
                Math.max((oldImageWidth - newImageWidth) / 2.0, 0),
                Math.max((oldImageHeight - newImageHeight) / 2.0, 0),
                newImageWidth,
                newImageHeight
        );
    }

    /**
     * Every exception is returned as a failure rather than thrown, including the Image's stored
     * load error.
     */
    public static Result<ImageInfo, Throwable> computeImage(ImageData imageData) {
        try {
            var mimeTypeHandled = ImageUtils.isSupportedImage(imageData.mimeType());
            if (!mimeTypeHandled) {
                // Mime type may be missing or wrong. Peek at the file signature before giving up.
                mimeTypeHandled = hasSupportedImageSignature(imageData.path());
            }
            if (!mimeTypeHandled) {
                // Unsupported files get a type-based default image with Normal orientation instead
                // of a failure.
                String defaultImageUrl = ImageUtils.getDefaultImage(imageData.mimeType());
                // we force the width/height of the image so it is preloaded in the background
                Image image = new Image(defaultImageUrl, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true, true);
                return Result.success(new ImageInfo(image, Optional.of(ImageUtils.Orientation.Normal)));
            }

            var pathToUse = FileApi.absolutePathFromRelative(imageData.path());

            var secureInputFile = new SecureFile(pathToUse);

            try (var secureFileInputStream = new SecureFileInputStream(secureInputFile)) {
                // get image orientation
                var watch = Watches.getInstance().start("ImageHelper.computeImage metadata");
                var attachmentMetadata = ImageUtils.getMetadata(secureFileInputStream);
                watch.stop();

                // If metadata is missing, originalSize stays 0 and the image is decoded at full
                // size.
                int originalSize = 0;
                double size;

                if (attachmentMetadata.isPresent()) {
                    var metadata = attachmentMetadata.get();
                    var max = Math.max(metadata.width(), metadata.height());
                    var min = Math.min(metadata.width(), metadata.height());
                    originalSize = max;
                    var ratio = (double) max / (double) min;
                    // The box is sized so the shorter side fits THUMBNAIL_SIZE: for 4000x2000 the
                    // ratio is 2 and size is 1620, so fitting into 1620x1620 yields 1620x810.
                    size = ratio * THUMBNAIL_SIZE;
                }
                else {
                    size = THUMBNAIL_SIZE;
                }

                Image image;
                long duration;

                // only resize images that are larger than thumbnail
                secureFileInputStream.seek(0);
                // Only images whose longer side exceeds 810 are downscaled; smaller ones keep
                // their native resolution.
                if (originalSize > THUMBNAIL_SIZE) {
                    var watch2 = Watches.getInstance().start("ImageHelper.computeImage small");
                    image = new Image(secureFileInputStream, size, size, true, false);
                    duration = watch2.stop();
                }
                else {
                    var watch2 = Watches.getInstance().start("ImageHelper.computeImage original");
                    image = new Image(secureFileInputStream);
                    duration = watch2.stop();
                }
                AppLogger.d("computeImage: new Image took ---> " + duration / 1000000);
                var exception = image.getException();
                if (exception != null) {
                    throw exception;
                }

                var orientation = attachmentMetadata.flatMap(ImageUtils.ImageMetadata::orientation);
                return Result.success(new ImageInfo(image, orientation));
            }
        } catch (Exception e) {
            return Result.failure(e);
        }
    }

    /**
     * Reads the file's leading bytes and matches them against the supported image signatures.
     * Used as a fallback when the declared mime-type isn't a supported image.
     */
    private static boolean hasSupportedImageSignature(String relativePath) {
        try {
            var secureFile = new SecureFile(FileApi.absolutePathFromRelative(relativePath));
            try (var sis = new SecureFileInputStream(secureFile)) {
                var header = new byte[12];
                int read = sis.read(header, 0, header.length);
                if (read < 4) return false;
                return ImageUtils.detectFromBytes(header).isPresent();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Detects the supported-image mime type from the leading bytes of a file, or {@code null}
     * if it isn't a supported image.
     */
    public static String detectMimeTypeFromFyle(String relativePath) {
        try {
            var secureFile = new SecureFile(FileApi.absolutePathFromRelative(relativePath));
            try (var sis = new SecureFileInputStream(secureFile)) {
                var header = new byte[12];
                int read = sis.read(header, 0, header.length);
                if (read < 4) return null;
                return ImageUtils.detectFromBytes(header).map(mimeType -> mimeType.value).orElse(null);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Full-resolution load, with any exception returned as a failure.
     */
    public static Result<ImageInfo, Throwable> computeLargeImage(ImageData imageData) {
        try {
            var value = readImage(imageData.path());
            return Result.success(value);
        } catch (Exception e) {
            return Result.failure(e);
        }
    }

    /**
     * Downloads a profile picture through the backup API. A download exception or an empty byte
     * array gives a failure, and no orientation is attached.
     */
    public static Result<ImageInfo, Throwable> fetchAndReadSmallImage(ProfilePictureKey profilePictureKey) {
        ByteArray profilePicBytes;
        try {
            profilePicBytes = Api.getBackupApi().downloadProfilePicture(profilePictureKey.bytesIdentity(), profilePictureKey.photoLabel(), profilePictureKey.photoKey());
        } catch (Exception e) {
            return Result.failure(e);
        }
        if (profilePicBytes.isPresent()) {
            var imageInfo = new ImageInfo(new Image(new ByteArrayInputStream(profilePicBytes.byteArray())), Optional.empty());
            return Result.success(imageInfo);
        }
        return Result.failure(new Exception("ImageHelper::fetchAndReadSmallImage failed"));
    }

    /**
     * equals and hashCode ignore fyleId and path, so two files with the same sha256 and mime type
     * are equal keys.
     */
    public record ImageData(Id<Fyle> fyleId, String path, byte[] sha256, String mimeType) {

        public static ImageData of(Id<Fyle> fyleId, String path, byte[] sha256, String mimeType) {
            return new ImageData(fyleId, path, sha256, mimeType);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            var imageData = (ImageData) o;
            // Arrays are compared by content; the default record equals would compare array
            // references only.
            return Objects.deepEquals(sha256, imageData.sha256) && Objects.equals(mimeType, imageData.mimeType);
        }

        @Override
        public int hashCode() {
            // The hash is built from the array contents, matching the content-based equals.
            return Objects.hash(Arrays.hashCode(sha256), mimeType);
        }

    }

}
