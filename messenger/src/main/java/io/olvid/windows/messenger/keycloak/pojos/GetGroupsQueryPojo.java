package io.olvid.windows.messenger.keycloak.pojos;

/**
 * Body of the "groups" call: the server time of the previous call, null the first time.
 */
public class GetGroupsQueryPojo {
    public final Long latestGetGroupsTimestamp;

    public GetGroupsQueryPojo(Long latestGetGroupsTimestamp) {
        this.latestGetGroupsTimestamp = latestGetGroupsTimestamp;
    }
}
