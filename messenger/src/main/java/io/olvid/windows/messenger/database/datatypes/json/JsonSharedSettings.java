package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Ephemeral settings shared by all members of a discussion. A higher version replaces the known
 * settings; an equal version is merged with them (JsonExpiration.computeGcd).
 */
public class JsonSharedSettings extends AbstractJsonDiscussionPayload {
    @JsonProperty("v")
    private int version;
    @JsonProperty("exp")
    private JsonExpiration jsonExpiration;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public JsonExpiration getJsonExpiration() {
        return jsonExpiration;
    }

    public void setJsonExpiration(JsonExpiration jsonExpiration) {
        this.jsonExpiration = jsonExpiration;
    }
}
