/*
 * Carries the result of fetching the profile backups of one owned identity: a fetch status, the
 * backups found, the identity's devices and a multi-device flag. Its status enum matches the
 * device backup one and adds TRUNCATED, mapped from the engine's profile backup status.
 */
package io.olvid.windows.messenger.livedata.info.backup;

import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.List;

public record ProfileBackupFetchResult(
        ByteArray ownedIdentityBytes,
        FetchStatus fetchStatus,
        List<ProfileBackupsInfo> profileBackupsInfoList,
        List<DeviceInfo> deviceList,
        boolean multiDevice) {

    public enum FetchStatus {
        SUCCESS,
        NETWORK_ERROR,
        PERMANENT_ERROR,
        ERROR,
        TRUNCATED;

        /**
         * One-to-one mapping by name; the exhaustive switch expression has no default, so an
         * unmapped engine constant breaks compilation, and a null status throws.
         */
        public static FetchStatus map(ObvProfileBackupsForRestore.Status status) {
            return switch (status) {
                case SUCCESS -> SUCCESS;
                case NETWORK_ERROR -> NETWORK_ERROR;
                case PERMANENT_ERROR -> PERMANENT_ERROR;
                case ERROR -> ERROR;
                case TRUNCATED -> TRUNCATED;
            };
        }
    }

    /**
     * Forwards the arguments to the constructor in the same order.
     */
    public static ProfileBackupFetchResult of(ByteArray ownedIdentityBytes, FetchStatus fetchStatus, List<ProfileBackupsInfo> profileBackupsInfoList, List<DeviceInfo> deviceList, boolean multiDevice) {
        return new ProfileBackupFetchResult(ownedIdentityBytes, fetchStatus, profileBackupsInfoList, deviceList, multiDevice);
    }
}
