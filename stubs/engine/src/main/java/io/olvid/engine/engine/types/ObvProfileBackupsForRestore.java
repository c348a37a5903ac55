/*
 * Stand-in for the engine library's fetched profile backups: the fetch status, each backup
 * snapshot found in the server folder with what the restore screen shows, and the profile's devices.
 */
package io.olvid.engine.engine.types;

import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;

import java.util.HashMap;
import java.util.List;

public class ObvProfileBackupsForRestore {
    public enum Status {
        SUCCESS,
        NETWORK_ERROR,
        PERMANENT_ERROR,
        ERROR,
        TRUNCATED,
    }

    public enum KeycloakStatus {
        UNMANAGED,
        MANAGED,
        TRANSFER_RESTRICTED,
    }

    public static class ObvProfileBackupForRestore {
        public final byte[] bytesBackupThreadId;
        public final long version;
        public final long timestamp;
        public final boolean fromThisDevice;
        /** Keys read by the app: "device_name" and "platform". */
        public final HashMap<String, String> additionalInfo;
        public final int contactCount;
        public final int groupCount;
        public final String keycloakServerUrl;
        public final List<ObvKeycloakAuthType> supportedAuthenticationMethods;
        public final KeycloakStatus keycloakStatus;
        public final ObvSyncSnapshot snapshot;

        public ObvProfileBackupForRestore(byte[] bytesBackupThreadId, long version, long timestamp, boolean fromThisDevice,
                                          HashMap<String, String> additionalInfo, int contactCount, int groupCount,
                                          String keycloakServerUrl, List<ObvKeycloakAuthType> supportedAuthenticationMethods,
                                          KeycloakStatus keycloakStatus, ObvSyncSnapshot snapshot) {
            this.bytesBackupThreadId = bytesBackupThreadId;
            this.version = version;
            this.timestamp = timestamp;
            this.fromThisDevice = fromThisDevice;
            this.additionalInfo = additionalInfo;
            this.contactCount = contactCount;
            this.groupCount = groupCount;
            this.keycloakServerUrl = keycloakServerUrl;
            this.supportedAuthenticationMethods = supportedAuthenticationMethods;
            this.keycloakStatus = keycloakStatus;
            this.snapshot = snapshot;
        }
    }

    public final Status status;
    public final List<ObvProfileBackupForRestore> snapshots;
    public final ObvDeviceList deviceList;

    public ObvProfileBackupsForRestore(Status status, List<ObvProfileBackupForRestore> snapshots, ObvDeviceList deviceList) {
        this.status = status;
        this.snapshots = snapshots;
        this.deviceList = deviceList;
    }
}
