/*
 * Receives contact-related notifications from the engine and copies their effect into the local
 * database, sometimes also telling the user interface. callback matches the notification name to
 * one private handler. Each handler reads its values from userInfo by string keys, finds the
 * matching Contact through DbManager, and then either calls a DAO update directly or runs a helper
 * task in place with run(). Only the own-device case is handed to AsyncTaskExecutor. Any exception
 * thrown by a handler stops at callback, where it is logged.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.ObvContactDeviceCount;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonSharedSettings;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.types.AppCapabilities;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.message.tasks.PostPendingMessageTask;
import io.olvid.windows.messenger.engine.helpers.owned_device.OwnedDevicesSynchronisationWithEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.CreateContactFromEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.DeleteContactFromEngineTask;
import io.olvid.windows.messenger.engine.notifications.tools.InsertContactRevokedMessageTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactActiveTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactDisplayNameAndPhotoDbTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactKeycloakManagedTask;
import io.olvid.windows.messenger.engine.notifications.tools.UpdateContactOneToOneTask;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Each handler runs on whatever thread calls callback, and nothing here locks. Two notifications
 * for the same contact are therefore only ordered by the order in which callback is invoked.
 */
public class ContactNotificationListener extends AbstractNotificationListener {

    /**
     * This list has thirteen names, and each one has a case label in callback. A name added here
     * without a case ends up in the default branch and is logged as invalid. A case added without
     * a name here is never reached, because the list is what gets passed to the superclass.
     */
    static final String[] notificationsToSubscribe =
            new String[]{
                    "engine_notification_new_contact",
                    "engine_notification_channel_confirmed_or_deleted",
                    "engine_notification_contact_deleted",
                    "engine_notification_contact_devices_updated",
                    "engine_notification_new_contact_photo",
                    "engine_notification_new_contact_published_details",
                    "engine_notification_contact_published_details_trusted",
                    "engine_notification_contact_capabilities_updated",
                    "engine_notification_contact_one_to_one_changed",
                    "engine_notification_contact_trust_level_increased",
                    "engine_notification_contact_keycloak_managed_changed",
                    "engine_notification_contact_active_changed",
                    "engine_notification_contact_revoked"

            };


    /**
     * Hands the engine and the subscription list to AbstractNotificationListener.
     */
    ContactNotificationListener(Engine engine) {
        super(engine, notificationsToSubscribe);
    }

    @Override
    public void callback(String notificationName, HashMap<String, Object> userInfo) {
        logger.debug("ContactNotificationListener: notification received: " + notificationName);
        try {
            switch (notificationName) {
                case "engine_notification_new_contact" -> newContact(userInfo);
                case "engine_notification_channel_confirmed_or_deleted" -> channelConfirmedOrDeleted(userInfo);
                case "engine_notification_contact_deleted" -> contactDeleted(userInfo);
                case "engine_notification_contact_devices_updated" -> contactDeviceUpdated(userInfo);
                case "engine_notification_new_contact_photo" -> newContactPhoto(userInfo);
                case "engine_notification_new_contact_published_details" -> newContactPublishedDetails(userInfo);
                case "engine_notification_contact_published_details_trusted" -> contactPublishedDetailsTrusted(userInfo);
                case "engine_notification_contact_capabilities_updated" -> contactCapabilitiesUpdated(userInfo);
                case "engine_notification_contact_one_to_one_changed" -> contactOneToOneChanged(userInfo);
                case "engine_notification_contact_trust_level_increased" -> contactTrustLevelIncreased(userInfo);
                case "engine_notification_contact_keycloak_managed_changed" -> contactKeycloakManagedChanged(userInfo);
                case "engine_notification_contact_active_changed" -> contactActiveChanged(userInfo);
                case "engine_notification_contact_revoked" -> contactRevoked(userInfo);
                // Reached only if the superclass delivers a name that has no case label above.
                default -> {
                    logger.error("ContactNotificationListener: invalid notification name: " + notificationName);
                }
            }
        } catch (Exception e) {
            logger.error("ContactNotificationListener: Something went wrong handling notification " + notificationName, e);
        }
    }

    // region Handler notifications

    private void newContact(HashMap<String, Object> userInfo) {
        // This notification uses the keys owned_identity and contact_identity. Most other handlers
        // read bytes_owned_identity and bytes_contact_identity, so the keys have to be checked for
        // each notification when editing.
        ObvIdentity contactIdentity = (ObvIdentity) userInfo.get("contact_identity");
        // The Boolean is unboxed straight into a primitive, so if the key is missing a
        // NullPointerException is thrown before the null check below. callback catches it.
        boolean hasUntrustedPublishedDetails = (Boolean) userInfo.get("has_untrusted_published_details");
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        boolean oneToOne = (Boolean) userInfo.get("one_to_one");
        Integer trustLevel = (Integer) userInfo.get("trust_level");

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesOwnedIdentity);

        // trustLevel is checked here because it is passed unboxed into ContactSyncInfo further
        // down.
        if (bytesOwnedIdentity == null || contactIdentity == null || ownedIdentity == null || trustLevel == null) {
            logger.error("ContactNotificationListener: newContact: unable to decode obvGroup");
            return;
        }

        // get in & out count
        int deviceCount = 0;
        // The counts stay at zero if the engine call fails, and the contact is still created with
        // those zeros. The channel-confirmed and devices-updated handlers later overwrite them
        // through updateContactDeviceCount.
        int establishedChannelCount = 0;
        int preKeyCount = 0;
        try {
            // The device, established-channel and pre-key counts for this contact all come from
            // the engine in one call.
            ObvContactDeviceCount counts = EngineWrapper.getInstance().getContactDeviceCount(bytesOwnedIdentity, contactIdentity.getBytesIdentity());
            deviceCount = counts.deviceCount;
            establishedChannelCount = counts.establishedChannelCount;
            preKeyCount = counts.preKeyCount;
        } catch (Exception e) {
            logger.error("ContactNotificationListener: newContact: engine exception fetching device counts", e);
        }


        // wrap it in a ContactSyncInfo object
        ContactSyncInfo info = new ContactSyncInfo(
                bytesOwnedIdentity,
                contactIdentity.getBytesIdentity(),
                contactIdentity.getIdentityDetails(),
                null,
                contactIdentity.isKeycloakManaged(),
                contactIdentity.isActive(),
                oneToOne,
                trustLevel,
                false,
                deviceCount,
                establishedChannelCount,
                preKeyCount,
                AppCapabilities.NONE
        );

        // create the contact
        new CreateContactFromEngineTask(ownedIdentity, info, hasUntrustedPublishedDetails).run();

        // check if this contactIdentity was one-to-one
        if (oneToOne) {
            // The create task does not return the row, so the contact is read back from the
            // database. fireContactAdded is sent only for one-to-one contacts, and only if the
            // read finds the row.
            Contact createdContact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, contactIdentity.getBytesIdentity());

            if (createdContact != null) {
                UtilityNC.fireContactAdded(bytesOwnedIdentity, getContactDisplayName(createdContact));
            }
        }
    }

    /**
     * Refreshes the channel counts after a channel is confirmed or deleted. If at least one
     * channel or pre-key is usable, it then flushes this contact's pending messages and re-sends
     * the shared discussion settings to the contact.
     */
    private void channelConfirmedOrDeleted(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("contact_identity");


        // are we handling our own device creation or a contact device creation/confirmation/deletion
        if (bytesOwnedIdentity == null || !Arrays.equals(bytesOwnedIdentity, bytesContactIdentity)) {

            // This is the contact branch, taken when the owned and contact identities differ or
            // the owned identity is null. Equal identities mean the notification is about one of
            // our own devices, and the else branch at the end handles that.
            Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);

            if (contact == null) {
                logger.error("ContactNotificationListener: channelConfirmedOrDeleted: contact not found");
                return;
            }

            // get in & out count
            ObvContactDeviceCount contactDeviceCount;
            try {
                // If the counts cannot be read, the handler returns before any database write, and
                // the stored counts keep their old values.
                contactDeviceCount = EngineWrapper.getInstance().getContactDeviceCount(bytesOwnedIdentity, contact.getBytesContactIdentity());
            } catch (Exception e) {
                logger.error("ContactNotificationListener: channelConfirmedOrDeleted: cannot compute established channels count", e);
                return;
            }

            // update database
            try {
                // If this write fails, nothing is sent, so pending messages are not retried using
                // counts that were never stored.
                DbManager.getInstance().getContactDao().updateContactDeviceCount(contact.getItemId(), contactDeviceCount.deviceCount, contactDeviceCount.establishedChannelCount, contactDeviceCount.preKeyCount);
            } catch (Exception e) {
                logger.error("ContactNotificationListener: channelConfirmedOrDeleted: cannot update contact established channel count", e);
                return;
            }

            // if this is a new channel, try to send pending messages for this contact
            if (contactDeviceCount.establishedChannelCount > 0 ||  contactDeviceCount.preKeyCount > 0) {
                // The check is on totals, not on what changed. For example, with 1 established
                // channel and 0 pre-keys the pending messages are posted, but with 0 and 0 they
                // are skipped. Any confirmation or deletion that leaves a positive count posts
                // them again. Each PostPendingMessageTask runs one after another on this thread.
                List<PendingMessage> pendingMessages = DbManager.getInstance().getPendingMessageDao().getAllByContact(contact);
                for (PendingMessage pendingMessage: pendingMessages) {
                    new PostPendingMessageTask(pendingMessage).run();
                }


                // The list combines the one-to-one discussion, if there is one, with every
                // owned-group discussion that includes this contact. The loop below skips null
                // entries from either source.
                List<Discussion> discussions = new ArrayList<>();
                // add the one2one discussion if any
                Discussion oneToOneDiscussion = DbManager.getInstance().getDiscussionDao().get(contact);

                if (oneToOneDiscussion != null) {
                    discussions.add(oneToOneDiscussion);
                }

                // add all shared group discussions if any
                discussions.addAll(DbManager.getInstance().getContactGroupJoinDao().getAllOwnedGroupDiscussionIdsWithSpecificContact(contact));

                // for each existing discussion with this contact, re-send our custom local preferences, so the contact has an up to date shared value
                for (Discussion discussion: discussions) {
                    if (discussion == null) {
                        continue;
                    }

                    // A discussion that has no customization row has no shared settings to send,
                    // so it is skipped.
                    DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
                    if (discussionCustomization == null) {
                        continue;
                    }
                    JsonSharedSettings jsonSharedSettings = discussionCustomization.getSharedSettingsJson();
                    if (jsonSharedSettings != null) {
                        // The settings message is addressed only to this contact's identity, not
                        // to every member of the discussion.
                        MessagePostHelper.postDiscussionSettingsUpdatedMessageToRecipientDbTask(discussion, jsonSharedSettings, contact.getBytesContactIdentity());
                    }
                }
            }
        } else {
            // This is the own-device case. A full owned-device sync for this identity is submitted
            // to run asynchronously rather than on this thread.
            AsyncTaskExecutor.submitTask(new OwnedDevicesSynchronisationWithEngineTask(bytesOwnedIdentity));
        }
    }

    /**
     * Removes the contact locally, then fires a deletion event that carries the discussion id only
     * if that discussion disappeared along with the contact.
     */
    private void contactDeleted(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");

        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("ContactNotificationListener: contactDeleted: contact not found");
            return;
        }

        // Both the display name and the discussion id are read before DeleteContactFromEngineTask
        // runs, because the rows they come from may not exist once it has run.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());

        if (ownedIdentity == null) {
            logger.error("ContactNotificationListener: contactDeleted: owned identity not found");
            return;
        }

        // save contact display name before deleting it
        String contactDisplayName = getContactDisplayName(contact);

        // save the id of the discussion with this contact, if any
        Optional<Id<Discussion>> contactDiscussionId = Optional
                .ofNullable(
                        DbManager.getInstance()
                                .getDiscussionDao()
                                .getDiscussionByIdentifier(ownedIdentity.getItemId(), bytesContactIdentity)
                ).map(AbstractTableGenerated::getItemId);


        // delete the contact
        new DeleteContactFromEngineTask(ownedIdentity, contact).run();

        // Keeps the saved id only if the discussion is gone after the delete. For example, if
        // discussion 42 existed before and the lookup now returns null, the result is
        // Optional.of(42). If the discussion still exists, the result is empty. An empty saved id
        // stays empty.
        final var deletedDiscussionId = contactDiscussionId.filter(discussionId -> DbManager.getInstance().getDiscussionDao().get(discussionId) == null);
        // The display name saved before the delete goes out with the event, because the contact
        // row can no longer supply it.
        UtilityNC.fireContactDeleted(bytesOwnedIdentity, bytesContactIdentity, deletedDiscussionId, contactDisplayName);
    }

    /**
     * Overwrites all three stored counts with the engine's current values. Unlike
     * channelConfirmedOrDeleted, it has no follow-up actions.
     */
    private void contactDeviceUpdated(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("contact_identity");

        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("ContactNotificationListener: newContactDevice: contact not found");
            return;
        }

        // Both the engine read and the database write are inside one try block, so any failure
        // leaves the stored counts unchanged and is only logged.
        try {
            ObvContactDeviceCount obvContactDeviceCount = EngineWrapper.getInstance().getContactDeviceCount(bytesOwnedIdentity, bytesContactIdentity);

            DbManager.getInstance().getContactDao().updateContactDeviceCount(contact.getItemId(), obvContactDeviceCount.deviceCount, obvContactDeviceCount.establishedChannelCount, obvContactDeviceCount.preKeyCount);
        } catch (Exception e) {
            logger.error("ContactNotificationListener: newContactDevice: Unable to update device count", e);
        }
    }

    /**
     * Acts only when the photo belongs to trusted details. An untrusted photo is ignored here.
     */
    private void newContactPhoto(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        Integer version = (Integer) userInfo.get("version");
        Boolean isTrusted = (Boolean) userInfo.get("is_trusted");

        if (version == null || isTrusted == null) {
            logger.error("ContactNotificationListener: newContactPhoto: cannot decode userInfo");
            return;
        }

        if (isTrusted) {
            // The last element of the returned array is treated as the most recent details.
            JsonIdentityDetailsWithVersionAndPhoto[] jsons = EngineWrapper.getInstance().getContactPublishedAndTrustedDetails(bytesOwnedIdentity, bytesContactIdentity);
            // The Integer version is unboxed for the comparison. The display name and photo are
            // updated only when the latest details carry exactly the version in the notification,
            // so a notification for an older version does nothing.
            if (jsons[jsons.length - 1].getVersion() == version) {
                // update display name and photo if the latest details have this version
                Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);

                if (contact != null) {
                    // The update task takes the contact identity first and the owned identity
                    // second. That order is the reverse of the DAO lookups.
                    new UpdateContactDisplayNameAndPhotoDbTask(bytesContactIdentity, bytesOwnedIdentity, jsons[jsons.length - 1]).run();
                }
            }
        }

    }

    /**
     * Asks the engine to trust the newly published details right away, then marks them as unseen
     * on the contact.
     */
    private void newContactPublishedDetails(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");

        // ask the engine to trust the published details
        EngineWrapper.getInstance().trustPublishedContactDetails(bytesOwnedIdentity, bytesContactIdentity);


        // The trust request above has already been made before this lookup, so it happens even if
        // the contact is not found here.
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);

        if (contact == null) {
            logger.error("ContactNotificationListener: newContactDevice: contact not found");
            return;
        }

        // mark the new details as unseen in DB
        DbManager.getInstance().getContactDao().updatedUnpublishedDetails(contact.getItemId(), ContactGenerated.UnpublishedDetails.NEW_UNSEEN);
    }

    private void contactPublishedDetailsTrusted(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        JsonIdentityDetailsWithVersionAndPhoto identityDetails = (JsonIdentityDetailsWithVersionAndPhoto) userInfo.get("identity_details");

        // A missing identity_details value makes this a no-op, with no log entry.
        if (identityDetails != null) {
            new UpdateContactDisplayNameAndPhotoDbTask(bytesContactIdentity, bytesOwnedIdentity, identityDetails).run();
        }
    }

    private void contactCapabilitiesUpdated(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        // This is an unchecked cast to List<ObvCapability>. If the list holds anything else, that
        // only shows up as a ClassCastException inside contains, which callback catches.
        List<ObvCapability> obvCapabilities = (List<ObvCapability>) userInfo.get("capabilities");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || obvCapabilities == null) {
            logger.error("ContactNotificationListener: contactCapabilitiesUpdated: cannot decode userInfo");
            return;
        }

        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("ContactNotificationListener: contactCapabilitiesUpdated: contact not found in db");
            return;
        }

        Capabilities capabilities = DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId());
        if (capabilities == null) {
            logger.error("ContactNotificationListener: contactCapabilitiesUpdated: cannot find contact capabilities in db");
            return;
        }

        // update app capabilities in db if different from engine
        for (ObvCapability obvCapability: ObvCapability.values()) {
            // Each ObvCapability value is tested against the engine's list. Only three of them are
            // stored, and each is written only when it differs from the database. For example, if
            // the list is [GROUPS_V2] and the stored flags are groupsV2 false and oneToOne true,
            // groupsV2 is set to true and oneToOne to false. Any other enum value falls through to
            // the empty default branch.
            boolean capable = obvCapabilities.contains(obvCapability);
            switch (obvCapability) {
                case WEBRTC_CONTINUOUS_ICE -> {
                    if (capable != capabilities.isWebrtcContinuousIce()) {
                        DbManager.getInstance().getCapabilitiesDao().updateWebrtcContinuousIce(contact, capable);
                    }
                }
                case ONE_TO_ONE_CONTACTS -> {
                    if (capable != capabilities.isOneToOneContacts()) {
                        DbManager.getInstance().getCapabilitiesDao().updateOneToOneContacts(contact, capable);
                    }
                }
                case GROUPS_V2 -> {
                    if (capable != capabilities.isGroupsV2()) {
                        DbManager.getInstance().getCapabilitiesDao().updateGroupsV2(contact, capable);
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Applies a change in one-to-one status, then fires either the added or the removed event
     * depending on the new value.
     */
    private void contactOneToOneChanged(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        Boolean oneToOne = (Boolean) userInfo.get("one_to_one");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || oneToOne == null) {
            logger.error("ContactNotificationListener: contactOneToOneChanged: cannot decode userInfo");
            return;
        }

        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            logger.error("ContactNotificationListener: contactOneToOneChanged: contact not found");
            return;
        }

        // If the stored flag already matches, nothing is written and no event is fired, so a
        // repeated notification has no effect.
        if (contact.isOneToOne() != oneToOne) {
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
            // The update task runs before the event is fired, so anything reacting to the event
            // reads the updated row.
            new UpdateContactOneToOneTask(ownedIdentity, contact, oneToOne).run();

            if (!oneToOne) {
                // fire contact removed from oneToOne notification
                UtilityNC.fireContactRemovedFromOneToOne(
                        bytesOwnedIdentity,
                        bytesContactIdentity,
                        getContactDisplayName(contact)
                );
            } else {
                // fire contact added one to oneToOne
                UtilityNC.fireContactAdded(
                        bytesOwnedIdentity,
                        getContactDisplayName(contact)
                );
            }
        }
    }

    /**
     * Returns silently, without logging, when a value or the contact is missing.
     */
    private void contactTrustLevelIncreased(HashMap<String, Object> userInfo) {
        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        Integer trustLevel = (Integer) userInfo.get("trust_level");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || trustLevel == null) {
            return;
        }

        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesContactIdentity);
        if (contact == null) {
            return;
        }

        // The update happens whenever the level differs, in either direction, and is skipped when
        // it is equal.
        if (contact.getTrustLevel() != trustLevel) {
            DbManager.getInstance().getContactDao().updateTrustLevel(contact.getItemId(), trustLevel);
        }
    }

    /**
     * Checks that all three values are present and then leaves the whole update to
     * UpdateContactActiveTask. This handler does not look up the contact.
     */
    private void contactActiveChanged(HashMap<String, Object> userInfo) {
        AppLogger.d("ContactNotificationListener::contactActiveChanged ");

        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        Boolean active = (Boolean) userInfo.get("active");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || active == null) {
            return;
        }


        new UpdateContactActiveTask(bytesOwnedIdentity, bytesContactIdentity, active).run();
    }

    /**
     * Follows the same pattern as contactActiveChanged: a presence check, then
     * UpdateContactKeycloakManagedTask does the work by owned and contact identity.
     */
    private void contactKeycloakManagedChanged(HashMap<String, Object> userInfo) {
        AppLogger.d("ContactNotificationListener::contactKeycloakManagedChanged ");

        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");
        Boolean keycloakManaged = (Boolean) userInfo.get("keycloak_managed");

        if (bytesOwnedIdentity == null || bytesContactIdentity == null || keycloakManaged == null) {
            return;
        }

        new UpdateContactKeycloakManagedTask(bytesOwnedIdentity, bytesContactIdentity, keycloakManaged).run();
    }

    /**
     * Neither identity is checked here. Both are passed straight to
     * InsertContactRevokedMessageTask.
     */
    private void contactRevoked(HashMap<String, Object> userInfo) {
        AppLogger.d("ContactNotificationListener::contactRevoked ");

        byte[] bytesOwnedIdentity = (byte[]) userInfo.get("bytes_owned_identity");
        byte[] bytesContactIdentity = (byte[]) userInfo.get("bytes_contact_identity");

        new InsertContactRevokedMessageTask(bytesOwnedIdentity, bytesContactIdentity).run();
    }

    /**
     * A custom display name takes priority. Otherwise the name is the first and last name joined
     * by a space and then trimmed. For example, first "Ann" with no last name gives "Ann " and
     * then "Ann". A missing details row, or no names at all, gives "".
     */
    private static String getContactDisplayName(Contact contact) {
        if (contact.getCustomDisplayName().isPresent()) {
            return contact.getCustomDisplayName().get();
        }

        // The details are read through the contact's identityDetailsId, so this reflects whatever
        // details row the contact currently points to.
        IdentityDetails identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
        if (identityDetails == null) {
            return "";
        }

        return (identityDetails.getFirstName().orElse("") + " " + identityDetails.getLastName().orElse("")).trim();
    }

    // endregion
}
