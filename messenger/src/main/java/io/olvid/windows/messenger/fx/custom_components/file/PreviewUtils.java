/*
 * Gathers static helpers for attachment previews. toFileExtension maps a MIME type, taken from an
 * attachment or guessed from a file name, to a FileExtension category. That category is the key
 * the three style-class switches read, and it is also passed into Preview.update. The other
 * helpers format byte counts with localized units, build rounded clip rectangles and replace a
 * node's style classes.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewState;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.ImageUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;

public class PreviewUtils {
    private PreviewUtils() { /* Private constructor to hide the default public one */    }


    public static FileExtension toFileExtension(AbstractAttachmentGenerated<?> attachment) {
        return toFileExtension(AttachmentUtils.getNonNullMimeType(attachment));
    }

    public static FileExtension toFileExtension(File file) {
        // The platform file-name map guesses the type from the name's extension alone and gives
        // null for an unknown one, which the string overload turns into UNKNOWN.
        return toFileExtension(URLConnection.getFileNameMap().getContentTypeFor(file.getName()));
    }

    /**
     * Branch order settles overlaps: the image, link and video tests run first, and text/csv is
     * caught as TABULAR_DATA before the general text/ branch would file it as DOC.
     */
    private static FileExtension toFileExtension(String mimeType) {
        if (mimeType == null) {
            return FileExtension.UNKNOWN;
        }
        else if (ImageUtils.isImage(mimeType)){
            return FileExtension.IMAGE;
        }
        else if(ImageUtils.isLink(mimeType)){
            return FileExtension.LINK;
        }
        else if(ImageUtils.isVideo(mimeType)){
            return FileExtension.VIDEO;
        }
        else if (mimeType.startsWith("audio/")) {
            return FileExtension.AUDIO;
        }
        else if (mimeType.equals("application/msword") || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") ) {
            return FileExtension.DOC;
        }
        else if (mimeType.equals("application/vnd.ms-excel") || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || mimeType.equals("text/csv")) {
            return FileExtension.TABULAR_DATA;
        }
        else if (mimeType.startsWith("text/")) {
            return FileExtension.DOC;
        }
        else if (mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return FileExtension.PPT;
        }
        else if (mimeType.equals("application/pdf")) {
            return FileExtension.PDF;
        }
        else {
            return FileExtension.UNKNOWN;
        }
    }

    /**
     * Divides by FilePreview.FILE_SIZE_FACTOR until the value falls below it or the last unit is
     * reached, so a size beyond the largest unit stays there with a number at or above the factor.
     * A size below the factor never enters the loop and prints as a whole number of the first
     * unit.
     */
    public static String convertFileSize(long sizeInBytes) {
        if (sizeInBytes < 0) {
            throw new IllegalArgumentException("File size cannot be negative.");
        }

        // Units array
        String[] units = ViewControllerHelper.getString("unit_file_size").split(" ");

        // Base value
        double size = sizeInBytes;
        int unitIndex = 0;
        String sizeFormat;

        // Loop to convert the bytes to the largest possible unit
        while (size >= FilePreview.FILE_SIZE_FACTOR && unitIndex < units.length - 1) {
            size /= FilePreview.FILE_SIZE_FACTOR;
            unitIndex++;
        }

        // Formatting size to two decimal places only when necessary
        if (unitIndex > 0) {
            // %.2f follows the default locale, so the decimal separator may be a comma.
            sizeFormat = String.format("%.2f", size);
        }
        else {
            sizeFormat = String.format("%s", (int) size);
        }

        return sizeFormat + " " + units[unitIndex];
    }

    /**
     * Common contract for attachment previews: a node to display, the current attachment, an
     * update that receives an already derived extension and optional size, and progress and action
     * hooks passed as Optional values.
     */
    public interface Preview {
        Node getLayout();

        void dispose();

        AbstractAttachmentGenerated<?> getAttachment();

        void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension extension, Optional<Long> fileSize, PreviewState state);

        void setProgress(Optional<Float> progress);

        void setAction(Optional<Runnable> action);
    }

    /**
     * The three switches cover the same five categories; IMAGE, LINK, VIDEO, UNKNOWN and any other
     * value fall to the default, so a category that needs its own look needs a case in each
     * switch.
     */
    public static String getIconColorStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case DOC -> "icon-color-doc";
            case PDF -> "icon-color-pdf";
            case AUDIO -> "icon-color-audio";
            case TABULAR_DATA -> "icon-color-data-tab";
            case PPT -> "icon-color-ppt";
            default -> "icon-color-unknown";
        };
    }

    public static String getIconCircleStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case DOC -> "icon-circle-doc";
            case PDF -> "icon-circle-pdf";
            case AUDIO -> "icon-circle-audio";
            case TABULAR_DATA -> "icon-circle-data-tab";
            case PPT -> "icon-circle-ppt";
            default -> "icon-circle-unknown";
        };
    }

    public static String getIconStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case DOC -> "svg-attachment-docx";
            case PDF -> "svg-attachment-pdf";
            case AUDIO -> "svg-attachment-mp3";
            case TABULAR_DATA -> "svg-attachment-xls";
            case PPT -> "svg-attachment-presentation";
            default -> "svg-attachment-other";
        };
    }

    /**
     * The size is bound to the view's fit size, so the clip follows later fit changes; arcRadius
     * serves as both arc width and arc height.
     */
    public static  Rectangle createImageSizeRectangle(ImageView imageView, int arcRadius) {
        Rectangle rectangle = new Rectangle();
        rectangle.widthProperty().bind(imageView.fitWidthProperty());
        rectangle.heightProperty().bind(imageView.fitHeightProperty());
        rectangle.setArcWidth(arcRadius);
        rectangle.setArcHeight(arcRadius);
        return rectangle;
    }

    /**
     * A null array leaves the classes untouched, while a call with no classes clears them all,
     * since setAll replaces rather than appends.
     */
    public static void setStyleOnNode(Node nodeTarget, String... classes) {
        if (classes == null)
            return;

        nodeTarget.getStyleClass().setAll(classes);
    }


}
