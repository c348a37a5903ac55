/*
 * Snapshot of one version-one group as seen by an owned identity, holding its ids, owner, details,
 * confirmed member identities and pending members.
 */
package io.olvid.windows.messenger.engine.api.types;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;

import java.util.List;

public record GroupV1SyncInfo(
    byte[] bytesOwnedIdentity,
    byte[] bytesGroupOwnerAndUid,
    byte[] bytesGroupOwnerIdentity,
    JsonGroupDetails engineDetails,
    List<byte[]> memberIdentities,
    List<PendingMember> pendingMembers
) {
    /**
     * A pending member carries its identity details and whether it declined.
     */
    public record PendingMember(
        byte[] bytesIdentity,
        JsonIdentityDetails engineDetails,
        boolean declined
    ) {}
}
