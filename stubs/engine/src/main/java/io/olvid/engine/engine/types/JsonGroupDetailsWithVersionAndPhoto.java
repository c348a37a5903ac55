/*
 * Stand-in for the engine library's versioned group v1 details: the details, their version number
 * and the local photo path, as a Jackson bean.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonGroupDetailsWithVersionAndPhoto {
    private int version;
    private JsonGroupDetails groupDetails;
    private String photoUrl;

    public JsonGroupDetailsWithVersionAndPhoto() {
    }

    @JsonProperty("version")
    public int getVersion() {
        return version;
    }

    @JsonProperty("version")
    public void setVersion(int version) {
        this.version = version;
    }

    @JsonProperty("details")
    public JsonGroupDetails getGroupDetails() {
        return groupDetails;
    }

    @JsonProperty("details")
    public void setGroupDetails(JsonGroupDetails groupDetails) {
        this.groupDetails = groupDetails;
    }

    @JsonProperty("photo_url")
    public String getPhotoUrl() {
        return photoUrl;
    }

    @JsonProperty("photo_url")
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
