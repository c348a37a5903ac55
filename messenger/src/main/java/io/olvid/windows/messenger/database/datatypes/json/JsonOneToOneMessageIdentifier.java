package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * A one-to-one discussion named by its two identities, so that both the contact (who sees us as
 * the other identity) and our other devices (who see the contact as the other identity) can find
 * it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonOneToOneMessageIdentifier {
    @JsonProperty("i1")
    public byte[] identity1;
    @JsonProperty("i2")
    public byte[] identity2;

    public JsonOneToOneMessageIdentifier() {
    }

    public JsonOneToOneMessageIdentifier(byte[] identity1, byte[] identity2) {
        this.identity1 = identity1;
        this.identity2 = identity2;
    }

    /**
     * The identity that is not ours, or null when ours is neither of the two.
     */
    public byte[] getBytesContactIdentity(byte[] bytesOwnedIdentity) {
        if (bytesOwnedIdentity == null) {
            return null;
        }
        if (Arrays.equals(bytesOwnedIdentity, identity1)) {
            return identity2;
        }
        if (Arrays.equals(bytesOwnedIdentity, identity2)) {
            return identity1;
        }
        return null;
    }
}
