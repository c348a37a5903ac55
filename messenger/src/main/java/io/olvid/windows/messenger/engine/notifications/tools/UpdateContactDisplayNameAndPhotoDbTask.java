/*
 * Applies a contact's new identity details and photo URL to the local database, doing nothing when
 * the details are null or empty or the contact is not found. The static apply can also be called
 * directly with a contact that is already loaded. It writes the details and photo to the contact's
 * identity-details row and notifies that DAO, then resets the contact's unpublished-details state,
 * recomputes its sort display name and notifies the contact DAO. It finishes by pushing the name
 * to every group membership of the contact.
 */
package io.olvid.windows.messenger.engine.notifications.tools;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.JsonIdentityDetailsWithVersionAndPhoto;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.gen.ContactGenerated;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;

public class UpdateContactDisplayNameAndPhotoDbTask implements Runnable {
    /**
     * Holds the contact's identity, which the constructor receives as bytesContactIdentity.
     */
    private final byte[] bytesIdentity;
    private final byte[] bytesOwnedIdentity;
    private final JsonIdentityDetailsWithVersionAndPhoto jsonIdentityDetailsWithVersionAndPhoto;

    public UpdateContactDisplayNameAndPhotoDbTask(byte[] bytesContactIdentity, byte[] bytesOwnedIdentity, JsonIdentityDetailsWithVersionAndPhoto jsonIdentityDetailsWithVersionAndPhoto) {
        this.bytesIdentity = bytesContactIdentity;
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.jsonIdentityDetailsWithVersionAndPhoto = jsonIdentityDetailsWithVersionAndPhoto;
    }

    @Override
    public void run() {
        // With no details object there is nothing to apply, so the task ends silently.
        if (jsonIdentityDetailsWithVersionAndPhoto == null) {
            return;
        }

        io.olvid.engine.engine.types.JsonIdentityDetails identityDetails = this.jsonIdentityDetailsWithVersionAndPhoto.getIdentityDetails();
        // Missing or empty details are skipped rather than written, so an empty payload never
        // replaces the stored details.
        if (identityDetails == null || identityDetails.isEmpty()) {
            return;
        }

        // The DAO lookup takes the owned identity first and the contact identity second, the
        // reverse of the constructor's parameter order.
        Contact contact = DbManager.getInstance().getContactDao().get(bytesOwnedIdentity, bytesIdentity);
        if (contact == null) {
            // The contact may not exist locally; the task then does nothing.
            return;
        }

        UpdateContactDisplayNameAndPhotoDbTask.apply(contact, identityDetails, jsonIdentityDetailsWithVersionAndPhoto.getPhotoUrl());
    }

    public static void apply(Contact contact, JsonIdentityDetails jsonIdentityDetails, String photoUrl) {
        DbManager.getInstance().getIdentityDetailsDao().updateDetailsAndPhoto(contact.getIdentityDetailsId(), jsonIdentityDetails, photoUrl);
        DbManager.getInstance().getIdentityDetailsDao().notifyChanges();
        // Once the details are applied, the contact is marked as having nothing new unpublished.
        DbManager.getInstance().getContactDao().updatedUnpublishedDetails(contact.getItemId(), ContactGenerated.UnpublishedDetails.NOTHING_NEW);
        DbManager.getInstance().getContactDao().updateSortDisplayName(contact.getItemId());
        DbManager.getInstance().getContactDao().notifyChanges();
        // Runs last, after both DAOs have been notified, so group member names are derived from
        // the updated contact.
        ContactApi.updateAllGroupMemberName(contact.getItemId());
    }
}
