package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileOutputStream;
import io.olvid.windows.messenger.logger.AppLogger;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

class ImageHelper {
    static final int PROFILE_PHOTO_WITH = 1080;
    static final int PROFILE_PHOTO_HEIGHT = 1080;

    private static String determineFileFormat(String fileName) throws Exception {
        // The format is the text after the last dot, lower-cased. For example, "photo.JPG" gives
        // "jpg" and "a.tar.gz" gives "gz". A name without a dot throws instead of returning a
        // value.
        if (fileName.lastIndexOf(".") == -1) {
            throw new Exception("ImageCompressor: determineFileFormat: Unable to determine file format");
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    static boolean isImage(String fileName) throws Exception {
        String fileFormat = determineFileFormat(fileName);
        // Only the jpg, jpeg and png extensions count, and the check uses the extension alone, not
        // the file content. A name with no extension throws rather than returning false.
        return fileFormat.equals("jpg") ||
                fileFormat.equals("jpeg") ||
                fileFormat.equals("png");
    }

    /**
     * Resize and compress an image, then store it in an encrypted file {@code destinationFilePath}
     *
     * @param originalAbsoluteFilePath     the original raw image file
     * @param destinationRelativeFilePath: the encrypted compressed image file
     * @param width                        the maximum width of the result
     * @param height                       the maximum height of the result
     * @param onSuccess                    in case of success, called with the destination file path
     * @param onError                      in case of error (IO or other)
     */
    static void _resizeCompressAndEncryptImageTask(String originalAbsoluteFilePath, String destinationRelativeFilePath,
                                                   int width, int height,
                                                   Consumer<String> onSuccess,
                                                   Consumer<Exception> onError) {
        try {
            File originalFile = new File(originalAbsoluteFilePath);
            if (!originalFile.exists()) {
                throw new FileNotFoundException("File not found: " + originalAbsoluteFilePath);
            }

            // extract the name and format of the original fyle (e.g. "jpg")
            String fileFormat = determineFileFormat(originalFile.getName());
            // The original's extension also decides the output format passed to ImageIO.write. A
            // png stays a png and a jpeg stays a jpeg.
            BufferedImage croppedAndResizedImage = resizeAndCompressImage(
                    new FileInputStream(originalFile), width, height
            );

            // encrypt destination file
            AppLogger.d("SecureFilePath: " + destinationRelativeFilePath);
            try (SecureFileOutputStream secureFileOutputStream = new SecureFileOutputStream(new SecureFile(FileApi.absolutePathFromRelative(destinationRelativeFilePath)))) {
                ImageIO.write(croppedAndResizedImage, fileFormat, secureFileOutputStream);
            }

            if (onSuccess != null) {
                onSuccess.accept(destinationRelativeFilePath);
            }
        } catch (Exception ex) {
            AppLogger.e("ResizeCompressAndEncryptImageTask: unable to process", ex);
            if (onError != null) {
                onError.accept(ex);
            }
        }
    }

    /**
     * Crops the image to a centered square on its smaller side, then scales the square down. The
     * result is never larger than the square, so small images are not upscaled. When ImageIO.read
     * finds no reader it returns null, and the getWidth call then throws. In the task above, that
     * exception reaches onError.
     */
    static BufferedImage resizeAndCompressImage(InputStream originalFileInputStream, int width, int height) throws Exception {
        long startTime = System.nanoTime(); // Record the start time

        //process 1 BufferedImage.read
        BufferedImage inputImage;
        try {
            inputImage = ImageIO.read(originalFileInputStream);
        } finally {
            originalFileInputStream.close();
        }

        long endTime = System.nanoTime(); // Record the end time
        long duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("ImageIO.read took ---> " + duration / 1000000

        );

        //process 2 croppedImage
        // crop original image (on the smallest side)
        int size = Math.min(inputImage.getWidth(), inputImage.getHeight());
        // With 1920x1080 input and a 1080x1080 limit, size is 1080, x is 420 and y is 0, so the
        // output is 1080x1080. With 600x800 input, size is 600 and the output is 600x600.
        int widthScale = Math.min(size, width);
        int heightScale = Math.min(size, height);


        startTime = System.nanoTime(); // Record the start time
        // The copy keeps the source's image type. An input of type TYPE_CUSTOM uses an RGB or ARGB
        // type instead, depending on whether the source has alpha.
        int imageType = inputImage.getType() != BufferedImage.TYPE_CUSTOM ? inputImage.getType()
                : (inputImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        BufferedImage croppedImage = new BufferedImage(size, size, imageType);
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("new BufferedImage took ---> " + duration / 1000000
        );

        startTime = System.nanoTime(); // Record the start time
        Graphics2D g2d = croppedImage.createGraphics();
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("createGraphics took ---> " + duration / 1000000
        );

        int x = (inputImage.getWidth() - size) / 2;
        int y = (inputImage.getHeight() - size) / 2;
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("new BufferedImage took ---> " + duration / 1000000
        );
        long startTimeIn = System.nanoTime();
        // This draws the source square (x, y) to (x + size, y + size) onto (0, 0) to (size, size),
        // which centers the crop on the longer side.
        g2d.drawImage(inputImage, 0, 0, size, size, x, y, x + size, y + size, new ImageObserver() {
            @Override
            public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
                long endTimeIn = System.nanoTime();
                long durationIn = endTimeIn - startTimeIn; // Calculate the duration in nanoseconds
                AppLogger.d("drawImage INN ANN took ---> " + durationIn / 1000000);
                return true;
            }
        });
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("drawImage took ---> " + duration / 1000000
        );
        g2d.dispose();

        //process 3 BufferedImage
        // compress the resulting image
        startTime = System.nanoTime(); // Record the start time
        BufferedImage compressedImage = new BufferedImage(widthScale, heightScale, imageType);
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d(" new BufferedImage1 took ---> " + duration / 1000000
        );

        startTime = System.nanoTime(); // Record the start time
        // SCALE_SMOOTH produces the smooth downscale. The scaled Image is then drawn into a
        // BufferedImage so that ImageIO can write it.
        Image tmpImage = croppedImage.getScaledInstance(widthScale, heightScale, Image.SCALE_SMOOTH);
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("getScaledInstance took ---> " + duration / 1000000
        );


        startTime = System.nanoTime(); // Record the start time
        g2d = compressedImage.createGraphics();
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("createGraphics1 took ---> " + duration / 1000000
        );
        long startTimeIN = System.nanoTime();
        g2d.drawImage(tmpImage, 0, 0, widthScale, heightScale, new ImageObserver() {
            @Override
            public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {

                long endTimeIn = System.nanoTime();
                long durationIn = endTimeIn - startTimeIN; // Calculate the duration in nanoseconds
                AppLogger.d("drawImage INN ANN took ---> " + durationIn / 1000000);
                return true;
            }
        });
        endTime = System.nanoTime(); // Record the end time
        duration = (endTime - startTime); // Calculate the duration in nanoseconds
        AppLogger.d("drawImage1 took ---> " + duration / 1000000
        );
        g2d.dispose();

        return compressedImage;
    }

    /**
     * Returns true when the file existed and delete() did not throw. A missing file returns false
     * and only logs.
     */
    static boolean deleteCustomPhotoTask(String relativePhotoPath) {
        SecureFile photoSecureFile = new SecureFile(FileApi.absolutePathFromRelative(relativePhotoPath));

        // delete the file on disk if possible, and return true if it was deleted
        if (photoSecureFile.exists()) {
            try {
                photoSecureFile.delete();
                return true;
            } catch (IOException ioException) {
                AppLogger.e("ImageHelper: deleteCustomPhoto: unable to delete image");
                return false;
            }
        }

        AppLogger.i("ImageHelper: deleteCustomPhoto: file not found");
        return false;
    }
}
