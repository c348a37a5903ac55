/*
 * Stand-in for the engine library's protected-file reader: reads the plain file, with seek.
 */
package io.olvid.engine.secure_io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SecureFileInputStream extends InputStream {
    private final RandomAccessFile raf;
    private long mark;

    public SecureFileInputStream(SecureFile secureFile) throws IOException {
        this.raf = new RandomAccessFile(secureFile.file, "r");
    }

    /** Moves the read position to the given offset from the start of the content. */
    public void seek(long position) throws IOException {
        raf.seek(position);
    }

    @Override
    public int read() throws IOException {
        return raf.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return raf.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long position = raf.getFilePointer();
        long target = Math.min(raf.length(), position + n);
        raf.seek(target);
        return target - position;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, raf.length() - raf.getFilePointer()));
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        try {
            mark = raf.getFilePointer();
        } catch (IOException e) {
            mark = 0;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        raf.seek(mark);
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
