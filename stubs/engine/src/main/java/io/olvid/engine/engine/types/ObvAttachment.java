/*
 * Stand-in for the engine library's received attachment: which message and number it is, its
 * metadata, expected length, the relative path of its local file and whether a download was asked.
 */
package io.olvid.engine.engine.types;

public class ObvAttachment {
    private final byte[] bytesOwnedIdentity;
    private final byte[] messageIdentifier;
    private final int number;
    private final byte[] metadata;
    private final String url;
    private final long expectedLength;
    private final boolean downloadRequested;

    public ObvAttachment(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int number, byte[] metadata, String url, long expectedLength, boolean downloadRequested) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.messageIdentifier = messageIdentifier;
        this.number = number;
        this.metadata = metadata;
        this.url = url;
        this.expectedLength = expectedLength;
        this.downloadRequested = downloadRequested;
    }

    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public byte[] getMessageIdentifier() {
        return messageIdentifier;
    }

    public int getNumber() {
        return number;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    /** Path of the attachment's file, relative to the app's data directory. */
    public String getUrl() {
        return url;
    }

    public long getExpectedLength() {
        return expectedLength;
    }

    public boolean isDownloadRequested() {
        return downloadRequested;
    }
}
