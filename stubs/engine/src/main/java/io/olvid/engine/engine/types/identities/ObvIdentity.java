/*
 * Stand-in for the engine library's identity (owned identity, contact or pending member): its bytes,
 * details, and whether it is keycloak-managed and active. Compared by identity bytes.
 */
package io.olvid.engine.engine.types.identities;

import io.olvid.engine.engine.types.JsonIdentityDetails;

import java.util.Arrays;

public class ObvIdentity {
    private final byte[] bytesIdentity;
    private final JsonIdentityDetails identityDetails;
    private final boolean keycloakManaged;
    private final boolean active;

    public ObvIdentity(byte[] bytesIdentity, JsonIdentityDetails identityDetails, boolean keycloakManaged, boolean active) {
        this.bytesIdentity = bytesIdentity;
        this.identityDetails = identityDetails;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
    }

    public byte[] getBytesIdentity() {
        return bytesIdentity;
    }

    public JsonIdentityDetails getIdentityDetails() {
        return identityDetails;
    }

    public boolean isKeycloakManaged() {
        return keycloakManaged;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObvIdentity other && Arrays.equals(bytesIdentity, other.bytesIdentity);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytesIdentity);
    }
}
