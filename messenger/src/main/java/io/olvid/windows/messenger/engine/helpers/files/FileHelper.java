package io.olvid.windows.messenger.engine.helpers.files;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.engine.secure_io.SecureFileOutputStream;
import io.olvid.engine.secure_io.datatypes.DirectoryListingResult;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This helper is responsible of creation, deletion and management of encrypted files (which we call Fyles)
 */
class FileHelper {
    static final String BASE_DIRECTORY = AppRuntimeHelper.OLVID_DATA_DIR_ABSOLUTE_PATH;
    static final String TMP_DIRECTORY = "tmp";
    static final String FYLE_DIRECTORY = "fyles";
    static final String THUMBNAIL_DIRECTORY = "thumbnails";

    /**
     * Generates a temporary relative path to be used as a random fyle.
     *
     * @return a random generated tmp files relative path
     */
    static String getRandomTemporaryRelativePath() {
        UUID uuid = UUID.randomUUID();
        // Gives "tmp", the platform separator and a random UUID, so two calls practically never
        // share a path.
        return TMP_DIRECTORY + File.separator + uuid;
    }

    /**
     * Will return the absolute path form a relative file path.
     *
     * @param relativePath : value taken from the database
     * @return the absolute path
     */
    static String absolutePathFromRelative(String relativePath) {
        // When the user.dir property is unset, the relative path is resolved as given instead of
        // under BASE_DIRECTORY. For example, "fyles/x" normally becomes BASE_DIRECTORY/fyles/x.
        if (System.getProperty("user.dir") != null) {
            return new File(new File(BASE_DIRECTORY), relativePath).getAbsolutePath();
        } else {
            return new File(relativePath).getAbsolutePath();
        }
    }

    /**
     * Moves a <b>file</b> from the oldPath to the newPath
     *
     * @param newRelativePath: relative path of the destination
     * @param oldRelativePath: relative path of the original file
     * @throws IOException on file error
     */
    static void _moveFile(String newRelativePath, String oldRelativePath) throws IOException {
        // The destination comes first in the argument list. Swapping the arguments would move the
        // file the wrong way.
        SecureFile oldFile = new SecureFile(absolutePathFromRelative(oldRelativePath));
        File newFile = new File(absolutePathFromRelative(newRelativePath));

        // An existing target is never overwritten. The source is discarded, and the target's
        // current content stays.
        SecureFile existingTargetFile = new SecureFile(absolutePathFromRelative(newRelativePath));
        if (existingTargetFile.exists()) {
            // the target already exists -> simply remove the original temporary file
            oldFile.delete();
            return;
        }

        // Rename is tried first. The copy below runs only when rename reports failure, for example
        // across volumes.
        if (!oldFile.renameTo(newFile.getParent(), newFile.getName())) {
            // rename failed : fallback to copy and delete old
            SecureFile newSecureFile = new SecureFile(absolutePathFromRelative(newRelativePath));

            try (SecureFileInputStream fileInputStream = new SecureFileInputStream(oldFile);
                 SecureFileOutputStream fileOutputStream = new SecureFileOutputStream(newSecureFile)
            ) {
                // Copying goes through the secure streams in 256 KiB (0x40000) chunks. This keeps
                // memory bounded for large fyles.
                byte[] buffer = new byte[0x40000];
                int c;
                while ((c = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, c);
                }
            }

            // The source is deleted only after both streams closed without error. If the copy
            // throws, the IOException propagates and the source is kept.
            oldFile.delete();
        }
    }


    static SizeAndSha256 _computeSHA256FromUnencryptedFile(String absoluteFilePath) {
        try (FileInputStream is = new FileInputStream(absoluteFilePath)) {
            return _computeSHA256FromInputStream(is);
        } catch (Exception ignored) {
            return null;
        }
    }

    static SizeAndSha256 _computeSHA256FromEncryptedFile(String relativeFilePath) {
        try (SecureFileInputStream is = new SecureFileInputStream(new SecureFile(FileApi.absolutePathFromRelative(relativeFilePath)))) {
            return _computeSHA256FromInputStream(is);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The stream is not closed here, and callers close it. Any exception, including a missing
     * SHA-256 provider, yields null.
     */
    static SizeAndSha256 _computeSHA256FromInputStream(InputStream is) {
        try {
            MessageDigest h = MessageDigest.getInstance("SHA-256");

            // read data
            byte[] buffer = new byte[0x40000];
            int c;
            long fileSize = 0;
            while ((c = is.read(buffer)) != -1) {
                h.update(buffer, 0, c);
                // Size is the count of bytes the stream delivered, so an encrypted source is
                // measured as read through its SecureFileInputStream.
                fileSize += c;
            }
            // An empty stream gives size 0 and the SHA-256 of empty input.
            return new SizeAndSha256(fileSize, h.digest());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Lists all the fyle files currently on disk.
     * The fyle files are expected to be in the subdirectory {@value FYLE_DIRECTORY}.
     *
     * @return a list of all the fyle files currently on disk
     */
    static List<String> listFyleRelativePaths() {
        List<String> paths = new ArrayList<>();

        // A missing directory, a null listing or an IOException all give an empty list, never
        // null.
        try {
            SecureFile fylesDir = new SecureFile(new File(BASE_DIRECTORY, FYLE_DIRECTORY).getAbsolutePath());
            DirectoryListingResult listing = fylesDir.listDirectory();
            if (listing != null) {
                for (SecureFile secureFile : listing.getSecureFileList()) {
                    // Built as "fyles", the separator and the plain name. This matches the
                    // relative form used for lock keys and database lookups.
                    paths.add(FYLE_DIRECTORY + File.separator + secureFile.getPlainNameFile().getName());
                }
            }
        } catch (IOException e) {
            AppLogger.e("listFyleRelativePaths: couldn't list fyles directory", e);
        }

        return paths;
    }
}
