/*
 * Implements the version-1 group operations by checking arguments, turning app-level types
 * (Optionals, BytesKey sets and maps) into byte arrays and JSON detail objects, and passing them
 * to the EngineWrapper singleton. Every instance operation reports problems by logging and
 * returning false or null rather than throwing. updateGroup applies member changes first and
 * detail changes second. Detail edits run in a fixed order: write the latest details, then the
 * photo, then publish. Read operations convert engine results through ApiMappers. The one static
 * method clears a group photo either through the engine or in the local database, depending on
 * admin status.
 */
package io.olvid.windows.messenger.engine.api;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.GroupV1DetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Keeps no state of its own, so each call works only from its arguments, the engine singleton and
 * the database singleton.
 */
class GroupV1ApiImpl implements
        GroupApi,
        GroupCreationInterface {

    @Override
    public boolean createGroup(byte[] bytesOwnedIdentity,
                               Optional<String> groupName,
                               Optional<String> groupDescription,
                               Optional<String> groupAbsolutePhotoUrl,
                               Set<String> ownPermissionsAsStrings,
                               Map<BytesKey, Set<String>> otherGroupMembers,
                               String serializedGroupType) {
        // Only the owned identity and the name are checked here; a null groupDescription or
        // groupAbsolutePhotoUrl Optional would fail later, when it is dereferenced.
        if (bytesOwnedIdentity == null) {
            AppLogger.e("GroupManagementService: createGroup: invalid parameter given: bytesOwnedIdentity");
            return false;
        }
        if (!GroupHelper.isGroupNameCompliant(false, groupName)) {
            AppLogger.e("GroupManagementService: createGroup: invalid parameter given: name not compliant");
            return false;
        }

        JsonGroupDetails jsonGroupDetails = new JsonGroupDetails();
        // Name and description are trimmed before they are stored, so " Team " is sent as "Team";
        // an absent Optional leaves that field unset in the JSON.
        groupName.ifPresent(s -> jsonGroupDetails.setName(s.trim()));
        groupDescription.ifPresent(s -> jsonGroupDetails.setDescription(s.trim()));

        JsonGroupDetailsWithVersionAndPhoto jsonGroupDetailsWithVersionAndPhoto = new JsonGroupDetailsWithVersionAndPhoto();
        // A newly created group starts its details at version 0.
        jsonGroupDetailsWithVersionAndPhoto.setVersion(0);
        jsonGroupDetailsWithVersionAndPhoto.setGroupDetails(jsonGroupDetails);

        // Only the keys of otherGroupMembers are passed to the engine; the permission sets they
        // map to are not read. A null map becomes a zero-length array, so the group is created
        // with no invited contacts.
        final byte[][] bytesContactIdentities;
        if (otherGroupMembers == null) {
            bytesContactIdentities = new byte[0][];
        } else {
            bytesContactIdentities  = new byte[otherGroupMembers.size()][];
            int i = 0;
            // The array order follows the map's key iteration order, and i stays within bounds
            // because the array was sized from otherGroupMembers.size().
            for (BytesKey contactsBytes: otherGroupMembers.keySet()) {
                bytesContactIdentities[i] = contactsBytes.bytes;
                i++;
            }
        }

        // Serialization and protocol start share one try block, so a JSON failure or an engine
        // failure both end in the same logged false.
        try {
            String serializedGroupDetailsWithVersionAndPhoto = EngineWrapper.getJsonObjectMapper().writeValueAsString(jsonGroupDetailsWithVersionAndPhoto);
            // An absent photo Optional becomes a null photo path. A true result only means the
            // creation protocol was started, not that the group exists yet.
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

        // The result is the OR of both steps. If member changes fail but detail publishing
        // succeeds, the call still returns true.
        boolean syncRet = false;
        // updateGroupMembers runs only when there is something to remove, change or add. Each of
        // these three accessors must return a non-null collection, or this check throws.
        if (!groupUpdateInput.identitiesToRemove().isEmpty() ||
                !groupUpdateInput.permissionChanges().isEmpty() ||
                !groupUpdateInput.permissionsPerNewMembers().isEmpty()) {
            syncRet = updateGroupMembers(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(),
                    groupUpdateInput.identitiesToRemove(),
                    groupUpdateInput.permissionChanges(),
                    groupUpdateInput.permissionsPerNewMembers()
            );
            AppLogger.d("GroupManagementService: updateGroupMembers call done");
        }

        // updateGroupDetails is always called, even when no name, description or photo is given,
        // so the latest details are published on every update.
        syncRet |= updateGroupDetails(groupUpdateInput.ownedIdentityBytes(), groupUpdateInput.groupIdentifier(),
                groupUpdateInput.name(),
                groupUpdateInput.description(),
                groupUpdateInput.absolutePhotoUrl());
        AppLogger.d("GroupManagementService: updateGroupDetails call done");

        return syncRet;
    }

    @Override
    public boolean updateGroupMembers(byte[] bytesOwnedIdentity,
                                      byte[] groupIdentifier,
                                      Set<BytesKey> identitiesToRemove,
                                      Map<BytesKey, Set<String>> permissionChanges,
                                      Map<BytesKey, Set<String>> permissionsPerNewMembers) {

        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: updateGroupMembers: invalid parameter given: " );
            return false;
        }

        // ret starts true, so a request with nothing to remove and nothing to add counts as
        // success. Adding a member uses &=, so one failed step makes the whole result false.
        boolean ret = true;
        if (!identitiesToRemove.isEmpty()) {
            ret = removeMembers(bytesOwnedIdentity, groupIdentifier, identitiesToRemove);
        }

        // Only the keys of permissionsPerNewMembers are used; a null map is skipped here.
        if ((permissionsPerNewMembers != null) && !permissionsPerNewMembers.isEmpty()) {
            // The keys are copied into a new set, so addMembers never holds a live view of the
            // caller's map.
            Set<BytesKey> bytesMembersToAdd = new HashSet<BytesKey>(permissionsPerNewMembers.size());
            bytesMembersToAdd.addAll(permissionsPerNewMembers.keySet());
            ret &= addMembers(bytesOwnedIdentity, groupIdentifier, bytesMembersToAdd);
        }
        return ret;
    }

    @Override
    public boolean updateGroupDetails(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> groupName, Optional<String> description, Optional<String> photoUrl) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: invalid parameter given: ");
            return false;
        }
        // The name is checked before any engine call, so an invalid name rejects the whole update,
        // including any photo change.
        if (!GroupHelper.isGroupNameCompliant(false,groupName)) {
            AppLogger.e("GroupV1ApiImpl: updateGroupDetails: invalid name for groupV1");
            return false;
        }
        try {
            // The engine is read only when the name or the description changes; a photo-only
            // update skips straight to the photo step.
            if (groupName.isPresent() || description.isPresent()) {
                JsonGroupDetails jsonGroupDetails = new JsonGroupDetails();

                JsonGroupDetailsWithVersionAndPhoto[] jsonGroupDetailsWithVersionAndPhotosArray = EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, groupIdentifier);
                if (jsonGroupDetailsWithVersionAndPhotosArray == null) {
                    return false;
                }
                // Index 0 of the engine's array is used as the published details. Any field the
                // caller leaves absent falls back to its published value.
                JsonGroupDetailsWithVersionAndPhoto publishedJsonGroupDetailsWithVersionAndPhoto = jsonGroupDetailsWithVersionAndPhotosArray[0];
                JsonGroupDetails publishedGroupDetails = publishedJsonGroupDetailsWithVersionAndPhoto.getGroupDetails();

                // Example: if name is "Team" and description is empty, the new latest details hold
                // name "Team" and the published description.
                jsonGroupDetails.setDescription(description.orElse(publishedGroupDetails.getDescription()));
                jsonGroupDetails.setName(groupName.orElse(publishedGroupDetails.getName()));


                EngineWrapper.getInstance().updateLatestGroupDetails(bytesOwnedIdentity, groupIdentifier, jsonGroupDetails);
            }

            if (photoUrl.isPresent()) {
                EngineWrapper.getInstance().updateOwnedGroupPhoto(bytesOwnedIdentity, groupIdentifier, photoUrl.get());
            }

            // Publishing runs after the latest details and the photo are written, so both reach
            // members in one publication. It also runs when neither was given.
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
        // An absent Optional is allowed and clears the photo by passing null. A present but empty
        // string is rejected before the engine is called.
        if (bytesOwnedIdentity == null || groupIdentifier == null || (photoUrl.isPresent() && photoUrl.get().isEmpty())) {
            AppLogger.e("GroupV1ApiImpl: updateGroupPhoto: invalid parameter given: ");
            return false;
        }

        try {
            EngineWrapper.getInstance().updateOwnedGroupPhoto(bytesOwnedIdentity, groupIdentifier, photoUrl.orElse(null));
            // The photo change only becomes visible after this publish step.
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
            // Accepts the group's published details as trusted; the return value only tells
            // whether the engine call threw.
            EngineWrapper.getInstance().trustPublishedGroupDetails(bytesOwnedIdentity, bytesGroupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: engine exception", e);
            return false;
        }
    }

    @Override
    public boolean disbandGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: invalid parameter");
            return false;
        }
        try {
            // Returns true once the engine accepts the request, without waiting for any network
            // outcome.
            EngineWrapper.getInstance().disbandGroup(bytesOwnedIdentity, groupIdentifier);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: disbandGroup: engine exception", e);
            return false;
        }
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
            return false;
        }
    }

    @Override
    public boolean refreshGroup(byte[] bytesOwnedIdentity, byte[] groupIdentifier) {
        if (bytesOwnedIdentity == null || groupIdentifier == null) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: invalid parameter given");
            return false;
        }

        try {
            // The fetched details are thrown away. The result only tells whether the engine lookup
            // completed without throwing.
            EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, groupIdentifier);
            return true;
        }  catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: leaveGroup: engine exception", e);
            return false;
        }
    }

    @Override
    public List<GroupV1SyncInfo> getGroupsV1OfOwnedIdentity(byte[] bytesOwnedIdentity) {
        if (bytesOwnedIdentity == null) {
            AppLogger.e("GroupV1ApiImpl: getGroupsV1OfOwnedIdentity: null ownedIdentity");
            // A null identity gives an empty list, but an engine exception below gives null, so
            // callers must handle both.
            return List.of();
        }
        try {
            return ApiMappers.toGroupV1SyncInfos(EngineWrapper.getInstance().getGroupsOfOwnedIdentity(bytesOwnedIdentity));
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: getGroupsV1OfOwnedIdentity: engine exception", e);
            return null;
        }
    }

    @Override
    public GroupV1DetailsAndPhoto getGroupV1PublishedAndLatestOrTrustedDetails (byte[] bytesOwnedIdentity, byte[] bytesGroupOwnerAndUid) {
        if (bytesOwnedIdentity == null || bytesGroupOwnerAndUid == null) {
            AppLogger.e("GroupV1ApiImpl: getGroupV1PublishedAndLatestOrTrustedDetails: null parameter");
            return null;
        }

        try {
            // A null result from the engine is passed to ApiMappers as it is; any exception it
            // raises is caught and turned into null.
            return ApiMappers.toGroupV1DetailsAndPhoto(EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, bytesGroupOwnerAndUid));
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: getGroupV1PublishedAndLatestOrTrustedDetails: engine exception", e);
            return null;
        }
    }

    @Override
    public List<ObvGroupV2> getGroupsV2OfOwnedIdentity(byte[] bytesOwnedIdentity) {
        // This version-1 implementation holds no version-2 groups, so it always returns an empty
        // immutable list.
        AppLogger.w("GroupV1ApiImpl: getGroupsV2OfOwnedIdentity called on the V1 impl, returning empty");
        return List.of();
    }

    // region static methods
    public static boolean removeGroupPhoto(Id<Group> groupId) {
        if (groupId == null) {
            AppLogger.e("GroupV1ApiImpl: removeGroupPhoto: invalid parameter given: ");
            return false;
        }

        // Admins change the shared group photo through the engine and publish it. Non-admins can
        // only clear their own custom photo URL in the local database.
        if (GroupHelper.isOwnedIdentityAdmin(groupId)) {
            try {
                // If the group or its owned identity cannot be loaded, the resulting exception is
                // caught below and gives false.
                Group group = DbManager.getInstance().getGroupDao().get(groupId);
                OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
                EngineWrapper.getInstance().updateOwnedGroupPhoto(ownedIdentity.getBytesOwnedIdentity(), group.getBytesGroupIdentifier(), null);
                EngineWrapper.getInstance().publishLatestGroupDetails(ownedIdentity.getBytesOwnedIdentity(), group.getBytesGroupIdentifier());
                return true;
            } catch (Exception e) {
                AppLogger.e("GroupV1ApiImpl: removeGroupPhoto: engine exception", e);
                return false;
            }
        } else {
            // The database write runs asynchronously, so true here only means the task was
            // submitted, not that the URL was cleared.
            AsyncTaskExecutor.submitTask(() -> DbManager.getInstance().getGroupDao().updateCustomPhotoUrl(groupId, null));
            return true;
        }
    }
    // endregion

    // region helpers
    private boolean addMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> contactsToAdd) {
        if (contactsToAdd == null) {
            AppLogger.e("GroupV1ApiImpl: addMember: invalid parameter given");
            return false;
        }
        // An empty set is only logged. The engine is still called below with a zero-length array.
        if (contactsToAdd.isEmpty()) {
            AppLogger.d("GroupV1ApiImpl: removeMember: contactsToAdd collection is empty");
        }

        // The array is sized from the set, so its length always matches the number of contacts
        // copied in the loop.
        byte[][] bytesContactsToAdd = new byte[contactsToAdd.size()][];
        int i = 0;
        for (BytesKey bytesContact: contactsToAdd) {
            bytesContactsToAdd[i] = bytesContact.bytes;
            i++;
        }

        try {
            // The contacts are invited to the group through the engine; a true result means only
            // that the call did not throw.
            EngineWrapper.getInstance().inviteContactsToGroup(bytesOwnedIdentity, groupIdentifier, bytesContactsToAdd);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: addMember: engine exception", e);
            return false;
        }
    }

    private boolean removeMembers(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Set<BytesKey> contactsToDelete) {
        if (contactsToDelete == null) {
            AppLogger.e("GroupV1ApiImpl: removeMember: invalid parameter given");
            return false;
        }
        // As in addMembers, an empty set still reaches the engine as a zero-length array.
        if (contactsToDelete.isEmpty()) {
            AppLogger.d("GroupV1ApiImpl: removeMember: contactsToDelete collection is empty");
        }

        byte[][] bytesContactsToDelete = new byte[contactsToDelete.size()][];
        int i = 0;
        for (BytesKey contactBytes: contactsToDelete) {
            bytesContactsToDelete[i] = contactBytes.bytes;
            i++;
        }

        try {
            // Returns false only when the engine throws; the removal itself is carried out by the
            // engine afterwards.
            EngineWrapper.getInstance().removeContactsFromGroup(bytesOwnedIdentity, groupIdentifier, bytesContactsToDelete);
            return true;
        } catch (Exception e) {
            AppLogger.e("GroupV1ApiImpl: removeMember: engine exception", e);
            return false;
        }
    }
    // endregion
}
