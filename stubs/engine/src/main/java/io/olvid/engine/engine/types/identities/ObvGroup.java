/*
 * Stand-in for the engine library's group v1: owner and uid, details, members, pending members and
 * those pending members who declined.
 */
package io.olvid.engine.engine.types.identities;

import io.olvid.engine.engine.types.JsonGroupDetails;

public class ObvGroup {
    private final byte[] bytesGroupOwnerAndUid;
    private final JsonGroupDetails groupDetails;
    private final byte[] bytesOwnedIdentity;
    private final byte[][] bytesGroupMembersIdentities;
    private final ObvIdentity[] pendingGroupMembers;
    private final byte[][] bytesDeclinedPendingMembers;
    private final byte[] bytesGroupOwnerIdentity;

    /** bytesGroupOwnerIdentity is null when the owned identity owns the group. */
    public ObvGroup(byte[] bytesGroupOwnerAndUid, JsonGroupDetails groupDetails, byte[] bytesOwnedIdentity, byte[][] bytesGroupMembersIdentities,
                    ObvIdentity[] pendingGroupMembers, byte[][] bytesDeclinedPendingMembers, byte[] bytesGroupOwnerIdentity) {
        this.bytesGroupOwnerAndUid = bytesGroupOwnerAndUid;
        this.groupDetails = groupDetails;
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.bytesGroupMembersIdentities = bytesGroupMembersIdentities;
        this.pendingGroupMembers = pendingGroupMembers;
        this.bytesDeclinedPendingMembers = bytesDeclinedPendingMembers;
        this.bytesGroupOwnerIdentity = bytesGroupOwnerIdentity;
    }

    public byte[] getBytesGroupOwnerAndUid() {
        return bytesGroupOwnerAndUid;
    }

    public JsonGroupDetails getGroupDetails() {
        return groupDetails;
    }

    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public byte[][] getBytesGroupMembersIdentities() {
        return bytesGroupMembersIdentities;
    }

    public ObvIdentity[] getPendingGroupMembers() {
        return pendingGroupMembers;
    }

    public byte[][] getBytesDeclinedPendingMembers() {
        return bytesDeclinedPendingMembers;
    }

    public byte[] getBytesGroupOwnerIdentity() {
        return bytesGroupOwnerIdentity;
    }
}
