package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Destination to source: please send the attachment with this SHA-256.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DstRequestSha256 {
    public byte[] sha256;

    public DstRequestSha256() {
    }

    public DstRequestSha256(byte[] sha256) {
        this.sha256 = sha256;
    }

    public byte[] getSha256() {
        return sha256;
    }
}
