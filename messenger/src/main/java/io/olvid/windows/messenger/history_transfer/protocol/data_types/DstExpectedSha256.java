/*
 * Wraps one map from byte keys to Long values so it can be sent as a JSON object, and ignores
 * unknown properties when reading.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.olvid.engine.engine.types.ObvBytesKey;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DstExpectedSha256 {
    /**
     * The custom ObvBytesKey key serializers let the byte keys appear as JSON object keys.
     */
    @JsonSerialize(keyUsing = ObvBytesKey.KeySerializer.class)
    @JsonDeserialize(keyUsing  = ObvBytesKey.KeyDeserializer.class)
    public Map<ObvBytesKey, Long> expectedSha256s;

    public Map<ObvBytesKey, Long> getExpectedSha256s() {
        return expectedSha256s;
    }

    public void setExpectedSha256s(Map<ObvBytesKey, Long> expectedSha256s) {
        this.expectedSha256s = expectedSha256s;
    }
}
