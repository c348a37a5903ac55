/*
 * Turns engine dialog notifications into app-side state. Transfer-step dialogs are forwarded to
 * the UI notification center, and sync-item dialogs are applied at once. Every other dialog that
 * getState recognizes becomes a new Invitation row, or updates an existing one, tied to a
 * discussion. New contact invitations attach to a one-to-one discussion built from a collected
 * contact, an existing pre-contact, a contact, or a freshly created pre-contact. New group
 * invitations attach to an existing group, an existing pre-group, or a new pre-group with its own
 * permissions and, for V1, its pending members. Deletion notifications remove the invitation and,
 * when it was a pre-discussion's last one, delete or lock that discussion and drop its pre-contact
 * or pre-group.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.engine.atom.tasks.ApplySyncAtomTask;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionCreationHelper;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.groups.tasks.GroupV2UpsertNotificationHandler;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Listener for the two engine dialog notifications; each callback dispatches by name to the
 * creation/update path or to the deletion path.
 */
public class DialogNotificationListener extends AbstractNotificationListener {
    /**
     * Names handed to the superclass for subscription; callback must have a case for each name
     * here, otherwise the name only reaches the error log in its default branch.
     */
    static final String[] notificationsToSubscribe = new String[]{
            "engine_notification_ui_dialog", "engine_notification_ui_dialog_deleted"};

    /**
     * Package-private, so instances are built from within this package and always subscribe to
     * exactly the names in notificationsToSubscribe.
     */
    DialogNotificationListener(Engine engine) {
        super(engine, notificationsToSubscribe);
    }

    /**
     * Any Exception from either handler, including a ClassCastException from a malformed userInfo
     * map, is caught and logged here, so no Exception leaves this method.
     */
    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.debug("InvitationNotificationListener: notification received: " + notificationName);
        try {
            switch (notificationName) {
                case "engine_notification_ui_dialog":
                    uiDialog(userInfo);
                    break;
                case "engine_notification_ui_dialog_deleted":
                    uiDialogDeleted(userInfo);
                    break;
                default:
                    logger.error("InvitationNotificationListener: invalid notification name: " + notificationName);
                    break;
            }
        } catch (Exception e) {
            logger.error("InvitationNotificationListener: Something went wrong handling notification " + notificationName, e);
        }
    }


    /**
     * Expects "dialog" as an ObvDialog and "creation_timestamp" as a Long in userInfo. Transfer
     * dialogs are handled before the owned identity lookup, so they need no owned identity row in
     * the database.
     */
    private void uiDialog(HashMap<String, Object> userInfo) {
        ObvDialog obvDialog = (ObvDialog) userInfo.get("dialog");
        long creationTimestamp = (Long) userInfo.get("creation_timestamp");
        if (obvDialog == null) {
            logger.error("InvitationNotificationListener: uiDialog: unable to decode userInfo");
            return;
        }

        // transfer step dialog
        if (obvDialog.getCategory().getId() == ObvDialog.Category.TRANSFER) {
            // TransferApi.of maps the engine step to an app step; an empty result means the step
            // has no app handling and is only logged, and the method still returns so the dialog
            // never reaches the invitation code.
            ObvTransferStep obvTransferStep = obvDialog.getCategory().getObvTransferStep();
            Optional<TransferApi.Step> step = TransferApi.of(obvTransferStep);
            if (step.isPresent()) {
                UtilityNC.fireIdentityTransfertStepNotification(step.get(), obvDialog.getUuid(), obvDialog.getBytesOwnedIdentity(), obvDialog.getEncodedElements());
            }
            else {
                logger.debug("InvitationNotificationListener: uiDialog: transfer step not implemented");
            }
            return;
        }

        // Both the sync path and the invitation path need the owned identity; if the bytes match
        // no row, the dialog is dropped without any database write.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(obvDialog.getBytesOwnedIdentity());
        if (ownedIdentity == null) {
            logger.error("InvitationNotificationListener: uiDialog: owned identity not found");
            return;
        }

        // Only sync items are handled in this switch; every other category falls through to
        // invitation handling below.
        switch (obvDialog.getCategory().getId()) {
            // sync item dialog
            case ObvDialog.Category.SYNC_ITEM_TO_APPLY:
                // Runs synchronously on the current thread, and the return keeps sync dialogs from
                // ever being stored as invitations.
                new ApplySyncAtomTask(obvDialog.getUuid(), ownedIdentity, obvDialog.getCategory().getObvSyncItem()).run();
                return;

            default:
                break;
        }

        // A null state means the category has no invitation representation; such dialogs are
        // logged and ignored.
        InvitationGenerated.State state = getState(obvDialog.getCategory());
        if (state == null) {
            logger.error("InvitationNotificationListener: uiDialog: get unhandled dialog type: " + obvDialog.getCategory().getId());
            return;
        }

        // here, all dialogs (with the exception of transfer and sync dialogs) are Invitations
        try {
            // The lookup and every write for this dialog share one statement transaction; the
            // helpers report failure by throwing SQLException, which surfaces here and is logged.
            TransactionWrapper.startStatementTransaction(() -> {
                // first check if we have this invitation already in database
                Invitation existingInvitation = DbManager.getInstance().getInvitationDao().getInvitationByDialogUUID(obvDialog.getUuid());
                // A dialog UUID that is already stored means this notification is a later step of
                // a known dialog, so the existing row is updated instead of a duplicate being
                // created.
                if (existingInvitation != null) {
                    // this invitation already exists, just update it
                    updateInvitation(existingInvitation, state, obvDialog);
                } else {
                    // this invitation does not exist, create it in database
                    switch (state) {
                        // Direct invitations, introductions and one-to-one invitations all need a
                        // contact-side discussion, so they share the contact creation path.
                        case INVITATION_WAIT_YOU_TO_ACCEPT:
                        case INVITATION_WAIT_IT_TO_ACCEPT:
                        case INVITATION_STATUS_IN_PROGRESS:
                        case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE:
                        case INVITATION_WAIT_IT_FOR_SAS_EXCHANGE:
                        case INTRODUCTION_WAIT_IT_TO_ACCEPT:
                        case INTRODUCTION_WAIT_YOU_TO_ACCEPT:
                        case ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT:
                        case ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT: {
                            createContactInvitation(state, obvDialog, ownedIdentity, creationTimestamp);
                            break;
                        }
                        // Group V1 and V2 states go to the group path; a state listed in neither
                        // group creates nothing.
                        case GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT:
                        case GROUP_V2_INVITATION_FROZEN:
                        case GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT:
                        case GROUP_V2_INVITATION_ACCEPTED: {
                            createGroupInvitation(state, obvDialog, ownedIdentity, creationTimestamp);
                            break;
                        }
                    }
                }
                // The transaction body must return a value; nothing uses it.
                return null;
            });
        } catch (SQLException throwables) {
            logger.error("InvitationNotificationListener: uiDialog: exception in transaction", throwables);
        }
    }


    /**
     * Returns contact details only for direct-invitation and introduction states. Parse failures
     * are logged and give an empty Optional, the same result as states that carry no contact
     * details, so callers cannot tell the two cases apart.
     */
    private Optional<JsonIdentityDetails> extractJsonIdentityDetailsForContactInvitation(InvitationGenerated.State state, ObvDialog obvDialog) {
        try {
            switch (state) {
                case INVITATION_WAIT_YOU_TO_ACCEPT:
                case INVITATION_WAIT_IT_TO_ACCEPT:
                case INVITATION_STATUS_IN_PROGRESS:
                case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE:
                case INVITATION_WAIT_IT_FOR_SAS_EXCHANGE: {
                    // For a sent invite the engine field is read as a plain display name; e.g. a
                    // value of "Sam" gives details whose first name is "Sam" and whose other
                    // fields are unset.
                    if (state == InvitationGenerated.State.INVITATION_WAIT_IT_TO_ACCEPT) {
                        // this dialog can contain a simple string rather than a JsonIdentityDetails
                        JsonIdentityDetails jsonIdentityDetails = new JsonIdentityDetails();
                        jsonIdentityDetails.setFirstName(obvDialog.getCategory().getContactDisplayNameOrSerializedDetails());
                        return Optional.of(jsonIdentityDetails);
                    } else {
                        // The other direct-invitation states must carry serialized JSON here; text
                        // that is not valid JSON makes readValue throw, which the catch below
                        // turns into an empty result.
                        JsonIdentityDetails jsonIdentityDetails = EngineWrapper.getJsonObjectMapper().readValue(obvDialog.getCategory().getContactDisplayNameOrSerializedDetails(), JsonIdentityDetails.class);
                        return Optional.of(jsonIdentityDetails);
                    }
                }
                case INTRODUCTION_WAIT_IT_TO_ACCEPT:
                case INTRODUCTION_WAIT_YOU_TO_ACCEPT: {
                    // Introductions always carry serialized details of the introduced identity,
                    // parsed the same way.
                    JsonIdentityDetails jsonIdentityDetails = EngineWrapper.getJsonObjectMapper().readValue(obvDialog.getCategory().getContactDisplayNameOrSerializedDetails(), JsonIdentityDetails.class);
                    return Optional.of(jsonIdentityDetails);
                }
                // Group and one-to-one states carry no contact details in this field, so nothing
                // is parsed for them.
                case GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT:
                case GROUP_V2_INVITATION_FROZEN:
                case GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT:
                case ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT:
                case ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT:
                case GROUP_V2_INVITATION_ACCEPTED:
                default:
                    return Optional.empty();
            }
        } catch (Exception e) {
            // The error is logged and swallowed on purpose; the caller decides whether missing
            // details are fatal.
            AppLogger.e("InvitationNotificationListener: extractJsonIdentityDetailsForContactInvitation: cannot parse details", e);
        }
        return Optional.empty();
    }

    /**
     * Refreshes a stored invitation in three steps: the pre-contact's details, the group V2
     * content, then the invitation row itself. Any failure throws SQLException into the enclosing
     * transaction.
     */
    private void updateInvitation(Invitation existingInvitation, InvitationGenerated.State state, ObvDialog obvDialog) throws SQLException {
        // if we have a prediscussion, check if we need to update the display names
        if (existingInvitation.getDiscussion().getPreContactId().isPresent()) {
            // The pre-contact id comes from the discussion, so this lookup expects the row to
            // still exist.
            PreContact preContact = DbManager.getInstance().getPreContactDao().get(existingInvitation.getDiscussion().getPreContactId().get());
            Optional<JsonIdentityDetails> jsonIdentityDetails = extractJsonIdentityDetailsForContactInvitation(state, obvDialog);
            if (jsonIdentityDetails.isPresent()) {
                IdentityDetails existingIdentityDetails = DbManager.getInstance().getIdentityDetailsDao().get(preContact.getIdentityDetailsId());
                // Details are written only when they differ, so repeated notifications with
                // unchanged details cause no write.
                if (!existingIdentityDetails.equalsTo(jsonIdentityDetails.get())) {
                    DbManager.getInstance().getIdentityDetailsDao().updateDetails(existingIdentityDetails.getItemId(), jsonIdentityDetails.get());
                }
            }
        }
        // Only group V2 dialogs carry an ObvGroupV2; its name, photo and permissions are upserted
        // into the pre-discussion's group data.
        if (obvDialog.getCategory().getObvGroupV2() != null) {
            // we can have a prediscussion, update the ObvGroupV2 if needed to update the name, photo and permissions
            new GroupV2UpsertNotificationHandler(obvDialog.getCategory().getObvGroupV2(), false, false, false, true).run();
        }

        // The stored timestamp becomes the current time, not the dialog's creation timestamp, and
        // the SAS to display is replaced. Success means exactly one row changed; zero rows, or
        // more than one, counts as failure.
        boolean updateSuccess = DbManager.getInstance().getInvitationDao().updateStateDataTimestampAndSas(existingInvitation.getItemId(), state, obvDialog.getEncodedElements().getBytes(), System.currentTimeMillis(), obvDialog.getCategory().getSasToDisplay()) == 1;
        if (updateSuccess) {
            logger.debug("InvitationNotificationListener: contact invitation successfully updated invitation");
        } else {
            // Thrown inside the transaction body, so it ends up logged by uiDialog's catch.
            throw new SQLException("Cannot update invitation");
        }
    }

    /**
     * Builds the invitation in memory, picks or creates the discussion it belongs to, then inserts
     * it. Details are extracted first because only the last branch needs them, and that branch
     * fails without them.
     */
    private void createContactInvitation(InvitationGenerated.State state, ObvDialog obvDialog, OwnedIdentity ownedIdentity, long creationTimestamp) throws Exception {
        Optional<JsonIdentityDetails> jsonIdentityDetails = extractJsonIdentityDetailsForContactInvitation(state, obvDialog);

        // Not yet stored; the discussion is attached below, before the single insertion at the
        // end.
        Invitation newInvitation = Invitation.createEmptyInvitation(
                state,
                obvDialog.getUuid(),
                ownedIdentity,
                obvDialog.getEncodedElements().getBytes(),
                creationTimestamp
        );

        // for introductions, set the mediatorRef
        if (state == InvitationGenerated.State.INTRODUCTION_WAIT_IT_TO_ACCEPT || state == InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT) {
            // The mediator is looked up among this owned identity's contacts. When the mediator is
            // not a contact, a contact ref is built from the raw mediator bytes instead, so an
            // introduction always gets a mediator ref.
            Contact mediatorContact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), obvDialog.getCategory().getBytesMediatorOrGroupOwnerIdentity());
            ContactRef mediatorRef;
            if (mediatorContact != null) {
                mediatorRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(mediatorContact);
            } else {
                mediatorRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, obvDialog.getCategory().getBytesMediatorOrGroupOwnerIdentity());
            }
            newInvitation.setMediatorRef(Optional.of(mediatorRef));
        }

        // The ref for the invited identity is fetched or created, so every later branch can rely
        // on it being present.
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, obvDialog.getCategory().getBytesContactIdentity());

        // May be null when no pre-contact has been created for this ref yet.
        PreContact preContact = DbManager.getInstance().getPreContactDao().get(contactRef);

        Optional<Id<Contact>> contactIdOpt = contactRef.getContactId();
        Optional<Contact> contactOpt = contactIdOpt.map(id -> DbManager.getInstance().getContactDao().get(id));

        // Branch order matters: a collected contact without a pre-contact is checked first, then
        // an existing pre-contact, then any contact, and only then is a new pre-contact built from
        // the parsed details.
        if (contactOpt.isPresent() && contactOpt.get().isCollected() && preContact == null) {
            // a collected contact already exists
            IdentityDetails identityDetailsProxy = new IdentityDetails(contactOpt.get().getIdentityDetailsId().getId());
            preContact = new PreContact(contactRef, identityDetailsProxy);
            // createIfNotExists returns null when the row cannot be stored, which aborts the whole
            // invitation.
            preContact = DbManager.getInstance().getPreContactDao().createIfNotExists(preContact);
            if (preContact == null) {
                throw new SQLException("Cannot insert preContact");
            }
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(preContact));
        } else if (preContact != null) {
            // a pre contact already exists, just use it!
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(preContact));
        } else if (contactOpt.isPresent()) {
            // a contact exists (but no precontact), just use it
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(contactOpt.get()));
        } else {
            // else create a pre contact, associated identity details and associate with contactRef
            if (jsonIdentityDetails.isEmpty()) {
                // Reached when no contact or pre-contact exists and no details were parsed, for
                // example on a one-to-one state or a parse failure; no invitation is created then.
                throw new SQLException("Undetermined identity details for new pre contact");
            }
            IdentityDetails identityDetails = new IdentityDetails(jsonIdentityDetails.get());
            // The details row is stored first because the pre-contact below references it.
            identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
            if (identityDetails == null) {
                throw new SQLException("Cannot insert pre-contact identity details");
            }
            preContact = new PreContact(contactRef, identityDetails);
            preContact = DbManager.getInstance().getPreContactDao().createIfNotExists(preContact);
            if (preContact == null) {
                throw new SQLException("Cannot insert preContact");
            }
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(preContact));
        }
        // create the invitation
        newInvitation = DbManager.getInstance().getInvitationDao().createIfNotExists(newInvitation);
        // A null result means the insert failed; the invitation is posted to the UI only after a
        // successful insert.
        if (newInvitation == null) {
            throw new SQLException("Cannot insert invitation");
        }

        // Posted from inside the transaction body, before uiDialog's transaction call returns.
        NotificationCenter.getInstance().post(newInvitation);
    }


    /**
     * Chooses the group identifier by version, then reuses an existing group, reuses a pre-group,
     * or builds a new pre-group with permissions and members before inserting the invitation.
     */
    private void createGroupInvitation(InvitationGenerated.State state, ObvDialog obvDialog, OwnedIdentity ownedIdentity, long creationTimestamp) throws Exception {
        Invitation newInvitation = Invitation.createEmptyInvitation(
                state,
                obvDialog.getUuid(),
                ownedIdentity,
                obvDialog.getEncodedElements().getBytes(),
                creationTimestamp
        );
        byte[] groupIdentifier;
        // The absence of an ObvGroupV2 on the dialog is what marks it as a V1 group invitation.
        boolean isV1 = obvDialog.getCategory().getObvGroupV2() == null;
        ObvGroupV2 obvGroupV2 = obvDialog.getCategory().getObvGroupV2();
        if (isV1) {
            // V1 groups are keyed by the owner-and-uid bytes, V2 groups by the bytes of their
            // group identifier.
            groupIdentifier = obvDialog.getCategory().getBytesGroupOwnerAndUid();
        } else {
            groupIdentifier = obvGroupV2.groupIdentifier.getBytes();
        }

        // check if the invited group already exists (or is a prediscussion)
        PreGroup preGroup = DbManager.getInstance().getPreGroupDao().get(ownedIdentity.getBytesOwnedIdentity(), groupIdentifier);
        // The group is checked before the pre-group, so an existing group takes priority even when
        // a pre-group row also exists.
        Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, groupIdentifier);
        if (group != null) {
            // this is an already accepted invitation for an existing group
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReuseGroupDiscussionDbTask(group));
        } else if (preGroup != null) {
            // if a preGroup already exists, just use it
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReusePreGroupDiscussionDbTask(preGroup));
        } else {
            // parse the group details
            String name, description;
            // Name and description come from the serialized group details, read from the dialog
            // for V1 and from the ObvGroupV2 for V2. A parse error is not caught here and
            // propagates out of this method.
            if (isV1) {
                JsonGroupDetails jsonGroupDetails;
                jsonGroupDetails = EngineWrapper.getJsonObjectMapper().readValue(obvDialog.getCategory().getSerializedGroupDetails(), JsonGroupDetails.class);
                name = jsonGroupDetails.getName();
                description = jsonGroupDetails.getDescription();
            } else {
                JsonGroupDetails groupDetails = EngineWrapper.getJsonObjectMapper().readValue(obvDialog.getCategory().getObvGroupV2().detailsAndPhotos.serializedGroupDetails, JsonGroupDetails.class);
                name = groupDetails.getName();
                description = groupDetails.getDescription();
            }

            // if the group is unknown, create it
            preGroup = new PreGroup(ownedIdentity, groupIdentifier, name, null, description);
            // A null result means the pre-group could not be stored, and nothing below runs.
            preGroup = DbManager.getInstance().getPreGroupDao().createIfNotExists(preGroup);
            if (preGroup == null) {
                throw new SQLException("Cannot insert preGroup");
            }

            GroupMemberPermissions ownGroupPermissions;
            if (isV1) {
                // in V1, own permissions are derived from the group owner
                ownGroupPermissions = GroupHelper.getV1OwnGroupPermissions(ownedIdentity, preGroup, obvDialog.getCategory().getBytesMediatorOrGroupOwnerIdentity());
            } else {
                // For V2 groups, the own permissions are copied from the permissions that the
                // ObvGroupV2 lists for the owned identity, converted to strings.
                ownGroupPermissions = new GroupMemberPermissions(ownedIdentity, null, preGroup, null, null,
                        GroupHelper.getStringsFromObvPermissions(obvDialog.getCategory().getObvGroupV2().ownPermissions));
            }
            // permissions
            ownGroupPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(ownGroupPermissions);
            if (ownGroupPermissions == null) {
                throw new SQLException("Cannot insert preGroup own permissions");
            }

            if (isV1) {
                // create pending group members and directly their permissions
                for (ObvIdentity pendingMemberObvIdentity : obvDialog.getCategory().getPendingGroupMemberIdentities()) {
                    // associate each member with a contactRef
                    ContactRef contactRef = DbManager.getInstance().getContactRefDao().getOrCreateContactRef(ownedIdentity, pendingMemberObvIdentity.getBytesIdentity());

                    // members that we do not know are added as pending members
                    PendingGroupMember pendingGroupMember;
                    // A member with no contact gets a newly stored identity details row, and its
                    // sort name is computed from those details.
                    if (contactRef.getContactId().isEmpty()) {
                        // this pending member is not yet a contact, create identity details for the member
                        IdentityDetails identityDetails = new IdentityDetails(pendingMemberObvIdentity.getIdentityDetails());
                        identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
                        if (identityDetails == null) {
                            throw new SQLException("InvitationNotificationListener::run Couldn't create identity details");
                        }

                        pendingGroupMember = new PendingGroupMember(preGroup, contactRef, identityDetails, identityDetails.computeSortDisplayName(Optional.empty()));
                    } else {
                        // this pending member is an existing contact -> use it
                        Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
                        // A member who is already a contact reuses the contact's details row
                        // through an id-only proxy and takes the contact's sort display name.
                        IdentityDetails identityDetailsProxy = new IdentityDetails(contact.getIdentityDetailsId().getId());

                        pendingGroupMember = new PendingGroupMember(preGroup, contactRef, identityDetailsProxy, contact.getSortDisplayName());
                    }

                    // insert in database
                    pendingGroupMember = DbManager.getInstance().getPendingGroupMemberDao().createIfNotExists(pendingGroupMember);
                    // Any failed insert aborts the whole invitation, including members already
                    // processed in this loop.
                    if (pendingGroupMember == null) {
                        throw new SQLException("Cannot insert pending group member");
                    }

                    // create the pending group member's permissions
                    Set<String> pendingMemberPermissionsSet;
                    // Only the member whose identity equals the group owner's bytes gets the
                    // default admin permissions; e.g. with three pending members of whom one is
                    // the owner, one admin set and two member sets are stored.
                    if (Arrays.equals(contactRef.getBytesContactIdentity(), obvDialog.getCategory().getBytesMediatorOrGroupOwnerIdentity())) {
                        pendingMemberPermissionsSet = GroupHelper.getDefaultAdminPermissionsAsString();
                    } else {
                        pendingMemberPermissionsSet = GroupHelper.getDefaultMemberPermissionsAsString();
                    }
                    GroupMemberPermissions pendingMemberPermissions = new GroupMemberPermissions(ownedIdentity, null, null, null, pendingGroupMember, pendingMemberPermissionsSet);

                    // insert in DB
                    pendingMemberPermissions = DbManager.getInstance().getGroupMemberPermissionsDao().createIfNotExists(pendingMemberPermissions);
                    // The permissions row references the pending member, so it can only be stored
                    // after that member's insert has succeeded.
                    if (pendingMemberPermissions == null) {
                        throw new SQLException("Cannot insert pending group member permissions");
                    }
                }
            } else {
                // store the group v2 content
                new GroupV2UpsertNotificationHandler(obvDialog.getCategory().getObvGroupV2(), false, false, false, true).run();
            }

            // Both V1 and V2 end by opening a discussion on the new pre-group.
            newInvitation.setDiscussion(DiscussionCreationHelper.createOrReusePreGroupDiscussionDbTask(preGroup));
        }
        // create the invitation
        newInvitation = DbManager.getInstance().getInvitationDao().createIfNotExists(newInvitation);
        // A null result means the insert failed; posting happens only after success.
        if (newInvitation == null) {
            throw new SQLException("Cannot insert invitation");
        }

        // Posted inside the transaction body, as in the contact path.
        NotificationCenter.getInstance().post(newInvitation);
    }

    /**
     * Deleting an unknown dialog UUID is a no-op. Otherwise one transaction deletes or locks the
     * discussion, removes the pre-contact or pre-group, and then deletes the invitation.
     */
    private void uiDialogDeleted(HashMap<String, Object> userInfo) {
        UUID dialogUuid = (UUID) userInfo.get("uuid");

        // Looked up outside the transaction; a null UUID or a UUID with no stored invitation ends
        // the method here.
        Invitation invitationToDelete = DbManager.getInstance().getInvitationDao().getInvitationByDialogUUID(dialogUuid);
        if (invitationToDelete == null) {
            return;
        }
        try {
            TransactionWrapper.startStatementTransaction(() -> {

                // if this is the last invitation of a pre discussion, delete the discussion when it is empty, otherwise lock it
                Discussion discussion = invitationToDelete.getDiscussion();
                // The invitation itself is still stored at this point, so a count of 1 or less
                // means it is the discussion's last invitation.
                boolean lastDiscussionInvitation = DbManager.getInstance().getInvitationDao().getInvitationCountForDiscussion(discussion) <= 1;
                Optional<Long> messageCount = MessageHelper.countUserMessagesInDiscussion(discussion);
                // Counts as empty only when a count is present and at most zero; an absent count
                // counts as non-empty, which leads to locking rather than deletion.
                boolean discussionIsEmpty = messageCount.filter(aLong -> aLong <= 0).isPresent();

                // An empty pre-discussion is deleted outright, while a non-empty one is kept and
                // locked. Accepted group V2 invitations are excluded from both, so their
                // discussion is left as it is.
                if (discussion.isPreDiscussion() && discussionIsEmpty && lastDiscussionInvitation && invitationToDelete.getState() != InvitationGenerated.State.GROUP_V2_INVITATION_ACCEPTED) {
                    // delete the discussion
                    DbManager.getInstance().getDiscussionDao().delete(discussion);
                } else if (discussion.isPreDiscussion() && !discussionIsEmpty && lastDiscussionInvitation && invitationToDelete.getState() != InvitationGenerated.State.GROUP_V2_INVITATION_ACCEPTED) {
                    // lock the discussion
                    if (discussion.getPreGroupId().isPresent()) {
                        // The pre-group row is removed before the discussion is locked.
                        DbManager.getInstance().getPreGroupDao().deleteById(discussion.getPreGroupId().get());
                    }
                    DiscussionApi.lockDiscussion(discussion);
                    // The lock is written through an update that must change at least one row, or
                    // the transaction body throws.
                    if (DbManager.getInstance().getDiscussionDao().update(discussion) <= 0) {
                        throw new SQLException("Cannot lock discussion");
                    }
                }

                // remove the pre contact or pre group once its last invitation is gone
                if (discussion.isPreDiscussion() && lastDiscussionInvitation) {
                    // Unlike the branches above, this cleanup also runs for accepted group V2
                    // invitations. A pre-contact is deleted together with its identity details,
                    // and a pre-group by its id.
                    if (discussion.getPreContactId().isPresent()) {
                        DbManager.getInstance().getPreContactDao().deleteWithIdentityDetails(discussion.getPreContactId().get());
                    } else if (discussion.getPreGroupId().isPresent()) {
                        DbManager.getInstance().getPreGroupDao().deleteById(discussion.getPreGroupId().get());
                    }
                }

                // delete the invitation
                DbManager.getInstance().getInvitationDao().delete(invitationToDelete);

                // Return value required by the transaction body and not used.
                return null;
            });
        } catch (SQLException throwables) {
            logger.error("InvitationNotificationListener: uiDialogDeleted: exception in transaction", throwables);
        }
    }

    /**
     * Maps engine dialog categories to stored invitation states; returns null for any other
     * category, which makes uiDialog log and skip the dialog.
     */
    private static InvitationGenerated.State getState(ObvDialog.Category obvDialogCategory) {
        switch (obvDialogCategory.getId()) {
            case ObvDialog.Category.INVITE_SENT:
                // A sent invite waits on the other side, while ACCEPT_INVITE below waits on the
                // local user.
                return InvitationGenerated.State.INVITATION_WAIT_IT_TO_ACCEPT;
            case ObvDialog.Category.ACCEPT_INVITE:
                return InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT;
            case ObvDialog.Category.SAS_EXCHANGE:
                return InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE;
            // SAS_CONFIRMED maps to waiting on the other side's SAS, while SAS_EXCHANGE maps to
            // waiting on the local user's.
            case ObvDialog.Category.SAS_CONFIRMED:
                return InvitationGenerated.State.INVITATION_WAIT_IT_FOR_SAS_EXCHANGE;
            case ObvDialog.Category.INVITE_ACCEPTED:
                return InvitationGenerated.State.INVITATION_STATUS_IN_PROGRESS;
            case ObvDialog.Category.ACCEPT_MEDIATOR_INVITE:
                return InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT;
            case ObvDialog.Category.MEDIATOR_INVITE_ACCEPTED:
                return InvitationGenerated.State.INTRODUCTION_WAIT_IT_TO_ACCEPT;
            case ObvDialog.Category.ACCEPT_GROUP_INVITE:
                return InvitationGenerated.State.GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT;
            case ObvDialog.Category.ONE_TO_ONE_INVITATION_SENT:
                return InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT;
            case ObvDialog.Category.ACCEPT_ONE_TO_ONE_INVITATION:
                return InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT;
            case ObvDialog.Category.GROUP_V2_INVITATION:
                return InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT;
            case ObvDialog.Category.GROUP_V2_FROZEN_INVITATION:
                return InvitationGenerated.State.GROUP_V2_INVITATION_FROZEN;
            default:
                return null;
        }
    }
}
