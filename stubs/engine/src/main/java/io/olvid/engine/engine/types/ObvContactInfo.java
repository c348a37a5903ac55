/*
 * Stand-in for the engine library's snapshot of one contact of an owned identity.
 */
package io.olvid.engine.engine.types;

public class ObvContactInfo {
    public final byte[] bytesOwnedIdentity;
    public final byte[] bytesContactIdentity;
    public final JsonIdentityDetails identityDetails;
    public final String photoUrl;
    public final boolean keycloakManaged;
    public final boolean active;
    public final boolean oneToOne;
    public final int trustLevel;
    public final boolean recentlyOnline;
    public final ObvContactDeviceCount contactDeviceCount;

    public ObvContactInfo(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity, JsonIdentityDetails identityDetails, String photoUrl,
                          boolean keycloakManaged, boolean active, boolean oneToOne, int trustLevel, boolean recentlyOnline,
                          ObvContactDeviceCount contactDeviceCount) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesContactIdentity = bytesContactIdentity;
        this.identityDetails = identityDetails;
        this.photoUrl = photoUrl;
        this.keycloakManaged = keycloakManaged;
        this.active = active;
        this.oneToOne = oneToOne;
        this.trustLevel = trustLevel;
        this.recentlyOnline = recentlyOnline;
        this.contactDeviceCount = contactDeviceCount;
    }
}
