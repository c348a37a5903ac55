package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Destination to source: the attachment with this SHA-256 will not be requested, so the source
 * counts it as sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DstDoNotRequestSha256 {
    public byte[] sha256;

    public DstDoNotRequestSha256() {
    }

    public DstDoNotRequestSha256(byte[] sha256) {
        this.sha256 = sha256;
    }

    public byte[] getSha256() {
        return sha256;
    }
}
