/*
 * Describes one profile backup offered for restore: its thread id, version and timestamp, the
 * device it came from, contact and group counts, an optional keycloak configuration, the sync
 * snapshot and a per-entry fetch status borrowed from ProfileBackupFetchResult. KeycloakInfo nests
 * the keycloak server settings together with a management status mapped from the engine's enum. As
 * a Diffable, an entry is identified by its thread id, and its content is compared field by field
 * rather than through the record's generated equals.
 */
package io.olvid.windows.messenger.livedata.info.backup;

import io.olvid.engine.engine.types.ObvProfileBackupsForRestore;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public record ProfileBackupsInfo(ByteArray threadId,
                                 long version,
                                 long timestamp,
                                 boolean thisDevice,
                                 Optional<String> deviceName,
                                 Optional<String> platform,
                                 int contactCount,
                                 int groupCount,
                                 Optional<KeycloakInfo>keycloakInfoOpt,
                                 ObvSyncSnapshot snapshot,
                                 ProfileBackupFetchResult.FetchStatus fetchStatus) implements Diffable {

    /**
     * Keycloak settings stored with a backup; being a record, its equals covers all four
     * components, which is what the Objects.equals check on keycloakInfoOpt relies on.
     */
    public record KeycloakInfo(String serverUrl,
                               String clientId,
                               Optional<String> clientSecret,
                               KeycloakStatus keycloakStatus) {
        public enum KeycloakStatus {
            UNMANAGED,
            MANAGED,
            TRANSFER_RESTRICTED;

            /**
             * Maps each engine keycloak status to the constant of the same name; the exhaustive
             * switch has no default and throws on a null status.
             */
            public static KeycloakStatus map(ObvProfileBackupsForRestore.KeycloakStatus keycloakStatus) {
                return switch (keycloakStatus) {
                    case UNMANAGED -> KeycloakStatus.UNMANAGED;
                    case MANAGED -> KeycloakStatus.MANAGED;
                    case TRANSFER_RESTRICTED -> KeycloakStatus.TRANSFER_RESTRICTED;
                };
            }
        }
    }

    /**
     * The thread id bytes are compared by content rather than by reference, along with the version,
     * timestamp, device info, counts, keycloak info and fetch status.
     */
    @Override
    public boolean areContentTheSame(Object obj) {
        if (obj == null) return false;
        if (obj instanceof ProfileBackupsInfo profileBackupsInfo) {
            // The snapshot component is not compared, so two entries that differ only in their
            // snapshot count as the same content. A null threadId on either side throws when its
            // bytes are read.
            return Arrays.equals(this.threadId.byteArray(), profileBackupsInfo.threadId.byteArray())
                    && this.version == profileBackupsInfo.version
                    && this.timestamp == profileBackupsInfo.timestamp
                    && this.thisDevice == profileBackupsInfo.thisDevice
                    && Objects.equals(this.deviceName, profileBackupsInfo.deviceName)
                    && Objects.equals(this.platform, profileBackupsInfo.platform)
                    && this.contactCount == profileBackupsInfo.contactCount
                    && this.groupCount == profileBackupsInfo.groupCount
                    && Objects.equals(this.keycloakInfoOpt, profileBackupsInfo.keycloakInfoOpt)
                    && Objects.equals(this.fetchStatus, profileBackupsInfo.fetchStatus);
        } else {
            return false;
        }
    }

    /**
     * The item id is the thread id; content equality additionally compares the backup's version,
     * timestamp, counts and status.
     */
    @Override
    public Object getItemId() {
        return threadId;
    }
}
