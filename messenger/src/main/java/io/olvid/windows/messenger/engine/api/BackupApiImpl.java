/*
 * Forwards each BackupApi call to the engine instance that EngineWrapper holds, adapting the types
 * at the boundary. Required arguments are checked with Objects.requireNonNull before the engine is
 * reached, so a missing argument fails fast with a NullPointerException. Engine results that may
 * be null are wrapped in Optional, and optional inputs are unwrapped to null for the engine. Only
 * getDeviceBackupSeed and getBackupKeyInformation catch engine exceptions, logging them and
 * returning empty. Every other method lets engine exceptions reach the caller. The class holds no
 * state beyond its logger, so calls can come in any order that the engine itself accepts.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.ObvBackupKeyInformation;
import io.olvid.engine.engine.types.ObvBackupKeyVerificationOutput;
import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;
import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.Objects;
import java.util.Optional;

public class BackupApiImpl implements BackupApi {
    /**
     * Used only by the two methods that catch engine exceptions and turn them into empty results.
     */
    AppLogger logger = new AppLogger(BackupApiImpl.class);


    @Override
    public void initiateBackup(boolean forExport) {
        // forExport is passed through unchanged, so the engine alone decides how an export backup
        // differs from a regular one.
        EngineWrapper.getInstance().getEngineInstance().initiateBackup(forExport);
    }

    @Override
    public Optional<String> generateDeviceBackupSeed(String server) {
        Objects.requireNonNull(server);
        // A null seed from the engine becomes Optional.empty(), so callers test isPresent() and
        // never check for null.
        return Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().generateDeviceBackupSeed(server));
    }

    @Override
    public Optional<String> getDeviceBackupSeed() {
        // Starts empty so that a failure in the try block still yields a valid, empty result.
        Optional<String> seedOpt = Optional.empty();
        try {
            seedOpt = Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().getDeviceBackupSeed());
        } catch (Exception e){
            // Only the message is logged here, not the exception. Unlike the interface
            // declaration, nothing is thrown to the caller.
            logger.error("BackupApiImpl::getDeviceBackupSeed Couldn't get backup seed");
        }
        return seedOpt;
    }

    @Override
    public void deleteDeviceBackupSeed(String deviceBackupSeed) {
        Objects.requireNonNull(deviceBackupSeed);
        EngineWrapper.getInstance().getEngineInstance().deleteDeviceBackupSeed(deviceBackupSeed);
    }

    @Override
    public boolean backupDeviceAndProfilesNow() {
        // The boolean result is the engine's own and is returned unchanged.
        return EngineWrapper.getInstance().getEngineInstance().backupDeviceAndProfilesNow();
    }

    @Override
    public void deviceBackupNeeded() {
        EngineWrapper.getInstance().getEngineInstance().deviceBackupNeeded();
    }

    @Override
    public void profileBackupNeeded(byte[] bytesOwnedIdentity) {
        Objects.requireNonNull(bytesOwnedIdentity);
        EngineWrapper.getInstance().getEngineInstance().profileBackupNeeded(bytesOwnedIdentity);
    }

    @Override
    public ObvDeviceBackupForRestore fetchDeviceBackup(String server, String deviceBackupSeed) {
        Objects.requireNonNull(server, deviceBackupSeed);
        return EngineWrapper.getInstance().getEngineInstance().fetchDeviceBackup(server, deviceBackupSeed);
    }

    @Override
    public ObvProfileBackupsForRestore fetchProfileBackups(byte[] bytesIdentity, String profileBackupSeed) {
        Objects.requireNonNull(bytesIdentity);
        Objects.requireNonNull(profileBackupSeed);
        return EngineWrapper.getInstance().getEngineInstance().fetchProfileBackups(bytesIdentity, profileBackupSeed);
    }

    @Override
    public boolean deleteProfileBackupSnapshot(byte[] bytesIdentity, String profileBackupSeed, byte[] threadId, long version) {
        Objects.requireNonNull(bytesIdentity);
        Objects.requireNonNull(profileBackupSeed);
        Objects.requireNonNull(threadId);
        return EngineWrapper.getInstance().getEngineInstance().deleteProfileBackupSnapshot(bytesIdentity, profileBackupSeed, threadId, version);
    }

    @Override
    public ByteArray downloadProfilePicture(byte[] bytesOwnedIdentity, byte[] serverLabel, byte[] keyBytes) throws Exception {
        Objects.requireNonNull(bytesOwnedIdentity);
        Objects.requireNonNull(serverLabel);
        Objects.requireNonNull(keyBytes);
        // A failure to download is not caught here. It propagates to the caller through the throws
        // clause.
        return new ByteArray(EngineWrapper.getInstance().getEngineInstance().downloadProfilePicture(bytesOwnedIdentity, serverLabel, keyBytes));
    }

    @Override
    public boolean restoreProfile(ObvSyncSnapshot snapshot, String deviceName, Optional<String> serializedKeycloakAuthState) {
        Objects.requireNonNull(snapshot);
        Objects.requireNonNull(deviceName);
        // The engine takes a nullable String, so an absent auth state is sent as null through
        // orElse(null).
        return EngineWrapper.getInstance().getEngineInstance().restoreProfile(snapshot, deviceName, serializedKeycloakAuthState.orElse(null));
    }

    @Override
    public Optional<ObvBackupKeyInformation> getBackupKeyInformation() {
        try {
            // Both a null result and an exception come back as Optional.empty(), so callers cannot
            // tell "no key configured" from "lookup failed".
            return Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().getBackupKeyInformation());
        } catch (Exception e) {
            logger.error("BackupApiImpl::getBackupKeyInformation Couldn't get back key information", e);
            return Optional.empty();
        }
    }

    @Override
    public void stopLegacyBackups() {
        EngineWrapper.getInstance().getEngineInstance().stopLegacyBackups();
    }

    @Override
    public void setAutoBackupEnabled(boolean enabled, boolean immediateBackup) {
        EngineWrapper.getInstance().getEngineInstance().setAutoBackupEnabled(enabled, immediateBackup);
    }

    @Override
    public void markBackupExported(byte[] backupKeyUid, int version) {
        Objects.requireNonNull(backupKeyUid);
        EngineWrapper.getInstance().getEngineInstance().markBackupExported(backupKeyUid, version);
    }

    @Override
    public void markBackupUploaded(byte[] backupKeyUid, int version) {
        Objects.requireNonNull(backupKeyUid);
        EngineWrapper.getInstance().getEngineInstance().markBackupUploaded(backupKeyUid, version);
    }

    @Override
    public void discardBackup(byte[] backupKeyUid, int version) {
        Objects.requireNonNull(backupKeyUid);
        EngineWrapper.getInstance().getEngineInstance().discardBackup(backupKeyUid, version);
    }

    @Override
    public Optional<ObvBackupKeyVerificationOutput> validateBackupSeed(String backupSeedString, byte[] encryptedBackup) {
        Objects.requireNonNull(backupSeedString);
        // A null verification output from the engine is mapped to an empty Optional.
        return Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().validateBackupSeed(backupSeedString, encryptedBackup));
    }

    @Override
    public Optional<ObvIdentity[]> restoreOwnedIdentitiesFromBackup(String backupSeedString, byte[] encryptedContent, String deviceDisplayName) {
        Objects.requireNonNull(backupSeedString);
        Objects.requireNonNull(encryptedContent);
        Objects.requireNonNull(deviceDisplayName);
        // A null array from the engine becomes empty. A non-null array, even one of length zero,
        // comes back as present.
        return Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().restoreOwnedIdentitiesFromBackup(backupSeedString, encryptedContent, deviceDisplayName));
    }

    @Override
    public void restoreContactsAndGroupsFromBackup(String encodedBackupKey, byte[] encryptedContent, ObvIdentity[] restoredOwnedIdentities) {
        Objects.requireNonNull(encodedBackupKey);
        Objects.requireNonNull(encryptedContent);
        Objects.requireNonNull(restoredOwnedIdentities);
        EngineWrapper.getInstance().getEngineInstance().restoreContactsAndGroupsFromBackup(encodedBackupKey, encryptedContent, restoredOwnedIdentities);
    }

    @Override
    public Optional<String> decryptAppDataBackup(String backupSeedString, byte[] encryptedContent) {
        Objects.requireNonNull(backupSeedString);
        Objects.requireNonNull(encryptedContent);
        // An empty Optional signals that the engine returned no decrypted content.
        return Optional.ofNullable(EngineWrapper.getInstance().getEngineInstance().decryptAppDataBackup(backupSeedString, encryptedContent));
    }

    @Override
    public void appBackupSuccess(byte[] bytesBackupKeyUid, int version, String appBackupContent) {
        Objects.requireNonNull(bytesBackupKeyUid);
        // A null content hands over no app data (BackupManager does so); a failed app backup is
        // reported through appBackupFailed instead.
        EngineWrapper.getInstance().getEngineInstance().appBackupSuccess(bytesBackupKeyUid, version, appBackupContent);
    }

    @Override
    public void appBackupFailed(byte[] bytesBackupKeyUid, int version) {
        Objects.requireNonNull(bytesBackupKeyUid);
        // This is the counterpart of appBackupSuccess for the same key uid and version pair.
        EngineWrapper.getInstance().getEngineInstance().appBackupFailed(bytesBackupKeyUid, version);
    }
}
