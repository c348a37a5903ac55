/*
 * Stand-in for the engine library's decrypted return receipt: who sent it, the status, and the
 * attachment it is about (null for the message itself).
 */
package io.olvid.engine.engine.types;

public class ObvReturnReceipt {
    private final byte[] bytesContactIdentity;
    private final int status;
    private final Integer attachmentNumber;

    public ObvReturnReceipt(byte[] bytesContactIdentity, int status, Integer attachmentNumber) {
        this.bytesContactIdentity = bytesContactIdentity;
        this.status = status;
        this.attachmentNumber = attachmentNumber;
    }

    public byte[] getBytesContactIdentity() {
        return bytesContactIdentity;
    }

    public int getStatus() {
        return status;
    }

    public Integer getAttachmentNumber() {
        return attachmentNumber;
    }
}
