/*
 * Reads group permission rows and tells them apart by which foreign key is set. Rows linked to a
 * contact-group join are read as members, rows linked to a pending member as invitees, and rows
 * tied to a group or pre-group with both member links null as the owned identity's own
 * permissions. Most queries build a filter on a related table's query builder, taken from
 * DbManager, and join it into the permissions query, so only permission rows whose link matches
 * that filter come back. Failed queries are logged, and the method then returns null,
 * Optional.empty() or an empty list, depending on the method.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class GroupMemberPermissionsDao extends OlvidDao<GroupMemberPermissions> {
    public GroupMemberPermissionsDao(ConnectionSource cs) throws SQLException {
        super(cs, GroupMemberPermissions.class);
    }

    /**
     * Returns the permissions of a group's members. The join keeps rows whose contact-group join
     * points at this group, and the null checks drop own and pending rows. Returns null on SQL
     * failure.
     */
    public List<GroupMemberPermissions> getMemberPermissionsFromGroup(Group group) {
        checkThread();
        final ObvQueryBuilder<GroupMemberPermissions> groupMemberPermissionQb = queryBuilder();
        final ObvQueryBuilder<ContactGroupJoin> contactGroupJoinLongQB = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();

        try {
            contactGroupJoinLongQB.where().eq(ContactGroupJoin.FK_GROUP, group);
            groupMemberPermissionQb.join(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN, ContactGroupJoin.GEN_ID, contactGroupJoinLongQB);
            // Both null checks are needed: a row that has FK_GROUP set is an own-permission row,
            // and one with a pending member link belongs to an invitee, so neither is a member
            // row.
            groupMemberPermissionQb.where().isNull(GroupMemberPermissions.FK_GROUP).and().isNull(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER);
            return groupMemberPermissionQb.query();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Returns the pending-member permissions of a group, limited to the group's owned identity.
     * The pending-member join ties each row to an invitation for this group, and the null checks
     * on FK_GROUP and FK_CONTACT_GROUP_JOIN exclude own and member rows.
     */
    public List<GroupMemberPermissions> getAllPendingMembersPermissions(Group group) {
        checkThread();
        final ObvQueryBuilder<GroupMemberPermissions> groupMemberPermissionQb = queryBuilder();
        final ObvQueryBuilder<PendingGroupMember> groupPendingMemberQB = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();

        try {
            groupPendingMemberQB.where().eq(PendingGroupMember.FK_GROUP, group);
            groupMemberPermissionQb.join(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER, PendingGroupMember.GEN_ID, groupPendingMemberQB);
            groupMemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, group.getOwnedIdentityId()).and().isNull(GroupMemberPermissions.FK_GROUP).and().isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN);
            return groupMemberPermissionQb.query();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Runs the same query as the Group overload, but pending members are matched through their
     * pre-group link instead of a group link.
     */
    public List<GroupMemberPermissions> getAllPendingMembersPermissions(PreGroup preGroup) {
        checkThread();
        final ObvQueryBuilder<GroupMemberPermissions> groupMemberPermissionQb = queryBuilder();
        final ObvQueryBuilder<PendingGroupMember> groupPendingMemberQB = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();

        try {
            groupPendingMemberQB.where().eq(PendingGroupMember.FK_PRE_GROUP, preGroup);
            groupMemberPermissionQb.join(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER, PendingGroupMember.GEN_ID, groupPendingMemberQB);
            groupMemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, preGroup.getOwnedIdentityId()).and().isNull(GroupMemberPermissions.FK_GROUP).and().isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN);
            return groupMemberPermissionQb.query();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }



    /**
     * Looks up the owned identity's own permission row for a group: FK_GROUP is set and the three
     * other links are null. queryForFirst yields null when nothing matches, and ofNullable turns
     * that into an empty Optional. A null id returns empty before any query runs.
     */
    public Optional<GroupMemberPermissions> getOwnPermission(Id<Group> group) {
        checkThread();
        if (group == null) {
            AppLogger.e("GroupMemberPermissionsDao::getOwnPermission: group id is null");
            return Optional.empty();
        }
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_GROUP, group)
                    .and().isNull(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER)
                    .and().isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN)
                    .and().isNull(GroupMemberPermissions.FK_PRE_GROUP);
            return Optional.ofNullable(groupV2MemberPermissionQb.queryForFirst());
        } catch (SQLException sqlException) {
            AppLogger.e("GroupMemberPermissionsDao::getOwnPermission: Unable to query ", sqlException);
            return Optional.empty();
        }
    }

    /**
     * Returns the own permission row for a pre-group. The row must carry both the pre-group and
     * its owned identity, while FK_GROUP and both member links stay null.
     */
    public Optional<GroupMemberPermissions> getOwnPermission(PreGroup preGroup) {
        checkThread();
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, preGroup.getOwnedIdentityId())
                    .and().eq(GroupMemberPermissions.FK_PRE_GROUP, preGroup)
                    .and().isNull(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER)
                    .and().isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN)
                    .and().isNull(GroupMemberPermissions.FK_GROUP);
            return Optional.ofNullable(groupV2MemberPermissionQb.queryForFirst());
        } catch (SQLException sqlException) {
            AppLogger.e("GroupMemberPermissionsDao::getOwnPermission: Unable to query ", sqlException);
            return Optional.empty();
        }
    }

    /**
     * From the given groups, returns the own-permission rows that carry the ADMIN flag. Each row
     * marks a group in which the owned identity's own permissions are admin. A null or empty list
     * returns an empty list without a query, which also avoids an empty IN clause.
     */
    public List<GroupMemberPermissions> getOwnAdministeredGroupPermissions(List<Id<Group>> groupIds) {
        checkThread();
        if (groupIds == null || groupIds.isEmpty()) {
            return List.of();
        }

        final ObvQueryBuilder<GroupMemberPermissions> qb = queryBuilder();
        try {
            qb.where().in(GroupMemberPermissions.FK_GROUP, groupIds)
                    .and().eq(GroupMemberPermissions.ADMIN, true)
                    .and().isNull(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER)
                    .and().isNull(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN)
                    .and().isNull(GroupMemberPermissions.FK_PRE_GROUP);
            return qb.query();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupMemberPermissionsDao::getOwnAdministeredGroupPermissions: Unable to query ", sqlException);
            // The empty list returned on failure looks the same as "no admin groups" to the
            // caller.
            return List.of();
        }
    }

    /**
     * Returns the permissions of one contact in one group. The join row is matched by group,
     * contact and owned identity together, and the permission row must point at that join and
     * carry the same owned identity. Returns the first match, or null both when nothing matches
     * and on SQL failure.
     */
    public GroupMemberPermissions getMemberPermissions(Id<OwnedIdentity> ownedIdentity, Id<Contact> contact, Id<Group> group) {
        checkThread();
        final ObvQueryBuilder<ContactGroupJoin> contactGroupJoinQB = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {
            contactGroupJoinQB.where().eq(ContactGroupJoin.FK_GROUP, group).and().eq(ContactGroupJoin.FK_CONTACT, contact).and().eq(ContactGroupJoin.FK_OWNED_IDENTITY, ownedIdentity);
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, ownedIdentity);
            groupV2MemberPermissionQb.join(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN, ContactGroupJoin.GEN_ID, contactGroupJoinQB);
            return groupV2MemberPermissionQb.queryForFirst();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Does the same lookup for an invitee: the pending member is matched by group and contact
     * reference, in place of a contact-group join.
     */
    public GroupMemberPermissions getPendingMemberPermissions(Id<OwnedIdentity> ownedIdentity, ContactRef contactRef, Id<Group> groupId) {
        checkThread();
        final ObvQueryBuilder<PendingGroupMember> pendingGroupMemberQB = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {
            pendingGroupMemberQB.where().eq(PendingGroupMember.FK_GROUP, groupId).and().eq(PendingGroupMember.FK_CONTACT_REF, contactRef);
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, ownedIdentity);
            groupV2MemberPermissionQb.join(GroupMemberPermissions.FK_PENDING_GROUP_MEMBER, PendingGroupMember.GEN_ID, pendingGroupMemberQB);
            return groupV2MemberPermissionQb.queryForFirst();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Finds the contact and the group by their raw identifier bytes instead of database ids. Both
     * are limited to the given owned identity, so matching bytes under another owned identity do
     * not match.
     */
    public GroupMemberPermissions getMemberPermissions(OwnedIdentity ownedIdentity, byte[] bytesContactIdentifier, byte[] groupIdentifier) {
        checkThread();
        final ObvQueryBuilder<Contact> contactQueryBuilder = DbManager.getInstance().getContactDao().queryBuilder();
        final ObvQueryBuilder<Group> groupQueryBuilder = DbManager.getInstance().getGroupDao().queryBuilder();
        final ObvQueryBuilder<ContactGroupJoin> contactGroupJoinQB = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {

            contactQueryBuilder.where().eq(Contact.BYTES_CONTACT_IDENTITY, bytesContactIdentifier).and().eq(Contact.FK_OWNED_IDENTITY, ownedIdentity );
            groupQueryBuilder.where().eq(Group.BYTES_GROUP_IDENTIFIER, groupIdentifier).and().eq(Group.FK_OWNED_IDENTITY, ownedIdentity);

            // This is a chain of joins. The contact and group filters narrow the contact-group
            // join rows, and those in turn narrow the permission rows, so a permission row comes
            // back only when every condition holds.
            contactGroupJoinQB.join(ContactGroupJoin.FK_CONTACT, Contact.GEN_ID, contactQueryBuilder);
            contactGroupJoinQB.join(ContactGroupJoin.FK_GROUP, Group.GEN_ID, groupQueryBuilder);
            groupV2MemberPermissionQb.join(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN, ContactGroupJoin.GEN_ID, contactGroupJoinQB);
            // The FK_GROUP null check drops the own-permission row, whose contact-group join link
            // the join would not match anyway.
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, ownedIdentity).and().isNull(GroupMemberPermissions.FK_GROUP);
            return groupV2MemberPermissionQb.queryForFirst();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Returns a contact-group join, not a permission. The first join row of this group whose
     * GEN_ID is referenced by an ADMIN permission row under the group's owned identity comes back,
     * or null if there is none.
     */
    public ContactGroupJoin getOwnerContactGroupJoin(Group group) {
        checkThread();
        final ObvQueryBuilder<ContactGroupJoin> contactGroupJoinQB = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();
        final ObvQueryBuilder<GroupMemberPermissions> groupV2MemberPermissionQb = queryBuilder();
        try {
            groupV2MemberPermissionQb.where().eq(GroupMemberPermissions.FK_OWNED_IDENTITY, group.getOwnedIdentityId()).and().eq(GroupMemberPermissions.ADMIN, true);
            contactGroupJoinQB.where().eq(ContactGroupJoin.FK_GROUP, group).and().eq(ContactGroupJoin.FK_OWNED_IDENTITY, group.getOwnedIdentityId());
            // The join arguments are the other way round from the other methods, because here the
            // join table is the outer query and the permissions table is joined into it.
            contactGroupJoinQB.join(ContactGroupJoin.GEN_ID, GroupMemberPermissions.FK_CONTACT_GROUP_JOIN, groupV2MemberPermissionQb);
            return contactGroupJoinQB.queryForFirst();
        } catch (SQLException sqlException) {
            AppLogger.e("GroupV2MemberDao::getGroupMembersNames: Unable to query ", sqlException);
        }
        return null;
    }

    /**
     * Uses raw SQL to merge two joins with a UNION in one statement. The group id is written into
     * the text as the number returned by getId(), so groupId must be non-null. Unlike the builder
     * queries, no null checks on the other links are applied here.
     */
    public List<GroupMemberPermissions> getAllOthersPermissionsForGroup(Id<Group> groupId) {
        checkThread();
        // permissions of the group's members, united with those of its pending members
        final String query = "SELECT group_member_permissions_table.* " +
                "FROM group_member_permissions_table " +
                "JOIN contact_group_join_table" +
                " ON " + GroupMemberPermissions.FK_CONTACT_GROUP_JOIN + " = contact_group_join_table." + ContactGroupJoin.GEN_ID +
                " AND contact_group_join_table." + ContactGroupJoin.FK_GROUP + " = " + groupId.getId() +
                " UNION " +
                "SELECT group_member_permissions_table.* " +
                "from group_member_permissions_table " +
                "JOIN pending_group_member_table" +
                " ON " + GroupMemberPermissions.FK_PENDING_GROUP_MEMBER + " = pending_group_member_table." + PendingGroupMember.GEN_ID +
                " AND pending_group_member_table." + PendingGroupMember.FK_GROUP + " = " + groupId.getId();

        // Rows are turned into entities through GroupMemberPermissions.mapRow, and
        // try-with-resources closes the raw result set. Any exception, including one thrown while
        // mapping or closing, gives an empty list.
        try (GenericRawResults<GroupMemberPermissions> genericRawResults = queryRaw(query, (DatabaseResults result) -> GroupMemberPermissions.mapRow(result, ""))) {
            return genericRawResults.getResults();
        } catch (Exception e) {
            AppLogger.e("GroupV2MemberDao::getAllPendingMembersPermissions: Unable to query ", e);
            return List.of();
        }
    }
}
