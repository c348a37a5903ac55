package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Nonce and key the recipient uses to send delivery and read receipts back for this message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonReturnReceipt {
    @JsonProperty("n")
    private byte[] nonce;
    @JsonProperty("k")
    private byte[] key;

    public JsonReturnReceipt() {
    }

    public JsonReturnReceipt(byte[] nonce, byte[] key) {
        this.nonce = nonce;
        this.key = key;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getKey() {
        return key;
    }
}
