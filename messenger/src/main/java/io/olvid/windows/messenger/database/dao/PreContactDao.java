/*
 * Deletes and looks up pre-contacts, each of which points to a contact ref and an identity-details
 * row. Before removing a pre-contact, deleteWithIdentityDetails reads it, its contact ref and any
 * linked contact through DAOs from DbManager. That tells it whether the identity-details row can
 * be removed too. get finds a pre-contact by its contact ref.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;

public class PreContactDao extends OlvidDao<PreContact> {

    public PreContactDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, PreContact.class);
    }

    /**
     * Removes the pre-contact row, then its identity details unless the linked contact points at
     * the same details row. SQLExceptions are not caught here and reach the caller.
     */
    public boolean deleteWithIdentityDetails(Id<PreContact> preContactId) throws SQLException {
        PreContact preContact = DbManager.getInstance().getPreContactDao().get(preContactId);
        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(preContact.getContactRefId());
        // identity details still used by the contact are kept
        boolean deleteIdentityDetails;
        if (contactRef.getContactId().isPresent()) {
            Contact contact = DbManager.getInstance().getContactDao().get(contactRef.getContactId().get());
            // Example: if the pre-contact and the contact both use details id 7, the row is kept.
            // If the contact uses id 9, or no contact is linked, row 7 is deleted.
            deleteIdentityDetails = !contact.getIdentityDetailsId().equals(preContact.getIdentityDetailsId());
        } else {
            deleteIdentityDetails = true;
        }

        // The pre-contact object was loaded earlier, so its details id stays available after its
        // row is deleted; the result is true only when exactly one row went.
        boolean success = deleteById(preContactId) == 1;

        if (deleteIdentityDetails) {
            ObvDeleteBuilder<IdentityDetails> identityDetailsDeleteBuilder = DbManager.getInstance().getIdentityDetailsDao().deleteBuilder();
            identityDetailsDeleteBuilder.where().eq(IdentityDetails.GEN_ID, preContact.getIdentityDetailsId());
            identityDetailsDeleteBuilder.delete();
        }
        return success;
    }

    /**
     * Returns the first pre-contact linked to this contact ref, or null when the ref is null, none
     * exists, or the query fails.
     */
    public PreContact get(ContactRef contactRef) {
        ObvQueryBuilder<PreContact> queryBuilder = queryBuilder();
        checkThread();
        if (contactRef == null) { AppLogger.e("Invalid parameters: PreContactDao.get(ContactRef contactRef)"); return null; }
        try {
            queryBuilder.where().eq(PreContact.FK_CONTACT_REF, contactRef);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("get(OwnedIdentity fkaOwnedIdentity, byte[] bytesContactIdentity)", throwables);
            return null;
        }
    }
}
