/*
 * Stand-in for the engine library's attachment to send: the file to copy into the recipients'
 * inboxes, its length and the app's metadata.
 */
package io.olvid.engine.engine.types;

public class ObvOutboundAttachment {
    private final String path;
    private final long attachmentLength;
    private final byte[] metadata;

    public ObvOutboundAttachment(String path, long attachmentLength, byte[] metadata) {
        this.path = path;
        this.attachmentLength = attachmentLength;
        this.metadata = metadata;
    }

    public String getPath() {
        return path;
    }

    public long getAttachmentLength() {
        return attachmentLength;
    }

    public byte[] getMetadata() {
        return metadata;
    }
}
