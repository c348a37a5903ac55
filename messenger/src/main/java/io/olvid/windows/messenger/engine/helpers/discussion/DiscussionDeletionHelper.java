/*
 * Empties a discussion and then either removes it or hides it, all inside one statement
 * transaction. Its messages of four kinds are deleted through the message API, then its inbound
 * and owned sequence intervals. A pre-discussion or locked discussion row is deleted outright,
 * together with its pre-contact or pre-group for a pre-discussion. Any other discussion keeps its
 * row with status HIDDEN. Any failure is logged and reported as false.
 */
package io.olvid.windows.messenger.engine.helpers.discussion;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public class DiscussionDeletionHelper {

    /**
     * Private constructor, because the class is only used through its static method.
     */
    private DiscussionDeletionHelper() {}

    /*
     * Deletes discussion locally (does not send delete messages) given its id, returns true on success, false otherwise */
    public static boolean deleteDiscussionLocallyDbTask(Id<Discussion> discussionId) {
        // A null id is rejected before any database access.
        if (discussionId == null) {
            AppLogger.e("DiscussionDeletionHelper: deleteDiscussionLocallyDbTask: discussion passed is null");
            return false;
        }
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(discussionId);

        try {
            // Every step below runs in this transaction. An SQLException thrown from the lambda
            // ends it and is caught below, so the method returns false.
            TransactionWrapper.startStatementTransaction(() -> {
                List<SystemMessage> systemMessages = DbManager.getInstance().getSystemMessageDao().getAllMessagesForDiscussion(discussion);
                List<InboundMessage> inboundMessages = DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(discussion);
                List<OutboundMessage> outboundMessages = DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(discussion);
                List<OwnedMessage> ownedMessages = DbManager.getInstance().getOwnedMessageDao().getAllMessagesForDiscussion(discussion);

                // Messages are deleted one kind at a time; the first kind that fails stops the
                // rest with an SQLException.
                if (!Api.getMessageApi().deleteMessagesLocallyDbTask(systemMessages)) {
                    throw new SQLException("Cannot empty discussion");
                }
                if (!Api.getMessageApi().deleteMessagesLocallyDbTask(inboundMessages)) {
                    throw new SQLException("Cannot empty discussion");
                }
                if (!Api.getMessageApi().deleteMessagesLocallyDbTask(outboundMessages)) {
                    throw new SQLException("Cannot empty discussion");
                }
                if (!Api.getMessageApi().deleteMessagesLocallyDbTask(ownedMessages)) {
                    throw new SQLException("Cannot empty discussion");
                }

                DbManager.getInstance().getInboundMessageSequenceIntervalDao().deleteAllIntervalsForDiscussion(discussion.getItemId());
                DbManager.getInstance().getOwnedMessageSequenceIntervalDao().deleteAllIntervalsForDiscussion(discussion.getItemId());

                // Only pre-discussions and locked discussions lose their row. A pre-discussion
                // first drops whichever of its pre-contact or pre-group ids is present, checking
                // the pre-contact first.
                if (discussion.isPreDiscussion() || discussion.isLocked()) {
                    if (discussion.isPreDiscussion()) {
                        if (discussion.getPreContactId().isPresent()) {
                            DbManager.getInstance().getPreContactDao().deleteWithIdentityDetails(discussion.getPreContactId().get());
                        } else if (discussion.getPreGroupId().isPresent()) {
                            DbManager.getInstance().getPreGroupDao().deleteById(discussion.getPreGroupId().get());
                        }
                    }
                    DbManager.getInstance().getDiscussionDao().delete(discussion);
                } else {
                    // A normal discussion is hidden rather than deleted, and only its status is
                    // written. createOrReuseOneToOneDiscussionDbTask for a PreContact can later
                    // reuse such a hidden discussion as a pre-discussion.
                    discussion.setStatus(DiscussionGenerated.Status.HIDDEN);
                    DbManager.getInstance().getDiscussionDao().updateDiscussionStatus(discussion);
                }
                // The lambda has no result to give back, so it yields null.
                return null;
            });
        } catch(SQLException e) {
            AppLogger.e("DiscussionDeletionHelper: deleteDiscussionLocallyDbTask: sql exception in transaction", e);
            return false;
        }
        return true;
    }

}
