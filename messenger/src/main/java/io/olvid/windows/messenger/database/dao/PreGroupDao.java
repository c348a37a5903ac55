/*
 * Looks up pre-groups with joins built from query builders of other DAOs obtained from DbManager.
 * get finds a pre-group by its owner's identity bytes and its group identifier bytes.
 * getAllPreGroupsWithSpecificContact follows contact, then contact ref, then pending group member,
 * to reach the pre-group. Failures are logged and give null or an empty list.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class PreGroupDao extends OlvidDao<PreGroup> {

    public PreGroupDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, PreGroup.class);
    }

    /**
     * The identifier is matched only among pre-groups of the owned identity selected by the join,
     * so both byte arrays are required; either null returns null.
     */
    public PreGroup get(byte[] bytesOwnedIdentity, byte[] bytesIdentifier) {
        checkThread();
        ObvQueryBuilder<PreGroup> preGroupQB = queryBuilder();
        ObvQueryBuilder<OwnedIdentity> ownedIdentityQB = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();
        if (bytesOwnedIdentity == null || bytesIdentifier == null) {
            AppLogger.e("PreGroupDao: get: invalid arguments");
            return null;
        }
        try {
            ownedIdentityQB.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            preGroupQB.join(PreGroup.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, ownedIdentityQB);
            preGroupQB.where().eq(PreGroup.BYTES_GROUP_IDENTIFIER, bytesIdentifier);
            return preGroupQB.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("PreGroupDao: Unable to query: get", throwables);
            return null;
        }
    }

    /**
     * Returns pre-groups that have a pending member whose contact ref is linked to this contact;
     * an empty list means no match or a failed query.
     */
    public List<PreGroup> getAllPreGroupsWithSpecificContact(Id<Contact> contactId) {
        checkThread();
        try {
            ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
            contactRefQB.where().eq(ContactRef.FK_CONTACT, contactId);

            ObvQueryBuilder<PendingGroupMember> pendingGroupMemberQB = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();
            // Keeps only pending members whose contact ref passes contactRefQB's filter on the
            // contact id.
            pendingGroupMemberQB.join(PendingGroupMember.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);

            ObvQueryBuilder<PreGroup> queryBuilder = queryBuilder();
            // This join runs from PreGroup's id to the member's pre-group link, so members tied
            // only to a created group add no pre-group.
            queryBuilder.join(PreGroup.GEN_ID, PendingGroupMember.FK_PRE_GROUP, pendingGroupMemberQB);

            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query: getAllPreGroupsWithSpecificContact", throwables);
        }
        return Collections.emptyList();
    }
}
