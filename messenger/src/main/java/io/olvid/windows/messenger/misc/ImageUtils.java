/*
 * Helpers for media content types and image headers. The class reads an image's pixel size and
 * EXIF orientation with the metadata-extractor library, recognizes the four supported formats from
 * their leading bytes, and sorts MIME strings into image, video, audio or link preview, choosing a
 * thumbnail resource path for each. Reading runs from getMetadata into extractImageMetadata, which
 * takes the orientation tag and then the first format directory found, trying formats in MimeType
 * order.
 */
package io.olvid.windows.messenger.misc;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.bmp.BmpHeaderDirectory;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.gif.GifImageDirectory;
import com.drew.metadata.jpeg.JpegDirectory;
import com.drew.metadata.png.PngDirectory;

import io.olvid.windows.messenger.logger.AppLogger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

public final class ImageUtils {

    private ImageUtils() {}

    /**
     * The handled image formats, where value is the MIME string; the declaration order also sets
     * the order in which extractImageMetadata tries format directories.
     */
    public enum MimeType {
        JPEG("image/jpeg"),
        BMP("image/bmp"),
        PNG("image/png"),
        GIF("image/gif");

        public final String value;

        MimeType(String mimeType) {
            this.value = mimeType;
        }

        public String extension() {
            return switch (this) {
                case JPEG -> "jpg";
                case BMP -> "bmp";
                case PNG -> "png";
                case GIF -> "gif";
            };
        }

        /**
         * Uses an exact, case-sensitive match on the MIME string and returns empty for anything
         * else, null included.
         */
        public static Optional<MimeType> of(String mimeType) {
            return Arrays.stream(values()).filter(t -> t.value.equals(mimeType)).findFirst();
        }
    }

    private static final Map<String, String> additionalMimeType = new HashMap<>();

    /**
     * Each pattern needs the type prefix plus at least one character after the slash, so image/png
     * matches but a bare "image/" does not.
     */
    private static final Pattern imagePattern = Pattern.compile("^(image)/.+");
    private static final Pattern videoPattern = Pattern.compile("^(video)/.+");
    private static final Pattern audioPattern = Pattern.compile("^(audio)/.+");

    public record ImageMetadata(Optional<Orientation> orientation, int width, int height) {

    }

    /**
     * Returns the integer from the first directory that holds the tag and converts it. A directory
     * whose value fails to convert is skipped after its stack trace is printed, and the search
     * goes on.
     */
    private static Optional<Integer> tagValue(Iterable<Directory> directories, int tagType) {
        for (var directory : directories) {
            if (!directory.containsTag(tagType)) continue;
            try {
                return Optional.of(directory.getInt(tagType));
            } catch (MetadataException exc) {
                exc.printStackTrace();
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first directory that is an instance of the given class, cast to that class.
     */
    private static <D extends Directory> Optional<D> getDirectory(Iterable<Directory> directories, Class<D> type) {
        for (var directory: directories) {
            if (type.isInstance(directory)) {
                return Optional.of(type.cast(directory));
            }
        }

        return Optional.empty();
    }

    private static Optional<ImageMetadata> extractImageMetadata(Iterable<Directory> directories) throws MetadataException {
        // The orientation is taken from the first directory holding that tag id, whatever the
        // image format; unknown values become Undefined.
        var orientationTag = tagValue(directories, ExifIFD0Directory.TAG_ORIENTATION);
        var orientation = orientationTag.map(Orientation::of);

        // A format whose directory is absent simply lets the loop move to the next type, so the
        // first directory present wins, in the order JPEG, BMP, PNG, GIF.
        for (var type : MimeType.values()) {
            switch (type) {
                case JPEG -> {
                    var jpegDirectory = getDirectory(directories, JpegDirectory.class);
                    if (jpegDirectory.isPresent()) {
                        int width = jpegDirectory.get().getImageWidth();
                        int height = jpegDirectory.get().getImageHeight();
                        return Optional.of(new ImageMetadata(orientation, width, height));
                    }
                }
                case BMP -> {
                    var bmpDirectory = getDirectory(directories, BmpHeaderDirectory.class);
                    if (bmpDirectory.isPresent()) {
                        int height = bmpDirectory.get().getInt(BmpHeaderDirectory.TAG_IMAGE_HEIGHT);
                        int width = bmpDirectory.get().getInt(BmpHeaderDirectory.TAG_IMAGE_WIDTH);
                        // BMP height can be stored as a negative number, so its absolute value is
                        // reported.
                        return Optional.of(new ImageMetadata(orientation, width, Math.abs(height)));
                    }
                }
                case PNG -> {
                    var pngDirectory = getDirectory(directories, PngDirectory.class);
                    if (pngDirectory.isPresent()) {
                        int height = pngDirectory.get().getInt(PngDirectory.TAG_IMAGE_HEIGHT);
                        int width = pngDirectory.get().getInt(PngDirectory.TAG_IMAGE_WIDTH);
                        return Optional.of(new ImageMetadata(orientation, width, height));
                    }
                }
                case GIF -> {
                    var gifDirectory = getDirectory(directories, GifImageDirectory.class);
                    if (gifDirectory.isPresent()) {
                        int height = gifDirectory.get().getInt(GifImageDirectory.TAG_HEIGHT);
                        int width = gifDirectory.get().getInt(GifImageDirectory.TAG_WIDTH);
                        return Optional.of(new ImageMetadata(orientation, width, height));
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Any exception while reading or extracting prints a stack trace and yields empty; an image
     * with none of the four format directories also yields empty.
     */
    public static Optional<ImageMetadata> getMetadata(InputStream ins) {
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(ins);
            var directories = metadata.getDirectories();
            return extractImageMetadata(directories);
        } catch (Exception exc) {
            exc.printStackTrace();
            return Optional.empty();
        }
    }

    /**
     * Values of the EXIF orientation tag.
     */
    public enum Orientation {
        Undefined(0),
        Normal(1),
        FlipHorizontal(2),
        Rotate180(3),
        FlipVertical(4),
        Transpose(5),
        Rotate90(6),
        Transverse(7),
        Rotate270(8);

        final int tag;

        Orientation(int tag) {
            this.tag = tag;
        }

        /**
         * Unrecognized tag values, such as 9, fall back to Undefined instead of failing.
         */
        static Orientation of(int tag) {
            for (var orientation : values()) {
                if (orientation.tag == tag) {
                    return orientation;
                }
            }

            return Undefined;
        }

        /**
         * Only the three pure rotations give a nonzero angle; mirrored orientations, including
         * Transpose and Transverse, report 0.
         */
        public int rotation() {
            return switch (this) {
                case Undefined, Normal, FlipHorizontal,
                        FlipVertical, Transpose, Transverse -> 0;
                case Rotate90 -> 90;
                case Rotate180 -> 180;
                case Rotate270 -> 270;
            };
        }
    }

    public static boolean isImage(String contentType) {
        // Null returns false here, whereas isAudio, isVideo and isLink pass the string straight to
        // a matcher or method call without such a check.
        if (contentType == null) return false;
        return imagePattern.matcher(contentType).find();
    }

    /**
     * Compares signature bytes and masks values above 0x7F with 0xFF, because Java bytes are
     * signed. Fewer than four bytes returns empty, even though JPEG and BMP test only their first
     * two.
     */
    public static Optional<MimeType> detectFromBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 4) return Optional.empty();
        if ((bytes[0] & 0xFF) == 0x89 && bytes[1] == 0x50 && bytes[2] == 0x4E && bytes[3] == 0x47) return Optional.of(MimeType.PNG);
        if ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) return Optional.of(MimeType.JPEG);
        if (bytes[0] == 0x47 && bytes[1] == 0x49 && bytes[2] == 0x46 && bytes[3] == 0x38) return Optional.of(MimeType.GIF);
        if (bytes[0] == 0x42 && bytes[1] == 0x4D) return Optional.of(MimeType.BMP);
        return Optional.empty();
    }

    public static boolean isLink(String contentType) {
        // Exact match that ignores case, unlike the prefix patterns, which are case-sensitive.
        return contentType.equalsIgnoreCase("olvid/link-preview");
    }

    public static boolean isAudio(String contentType) {
        return audioPattern.matcher(contentType).find();
    }

    public static boolean isVideo(String contentType) {
        return videoPattern.matcher(contentType).find();
    }

    /**
     * Checks image, then video, then audio; any other type gets the generic file thumbnail path.
     */
    public static String getDefaultImage(String contentType) {
        if (isImage(contentType)) {
            return "/images/thumbnails/placeholder.png";
        }
        if (isVideo(contentType)) {
            return "/images/thumbnails/video.png";
        }
        if (isAudio(contentType)) {
            return "/images/thumbnails/audio.png";
        }

        return "/images/thumbnails/file.png";
    }

    /**
     * True only for an image type that exactly matches one of the four MimeType values, such as
     * image/png; an image type like image/webp is logged and rejected.
     */
    public static boolean isSupportedImage(String contentType) {
        if (!isImage(contentType)) return false;
        var mimeType = Arrays.stream(MimeType.values()).filter(mt -> mt.value.equals(contentType)).findAny();
        if (mimeType.isPresent()) {
            return true;
        }

        AppLogger.t("isSupportedImage: Mime type not handle: " + contentType);
        return false;
    }
}
