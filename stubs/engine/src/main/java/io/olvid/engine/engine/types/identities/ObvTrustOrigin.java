/*
 * Stand-in for the engine library's record of how a contact came to be trusted, and when.
 */
package io.olvid.engine.engine.types.identities;

public class ObvTrustOrigin {
    public enum TYPE {
        DIRECT,
        INTRODUCTION,
        GROUP,
        KEYCLOAK,
        SERVER_GROUP_V2,
    }

    private final TYPE type;
    private final long timestamp;
    private final String keycloakServer;

    /** keycloakServer is only set for KEYCLOAK origins. */
    public ObvTrustOrigin(TYPE type, long timestamp, String keycloakServer) {
        this.type = type;
        this.timestamp = timestamp;
        this.keycloakServer = keycloakServer;
    }

    public TYPE getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKeycloakServer() {
        return keycloakServer;
    }
}
