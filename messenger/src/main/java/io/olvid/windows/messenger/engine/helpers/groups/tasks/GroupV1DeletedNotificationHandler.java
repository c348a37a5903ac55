/*
 * Removes a locally stored group after a deletion notification, for the group found by an owned
 * identity and a byte key. run looks the group up, then calls teardown inside one statement
 * transaction so the discussion change, the inserted message and the group deletion are done as
 * one unit. teardown deletes the group's discussion when it holds zero user messages. Otherwise it
 * locks and saves the discussion and inserts a left-group message. In both cases it then deletes
 * the group.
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

import java.sql.SQLException;
import java.util.Optional;

public class GroupV1DeletedNotificationHandler {
	private static final AppLogger logger = new AppLogger(GroupV1DeletedNotificationHandler.class);

	private final OwnedIdentity ownedIdentity;
	private final byte[] bytesGroupOwnerAndUid;

    public GroupV1DeletedNotificationHandler(OwnedIdentity ownedIdentity, byte[] bytesGroupOwnerAndUid) {
		this.ownedIdentity = ownedIdentity;
		this.bytesGroupOwnerAndUid = bytesGroupOwnerAndUid;
    }

	/**
	 * Returns false when no group matches or the transaction ends in SQLException, and true once
	 * teardown has run without throwing.
	 */
	public boolean run() {
		final Group group = DbManager.getInstance().getGroupDao().get(ownedIdentity, bytesGroupOwnerAndUid);
		if (group == null) {
			return false;
		}
		try {
			TransactionWrapper.startStatementTransaction(() -> {
				teardown(group);
				return null;
			});
		} catch (SQLException e) {
			logger.error("GroupV1DeletedNotificationHandler: error during transaction", e);
			return false;
		}
		return true;
	}

	/**
	 * Throws SQLException when the discussion delete or update affects no row, which sends run
	 * into its catch so it logs and returns false.
	 */
	public static void teardown(Group group) throws SQLException {
		//  determine the number of messages in the associated discussion
		Discussion discussion = DbManager.getInstance().getDiscussionDao().get(group);
		if (discussion != null) {
			Optional<Long> messageCount = MessageHelper.countUserMessagesInDiscussion(discussion);
			//  if 0, delete in cascade, otherwise, update the discussion
			if (messageCount.isPresent() && messageCount.get() == 0L) {
				int delete = DbManager.getInstance().getDiscussionDao().delete(discussion);
				if (delete <= 0)
					throw new SQLException("GroupV1DeletedNotificationHandler: cannot delete discussion");
			} else {
				//  Update the discussion
				DiscussionApi.lockDiscussion(discussion);
				int update = DbManager.getInstance().getDiscussionDao().update(discussion);
				if (update <= 0) {
					throw new SQLException("GroupV1DeletedNotificationHandler: cannot update discussion");
				}
				MessageInsertionHelper.insertLeftGroupMessage(discussion);
			}
		}
		//  delete the group
		DbManager.getInstance().getGroupDao().delete(group);
	}
}
