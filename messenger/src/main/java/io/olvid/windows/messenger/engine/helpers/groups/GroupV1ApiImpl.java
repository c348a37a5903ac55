/*
 * Carries out group operations for version 1 groups by checking arguments and forwarding them to
 * the EngineWrapper singleton. Engine exceptions are caught and logged, and each outcome is
 * reported as a boolean. updateGroup splits a GroupUpdateInput into a member update, made only
 * when some member collection is non-empty, and a details update, which always runs. The details
 * path, the photo path and the admin branch of removeGroupPhoto all finish with
 * publishLatestGroupDetails. One lazily created instance is shared through getInstance, which
 * GroupApiAccessor uses for VERSION_1.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class GroupV1ApiImpl implements GroupApi, GroupCreationInterface {
    private static GroupV1ApiImpl groupV1ApiImpl = null;

    private GroupV1ApiImpl() {
    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first calls still
     * create a single instance.
     */
    public synchronized static GroupV1ApiImpl getInstance() {
        if (groupV1ApiImpl == null) {
            groupV1ApiImpl = new GroupV1ApiImpl();
        }
        return groupV1ApiImpl;
    }


    @Override
    public boolean createGroup(byte[] bytesOwnedIdentity, Optional<String> groupName, Optional<String> groupDescription, Optional<String> groupAbsolutePhotoUrl, Set<String> ownPermissionsAsStrings/*Not used by groupV1*/, Map<BytesKey, Set<String>> otherGroupMembers) {
        // Returns false before any engine call when the owned identity is null or when GroupHelper
        // rejects the name under client rules (isServer false).
        if (bytesOwnedIdentity == null) {
            AppLogger.e("GroupManagementService: createGroup: invalid parameter given: bytesOwnedIdentity");
            return false;
        }
        if (!GroupHelper.isGroupNameCompliant(/*isServer*/false,groupName)) {
            AppLogger.e("GroupManagementService: createGroup: invalid parameter given: name not compliant");
            return false;
        }

        // The name and description are trimmed before serialization, absent ones stay unset on the
        // details object, and the details start at version 0.
        JsonGroupDetails jsonGroupDetails = new JsonGroupDetails();
        groupName.ifPresent(name -> jsonGroupDetails.setName(name.trim()));
        groupDescription.ifPresent(description -> jsonGroupDetails.setDescription(description.trim()));

        JsonGroupDetailsWithVersionAndPhoto jsonGroupDetailsWithVersionAndPhoto = new JsonGroupDetailsWithVersionAndPhoto();
        jsonGroupDetailsWithVersionAndPhoto.setVersion(0);
        jsonGroupDetailsWithVersionAndPhoto.setGroupDetails(jsonGroupDetails);
        byte[][] bytesContactIdentities;
        // Only member identities are sent: the permission sets in the map are dropped. A null map
        // yields an empty array, so a group with no other members can still be created. Array
        // order follows the map's key iteration.
        if (otherGroupMembers == null) {
            bytesContactIdentities = new byte[0][];
        } else {
            bytesContactIdentities = new byte[otherGroupMembers.size()][];
            int i = 0;
            for (BytesKey contactsBytes : otherGroupMembers.keySet()) {
                bytesContactIdentities[i] = contactsBytes.bytes;
                i++;
            }
        }
        try {
            String serializedGroupDetailsWithVersionAndPhoto = EngineWrapper.getJsonObjectMapper().writeValueAsString(jsonGroupDetailsWithVersionAndPhoto);
            // An absent photo is passed as null, and true only means that the engine call returned
            // without throwing.
            EngineWrapper.getInstance().startGroupCreationProtocol(serializedGroupDetailsWithVersionAndPhoto, groupAbsolutePhotoUrl.orElse(null), bytesOwnedIdentity, bytesContactIdentities);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupManagementService: createGroup: exception", e);
            return false;
        }
    }

    @Override
    public boolean updateGroup(GroupUpdateInput groupUpdateInput) {
        if (groupUpdateInput == null) {
            AppLogger.e("GroupManagementService: updateGroup failed : null input");
            return false;
        }
        // The result is an OR of the two steps. For example, a member update returning false
        // followed by a details update returning true gives true, and false comes back only when
        // every attempted step fails. personalNote is not forwarded here.
        boolean syncRet = false;
        if (!groupUpdateInput.identitiesToRemove().isEmpty() ||
                !groupUpdateInput.permissionChanges().isEmpty() ||
                !groupUpdateInput.permissionsPerNewMembers().isEmpty()) {

            syncRet = this.updateGroupMembers(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(),
                    groupUpdateInput.identitiesToRemove(), groupUpdateInput.permissionChanges(), groupUpdateInput.permissionsPerNewMembers());
            AppLogger.d("GroupManagementService: updateGroupMembers call done");
        }
        // The details update runs even when only members changed. With name, description and photo
        // all absent, it still calls publishLatestGroupDetails.
        syncRet |= this.updateGroupDetails(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(), groupUpdateInput.name(), groupUpdateInput.description(), groupUpdateInput.absolutePhotoUrl());
        AppLogger.d("GroupManagementService: updateGroupDetails call done");

        return syncRet;
    }

    @Override
    public boolean updateGroupMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> identitiesToRemove, Map<BytesKey, Set<String>> permissionChanges, Map<BytesKey, Set<String>> permissionsPerNewMembers) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: updateGroupMembers: invalid parameter given: ");
            return false;
        }
        // Removal runs first and its result seeds success, then the add result is ANDed in, so
        // either failing makes the whole call false. For example, removal true and add false gives
        // false, and a call with nothing to remove or add returns true.
        boolean success = true;
        if (!identitiesToRemove.isEmpty()) {
            success = this.removeMembers(bytesOwnedIdentity, groupIdentifier, identitiesToRemove);
        }
        // Only the keys of permissionsPerNewMembers become contacts to invite. Their permission
        // sets, and permissionChanges, are not sent to the engine.
        if (!(permissionsPerNewMembers == null || permissionsPerNewMembers.isEmpty())) {
            Set<BytesKey> bytesMembersToAdd = new HashSet<>(permissionsPerNewMembers.size());
            bytesMembersToAdd.addAll(permissionsPerNewMembers.keySet());
            success &= this.addMembers(bytesOwnedIdentity, groupIdentifier, bytesMembersToAdd);
        }
        return success;
    }

    @Override
    public boolean updateGroupDetails(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> groupName, Optional<String> description, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: invalid parameter given: ");
            return false;
        }
        // The name check runs on every call, before any engine call, using the same client rules
        // as createGroup.
        if (!GroupHelper.isGroupNameCompliant(false, groupName)) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: invalid name for groupV1");
            return false;
        }

        try {
            // The engine takes a full details object, so fields not being changed are copied from
            // the published details at index 0 of the returned array. For example, a new name "X"
            // with no description keeps the published description. A null array returns false
            // before the photo and publish steps.
            if (groupName.isPresent() || description.isPresent()) {
                JsonGroupDetails jsonGroupDetails = new JsonGroupDetails();
                JsonGroupDetailsWithVersionAndPhoto[] jsonGroupDetailsWithVersionAndPhotosArray = EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, groupIdentifier);
                if (jsonGroupDetailsWithVersionAndPhotosArray == null)
                    return false;
                JsonGroupDetailsWithVersionAndPhoto publishedJsonGroupDetailsWithVersionAndPhoto = jsonGroupDetailsWithVersionAndPhotosArray[0];
                JsonGroupDetails publishedGroupDetails = publishedJsonGroupDetailsWithVersionAndPhoto.getGroupDetails();
                jsonGroupDetails.setDescription(description.orElse(publishedGroupDetails.getDescription()));
                jsonGroupDetails.setName(groupName.orElse(publishedGroupDetails.getName()));
                EngineWrapper.getInstance().updateLatestGroupDetails(bytesOwnedIdentity, groupIdentifier, jsonGroupDetails);
            }

            // A photo change is applied as a separate engine call. Publishing then runs on every
            // path that reaches it, even when no field was given.
            if (photoUrl.isPresent()) {
                EngineWrapper.getInstance().updateOwnedGroupPhoto(bytesOwnedIdentity, groupIdentifier, photoUrl.get());
            }

            EngineWrapper.getInstance().publishLatestGroupDetails(bytesOwnedIdentity, groupIdentifier);
            return true;

        } catch (JsonProcessingException e) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: couldn't deserialize json group details", e);
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: engine exception", e);
        }
        return false;
    }

    @Override
    public boolean updateGroupPhoto(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> photoUrl) {
        // A present but empty path is rejected, while an absent Optional reaches the engine as
        // null.
        if (bytesOwnedIdentity == null || groupIdentifier == null || (photoUrl.isPresent() && photoUrl.get().isEmpty())) {
            AppLogger.e("GroupV1ApiImpl: updateGroupPhoto: invalid parameter given: ");
            return false;
        }
        try {
            EngineWrapper.getInstance().updateOwnedGroupPhoto(bytesOwnedIdentity, groupIdentifier, photoUrl.orElse(null));
            EngineWrapper.getInstance().publishLatestGroupDetails(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: updateGroupPhoto: engine exception", e);
            return false;
        }
    }

    @Override
    public boolean trustDetails(byte[] bytesOwnedIdentity, byte[] bytesGroupIdentifier) {
        if (bytesOwnedIdentity == null || bytesGroupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: invalid parameter");
            return false;
        }
        try {
            EngineWrapper.getInstance().trustPublishedGroupDetails(bytesOwnedIdentity, bytesGroupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: engine exception", e);
        }
        return false;
    }

    @Override
    public boolean disbandGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: invalid parameter");
            return false;
        }

        try {
            EngineWrapper.getInstance().disbandGroup(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: engine exception", e);
        }
        return false;
    }

    @Override
    public boolean leaveGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: invalid parameter");
            return false;
        }

        try {
            EngineWrapper.getInstance().leaveGroup(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: engine exception", e);
        }
        return false;
    }

    @Override
    public boolean refreshGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: invalid parameter given");
            return false;
        }
        try {
            // The details returned by the engine are discarded, and the call counts as successful
            // whenever it does not throw.
            EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: engine exception", e);
        }
        return false;
    }

    /**
     * Static, so callers pass the database Group rather than raw identifiers.
     */
    public static boolean removeGroupPhoto(Group group) {
        if (group == null) {
            AppLogger.e("GroupV1ApiImpl: removeGroupPhoto: invalid parameter given: ");
            return false;
        }

        // An admin changes the photo for the whole group through the engine, clearing it with null
        // and then publishing, while other members take the local branch below.
        if (GroupHelper.isOwnedIdentityAdmin(group)) {
            try {
                EngineWrapper.getInstance().updateOwnedGroupPhoto(group.getOwnedIdentity().getBytesOwnedIdentity(), group.getBytesGroupIdentifier(), null);
                EngineWrapper.getInstance().publishLatestGroupDetails(group.getOwnedIdentity().getBytesOwnedIdentity(), group.getBytesGroupIdentifier());
                return true;
            } catch (Exception e) {
                AppLogger.e("GroupV1ApiImpl: removeGroupPhoto: engine exception", e);
                return false;

            }
        } else {
            // not an admin: only clear the locally chosen custom photo
            AsyncTaskExecutor.submitTask(() -> {
                DbManager.getInstance().getGroupDao().updateCustomPhotoUrl(group, null);
            });
            // true is returned as soon as the task is submitted, without waiting for it, so a
            // failure in the database update never reaches the caller.
            return true;
        }
    }

    /**
     * Copies the set's identities into an array, in iteration order, for inviteContactsToGroup. An
     * empty set only logs and still calls the engine with an empty array, and only a null set
     * returns false without calling it.
     */
    private boolean addMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> contactsToAdd) {
        if (contactsToAdd == null) {
            AppLogger.e("GroupV1ApiImpl: addMember: invalid parameter given");
            return false;
        }
        if (contactsToAdd.isEmpty()) {
            AppLogger.d("GroupV1ApiImpl: removeMember: contactsToAdd collection is empty");
        }

        byte[][] bytesContactsToAdd = new byte[contactsToAdd.size()][];
        int i = 0;
        for (BytesKey bytesContact : contactsToAdd) {
            bytesContactsToAdd[i] = bytesContact.bytes;
            ++i;
        }
        try {
            EngineWrapper.getInstance().inviteContactsToGroup(bytesOwnedIdentity, groupIdentifier, bytesContactsToAdd);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: addMember: engine exception", e);
            return false;
        }
    }

    /**
     * Works like addMembers but calls removeContactsFromGroup: a null set returns false, and an
     * empty set is still sent as an empty array.
     */
    private boolean removeMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> contactsToDelete) {
        if (contactsToDelete == null) {
            AppLogger.e("GroupV1ApiImpl: removeMember: invalid parameter given");
            return false;
        }
        if (contactsToDelete.isEmpty()) {
            AppLogger.d("GroupV1ApiImpl: removeMember: contactsToDelete collection is empty");
        }

        byte[][] bytesContactsToDelete = new byte[contactsToDelete.size()][];
        int i = 0;
        for (BytesKey contactBytes : contactsToDelete) {
            bytesContactsToDelete[i] = contactBytes.bytes;
            ++i;
        }
        try {
            EngineWrapper.getInstance().removeContactsFromGroup(bytesOwnedIdentity, groupIdentifier, bytesContactsToDelete);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: removeMember: engine exception", e);
            return false;
        }
    }

}
