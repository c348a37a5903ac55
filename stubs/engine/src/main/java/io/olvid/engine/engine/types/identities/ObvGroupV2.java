/*
 * Stand-in for the engine library's group v2: identifier, own permissions, members, pending
 * members, details and photos; and the change set the app fills to update a group.
 */
package io.olvid.engine.engine.types.identities;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.ObvBytesKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ObvGroupV2 {
    public final byte[] bytesOwnedIdentity;
    public final GroupV2.Identifier groupIdentifier;
    public final HashSet<GroupV2.Permission> ownPermissions;
    public final List<ObvGroupV2Member> otherGroupMembers;
    public final List<ObvGroupV2PendingMember> pendingGroupMembers;
    public final ObvGroupV2DetailsAndPhotos detailsAndPhotos;

    public ObvGroupV2(byte[] bytesOwnedIdentity, GroupV2.Identifier groupIdentifier, HashSet<GroupV2.Permission> ownPermissions,
                      List<ObvGroupV2Member> otherGroupMembers, List<ObvGroupV2PendingMember> pendingGroupMembers,
                      ObvGroupV2DetailsAndPhotos detailsAndPhotos) {
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.groupIdentifier = groupIdentifier;
        this.ownPermissions = ownPermissions;
        this.otherGroupMembers = otherGroupMembers;
        this.pendingGroupMembers = pendingGroupMembers;
        this.detailsAndPhotos = detailsAndPhotos;
    }

    public static class ObvGroupV2Member {
        public final byte[] bytesIdentity;
        public final HashSet<GroupV2.Permission> permissions;

        public ObvGroupV2Member(byte[] bytesIdentity, HashSet<GroupV2.Permission> permissions) {
            this.bytesIdentity = bytesIdentity;
            this.permissions = permissions;
        }
    }

    public static class ObvGroupV2PendingMember {
        public final byte[] bytesIdentity;
        public final HashSet<GroupV2.Permission> permissions;
        /** Serialized JsonIdentityDetails of the pending member. */
        public final String serializedDetails;

        public ObvGroupV2PendingMember(byte[] bytesIdentity, HashSet<GroupV2.Permission> permissions, String serializedDetails) {
            this.bytesIdentity = bytesIdentity;
            this.permissions = permissions;
            this.serializedDetails = serializedDetails;
        }
    }

    /**
     * The trusted details and photo, and the newer published ones when they are not trusted yet
     * (null otherwise). Details are serialized JsonGroupDetails; photos are local paths.
     */
    public static class ObvGroupV2DetailsAndPhotos {
        public final String serializedGroupDetails;
        public final String photoUrl;
        public final String serializedPublishedDetails;
        public final String publishedPhotoUrl;

        public ObvGroupV2DetailsAndPhotos(String serializedGroupDetails, String photoUrl, String serializedPublishedDetails, String publishedPhotoUrl) {
            this.serializedGroupDetails = serializedGroupDetails;
            this.photoUrl = photoUrl;
            this.serializedPublishedDetails = serializedPublishedDetails;
            this.publishedPhotoUrl = publishedPhotoUrl;
        }

        /** The trusted photo path, null when there is none. */
        public String getNullIfEmptyPhotoUrl() {
            return photoUrl == null || photoUrl.isEmpty() ? null : photoUrl;
        }
    }

    /** Filled by the app: null fields and empty collections leave that part of the group as it is. */
    public static class ObvGroupV2ChangeSet {
        public final HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> addedMembersWithPermissions = new HashMap<>();
        public final HashSet<byte[]> removedMembers = new HashSet<>();
        public final HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> permissionChanges = new HashMap<>();
        public String updatedSerializedGroupDetails;
        public String updatedPhotoUrl;
        public String updatedJsonGroupType;

        public ObvGroupV2ChangeSet() {
        }
    }
}
