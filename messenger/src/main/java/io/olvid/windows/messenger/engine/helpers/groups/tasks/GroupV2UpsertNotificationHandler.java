/*
 * Reconciles the app database with one group v2 state reported by the engine, inside a single
 * statement transaction. It creates the group, upgrades it from a pre-group or updates it, and
 * refreshes the user's own permissions. It makes sure a usable discussion exists and inserts
 * system messages for detail, admin and membership changes. It then diffs the reported member and
 * pending-member lists against the stored rows. An invitation update works on the pre-group
 * instead of the group and leaves the group row untouched. Engine calls and message sends are
 * queued in postTransactionActions while the transaction runs and are submitted to
 * AsyncTaskExecutor after the transaction call returns, followed by a group-updated notification
 * in some cases.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionCreationHelper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.UnknownRecipientObvMessagesHelper;
import io.olvid.windows.messenger.engine.helpers.message.tasks.PostPendingMessageTask;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Runnable that applies one engine group snapshot (obvGroupV2) to the app database; the four flags
 * given at construction choose which branches of run apply.
 */
public class GroupV2UpsertNotificationHandler implements Runnable {
    /**
     * Engine snapshot of the group (identifier, serialized details and photos, own permissions,
     * other members, pending members); every database change made in run is derived from it.
     */
    private final ObvGroupV2 obvGroupV2;
    /**
     * True when the user just created the group: it suppresses the gained-admin message for a new
     * group, enables the channel check and the initial settings message, and suppresses the
     * group-updated notification.
     */
    private final boolean groupWasJustCreatedByMe;
    /**
     * True when the user made the change: published details are then trusted without asking, the
     * shared-settings query is skipped, and the group-updated notification can fire.
     */
    private final boolean updatedByMe;
    /**
     * When true, run asks the engine whether a group update is in progress and mirrors the answer
     * into the group's update state; ignored for invitation updates.
     */
    private final boolean synchronizeUpdateInProgressWithEngine;

    /**
     * Work that must run outside the transaction (engine calls, reposting messages); filled while
     * the transaction runs and submitted to AsyncTaskExecutor afterwards, in the order added.
     */
    final List<Runnable> postTransactionActions = new ArrayList<>(3);
    /**
     * True when the snapshot belongs to a group invitation: the pre-group and its pending members
     * are written instead of the group, and a missing pre-group ends the transaction body early.
     */
    private final boolean isAnInvitationUpdate;

    /**
     * Only stores the snapshot and flags; no database or engine access happens until run.
     */
    public GroupV2UpsertNotificationHandler(ObvGroupV2 obvGroupV2,
                                            boolean groupWasJustCreatedByMe,
                                            boolean updatedByMe,
                                            boolean synchronizeUpdateInProgressWithEngine,
                                            boolean isAnInvitationUpdate) {
        this.obvGroupV2 = obvGroupV2;
        this.groupWasJustCreatedByMe = groupWasJustCreatedByMe;
        this.updatedByMe = updatedByMe;
        this.synchronizeUpdateInProgressWithEngine = synchronizeUpdateInProgressWithEngine;
        this.isAnInvitationUpdate = isAnInvitationUpdate;
    }


    @Override
    public void run() {
        // Times the whole handler, including the transaction and the submission of
        // post-transaction actions; stopped in the finally block even when the transaction fails.
        Watches.Watch watch = Watches.getInstance().start("GroupV2UpsertNotificationHandler");
        DbManager db = DbManager.getInstance();
        try {
            // One-element array so the lambda can pass the group's display name out to the
            // notification fired after the transaction; it stays empty for invitation updates.
            String[] groupNameHolder = new String[] {""};
            // All database writes below happen inside this one statement transaction; an
            // SQLException thrown from the lambda reaches the catch at the end, which logs it and
            // skips both the notification and the post-transaction actions.
            TransactionWrapper.startStatementTransaction(() -> {

                // Set when the discussion had to be created or reused; it later suppresses the
                // members-joined and members-left messages, because the (re)join already accounts
                // for the membership.
                boolean groupWasJoinedOrRejoined = false;
                boolean hasUntrustedDetails = false;
                // Only computed when groupWasJustCreatedByMe; it decides whether an initial
                // settings message is inserted near the end.
                boolean groupHasMembersWithChannels = false;
                // Set whenever a member or pending member gains CHANGE_SETTINGS, loses it, is
                // added with it or is removed with it; together with updatedByMe false it triggers
                // a shared-settings query.
                boolean listOfUsersWithChangeSettingsPermissionChanged = false;
                // Filled from otherGroupMembers only, so pending members holding CHANGE_SETTINGS
                // are not among the query recipients.
                List<byte[]> bytesIdentitiesOfUsersWithChangeSettingsPermission = new ArrayList<>();

                // fetch group fields from engine type
                byte[] bytesGroupIdentifier = obvGroupV2.groupIdentifier.getBytes();
                // Both stay null if the trusted details cannot be parsed; a new group is then
                // created with no name or description, and an existing one gets them cleared.
                String groupName = null;
                String groupDescription = null;
                JsonGroupDetails trustedGroupDetails = null;
                // A parse failure is logged and ignored so an unreadable details payload does not
                // abort the upsert; the published-details handling inside the try is skipped too.
                try {
                    trustedGroupDetails = EngineWrapper.getJsonObjectMapper().readValue(obvGroupV2.detailsAndPhotos.serializedGroupDetails, JsonGroupDetails.class);
                    groupName = trustedGroupDetails.getName();
                    groupDescription = trustedGroupDetails.getDescription();

                    // Published details are a newer version awaiting trust; when absent, the
                    // trusted details are current.
                    if (obvGroupV2.detailsAndPhotos.serializedPublishedDetails != null) {
                        // Details the user published, or ones GroupHelper judges auto-trustable,
                        // are trusted through the engine after the transaction instead of being
                        // flagged as new; the exception is swallowed, so a failed trust leaves the
                        // details for the user to accept.
                        if (updatedByMe || GroupHelper.detailsCanBeAutoTrusted(obvGroupV2.detailsAndPhotos)) {
                            // it is worth trying to trust these details so we add a post tx action to try that. If it fails, this is not fatal: the user must accept them.
                            postTransactionActions.add(() -> {
                                try {
                                    EngineWrapper.getInstance().trustGroupV2PublishedDetails(obvGroupV2.bytesOwnedIdentity, obvGroupV2.groupIdentifier.getBytes());
                                } catch (Exception ignored) { }
                            });
                        } else {
                            // hasUntrustedDetails drives the NEW_UNSEEN state of the group and the
                            // new-details system message below.
                            hasUntrustedDetails = GroupHelper.userShouldBeNotifiedOfNewPublishedDetails(obvGroupV2.detailsAndPhotos);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.e("Error deserializing group details --> ignoring them", e);
                }
                // These flags are set while the group row is written and acted on once the
                // discussion is known.
                boolean insertDetailsUpdatedMessage = false;
                boolean insertGainedAdminMessage = false;
                boolean insertLostAdminMessage = false;

                // Together with isAnInvitationUpdate, the pre-group selects one of three paths:
                // upgrade the pre-group to a group, update only the pre-group, or create or update
                // a group directly.
                PreGroup preGroup = db.getPreGroupDao().get(obvGroupV2.bytesOwnedIdentity, bytesGroupIdentifier);
                OwnedIdentity associatedOwnedIdentity = db.getOwnedIdentityDao().get(obvGroupV2.bytesOwnedIdentity);
                Group group = db.getGroupDao().get(associatedOwnedIdentity, bytesGroupIdentifier);
                // Asked from the engine before any branch; it is empty when the engine call fails,
                // in which case a new group gets a null type and an existing group keeps its
                // stored type.
                Optional<GroupGenerated.GroupType> resolvedGroupType = resolveGroupTypeFromEngine(associatedOwnedIdentity, bytesGroupIdentifier);
                // The pre-group becomes a real group: its own-permission row and pending members
                // are moved to the group, then the pre-group row is deleted.
                if (preGroup != null && !isAnInvitationUpdate) {
                    // upgrade pre-group to group
                    group = Group.makeGroupV2(associatedOwnedIdentity, bytesGroupIdentifier, (trustedGroupDetails != null)? groupName: null, (trustedGroupDetails != null)? trustedGroupDetails.getDescription(): null, obvGroupV2.groupIdentifier.category == GroupV2.Identifier.CATEGORY_KEYCLOAK, hasUntrustedDetails ? GroupGenerated.PublishedDetails.NEW_UNSEEN : GroupGenerated.PublishedDetails.NOTHING_NEW, obvGroupV2.detailsAndPhotos.getNullIfEmptyPhotoUrl(), resolvedGroupType.orElse(null));
                    // createIfNotExists returning null is treated as an insert failure and aborts
                    // the whole transaction.
                    group = DbManager.getInstance().getGroupDao().createIfNotExists(group);
                    if (group == null) {
                        throw new SQLException("Cannot insert group");
                    } else {
                        // Own permissions were stored against the pre-group; they are re-pointed
                        // to the new group rather than recreated, and a missing row aborts the
                        // transaction.
                        GroupMemberPermissions ownPermissions = db.getGroupMemberPermissionsDao().getOwnPermission(preGroup).orElseThrow(() -> new SQLException("Cannot find own permissions associated with pre group"));
                        ownPermissions.setGroupOrPreGroup(Either.left(group));
                        // Persists the re-pointing before the permission comparison; exactly one
                        // updated row is expected, anything else aborts.
                        if (DbManager.getInstance().getGroupMemberPermissionsDao().update(ownPermissions) != 1) {
                            throw new SQLException("Cannot update group member own permissions");
                        }
                        // Example: stored permissions contain GROUP_ADMIN and the snapshot's do
                        // not, so the lost-admin message is queued; if both or neither contain it,
                        // a changed set is still stored but no message is inserted.
                        if (!ownPermissions.getPermissions().equals(obvGroupV2.ownPermissions)) {
                            if (ownPermissions.hasPermissionAdmin() && !obvGroupV2.ownPermissions.contains(GroupV2.Permission.GROUP_ADMIN)) {
                                // lost admin permission
                                insertLostAdminMessage = true;
                            } else if (!ownPermissions.hasPermissionAdmin() && obvGroupV2.ownPermissions.contains(GroupV2.Permission.GROUP_ADMIN)) {
                                // gained admin permission
                                insertGainedAdminMessage = true;
                            }
                            ownPermissions.updatePermissions(obvGroupV2.ownPermissions);
                        }

                        // Second write stores the possibly changed permission set; it runs even
                        // when nothing changed.
                        if (db.getGroupMemberPermissionsDao().update(ownPermissions) != 1) {
                            throw new SQLException("Cannot update associated group permission");
                        }
                    }
                    // Runs before the pre-group delete so the pending members end up attached to
                    // the group.
                    DbManager.getInstance().getPendingGroupMemberDao().upgradeFromPreGroupToGroup(preGroup, group);
                    if (db.getPreGroupDao().delete(preGroup) != 1) {
                        throw new SQLException("Cannot delete pre group");
                    }
                } else {
                    // An invitation update needs the pre-group created earlier by the invitation
                    // listener; without it the lambda returns here and no further rows are
                    // written.
                    if (preGroup == null && isAnInvitationUpdate) {
                        AppLogger.e("The pre group should have been created in the createGroupInvitation method of InvitationNotificationListener but it doesn't appear in app db");
                        return null;
                    }
                    // Invitation update with its pre-group present: the group row is not touched
                    // here; the pre-group's pending members and member names are refreshed further
                    // down.
                    if (preGroup != null) {
                        AppLogger.i("GroupV2UpsertNotificationHandler " + "Updating group with uuid : " + obvGroupV2.groupIdentifier.groupUid);
                    } else {
                        // create or update group
                        if (group == null) {
                            group = Group.makeGroupV2(associatedOwnedIdentity, bytesGroupIdentifier, (trustedGroupDetails != null) ? trustedGroupDetails.getName() : null, (trustedGroupDetails != null) ? trustedGroupDetails.getDescription() : null, obvGroupV2.groupIdentifier.category == GroupV2.Identifier.CATEGORY_KEYCLOAK, hasUntrustedDetails ? GroupGenerated.PublishedDetails.NEW_UNSEEN : GroupGenerated.PublishedDetails.NOTHING_NEW, obvGroupV2.detailsAndPhotos.getNullIfEmptyPhotoUrl(), resolvedGroupType.orElse(null));
                            group = DbManager.getInstance().getGroupDao().createIfNotExists(group);
                            if (group == null) {
                                throw new SQLException("Cannot insert group");
                            } else {
                                // also insert own permissions
                                GroupMemberPermissions ownPermissionsManualInsertion = new GroupMemberPermissions(associatedOwnedIdentity, group, null, null, null, GroupHelper.getStringsFromObvPermissions(obvGroupV2.ownPermissions));
                                ownPermissionsManualInsertion = DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(ownPermissionsManualInsertion);
                                // A failed insert of the own-permission row aborts the transaction
                                // just like a failed group insert.
                                if (ownPermissionsManualInsertion == null) {
                                    throw new SQLException("Cannot insert group");
                                }
                                // For a group the user just created no gained-admin message is
                                // inserted; otherwise holding GROUP_ADMIN in the first snapshot
                                // counts as gaining it.
                                if (!groupWasJustCreatedByMe) {
                                    // this is another member who created the group. We must check the permissions to know if we already have group admin rights...
                                    if (obvGroupV2.ownPermissions.contains(GroupV2.Permission.GROUP_ADMIN)) {
                                        insertGainedAdminMessage = true;
                                    }
                                }
                            }
                        } else {
                            // Existing group: name, description and photo are overwritten from the
                            // trusted details; after a parse failure name and description are
                            // cleared because they are null.
                            group.setName(Optional.ofNullable(groupName));
                            group.setDescription(Optional.ofNullable(groupDescription));
                            group.setPhotoUrl(Optional.ofNullable(obvGroupV2.detailsAndPhotos.getNullIfEmptyPhotoUrl()));
                            // The type is replaced only when the engine returned one and no type
                            // is stored or the stored one differs; an empty engine answer keeps
                            // the stored type.
                            if (resolvedGroupType.isPresent() && (group.getGroupType().isEmpty() || group.getGroupType().get() != resolvedGroupType.get())) {
                                group.setGroupType(resolvedGroupType);
                            }
                            // Acts only when the stored state disagrees with hasUntrustedDetails.
                            // Example: stored NOTHING_NEW with untrusted details gives true ==
                            // true, so the state becomes NEW_UNSEEN and a new-details message is
                            // queued; any other stored state without untrusted details gives false
                            // == false, so it resets to NOTHING_NEW with no message.
                            if ((group.getNewPublishedDetails() == GroupGenerated.PublishedDetails.NOTHING_NEW) == hasUntrustedDetails) {
                                group.setNewPublishedDetails(hasUntrustedDetails ? GroupGenerated.PublishedDetails.NEW_UNSEEN : GroupGenerated.PublishedDetails.NOTHING_NEW);
                                insertDetailsUpdatedMessage = hasUntrustedDetails;
                            }
                            // An existing group must have an own-permission row; its absence
                            // aborts the transaction.
                            GroupMemberPermissions groupMemberPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(group.getItemId()).orElseThrow(() -> new SQLException("Cannot find associated group permission"));
                            // only update own permissions if they have changed
                            if (!groupMemberPermissions.getPermissions().equals(obvGroupV2.ownPermissions)) {
                                if (groupMemberPermissions.hasPermissionAdmin() && !obvGroupV2.ownPermissions.contains(GroupV2.Permission.GROUP_ADMIN)) {
                                    // lost admin permission
                                    insertLostAdminMessage = true;
                                } else if (!groupMemberPermissions.hasPermissionAdmin() && obvGroupV2.ownPermissions.contains(GroupV2.Permission.GROUP_ADMIN)) {
                                    // gained admin permission
                                    insertGainedAdminMessage = true;
                                }
                                // updatePermissions replaces the stored set with the snapshot's
                                // set before the row is written.
                                groupMemberPermissions.updatePermissions(obvGroupV2.ownPermissions);
                                if (db.getGroupMemberPermissionsDao().update(groupMemberPermissions) != 1) {
                                    throw new SQLException("Cannot update associated group permission");
                                }
                            }
                            // Writes the name, description, photo, type and published-details
                            // changes made above.
                            db.getGroupDao().update(group);
                        }
                    }
                }

                // find the associated discussion, or recreate it
                Discussion discussion = isAnInvitationUpdate? db.getDiscussionDao().get(preGroup): db.getDiscussionDao().get(group);
                // A missing, locked or pre-discussion is replaced by a usable one through
                // DiscussionCreationHelper; reaching this branch marks the group as joined or
                // rejoined.
                if (discussion == null || discussion.isLocked() || discussion.isPreDiscussion()) {
                    discussion = isAnInvitationUpdate? DiscussionCreationHelper.createOrReusePreGroupDiscussionDbTask(preGroup) : DiscussionCreationHelper.createOrReuseGroupDiscussionDbTask(group);
                    groupWasJoinedOrRejoined = true;

                    // only insert group re-joined message if the discussion already contains user messages
                    Optional<Long> messageCount = MessageHelper.countUserMessagesInDiscussion(discussion);
                    if (messageCount.isPresent() && messageCount.get() > 0) {
                        MessageInsertionHelper.insertGroupReJoinedMessage(discussion);
                    }
                }


                // insertDetailsUpdatedMessage is set only on the existing-group path, when the
                // published-details state flips to NEW_UNSEEN.
                if (insertDetailsUpdatedMessage) {
                    // create and insert a new details published message
                    SystemMessage newDetailsMessage = MessageBuilder.createNewPublishedDetailsMessage(discussion, Optional.empty());
                    db.getSystemMessageDao().insert(newDetailsMessage);
                    // bump the discussion
                    db.getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, newDetailsMessage, false);
                } else if (obvGroupV2.detailsAndPhotos.serializedPublishedDetails == null) {
                    // remove all newPublishedDetailsMessage for this group discussion
                    db.getSystemMessageDao().deleteAllDiscussionNewPublishedDetailsMessages(discussion);
                }

                // At most one admin message is inserted: the gained and lost flags come from
                // if/else-if comparisons, so they are never both set.
                SystemMessage adminMessage = null;
                if (insertGainedAdminMessage) {
                    adminMessage = MessageBuilder.createGainedGroupAdminMessage(discussion);
                } else if (insertLostAdminMessage) {
                    adminMessage = MessageBuilder.createLostGroupAdminMessage(discussion);
                }
                if (adminMessage != null) {
                    db.getSystemMessageDao().insert(adminMessage);
                    // bump the discussion
                    db.getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, adminMessage, false);
                }

                // potentially sync the updateInProgress with the engine
                if (synchronizeUpdateInProgressWithEngine && !isAnInvitationUpdate) {
                    // do not bother syncing with the engine at invitation upsert time, since the engine does not yet have an update in progress!
                    boolean updateInProgress = EngineWrapper.getInstance().isGroupV2UpdateInProgress(obvGroupV2.bytesOwnedIdentity, obvGroupV2.groupIdentifier);
                    // Mirrors the engine only when the two disagree. Example: stored NONE with the
                    // engine reporting an update gives true == true, so the group becomes SYNCING;
                    // a stored non-NONE state with no engine update gives false == false, so it
                    // goes back to NONE.
                    if ((group.getUpdateInProgress() == GroupGenerated.Update.NONE) == updateInProgress) {
                        group.setUpdateInProgress(updateInProgress ? GroupGenerated.Update.SYNCING : GroupGenerated.Update.NONE);
                        // Writes only the update-in-progress column instead of the whole group
                        // row.
                        db.getGroupDao().updateUpdateInProgress(group.getOwnedIdentityId(), group.getBytesGroupIdentifier(), group.getUpdateInProgress());
                    }
                }

                // update members/pendingMembers
                HashMap<BytesKey, GroupMemberPermissions> initialMembersPermissions = new HashMap<>();
                HashMap<BytesKey, HashSet<GroupV2.Permission>> membersToAdd = new HashMap<>();
                HashMap<BytesKey, PendingGroupMember> initialPendingMembers = new HashMap<>();
                HashMap<BytesKey, ObvGroupV2.ObvGroupV2PendingMember> pendingToAdd = new HashMap<>();
                // Permissions of stored pending members by identity, used when updating or
                // deleting them; unlike initialPendingMembers, entries are not removed while
                // matching.
                HashMap<BytesKey, GroupMemberPermissions> pendingMembersPermissions = new HashMap<>();
                // Set when someone new joins as a member or pending member, but not when a pending
                // member becomes a member or the reverse; it triggers reprocessing of group
                // messages held for unknown recipients.
                boolean membersWereAdded = false;
                // for members
                if (!isAnInvitationUpdate) {
                    // Each stored member permission row is resolved through its ContactGroupJoin
                    // to the contact's identity bytes; rows without a join are logged and left out
                    // of the diff.
                    for (GroupMemberPermissions groupMemberPermissions : db.getGroupMemberPermissionsDao().getMemberPermissionsFromGroup(group)) {
                        Optional<Id<ContactGroupJoin>> contactGroupJoinIdOpt = groupMemberPermissions.getContactGroupJoinId();
                        if (contactGroupJoinIdOpt.isEmpty()) {
                            AppLogger.e("Unexpected: found a GroupMemberPermissions without ContactGroupJoin");
                            continue;
                        }

                        ContactGroupJoin contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().get(contactGroupJoinIdOpt.get());
                        // The contact reached through the join supplies the identity bytes used as
                        // the diff key.
                        Contact contact = DbManager.getInstance().getContactDao().get(contactGroupJoin.getContactId());
                        initialMembersPermissions.put(new BytesKey(contact.getBytesContactIdentity()), groupMemberPermissions);
                    }
                    // Fills pendingMembersPermissions for the group's pending members by resolving
                    // each row's PendingGroupMember and ContactRef.
                    for (GroupMemberPermissions groupMemberPermissions : db.getGroupMemberPermissionsDao().getAllPendingMembersPermissions(group)) {
                        Optional<Id<PendingGroupMember>> pendingGroupMemberIdOpt = groupMemberPermissions.getPendingGroupMemberId();
                        if (pendingGroupMemberIdOpt.isEmpty()) {
                            AppLogger.e("Unexpected: found a GroupMemberPermissions without ContactGroupJoin");
                            continue;
                        }
                        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().get(pendingGroupMemberIdOpt.get());
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingGroupMember.getContactRefId());
                        pendingMembersPermissions.put(new BytesKey(contactRef.getBytesContactIdentity()), groupMemberPermissions);
                    }
                }
                // for pending
                if (isAnInvitationUpdate) {
                    List<GroupMemberPermissions> groupMemberPermissions = DbManager.getInstance().getGroupMemberPermissionsDao()
                            .getAllPendingMembersPermissions(preGroup);
                    for (GroupMemberPermissions permission : groupMemberPermissions) {
                        Optional<Id<PendingGroupMember>> pendingGroupMemberIdOpt = permission.getPendingGroupMemberId();
                        if (pendingGroupMemberIdOpt.isEmpty()) {
                            AppLogger.e("Unexpected: found a GroupMemberPermissions without pending group member");
                            continue;
                        }
                        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().get(pendingGroupMemberIdOpt.get());
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingGroupMember.getContactRefId());
                        pendingMembersPermissions.put(BytesKey.of(contactRef.getBytesContactIdentity()), permission);
                        initialPendingMembers.put(new BytesKey(contactRef.getBytesContactIdentity()), pendingGroupMember);
                    }
                } else {
                    List<GroupMemberPermissions> groupMemberPermissions = DbManager.getInstance()
                                    .getGroupMemberPermissionsDao()
                                    .getAllPendingMembersPermissions(group);
                    for (GroupMemberPermissions permission : groupMemberPermissions) {
                        Optional<Id<PendingGroupMember>> pendingGroupMemberIdOpt = permission.getPendingGroupMemberId();
                        if (pendingGroupMemberIdOpt.isEmpty()) {
                            AppLogger.e("Unexpected: found a GroupMemberPermissions without pending group member");
                            continue;
                        }
                        PendingGroupMember pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().get(pendingGroupMemberIdOpt.get());
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(pendingGroupMember.getContactRefId());
                        BytesKey bytesKey = BytesKey.of(contactRef.getBytesContactIdentity());
                        pendingMembersPermissions.put(bytesKey, permission);
                        initialPendingMembers.put(bytesKey, pendingGroupMember);
                    }
                }

                // Matches every snapshot member against the stored members: matched ones get their
                // permissions refreshed, unmatched ones go to membersToAdd.
                for (ObvGroupV2.ObvGroupV2Member obvGroupV2Member : obvGroupV2.otherGroupMembers) {
                    // Checked only for a group the user just created, and the lookups stop after
                    // the first contact with an established channel.
                    if (groupWasJustCreatedByMe && !groupHasMembersWithChannels) {
                        Contact contact = db.getContactDao().get(associatedOwnedIdentity.getItemId(), obvGroupV2Member.bytesIdentity);

                        if (contact != null && contact.getEstablishedChannelCount() > 0) {
                            groupHasMembersWithChannels = true;
                        }
                    }
                    // Collected from the whole snapshot, changed or not, because the settings
                    // query goes to every holder.
                    if (obvGroupV2Member.permissions.contains(GroupV2.Permission.CHANGE_SETTINGS)) {
                        bytesIdentitiesOfUsersWithChangeSettingsPermission.add(obvGroupV2Member.bytesIdentity);
                    }
                    BytesKey key = new BytesKey(obvGroupV2Member.bytesIdentity);
                    // remove rather than get, so the entries left over after the loop are the
                    // members that left.
                    GroupMemberPermissions memberPermissions = initialMembersPermissions.remove(key);
                    if (memberPermissions == null) {
                        // member does not exist yet --> add it
                        membersToAdd.put(key, obvGroupV2Member.permissions);
                    } else {
                        // member exists --> update permissions if needed
                        boolean hadChangeSettingsPermission = memberPermissions.hasPermissionChangeSettings();
                        // Writes only when updatePermissionsIfNeeded reports a change; a
                        // CHANGE_SETTINGS flip on an existing member marks the settings list as
                        // changed.
                        if (memberPermissions.updatePermissionsIfNeeded(obvGroupV2Member.permissions)) {
                            DbManager.getInstance().getGroupMemberPermissionsDao().update(memberPermissions);
                            if (hadChangeSettingsPermission != memberPermissions.hasPermissionChangeSettings()) {
                                listOfUsersWithChangeSettingsPermissionChanged = true;
                            }
                        }
                    }
                }
                // Same matching for pending members; an existing pending member gets its
                // permissions refreshed and, while it has no contact, its stored identity details
                // too.
                for (ObvGroupV2.ObvGroupV2PendingMember obvGroupV2PendingMember : obvGroupV2.pendingGroupMembers) {
                    BytesKey key = new BytesKey(obvGroupV2PendingMember.bytesIdentity);
                    PendingGroupMember existingPending = initialPendingMembers.remove(key);
                    if (existingPending == null) {
                        // pending member does not exist yet --> add it
                        pendingToAdd.put(key, obvGroupV2PendingMember);
                    } else {
                        // Permissions are looked up in the separate map; a pending member without
                        // an entry is logged and left unchanged.
                        GroupMemberPermissions groupMemberPermissions = pendingMembersPermissions.get(BytesKey.of(obvGroupV2PendingMember.bytesIdentity));
                        if (groupMemberPermissions == null) {
                            AppLogger.w("GroupV2UpsertNotificationHandler::run " + "Can't find permissions for pending member: " + existingPending.getItemId());
                            continue;
                        }

                        boolean hadChangeSettingsPermission = groupMemberPermissions.hasPermissionChangeSettings();
                        // pending member exists --> update permissions and details if needed
                        boolean changed = groupMemberPermissions.updatePermissionsIfNeeded(obvGroupV2PendingMember.permissions);
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(existingPending.getContactRefId());
                        // A ContactRef without a contact means the pending member keeps its own
                        // IdentityDetails row, refreshed from the snapshot's serialized details
                        // when they differ; once a contact exists the row is left alone.
                        if (contactRef.getContactId().isEmpty()) {
                            JsonIdentityDetails jsonIdentityDetails = EngineWrapper.getJsonObjectMapper().readValue(obvGroupV2PendingMember.serializedDetails, JsonIdentityDetails.class);
                            Id<IdentityDetails> identityDetailsId = existingPending.getIdentityDetailsId();
                            IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(identityDetailsId);
                            if (!identityDetails.equalsTo(jsonIdentityDetails)) {
                                changed = DbManager.getInstance().getIdentityDetailsDao().updateDetails(identityDetailsId, jsonIdentityDetails);
                            }
                        }
                        // The permission row and the pending member row are written together
                        // whenever a change is recorded.
                        if (changed) {
                            if (hadChangeSettingsPermission != groupMemberPermissions.hasPermissionChangeSettings()) {
                                listOfUsersWithChangeSettingsPermissionChanged = true;
                            }
                            DbManager.getInstance().getGroupMemberPermissionsDao().update(groupMemberPermissions);
                            db.getPendingGroupMemberDao().update(existingPending);
                        }
                    }
                }
                // all remaining members/pending members are not in the new list --> delete them
                for (Map.Entry<BytesKey, GroupMemberPermissions> mapEntry : initialMembersPermissions.entrySet()) {
                    BytesKey key = mapEntry.getKey();
                    GroupMemberPermissions groupPermission = mapEntry.getValue();
                    db.getGroupMemberPermissionsDao().delete(groupPermission);
                    Optional<ContactGroupJoin> contactGroupJoin = Optional.empty();
                    if (groupPermission.getContactGroupJoinId().isPresent()) {
                        Id<ContactGroupJoin> contactGroupJoinId = groupPermission.getContactGroupJoinId().get();
                        contactGroupJoin = Optional.ofNullable(DbManager.getInstance().getContactGroupJoinDao().get(contactGroupJoinId));
                        db.getContactGroupJoinDao().deleteById(groupPermission.getContactGroupJoinId().get());
                    }
                    // A member that reappears in pendingToAdd moved to pending rather than
                    // leaving, so it neither flags the settings list nor loses its unsent
                    // messages.
                    if (!pendingToAdd.containsKey(key)) {
                        if (groupPermission.hasPermissionChangeSettings()) {
                            listOfUsersWithChangeSettingsPermissionChanged = true;
                        }
                        // Unsent recipient entries for the departed contact in this discussion are
                        // deleted and each affected outbound message's status is refreshed, so
                        // those messages no longer wait on someone outside the group.
                        if (contactGroupJoin.isPresent()) {
                            // we check if the deleted member had pending messages and remove them
                            List<MessageRecipientInfo> messageRecipientInfoList = db.getMessageRecipientInfoDao().getUnsentForContactInDiscussion(discussion,
                                    contactGroupJoin.get().getContactId());
                            for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfoList) {
                                OutboundMessage associatedMessage = DbManager.getInstance().getOutboundMessageDao().get(messageRecipientInfo.getMessageId());
                                db.getMessageRecipientInfoDao().delete(messageRecipientInfo);
                                Api.getMessageApi().refreshOutboundStatus(associatedMessage.getItemId());
                            }
                        }
                    }
                }
                // New members need an existing Contact; without one the member is logged and
                // skipped and gets no row in this run.
                for (Map.Entry<BytesKey, HashSet<GroupV2.Permission>> mapEntry : membersToAdd.entrySet()) {
                    BytesKey key = mapEntry.getKey();
                    HashSet<GroupV2.Permission> permissions = mapEntry.getValue();
                    Contact contact = db.getContactDao().get(obvGroupV2.bytesOwnedIdentity, key.bytes);
                    if (contact == null) {
                        AppLogger.w("Failed to add group2 member: contact does not exist");
                    } else {
                        // check if ContactGroupJoin already exists for this contact
                        ContactGroupJoin contactGroupJoin = db.getContactGroupJoinDao().get(group, contact);
                        // An existing join is logged and reused for the new permission row instead
                        // of inserting a second one.
                        if (contactGroupJoin != null) {
                            AppLogger.e(String.format("GroupV2UpsertNotificationHandler::run found  contactgroupjoin for contact %s and group %s", contact.getItemId(), group.getItemId()));
                        } else {
                            // add ContactGroupJoin
                            contactGroupJoin = DbManager.getInstance().getContactGroupJoinDao().createIfNotExists(new ContactGroupJoin(contact, associatedOwnedIdentity, group));
                            if (contactGroupJoin == null) {
                                AppLogger.e(String.format("GroupV2UpsertNotificationHandler::run couldn't insert contactgroupjoin for contact %s and group %s", contact.getItemId(), group.getItemId()));
                                throw new SQLException("couldn't insert contactgroupjoin");
                            }
                        }
                        // add Group2MemberPermissions
                        GroupMemberPermissions group2Member = new GroupMemberPermissions(associatedOwnedIdentity, null, null, contactGroupJoin, null, GroupHelper.getStringsFromObvPermissions(permissions));
                        db.getGroupMemberPermissionsDao().insert(group2Member);
                        // A member still in initialPendingMembers was pending before and is
                        // dropped from the pending rows below, i.e. promoted, so it is not counted
                        // as a new member.
                        if (!initialPendingMembers.containsKey(key)) {
                            if (group2Member.hasPermissionChangeSettings()) {
                                listOfUsersWithChangeSettingsPermissionChanged = true;
                            }
                            membersWereAdded = true;
                        }

                        // resend all pendingMessages of this discussion for this member
                        if (contact.hasChannelOrPrekey()) {
                            List<PendingMessage> pendingMessages = db.getPendingMessageDao().getAllByDiscussionAndContact(discussion, contact.getBytesContactIdentity());
                            Id<Discussion> discussionId = discussion.getItemId();
                            // Effectively final copies for the lambda, since discussion is
                            // reassigned earlier in the method.
                            Discussion finalDiscussion = discussion;
                            byte[] bytesNewMemberIdentity = contact.getBytesContactIdentity();
                            postTransactionActions.add(() -> {
                                // If the user may change settings, the new member first receives
                                // the current shared settings, then the queued messages are
                                // reposted in list order.
                                if (obvGroupV2.ownPermissions.contains(GroupV2.Permission.CHANGE_SETTINGS)) {
                                    DiscussionCustomization discussionCustomization = db.getDiscussionCustomizationDao().getDiscussionCustomization(discussionId);
                                    if (discussionCustomization != null) {
                                        JsonSharedSettings sharedSettings = discussionCustomization.getSharedSettingsJson();
                                        if (sharedSettings != null) {
                                            MessagePostHelper.postDiscussionSettingsUpdatedMessageToRecipientDbTask(finalDiscussion, sharedSettings, bytesNewMemberIdentity);
                                        }
                                    }
                                }
                                // then repost pending messages
                                for (PendingMessage pendingMessage : pendingMessages) {
                                    new PostPendingMessageTask(pendingMessage).run();
                                }
                            });
                        }
                    }
                }
                // Stored pending members missing from the snapshot are deleted; one now in
                // membersToAdd was promoted, so it keeps its unsent messages and does not flag the
                // settings list.
                for (Map.Entry<BytesKey, PendingGroupMember> mapEntry : initialPendingMembers.entrySet()) {
                    BytesKey key = mapEntry.getKey();
                    PendingGroupMember group2PendingMember = mapEntry.getValue();
                    GroupMemberPermissions groupMemberPermissions = pendingMembersPermissions.get(mapEntry.getKey());
                    // The pending row is deleted before the membership check, so promoted members
                    // lose their pending entry too.
                    db.getPendingGroupMemberDao().delete(group2PendingMember);
                    if (!membersToAdd.containsKey(key)) {
                        if (groupMemberPermissions.hasPermissionChangeSettings()) {
                            listOfUsersWithChangeSettingsPermissionChanged = true;
                        }
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(group2PendingMember.getContactRefId());
                        // Only a pending member already linked to a contact can have per-contact
                        // unsent recipient entries to clean up.
                        if (contactRef.getContactId().isPresent()) {

                            // we check if the deleted member had pending messages and remove them
                            List<MessageRecipientInfo> messageRecipientInfoList = db.getMessageRecipientInfoDao().getUnsentForContactInDiscussion(discussion,
                                    contactRef.getContactId().get());
                            for (MessageRecipientInfo messageRecipientInfo : messageRecipientInfoList) {
                                db.getMessageRecipientInfoDao().delete(messageRecipientInfo);
                                OutboundMessage associatedMessage = DbManager.getInstance().getOutboundMessageDao().get(messageRecipientInfo.getMessageId());
                                Api.getMessageApi().refreshOutboundStatus(associatedMessage.getItemId());
                            }
                        }
                    }
                }
                // New pending members: a ContactRef is fetched or created, and the member either
                // gets its own IdentityDetails row from the snapshot or, if a contact exists,
                // points at the contact's details and sort name.
                for (Map.Entry<BytesKey, ObvGroupV2.ObvGroupV2PendingMember> mapEntry : pendingToAdd.entrySet()) {
                    BytesKey key = mapEntry.getKey();
                    ObvGroupV2.ObvGroupV2PendingMember obvGroupV2PendingMember = mapEntry.getValue();
                    ContactRef contactRef = db.getContactRefDao().getOrCreateContactRef(associatedOwnedIdentity, obvGroupV2PendingMember.bytesIdentity);
                    JsonIdentityDetails jsonIdentityDetails = EngineWrapper.getJsonObjectMapper().readValue(obvGroupV2PendingMember.serializedDetails, JsonIdentityDetails.class);
                    PendingGroupMember pendingGroupMember;
                    if (contactRef.getContactId().isEmpty()) {
                        IdentityDetails identityDetails = new IdentityDetails(jsonIdentityDetails);
                        identityDetails = db.getIdentityDetailsDao().createIfNotExists(identityDetails);
                        if (identityDetails == null) {
                            throw new SQLException("GroupV2UpsertNotificationHandler::run Couldn't create identity details");
                        }
                        // Invitation updates attach the pending member to the pre-group, other
                        // updates to the group.
                        if (isAnInvitationUpdate) {
                            pendingGroupMember = new PendingGroupMember(preGroup, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()));
                        } else {
                            pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()), false);
                        }
                    } else {
                        Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
                        // Built from the contact's existing details id, so no new details row is
                        // inserted for a known contact.
                        IdentityDetails identityDetailsProxy = new IdentityDetails(contact.getIdentityDetailsId().getId());
                        if (isAnInvitationUpdate) {
                            pendingGroupMember = new PendingGroupMember(preGroup, contactRef, identityDetailsProxy, contact.getSortDisplayName());
                        } else {
                            pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetailsProxy, contact.getSortDisplayName(), false);
                        }
                    }
                    GroupMemberPermissions groupMemberPermissions = new GroupMemberPermissions(associatedOwnedIdentity, null, null, null, pendingGroupMember, GroupHelper.getStringsFromObvPermissions(obvGroupV2PendingMember.permissions));
                    // The pending member is inserted before the permission row that references it.
                    db.getPendingGroupMemberDao().insert(pendingGroupMember);
                    db.getGroupMemberPermissionsDao().insert(groupMemberPermissions);
                    // A stored member now listed as pending moved rather than joined, so it is not
                    // counted as new.
                    if (!initialMembersPermissions.containsKey(key)) {
                        if (groupMemberPermissions.hasPermissionChangeSettings()) {
                            listOfUsersWithChangeSettingsPermissionChanged = true;
                        }
                        membersWereAdded = true;
                    }
                }

                if (membersWereAdded) {
                    // Queued after the transaction so messages held for unknown group recipients
                    // can be matched against the newly stored members.
                    postTransactionActions.add(() -> UnknownRecipientObvMessagesHelper.processAllGroupV2MessagesOnHold(associatedOwnedIdentity.getBytesOwnedIdentity(), bytesGroupIdentifier));
                }


                // Net membership change for the system messages. Example: A is added, B removed,
                // and C moves from pending to member (it is in membersToAdd and left in
                // initialPendingMembers). C lands in both sets, goes into intersection and is
                // removed from both, leaving added {A} and removed {B}.
                Set<BytesKey> membersEffectivelyAdded = new HashSet<>();
                membersEffectivelyAdded.addAll(membersToAdd.keySet());
                membersEffectivelyAdded.addAll(pendingToAdd.keySet());

                Set<BytesKey> membersEffectivelyRemoved = new HashSet<>();
                membersEffectivelyRemoved.addAll(initialMembersPermissions.keySet());
                membersEffectivelyRemoved.addAll(initialPendingMembers.keySet());


                Set<BytesKey> intersection = new HashSet<>();
                for (BytesKey key : membersEffectivelyAdded) {
                    if (membersEffectivelyRemoved.contains(key)) {
                        intersection.add(key);
                    }
                }

                membersEffectivelyAdded.removeAll(intersection);
                membersEffectivelyRemoved.removeIf(intersection::contains);


                // When both messages are inserted, the left message is the one used to bump the
                // discussion.
                SystemMessage messageInserted = null;
                // Skipped when the discussion was just (re)joined, because that step already marks
                // the membership.
                if (!groupWasJoinedOrRejoined && !membersEffectivelyAdded.isEmpty()) {
                    SystemMessage groupJoinedMessage = MessageBuilder.createGroupMembersJoinedMessage(discussion);
                    db.getSystemMessageDao().insert(groupJoinedMessage);
                    messageInserted = groupJoinedMessage;
                }
                if (!groupWasJoinedOrRejoined && !membersEffectivelyRemoved.isEmpty()) {
                    SystemMessage groupLeftMessage = MessageBuilder.createGroupMembersLeftMessage(discussion);
                    db.getSystemMessageDao().insert(groupLeftMessage);
                    messageInserted = groupLeftMessage;
                }

                if (messageInserted != null) {
                    db.getDiscussionDao().updateLastMessageWithTimestampIfNecessary(discussion, messageInserted, false);
                }



                // For a group the user just created, the current expiration settings are announced
                // in the discussion once some member has an established channel.
                if (groupWasJustCreatedByMe && groupHasMembersWithChannels) {
                    // insert a discussion settings update message for our current settings,
                    // only if at least one member already has an established channel
                    DiscussionCustomization discussionCustomization = db.getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
                    if (discussionCustomization != null) {
                        JsonSharedSettings jsonSharedSettings = discussionCustomization.getSharedSettingsJson();
                        if (jsonSharedSettings != null) {
                            // Local clock; MESSAGE_TIMESTAMP positions the message by this
                            // timestamp.
                            long timestamp = System.currentTimeMillis();
                            IdentityRef ownedIdentityRef = db.getIdentityRefDao().getOrCreateOwnedIdentityRef(associatedOwnedIdentity.getItemId());
                            // Inserted as a settings update from the user's own identity ref,
                            // carrying only the expiration part of the shared settings.
                            MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(discussion, jsonSharedSettings.getJsonExpiration(), ownedIdentityRef, timestamp, MessageBuilder.MessageSystemPosition.MESSAGE_TIMESTAMP);
                        }
                    }
                }

                // When someone else changed the group and the set of CHANGE_SETTINGS holders
                // changed, the holders are asked for their current shared settings after the
                // transaction.
                if (!updatedByMe) {
                    // check if list of users who can change settings has changed, since in this case our discussion settings might have changed because someone else updated them
                    if (listOfUsersWithChangeSettingsPermissionChanged && !bytesIdentitiesOfUsersWithChangeSettingsPermission.isEmpty()) {
                        // query the current shared settings from the users allowed to change them
                        Integer jsonSharedSettingsVersion;
                        JsonExpiration jsonExpiration;
                        // The local version and expiration go into the query, or null for both
                        // when the discussion has no customization row.
                        DiscussionCustomization discussionCustomization = db.getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
                        if (discussionCustomization != null) {
                            jsonSharedSettingsVersion = discussionCustomization.getSharedSettingsVersion();
                            jsonExpiration = discussionCustomization.getExpirationJson();
                        } else {
                            jsonSharedSettingsVersion = null;
                            jsonExpiration = null;
                        }

                        Discussion finalDiscussion = discussion;
                        postTransactionActions.add(() -> {
                            try {
                                // Sent to every holder with no attachments; a failure is only
                                // logged.
                                EngineWrapper.getInstance().post(MessagePostHelper.buildJsonQuerySharedSettingsPayloadAsBytes(
                                        finalDiscussion, jsonSharedSettingsVersion, jsonExpiration), new ObvOutboundAttachment[0], bytesIdentitiesOfUsersWithChangeSettingsPermission, obvGroupV2.bytesOwnedIdentity, false, false);
                            } catch (Exception e) {
                                AppLogger.e("GroupV2UpsertNotificationHandler::postTransactionActions engine post call failed....", e);
                            }
                        });
                    }
                }

                // Member names are recomputed after all member edits so the stored string reflects
                // the final membership; the pre-group is updated for invitations, the group
                // otherwise.
                if (isAnInvitationUpdate) {
                    preGroup.setPreGroupMembersNames(Optional.of(GroupHelper.getGroupMembersNames(preGroup)));
                    db.getPreGroupDao().update(preGroup);
                } else {
                    group.setGroupMembersNames(Optional.of(GroupHelper.getGroupMembersNames(group)));
                    db.getGroupDao().update(group);
                    // Captured for the notification fired after the transaction.
                    groupNameHolder[0] = group.getDisplayName().orElse("");
                }

                // The lambda's return value is not used.
                return null;
            });

            // fire GroupUpdatedNotification
            if (!groupWasJustCreatedByMe && updatedByMe) {
                // Fired only for a change the user made to a group they did not just create, using
                // the name captured inside the transaction.
                UtilityNC.fireGroupV2Updated(obvGroupV2.bytesOwnedIdentity, obvGroupV2.groupIdentifier.getBytes(), groupNameHolder[0]);
            }

            // Reached only when the transaction call returned without an SQLException; each action
            // then runs asynchronously and independently.
            for (Runnable runnable : postTransactionActions) {
                AsyncTaskExecutor.submitTask(runnable);
            }

        } catch (SQLException e) {
            // Any SQLException from the transaction lands here: it is logged, and neither the
            // notification nor any post-transaction action is submitted.
            AppLogger.e("GroupV2UpsertNotificationHandler::Transaction failed....", e);
        } finally {
            watch.stop();
        }
    }



    /**
     * Maps the engine's serialized group type to the database enum through GroupHelper; null
     * arguments or any exception give empty, which callers treat as no type information.
     */
    private Optional<GroupGenerated.GroupType> resolveGroupTypeFromEngine(OwnedIdentity ownedIdentity,
                                                                          byte[] bytesGroupIdentifier) {
        if (ownedIdentity == null || bytesGroupIdentifier == null) {
            return Optional.empty();
        }
        try {
            String serializedGroupType = EngineWrapper.getInstance().getGroupV2JsonType(
                    ownedIdentity.getBytesOwnedIdentity(),
                    bytesGroupIdentifier
            );
            return GroupHelper.getDbGroupTypeFromSerializedObvGroupType(serializedGroupType);
        } catch (Exception e) {
            // Failures are downgraded to a warning so the upsert continues without a type.
            AppLogger.w("Unable to resolve group type from engine" + e);
            return Optional.empty();
        }
    }

}
