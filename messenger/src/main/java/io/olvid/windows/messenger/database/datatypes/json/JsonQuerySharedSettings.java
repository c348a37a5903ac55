package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;

/**
 * Asks the members of a discussion for its shared settings, telling them the version and
 * expiration already known here so that only newer settings need to be sent back.
 */
public class JsonQuerySharedSettings extends AbstractJsonDiscussionPayload {
    @JsonProperty("ksv")
    private Integer knownSharedSettingsVersion;
    @JsonProperty("kse")
    private JsonExpiration knownSharedExpiration;

    public static JsonQuerySharedSettings of(Discussion discussion) {
        JsonQuerySharedSettings query = new JsonQuerySharedSettings();
        query.setIdentifier(discussion);
        return query;
    }

    public void setKnownSharedSettingsVersion(Integer knownSharedSettingsVersion) {
        this.knownSharedSettingsVersion = knownSharedSettingsVersion;
    }

    public void setKnownSharedExpiration(JsonExpiration knownSharedExpiration) {
        this.knownSharedExpiration = knownSharedExpiration;
    }
}
