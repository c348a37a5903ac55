/*
 * Declares the backup operations the messenger calls on the engine: device and profile backup
 * seeds, fetching and restoring backups, the legacy backup-key flow and reporting the outcome of
 * app-data backups. BackupApiImpl carries out each one by forwarding to the engine instance held
 * by EngineWrapper.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;
import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.Optional;

public interface BackupApi {

    void initiateBackup(boolean forExport);

    Optional<String> generateDeviceBackupSeed(String server);

    /**
     * In BackupApiImpl this never throws: an engine failure is logged and comes back as an empty
     * Optional.
     */
    Optional<String> getDeviceBackupSeed() throws Exception;

    void deleteDeviceBackupSeed(String deviceBackupSeed);

    boolean backupDeviceAndProfilesNow();

    void deviceBackupNeeded();

    void profileBackupNeeded(byte[] bytesOwnedIdentity);

    ObvDeviceBackupForRestore fetchDeviceBackup(String server, String deviceBackupSeed);

    ObvProfileBackupsForRestore fetchProfileBackups(byte[] bytesIdentity, String profileBackupSeed);

    boolean deleteProfileBackupSnapshot(byte[] bytesIdentity, String profileBackupSeed, byte[] threadId, long version);

    /**
     * The engine's raw bytes come back wrapped in a ByteArray; engine exceptions reach the caller.
     */
    ByteArray downloadProfilePicture(byte[] bytesOwnedIdentity, byte[] serverLabel, byte[] keyBytes) throws Exception;

    /**
     * An empty serializedKeycloakAuthState is passed to the engine as null.
     */
    boolean restoreProfile(ObvSyncSnapshot snapshot, String deviceName, Optional<String> serializedKeycloakAuthState);

    Optional<ObvBackupKeyInformation> getBackupKeyInformation();

    void stopLegacyBackups();

    void setAutoBackupEnabled(boolean enabled, boolean immediateBackup);

    void markBackupExported(byte[] bytesBackupKeyUid, int version);

    void markBackupUploaded(byte[] bytesBackupKeyUid, int version);

    void discardBackup(byte[] bytesBackupKeyUid, int version);

    Optional<ObvBackupKeyVerificationOutput> validateBackupSeed(String backupSeedString, byte[] encryptedBackup);

    Optional<ObvIdentity[]> restoreOwnedIdentitiesFromBackup(String backupSeedString, byte[] encryptedBackup, String deviceDisplayName);

    void restoreContactsAndGroupsFromBackup(String encodedBackupKey, byte[] encryptedContent, ObvIdentity[] restoredOwnedIdentities);

    Optional<String> decryptAppDataBackup(String backupSeedString, byte[] encryptedBackup);

    /**
     * A null appBackupContent hands over no app data; failures go through appBackupFailed.
     */
    void appBackupSuccess(byte[] bytesBackupKeyUid, int version, String appBackupContent);

    void appBackupFailed(byte[] bytesBackupKeyUid, int version);
}
