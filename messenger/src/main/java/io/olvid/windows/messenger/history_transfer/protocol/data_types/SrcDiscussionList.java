/*
 * Lists discussion identifiers together with a map from byte keys to Long values. Unknown JSON
 * properties are ignored when reading.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.olvid.engine.engine.types.ObvBytesKey;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcDiscussionList {
    public List<JsonDiscussionIdentifier> discussions;
    /**
     * As in the other types keyed this way, the ObvBytesKey key serializers turn the byte keys
     * into JSON object keys and back.
     */
    @JsonSerialize(keyUsing = ObvBytesKey.KeySerializer.class)
    @JsonDeserialize(keyUsing = ObvBytesKey.KeyDeserializer.class)
    public Map<ObvBytesKey, Long> sha256s;

}
