/*
 * Receives pasted files and images and reports which kinds it accepts. `SingleFile` accepts only
 * one file and ignores images; `MultiFilesAndImage` only declares support for both and leaves
 * every import method to the implementer.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.misc.ImageUtils;

import java.io.File;
import java.util.List;

import javafx.scene.image.Image;

public interface ClipboardDelegate {
    boolean isMultipleFilesSupported();
    void importFiles(List<File> files);

    boolean isImageSupported();
    void importImage(Image image);
    void importImage(ImageUtils.MimeType mimeType, byte[] data);

    interface SingleFile extends ClipboardDelegate {
        @Override
        default boolean isMultipleFilesSupported() {
            return false;
        }

        void importFile(File file);

        @Override
        default void importFiles(List<File> files) {
            // An empty list returns without calling `importFile`; otherwise only the first file is
            // passed, so pasting three files imports just `files.get(0)`.
            if (files.isEmpty()) {
                return;
            }

            importFile(files.get(0));
        }

        @Override
        default boolean isImageSupported() {
            return false;
        }

        @Override
        default void importImage(Image image) {
            // not supported
        }

        @Override
        default void importImage(ImageUtils.MimeType mimeType, byte[] data) {
            // not supported
        }
    }

    /**
     * Only the two flags are defaulted; implementers must still write `importFiles` and both
     * `importImage` overloads.
     */
    interface MultiFilesAndImage extends ClipboardDelegate {
        @Override
        default boolean isMultipleFilesSupported() {
            return true;
        }

        @Override
        default boolean isImageSupported() {
            return true;
        }
    }

}
