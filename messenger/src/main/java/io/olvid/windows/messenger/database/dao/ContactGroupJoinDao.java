/*
 * Queries the join table that links contacts to groups under an owned identity, using
 * ORMLite-style builders from OlvidDao. For filters on other tables it uses Group, Contact,
 * Discussion and GroupMemberPermissions builders obtained from DbManager. Lookups accept either
 * loaded entities or raw identifier bytes; the byte-based ones reach join rows through inner joins
 * on group and contact ids. Bad arguments and SQL failures are logged and turned into null, zero
 * or an empty list, depending on the method.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactGroupJoinDao extends OlvidDao<ContactGroupJoin> {
    public ContactGroupJoinDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ContactGroupJoin.class);
    }

    /**
     * Returns every join row of every group, or null if the query fails.
     */
    public List<ContactGroupJoin> getAllContactGroupJoin() {
        ObvQueryBuilder<ContactGroupJoin> queryBuilder = queryBuilder();
        checkThread();
        try {
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllContactGroupJoin", throwables);
            return null;
        }
    }

    /**
     * Returns null at once, without querying, when the group and the contact belong to different
     * owned identities.
     */
    public ContactGroupJoin get(Group group, Contact contact) {
        ObvQueryBuilder<ContactGroupJoin> queryBuilder = queryBuilder();
        checkThread();
        if (group == null || contact == null || !group.getOwnedIdentityId().equals(contact.getOwnedIdentityId())) {
            AppLogger.e("ContactGroupJoinDao: get(group, contact): invalid params");
            return null;
        }
        try {
            queryBuilder
                    .where()
                    .eq(ContactGroupJoin.FK_GROUP, group)
                    .and()
                    .eq(ContactGroupJoin.FK_CONTACT, contact);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("ContactGroupJoinDao: Unable to get", throwables);
            return null;
        }
    }

    /**
     * Looks up a membership row from raw group identifier bytes and contact identity bytes,
     * limited to contacts of the given owned identity.
     */
    public ContactGroupJoin get(OwnedIdentity ownedIdentity, byte[] bytesGroupOwnerAndUid, byte[] bytesContactIdentity) {
        ObvQueryBuilder<ContactGroupJoin> queryBuilder = queryBuilder();
        ObvQueryBuilder<Group> groupQB = DbManager.getInstance().getGroupDao().queryBuilder();
        ObvQueryBuilder<Contact> contactQB = DbManager.getInstance().getContactDao().queryBuilder();
        checkThread();
        if (ownedIdentity == null || bytesGroupOwnerAndUid == null || bytesContactIdentity == null) {
            AppLogger.e("ContactGroupJoinDao: get(OwnedIdentity, byte, byte): invalid params");
            return null;
        }
        try {
            // The group is matched only by its identifier bytes; the owned identity restriction
            // comes through the contact side.
            groupQB.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupOwnerAndUid);

            contactQB.where()
                    .eq(Contact.BYTES_CONTACT_IDENTITY, bytesContactIdentity)
                    .and()
                    .eq(Contact.FK_OWNED_IDENTITY, ownedIdentity);
            // Both joins filter the same join rows, so a row must satisfy the group condition and
            // the contact condition at once.
            queryBuilder.join(ContactGroupJoin.FK_GROUP, Group.GEN_ID, groupQB);
            queryBuilder.join(ContactGroupJoin.FK_CONTACT, Contact.GEN_ID, contactQB);
            return queryBuilder.queryForFirst();
        } catch (SQLException throwables) {
            AppLogger.e("ContactGroupJoinDao: Unable to get", throwables);
        }
        return null;
    }

    /**
     * Besides FK_GROUP, the join row's own owned-identity column must also equal the group's owned
     * identity.
     */
    public List<ContactGroupJoin> getGroupContactGroupJoin(Group group) {
        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinLongQb = queryBuilder();
        checkThread();
        if (group == null) {
            AppLogger.e("getGroupContactGroupJoin:  invalid params");
            return null;
        }
        try {
            contactGroupJoinLongQb.where()
                    .eq(ContactGroupJoin.FK_GROUP, group)
                    .and()
                    .eq(ContactGroupJoin.FK_OWNED_IDENTITY, group.getOwnedIdentityId());
            return contactGroupJoinLongQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query: getGroupContactGroupJoin", throwables);
            return null;
        }
    }

    // check for Group Contact Join with Group, OwnedIdentity and byte
    public long getContactGroupJoinCount(Id<OwnedIdentity> ownedIdentityId, Id<Group> groupId, byte[] contactBytes) {
        // Counts join rows of the group and owned identity whose contact has the given identity
        // bytes. 0 also stands for a null group id or an SQL error.
        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinLongQb = queryBuilder();
        ObvQueryBuilder<Contact> contactQB = DbManager.getInstance().getContactDao().queryBuilder();
        checkThread();
        if (groupId == null) {
            AppLogger.e("getGroupContactGroupJoin:  invalid params");
            return 0;
        }
        try {
            // The contact is matched by bytes alone; the owned identity is enforced on the join
            // row instead.
            contactQB.where().eq(Contact.BYTES_CONTACT_IDENTITY, contactBytes);
            contactGroupJoinLongQb.where()
                    .eq(ContactGroupJoin.FK_GROUP, groupId)
                    .and()
                    .eq(ContactGroupJoin.FK_OWNED_IDENTITY, ownedIdentityId);
            contactGroupJoinLongQb.join(ContactGroupJoin.FK_CONTACT, Contact.GEN_ID, contactQB);

            return contactGroupJoinLongQb.countOf();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query: getGroupContactGroupJoin", throwables);
            return 0;
        }
    }

    /**
     * Returns the members' contact ids without loading Contact rows: null on bad input or error,
     * an empty list when the group has no members.
     */
    public List<Id<Contact>> getGroupMembersContactIds(Id<Group> group) {
        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinLongQb = queryBuilder();
        checkThread();
        if (group == null) {
            AppLogger.e("getGroupMembersContactIds: invalid params");
            return null;
        }
        try {
            contactGroupJoinLongQb.where()
                    .eq(ContactGroupJoin.FK_GROUP, group);

            // Only FK_CONTACT is loaded in each returned row, which is all that getContactId reads
            // below.
            contactGroupJoinLongQb.selectColumns(ContactGroupJoin.FK_CONTACT);

            List<ContactGroupJoin> contactGroupJoinList = contactGroupJoinLongQb.query();
            if (contactGroupJoinList == null) {
                return null;
            }
            List<Id<Contact>> contactIds = new ArrayList<>(contactGroupJoinList.size());
            for (ContactGroupJoin contactGroupJoin : contactGroupJoinList) {
                contactIds.add(contactGroupJoin.getContactId());
            }
            return contactIds;

        } catch (SQLException throwables) {
            AppLogger.e("Unable to query: getGroupMembersContactIds", throwables);
        }
        return null;
    }
    /**
     * Finds discussions of groups in which the given contact is a member and the owned identity's
     * own permissions row allows changing settings. Bad input and errors give an empty list.
     */
    public Collection<Discussion> getAllOwnedGroupDiscussionIdsWithSpecificContact(Contact contact) {
        checkThread();
        if (contact == null) {
            AppLogger.e("getAllOwnedGroupDiscussionIdsWithSpecificContact: invalid params");
            return List.of();
        }
        ObvQueryBuilder<Discussion> discussionQB = DbManager.getInstance().getDiscussionDao().queryBuilder();
        ObvQueryBuilder<Group> groupQB = DbManager.getInstance().getGroupDao().queryBuilder();
        ObvQueryBuilder<ContactGroupJoin> membershipQB = queryBuilder();
        ObvQueryBuilder<GroupMemberPermissions> ownPermissionsQB = DbManager.getInstance().getGroupMemberPermissionsDao().queryBuilder();

        try {
            membershipQB.where().eq(ContactGroupJoin.FK_CONTACT, contact);
            // A permissions row whose pending-member, join and pre-group keys are all null is the
            // owned identity's own row; only such rows with CHANGE_SETTINGS set are kept.
            ownPermissionsQB.where()
                    .eq(GroupMemberPermissions.CHANGE_SETTINGS, true)
                    .and()
                    .isNull(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER)
                    .and()
                    .isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN)
                    .and()
                    .isNull(GroupMemberPermissions.FK_PRE_GROUP);


            // Both joins hang off the group builder, so a group qualifies only if it has a
            // membership row for the contact and a matching permissions row.
            groupQB.join(Group.GEN_ID, ContactGroupJoin.FK_GROUP, membershipQB);
            groupQB.join(Group.GEN_ID, GroupMemberPermissions.FK_GROUP, ownPermissionsQB);

            // Discussions are then joined to the filtered groups, so each one returned belongs to
            // a qualifying group.
            discussionQB.join(Discussion.FK_GROUP, Group.GEN_ID, groupQB);

            return discussionQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query: getAllOwnedGroupDiscussionIdsWithSpecificContact", throwables);
        }
        return List.of();
    }
}
