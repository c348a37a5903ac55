/*
 * Stand-in for the engine library's backup and sync delegate: what the app hands the Engine when it
 * is created so that backups carry the app's own part. The Engine asks it for the app's device
 * snapshot and for its snapshot of a profile, stores them serialized in device and profile backups,
 * deserializes them again when a backup is read, and gives a restored profile's part back to it.
 */
package io.olvid.engine.engine.types.sync;

public interface ObvBackupAndSyncDelegate {
    ObvSyncSnapshotNode getDeviceSnapshot();

    ObvSyncSnapshotNode getProfileSnapshot(byte[] bytesOwnedIdentity);

    String serialize(ObvSyncSnapshotNode snapshotNode) throws Exception;

    ObvSyncSnapshotNode deserializeDeviceSnapshot(String serializedSnapshot) throws Exception;

    ObvSyncSnapshotNode deserializeProfileSnapshot(String serializedSnapshot) throws Exception;

    void restoreProfileSnapshot(byte[] bytesOwnedIdentity, ObvSyncSnapshotNode snapshotNode);
}
