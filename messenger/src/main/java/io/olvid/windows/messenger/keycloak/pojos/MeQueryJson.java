package io.olvid.windows.messenger.keycloak.pojos;

/**
 * Body of the "me" call: revocations older than this timestamp are already known.
 */
public class MeQueryJson {
    public final Long latestRevocationListTimestamp;

    public MeQueryJson(Long latestRevocationListTimestamp) {
        this.latestRevocationListTimestamp = latestRevocationListTimestamp;
    }
}
