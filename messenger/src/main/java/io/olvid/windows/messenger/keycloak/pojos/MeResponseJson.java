package io.olvid.windows.messenger.keycloak.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * Answer of the identity server's "me" call: the user's signed details and what the server
 * imposes on the identity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeResponseJson {
    /**
     * Signed JWT of the user's details.
     */
    public String signature;
    /**
     * Messaging server and API key to use, when the identity server imposes them.
     */
    public String server;
    public String apiKey;
    /**
     * Server time (ms) of this answer, to pass back as latest revocation list timestamp.
     */
    public Long currentTimestamp;
    /**
     * Minimum build version per platform ("desktop" for this app).
     */
    public Map<String, Integer> minimumBuildVersions;
    public List<String> pushTopics;
    public boolean revocationAllowed;
    public String selfRevocationTestNonce;
    /**
     * Signed revocations issued since the latest revocation list timestamp sent.
     */
    public List<String> signedRevocations;
    public Boolean transferRestricted;
}
