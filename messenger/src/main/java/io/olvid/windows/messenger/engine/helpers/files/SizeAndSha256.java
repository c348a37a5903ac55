package io.olvid.windows.messenger.engine.helpers.files;

/**
 * Size in bytes and SHA-256 of a file's content.
 */
public final class SizeAndSha256 {
    public final long fileSize;
    public final byte[] sha256;

    public SizeAndSha256(long fileSize, byte[] sha256) {
        this.fileSize = fileSize;
        this.sha256 = sha256;
    }
}
