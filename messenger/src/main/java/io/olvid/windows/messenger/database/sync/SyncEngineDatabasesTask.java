package io.olvid.windows.messenger.database.sync;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.GroupApi;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.ContactDetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.api.types.GroupV1DetailsAndPhoto;
import io.olvid.windows.messenger.engine.api.types.GroupV1SyncInfo;
import io.olvid.windows.messenger.engine.api.types.OwnedIdentityPhotoSyncInfo;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV1DeletedNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2DeletedNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2UpsertNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.engine.helpers.owned_identity.DeleteOwnedIdentityAndEverythingRelatedToItDbTask;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.notifications.tools.CreateContactFromEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.CreateGroupV1FromEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.DeleteContactFromEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.ReconcileOwnedIdentityKeycloakManagedTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactDisplayNameAndPhotoDbTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactOneToOneTask;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Reconciles every engine-side entity into the app DB, the engine being the
 * source of truth: owned identities, their devices, contacts, V1 and V2 groups.
 */
public class SyncEngineDatabasesTask {
    private final AppLogger logger = new AppLogger(SyncEngineDatabasesTask.class);

    public boolean run() {
        // The engine is the source of truth: snapshot engine state for every owned identity, then reconcile each entity inside a DB transaction.
        try {
            // Engine API failures are logged and reflected in the return value.
            ObvIdentity[] ownedIdentities = EngineWrapper.getInstance().getOwnedIdentities();
            boolean allReconciled = true;

            for (ObvIdentity obvOwnedIdentity : ownedIdentities) {
                byte[] bytes = obvOwnedIdentity.getBytesIdentity();
                AppCapabilities ownCapabilities = Api.getOwnedIdentityApi().getOwnCapabilities(bytes);
                OwnedIdentityPhotoSyncInfo ownPhotoInfo = Api.getOwnedIdentityApi().getPublishedPhotoInfo(bytes);
                List<ContactSyncInfo> contactInfos = Api.getContactApi().getContactsInfoOfOwnedIdentity(bytes);
                GroupApi groupV1Api = Api.getGroupApi(GroupGenerated.Version.VERSION_1);
                List<GroupV1SyncInfo> groupV1Infos = groupV1Api.getGroupsV1OfOwnedIdentity(bytes);
                List<ObvGroupV2> groupV2s = Api.getGroupApi(GroupGenerated.Version.VERSION_2).getGroupsV2OfOwnedIdentity(bytes);

                if (contactInfos == null || groupV1Infos == null || groupV2s == null) {
                    // Partial engine read: skip reconciling this identity this cycle to avoid a destructive diff on a half-answer.
                    logger.warning("SyncEngineDatabasesTask: incomplete engine snapshot, skipping this identity this cycle");
                    allReconciled = false;
                    continue;
                }

                // Snapshot which V2 groups have an engine update in progress, so a legitimate SYNCING state is not wiped by the reconcile below.
                Map<BytesKey, Boolean> groupV2UpdateInProgress = new HashMap<>();
                for (ObvGroupV2 groupV2 : groupV2s) {
                    try {
                        groupV2UpdateInProgress.put(new BytesKey(groupV2.groupIdentifier.getBytes()),
                                EngineWrapper.getInstance().isGroupV2UpdateInProgress(bytes, groupV2.groupIdentifier));
                    } catch (Exception e) {
                        // Conservative: a failed check keeps the group out of the map so its in-progress state is left untouched.
                        logger.warning("SyncEngineDatabasesTask: isGroupV2UpdateInProgress failed, skipping in-progress reconcile for this group");
                    }
                }

                // Reconcile everything for this identity inside one DB transaction.
                // Post-commit side effects (push registration, Keycloak registration) are collected and run once the transaction has completed.
                List<Runnable> postCommitActions = new ArrayList<>();
                TransactionWrapper.startStatementTransaction(() -> {
                    reconcileOwnedIdentity(obvOwnedIdentity, ownCapabilities, ownPhotoInfo, contactInfos, groupV1Api, groupV1Infos, groupV2s, groupV2UpdateInProgress, postCommitActions);
                    return null;
                });
                for (Runnable action : postCommitActions) {
                    action.run();
                }
            }

            deleteAppOnlyOwnedIdentities(ownedIdentities);

            finalizeSync();
            return allReconciled;
        } catch (Exception e) {
            logger.error("SyncEngineDatabasesTask: sync failed", e);
            return false;
        }
    }

    private void reconcileOwnedIdentity(ObvIdentity obvOwnedIdentity, AppCapabilities ownCapabilities,
                                        OwnedIdentityPhotoSyncInfo ownPhotoInfo, List<ContactSyncInfo> contactInfos,
                                        GroupApi groupV1Api, List<GroupV1SyncInfo> groupV1Infos,
                                        List<ObvGroupV2> groupV2s, Map<BytesKey, Boolean> groupV2UpdateInProgress,
                                        List<Runnable> postCommitActions) {
        OwnedIdentity ownedIdentity = syncOwnedIdentity(obvOwnedIdentity, ownCapabilities, ownPhotoInfo, postCommitActions);
        if (ownedIdentity == null) {
            return;
        }

        // Reconcile this owned identity's device set before syncing contacts and groups.
        new OwnedDevicesSynchronisationWithEngineTask(ownedIdentity).run();

        syncContacts(ownedIdentity, contactInfos);
        deleteAppOnlyContacts(ownedIdentity, contactInfos);
        syncGroupsV1(ownedIdentity, groupV1Api, groupV1Infos);
        syncGroupsV2(ownedIdentity, groupV2s, groupV2UpdateInProgress);
        deleteAppOnlyGroups(ownedIdentity, groupV1Infos, groupV2s);
    }

    /** Reconcile the owned identity row itself. Creates it if absent app-side (engine truth), then aligns active / identity details / photo / capabilities / keycloak-managed to the engine. Returns null only if the app-row bootstrap fails (caller skips this identity). */
    private OwnedIdentity syncOwnedIdentity(ObvIdentity obvOwnedIdentity, AppCapabilities ownCapabilities,
                                            OwnedIdentityPhotoSyncInfo ownPhotoInfo, List<Runnable> postCommitActions) {
        byte[] bytes = obvOwnedIdentity.getBytesIdentity();
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytes);
        if (ownedIdentity == null) {
            // Engine-only owned identity: bootstrap the app-side rows so contacts and groups have a parent to attach to.
            ownedIdentity = OwnedIdentityApi.createAppOwnedIdentityRows(obvOwnedIdentity);
            if (ownedIdentity == null) {
                logger.warning("SyncEngineDatabasesTask: failed to bootstrap missing owned identity, skipping");
                return null;
            }
            logger.info("SyncEngineDatabasesTask: bootstrapped owned identity absent app-side");
            // Post-commit: register the freshly bootstrapped identity for push notifications.
            postCommitActions.add(() -> EngineWrapper.getInstance().registerToPushNotification(bytes, false, null));
        }

        // Active flag (field diff)
        if (obvOwnedIdentity.isActive() != ownedIdentity.isActive()) {
            DbManager.getInstance().getOwnedIdentityDao().updateActive(ownedIdentity, obvOwnedIdentity.isActive());
        }

        // Own identity details: the engine is the source of truth.
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(ownedIdentity.getIdentityDetailsId());
        JsonIdentityDetails engineDetails = obvOwnedIdentity.getIdentityDetails();
        if (identityDetails != null && engineDetails != null && !identityDetails.equalsTo(engineDetails)) {
            DbManager.getInstance().getIdentityDetailsDao().updateDetails(identityDetails.getItemId(), engineDetails);
        }

        // Own photo: take the engine photo URL when there is one; clear the app one only when the engine has no server photo.
        if (identityDetails != null && ownPhotoInfo != null) {
            String appPhotoUrl = identityDetails.getPhotoUrl().orElse(null);
            String enginePhotoUrl = ownPhotoInfo.photoUrl();
            if (enginePhotoUrl != null && !enginePhotoUrl.isEmpty()) {
                if (!enginePhotoUrl.equals(appPhotoUrl)) {
                    DbManager.getInstance().getIdentityDetailsDao().updatePhotoUrl(identityDetails.getItemId(), enginePhotoUrl);
                }
            } else if (!ownPhotoInfo.hasServerPhoto() && appPhotoUrl != null && !appPhotoUrl.isEmpty()) {
                DbManager.getInstance().getIdentityDetailsDao().updatePhotoUrl(identityDetails.getItemId(), null);
            }
        }

        // Own capabilities
        syncOwnedCapabilities(ownedIdentity, ownCapabilities);

        // Keycloak-managed flag (field diff)
        boolean engineKeycloakManaged = obvOwnedIdentity.isKeycloakManaged();
        if (ReconcileOwnedIdentityKeycloakManagedTask.updateFlagIfChanged(ownedIdentity, engineKeycloakManaged)) {
            // Post-commit: apply the Keycloak registration change.
            byte[] bytesOwnedIdentity = ownedIdentity.getBytesOwnedIdentity();
            postCommitActions.add(() -> ReconcileOwnedIdentityKeycloakManagedTask.applyRegistration(bytesOwnedIdentity, engineKeycloakManaged));
        }

        return ownedIdentity;
    }

    private void syncOwnedCapabilities(OwnedIdentity ownedIdentity, AppCapabilities caps) {
        Capabilities current = DbManager.getInstance().getCapabilitiesDao().get(ownedIdentity.getCapabilitiesId());
        if (current == null) {
            return; // nothing to update if the capabilities row is absent
        }
        if (caps.webrtcContinuousIce() != current.isWebrtcContinuousIce()) {
            DbManager.getInstance().getCapabilitiesDao().updateWebrtcContinuousIce(ownedIdentity, caps.webrtcContinuousIce());
        }
        if (caps.oneToOneContacts() != current.isOneToOneContacts()) {
            DbManager.getInstance().getCapabilitiesDao().updateOneToOneContacts(ownedIdentity, caps.oneToOneContacts());
        }
        if (caps.groupsV2() != current.isGroupsV2()) {
            DbManager.getInstance().getCapabilitiesDao().updateGroupsV2(ownedIdentity, caps.groupsV2());
        }
    }

    private void syncContacts(OwnedIdentity ownedIdentity, List<ContactSyncInfo> infos) {
        for (ContactSyncInfo info : infos) {
            Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), info.bytesContactIdentity());
            if (contact == null) {
                // Engine knows a contact the app does not: create it.
                contact = new CreateContactFromEngineTask(ownedIdentity, info, false).run();
                if (contact == null) {
                    logger.warning("SyncEngineDatabasesTask: failed to create missing contact, skipping");
                    continue;
                }
            } else {
                updateExistingContact(ownedIdentity, contact, info);
            }
            syncContactCapabilities(contact, info.capabilities());
        }
    }

    private void updateExistingContact(OwnedIdentity ownedIdentity, Contact contact, ContactSyncInfo info) {
        // Device/channel counts, active/keycloak flags and trust level
        DbManager.getInstance().getContactDao().updateContactDeviceCount(contact.getItemId(), info.deviceCount(), info.establishedChannelCount(), info.preKeyCount());
        if (contact.isActive() != info.active()) {
            DbManager.getInstance().getContactDao().updateActive(contact.getItemId(), info.active());
        }
        if (contact.isKeycloakManaged() != info.keycloakManaged()) {
            DbManager.getInstance().getContactDao().updateKeycloakManaged(contact.getItemId(), info.keycloakManaged());
        }
        if (contact.getTrustLevel() != info.trustLevel()) {
            DbManager.getInstance().getContactDao().updateTrustLevel(contact.getItemId(), info.trustLevel());
        }

        // Details: apply the engine's details when they differ from the local ones.
        IdentityDetails details = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
        if (details != null && info.engineDetails() != null && !details.equalsTo(info.engineDetails())) {
            UpdateContactDisplayNameAndPhotoDbTask.apply(contact, info.engineDetails(), info.photoUrl());
        } else if (details != null) {
            // Details match: if the engine holds published details, trust them and apply them.
            ContactDetailsAndPhoto dp = Api.getContactApi().getPublishedAndTrustedDetails(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
            if (dp != null && dp.published() != null && dp.latestOrTrusted() != null) {
                Api.getContactApi().trustPublishedDetails(ownedIdentity.getBytesOwnedIdentity(), contact.getBytesContactIdentity());
                UpdateContactDisplayNameAndPhotoDbTask.apply(contact, dp.published().details(), dp.published().photoUrl());
            }
        }

        // oneToOne flag (field diff + side effects)
        if (contact.isOneToOne() != info.oneToOne()) {
            new UpdateContactOneToOneTask(ownedIdentity, contact, info.oneToOne()).run();
        }
    }

    private void syncContactCapabilities(Contact contact, AppCapabilities caps) {
        Capabilities current = DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId());
        if (current == null) {
            return;
        }
        if (caps.webrtcContinuousIce() != current.isWebrtcContinuousIce()) {
            DbManager.getInstance().getCapabilitiesDao().updateWebrtcContinuousIce(contact, caps.webrtcContinuousIce());
        }
        if (caps.oneToOneContacts() != current.isOneToOneContacts()) {
            DbManager.getInstance().getCapabilitiesDao().updateOneToOneContacts(contact, caps.oneToOneContacts());
        }
        if (caps.groupsV2() != current.isGroupsV2()) {
            DbManager.getInstance().getCapabilitiesDao().updateGroupsV2(contact, caps.groupsV2());
        }
    }

    private void deleteAppOnlyContacts(OwnedIdentity ownedIdentity, List<ContactSyncInfo> engineContacts) {
        Set<BytesKey> engineKeys = new HashSet<>();
        for (ContactSyncInfo info : engineContacts) {
            engineKeys.add(new BytesKey(info.bytesContactIdentity()));
        }
        List<Contact> appContacts = DbManager.getInstance().getContactDao().getAllByOwnedIdentity(ownedIdentity);
        if (appContacts == null) {
            return;
        }
        for (Contact contact : appContacts) {
            if (!engineKeys.contains(new BytesKey(contact.getBytesContactIdentity()))) {
                // Engine no longer knows this contact: delete the app row.
                if (new DeleteContactFromEngineTask(ownedIdentity, contact).run()) {
                    logger.info("SyncEngineDatabasesTask: deleted app-only contact absent from the engine");
                } else {
                    logger.warning("SyncEngineDatabasesTask: failed to delete app-only contact");
                }
            }
        }
    }

    private void syncGroupsV1(OwnedIdentity ownedIdentity, GroupApi groupApi, List<GroupV1SyncInfo> infos) {
        for (GroupV1SyncInfo info : infos) {
            Group existing = DbManager.getInstance().getGroupDao().get(ownedIdentity, info.bytesGroupOwnerAndUid());
            if (existing == null) {
                // Group unknown app-side: create it, with the published photo URL if there is one.
                GroupV1DetailsAndPhoto details = groupApi.getGroupV1PublishedAndLatestOrTrustedDetails(ownedIdentity.getBytesOwnedIdentity(), info.bytesGroupOwnerAndUid());
                String photoUrl = (details != null && details.published() != null) ? details.published().photoUrl() : null;
                if (!new CreateGroupV1FromEngineTask(ownedIdentity, info, photoUrl).run()) {
                    logger.warning("SyncEngineDatabasesTask: failed to create missing V1 group, skipping");
                }
            } else {
                reconcileGroupV1Members(ownedIdentity, existing, info);
            }
        }
    }

    private void reconcileGroupV1Members(OwnedIdentity ownedIdentity, Group group, GroupV1SyncInfo info) {
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
        if (discussion == null) {
            logger.warning("SyncEngineDatabasesTask: existing V1 group has no discussion, skipping member reconcile this cycle");
            return;
        }
        reconcileGroupV1ActiveMembers(ownedIdentity, group, discussion, info);
        reconcileGroupV1PendingMembers(ownedIdentity, group, info);
    }

    private void reconcileGroupV1ActiveMembers(OwnedIdentity ownedIdentity, Group group, Discussion discussion, GroupV1SyncInfo info) {
        Set<BytesKey> engineMembers = new HashSet<>();
        for (byte[] bytesMember : info.memberIdentities()) {
            engineMembers.add(new BytesKey(bytesMember));
        }
        Map<BytesKey, Contact> currentByBytes = new HashMap<>();
        List<Id<Contact>> currentContactIds = DbManager.getInstance().getContactGroupJoinDao().getGroupMembersContactIds(group.getItemId());
        if (currentContactIds != null) {
            for (Id<Contact> contactId : currentContactIds) {
                Contact c = DbManager.getInstance().getContactDao().get(contactId);
                if (c != null) {
                    currentByBytes.put(new BytesKey(c.getBytesContactIdentity()), c);
                }
            }
        }
        // For each identity the engine says is in the group but the app does not yet have as a member, insert the join row plus permissions and a "member joined the group" discussion event.
        for (byte[] bytesMember : info.memberIdentities()) {
            if (currentByBytes.containsKey(new BytesKey(bytesMember))) {
                continue;
            }
            Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), bytesMember);
            if (contact == null) {
                continue; // no app contact for this member
            }
            ContactGroupJoin contactGroupJoin = new ContactGroupJoin(contact, ownedIdentity, group);
            if (DbManager.getInstance().getContactGroupJoinDao().createIfNotExists(contactGroupJoin) == null) {
                logger.warning("SyncEngineDatabasesTask: failed to insert ContactGroupJoin during V1 reconcile");
                continue;
            }
            // The group owner is an admin, everyone else a regular member.
            Set<String> permissions = Arrays.equals(info.bytesGroupOwnerIdentity(), contact.getBytesContactIdentity())
                    ? GroupHelper.getDefaultAdminPermissionsAsString()
                    : GroupHelper.getDefaultMemberPermissionsAsString();
            DbManager.getInstance().getGroupMemberPermissionsDao().insert(new GroupMemberPermissions[]{new GroupMemberPermissions(ownedIdentity, null, null, contactGroupJoin, null, permissions)});
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
            MessageInsertionHelper.insertMemberJoinedGroupMessage(discussion, contactRef);
        }
        // For each identity the app has as a member but the engine no longer lists, delete the join and insert a "member left the group" discussion event.
        for (Map.Entry<BytesKey, Contact> entry : currentByBytes.entrySet()) {
            if (engineMembers.contains(entry.getKey())) {
                continue;
            }
            Contact contact = entry.getValue();
            ContactGroupJoin join = DbManager.getInstance().getContactGroupJoinDao().get(group, contact);
            if (join != null) {
                DbManager.getInstance().getContactGroupJoinDao().customDelete(join);
                ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(contact);
                MessageInsertionHelper.insertMemberLeftGroupMessage(discussion, contactRef);
            }
        }
    }

    private void reconcileGroupV1PendingMembers(OwnedIdentity ownedIdentity, Group group, GroupV1SyncInfo info) {
        // Upsert pending-member rows the app lacks (or whose declined flag drifted), then delete app rows the engine no longer lists.
        Set<Id<ContactRef>> engineRefIds = new HashSet<>();
        for (GroupV1SyncInfo.PendingMember pendingMember : info.pendingMembers()) {
            ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, pendingMember.bytesIdentity());
            engineRefIds.add(contactRef.getItemId());
            PendingGroupMember existing = DbManager.getInstance().getPendingGroupMemberDao().getMember(group, pendingMember.bytesIdentity());
            if (existing == null) {
                PendingGroupMember pendingGroupMember;
                if (contactRef.getContactId().isEmpty()) {
                    IdentityDetails identityDetails = new IdentityDetails(pendingMember.engineDetails());
                    identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
                    if (identityDetails == null) {
                        logger.warning("SyncEngineDatabasesTask: couldn't create pending member identity details, skipping");
                        continue;
                    }
                    pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()), pendingMember.declined());
                } else {
                    Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
                    IdentityDetails identityDetailsProxy = new IdentityDetails(contact.getIdentityDetailsId().getId());
                    pendingGroupMember = new PendingGroupMember(group, contactRef, identityDetailsProxy, contact.getSortDisplayName(), pendingMember.declined());
                }
                GroupMemberPermissions permissions = new GroupMemberPermissions(ownedIdentity, null, null, null, pendingGroupMember, GroupHelper.getDefaultMemberPermissionsAsString());
                if (DbManager.getInstance().getPendingGroupMemberDao().createIfNotExists(pendingGroupMember) == null
                        || DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(permissions) == null) {
                    logger.warning("SyncEngineDatabasesTask: cannot insert pending member during V1 reconcile");
                }
            } else if (existing.isDeclined() != pendingMember.declined()) {
                existing.setDeclined(pendingMember.declined());
                DbManager.getInstance().getPendingGroupMemberDao().pendingUpdateDeclined(existing);
            }
        }
        // Delete app pending members the engine no longer reports.
        List<PendingGroupMember> current = DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group);
        if (current != null) {
            for (PendingGroupMember pendingGroupMember : current) {
                if (!engineRefIds.contains(pendingGroupMember.getContactRefId())) {
                    DbManager.getInstance().getPendingGroupMemberDao().customDelete(pendingGroupMember);
                }
            }
        }
    }

    private void syncGroupsV2(OwnedIdentity ownedIdentity, List<ObvGroupV2> groupV2s, Map<BytesKey, Boolean> groupV2UpdateInProgress) {
        // Upsert each engine group into the app DB, then reconcile its details and its update-in-progress state.
        for (ObvGroupV2 obvGroupV2 : groupV2s) {
            new GroupV2UpsertNotificationHandler(obvGroupV2, false, false, false, false).run();
            reconcileGroupV2Details(ownedIdentity, obvGroupV2);
            reconcileGroupV2UpdateInProgress(ownedIdentity, obvGroupV2, groupV2UpdateInProgress);
        }
    }

    /** Align the app's update-in-progress flag with the engine snapshot: SYNCING when the engine reported an update in progress, NONE otherwise, so a legitimate in-progress update is not wiped by the preceding upsert. */
    private void reconcileGroupV2UpdateInProgress(OwnedIdentity ownedIdentity, ObvGroupV2 obvGroupV2, Map<BytesKey, Boolean> groupV2UpdateInProgress) {
        Boolean updating = groupV2UpdateInProgress.get(new BytesKey(obvGroupV2.groupIdentifier.getBytes()));
        if (updating == null) {
            return; // snapshot had no in-progress info for this group (check failed): leave it untouched
        }
        Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, obvGroupV2.groupIdentifier.getBytes());
        if (group == null) {
            return;
        }
        if (updating) {
            logger.info("SyncEngineDatabasesTask: engine reports an update in progress for a V2 group, flagging it SYNCING");
        }
        boolean appInProgress = group.getUpdateInProgress() != GroupGenerated.Update.NONE;
        if (appInProgress != updating) {
            DbManager.getInstance().getGroupDao().updateUpdateInProgress(group.getOwnedIdentityId(), group.getBytesGroupIdentifier(),
                    updating ? GroupGenerated.Update.SYNCING : GroupGenerated.Update.NONE);
        }
    }

    /** Re-sync a V2 group's name, description and photo URL from the engine's trusted details. */
    private void reconcileGroupV2Details(OwnedIdentity ownedIdentity, ObvGroupV2 obvGroupV2) {
        if (obvGroupV2.detailsAndPhotos == null || obvGroupV2.detailsAndPhotos.serializedPublishedDetails == null) {
            return;
        }
        byte[] bytesGroupIdentifier = obvGroupV2.groupIdentifier.getBytes();
        // Trust the published details, then read the refreshed trusted details back from the engine.
        Api.getGroupApi(GroupGenerated.Version.VERSION_2).trustDetails(ownedIdentity.getBytesOwnedIdentity(), bytesGroupIdentifier);
        ObvGroupV2.ObvGroupV2DetailsAndPhotos refreshed = EngineWrapper.getInstance().getGroupV2DetailsAndPhotos(ownedIdentity.getBytesOwnedIdentity(), bytesGroupIdentifier);
        Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, bytesGroupIdentifier);
        if (group == null || refreshed == null) {
            return;
        }
        boolean changed = false;
        // The engine hands back serialized JSON details; deserialize them locally.
        try {
            JsonGroupDetails trusted = EngineWrapper.getJsonObjectMapper().readValue(refreshed.serializedGroupDetails, JsonGroupDetails.class);
            if (!java.util.Objects.equals(group.getName().orElse(null), trusted.getName())) {
                group.setName(Optional.ofNullable(trusted.getName()));
                changed = true;
            }
            if (!java.util.Objects.equals(group.getDescription().orElse(null), trusted.getDescription())) {
                group.setDescription(Optional.ofNullable(trusted.getDescription()));
                changed = true;
            }
        } catch (Exception e) {
            logger.warning("SyncEngineDatabasesTask: failed to deserialize trusted group details");
        }
        if (!"".equals(refreshed.photoUrl) && !java.util.Objects.equals(group.getPhotoUrl().orElse(null), refreshed.photoUrl)) {
            group.setPhotoUrl(Optional.ofNullable(refreshed.photoUrl));
            changed = true;
        }
        if (changed) {
            DbManager.getInstance().getGroupDao().update(group);
        }
    }

    private void deleteAppOnlyGroups(OwnedIdentity ownedIdentity, List<GroupV1SyncInfo> groupV1Infos, List<ObvGroupV2> groupV2s) {
        // Delete app groups the engine no longer knows about, via the full delete-group teardown for the group's version.
        Set<BytesKey> engineV1Keys = new HashSet<>();
        for (GroupV1SyncInfo info : groupV1Infos) {
            engineV1Keys.add(new BytesKey(info.bytesGroupOwnerAndUid()));
        }
        Set<BytesKey> engineV2Keys = new HashSet<>();
        for (ObvGroupV2 groupV2 : groupV2s) {
            engineV2Keys.add(new BytesKey(groupV2.groupIdentifier.getBytes()));
        }

        List<Group> appGroups = DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(ownedIdentity.getItemId());
        if (appGroups == null) {
            return;
        }
        for (Group group : appGroups) {
            BytesKey key = new BytesKey(group.getBytesGroupIdentifier());
            boolean inEngineSnapshot = group.isV2() ? engineV2Keys.contains(key) : engineV1Keys.contains(key);
            if (inEngineSnapshot) {
                continue;
            }
            // The engine may know the group yet the snapshot missed it: re-check before the irreversible teardown. A re-check failure keeps the group.
            if (groupStillInEngine(ownedIdentity, group)) {
                logger.error("SyncEngineDatabasesTask: skipping deletion, group still exists in the engine");
                continue;
            }
            try {
                // Full delete-group teardown for the group's own version, in its own transaction.
                TransactionWrapper.startStatementTransaction(() -> {
                    if (group.isV2()) {
                        GroupV2DeletedNotificationHandler.teardown(group);
                    } else {
                        GroupV1DeletedNotificationHandler.teardown(group);
                    }
                    return null;
                });
                logger.info("SyncEngineDatabasesTask: deleted app-only group absent from the engine");
            } catch (Exception e) {
                logger.error("SyncEngineDatabasesTask: failed to delete app-only group", e);
            }
        }
    }

    /** True if the engine still knows this group under its version (a re-check before an irreversible delete). On a re-check error, returns {@code true} (KEEP — conservative: never delete a group we could not positively confirm as gone). */
    private boolean groupStillInEngine(OwnedIdentity ownedIdentity, Group group) {
        byte[] bytesOwned = ownedIdentity.getBytesOwnedIdentity();
        byte[] bytesGroup = group.getBytesGroupIdentifier();
        try {
            if (group.isV2()) {
                return EngineWrapper.getInstance().getGroupV2DetailsAndPhotos(bytesOwned, bytesGroup) != null;
            }
            // A null return means the group is absent; a throw keeps the group.
            return Api.getGroupApi(GroupGenerated.Version.VERSION_1).getGroupV1PublishedAndLatestOrTrustedDetails(bytesOwned, bytesGroup) != null;
        } catch (Exception e) {
            logger.warning("SyncEngineDatabasesTask: engine re-check failed, keeping group (skip delete)");
            return true;
        }
    }

    private void deleteAppOnlyOwnedIdentities(ObvIdentity[] engineOwnedIdentities) {
        // Delete owned identities the engine no longer knows about, via the full delete-identity teardown.
        Set<BytesKey> engineKeys = new HashSet<>();
        for (ObvIdentity obvOwnedIdentity : engineOwnedIdentities) {
            engineKeys.add(new BytesKey(obvOwnedIdentity.getBytesIdentity()));
        }
        List<OwnedIdentity> appOwnedIdentities = DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndex();
        if (appOwnedIdentities == null) {
            return;
        }
        for (OwnedIdentity ownedIdentity : appOwnedIdentities) {
            if (engineKeys.contains(new BytesKey(ownedIdentity.getBytesOwnedIdentity()))) {
                continue;
            }
            // The engine may know the owned identity yet the snapshot missed it: re-check before the irreversible teardown. A re-check failure keeps the identity.
            if (ownedIdentityStillInEngine(ownedIdentity)) {
                logger.error("SyncEngineDatabasesTask: skipping deletion, owned identity still exists in the engine");
                continue;
            }
            new DeleteOwnedIdentityAndEverythingRelatedToItDbTask(ownedIdentity).run();
            logger.info("SyncEngineDatabasesTask: deleted app-only owned identity absent from the engine");
        }
    }

    /** True if the engine still lists this owned identity (a re-check before an irreversible delete). On a re-check error, returns {@code true} (KEEP — conservative). */
    private boolean ownedIdentityStillInEngine(OwnedIdentity ownedIdentity) {
        try {
            BytesKey key = new BytesKey(ownedIdentity.getBytesOwnedIdentity());
            for (ObvIdentity engineIdentity : EngineWrapper.getInstance().getOwnedIdentities()) {
                if (key.equals(new BytesKey(engineIdentity.getBytesIdentity()))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            logger.warning("SyncEngineDatabasesTask: engine re-check failed, keeping owned identity (skip delete)");
            return true;
        }
    }

    private void finalizeSync() {
        // Confirms the run reached its terminal step.
        logger.info("SyncEngineDatabasesTask: engine->app DB sync finalized");
    }
}
