package io.olvid.windows.messenger.engine.sync;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.engine.engine.types.sync.ObvBackupAndSyncDelegate;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;
import io.olvid.windows.messenger.database.management.DbManager;

/**
 * App side of backups and of the snapshots exchanged between devices, handed to the engine when
 * it is created. The engine asks it for the app's part of a device backup (the profiles' custom
 * names, {@link AppDeviceSnapshot}) and of a profile backup (the synced settings,
 * {@link SettingsSyncSnapshot}), stores them serialized, and gives them back deserialized when a
 * backup is read or restored.
 */
public class AppBackupAndSyncDelegate implements ObvBackupAndSyncDelegate {
    private final ObjectMapper objectMapper = new ObjectMapper();

    public AppBackupAndSyncDelegate() {
    }

    @Override
    public ObvSyncSnapshotNode getDeviceSnapshot() {
        return AppDeviceSnapshot.of(DbManager.getInstance());
    }

    @Override
    public ObvSyncSnapshotNode getProfileSnapshot(byte[] bytesOwnedIdentity) {
        return SettingsSyncSnapshot.of(DbManager.getInstance());
    }

    @Override
    public String serialize(ObvSyncSnapshotNode snapshotNode) throws Exception {
        return objectMapper.writeValueAsString(snapshotNode);
    }

    @Override
    public ObvSyncSnapshotNode deserializeDeviceSnapshot(String serializedSnapshot) throws Exception {
        return objectMapper.readValue(serializedSnapshot, AppDeviceSnapshot.class);
    }

    @Override
    public ObvSyncSnapshotNode deserializeProfileSnapshot(String serializedSnapshot) throws Exception {
        return objectMapper.readValue(serializedSnapshot, SettingsSyncSnapshot.class);
    }

    /**
     * Applies the settings of a restored profile backup; other nodes carry nothing to restore.
     */
    @Override
    public void restoreProfileSnapshot(byte[] bytesOwnedIdentity, ObvSyncSnapshotNode snapshotNode) {
        if (snapshotNode instanceof SettingsSyncSnapshot settings) {
            settings.restore(DbManager.getInstance());
        }
    }
}
