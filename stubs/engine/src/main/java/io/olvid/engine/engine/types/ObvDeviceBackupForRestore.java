/*
 * Stand-in for the engine library's fetched device backup: the fetch status, the app's own device
 * snapshot (rebuilt by the app's backup delegate) and the profiles the backup holds.
 */
package io.olvid.engine.engine.types;

import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;

import java.util.List;

public class ObvDeviceBackupForRestore {
    public enum Status {
        SUCCESS,
        NETWORK_ERROR,
        PERMANENT_ERROR,
        ERROR,
    }

    public static class Profile {
        public final byte[] bytesProfileIdentity;
        public final JsonIdentityDetailsWithVersionAndPhoto identityDetails;
        public final boolean keycloakManaged;
        public final String profileBackupSeed;

        public Profile(byte[] bytesProfileIdentity, JsonIdentityDetailsWithVersionAndPhoto identityDetails, boolean keycloakManaged, String profileBackupSeed) {
            this.bytesProfileIdentity = bytesProfileIdentity;
            this.identityDetails = identityDetails;
            this.keycloakManaged = keycloakManaged;
            this.profileBackupSeed = profileBackupSeed;
        }
    }

    public final Status status;
    public final ObvSyncSnapshotNode appDeviceBackupSnapshot;
    public final List<Profile> profiles;

    public ObvDeviceBackupForRestore(Status status, ObvSyncSnapshotNode appDeviceBackupSnapshot, List<Profile> profiles) {
        this.status = status;
        this.appDeviceBackupSnapshot = appDeviceBackupSnapshot;
        this.profiles = profiles;
    }
}
