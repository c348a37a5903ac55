/*
 * Looks up and updates pending group members, rows that tie a group or a pre-group to a contact
 * ref and carry a declined flag. A contact is matched by its identity bytes through a join with
 * the ContactRef table, using the ContactRef DAO obtained from DbManager. getMemberPreparedQB
 * builds that join once for both getMember and getMemberCount. upgradeFromPreGroupToGroup
 * re-points members from a pre-group to its group. Errors are logged and turned into null, 0, -1
 * or an empty Optional.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class PendingGroupMemberDao extends OlvidDao<PendingGroupMember> {

    public PendingGroupMemberDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, PendingGroupMember.class);
    }

    /**
     * Builds, without running it, a query for members of the group whose contact ref has the given
     * identity bytes. It returns null when either argument is null or building fails, and both
     * callers treat that as "no member".
     */
    private ObvQueryBuilder<PendingGroupMember> getMemberPreparedQB(Group group, byte[] bytesContactIdentity) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> qb = queryBuilder();
        ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
        if (bytesContactIdentity == null || group == null) {
            return null;
        }
        try {
            contactRefQB.where().eq(ContactRef.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
            // The join keeps only members whose FK_CONTACT_REF equals the id of a contact ref
            // selected by contactRefQB's where clause.
            qb.join(PendingGroupMember.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);
            qb.where().eq(PendingGroupMember.FK_GROUP, group);
            return qb;
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: get ", throwables);
            return null;
        }
    }

    public PendingGroupMember getMember(Group group, byte[] bytesContactIdentity) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> preparedQuery = getMemberPreparedQB(group, bytesContactIdentity);
        if (preparedQuery != null) {
            try {
                return preparedQuery.queryForFirst();
            } catch (SQLException e) {
                AppLogger.e("PendingGroupMember: getMember ", e);
            }
        }
        return null;
    }

    /**
     * Returns 0 for null arguments or a failed count, the same value as a real absence of matches.
     */
    public long getMemberCount(Group group, byte[] bytesContactIdentity) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> preparedQuery = getMemberPreparedQB(group, bytesContactIdentity);
        if (preparedQuery != null) {
            try {
                return preparedQuery.countOf();
            } catch (SQLException e) {
                AppLogger.e("PendingGroupMember: getMemberCount ", e);
            }
        }
        return 0;
    }

    /**
     * Lists all pending members of a created group; null means the query failed.
     */
    public List<PendingGroupMember> getPendingMembers(Group group) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> pendingQb = queryBuilder();
        try {
            pendingQb.where().eq(PendingGroupMember.FK_GROUP, group);
            return pendingQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: getPendingMembersForGroup", throwables);
            return null;
        }
    }

    /**
     * Same lookup keyed by pre-group instead of group, for members added before the group exists.
     */
    public List<PendingGroupMember> getPendingMembers(PreGroup preGroup) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> pendingQb = queryBuilder();
        try {
            pendingQb.where().eq(PendingGroupMember.FK_PRE_GROUP, preGroup);
            return pendingQb.query();
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: getPendingMembersForGroup", throwables);
            return null;
        }
    }

    /**
     * Finds one pending member whose contact ref has this id and is not yet linked to a contact.
     * The Optional is empty when the ref is already linked, no member uses it, or the query fails.
     */
    public Optional<PendingGroupMember> getUnknownPendingMember(Id<ContactRef> contactRefId) {
        checkThread();
        ObvQueryBuilder<PendingGroupMember> pendingQb = DbManager.getInstance().getPendingGroupMemberDao().queryBuilder();
        ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
        try {
            // contact ref not yet linked to a contact
            contactRefQB.where().eq(ContactRef.GEN_ID, contactRefId).and().isNull(ContactRef.FK_CONTACT);

            pendingQb.join(PendingGroupMember.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);
            return Optional.ofNullable(pendingQb.queryForFirst());
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: getUnknownPendingMembers", throwables);
            return Optional.empty();
        }
    }

    /**
     * Writes the object's current declined flag to its row. It returns the number of rows updated,
     * 1 for an existing row and 0 if it is gone, or -1 on failure.
     */
    public int pendingUpdateDeclined(PendingGroupMember pendingGroupMember) {
        checkThread();
        ObvUpdateBuilder<PendingGroupMember> updateBuilder = updateBuilder();
        try {
            updateBuilder.updateColumnValue(PendingGroupMember.DECLINED, pendingGroupMember.isDeclined());
            updateBuilder.where().eq(PendingGroupMember.GEN_ID, pendingGroupMember.getItemId());
            return updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: get ", throwables);
        }
        return -1;
    }

    /**
     * In one statement, every member of preGroup gets its pre-group link cleared and the group's
     * id set. It returns how many members moved, or -1 on failure.
     */
    public int upgradeFromPreGroupToGroup(PreGroup preGroup, Group group) {
        checkThread();
        ObvUpdateBuilder<PendingGroupMember> updateBuilder = this.updateBuilder();
        try {
            updateBuilder
                    .updateColumnValue(PendingGroupMember.FK_PRE_GROUP, (PreGroup) null)
                    .updateColumnValue(PendingGroupMember.FK_GROUP, group.getItemId());
            // The where clause is evaluated against the old values, so it still finds the rows
            // whose pre-group link the same statement clears.
            updateBuilder.where().eq(PendingGroupMember.FK_PRE_GROUP, preGroup);
            return updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("PendingGroupMember: get ", throwables);
        }
        return -1;
    }
}
