/*
 * Mirrors engine notifications about version-1 groups into the local database. callback routes
 * each notification name to one private handler. Each handler casts values out of userInfo, then
 * looks up the owned identity, then the group, and a contact where needed, returning with an error
 * log at the first lookup that fails. Group creation and member addition do their writes inside a
 * lambda given to TransactionWrapper.startStatementTransaction and signal failure by throwing
 * SQLException from it; details changes are handed to AsyncTaskExecutor as
 * UpdateGroupDetailsDbTask instead of being written inline.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.identities.ObvGroup;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.ApiMappers;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV1DeletedNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.UpdateGroupDetailsDbTask;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.tasks.PostPendingMessageTask;
import io.olvid.windows.messenger.engine.notifications.tools.CreateGroupV1FromEngineTask;
import io.olvid.windows.messenger.misc.Either;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class GroupV1NotificationListener extends AbstractNotificationListener {
    /**
     * Subscription list passed to the superclass constructor; every name here also appears as a
     * case in callback, so adding a name without a matching case only reaches the default branch
     * and logs an error.
     */
    static final String[] notificationsToSubscribe = new String[]{
            "engine_notification_group_created",
            "engine_notification_group_deleted",
            "engine_notification_group_member_added",
            "engine_notification_group_member_removed",
            "engine_notification_pending_group_member_added",
            "engine_notification_pending_group_member_removed",
            "engine_notification_pending_group_member_decline_toggled",
            "engine_notification_new_group_photo",
            "engine_notification_group_published_details_updated",
            "engine_notification_group_published_details_trusted",
            "engine_notification_new_group_published_details",
    };

    /**
     * Registers this listener with the engine for the names above through the superclass; the
     * constructor is package-private.
     */
    GroupV1NotificationListener(Engine engine) {
        super(engine, notificationsToSubscribe);
    }

    /**
     * Dispatches on the exact notification string and runs the chosen handler synchronously on the
     * calling thread. The surrounding catch of Exception logs anything a handler throws, including
     * ClassCastException from the userInfo casts and NullPointerException from unboxing a missing
     * Boolean, so a malformed notification is logged and does not propagate back to the engine.
     */
    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.debug("GroupV1NotificationListener: notification received: " + notificationName);

        try {
            switch (notificationName) {
                case "engine_notification_group_created" -> groupCreated(userInfo);
                case "engine_notification_group_deleted" -> groupDeleted(userInfo);
                case "engine_notification_group_member_added" -> groupMemberAdded(userInfo);
                case "engine_notification_group_member_removed" -> groupMemberDeleted(userInfo);
                case "engine_notification_pending_group_member_added" -> groupPendingMemberAdded(userInfo);
                case "engine_notification_pending_group_member_removed" -> groupPendingMemberDeleted(userInfo);
                case "engine_notification_pending_group_member_decline_toggled" -> groupPendingMemberDeclined(userInfo);
                case "engine_notification_new_group_photo" -> newGroupPhoto(userInfo);
                case "engine_notification_group_published_details_updated" -> groupPublishedDetailsUpdated(userInfo);
                case "engine_notification_group_published_details_trusted" -> groupPublishedDetailsTrusted(userInfo);
                case "engine_notification_new_group_published_details" -> newGroupPublishedDetails(userInfo);
                default -> {
                    logger.error("GroupV1NotificationListener: invalid notification name: " + notificationName);
                }
            }
        } catch (Exception e) {
            logger.error("GroupV1NotificationListener: Something went wrong handling notification " + notificationName, e);
        }
    }

    /**
     * Creates the local Group row for a group the engine reports as created. If a PreGroup exists
     * for the same owned identity and group bytes, it is promoted: a Group row is inserted, the
     * pre-group's own permissions row is re-pointed at it, and the PreGroup is deleted. Otherwise
     * the row is built from scratch. In both cases the discussion and member rows are populated
     * afterwards, inside the same transaction lambda.
     */
    private void groupCreated(HashMap<String, Object> userInfo) {
        ObvGroup obvGroup = (ObvGroup) userInfo.get("group");
        // The cast result is unboxed into a primitive boolean, so an absent has_multiple_details
        // key throws NullPointerException here, before the null check below; callback's catch logs
        // it.
        boolean hasMultipleDetails = (Boolean) userInfo.get("has_multiple_details");
        String photoUrl = (String) userInfo.get("photo_url");

        if (obvGroup == null) {
            logger.error("GroupV1NotificationListener: groupCreated: unable to decode obvGroup");
            return;
        }

        // These two byte arrays together key both the Group and PreGroup lookups below.
        byte[] bytesGroupOwnerAndUid = obvGroup.getBytesGroupOwnerAndUid();
        byte[] bytesOwnedIdentity = obvGroup.getBytesOwnedIdentity();

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupCreated: unable to get owned Identity");
            return;
        }

        // Mapped once, outside the transaction, because the from-scratch branch and
        // populateDiscussionAndMembers both read it; the upgrade branch reads obvGroup directly
        // instead.
        GroupV1SyncInfo info = ApiMappers.toGroupV1SyncInfo(obvGroup);

        // Every SQLException thrown inside the lambda ends up in the catch below, where it is only
        // logged, so a failed creation leaves no caller-visible error.
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, bytesGroupOwnerAndUid);
                // An existing Group row means a creation notification for an already known group;
                // throwing here aborts the whole creation rather than overwriting it.
                if (group != null) {
                    throw new SQLException("GroupV1NotificationListener: groupCreated: group should not be there");
                }
                PreGroup preGroup = DbManager.getInstance().getPreGroupDao().get(bytesOwnedIdentity, bytesGroupOwnerAndUid);
                if (preGroup == null) {
                    //create group from scratch
                    group = CreateGroupV1FromEngineTask.createRowFromScratch(ownedIdentity, info, photoUrl, hasMultipleDetails);
                } else {
                    //upgrade pre group to group
                    group = Group.createGroupV1ForMultipleDetails(
                            obvGroup.getBytesGroupOwnerAndUid(),
                            obvGroup.getBytesGroupOwnerIdentity() == null,
                            ownedIdentity,
                            obvGroup.getGroupDetails(),
                            photoUrl,
                            hasMultipleDetails
                    );
                    // createIfNotExists returns null when no row is obtained, which is turned into
                    // an SQLException to abort the upgrade.
                    group = DbManager.getInstance().getGroupDao().createIfNotExists(group);
                    if (group == null) {
                        throw new SQLException("Cannot insert group in db");
                    }
                    // The pre-group's own permissions row is updated to point at the new Group
                    // instead of a fresh row being created, so the permissions held for the
                    // pre-group carry over. This must run before the PreGroup delete below,
                    // because the lookup goes through preGroup.
                    GroupMemberPermissions ownPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(preGroup)
                            .orElseThrow(() -> new SQLException("Cannot find own permissions associated with pre group"));
                    ownPermissions.setGroupOrPreGroup(Either.left(group));
                    // update returns the number of affected rows; anything other than exactly 1
                    // aborts the transaction work.
                    if (DbManager.getInstance().getGroupMemberPermissionsDao().update(ownPermissions) != 1) {
                        throw new SQLException("Cannot update group member own permissions");
                    }
                    if (DbManager.getInstance().getPreGroupDao().delete(preGroup) != 1) {
                        throw new SQLException("Cannot delete pre group");
                    }
                }

                // Runs for both branches once group holds its stored row.
                CreateGroupV1FromEngineTask.populateDiscussionAndMembers(ownedIdentity, group, info);

                return null;
            });
        } catch (SQLException e) {
            logger.error("GroupV1NotificationListener: groupCreated: sql exception in transaction", e);
        }
    }

    /**
     * Validates the two keys, resolves the owned identity, and delegates all deletion work to
     * GroupV1DeletedNotificationHandler by calling run() directly, so it completes on this thread
     * before callback returns.
     */
    private void groupDeleted(HashMap<String, Object> userInfo) {
        byte[] bytesGroupOwnerAndUid = (byte[]) userInfo.get("bytes_group_owner_and_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");

        if (bytesGroupOwnerAndUid == null || bytesOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupDeleted: unable to decode userInfo");
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupDeleted: unable to get owned Identity");
            return;
        }

        new GroupV1DeletedNotificationHandler(ownedIdentity, bytesGroupOwnerAndUid).run();
    }

    /**
     * Adds a contact as a member of an existing group and posts any messages that were waiting for
     * that contact. Unlike other handlers it reads the keys group_uid and owned_identity, which
     * must match what the engine puts in userInfo for this notification.
     */
    private void groupMemberAdded(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("contact_identity");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || bytesGroupUid == null) {
            logger.error("GroupV1NotificationListener: groupMemberAdded: unable to decode userInfo");
            return;
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (ownedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupMemberAdded: unable to get owned Identity");
            return;
        }

        // The group, contact and owned identity are all resolved before the transaction starts; a
        // missing one returns with only a log, so nothing is written.
        Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupMemberAdded: group not found");
            return;
        }
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("GroupV1NotificationListener: groupMemberAdded: contact not found");
            return;
        }
        try {
            TransactionWrapper.startStatementTransaction( () -> {
                // Unlike the lookups above, a missing discussion is raised as an SQLException,
                // aborting the transaction work.
                Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
                if (discussion == null) {
                    throw new SQLException("Cannot find discussion");
                }

                // An existing join means the contact was already a member: no join, permissions
                // row or joined message is added, but pending messages are still posted below.
                ContactGroupJoin contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().get(group, contact);

                // Stays null unless a new join is created in this call, and is later used as the
                // marker that the contact is a newly added member.
                GroupMemberPermissions groupMemberPermissions = null;
                if (contactGroupJoin == null) {
                    // not yet a member: create the join and its default permissions
                    contactGroupJoin = new ContactGroupJoin(contact, ownedIdentity, group);
                    contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().createIfNotExists(contactGroupJoin);
                    if (contactGroupJoin == null) {
                        throw new SQLException("Cannot insert ContactGroupJoin");
                    }
                    // Permissions for a confirmed member reference the ContactGroupJoin; the
                    // pending-member slot is null, unlike in groupPendingMemberAdded where only
                    // the pending member is set.
                    groupMemberPermissions = new GroupMemberPermissions(
                            ownedIdentity,
                            null,
                            null,
                            contactGroupJoin,
                            null,
                            GroupHelper.getDefaultMemberPermissionsAsString()
                    );
                    DbManager.getInstance().getGroupMemberPermissionsDao().insert(groupMemberPermissions);
                    // we have created a new group member, add an appropriate Message to the Discussion
                    ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
                    // The joined message is inserted inside the same transaction lambda as the
                    // join row.
                    MessageInsertionHelper.insertMemberJoinedGroupMessage(discussion, contactRef);
                }

                // send all pending messages
                List<PendingMessage> pendingMessages = DbManager.getInstance().getPendingMessageDao().getAllByDiscussionAndContact(discussion, contact.getBytesContactIdentity());
                // Posts every pending message of this discussion addressed to the contact, each
                // via PostPendingMessageTask.run() inside the transaction, whether the join was
                // new or already present.
                for (PendingMessage pendingMessage : pendingMessages) {
                    new PostPendingMessageTask(pendingMessage).run();
                }
                // if required share discussion settings with the newly added contact
                if (groupMemberPermissions != null && GroupHelper.isOwnedIdentityAdmin(group.getItemId())) {
                    DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());

                    if (discussionCustomization != null) {
                        JsonSharedSettings jsonSharedSettings = discussionCustomization.getSharedSettingsJson();
                        if (jsonSharedSettings != null) {
                            MessagePostHelper.postDiscussionSettingsUpdatedMessageDbTask(discussion, jsonSharedSettings);
                        }
                    }
                }

                return null;
            });
        } catch (SQLException e) {
            logger.error("GroupV1NotificationListener: groupMemberAdded: sqlexception in transaction", e);
        }
    }

    /**
     * Removes a contact's membership and records a left message. These writes are not wrapped in a
     * transaction, so the join deletion and the message insertion are separate steps.
     */
    private void groupMemberDeleted(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("contact_identity");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || bytesGroupUid == null) {
            logger.error("GroupV1NotificationListener: groupMemberDeleted: unable to decode userInfo");
            return;
        }

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberAdded: ownedIdentity not found");
            return;
        }

        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupMemberDeleted: group not found");
            return;
        }
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("GroupV1NotificationListener: groupMemberDeleted: contact not found");
            return;
        }
        // The discussion is checked before any deletion, so a missing discussion leaves the
        // membership untouched.
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
        if (discussion == null) {
            logger.error("GroupV1NotificationListener: groupMemberDeleted: discussion not found");
            return;
        }
        ContactGroupJoin contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().get(group, contact);
        // A missing join is a no-op, so a repeated removal notification adds no second left
        // message.
        if (contactGroupJoin != null) {
            DbManager.getInstance().getContactGroupJoinDao().customDelete(contactGroupJoin);

            // we have removed a group member, add an appropriate Message to the Discussion
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
            MessageInsertionHelper.insertMemberLeftGroupMessage(discussion, contactRef);
        }
    }

    /**
     * Records an invited (pending) member of an existing group, or refreshes its details if
     * already recorded. A new pending member gets a ContactRef, an identity-details reference and
     * a default permissions row.
     */
    private void groupPendingMemberAdded(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        ObvIdentity obvIdentity = (ObvIdentity) userInfo.get("contact_identity");

        if (bytesOwnedIdentity == null || obvIdentity == null || bytesGroupUid == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberAdded: cannot decode userInfo");
            return;
        }

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberAdded: ownedIdentity not found");
            return;
        }

        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberAdded: group not found");
            return;
        }

        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().getMember(group, obvIdentity.getBytesIdentity());
        GroupMemberPermissions groupMemberPermissions = null;
        // Only a new pending member gets rows inserted; for an existing one the else branch just
        // overwrites its identity details row with the engine's details and leaves its permissions
        // alone.
        if (pendingGroupMember == null) {
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(associatedOwnedIdentity, obvIdentity.getBytesIdentity());
            // An empty contact id means the identity is not a local Contact, so a new
            // IdentityDetails row is created from the engine's details and its sort name is
            // computed from those details.
            if (contactRef.getContactId().isEmpty()) {
                IdentityDetails identityDetails = new IdentityDetails(obvIdentity.getIdentityDetails());
                identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
                if (identityDetails != null) {
                    pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()), false);
                } else {
                    logger.error("GroupV1NotificationListener::run Couldn't create identity details");
                }
            } else {
                Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
                // For a known contact, the pending member is given an IdentityDetails built only
                // from the contact's details id, together with the contact's own sort display
                // name, so no second details row is created.
                IdentityDetails identityDetailsProxy = new IdentityDetails(contact.getIdentityDetailsId().getId());
                pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetailsProxy, contact.getSortDisplayName(), false);
            }
            // Pending-member permissions reference the PendingGroupMember and leave the
            // contact-join slot null.
            groupMemberPermissions = new GroupMemberPermissions(
                    associatedOwnedIdentity,
                    null,
                    null,
                    null,
                    pendingGroupMember,
                    GroupHelper.getDefaultMemberPermissionsAsString()
            );
            // The || short-circuits: if the pending member insert returns null, the permissions
            // insert is not attempted. Either failure produces the same single log line, and
            // nothing already written is undone.
            if (DbManager.getInstance().getPendingGroupMemberDao().createIfNotExists(pendingGroupMember) == null ||
                    DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(groupMemberPermissions) == null) {
                logger.error("Impossible to insert pending members or pending member permissions...");
            }
        } else {
            //update identity details
            DbManager.getInstance().getIdentityDetailsDao().updateDetails(pendingGroupMember.getIdentityDetailsId(), obvIdentity.getIdentityDetails());
        }
    }

    /**
     * Deletes the pending member row matching the identity in the notification; an unknown pending
     * member is a no-op.
     */
    private void groupPendingMemberDeleted(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        ObvIdentity obvIdentity = (ObvIdentity) userInfo.get("contact_identity");

        if (bytesOwnedIdentity == null || obvIdentity == null || bytesGroupUid == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberDeleted: cannot decode userInfo");
            return;
        }

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberAdded: ownedIdentity not found");
            return;
        }

        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GrowupV1NotificationListener: groupPendingMemberDeleted: group not found");
            return;
        }

        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().getMember(group, obvIdentity.getBytesIdentity());
        if (pendingGroupMember != null) {
            DbManager.getInstance().getPendingGroupMemberDao().customDelete(pendingGroupMember);
        }
    }

    /**
     * Stores the declined flag carried by the notification on the matching pending member; the
     * value is taken as sent, not flipped locally, and an unknown pending member is ignored.
     */
    private void groupPendingMemberDeclined(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        // Unboxed into a primitive boolean, so a missing declined key throws NullPointerException
        // before the null checks below and is logged by callback.
        boolean declined = (Boolean) userInfo.get("declined");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || bytesGroupUid == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberDeclined: cannot decode userInfo");
            return;
        }
        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberDeclined: ownedIdentity not found");
            return;
        }

        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupPendingMemberDeclined: groupV1 not found");
            return;
        }
        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().getMember(group, bytesContactIdentity);
        if (pendingGroupMember != null) {
            pendingGroupMember.setDeclined(declined);
            DbManager.getInstance().getPendingGroupMemberDao().pendingUpdateDeclined(pendingGroupMember);
        }
    }

    /**
     * Applies a new group photo only when the notification marks it as trusted; untrusted photos
     * leave the group row unchanged.
     */
    private void newGroupPhoto(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesGroupOwnerAndUid = (byte[]) userInfo.get("bytes_group_uid");
        Integer version = (Integer) userInfo.get("version");
        Boolean isTrusted = (Boolean) userInfo.get("is_trusted");

        // Only version and is_trusted are checked for null here; the byte arrays go straight to
        // the lookups below.
        if (version == null || isTrusted == null) {
            logger.error("GroupV1NotificationListener: newGroupPhoto: cannot decode userInfo");
            return;
        }

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: newGroupPhoto: ownedIdentity not found");
            return;
        }

        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupOwnerAndUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: newGroupPhoto: group not found");
            return;
        }

        // only update our group photo if this photo is trusted
        if (isTrusted) {
            try {
                // The engine returns published details followed by latest-or-trusted details, and
                // only the last element is compared. Example: a notification for version 3 while
                // the last element is version 4 updates nothing; a match on 4 submits the update.
                // An empty array raises an exception that the catch below logs.
                JsonGroupDetailsWithVersionAndPhoto[] jsons = EngineWrapper.getInstance().getGroupPublishedAndLatestOrTrustedDetails(bytesOwnedIdentity, bytesGroupOwnerAndUid);
                if (jsons[jsons.length - 1].getVersion() == version) {
                    AsyncTaskExecutor.submitTask(new UpdateGroupDetailsDbTask(group, jsons[jsons.length - 1]));
                }
            } catch (Exception e) {
                logger.error("GroupV1NotificationListener: newGroupPhoto: engine exception", e);
            }
        }
    }

    /**
     * Handles changes to the group's published details: they are applied locally only when the
     * owned identity is admin, and the engine is then told to trust the published details in every
     * case.
     */
    private void groupPublishedDetailsUpdated(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        JsonGroupDetailsWithVersionAndPhoto groupDetails = (JsonGroupDetailsWithVersionAndPhoto) userInfo.get("group_details");

        if (bytesGroupUid == null || bytesOwnedIdentity == null || groupDetails == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsUpdated: cannot decode userInfo");
            return;
        }

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsUpdated: ownedIdentity not found");
            return;
        }
        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsUpdated: group not found");
            return;
        }

        // only apply the new details locally when we are admin of the group
        if (GroupHelper.isOwnedIdentityAdmin(group.getItemId())) {
            // Submitted asynchronously, so the database update may not have finished when the
            // engine trust call below runs.
            AsyncTaskExecutor.submitTask(new UpdateGroupDetailsDbTask(group, groupDetails));
        }

        // Runs whether or not the owned identity is admin, and outside any local try, so an engine
        // exception here reaches callback's catch.
        EngineWrapper.getInstance().trustPublishedGroupDetails(bytesOwnedIdentity, bytesGroupUid);

    }

    /**
     * Applies details that have become trusted to the local group row through an asynchronous
     * task.
     */
    private void groupPublishedDetailsTrusted(HashMap<String, Object> userInfo) {
        byte[] bytesGroupUid = (byte[]) userInfo.get("bytes_group_uid");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        JsonGroupDetailsWithVersionAndPhoto groupDetailsWithVersionAndPhoto = (JsonGroupDetailsWithVersionAndPhoto) userInfo.get("group_details");

        if (bytesGroupUid == null || bytesOwnedIdentity == null || groupDetailsWithVersionAndPhoto == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsTrusted: cannot decode userInfo");
            return;
        }
        // Details without a name are rejected before any lookup, so no update task is submitted
        // for them.
        String groupName = groupDetailsWithVersionAndPhoto.getGroupDetails().getName();
        if (groupName == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsTrusted: cannot get new group name");
            return;
        }
        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsTrusted: ownedIdentity not found");
            return;
        }
        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: groupPublishedDetailsTrusted: group not found");
            return;
        }

        AsyncTaskExecutor.submitTask(new UpdateGroupDetailsDbTask(group, groupDetailsWithVersionAndPhoto));
    }

    /**
     * Handles a new version of published details: marks the group as having unseen new details,
     * adds a message attributed to the group owner, then asks the engine to trust the details.
     */
    private void newGroupPublishedDetails(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesGroupOwnerAndUid = (byte[]) userInfo.get("bytes_group_uid");

        OwnedIdentity associatedOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);
        if (associatedOwnedIdentity == null) {
            logger.error("GroupV1NotificationListener: newGroupPublishedDetails: ownedIdentity not found");
            return;
        }
        Group group = DbManager.getInstance().getGroupDao().get(associatedOwnedIdentity, bytesGroupOwnerAndUid);
        if (group == null) {
            logger.error("GroupV1NotificationListener: newGroupPublishedDetails: group not found");
            return;
        }

        // Status is set before the engine trust call, so it remains NEW_UNSEEN even if that call
        // fails below.
        DbManager.getInstance().getGroupDao().updatePublishedDetailsStatus(group, GroupGenerated.PublishedDetails.NEW_UNSEEN);
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
        // The owner is found through the permissions table's owner join, and its contact id then
        // identifies the Contact used as sender of the message.
        ContactGroupJoin groupOwnerContactGroupJoin = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnerContactGroupJoin(group);
        Contact contact = DbManager.getInstance().getContactDao().get(groupOwnerContactGroupJoin.getContactId());

        // add message to the discussion
        if (discussion != null) {
            ContactRef groupOwnerRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
            MessageInsertionHelper.insertNewPublishedDetailsMessage(discussion, groupOwnerRef);
        }

        // Engine failure is caught and logged here, so the status change and message already
        // written stay in place.
        try {
            EngineWrapper.getInstance().trustPublishedGroupDetails(bytesOwnedIdentity, bytesGroupOwnerAndUid);
        } catch (Exception e) {
            logger.error("GroupV1NotificationListener: newGroupPublishedDetails: engine exception", e);
        }

    }
}
