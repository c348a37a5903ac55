/*
 * Reads and updates Group rows through the inherited ORMLite builders, finding groups by row id,
 * by byte identifier with or without the owning identity, and by contact membership. Membership
 * lookups chain joins over query builders taken from the contact group join, contact ref and
 * pending group member DAOs in DbManager, then sort the merged list by display name. Each update
 * method writes a fixed set of columns for one group. SQL errors are logged and returned as null,
 * 0 or an empty list, except in the two membership helpers, which throw SQLException to their
 * caller.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class GroupDao extends OlvidDao<Group> {
    public GroupDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Group.class);
    }

    /**
     * Reloads the given object's fields from its row in place and returns that same object when
     * refresh reports exactly one row; a missing row or a query failure gives null.
     */
    public Group get(Group group) {
        checkThread();
        try {
            if (refresh(group) == 1) {
                return group;
            }

            AppLogger.w("GroupDao::getFromV1: Couldn't find element to refresh...");
            return null;
        } catch (java.sql.SQLException ex) {
            AppLogger.e("GroupDao::get: Unable to query ", ex);
            return null;
        }
    }

    /**
     * All groups whose FK_OWNED_IDENTITY is the given id; a query error returns null rather than
     * an empty list, so callers must check for null.
     */
    public List<Group> getGroupsAssociatedToIdentity(Id<OwnedIdentity> id) {
        checkThread();
        var qb = queryBuilder();
        try {
            qb.where()
                    .eq(Group.FK_OWNED_IDENTITY, id);
            return qb.query();

        } catch (java.sql.SQLException ex) {
            AppLogger.e("GroupDao::getGroupsAssociatedToIdentity: Unable to query ", ex);
            return null;
        }
    }

    /**
     * Overwrites name, photo URL and description together in one UPDATE keyed on the group's
     * GEN_ID, so a null argument stores NULL in its column. Zero matched rows or a SQL error are
     * only logged.
     */
    public void updateNamePhotoAndDetails(final Group group, final String name, final String photoUrl, final String description) {
        var ub = updateBuilder();
        try {
            ub.updateColumnValue(Group.NAME, name);
            ub.updateColumnValue(Group.PHOTO_URL, photoUrl);
            ub.updateColumnValue(Group.DESCRIPTION, description);
            ub.where().eq(Group.GEN_ID, group.getItemId());
            int updated = ub.update();
            if (updated == 0) {
                AppLogger.e("updateNamePhotoAndDetails: Unable to update");
            }
        } catch (java.sql.SQLException ex) {
            AppLogger.e("updateNamePhotoAndDetails: Unable to update");
        }
    }

    public void updatePublishedDetailsStatus(final Group group, final GroupGenerated.PublishedDetails newPublishedDetails) {
        var ub = updateBuilder();
        try {
            ub.updateColumnValue(Group.NEW_PUBLISHED_DETAILS, newPublishedDetails);
            ub.where().eq(Group.GEN_ID, group.getItemId());
            int updated = ub.update();
            if (updated == 0) {
                AppLogger.e("updatePublishedDetailsStatus: Unable to update");
            }
        } catch (java.sql.SQLException ex) {
            AppLogger.e("updatePublishedDetailsStatus: Unable to update");
        }
    }

    /**
     * Returns the number of changed rows, so 0 covers both a missing group and a SQL failure.
     */
    public int updateCustomPhotoUrl(Id<Group> group, String relativeFilePath) {
        var ub = updateBuilder();
        try {
            ub.updateColumnValue(Group.CUSTOM_PHOTO_URL, relativeFilePath);
            ub.where().eq(Group.GEN_ID, group);
            int result = ub.update();
            if (result == 0) {
                AppLogger.e("updateCustomPhotoUrl: Unable to update");
            }
            return result;
        } catch (java.sql.SQLException ex) {
            AppLogger.e("updateCustomPhotoUrl: Unable to update");
        }
        return 0;
    }

    /**
     * An empty Optional stores NULL and clears the custom name; the result is the changed row
     * count, 0 when nothing matched or the update failed.
     */
    public int updateCustomName(Id<Group> group, Optional<String> customName) {
        var ub = updateBuilder();
        try {
            ub.updateColumnValue(Group.CUSTOM_NAME, customName.orElse(null));
            ub.where().eq(Group.GEN_ID, group);
            int result = ub.update();
            if (result == 0) {
                AppLogger.e("updateCustomName: Unable to update");
            }
            return result;
        } catch (java.sql.SQLException ex) {
            AppLogger.e("updateCustomName: Unable to update");
        }
        return 0;
    }

    /**
     * Same pattern as updateCustomName: an empty Optional clears the note to NULL, and 0 means no
     * match or failure.
     */
    public int updatePersonalNote(Id<Group> group, Optional<String> personalNote) {
        var ub = updateBuilder();
        try {
            ub.updateColumnValue(Group.PERSONAL_NOTE, personalNote.orElse(null));
            ub.where().eq(Group.GEN_ID, group);
            int result = ub.update();
            if (result == 0) {
                AppLogger.e("updatePersonalNote: Unable to update");
            }
            return result;
        } catch (java.sql.SQLException ex) {
            AppLogger.e("updatePersonalNote: Unable to update");
        }
        return 0;
    }

    /**
     * First group that has this byte identifier and is owned by the given identity, or null for
     * null arguments, no match or a query error.
     */
    public Group get(OwnedIdentity ownedIdentity, byte[] bytesIdentifier) {
        checkThread();
        var groupQB = queryBuilder();

        if (null == ownedIdentity || null == bytesIdentifier) {
            AppLogger.e("GroupDao: get: invalid arguments");
            return null;
        }

        try {
            groupQB.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesIdentifier)
                    .and()
                    .eq(Group.FK_OWNED_IDENTITY, ownedIdentity);
            return groupQB.queryForFirst();
        } catch (java.sql.SQLException ex) {
            AppLogger.e("Unable to query: get", ex);
            return null;
        }
    }

    /**
     * Same lookup as the overload above, but the owner is given as an Id instead of a loaded
     * entity.
     */
    public Group get(Id<OwnedIdentity> ownedIdentity, byte[] bytesIdentifier) {
        checkThread();
        var groupQB = queryBuilder();

        if (null == ownedIdentity || null == bytesIdentifier) {
            AppLogger.e("GroupDao: get: invalid arguments");
            return null;
        }

        try {
            groupQB.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesIdentifier)
                    .and()
                    .eq(Group.FK_OWNED_IDENTITY, ownedIdentity);
            return groupQB.queryForFirst();
        } catch (java.sql.SQLException ex) {
            AppLogger.e("Unable to query: get", ex);
            return null;
        }
    }

    /**
     * Selects rows by the pair of byte identifier and owner rather than GEN_ID, so no loaded Group
     * is needed. The changed row count is ignored and failures go only to the inherited logger.
     */
    public void updateGroupMembersNames(OwnedIdentity fkaOwnedIdentity, byte[] bytesGroupIdentifier, String groupMembersNames) {
        checkThread();
        var ub = updateBuilder();
        try {
            ub.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupIdentifier)
                    .and()
                    .eq(Group.FK_OWNED_IDENTITY, fkaOwnedIdentity);
            ub.updateColumnValue(Group.GROUP_MEMBERS_NAMES, groupMembersNames);
            ub.update();
        } catch (java.sql.SQLException ex) {
            logger.error("Group#updateGroupMembersNames : unable to update ", ex);
        }
    }

    /**
     * An empty Optional clears the photo URL to NULL for the group matched by byte identifier and
     * owner.
     */
    public void updatePhotoUrl(OwnedIdentity fkaOwnedIdentity, byte[] bytesGroupIdentifier, Optional<String> photoUrl) {
        checkThread();
        var ub = updateBuilder();
        try {
            ub.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupIdentifier)
                    .and()
                    .eq(Group.FK_OWNED_IDENTITY, fkaOwnedIdentity);
            ub.updateColumnValue(Group.PHOTO_URL, photoUrl.orElse(null));
            ub.update();
        } catch (java.sql.SQLException ex) {
            logger.error("Group#updatePhotoUrl : unable to update ", ex);
        }
    }

    /**
     * Stores the given Update value on the group matched by byte identifier and owner; failures
     * are only logged.
     */
    public void updateUpdateInProgress(Id<OwnedIdentity> fkaOwnedIdentity, byte[] bytesGroupIdentifier, GroupGenerated.Update inProgress) {
        checkThread();
        var ub = updateBuilder();
        try {
            ub.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupIdentifier)
                    .and()
                    .eq(Group.FK_OWNED_IDENTITY, fkaOwnedIdentity);
            ub.updateColumnValue(Group.UPDATE_IN_PROGRESS, inProgress);
            ub.update();
        } catch (java.sql.SQLException throwable) {
            logger.error("GroupUpdateUpdateInProgress : unable to update ", throwable);
        }
    }

    /**
     * Builds a three-level join: contact refs filtered to the contact, pending group members
     * joined on FK_CONTACT_REF, and groups joined on the member's FK_GROUP. The result is the
     * groups in which the contact has a pending entry.
     */
    private List<Group> getAllGroupWithSpecificPendingMember(Id<Contact> contactId) throws SQLException {

        ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
        contactRefQB.where()
                .eq(ContactRef.FK_CONTACT, contactId);

        ObvQueryBuilder<PendingGroupMember> pendingGroupMemberQB = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();
        pendingGroupMemberQB.join(PendingGroupMember.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);

        ObvQueryBuilder<Group> queryBuilder= queryBuilder();
        queryBuilder.join(Group.GEN_ID, PendingGroupMember.FK_GROUP, pendingGroupMemberQB);
        return queryBuilder.query();
    }

    /**
     * Groups linked to the contact by a ContactGroupJoin row, found with one join from Group
     * GEN_ID to FK_GROUP.
     */
    public List<Group> getAllGroupWithSpecificMember(Id<Contact> contactId) throws SQLException {
        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinQB = DbManager.getInstance().getContactGroupJoinDao().queryBuilder();
        contactGroupJoinQB.where()
                .eq(ContactGroupJoin.FK_CONTACT, contactId);

        ObvQueryBuilder<Group> queryBuilder= queryBuilder();
        queryBuilder.join(Group.GEN_ID, ContactGroupJoin.FK_GROUP, contactGroupJoinQB);
        return queryBuilder.query();
    }

    /**
     * Returns the groups in which the contact is a member, plus the groups in which it is pending
     * when the flag is set, sorted by display name.
     */
    public List<Group> getAllGroupsWithSpecificContact(Id<Contact> contactId, boolean includeGroupsWhereContactIsPending) {
        checkThread();
        try {
            List<Group> groupWhereContactIsMember = getAllGroupWithSpecificMember(contactId);
            // Copies the member list into a new ArrayList that receives the pending groups and is
            // sorted in place; the two lists are appended as they are, with no merging.
            List<Group> groups = new ArrayList<>(groupWhereContactIsMember);
            if (includeGroupsWhereContactIsPending) {
                List<Group> groupWhereContactIsPendingMember = getAllGroupWithSpecificPendingMember(contactId);
                groups.addAll(groupWhereContactIsPendingMember);
            }
            // Sorts with the shared display-name comparator, with empty display names last; for
            // example, groups named "b", unnamed and "a" come out as a, b, then the unnamed group.
            groups.sort(Comparator.comparing(Group::getDisplayName, OptionalUtils.OptionalComparator.of(StringUtils.DISPLAY_NAME_COMPARATOR, OptionalUtils.OptionalComparator.EmptyOrder.EMPTY_LAST)));
            return groups;
        } catch (java.sql.SQLException ex) {
            // A failure in either query gives an empty list.
            AppLogger.e("Unable to query: getAllGroupsWithSpecificContact", ex);
            return Collections.emptyList();
        }
    }
    /**
     * Looks up a group by byte identifier alone, with no check on the owner, so when several owned
     * identities hold the same group the first row the database returns is used. Null input or a
     * query error gives null.
     */
    public Group getByBytesOnly(byte[] bytesGroupIdentifier) {
        checkThread();
        var groupQB = queryBuilder();

        if (null == bytesGroupIdentifier) {
            AppLogger.e("GroupDao: getByBytesOnly: invalid arguments");
            return null;
        }

        try {
            groupQB.where().eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupIdentifier);
            return groupQB.queryForFirst();
        } catch (java.sql.SQLException ex) {
            AppLogger.e("Unable to query: getByBytesOnly", ex);
            return null;
        }
    }
}
