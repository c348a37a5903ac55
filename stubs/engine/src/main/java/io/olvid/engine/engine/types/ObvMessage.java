/*
 * Stand-in for the engine library's received message: sender, recipient, payload, timestamps and
 * attachments, as read from the recipient's inbox in the server folder.
 */
package io.olvid.engine.engine.types;

public class ObvMessage {
    private final byte[] bytesToIdentity;
    private final byte[] identifier;
    private final byte[] bytesFromIdentity;
    private final byte[] bytesFromDeviceUid;
    private final byte[] messagePayload;
    private final long serverTimestamp;
    private final long downloadTimestamp;
    private final long localDownloadTimestamp;
    private final ObvAttachment[] attachments;

    public ObvMessage(byte[] bytesToIdentity, byte[] identifier, byte[] bytesFromIdentity, byte[] bytesFromDeviceUid, byte[] messagePayload,
                      long serverTimestamp, long downloadTimestamp, long localDownloadTimestamp, ObvAttachment[] attachments) {
        this.bytesToIdentity = bytesToIdentity;
        this.identifier = identifier;
        this.bytesFromIdentity = bytesFromIdentity;
        this.bytesFromDeviceUid = bytesFromDeviceUid;
        this.messagePayload = messagePayload;
        this.serverTimestamp = serverTimestamp;
        this.downloadTimestamp = downloadTimestamp;
        this.localDownloadTimestamp = localDownloadTimestamp;
        this.attachments = attachments;
    }

    public byte[] getBytesToIdentity() {
        return bytesToIdentity;
    }

    public byte[] getIdentifier() {
        return identifier;
    }

    public byte[] getBytesFromIdentity() {
        return bytesFromIdentity;
    }

    public byte[] getBytesFromDeviceUid() {
        return bytesFromDeviceUid;
    }

    public byte[] getMessagePayload() {
        return messagePayload;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public long getDownloadTimestamp() {
        return downloadTimestamp;
    }

    public long getLocalDownloadTimestamp() {
        return localDownloadTimestamp;
    }

    public ObvAttachment[] getAttachments() {
        return attachments;
    }
}
