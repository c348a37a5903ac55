/*
 * Flat, immutable snapshot of one contact of an owned identity: its details, photo URL, status
 * flags, trust level, device, channel and pre-key counts, and capabilities.
 */
package io.olvid.windows.messenger.engine.api.types;

import io.olvid.engine.engine.types.JsonIdentityDetails;

/**
 * The byte-array components are compared by reference in the record's generated equals and
 * hashCode.
 */
public record ContactSyncInfo(
    byte[] bytesOwnedIdentity,
    byte[] bytesContactIdentity,
    JsonIdentityDetails engineDetails,
    String photoUrl,
    boolean keycloakManaged,
    boolean active,
    boolean oneToOne,
    int trustLevel,
    boolean recentlyOnline,
    int deviceCount,
    int establishedChannelCount,
    int preKeyCount,
    AppCapabilities capabilities
) {}
