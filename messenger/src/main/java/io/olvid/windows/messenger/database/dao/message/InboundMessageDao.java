/*
 * Reads and updates inbound message rows through query and update builders, on top of the
 * received-message base class, which it feeds through the overridden hooks (ephemeral column and
 * DAO, item ids, row columns). The read-status methods filter on discussion and the UNREAD/READ
 * status, with an optional inclusive bound on TIMESTAMP, so getAllUnreadDiscussionMessagesUpTo and
 * markDiscussionMessagesReadUpTo select the same rows. Most methods call checkThread first and
 * turn an SQLException into a logged empty, zero or null result instead of throwing. Sender
 * contacts and ephemeral infos are looked up through other DAOs taken from the DbManager
 * singleton.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.ephemerality.AbstractMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * DAO for messages received from contacts. Besides the received-message queries, it keeps the
 * read status (UNREAD/READ, compared against the server timestamp stored in TIMESTAMP), the boxed
 * flag of unopened limited-visibility messages and the "mentions me" flag.
 */
public class InboundMessageDao extends ReceivedMessageDao<InboundMessage, InboundMessageEphemeralInfo, InboundMessageGenerated.Interface> {
    /**
     * Binds the base DAO to the InboundMessage entity and to the table "inbound_message_table".
     */
    public InboundMessageDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, InboundMessage.class, "inbound_message_table");
    }

    /**
     * Sorted ids of the inbound messages of a discussion, with the unread message that has the
     * lowest sort index (empty when everything is read).
     */
    public record SortedIdsWithUnreadInfo(List<SortableItemId> inboundMessageIds, Optional<Id<InboundMessage>> firstUnreadMessage) {
    }

    @Override
    protected Column.ForeignColumn<InboundMessage, InboundMessageEphemeralInfo> getEphemeralInfoColumn() {
        // Tells the base class which foreign column links a message row to its ephemeral info row.
        return InboundMessage.FK_INBOUND_MESSAGE_EPHEMERAL_INFO;
    }

    @Override
    protected AbstractMessageEphemeralInfoDao<InboundMessage, InboundMessageEphemeralInfo> getEphemeralInfoDao() {
        return DbManager.getInstance().getInboundMessageEphemeralInfoDao();
    }

    @Override
    public Optional<InboundMessageEphemeralInfo> getEphemeralInfo(InboundMessage message) {
        // Empty when the message has no ephemeral info id; if the lookup finds no row and returns
        // null, Optional.map also turns that into empty.
        return message.getInboundMessageEphemeralInfoId()
                .map(id -> DbManager.getInstance().getInboundMessageEphemeralInfoDao().get(id));
    }

    /**
     * Bytes of the contact who sent the message, or null when the sender is unknown (the contact
     * ref was deleted) or the query fails.
     */
    public byte[] getSenderIdentifier(InboundMessage message) {
        checkThread();
        Optional<Id<ContactRef>> senderId = message.getSenderId();
        if (senderId.isEmpty()) {
            return null;
        }
        // A sender id can still point to a contact row that no longer exists, so a null lookup
        // result is turned into a null return.
        ContactRef sender = DbManager.getInstance().getContactRefDao().get(senderId.get());
        return sender == null ? null : sender.getBytesContactIdentity();
    }

    /**
     * Same filter as OwnedMessageDao: keep messages without ephemeral info, or whose info is
     * neither read-once nor has a visibility duration. Needs a clause already on the where.
     */
    @Override
    protected ObvQueryBuilder<InboundMessage> addSpecificEphemeralWhereNullClause(ObvQueryBuilder<InboundMessage> queryBuilder) {
        try {
            // Subquery of the ephemeral info ids to exclude: those that are read-once, or that
            // have any visibility duration at all.
            ObvQueryBuilder<InboundMessageEphemeralInfo> excludeQB = DbManager.getInstance().getInboundMessageEphemeralInfoDao().queryBuilder();
            excludeQB.selectColumns(InboundMessageEphemeralInfo.GEN_ID);
            excludeQB.where().eq(InboundMessageEphemeralInfo.READ_ONCE, true)
                    .or()
                    .isNotNull(InboundMessageEphemeralInfo.VISIBILITY_DURATION);

            // isNull and notIn push two clauses, or(2) joins them into one OR, and and(2) joins
            // that OR with the clause already on the where. For example, "discussion = 5" becomes
            // "discussion = 5 AND (fk IS NULL OR fk NOT IN subquery)", which is why a clause must
            // already be present.
            final ObvWhere<InboundMessage> w = queryBuilder.where();
            w.isNull(InboundMessage.FK_INBOUND_MESSAGE_EPHEMERAL_INFO);
            w.notIn(InboundMessage.FK_INBOUND_MESSAGE_EPHEMERAL_INFO, excludeQB);
            w.or(2);
            w.and(2);
        } catch (SQLException e) {
            logger.error("InboundMessageDao::addSpecificEphemeralWhereNullClause Unable to add where clause : ", e);
        }
        return queryBuilder;
    }

    /**
     * A reference names the sender by identity bytes, so the lookup joins the sender's contact
     * ref on those bytes.
     */
    @Override
    public Optional<InboundMessage> get(Id<Discussion> discussionId, JsonMessageReference messageReference) {
        // Subquery of the contact refs whose identity bytes equal the sender identifier in the
        // reference.
        ObvQueryBuilder<ContactRef> senderQB = DbManager.getInstance().getContactRefDao().queryBuilder();
        try {
            senderQB.where().eq(ContactRef.BYTES_CONTACT_IDENTITY, messageReference.getSenderIdentifier());
        } catch (SQLException e) {
            AppLogger.e("InboundMessageDao.get(Discussion, JsonMessageReference): Unable to query", e);
            // When the sender filter cannot be built, no lookup is run and the result is empty.
            return Optional.empty();
        }
        // The base lookup joins the sender subquery through FK_SENDER, so discussion, sequence
        // number, thread and sender must all match.
        return super.get(discussionId, messageReference.getSenderSequenceNumber(), messageReference.getSenderThreadIdentifier(), Optional.of(InboundMessage.FK_SENDER), Optional.of(senderQB));
    }

    /**
     * Unread messages of the discussion whose server timestamp is at most upToTimestamp (all of
     * them when empty). Empty list on error.
     */
    public List<InboundMessage> getAllUnreadDiscussionMessagesUpTo(Id<Discussion> discussionId, Optional<Long> upToTimestamp) {
        checkThread();
        ObvQueryBuilder<InboundMessage> queryBuilder = queryBuilder();
        try {
            // Requiring UNREAD means rows that are already read are never returned again.
            ObvWhere<InboundMessage> where = queryBuilder.where()
                    .eq(InboundMessage.FK_DISCUSSION, discussionId)
                    .and().eq(InboundMessage.STATUS, InboundMessageGenerated.Status.UNREAD);
            // The bound is inclusive: with upToTimestamp 1000, a message stamped 1000 is included
            // and one stamped 1001 is not.
            if (upToTimestamp.isPresent()) {
                where.and().le(InboundMessage.TIMESTAMP, upToTimestamp.get());
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getAllUnreadDiscussionMessagesUpTo: Unable to query", e);
            // The error result is an immutable empty list.
            return List.of();
        }
    }

    /**
     * Marks READ the messages getAllUnreadDiscussionMessagesUpTo returns. Returns the number of
     * rows changed, 0 on error.
     */
    public int markDiscussionMessagesReadUpTo(Id<Discussion> discussionId, Optional<Long> upToTimestamp) {
        checkThread();
        ObvUpdateBuilder<InboundMessage> updateBuilder = updateBuilder();
        try {
            // The where below must stay the same as in getAllUnreadDiscussionMessagesUpTo, so the
            // rows marked are exactly the rows that method lists.
            updateBuilder.updateColumnValue(InboundMessage.STATUS, InboundMessageGenerated.Status.READ);
            ObvWhere<InboundMessage> where = updateBuilder.where()
                    .eq(InboundMessage.FK_DISCUSSION, discussionId)
                    .and().eq(InboundMessage.STATUS, InboundMessageGenerated.Status.UNREAD);
            if (upToTimestamp.isPresent()) {
                where.and().le(InboundMessage.TIMESTAMP, upToTimestamp.get());
            }
            // Returns the number of rows changed; a second call with the same arguments returns 0,
            // because those rows are no longer UNREAD.
            return updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("markDiscussionMessagesReadUpTo: Unable to update", e);
            return 0;
        }
    }

    /**
     * Server timestamp of the most recent read message of the discussion; empty if none is read.
     */
    public Optional<Long> getLastReadMessageTimestamp(Id<Discussion> discussionId) {
        checkThread();
        ObvQueryBuilder<InboundMessage> queryBuilder = queryBuilder();
        try {
            queryBuilder.where()
                    .eq(InboundMessage.FK_DISCUSSION, discussionId)
                    .and().eq(InboundMessage.STATUS, InboundMessageGenerated.Status.READ);
            // Only TIMESTAMP is selected, so the returned entity is partial and is read for its
            // timestamp alone.
            queryBuilder.selectColumns(InboundMessage.TIMESTAMP);
            // Descending order puts the latest first: for read timestamps 100, 250 and 180,
            // queryForFirst gives 250.
            queryBuilder.orderBy(InboundMessage.TIMESTAMP, false);
            // queryForFirst yields null when nothing matches, and ofNullable turns that into
            // empty.
            return Optional.ofNullable(queryBuilder.queryForFirst()).map(InboundMessage::getTimestamp);
        } catch (SQLException e) {
            AppLogger.e("getLastReadMessageTimestamp: Unable to query", e);
            return Optional.empty();
        }
    }

    /**
     * Sets BOXED on the row with this id. An unknown id changes no row, and an SQL error is only
     * logged.
     */
    public void updateBoxed(Id<InboundMessage> messageId, boolean boxed) {
        checkThread();
        ObvUpdateBuilder<InboundMessage> updateBuilder = updateBuilder();
        try {
            updateBuilder.updateColumnValue(InboundMessage.BOXED, boxed);
            updateBuilder.where().eq(InboundMessage.GEN_ID, messageId);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("updateBoxed: Unable to update", e);
        }
    }

    /**
     * Sets MENTIONED on the row with this id. An unknown id changes no row, and an SQL error is
     * only logged.
     */
    public void updateMentioned(Id<InboundMessage> messageId, boolean mentioned) {
        checkThread();
        ObvUpdateBuilder<InboundMessage> updateBuilder = updateBuilder();
        try {
            updateBuilder.updateColumnValue(InboundMessage.MENTIONED, mentioned);
            updateBuilder.where().eq(InboundMessage.GEN_ID, messageId);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("updateMentioned: Unable to update", e);
        }
    }

    /**
     * Number of unread messages of the discussion that mention the owned identity; 0 on error.
     */
    public long countUnreadMentioned(Id<Discussion> discussionId) {
        checkThread();
        ObvQueryBuilder<InboundMessage> queryBuilder = queryBuilder();
        try {
            queryBuilder.where()
                    .eq(InboundMessage.FK_DISCUSSION, discussionId)
                    .and().eq(InboundMessage.STATUS, InboundMessageGenerated.Status.UNREAD)
                    .and().eq(InboundMessage.MENTIONED, true);
            // countOf counts the matching rows in SQL instead of loading them.
            return queryBuilder.countOf();
        } catch (SQLException e) {
            AppLogger.e("countUnreadMentioned: Unable to query", e);
            return 0;
        }
    }

    /**
     * Like getSortedMessagesItemIdByDiscussion, plus the first unread message in sort order. A
     * failed query gives an empty list and no unread message.
     */
    public SortedIdsWithUnreadInfo getSortedMessagesItemIdByDiscussionWithUnreadInfo(Id<Discussion> discussionId) {
        ObvQueryBuilder<InboundMessage> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(InboundMessage.FK_DISCUSSION, discussionId);
            // Only the id, sort index and status are loaded, which is enough to build the item ids
            // and to find the unread messages.
            queryBuilder.selectColumns(InboundMessage.GEN_ID, InboundMessage.SORT_INDEX, InboundMessage.STATUS);
            // Ascending sort index makes the first UNREAD row met in the loop the one with the
            // lowest sort index.
            queryBuilder.orderBy(InboundMessage.SORT_INDEX, true);

            List<InboundMessage> messages = queryBuilder.query();
            List<SortableItemId> ids = new ArrayList<>(messages.size());
            Id<InboundMessage> firstUnread = null;
            for (InboundMessage message : messages) {
                ids.add(getItemId(message.getItemId(), message.getSortIndex()));
                // Example: statuses READ, UNREAD, UNREAD at sort indexes 1.0, 2.0 and 3.0 give the
                // message at 2.0; later UNREAD rows are skipped once firstUnread is set.
                if (firstUnread == null && message.getStatus() == InboundMessageGenerated.Status.UNREAD) {
                    firstUnread = message.getItemId();
                }
            }
            // ofNullable gives empty when no row was UNREAD, which includes a discussion with no
            // messages.
            return new SortedIdsWithUnreadInfo(ids, Optional.ofNullable(firstUnread));
        } catch (SQLException e) {
            AppLogger.e("getSortedMessagesItemIdByDiscussionWithUnreadInfo: Unable to query", e);
            return new SortedIdsWithUnreadInfo(List.of(), Optional.empty());
        }
    }

    @Override
    protected SortableItemId getItemId(Id<InboundMessage> inboundMessageId, double sortIndex) {
        // Wraps the id as an inbound SortableItemId that carries its sort index.
        return SortableItemId.ofInbound(inboundMessageId, sortIndex);
    }

    @Override
    protected List<Column<? super InboundMessage>> getMapRowColumns() {
        return InboundMessage.MAP_ROW_COLUMNS;
    }

    @Override
    protected InboundMessageGenerated.Interface make(InboundMessage inboundMessage) {
        // The entity already implements the generated interface, so it is returned unchanged.
        return inboundMessage;
    }

    @Override
    protected SortableItemId ofSpecificItemIdWithSortIndex(long id, double sortIndex) {
        // Rebuilds a typed InboundMessage id from the raw numeric key before wrapping it.
        return SortableItemId.ofInbound(new Id<>(InboundMessage.class, id), sortIndex);
    }
}
