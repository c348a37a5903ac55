/*
 * Stand-in for the engine library's versioned identity details: the details, their version, the
 * local photo path and the label and key under which the photo is stored in the server folder.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonIdentityDetailsWithVersionAndPhoto {
    private int version;
    private JsonIdentityDetails identityDetails;
    private String photoUrl;
    private byte[] photoServerLabel;
    private byte[] photoServerKey;

    public JsonIdentityDetailsWithVersionAndPhoto() {
    }

    public JsonIdentityDetailsWithVersionAndPhoto(int version, JsonIdentityDetails identityDetails, String photoUrl, byte[] photoServerLabel, byte[] photoServerKey) {
        this.version = version;
        this.identityDetails = identityDetails;
        this.photoUrl = photoUrl;
        this.photoServerLabel = photoServerLabel;
        this.photoServerKey = photoServerKey;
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
    public JsonIdentityDetails getIdentityDetails() {
        return identityDetails;
    }

    @JsonProperty("details")
    public void setIdentityDetails(JsonIdentityDetails identityDetails) {
        this.identityDetails = identityDetails;
    }

    @JsonProperty("photo_url")
    public String getPhotoUrl() {
        return photoUrl;
    }

    @JsonProperty("photo_url")
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @JsonProperty("photo_server_label")
    public byte[] getPhotoServerLabel() {
        return photoServerLabel;
    }

    @JsonProperty("photo_server_label")
    public void setPhotoServerLabel(byte[] photoServerLabel) {
        this.photoServerLabel = photoServerLabel;
    }

    @JsonProperty("photo_server_key")
    public byte[] getPhotoServerKey() {
        return photoServerKey;
    }

    @JsonProperty("photo_server_key")
    public void setPhotoServerKey(byte[] photoServerKey) {
        this.photoServerKey = photoServerKey;
    }
}
