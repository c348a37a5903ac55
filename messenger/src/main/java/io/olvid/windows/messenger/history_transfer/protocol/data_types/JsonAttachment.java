/*
 * Jackson bean for one attachment entry of a transferred message: its file name, MIME type, size
 * and position, plus the SHA-256 by which its content is sent separately. Unknown JSON properties
 * are ignored on reading, and absent numeric fields stay at zero.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One attachment of a transferred message. Its content travels separately, by SHA-256.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonAttachment {
    private String filename;
    private String mimeType;
    private long size;
    /**
     * Position of the attachment in its message.
     */
    private int number;
    /**
     * The destination uses this hash when it requests the content with DST_REQUEST_SHA256.
     */
    private byte[] sha256;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public byte[] getSha256() {
        return sha256;
    }

    public void setSha256(byte[] sha256) {
        this.sha256 = sha256;
    }
}
