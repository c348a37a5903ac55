/*
 * Stand-in for the engine library's protected-file writer: writes the plain file, creating its
 * directory if needed.
 */
package io.olvid.engine.secure_io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SecureFileOutputStream extends OutputStream {
    public enum AccessMode {
        /** Cut the file at the given position and write from there. */
        TRUNCATE,
    }

    private final RandomAccessFile raf;

    /** Writes the file anew. */
    public SecureFileOutputStream(SecureFile secureFile) throws IOException {
        this(secureFile, AccessMode.TRUNCATE, 0);
    }

    public SecureFileOutputStream(SecureFile secureFile, AccessMode accessMode, int position) throws IOException {
        java.io.File parent = secureFile.file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        this.raf = new RandomAccessFile(secureFile.file, "rw");
        if (accessMode == AccessMode.TRUNCATE) {
            raf.setLength(position);
        }
        raf.seek(position);
    }

    @Override
    public void write(int b) throws IOException {
        raf.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        raf.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
