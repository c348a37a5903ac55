/*
 * Turns an engine contact sync record into a local Contact row, inside one query transaction
 * started by run. If a contact already exists for the owned identity and contact bytes, that row
 * is returned unchanged. Otherwise it resolves a ContactRef, reuses the identity details of a
 * pending pre-contact or creates new ones, creates empty capabilities, and then creates the
 * contact. It then either builds the one-to-one discussion or tidies up a leftover pre-contact.
 * Finally the contact is read again, its device, channel and pre-key counts from the engine are
 * stored, and messages held for this recipient are processed.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.types.ContactSyncInfo;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionCreationHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.engine.helpers.message.UnknownRecipientObvMessagesHelper;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.DiscussionCustomizationApi;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

/**
 * Creates a Contact from a ContactSyncInfo.
 */
public class CreateContactFromEngineTask {
    private final AppLogger logger = new AppLogger(CreateContactFromEngineTask.class);

    private final OwnedIdentity ownedIdentity;
    private final ContactSyncInfo info;
    /**
     * Passed unchanged into the Contact constructor and read nowhere else here.
     */
    private final boolean hasUntrustedPublishedDetails;

    public CreateContactFromEngineTask(OwnedIdentity ownedIdentity,
                                       ContactSyncInfo info,
                                       boolean hasUntrustedPublishedDetails) {
        this.ownedIdentity = ownedIdentity;
        this.info = info;
        this.hasUntrustedPublishedDetails = hasUntrustedPublishedDetails;
    }

    /**
     * Returns the new or already stored contact. Returns null when a step returns null or when the
     * transaction throws SQLException, which is logged here instead of being rethrown.
     */
    public Contact run() {
        try {
            return TransactionWrapper.startQueryTransaction(this::createInTransaction);
        } catch (SQLException e) {
            logger.error("CreateContactFromEngineTask: error during transaction", e);
            return null;
        }
    }

    private Contact createInTransaction() throws SQLException {
        // This early exit makes a repeated run for the same owned identity and contact bytes
        // return the stored row without touching details, discussions or counts.
        Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(),
                info.bytesContactIdentity());
        if (contact != null) {
            return contact;
        }

        // The reference is resolved before the contact exists because the PreContact lookup and
        // the re-add system message are keyed on it.
        ContactRef contactRef = DbManager.getInstance().getContactRefDao()
                .getOrCreateContactRef(ownedIdentity, info.bytesContactIdentity());

        IdentityDetails identityDetails;

        // find if the contact was added before, to see if it has custom details
        PreContact preContact = DbManager.getInstance().getPreContactDao().get(contactRef);
        if (preContact == null) {
            // Without a pre-contact, the details come straight from the engine. If
            // createIfNotExists returns null, the task returns null without throwing.
            identityDetails = new IdentityDetails(info.engineDetails());
            identityDetails = DbManager.getInstance().getIdentityDetailsDao().createIfNotExists(identityDetails);
            if (identityDetails == null) {
                logger.error("CreateContactFromEngineTask: unable to insert IdentityDetails");
                return null;
            }
        } else {
            // With a pre-contact, its details row is reused so the contact points at the same id.
            // The row is overwritten only when the engine's details differ from it.
            identityDetails = DbManager.getInstance().getIdentityDetailsDao().get(preContact.getIdentityDetailsId());
            if (!identityDetails.equalsTo(info.engineDetails())) {
                DbManager.getInstance().getIdentityDetailsDao().updateDetails(identityDetails.getItemId(), info.engineDetails());
            }
        }

        // All three capability flags start false, and the capabilities row must exist before the
        // contact can reference it.
        Capabilities capabilities = new Capabilities(false, false, false);
        capabilities = DbManager.getInstance().getCapabilitiesDao().createIfNotExists(capabilities);
        if (capabilities == null) {
            logger.error("CreateContactFromEngineTask: unable to insert Capabilities");
            return null;
        }

        contact = new Contact(info.bytesContactIdentity(), ownedIdentity, identityDetails,
                hasUntrustedPublishedDetails, info.oneToOne(), capabilities, info.trustLevel(),
                info.keycloakManaged(), info.active());
        // Unlike the earlier null returns, this failure throws, so run logs it and returns null.
        contact = DbManager.getInstance().getContactDao().createIfNotExists(contact);
        if (contact == null) {
            throw new SQLException("CreateContactFromEngineTask: couldn't create contact");
        }

        // Points the existing reference row at the new contact, so lookups through the ContactRef
        // resolve to it.
        if (DbManager.getInstance().getContactRefDao().isContactRefExists(ownedIdentity, contact.getBytesContactIdentity())) {
            DbManager.getInstance().getContactRefDao().updateContact(ownedIdentity, contact.getBytesContactIdentity(), contact);
        }

        if (contact.isOneToOne()) {
            // delete precontact and create discussion
            if (preContact != null) {
                // Once the contact is one-to-one, the pending pre-contact and its details are
                // removed.
                DbManager.getInstance().getPreContactDao().deleteWithIdentityDetails(preContact.getItemId());
            }

            // This owned identity reference becomes the author of the settings-update system
            // message inserted below.
            IdentityRef ownedIdentityRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(ownedIdentity.getItemId());

            Discussion discussion = DiscussionCreationHelper.createOrReuseOneToOneDiscussionDbTask(contact);
            // User messages in the discussion mean it was reused from an earlier relationship, so
            // a re-added notice is inserted. An empty Optional, where the count is unavailable, is
            // treated like zero.
            Optional<Long> messageCount = MessageHelper.countUserMessagesInDiscussion(discussion);
            if (messageCount.isPresent() && messageCount.get() > 0) {
                // this is a contact re-add!
                MessageInsertionHelper.insertContactReAddedMessage(discussion, contactRef);
            }

            // re-add ephemeral settings if needed
            DiscussionCustomization discussionCustomization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(discussion.getItemId());
            // Shared settings are re-announced only when they differ from the defaults. The
            // expiration JSON is inserted as the first system message, stamped with the current
            // time.
            if (!DiscussionCustomizationApi.areSharedPreferencesDefaultValues(discussionCustomization)) {
                MessageInsertionHelper.insertDiscussionSettingsUpdateMessageDbTask(discussion, discussionCustomization.getSharedSettingsJson().getJsonExpiration(), ownedIdentityRef, System.currentTimeMillis(), MessageBuilder.MessageSystemPosition.FIRST_MESSAGE);
            }
        } else {
            // check if there is a discussion already corresponding to the pre contact
            if (preContact != null) {
                // For a contact that is not one-to-one, the pre-contact is kept while a discussion
                // still refers to it, and deleted with its details when none does.
                Discussion discussion = DbManager.getInstance().getDiscussionDao().get(preContact);
                if (discussion == null) {
                    DbManager.getInstance().getPreContactDao().deleteWithIdentityDetails(preContact.getItemId());
                }
            }
        }

        // re-read the contact and sync its device counts with the engine
        contact = DbManager.getInstance().getContactDao().get(ownedIdentity.getItemId(), info.bytesContactIdentity());
        // The contact is read again so the returned object reflects the reference update and
        // discussion work. Messages held for this owned and contact pair are released only after
        // the counts are stored.
        if (contact != null) {
            DbManager.getInstance().getContactDao().updateContactDeviceCount(
                            contact.getItemId(),
                            info.deviceCount(),
                            info.establishedChannelCount(),
                            info.preKeyCount());
            UnknownRecipientObvMessagesHelper.processAllOneToOneMessagesOnHold(info.bytesOwnedIdentity(), info.bytesContactIdentity());
        }
        return contact;
    }
}
