/*
 * Declares group operations, each keyed by the owned identity's bytes and the group identifier,
 * with mutations reporting success as a boolean. updateGroup takes a single GroupUpdateInput that
 * bundles details, photo, personal note, removals and permission maps. The narrower
 * updateGroupMembers, updateGroupDetails and updateGroupPhoto methods take subsets of those fields
 * as separate arguments.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.engine.api.types.GroupV1DetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface GroupApi {

    boolean updateGroup(GroupUpdateInput input);

    /**
     * Member permissions are given as string sets keyed by BytesKey, both for existing members
     * whose permissions change and for members being added.
     */
    boolean updateGroupMembers(
            byte[] ownedIdentityBytes,
            byte[] groupIdentifier,
            Set<BytesKey> identitiesToRemove,
            Map<BytesKey, Set<String>> permissionChanges,
            Map<BytesKey, Set<String>> permissionsPerNewMembers
    );

    boolean updateGroupDetails(
            byte[] ownedIdentityBytes,
            byte[] groupIdentifier,
            Optional<String> name,
            Optional<String> description,
            Optional<String> absolutePhotoUrl
    );

    boolean updateGroupPhoto(
            byte[] ownedIdentityBytes,
            byte[] groupIdentifier,
            Optional<String> absolutePhotoUrl
    );

    boolean trustDetails(
            byte[] ownedIdentityBytes,
            byte[] groupIdentifier
    );

    boolean disbandGroup(byte[] ownedIdentityBytes, byte[] groupIdentifier);

    boolean leaveGroup(byte[] ownedIdentityBytes, byte[] groupIdentifier);

    boolean refreshGroup(byte[] ownedIdentityBytes, byte[] groupIdentifier);

    List<GroupV1SyncInfo> getGroupsV1OfOwnedIdentity(byte[] ownedIdentityBytes);

    /**
     * Reads group V1 details, while getGroupsV1OfOwnedIdentity and getGroupsV2OfOwnedIdentity list
     * the groups of each version.
     */
    GroupV1DetailsAndPhoto getGroupV1PublishedAndLatestOrTrustedDetails(
            byte[] ownedIdentityBytes,
            byte[] groupIdentifier
    );

    List<ObvGroupV2> getGroupsV2OfOwnedIdentity(byte[] ownedIdentityBytes);

}
