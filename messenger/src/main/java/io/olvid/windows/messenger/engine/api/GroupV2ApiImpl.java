/*
 * Creates, updates, disbands, leaves, refreshes and queries V2 groups by turning app-level inputs
 * into calls on the EngineWrapper singleton. BytesKey member keys become ObvBytesKey keys, and
 * permission strings become GroupV2.Permission sets. Updates are built into an
 * ObvGroupV2ChangeSet. updateGroup and updateGroupMembers fill its membership parts through the
 * same private helper, and GroupHelper works out which details changed. The two V1-only queries
 * only log a warning. The class has no fields, so calls share no state.
 */
package io.olvid.windows.messenger.engine.api;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.GroupV1DetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Group operations backed by the engine's group V2 protocols. Each method wraps one engine call,
 * logs any failure and reports it through its return value: false, an empty list or null.
 */
class GroupV2ApiImpl implements GroupApi, GroupCreationInterface {

    /**
     * Returns true once the creation protocol has been started, not once the group exists. Returns
     * false for an empty group type, a details serialization failure or any engine exception.
     */
    @Override
    public boolean createGroup(byte[] bytesOwnedIdentity, Optional<String> name, Optional<String> description, Optional<String> absolutePhotoUrl, Set<String> ownPermissionsAsStrings, Map<BytesKey, Set<String>> otherGroupMembers, String serializedGroupType) {
        // Everything below, including the permission conversion, runs inside this try. Anything
        // thrown there returns false instead of reaching the caller.
        try {
            // The group type is required. An empty one is rejected before anything reaches the
            // engine.
            if (serializedGroupType.isEmpty()) {
                AppLogger.w("GroupV2ApiImpl::createGroupV2 Missing group type for GroupV2 creation");
                return false;
            }
            // An absent name or description becomes a null field in the JSON details.
            JsonGroupDetails jsonGroupDetails = new JsonGroupDetails(name.orElse(null), description.orElse(null));
            String serializedGroupDetails = EngineWrapper.getJsonObjectMapper().writeValueAsString(jsonGroupDetails);
            HashSet<GroupV2.Permission> ownPermissions = GroupV2.Permission.fromStrings(ownPermissionsAsStrings);
            // Each member key is rewrapped as ObvBytesKey and its permission strings are
            // converted. The map is sized to the input so it never rehashes.
            HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> otherPermissions = new HashMap<>(otherGroupMembers.size());
            // Each member's strings are converted separately, so members can end up with different
            // permission sets. The owner's own set stays outside this map.
            for (BytesKey permissionPerMemberBytes : otherGroupMembers.keySet()) {
                otherPermissions.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(otherGroupMembers.get(permissionPerMemberBytes)));
            }
            // An absent photo is passed to the engine as null.
            EngineWrapper.getInstance().startGroupV2CreationProtocol(serializedGroupDetails, absolutePhotoUrl.orElse(null), bytesOwnedIdentity, ownPermissions, otherPermissions, serializedGroupType);
            // name is an Optional, so the log shows its wrapper, for example "Optional[Team]" or
            // "Optional.empty", not the bare string.
            AppLogger.i("GroupV2ApiImpl::createGroupV2 Started group creation protocol successfully with group " + name);
        } catch (JsonProcessingException jsonProcessingException) {
            // A serialization failure gets its own log line. Both catches return false, so callers
            // cannot tell the two failures apart from the result.
            AppLogger.e("GroupV2ApiImpl::createGroupV2 couldn't process group json details... ", jsonProcessingException);
            return false;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::createGroupV2 Exception occurred during engine call...", e);
            return false;
        }
        // Reached only when the group type was non-empty and no step threw.
        return true;
    }


    @Override
    public boolean updateGroup(GroupUpdateInput groupUpdateInput) {
        // The change set starts empty and is filled field by field. Fields left null or empty are
        // not part of the update.
        ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
        // The engine call is the last step in this try. If the details diff or the membership
        // conversion throws, the engine is never called and false is returned.
        try {
            // Null when computeV2GroupDetailsChanges reports no change, so unchanged details stay
            // out of the change set.
            changeSet.updatedSerializedGroupDetails = GroupHelper.computeV2GroupDetailsChanges(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(), groupUpdateInput.name(), groupUpdateInput.description()).orElse(null);
            // A null photo URL leaves the photo out of the change set.
            changeSet.updatedPhotoUrl = groupUpdateInput.absolutePhotoUrl().orElse(null);
            // Null membership inputs are skipped by the helper, so a details-only update needs no
            // empty collections.
            updateMembersAndPermissionsInChangeSet(changeSet, groupUpdateInput.identitiesToRemove(), groupUpdateInput.permissionChanges(), groupUpdateInput.permissionsPerNewMembers());
            // Nothing checks whether the change set is empty before this call. With no detail,
            // photo or member change, the engine still receives an empty change set.
            // updateGroupDetails does not behave this way.
            EngineWrapper.getInstance().initiateGroupV2Update(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(), changeSet);
            return true;
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("GroupV2ApiImpl::updateGroup couldn't process group json details... ", jsonProcessingException);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::updateGroup Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean updateGroupMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> identitiesToRemove, Map<BytesKey, Set<String>> permissionChanges, Map<BytesKey, Set<String>> permissionsPerNewMembers) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupMembers bad parameters");
        }
        ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
        // This runs before the try block, so anything thrown while building the change set
        // propagates to the caller.
        updateMembersAndPermissionsInChangeSet(changeSet, identitiesToRemove, permissionChanges, permissionsPerNewMembers);
        try {
            // Only this engine call is guarded. Its exceptions return false, while errors in
            // building the change set above do not.
            EngineWrapper.getInstance().initiateGroupV2Update(bytesOwnedIdentity, groupIdentifier, changeSet);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::updateGroupMembers Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean updateGroupDetails(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> groupName, Optional<String> description, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupDetails bad parameters");
        }
        ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
        // Called outside any try, so anything the diff throws propagates to the caller instead of
        // producing false.
        changeSet.updatedSerializedGroupDetails = GroupHelper.computeV2GroupDetailsChanges(bytesOwnedIdentity, groupIdentifier, groupName, description).orElse(null);
        changeSet.updatedPhotoUrl = photoUrl.orElse(null);
        // only send an update when something actually changed
        if (changeSet.updatedSerializedGroupDetails != null || changeSet.updatedPhotoUrl != null) {
            try {
                EngineWrapper.getInstance().initiateGroupV2Update(bytesOwnedIdentity, groupIdentifier, changeSet);
                return true;
            } catch (Exception e) {
                AppLogger.e("GroupV2ApiImpl::trustDetails Exception occurred during engine call...", e);
            }
        }
        // Returned both when nothing changed and when the engine call failed, so false alone does
        // not say which happened.
        return false;
    }

    @Override
    public boolean updateGroupPhoto(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupPhoto bad parameters");
        }
        try {
            ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
            // An empty Optional is not filtered out here. The engine receives a change set whose
            // photo URL is null, which by the rule in updateGroup leaves the photo unchanged.
            changeSet.updatedPhotoUrl = photoUrl.orElse(null);
            EngineWrapper.getInstance().initiateGroupV2Update(bytesOwnedIdentity, groupIdentifier, changeSet);
            return true;
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("GroupV2ApiImpl::updateGroupPhoto couldn't process group json details... ", jsonProcessingException);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::updateGroupPhoto Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean trustDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        if (bytesOwnedIdentity == null || bytesGroupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::trustDetails bad parameters");
        }
        try {
            // Accepts the details the group has published, so they become the ones trusted
            // locally. true means only that the engine call returned without throwing.
            EngineWrapper.getInstance().trustGroupV2PublishedDetails(bytesOwnedIdentity, bytesGroupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::trustDetails Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean disbandGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::disbandGroup bad parameters");
        }
        try {
            // Control returns as soon as the engine accepts the request. true does not mean the
            // group has already been disbanded.
            EngineWrapper.getInstance().disbandGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::disbandGroup Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean leaveGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::leaveGroup bad parameters");
        }
        try {
            // As with disbanding, true reports only that the engine call did not throw.
            EngineWrapper.getInstance().leaveGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::leaveGroup Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public boolean refreshGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        try {
            // This method has no null check. Both arrays go straight to the engine, and any
            // exception it raises becomes false.
            EngineWrapper.getInstance().reDownloadGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::refreshGroup Exception occurred during engine call...", e);
        }
        return false;
    }

    @Override
    public List<ObvGroupV2> getGroupsV2OfOwnedIdentity(byte[] bytesOwnedIdentity) {
        if (bytesOwnedIdentity == null) {
            AppLogger.e("GroupV2ApiImpl::getGroupsV2OfOwnedIdentity null ownedIdentity");
            return List.of();
        }
        try {
            List<ObvGroupV2> groups = EngineWrapper.getInstance().getGroupsV2OfOwnedIdentity(bytesOwnedIdentity);
            // A null result from the engine is turned into an empty list. The only null this
            // method returns comes from the catch below.
            return groups != null ? groups : List.of();
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::getGroupsV2OfOwnedIdentity engine exception", e);
            // A failure returns null, while a missing identity or a group-less identity returns an
            // empty list. Callers must check for null separately from emptiness.
            return null;
        }
    }

    @Override
    public List<GroupV1SyncInfo> getGroupsV1OfOwnedIdentity(byte[] bytesOwnedIdentity) {
        // This V2 implementation never reads V1 groups. An empty list here does not mean the
        // identity has no V1 groups.
        AppLogger.w("GroupV2ApiImpl::getGroupsV1OfOwnedIdentity called on the V2 impl, returning empty");
        return List.of();
    }

    @Override
    public GroupV1DetailsAndPhoto getGroupV1PublishedAndLatestOrTrustedDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        // Always null, the same value a caller would see for a group with no details. V1 lookups
        // must go through the V1 implementation.
        AppLogger.w("GroupV2ApiImpl::getGroupV1PublishedAndLatestOrTrustedDetails called on the V2 impl, returning null");
        return null;
    }

    /**
     * The raw identifier bytes are decoded into GroupV2.Identifier first. A decoding failure or an
     * engine error returns false, the same as "no update in progress".
     */
    public boolean isGroupUpdateInProgress(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        try {
            return EngineWrapper.getInstance().isGroupV2UpdateInProgress(bytesOwnedIdentity, GroupV2.Identifier.of(groupIdentifier));
        } catch (DecodingException e) {
            // Decoding failures get their own log line, so a malformed identifier can be told
            // apart from an engine error. The return value is false either way.
            AppLogger.e("GroupV2ApiImpl::isGroupUpdateInProgress Exception occurred decoding groupV2 identifier...", e);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::isGroupUpdateInProgress Exception occurred during engine call...", e);
        }
        return false;
    }

    /**
     * Copies the three membership inputs into the change set and skips any that are null. Keys are
     * rewrapped as ObvBytesKey and permission strings are converted with Permission.fromStrings.
     */
    private void updateMembersAndPermissionsInChangeSet(ObvGroupV2.ObvGroupV2ChangeSet changeSet, Set<BytesKey> identitiesToRemove, Map<BytesKey, Set<String>> permissionChanges, Map<BytesKey, Set<String>> permissionsPerNewMembers) {
        // The three inputs fill three separate collections, so the order of these blocks does not
        // change the result. A key present in two inputs is written to both collections.
        if (permissionsPerNewMembers != null) {
            for (BytesKey permissionPerMemberBytes : permissionsPerNewMembers.keySet()) {
                // For example, a new member key with two permission strings becomes one
                // ObvBytesKey entry whose value is the two converted Permission values.
                changeSet.addedMembersWithPermissions.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(permissionsPerNewMembers.get(permissionPerMemberBytes)));
            }
        }
        if (permissionChanges != null) {
            for (BytesKey permissionPerMemberBytes : permissionChanges.keySet()) {
                // Existing members' new permission sets go to permissionChanges, kept apart from
                // addedMembersWithPermissions so the engine can treat additions and changes
                // differently.
                changeSet.permissionChanges.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(permissionChanges.get(permissionPerMemberBytes)));
            }
        }
        if (identitiesToRemove != null) {
            // Only the identities are read here. Removed members carry no permissions, unlike the
            // two maps above.
            for (BytesKey identityBytes : identitiesToRemove) {
                // Removed members are stored as the raw array held by the BytesKey, not as
                // ObvBytesKey.
                changeSet.removedMembers.add(identityBytes.bytes);
            }
        }
    }
}
