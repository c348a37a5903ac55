package io.olvid.windows.messenger.engine.helpers.groups;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * {@link GroupV2ApiImpl}
 * <p> This class implements {@link GroupApi} and {@link GroupCreationInterface}
 */
class GroupV2ApiImpl implements GroupApi, GroupCreationInterface {
    //region FIELDS
    private static GroupV2ApiImpl groupV2ApiImpl = null;
    //endregion

    //region SINGLETON DESIGN PATTERN
    /**
     * Default private constructor.
     */
    private GroupV2ApiImpl() { }

    /**
     * Returns single instance of this class.
     *
     * @return single instance of this class
     */
    public static synchronized GroupV2ApiImpl getInstance() {
        // Synchronized so that two threads calling this for the first time cannot create two
        // instances. After that first call, the same instance is always returned.
        if (GroupV2ApiImpl.groupV2ApiImpl == null) {
            GroupV2ApiImpl.groupV2ApiImpl = new GroupV2ApiImpl();
        }
        return GroupV2ApiImpl.groupV2ApiImpl;
    }
    //endregion

    //region IMPLEMENT GROUP API
    /**
     * Creates a new groupV2 on the engine. Returns <code>false</code> if it cannot serialize into JSON
     * the given name and description or if it cannot interact successfully with the engine.
     *
     * @param bytesOwnedIdentity the bytes of the owned identity involved
     * @param name the name of the group, can be empty
     * @param description the description of the group, can be empty
     * @param absolutePhotoUrl the photo that will be associated to the group, can be empty
     * @param ownPermissionsAsStrings the permissions that will be assigned to the owner
     * @param otherGroupMembers the rest of the group members, mapped to the permissions assigned to each of them
     * @return <code>true</code> if the group was created successfully, <code>false</code> otherwise.
     */
    @Override
    public boolean createGroup(byte[] bytesOwnedIdentity, Optional<String> name, Optional<String> description, Optional<String> absolutePhotoUrl, Set<String> ownPermissionsAsStrings, Map<BytesKey, Set<String>> otherGroupMembers) {
        final String serializedGroupDetails;
        // Every failure is caught and logged here, so callers only ever see false and never an
        // exception. JsonProcessingException is a subclass of Exception, so its catch clause must
        // stay before the general one.
        try {
            // An empty name or description is passed to the details object as null, not as an
            // empty string.
            JsonGroupDetails jsonGroupDetails = new JsonGroupDetails(name.orElse(null), description.orElse(null));
            serializedGroupDetails = EngineWrapper.getJsonObjectMapper().writeValueAsString(jsonGroupDetails);
            HashSet<GroupV2.Permission> ownPermissions = GroupV2.Permission.fromStrings(ownPermissionsAsStrings);
            // Each BytesKey is wrapped again as the engine's ObvBytesKey, and its permission
            // strings are turned into GroupV2.Permission values. The map is presized to the member
            // count. An empty member map gives the engine an empty permission map.
            HashMap<ObvBytesKey, HashSet<GroupV2.Permission>> otherPermissions = new HashMap<>(otherGroupMembers.size());
            for (BytesKey permissionPerMemberBytes : otherGroupMembers.keySet()) {
                otherPermissions.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(otherGroupMembers.get(permissionPerMemberBytes)));
            }
            // An empty photo Optional is passed as null.
            EngineWrapper.getInstance().startGroupV2CreationProtocol(serializedGroupDetails, absolutePhotoUrl.orElse(null), bytesOwnedIdentity, ownPermissions, otherPermissions);
            AppLogger.i("GroupV2ApiImpl::createGroupV2 Started group creation protocol successfully with group " + name);
            // True only means the creation protocol was started without throwing. It does not mean
            // the group already exists.
            return true;
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("GroupV2ApiImpl::createGroupV2 couldn't process group json details... ", jsonProcessingException);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::createGroupV2 Exception occurred during engine call...", e);
        }
        return false;
    }


    /**
     * Sends to the engine all the new details/settings to update on a given group. No need to call {@link GroupApi#updateGroupDetails(byte[], byte[], Optional, Optional, Optional)}
     * or {@link GroupApi#updateGroupMembers(byte[], byte[], Set, Map, Map)}, data will be merged.
     *
     * @param groupUpdateInput <p>containing all information on the new details/settings of the group that was modified
     * @return <code>true</code> if all the information were correctly sent to the engine, <code>false</code> otherwise
     */
    @Override
    public boolean updateGroup(GroupUpdateInput groupUpdateInput) {
        final ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();

        try {
            // An empty result from computeV2GroupDetailsChanges leaves
            // updatedSerializedGroupDetails null, and an empty photo Optional leaves
            // updatedPhotoUrl null.
            changeSet.updatedSerializedGroupDetails = GroupHelper.computeV2GroupDetailsChanges(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(), groupUpdateInput.name(), groupUpdateInput.description()).orElse(null);
            changeSet.updatedPhotoUrl = groupUpdateInput.absolutePhotoUrl().orElse(null);
            // Details, photo and membership changes all go into the same change set. A single
            // initiateGroupV2Update call carries all of them.
            updateMembersAndPermissionsInChangeSet(changeSet, groupUpdateInput.identitiesToRemove(), groupUpdateInput.permissionChanges(), groupUpdateInput.permissionsPerNewMembers());
            EngineWrapper.getInstance().initiateGroupV2Update(
                    groupUpdateInput.ownedIdentityBytes(),
                    groupUpdateInput.groupIdentifier(),
                    changeSet
            );
            // True means the change set was handed to the engine without an exception.
            return true;
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("GroupV2ApiImpl::updateGroup couldn't process group json details... ", jsonProcessingException);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::updateGroup Exception occurred during engine call...", e);
        }
        return false;
    }


    /**
     * Calls the engine method to update a groupV2 member list.
     *
     * @param bytesOwnedIdentity the bytes of the owned identity managing the group
     * @param groupIdentifier the identifier of the group to update
     * @param identitiesToRemove can be <code>null</code> or empty, an optional {@link Set} of the bytes of the members to remove
     * @param permissionChanges can be <code>null</code> or empty, an optional {@link Map} that maps {@link ObvGroupV2.ObvGroupV2Member#bytesIdentity}
     *                          (as a {@link BytesKey} key) to the {@link Set} of permissions that should be attributed to this particular member.
     * @param permissionsPerNewMembers <p>can be <code>null</code> or empty, a {@link Map} that maps {@link ObvGroupV2.ObvGroupV2Member#bytesIdentity}
     *                                 (as a {@link BytesKey} key) to the {@link Set} of permissions that should be attributed to this new particular member.
     * @return <code>true</code> if the update call went fine, <code>false</code> otherwise.
     */
    @Override
    public boolean updateGroupMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> identitiesToRemove, Map<BytesKey, Set<String>> permissionChanges, Map<BytesKey, Set<String>> permissionsPerNewMembers) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupMembers bad parameters");
        }
        final ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
        // Null or empty arguments leave the matching collections of the change set untouched. An
        // all-null call still sends an empty change set to the engine.
        updateMembersAndPermissionsInChangeSet(changeSet, identitiesToRemove, permissionChanges, permissionsPerNewMembers);

        try {
            EngineWrapper.getInstance().initiateGroupV2Update(bytesOwnedIdentity, groupIdentifier, changeSet);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::updateGroupMembers Exception occurred during engine call...", e);
            return false;
        }
    }

    /**
     * Calls the engine method to update a groupV2 details.
     *
     * @param bytesOwnedIdentity the bytes of the owned identity involved
     * @param groupIdentifier the identifier of the group that was modified
     * @param groupName the group name to set
     * @param description the group description to set
     * @param photoUrl the photo url to set
     * @return <code>true</code> if the action was delegated successfully to the engine,
     * <code>false</code> otherwise
     */
    @Override
    public boolean updateGroupDetails(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> groupName, Optional<String> description, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupDetails bad parameters");
        }
        final ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
        // This change set carries only details and photo. Membership and permissions are left
        // untouched.
        changeSet.updatedSerializedGroupDetails = GroupHelper.computeV2GroupDetailsChanges(bytesOwnedIdentity, groupIdentifier, groupName, description).orElse(null);
        changeSet.updatedPhotoUrl = photoUrl.orElse(null);

        if (changeSet.updatedSerializedGroupDetails != null || changeSet.updatedPhotoUrl != null) {
            try {
                EngineWrapper.getInstance().initiateGroupV2Update(bytesOwnedIdentity, groupIdentifier, changeSet);
                return true;
            } catch (Exception e) {
                AppLogger.e("GroupV2ApiImpl::trustDetails Exception occurred during engine call...", e);
            }
        }
        return false;
    }


    /**
     * Updates the groupV2 photo.
     *
     * @param bytesOwnedIdentity the identity of the user trying to update the group photo
     * @param groupIdentifier the identifier of the group for which the photo should be updated
     * @param photoUrl an optional absolute url to a jpeg, to set as the new group photo.
     *                    If empty the photo is removed.
     * @return <code>true</code> if the update was correctly sent to the engine, <code>false</code> otherwise
     */
    @Override
    public boolean updateGroupPhoto(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::updateGroupPhoto bad parameters");
        }
        try {
            final ObvGroupV2.ObvGroupV2ChangeSet changeSet = new ObvGroupV2.ObvGroupV2ChangeSet();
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

    /**
     * Calls the engine to trust the published details of a group.
     *
     * @param bytesOwnedIdentity the bytes of the owned identity that owns the group
     * @param bytesGroupIdentifier to bytes of the group to trust
     * @return <code>true</code> if the group details were trusted, <code>false</code> otherwise
     */
    @Override
    public boolean trustDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        if (bytesOwnedIdentity == null || bytesGroupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::trustDetails bad parameters");
        }
        try {
            // Returns true as soon as the engine call returns without throwing.
            EngineWrapper.getInstance().trustGroupV2PublishedDetails(bytesOwnedIdentity, bytesGroupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::trustDetails Exception occurred during engine call...", e);
        }
        return false;
    }

    /**
     * Calls the engine to ask for disbanding an existing group.
     *
     * @param bytesOwnedIdentity the bytes of the local identity managing the group
     * @param groupIdentifier the identifier of the group to disband
     * @return <p><code>true</code> if it worked, <code>false</code> otherwise
     */
    @Override
    public boolean disbandGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::disbandGroup bad parameters");
        }
        try {
            // Returns true as soon as the engine call returns without throwing.
            EngineWrapper.getInstance().disbandGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::disbandGroup Exception occurred during engine call...", e);
        }
        return false;
    }

    /**
     * Calls the engine to ask for leaving an existing group.
     *
     * @param bytesOwnedIdentity the bytes of the local identity managing the group
     * @param groupIdentifier the identifier of the group to leave
     * @return <p><code>true</code> if it worked, <code>false</code> otherwise
     */
    @Override
    public boolean leaveGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV2ApiImpl::leaveGroup bad parameters");
        }
        try {
            // Returns true as soon as the engine call returns without throwing.
            EngineWrapper.getInstance().leaveGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::leaveGroup Exception occurred during engine call...", e);
        }
        return false;
    }


    /**
     * Delegates to the engine the request to download again the group blob (title, description) and photo.
     *
     * @param bytesOwnedIdentity the bytes of the local identity managing the group
     * @param groupIdentifier the identifier of the group to download again
     * @return <p><code>true</code> if it worked, <code>false</code> otherwise
     */
    @Override
    public boolean refreshGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        try {
            // Arguments go straight to the engine. A null argument only shows up through an
            // exception caught below.
            EngineWrapper.getInstance().reDownloadGroupV2(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::refreshGroup Exception occurred during engine call...", e);
        }
        return false;
    }


    /**
     * GroupV2.Identifier.of parses the raw bytes and throws DecodingException for bytes it cannot
     * decode. In that case, and on any engine failure, false is returned, so false does not prove
     * that no update is running.
     */
    public boolean isGroupUpdateInProgress(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        try {
            return EngineWrapper.getInstance().isGroupV2UpdateInProgress(bytesOwnedIdentity, GroupV2.Identifier.of(groupIdentifier));
        } catch (DecodingException e) {
            AppLogger.e("GroupV2ApiImpl::isGroupUpdateInProgress Exception occurred decoding groupV2 identifier...", e);
        } catch (Exception e) {
            AppLogger.e("GroupV2ApiImpl::isGroupUpdateInProgress Exception occurred during engine call...", e);
        }
        return false;
    }



    //endregion


    //region PRIVATE METHODS
    /**
     * This method update members and permissions to send to the engine.
     *
     * @param changeSet the {@link ObvGroupV2.ObvGroupV2ChangeSet} used to send the data to the engine
     * @param identitiesToRemove the identities to remove from the group (can be <code>null</code>)
     * @param permissionChanges the permission changes for the current members of the groups (can be <code>null</code>)
     * @param permissionsPerNewMembers the permissions for new members of the group (can be <code>null</code>)
     */
    private void updateMembersAndPermissionsInChangeSet(ObvGroupV2.ObvGroupV2ChangeSet changeSet, Set<BytesKey> identitiesToRemove, Map<BytesKey, Set<String>> permissionChanges, Map<BytesKey, Set<String>> permissionsPerNewMembers) {
        // The three inputs fill three separate collections, and null inputs are skipped. Added
        // members and permission changes are keyed by ObvBytesKey, while removed members are
        // stored as raw byte arrays. An identity that appears in more than one input is copied
        // into each collection as it is; nothing here reconciles them.
        if (permissionsPerNewMembers != null) {
            for (BytesKey permissionPerMemberBytes : permissionsPerNewMembers.keySet()) {
                changeSet.addedMembersWithPermissions.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(permissionsPerNewMembers.get(permissionPerMemberBytes)));
            }
        }
        if (permissionChanges != null) {
            for (BytesKey permissionPerMemberBytes : permissionChanges.keySet()) {
                changeSet.permissionChanges.put(new ObvBytesKey(permissionPerMemberBytes.bytes), GroupV2.Permission.fromStrings(permissionChanges.get(permissionPerMemberBytes)));
            }
        }
        if (identitiesToRemove != null) {
            for (BytesKey identityBytes : identitiesToRemove) {
                changeSet.removedMembers.add(identityBytes.bytes);
            }
        }
    }
    //endregion
}
