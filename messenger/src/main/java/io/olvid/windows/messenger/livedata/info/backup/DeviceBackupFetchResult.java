/*
 * Bundles the outcome of fetching device backups: a status translated from the engine's restore
 * status, plus the list of backups found. The of() factory only forwards both arguments to the
 * record constructor.
 */
package io.olvid.windows.messenger.livedata.info.backup;

import io.olvid.engine.engine.types.ObvDeviceBackupForRestore;

import java.util.List;

public record DeviceBackupFetchResult(FetchStatus fetchStatus, List<DeviceBackupInfo> deviceBackupInfos) {

    public enum FetchStatus {
        SUCCESS,
        NETWORK_ERROR,
        PERMANENT_ERROR,
        ERROR,;

        /**
         * Maps each engine status onto the constant of the same name; the switch expression has no
         * default, so an engine constant added later stops compilation here until it is mapped,
         * and a null status throws.
         */
        public static FetchStatus map(ObvDeviceBackupForRestore.Status fetchStatus) {
            return switch (fetchStatus) {
                case SUCCESS -> SUCCESS;
                case NETWORK_ERROR -> NETWORK_ERROR;
                case PERMANENT_ERROR -> PERMANENT_ERROR;
                case ERROR -> ERROR;
            };
        }
    }

    public static DeviceBackupFetchResult of(FetchStatus fetchStatus, List<DeviceBackupInfo> deviceBackupInfos) {
        return new DeviceBackupFetchResult(fetchStatus, deviceBackupInfos);
    }
}
