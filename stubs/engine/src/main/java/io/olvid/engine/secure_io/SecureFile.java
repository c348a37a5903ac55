/*
 * Stand-in for the engine library's protected file. The stand-in keeps file names and contents in
 * the clear: a SecureFile is a plain file at the given path, and its streams read and write it as is.
 */
package io.olvid.engine.secure_io;

import io.olvid.engine.secure_io.datatypes.DirectoryListingResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SecureFile {
    final File file;

    public SecureFile(String path) {
        this.file = new File(path);
    }

    public SecureFile(String parentPath, String name) {
        this.file = new File(parentPath, name);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean canRead() {
        return file.canRead();
    }

    /** Length of the content in bytes (0 when the file does not exist). */
    public long length() {
        return file.length();
    }

    /** The file as named for the user (names are not hidden by the stand-in). */
    public File getPlainNameFile() {
        return file;
    }

    /** The directory's entries, sorted by name; throws IOException when this is not a readable directory. */
    public DirectoryListingResult listDirectory() throws IOException {
        File[] entries = file.listFiles();
        if (entries == null) {
            throw new IOException("Not a readable directory: " + file);
        }
        List<SecureFile> files = new ArrayList<>();
        Arrays.stream(entries).sorted(Comparator.comparing(File::getName)).forEach(f -> files.add(new SecureFile(f.getPath())));
        return new DirectoryListingResult(files);
    }

    /** Moves the file into parentPath under name; false when the move is not possible (e.g. the target exists). */
    public boolean renameTo(String parentPath, String name) {
        try {
            Files.move(file.toPath(), new File(parentPath, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
    }

    /** False when there was nothing to delete; throws IOException when the file exists but cannot be deleted. */
    public boolean delete() throws IOException {
        return Files.deleteIfExists(file.toPath());
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
