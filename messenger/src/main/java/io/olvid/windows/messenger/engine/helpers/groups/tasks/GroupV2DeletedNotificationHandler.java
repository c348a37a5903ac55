/*
 * Removes a locally stored group after a deletion notification, keyed by an owned identity and a
 * group identifier. run fetches the group and runs teardown inside one statement transaction. Only
 * after that transaction returns does it fire a group-deleted event through UtilityNC, carrying
 * the owned identity bytes, the identifier and the group's display name. teardown decides the
 * discussion's fate by its count of user messages. A count of zero deletes the discussion, while
 * any other count, or no count, locks and saves it and inserts a left-group message. The group is
 * deleted last either way.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessageInsertionHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import java.sql.SQLException;
import java.util.Optional;

public class GroupV2DeletedNotificationHandler {

        private static final AppLogger logger = new AppLogger(GroupV2DeletedNotificationHandler.class);

    private final OwnedIdentity ownedIdentity;
        private final byte[] bytesGroupIdentifier;

        public GroupV2DeletedNotificationHandler(OwnedIdentity ownedIdentity, byte[] bytesGroupIdentifier) {
            this.ownedIdentity = ownedIdentity;
            this.bytesGroupIdentifier = bytesGroupIdentifier;
    }

    /**
     * Returns false when the group is missing or an SQLException escapes the transaction, and in
     * both cases no deletion event is fired.
     */
    public boolean run() {
        final Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, bytesGroupIdentifier);
        if (group == null) {
            return false;
        }
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                teardown(group);
                return null;
            });
            // The name comes from the in-memory group loaded before the transaction, so it is
            // still available after the row is deleted; a group without a display name is reported
            // with an empty string.
            String groupName = group.getDisplayName().orElse("");
            UtilityNC.fireGroupV2Deleted(ownedIdentity.getBytesOwnedIdentity(), bytesGroupIdentifier, groupName);
        } catch (SQLException e) {
            logger.error("GroupV2DeletedNotificationHandler: error during transaction", e);
            return false;
        }
        return true;
    }

    /**
     * Throws SQLException when the discussion delete or update reports no affected row, which
     * makes run skip the event and return false.
     */
    public static void teardown(Group group) throws SQLException {
        //  determine the number of messages in the associated discussion
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
        if (discussion != null) {
            Optional<Long> messagesCountOpt = MessageHelper.countUserMessagesInDiscussion(discussion);
            //  if 0, delete in cascade, otherwise, update the discussion
            if (messagesCountOpt.isPresent() && messagesCountOpt.get() == 0L) {
                int delete = DbManager.getInstance().getDiscussionDao().delete(discussion);
                if (delete <= 0) {
                    throw new SQLException("GroupV2DeletedNotificationHandler: cannot delete discussion");
                }
            } else {
                //  Update the discussion
                DiscussionApi.lockDiscussion(discussion);
                int update = DbManager.getInstance().getDiscussionDao().update(discussion);
                if (update <= 0) {
                    throw new SQLException("GroupV2DeletedNotificationHandler: cannot update discussion");
                }
                MessageInsertionHelper.insertLeftGroupMessage(discussion);
            }
        }
        //  delete the group
        DbManager.getInstance().getGroupDao().delete(group);
    }

}
