package io.olvid.windows.messenger.keycloak.pojos;

/**
 * Body of the "getKey" call: the directory user whose signed details are wanted.
 */
public class GetKeyQueryPojo {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
