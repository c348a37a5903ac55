/*
 * Stand-in for the engine library's sync status of an owned identity with its server, sent with
 * engine_notification_owned_identity_synchronizing_with_server.
 */
package io.olvid.engine.datatypes.containers;

public enum OwnedIdentitySynchronizationStatus {
    SYNCHRONIZED,
    INITIAL_SYNC_IN_PROGRESS,
    MANUAL_SYNC_IN_PROGRESS,
    OTHER_SYNC_IN_PROGRESS,
}
