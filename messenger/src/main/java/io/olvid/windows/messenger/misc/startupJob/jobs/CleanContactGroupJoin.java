/*
 * Deletes every contact-group join row that has no group member permissions row pointing at it. It
 * loads all join rows, and for each one counts the permissions rows whose foreign key equals that
 * join's item id. It deletes the join when the count is zero. A SQLException from the query or
 * from any count or delete is logged, and the rows not yet checked are left for a later run.
 */
package io.olvid.windows.messenger.misc.startupJob.jobs;

import io.olvid.windows.messenger.database.dao.ContactGroupJoinDao;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public class CleanContactGroupJoin implements Runnable{
    @Override
    public void run() {
        ContactGroupJoinDao contactGroupJoinDao = DbManager.getInstance().getContactGroupJoinDao();

        ObvQueryBuilder<ContactGroupJoin> contactGroupJoinQB = contactGroupJoinDao.queryBuilder();

        try {
            List<ContactGroupJoin> members = contactGroupJoinQB.query();

            for (ContactGroupJoin member : members) {
                // A new builder is made for each row, so the count carries only this row's
                // condition.
                ObvQueryBuilder<GroupMemberPermissions> groupMemberPermissionsQB = DbManager.getInstance().getGroupMemberPermissionsDao().queryBuilder();

                // Example: a join with item id 7 and no permissions row whose foreign key is 7
                // counts 0 and is deleted. A join with at least one such row is kept.
                if(groupMemberPermissionsQB.where().eq(GroupMemberPermissions.FK_CONTACT_GROUP_JOIN, member.getItemId()).countOf() == 0 ) {
                    contactGroupJoinDao.deleteById(member.getItemId());
                }
            }
        } catch (SQLException throwables) {
            AppLogger.e("CleanContactGroupJoin::removeGroupMembersWithoutPermissions Unable to query:", throwables);
        }
    }
}
