/*
 * Carries out contact actions for the messenger: starting the one-to-one invitation protocol,
 * downgrading or deleting contacts through the engine, changing a contact's custom photo and
 * nickname in the database, and reading display names and signed details. Engine calls are wrapped
 * so that exceptions are logged and turned into return values rather than thrown. A nickname edit
 * also updates the contact's sort display name and then rewrites the cached member-name strings of
 * every group and pre-group containing the contact, so those strings follow the new name.
 */
package io.olvid.windows.messenger.engine.helpers.standalone_interfaces;

import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class ContactApi {

    // return true on success
    public static boolean upgradeContactToOneToOne(ContactInfo contact, byte[] ownedIdentityBytes) {
        try {
            // Only starts the protocol, so true means the engine accepted the request without
            // throwing, not that the contact is already one-to-one.
            EngineWrapper.getInstance().startOneToOneInvitationProtocol(ownedIdentityBytes, contact.bytesContactIdentity());
            return true;
        } catch (Exception e) {
            AppLogger.e("ContactService: upgradeContactToOneToOne: startOneToOneInvitationProtocol: engine exception", e);
            return false;
        }

    }

    // returns null if dbTask error
    public static Boolean deleteContactDbTask(Contact contact) {
        // Three outcomes: true when the engine downgrade or deletion call returns, false when the
        // contact is still in a group, and null when the engine call throws.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());

        Capabilities capabilities = DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId());
        // A missing Capabilities row is only logged; with null capabilities the downgrade branch
        // below is skipped, so the contact goes on to the group check and full deletion.
        if (capabilities == null) {
            AppLogger.e("ContactService: deleteContactDbTask: downgradeOneToOneContact: cannot find Capabilities");
        }

        // A downgrade needs both the contact flagged one-to-one and its capabilities reporting
        // one-to-one support; if either is false, the contact is fully deleted instead, provided
        // it is in no group.
        if (capabilities != null && contact.isOneToOne() && capabilities.isOneToOneContacts()) {
            // if the contact is one to one, just downgrade her
            try {
                EngineWrapper.getInstance().downgradeOneToOneContact(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
                return true;
            } catch (Exception e) {
                AppLogger.e("ContactService: deleteContactDbTask: downgradeOneToOneContact: engine exception", e);
                return null;
            }
        }

        // a contact that is still member of some group cannot be deleted
        List<Group> groupsV1WithContact = DbManager.getInstance().getGroupDao()
                .getAllGroupsWithSpecificContact(contact.getItemId(), false).stream()
                .filter(g -> g.getVersion() == GroupGenerated.Version.VERSION_1)
                .toList();
        // Version 1 groups come from the query with false and version 2 groups from the query with
        // true, and each list keeps only its own version, so a version 2 group returned by the
        // false query does not count.
        List<Group> groupsV2WithContact = DbManager.getInstance().getGroupDao()
                .getAllGroupsWithSpecificContact(contact.getItemId(), true).stream()
                .filter(g -> g.getVersion() == GroupGenerated.Version.VERSION_2)
                .toList();
        boolean isMemberOfGroup = !groupsV1WithContact.isEmpty() || !groupsV2WithContact.isEmpty();
		if (isMemberOfGroup) {
            AppLogger.d("ContactService: deleteContactDbTask: Unable to delete contact, still in some groups");
            return false;
        }

        try {
            EngineWrapper.getInstance().deleteContact(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
            return true;
        } catch (Exception e) {
            AppLogger.e("ContactService: deleteContactDbTask: deleteContact: engine exception", e);
            return null;
        }
    }

    public static boolean removeContactCustomPhotoTask(ContactInfo contact) {
        if (contact == null) {
            AppLogger.e("ContactService: removeContactCustomPhotoTask: invalid params");
            return false;
        }

        // The stored URL is cleared first; the file path to delete comes from the ContactInfo
        // passed in, which still holds the old URL.
        DbManager.getInstance().getContactDao().updateContactCustomUrl(contact.genId(), null);
        contact.customPhotoUrl().ifPresent(FileApi::_deleteCustomImageTask);
        return true;
    }


    public static void importAndUpdateContactCustomPhotoTask(Id<Contact> contactId, String originalPhotoPath, @Nullable Runnable onSuccess, @Nullable Runnable onFail) {
        if (originalPhotoPath == null) {
            AppLogger.e("ContactService: importAndUpdateContactCustomPhotoTask: invalid params");
            return;
        }

        // The image is processed by FileApi with callbacks, and the database URL is written only
        // in the success callback. On error only logging and onFail run, so the previous custom
        // photo stays in place. Either callback may be null.
        FileApi._resizeCompressAndEncryptImageTask(originalPhotoPath, FileApi.PROFILE_PHOTO_WIDTH, FileApi.PROFILE_PHOTO_HEIGHT, (path) -> {
            // save url to the database
            DbManager.getInstance().getContactDao().updateContactCustomUrl(
                    contactId,
                    path
            );

            if (onSuccess != null) {
                onSuccess.run();
            }
        }, (error) -> {
            AppLogger.e("GroupManagementService: importAndUpdateGroupPhotoTask: task error: " +  error);
            if (onFail != null) {
                onFail.run();
            }
        });
    }

    public static void editContactNicknameDbTask(Id<Contact> contactId, Optional<String> nickname) {
        Contact contact = DbManager.getInstance().getContactDao().get(contactId);
        // The custom name is saved before the sort display name is recomputed, since that
        // recomputation reads the stored contact.
        AtomTasks.updateContactCustomName(contact, nickname, true);
        DbManager.getInstance().getContactDao().updateSortDisplayName(contactId);

        updateAllGroupMemberName(contactId);
    }

    public static void updateAllGroupMemberName(Id<Contact> contactId) {
        List<Group> allGroupsWithSpecificContact = DbManager.getInstance().getGroupDao().getAllGroupsWithSpecificContact(contactId, true);
        for (Group group : allGroupsWithSpecificContact) {
            // The member-name string is rebuilt from the group's current members, and the row is
            // written only when it differs from the stored value, so unchanged groups cause no
            // update.
            Optional<String> groupMembersNames = Optional.of(GroupHelper.getGroupMembersNames(group));
            if (groupMembersNames.equals(group.getGroupMembersNames())) {
                continue;
            }
            group.setGroupMembersNames(groupMembersNames);
            DbManager.getInstance().getGroupDao().update(group);
        }

        // Pre-groups keep their own member-name string and are refreshed the same way through
        // their own DAO.
        List<PreGroup> allPreGroupsWithSpecificContact = DbManager.getInstance().getPreGroupDao().getAllPreGroupsWithSpecificContact(contactId);
        for (PreGroup preGroup : allPreGroupsWithSpecificContact) {
            Optional<String> groupMembersNames = Optional.of(GroupHelper.getGroupMembersNames(preGroup));
            if (groupMembersNames.equals(preGroup.getPreGroupMembersNames())) {
                continue;
            }
            preGroup.setPreGroupMembersNames(groupMembersNames);
            DbManager.getInstance().getPreGroupDao().update(preGroup);
        }
    }

    public static String getDisplayName(Id<Contact> contactId, IdentityDetailsInfo.Format format) {
        Contact contact = DbManager.getInstance().getContactDao().get(contactId);
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
        // The contact row and its identity details are combined so that the requested format is
        // applied to whichever name ContactInfo selects.
        ContactInfo contactInfo = new ContactInfo(contact, identityDetails);
        return contactInfo.getCustomOrDisplayName(format);
    }

    public static Optional<String> getContactSignedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        JsonIdentityDetailsWithVersionAndPhoto[] contactPublishedAndTrustedDetails = EngineWrapper.getInstance().getContactPublishedAndTrustedDetails(bytesOwnedIdentity, bytesContactIdentity);
        // A null result from the engine yields an empty Optional; otherwise the signed user
        // details of the first element of the returned array are used.
        if (contactPublishedAndTrustedDetails == null) {
            return Optional.empty();
        }
        return Optional.of(contactPublishedAndTrustedDetails[0].getIdentityDetails().getSignedUserDetails());
    }
}
