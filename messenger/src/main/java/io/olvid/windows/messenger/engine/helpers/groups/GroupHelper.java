/*
 * Static helpers for the messenger's group handling, with no state of their own. They read the
 * database through the DbManager singleton and parse or write group JSON through the EngineWrapper
 * object mapper. They decide whether a group V2's newly published details can be accepted silently
 * or should be shown to the user. They turn GroupV2 permission enums into permission string sets
 * and per-member maps keyed by identity bytes, and they read and write group names, photos, notes
 * and member-name summaries. They also convert a group type between the creation flow, its
 * serialized JSON form and the database enum.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupType;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.io.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GroupHelper {

    /**
     * Returns true when the published details and photo can be accepted without asking the user.
     * Null input gives false and missing published details give true. If the two JSON detail
     * objects differ it returns true at once; the photos are only compared when the details are
     * equal. Any JSON parsing failure is logged and falls through to true.
     */
    public static boolean detailsCanBeAutoTrusted(ObvGroupV2.ObvGroupV2DetailsAndPhotos detailsAndPhotos) {
        if (detailsAndPhotos == null) {
            return false;
        }

        // With nothing published there is nothing to review, so this case counts as trusted.
        if (detailsAndPhotos.serializedPublishedDetails == null) {
            return true;
        }

        try {
            JsonGroupDetails publishedDetails = EngineWrapper.getJsonObjectMapper().readValue(detailsAndPhotos.serializedPublishedDetails, JsonGroupDetails.class);
            JsonGroupDetails trustedDetails = EngineWrapper.getJsonObjectMapper().readValue(detailsAndPhotos.serializedGroupDetails, JsonGroupDetails.class);
            // Equality is checked on the parsed JsonGroupDetails objects rather than the raw
            // strings, so two serializations of the same content compare as equal.
            if (!Objects.equals(publishedDetails, trustedDetails)) {
                return true;
            }

            // If trusted photo is null, then automatically accept new photo
            if (detailsAndPhotos.photoUrl == null) {
                return true;
            }
            // An empty trusted photo path is handled like a null one: any new photo is accepted.
            if (detailsAndPhotos.photoUrl.isEmpty()) {
                return true;
            }
            // Identical relative paths mean the same file, so the file contents need no
            // comparison.
            if (Objects.equals(detailsAndPhotos.photoUrl, detailsAndPhotos.publishedPhotoUrl)) {
                return true;
            }
            // A published photo that is missing or empty is accepted too, so a removed photo needs
            // no user action.
            if (detailsAndPhotos.publishedPhotoUrl == null || detailsAndPhotos.publishedPhotoUrl.isEmpty()) {
                return true;
            }
            // Both relative paths are resolved to absolute paths and the file contents are
            // compared, so a photo saved again under a new path still counts as unchanged.
            // Example: trusted "a.jpg" and published "b.jpg" with the same bytes give true.
            return IOUtils.areSameFiles(
                    new SecureFile(FileApi.absolutePathFromRelative(detailsAndPhotos.photoUrl)),
                    new SecureFile(FileApi.absolutePathFromRelative(detailsAndPhotos.publishedPhotoUrl)));

        } catch (JsonProcessingException e) {
            AppLogger.e("GroupHelper::detailsCanBeAutoTrusted: Error processing json", e);
        }
        // Only reached after a JSON error, because every path inside the try block returns.
        return true;
    }

    /**
     * Decides whether the user should be alerted that new group details were published. It follows
     * the same order as detailsCanBeAutoTrusted: the details are compared first, then the photo
     * cases. On null input, missing published details or a JSON error it returns false.
     */
    public static boolean userShouldBeNotifiedOfNewPublishedDetails(ObvGroupV2.ObvGroupV2DetailsAndPhotos detailsAndPhotos) {
        if (detailsAndPhotos == null) {
            return false;
        }

        // Nothing published means nothing to announce.
        if (detailsAndPhotos.serializedPublishedDetails == null) {
            return false;
        }

        try {
            JsonGroupDetails publishedDetails = EngineWrapper.getJsonObjectMapper().readValue(detailsAndPhotos.serializedPublishedDetails, JsonGroupDetails.class);
            JsonGroupDetails trustedDetails = EngineWrapper.getJsonObjectMapper().readValue(detailsAndPhotos.serializedGroupDetails, JsonGroupDetails.class);
            // Any difference in the parsed details triggers a notification, whatever the photos
            // are.
            if (!Objects.equals(publishedDetails, trustedDetails)) {
                return true;
            }

            // when comparing photos, if the published photo is deleted, the difference will be silent
            // First check for null photos
            if (detailsAndPhotos.photoUrl == null) {
                // no trusted photo -> no notification
                return false;
            }
            // A missing published photo notifies only if a trusted photo exists, for example
            // trusted "x.jpg" and published null give true. An empty trusted path with a null
            // published photo gives false.
            if (detailsAndPhotos.publishedPhotoUrl == null) {
                return !detailsAndPhotos.photoUrl.isEmpty();
            }
            // An empty published path means the published photo was deleted, which is kept silent
            // as the comment above says.
            if (detailsAndPhotos.publishedPhotoUrl.isEmpty()) {
                return false;
            }
            // The trusted photo is empty but a published one exists, so a photo is being added and
            // the user is told.
            if (detailsAndPhotos.photoUrl.isEmpty()) {
                return true;
            }

            // With both paths set, notify only when the two files differ in content, using the
            // same absolute-path resolution as detailsCanBeAutoTrusted.
            return !IOUtils.areSameFiles(
                    new SecureFile(FileApi.absolutePathFromRelative(detailsAndPhotos.photoUrl)),
                    new SecureFile(FileApi.absolutePathFromRelative(detailsAndPhotos.publishedPhotoUrl)));

        } catch (JsonProcessingException e) {
            AppLogger.e("GroupHelper::userShouldBeNotifiedOfNewPublishedDetails: Error processing json", e);
        }
        // Reached only after a JSON error, which never produces a notification.
        return false;
    }

    /**
     * Builds a new mutable set of the string forms of DEFAULT_ADMIN_PERMISSIONS on every call, so
     * callers may change the returned set without affecting other callers.
     */
    public static Set<String> getDefaultAdminPermissionsAsString() {
        Set<String> permissionsAsString = new HashSet<>(GroupV2.Permission.DEFAULT_ADMIN_PERMISSIONS.length);
        for (GroupV2.Permission permission : GroupV2.Permission.DEFAULT_ADMIN_PERMISSIONS) {
            permissionsAsString.add(permission.getString());
        }
        return permissionsAsString;
    }

    /**
     * Maps each contact's identity bytes to the default member permission strings, giving every
     * contact a separate set. A null list is logged and gives an immutable empty map. Duplicate
     * contacts collapse to one key with the same value.
     */
    public static Map<BytesKey, Set<String>> buildDefaultPermissionsPerMemberBytesFromContacts(List<ContactInfo> contacts) {
        if (contacts == null) {
            AppLogger.e("GroupHelper::buildDefaultPermissionsPerMemberBytesFromContacts Contact List is null");
            return Collections.emptyMap();
        }
        Map<BytesKey, Set<String>> toRet = new HashMap<>();
        for (ContactInfo contact : contacts) {
            // BytesKey wraps the raw identity bytes so they can be used as map keys.
            toRet.put(BytesKey.of(contact.bytesContactIdentity()), GroupHelper.getDefaultMemberPermissionsAsString());
        }
        return toRet;
    }

    public static Set<String> getDefaultMemberPermissionsAsString() {
        Set<String> permissionsAsString = new HashSet<>(GroupV2.Permission.DEFAULT_MEMBER_PERMISSIONS.length);
        for (GroupV2.Permission permission : GroupV2.Permission.DEFAULT_MEMBER_PERMISSIONS) {
            permissionsAsString.add(permission.getString());
        }
        return permissionsAsString;
    }

    // V1 Group specific
    public static GroupMemberPermissions getV1OwnGroupPermissions(OwnedIdentity ownedIdentity, Group group, boolean amIAdmin) {
        if (group == null) {
            return null;
        }
        // An admin gets the default admin permission set and anyone else gets the default member
        // set. The resulting GroupMemberPermissions fills only the group slot and leaves the
        // pre-group slot null, the reverse of the PreGroup overload.
        HashSet<GroupV2.Permission> permissions =
                new HashSet<>(
                        amIAdmin ? Arrays.asList(GroupV2.Permission.DEFAULT_ADMIN_PERMISSIONS) : Arrays.asList(GroupV2.Permission.DEFAULT_MEMBER_PERMISSIONS)
                );
        return new GroupMemberPermissions(
                ownedIdentity,
                group,
                null,
                null,
                null,
                getStringsFromObvPermissions(permissions)
        );
    }

    /**
     * Same as the Group overload but for a pre-group. Null input gives null.
     */
    public static GroupMemberPermissions getV1OwnGroupPermissions(OwnedIdentity ownedIdentity, PreGroup preGroup, byte[] bytesGroupOwnerIdentity) {
        if (preGroup == null) {
            return null;
        }
        // A null group owner is taken to mean the owned identity owns the pre-group and so gets
        // admin permissions. Any non-null owner bytes give the default member permissions instead.
        HashSet<GroupV2.Permission> permissions =
                new HashSet<>(
                        bytesGroupOwnerIdentity == null ?
                                Arrays.asList(GroupV2.Permission.DEFAULT_ADMIN_PERMISSIONS) :
                                Arrays.asList(GroupV2.Permission.DEFAULT_MEMBER_PERMISSIONS)
                );
        return new GroupMemberPermissions(
                ownedIdentity,
                null,
                preGroup,
                null,
                null,
                getStringsFromObvPermissions(permissions)
        );
    }

    /**
     * Collects each contact's identity bytes into a set, so duplicates collapse. The list must not
     * be null because its size is read first.
     */
    public static Set<BytesKey> getContactIdentitiesBytesFromContactList(List<ContactInfo> contacts) {
        Set<BytesKey> contactsBytes = new HashSet<>(contacts.size());
        for (ContactInfo contact : contacts) {
            contactsBytes.add(BytesKey.of(contact.bytesContactIdentity()));
        }
        return contactsBytes;
    }

    /**
     * Rebuilds the permission strings from the boolean flags of a stored GroupMemberPermissions.
     * Only these five permissions can appear in the result, and a row with no flags set gives an
     * empty set.
     */
    public static Set<String> getStringsFromObvPermissions(GroupMemberPermissions groupMemberPermissions) {
        Set<String> permissionsAsStrings = new HashSet<>();
        if (groupMemberPermissions.hasPermissionChangeSettings()) {
            permissionsAsStrings.add(GroupV2.Permission.CHANGE_SETTINGS.getString());
        }
        if (groupMemberPermissions.hasPermissionRemoteDeleteAnything()) {
            permissionsAsStrings.add(GroupV2.Permission.REMOTE_DELETE_ANYTHING.getString());
        }
        if (groupMemberPermissions.hasPermissionEditOrRemoteDeleteOwnMessages()) {
            permissionsAsStrings.add(GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES.getString());
        }
        if (groupMemberPermissions.hasPermissionAdmin()) {
            permissionsAsStrings.add(GroupV2.Permission.GROUP_ADMIN.getString());
        }
        if (groupMemberPermissions.hasPermissionSendMessage()) {
            permissionsAsStrings.add(GroupV2.Permission.SEND_MESSAGE.getString());
        }
        return permissionsAsStrings;
    }

    /**
     * Plain conversion of a set of permission enums to their string forms. An empty input gives an
     * empty set.
     */
    public static Set<String> getStringsFromObvPermissions(HashSet<GroupV2.Permission> ownPermissions) {
        Set<String> permissionsAsStrings = new HashSet<>();
        for (GroupV2.Permission permission : ownPermissions) {
            permissionsAsStrings.add(permission.getString());
        }
        return permissionsAsStrings;
    }


    /**
     * Works out which members' admin status must change after the user picks admins in the UI.
     * Selected contacts and pending members count as requested admins, and everyone else known
     * counts as a requested non-admin. Only members whose status flips appear in the result,
     * mapped to the full default admin or member string set, so other permissions are not kept.
     * Example: A is admin and B is not, selectedContacts = [B]; the result maps B to the admin set
     * and A to the member set. A null knownPermissions gives an empty map.
     */
    public static Map<BytesKey, Set<String>> buildPermissionsChangePerIdentityBytes(
            List<GroupMemberPermissions> knownPermissions,
            List<ContactInfo> selectedContacts,
            List<PendingGroupMember> selectedPendingMember) {
        if (knownPermissions == null) {
            return Collections.emptyMap();
        }
        Map<BytesKey, Set<String>> permissionChanges = new HashMap<>();
        for (GroupMemberPermissions memberPermission : knownPermissions) {
            Optional<Id<ContactGroupJoin>> contactGroupJoinIdOpt = memberPermission.getContactGroupJoinId();
            Optional<Id<PendingGroupMember>> pendingGroupMemberIdOpt = memberPermission.getPendingGroupMemberId();

            boolean alreadyAdmin = memberPermission.hasPermissionAdmin();
            // An entry is matched either through a contact join or through a pending member. An
            // entry with neither id produces no change.
            if (contactGroupJoinIdOpt.isPresent()) {
                Id<ContactGroupJoin> contactGroupJoinId = contactGroupJoinIdOpt.get();
                ContactGroupJoin contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().get(contactGroupJoinId);
                // Membership is tested on contact database ids, not identity bytes, by comparing
                // the join's contact id with the ids of the selected ContactInfo objects.
                boolean adminRequested = selectedContacts.stream().map(ContactInfo::genId).collect(Collectors.toSet()).contains(contactGroupJoin.getContactId());
                if (adminRequested && !alreadyAdmin) {
                    Contact contact = DbManager.getInstance().getContactDao().get(contactGroupJoin.getContactId());
                    permissionChanges.put(BytesKey.of(contact.getBytesContactIdentity()), GroupHelper.getDefaultAdminPermissionsAsString());
                } else if (!adminRequested && alreadyAdmin) {
                    Contact contact = DbManager.getInstance().getContactDao().get(contactGroupJoin.getContactId());
                    permissionChanges.put(BytesKey.of(contact.getBytesContactIdentity()), GroupHelper.getDefaultMemberPermissionsAsString());
                }
            } else if (pendingGroupMemberIdOpt.isPresent()) {
                Id<PendingGroupMember> pendingGroupMemberId = pendingGroupMemberIdOpt.get();
                PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().get(pendingGroupMemberId);

                // This relies on PendingGroupMember equality between the freshly loaded row and
                // the selected objects.
                boolean adminRequested = selectedPendingMember.contains(pendingGroupMember);

                ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingGroupMember.getContactRefId());

                if (adminRequested && !alreadyAdmin) {
                    // For pending members the identity bytes come from the contact ref, because
                    // the member may not be a contact yet.
                    permissionChanges.put(BytesKey.of(contactRef.getBytesContactIdentity()), getDefaultAdminPermissionsAsString());
                } else if (!adminRequested && alreadyAdmin) {
                    permissionChanges.put(BytesKey.of(contactRef.getBytesContactIdentity()), getDefaultMemberPermissionsAsString());
                }
            }
        }

        return permissionChanges;
    }


    /**
     * A null group is ignored. Otherwise the note, empty or not, is passed straight to AtomTasks
     * with the flag set to true.
     */
    public static void updatePersonalNoteInDB(Group entity, Optional<String> personalNote) {
        if (entity == null) {
            return;
        }
        AtomTasks.updateGroupPersonalNote(entity,personalNote, true);
    }

    /**
     * An empty path stores null, which clears the custom photo. Returns true only when the DAO
     * reports a non-zero update count, and a null id gives false.
     */
    public static boolean updateCustomGroupPhoto(Id<Group> group, Optional<String> absolutePath) {
        if (group != null) {
            return 0 != DbManager.getInstance().getGroupDao().updateCustomPhotoUrl(group, absolutePath.orElse(null));
        }
        return false;
    }

    /**
     * A null group is ignored; otherwise the name is sent to AtomTasks with the flag set to true.
     */
    public static void updateGroupCustomName(Group entity, Optional<String> newName) {
        if (entity == null) {
            return;
        }
        // Blank names are turned into an empty Optional so that they clear the custom name.
        // Example: "   " becomes empty, while " Team " is kept as it is.
        Optional<String> filteredCustomName = newName.filter(s -> !s.isBlank());
        AtomTasks.updateGroupCustomName(entity, filteredCustomName, true);
    }

    /**
     * V2 groups accept any name, including none. V1 groups need a present, non-empty name, and a
     * null group is never compliant.
     */
    public static boolean isGroupNameCompliant(Group group, Optional<String> groupNameToTest) {
        if (group != null) {
            if(group.isV2()) {
                return true;
            }
            // Unlike the boolean overload this does not trim, so a name of only spaces passes
            // here.
            return groupNameToTest.isPresent() && !groupNameToTest.get().isEmpty();
        }
        return false;
    }

    /**
     * Same rule without a Group row. For V1 the name is trimmed, so "  " is rejected.
     */
    public static boolean isGroupNameCompliant(boolean isV2, Optional<String> groupNameToTest) {
        if(isV2) {
            return true;
        }
        // Example: isV2 false with Optional.of(" a ") gives true, and Optional.empty() gives
        // false.
        return groupNameToTest.isPresent() && !groupNameToTest.get().trim().isEmpty();
    }

    /**
     * Builds the serialized group details for a group V2 update, starting from the engine's
     * current trusted details. Null ids, a missing group, no requested change or any exception
     * give an empty result.
     */
    public static Optional<String> computeV2GroupDetailsChanges(byte[] bytesOwnedIdentity, byte[] groupIdentifier, Optional<String> newGroupName, Optional<String> newGroupDescription) {
        try {
            if (bytesOwnedIdentity == null || groupIdentifier == null) {
                AppLogger.e("GroupHelper::getV2GroupSerializedDetailsChange bad parameters");
                return Optional.empty();
            }

            // If neither the name nor the description was requested, the code falls through to the
            // empty result and never calls the engine.
            if (newGroupName.isPresent() || newGroupDescription.isPresent()) {
                JsonGroupDetails jsonGroupDetails = new JsonGroupDetails();

                ObvGroupV2.ObvGroupV2DetailsAndPhotos groupDetailsAndPhoto = EngineWrapper.getInstance().getGroupV2DetailsAndPhotos(bytesOwnedIdentity, groupIdentifier);
                if (groupDetailsAndPhoto == null) return Optional.empty();


                JsonGroupDetails trustedGroupDetails = EngineWrapper.getJsonObjectMapper().readValue(groupDetailsAndPhoto.serializedGroupDetails, JsonGroupDetails.class);
                if (trustedGroupDetails == null) {
                    return Optional.empty();
                }

                // Each field not being changed keeps its trusted value. Example: a new name "Team"
                // with no new description keeps the trusted description. Only the name and
                // description are copied into the new object.
                jsonGroupDetails.setDescription(newGroupDescription.orElse(trustedGroupDetails.getDescription()));
                jsonGroupDetails.setName(newGroupName.orElse(trustedGroupDetails.getName()));

                // Writing the JSON can fail too, and the first catch handles that.
                return Optional.of(EngineWrapper.getJsonObjectMapper().writeValueAsString(jsonGroupDetails));
            }
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("GroupHelper::getV2GroupSerializedDetailsChange couldn't process group json details... ", jsonProcessingException);
        } catch (Exception e) {
            AppLogger.e("GroupHelper::getV2GroupSerializedDetailsChange Exception occurred during engine getGroupV2DetailsAndPhotos call...", e);
        }
        // Also reached when no change was requested.
        return Optional.empty(); 
    }

    /**
     * Looks up the owned identity's permission row for the group. A missing row is logged as an
     * error and counts as not admin.
     */
    public static boolean isOwnedIdentityAdmin(Id<Group> group) {
        Optional<GroupMemberPermissions> groupMemberPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(group);
        if (groupMemberPermissions.isPresent()) {
            return groupMemberPermissions.get().hasPermissionAdmin();
        } else {
            AppLogger.e("GroupHelper::isOwnedIdentityAdmin couldn't find own permissions, this is very bad... ");
            return false;
        }
    }

    /**
     * A fixed admin set made of admin, own-message editing and deletion, settings changes and
     * sending. REMOTE_DELETE_ANYTHING is not included. A new mutable set is returned on each call.
     */
    public static Set<String> getReadOnlyAdminPermissionsAsString() {
        return Stream.of(
                        GroupV2.Permission.GROUP_ADMIN,
                        GroupV2.Permission.EDIT_OR_REMOTE_DELETE_OWN_MESSAGES,
                        GroupV2.Permission.CHANGE_SETTINGS,
                        GroupV2.Permission.SEND_MESSAGE
                )
                .map(GroupV2.Permission::getString)
                .collect(Collectors.toSet());
    }

    /**
     * Returns true only if the member holds every permission in the collection, so an empty
     * collection gives true whenever a permission row is found. Left means the owned identity and
     * Right means a contact. A missing row gives false.
     */
    public static boolean containsPermission(Id<Group> groupId, Either<Id<OwnedIdentity>, Id<Contact>> ownedOrContact, Collection<GroupV2.Permission> permissions) {
        GroupMemberPermissions groupPermissions;
        // For the owned identity, the group's own-permission row is used. If it is missing, an
        // error is logged.
        if (ownedOrContact.isLeft()) {
            Optional<GroupMemberPermissions> ownPermissions = DbManager.getInstance()
                    .getGroupMemberPermissionsDao()
                    .getOwnPermission(groupId);
            if (ownPermissions.isEmpty()) {
                AppLogger.e("GroupHelper::containsPermission couldn't find own permissions for group " + groupId);
                return false;
            }
            groupPermissions = ownPermissions.get();
        } else {
            Contact contact = DbManager.getInstance()
                    .getContactDao()
                    .get(ownedOrContact.getRight());
            // For a contact, the method first tries a full membership row, scoped to the contact's
            // owned identity.
            GroupMemberPermissions contactMemberPermissions = DbManager.getInstance()
                    .getGroupMemberPermissionsDao()
                    .getMemberPermissions(contact.getOwnedIdentityId(), ownedOrContact.getRight(), groupId);
            if (contactMemberPermissions != null) {
                groupPermissions = contactMemberPermissions;
            } else {
                // If the contact is not a full member, the pending membership row is found through
                // the contact's ContactRef, which getOrCreateContactRef returns.
                ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
                GroupMemberPermissions pendingMemberPermissions = DbManager.getInstance()
                        .getGroupMemberPermissionsDao()
                        .getPendingMemberPermissions(contact.getOwnedIdentityId(), contactRef, groupId);
                if (pendingMemberPermissions == null) {
                    return false;
                }
                groupPermissions = pendingMemberPermissions;
            }
        }
        // The check runs against the permission set stored in the chosen row.
        return groupPermissions.getPermissions().containsAll(permissions);
    }

    /**
     * Builds the comma-separated member summary of a group. Pending members come first, then
     * contacts using their custom display name, then the remaining contacts using first and last
     * name. The final sort means the order the queries return rows in does not matter.
     */
    public static String getGroupMembersNames(Group group) {
        DbManager db = DbManager.getInstance();

        // The pending names go into a new ArrayList, because the list from toList cannot be
        // changed and more names are added below.
        List<String> membersNames = new ArrayList<>(namesFromGroupPendingMembers(group));
        // Contacts are split by whether they have a custom display name. That way the identity
        // details need to be loaded only for the false partition, in one batch query.
        Map<Boolean, List<Contact>> contacts = db.getContactDao().get(db.getContactGroupJoinDao().getGroupMembersContactIds(group.getItemId())).stream()
                .collect(Collectors.partitioningBy(contact -> contact.getCustomDisplayName().isPresent()));

        membersNames.addAll(contacts.get(true).stream()
                .map(contact -> contact.getCustomDisplayName().orElse("")).toList());

        // First and last names are joined with a space. A result of empty gives "".
        db.getIdentityDetailsDao().get(contacts.get(false).stream()
                    .map(ContactGenerated::getIdentityDetailsId)
                    .collect(Collectors.toList()))
                .forEach(identityDetails -> membersNames.add(OptionalUtils.join(" ", List.of(identityDetails.getFirstName(), identityDetails.getLastName())).orElse("")));

        // Example: names "C", "A B" and "D" are sorted by DISPLAY_NAME_COMPARATOR and then joined
        // with ", ".
        membersNames.sort(StringUtils.DISPLAY_NAME_COMPARATOR);
        return String.join(", ", membersNames);
    }

    /**
     * A pre-group has only pending members, so the summary comes only from them, sorted and joined
     * the same way as for a group.
     */
    public static String getGroupMembersNames(PreGroup preGroup) {
        DbManager db = DbManager.getInstance();
        List<PendingGroupMember> pendingMembers = db.getPendingGroupMemberDao().getPendingMembers(preGroup);
        List<String> membersNames = new ArrayList<>(nameFromPendingMembers(pendingMembers));
        membersNames.sort(StringUtils.DISPLAY_NAME_COMPARATOR);
        return String.join(", ", membersNames);
    }

    /**
     * Loads the group's pending members and converts each to a display name.
     */
    private static List<String> namesFromGroupPendingMembers(Group group) {
        DbManager db = DbManager.getInstance();
        List<PendingGroupMember> pendingMembers = db.getPendingGroupMemberDao().getPendingMembers(group);

        return nameFromPendingMembers(pendingMembers);
    }

    private static List<String> nameFromPendingMembers(List<PendingGroupMember> pendingMembers) {
        return pendingMembers.stream()
                .map(GroupHelper::nameFromPendingMember)
                .toList();
    }

    /**
     * The name for a pending member. If its ContactRef points to a contact, the contact's custom
     * name is used, or else its FIRST_LAST display name. Otherwise the identity details stored on
     * the pending member are used. This makes one or more database reads per member.
     */
    private static String nameFromPendingMember(PendingGroupMember pendingGroupMember) {
        Id<ContactRef> contactRefId = pendingGroupMember.getContactRefId();
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(contactRefId);
        // A linked contact is checked first, so the contact's own details take the place of the
        // details recorded on the pending entry.
        if (contactRef.getContactId().isPresent()) {
            Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
            if (contact.getCustomDisplayName().isPresent()) {
                return contact.getCustomDisplayName().get();
            }
            IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
            ContactInfo contactInfo = new ContactInfo(contact, identityDetails);
            return contactInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
        }
        // No contact is linked, so the details recorded with the pending entry are used.
        Id<IdentityDetails> identityDetailsId = pendingGroupMember.getIdentityDetailsId();
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(identityDetailsId);
        return new IdentityDetailsInfo(identityDetails).getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
    }

    /**
     * Recomputes and stores the member names of every group associated to the owned identity
     *
     * @param ownedIdentity The owned identity
     */
    public static void updateGroupMembersNamesForIdentity(OwnedIdentity ownedIdentity) {
        List<Group> groupsAssociatedToIdentity = DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(ownedIdentity.getItemId());
        // Each group's summary is recomputed and stored under the owned identity and group
        // identifier, one after another.
        for (Group group : groupsAssociatedToIdentity) {
            String memberNames = getGroupMembersNames(group);
            DbManager.getInstance().getGroupDao().updateGroupMembersNames(ownedIdentity, group.getBytesGroupIdentifier(), memberNames);
        }
    }

    /**
     * Converts the creation flow's group type into serialized JsonGroupType JSON. The readOnly
     * flag and deletePermission are only used for CUSTOM. NONE and a serialization failure both
     * give an empty result.
     */
    public static Optional<String> getObvSerializedGroupType(GroupType groupType, boolean readOnly, GroupCreationFlowModel.DeletePermission deletePermission) {
        JsonGroupType obvJsonGroupType = null;
        switch (groupType) {
            case STANDARD -> obvJsonGroupType = JsonGroupType.createSimple();
            case CONTROLLED -> obvJsonGroupType = JsonGroupType.createPrivate();
            case READ_ONLY -> obvJsonGroupType = JsonGroupType.createReadOnly();
            // The delete permission chooses the string passed to createCustom: "admins", "nobody"
            // or "everyone".
            case CUSTOM -> {
                switch (deletePermission) {
                    case ADMIN_ONLY -> obvJsonGroupType = JsonGroupType.createCustom(readOnly, "admins");
                    case NO_ONE -> obvJsonGroupType = JsonGroupType.createCustom(readOnly, "nobody");
                    case EVERY_ONE -> obvJsonGroupType = JsonGroupType.createCustom(readOnly, "everyone");
                }
            }
            // NONE returns at once and skips serialization.
            case NONE -> {
                return Optional.empty();
            }
        }
        try {
            return Optional.ofNullable(EngineWrapper.getJsonObjectMapper().writeValueAsString(obvJsonGroupType));
        } catch (JsonProcessingException e) {
            return Optional.empty();
        }
    }

    /**
     * Reads a serialized JsonGroupType and maps its type string to the database group type. A null
     * or blank input, a null parse result or any exception gives empty, and an exception is also
     * logged as a warning.
     */
    public static Optional<GroupGenerated.GroupType> getDbGroupTypeFromSerializedObvGroupType(String serializedGroupType) {
        if (serializedGroupType == null || serializedGroupType.isBlank()) {
            return Optional.empty();
        }
        else {
            try {
                JsonGroupType jsonGroupType = EngineWrapper.getJsonObjectMapper().readValue(serializedGroupType, JsonGroupType.class);
                if (jsonGroupType == null) {
                    return Optional.empty();
                }
                // "simple" maps to STANDARD, "read_only" to READ_ONLY and "private" to MANAGED.
                return switch (jsonGroupType.getType()) {
                    case "simple" -> Optional.of(GroupGenerated.GroupType.STANDARD);
                    case "read_only" -> Optional.of(GroupGenerated.GroupType.READ_ONLY);
                    case "private" -> Optional.of(GroupGenerated.GroupType.MANAGED);
                    // Any other type string, custom types included, maps to ADVANCED.
                    default -> Optional.of(GroupGenerated.GroupType.ADVANCED);
                };
            }
            catch (Exception e) {
                AppLogger.w("Unable to parse serialized group type" + e);
                return Optional.empty();
            }
        }
    }

    /**
     * Applies a locally entered custom name and photo, writing only the fields that changed.
     */
    public static void updateLocalGroupInfo(Group group, Optional<String> nameOpt, Optional<String> photoOpt) {
        String currentName = group.getCustomName().orElse("");
        String currentPhoto = group.getCustomPhotoUrl().orElse(null);
        // An absent name and an empty name both compare as "", so Optional.of("") on a group with
        // no custom name is not a change. Photos are compared with null as the absent value.
        boolean nameChanged = !Objects.equals(nameOpt.orElse(""), currentName);
        boolean photoChanged = !Objects.equals(photoOpt.orElse(null), currentPhoto);

        // Nothing to write when neither field changed. Otherwise each changed field goes through
        // its own helper, so a blank name is cleared by updateGroupCustomName.
        if (!nameChanged && !photoChanged) {
            return;
        }

        if (nameChanged) {
            updateGroupCustomName(group, nameOpt);
        }
        if (photoChanged) {
            updateCustomGroupPhoto(group.getItemId(), photoOpt);
        }
    }

}
