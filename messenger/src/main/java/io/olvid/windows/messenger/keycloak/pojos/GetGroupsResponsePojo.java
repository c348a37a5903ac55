package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Answer of the "groups" call: signed blobs of the user's groups, signed deletions and kicks, and
 * the server time to send back next time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetGroupsResponsePojo {
    List<String> signedGroupBlobs;
    List<String> signedGroupDeletions;
    List<String> signedGroupKicks;
    Long currentTimestamp;

    public List<String> getSignedGroupBlobs() {
        return signedGroupBlobs;
    }

    public void setSignedGroupBlobs(List<String> signedGroupBlobs) {
        this.signedGroupBlobs = signedGroupBlobs;
    }

    public List<String> getSignedGroupDeletions() {
        return signedGroupDeletions;
    }

    public void setSignedGroupDeletions(List<String> signedGroupDeletions) {
        this.signedGroupDeletions = signedGroupDeletions;
    }

    public List<String> getSignedGroupKicks() {
        return signedGroupKicks;
    }

    public void setSignedGroupKicks(List<String> signedGroupKicks) {
        this.signedGroupKicks = signedGroupKicks;
    }

    public Long getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(Long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }
}
