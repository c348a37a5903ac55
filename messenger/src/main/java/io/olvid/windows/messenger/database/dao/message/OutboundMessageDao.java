/*
 * Reads and writes outbound messages through ORMLite query and update builders, covering drafts,
 * sending, edits, reply targets and ephemeral settings. A draft row is created elsewhere and
 * edited in place. It is then switched to UNPROCESSED with its final body, counts and sequence
 * number, after which its status and body can still change. The sort-index lookups, the
 * last-message query and the sorted item list leave out DRAFT rows, so a draft does not sit among
 * the messages it precedes. Methods that catch an SQLException log it and return false, null or an
 * empty Optional instead of throwing, so callers must treat those values as failure as well as
 * "not found".
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.ephemerality.AbstractMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

/**
 * Binds the generic user-message DAO to outbound messages and their OutboundMessageEphemeralInfo
 * rows, stored in the "outbound_message_table" table.
 */
public class OutboundMessageDao extends AbstractUserMessageDao<OutboundMessage, OutboundMessageEphemeralInfo, OutboundMessageGenerated.Interface> {
    public OutboundMessageDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, OutboundMessage.class, "outbound_message_table");
    }

    @Override
    protected Column.ForeignColumn<OutboundMessage, OutboundMessageEphemeralInfo> getEphemeralInfoColumn() {
        return OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO;
    }

    @Override
    protected AbstractMessageEphemeralInfoDao<OutboundMessage, OutboundMessageEphemeralInfo> getEphemeralInfoDao() {
        return DbManager.getInstance().getOutboundMessageEphemeralInfoDao();
    }

    /**
     * Returns true only when exactly one row changed, so an unknown genId and a logged SQL error
     * both give false.
     */
    public boolean updateStatus(Id<OutboundMessage> genId, OutboundMessageGenerated.Status status) {
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.updateColumnValue(OutboundMessage.STATUS, status);
            updateBuilder.where().eq(OutboundMessage.GEN_ID, genId);
            return updateBuilder.update() == 1;
        } catch (SQLException throwables) {
            AppLogger.e("Unable to update message status", throwables);
        }
        return false;
    }

    /**
     * Matches the row by the message's item id and ignores the update count, so a missing row
     * passes silently.
     */
    public void updateContentBody(OutboundMessage message, String contentBody) {
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.updateColumnValue(OutboundMessage.BODY, contentBody);
            updateBuilder.where().eq(OutboundMessage.GEN_ID, message.getItemId());
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to update message content body", throwables);
        }
    }

    /**
     * Sort index and timestamp get the same value, e.g. timestamp 5000 stores TIMESTAMP 5000 and
     * SORT_INDEX 5000.0. The DRAFT check reads the status of the passed object, not the stored
     * row.
     */
    public void updateTimestampAndSortIndex(OutboundMessage message, long timestamp) {
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();

        if (message.getStatus() != OutboundMessageGenerated.Status.DRAFT) {
            AppLogger.e("OutboundMessageDao.updateTimestampAndSortIndex: invalid params");
            return;
        }
        checkThread();

        try {
            updateBuilder.where().eq(OutboundMessage.GEN_ID, message.getItemId());
            updateBuilder.updateColumnValue(OutboundMessage.TIMESTAMP, timestamp);
            updateBuilder.updateColumnValue(OutboundMessage.SORT_INDEX, timestamp);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("OutboundMessageDao.updateTimestampAndSortIndex: unable to update", e);
        }
    }

    /**
     * Passing Optional.empty() as mentions means this overload writes null to MENTIONS, clearing
     * any mentions the message had.
     */
    public void updateBodyAndMarkAsEdited(Id<OutboundMessage> genId, Optional<String> newBody) {
        updateBodyAndMarkAsEdited(genId, newBody, Optional.empty());
    }

    /**
     * An empty newBody or newMentions stores null. EDITION_STATUS becomes UNSEEN on every call,
     * even when the body did not change.
     */
    public void updateBodyAndMarkAsEdited(Id<OutboundMessage> genId, Optional<String> newBody, Optional<String> newMentions) {
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OutboundMessage.GEN_ID, genId);
            updateBuilder.updateColumnValue(OutboundMessage.BODY, newBody.orElse(null));
            updateBuilder.updateColumnValue(OutboundMessage.MENTIONS, newMentions.orElse(null));
            updateBuilder.updateColumnValue(OutboundMessage.EDITION_STATUS, AbstractUserMessageGenerated.EditionStatus.UNSEEN);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateBodyAndMarkAsEdited: Unable to update", throwables);
        }
    }


    /**
     * Like the edit overload, this one stores null mentions by passing Optional.empty().
     */
    public void updateDraftToUnprocessed(Id<OutboundMessage> genId, Optional<String> body, long senderSequenceNumber, long timestamp, int totalAttachmentCount, int imageCount, Optional<LinkPreviewInfo> linkPreviewInfo) {
        updateDraftToUnprocessed(genId, body, Optional.empty(), senderSequenceNumber, timestamp, totalAttachmentCount, imageCount, linkPreviewInfo);
    }

    /**
     * Finalises a draft in a single UPDATE. It sets the sequence number, body, mentions, timestamp
     * and sort index (equal, as in updateTimestampAndSortIndex), UNPROCESSED status and attachment
     * counts, then adds the link-preview columns through the shared helper. The row is matched by
     * genId alone, with no check on its current status.
     */
    public void updateDraftToUnprocessed(Id<OutboundMessage> genId, Optional<String> body, Optional<String> mentions, long senderSequenceNumber, long timestamp, int totalAttachmentCount, int imageCount, Optional<LinkPreviewInfo> linkPreviewInfo) {
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(OutboundMessage.GEN_ID, genId);
            updateBuilder.updateColumnValue(OutboundMessage.SENDER_SEQUENCE_NUMBER, senderSequenceNumber);
            updateBuilder.updateColumnValue(OutboundMessage.BODY, body.orElse(null));
            updateBuilder.updateColumnValue(OutboundMessage.MENTIONS, mentions.orElse(null));
            updateBuilder.updateColumnValue(OutboundMessage.TIMESTAMP, timestamp);
            updateBuilder.updateColumnValue(OutboundMessage.SORT_INDEX, timestamp);
            updateBuilder.updateColumnValue(OutboundMessage.STATUS, OutboundMessageGenerated.Status.UNPROCESSED);
            updateBuilder.updateColumnValue(OutboundMessage.TOTAL_ATTACHMENT_COUNT, totalAttachmentCount);
            updateBuilder.updateColumnValue(OutboundMessage.IMAGE_COUNT, imageCount);
            updateLinkPreviewInfo(updateBuilder, linkPreviewInfo);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateBodyAndMarkAsEdited: Unable to update", throwables);
        }
    }

    /**
     * Returns empty both when the message has no ephemeral info id and when the DAO lookup for
     * that id yields null.
     */
    @Override
    public Optional<OutboundMessageEphemeralInfo> getEphemeralInfo(OutboundMessage message) {
        if (message.getOutboundMessageEphemeralInfoId().isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(DbManager.getInstance().getOutboundMessageEphemeralInfoDao().get(message.getOutboundMessageEphemeralInfoId().get()));
    }

    /**
     * Finds the owned identity by joining OwnedIdentity to the Discussion row named by the
     * message's discussion id, then returns that identity's raw bytes. Returns null after a logged
     * SQL error.
     */
    public byte[] getSenderIdentifier(OutboundMessage message) {
        checkThread();
        ObvQueryBuilder<Discussion> discussionQb = DbManager.getInstance().getDiscussionDao().queryBuilder();
        ObvQueryBuilder<OwnedIdentity> ownedIdentityQb = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

        OwnedIdentity ownedIdentity;
        try {
            discussionQb.where().eq(Discussion.GEN_ID, message.getDiscussionId());
            ownedIdentityQb.join(OwnedIdentity.GEN_ID, Discussion.FK_OWNED_IDENTITY, discussionQb);
            ownedIdentity = ownedIdentityQb.queryForFirst();
            return ownedIdentity.getBytesOwnedIdentity();
        } catch (SQLException throwables) {
            AppLogger.e("getSenderIdentifier: Unable to query", throwables);
        }
        return null;
    }

    /**
     * Returns the discussion's unwiped messages whose joined ephemeral info has a visibility
     * duration of exactly 0. A null discussion or an SQL error returns null rather than an empty
     * list.
     */
    public List<OutboundMessage> getTransferableMessages(Id<Discussion> discussion) {
        ObvQueryBuilder<OutboundMessage> queryBuilder = queryBuilder();
        ObvQueryBuilder<OutboundMessageEphemeralInfo> outboundEphemeralQB = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().queryBuilder();

        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getAllMessagesForDiscussion");
            return null;
        }
        try {
            outboundEphemeralQB.where().eq(OutboundMessageEphemeralInfo.VISIBILITY_DURATION, 0L);
            queryBuilder.where()
                    .eq(AbstractMessageGenerated.FK_DISCUSSION, discussion).and()
                    .eq(OutboundMessage.WIPE_STATUS, AbstractUserMessageGenerated.WipeStatus.NONE);
            queryBuilder.join(OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, OutboundMessageEphemeralInfo.GEN_ID, outboundEphemeralQB);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getAllMessagesForDiscussion: Unable to query: ", e);
            return null;
        }
    }

    /**
     * Returns the smallest non-draft sort index strictly above minSortIndex in the discussion.
     * With sent indexes 10, 20, 30 and a draft at 15, minSortIndex 12 gives 20.
     */
    @Override
    public Optional<Double> getNextSortIndex(double minSortIndex, Discussion discussion) {
        ObvQueryBuilder<OutboundMessage> messageQB = queryBuilder();

        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getNextSortIndex");
            return Optional.empty();
        }
        try {
            messageQB.where()
                    .eq(OutboundMessage.FK_DISCUSSION, discussion).and()
                    .gt(OutboundMessage.SORT_INDEX, minSortIndex).and()
                    .ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT);
            // Only SORT_INDEX is selected, so the returned entity is read for that field alone.
            messageQB.selectColumns(OutboundMessage.SORT_INDEX);
            messageQB.orderBy(OutboundMessage.SORT_INDEX, true);
            OutboundMessage message = messageQB.queryForFirst();
            if (message == null) {
                return Optional.empty();
            }
            return Optional.of(message.getSortIndex());
        } catch (SQLException throwables) {
            AppLogger.e("getNextSortIndex: Unable to query", throwables);
        }
        return Optional.empty();
    }

    /**
     * Mirror of getNextSortIndex: the largest non-draft sort index strictly below maxSortIndex.
     * With the same rows, maxSortIndex 25 gives 20 and maxSortIndex 10 gives empty.
     */
    @Override
    public Optional<Double> getPreviousSortIndex(double maxSortIndex, Discussion discussion) {
        ObvQueryBuilder<OutboundMessage> messageQB = queryBuilder();

        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getPreviousSortIndex");
            return Optional.empty();
        }
        try {
            messageQB.where()
                    .eq(OutboundMessage.FK_DISCUSSION, discussion).and()
                    .lt(OutboundMessage.SORT_INDEX, maxSortIndex).and()
                    .ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT);
            messageQB.selectColumns(OutboundMessage.SORT_INDEX);
            messageQB.orderBy(OutboundMessage.SORT_INDEX, false);
            OutboundMessage message = messageQB.queryForFirst();
            if (message == null) {
                return Optional.empty();
            }
            return Optional.of(message.getSortIndex());
        } catch (SQLException throwables) {
            AppLogger.e("getPreviousSortIndex: Unable to query", throwables);
        }
        return Optional.empty();
    }


    /**
     * Looks the message up by the reference's sender sequence number and thread identifier,
     * passing empty values for the two remaining optional criteria of the parent lookup.
     */
    @Override
    public Optional<OutboundMessage> get(Id<Discussion> discussionId, JsonMessageReference reference) {
        return super.get(discussionId, reference.getSenderSequenceNumber(), reference.getSenderThreadIdentifier(), Optional.empty(), Optional.empty());
    }

    /**
     * If several drafts exist for the discussion, the one with the latest TIMESTAMP is returned.
     */
    public Optional<OutboundMessage> getDiscussionDraftMessage(Id<Discussion> discussion) {
        checkThread();

        ObvQueryBuilder<OutboundMessage> messageQB = queryBuilder();
        try {
            messageQB.where()
                    .eq(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT).and()
                    .eq(OutboundMessage.FK_DISCUSSION, discussion);
            messageQB.orderBy(OutboundMessage.TIMESTAMP, false);
            messageQB.limit(1L);
            return Optional.ofNullable(messageQB.queryForFirst());
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionDraftMessage: Unable to query", throwables);
        }
        return Optional.empty();
    }

    /**
     * An empty toReplyMessage writes null, which removes the reply link. The row is matched by id
     * without checking that it is still a draft.
     */
    public void updateDraftReplyTo(Id<OutboundMessage> draftId, Optional<MessageRef> toReplyMessage) {
        checkThread();
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(OutboundMessage.GEN_ID, draftId);
            updateBuilder.updateColumnValue(OutboundMessage.FK_REPLY_TO, toReplyMessage.orElse(null));
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateDraftReplyTo: Unable to update", throwables);
        }
    }

    /**
     * Gives the current draft the sequence number one past the discussion's last outbound one,
     * e.g. last 41 gives 42. It writes that number both to the message and, through the MessageRef
     * DAO, to the message's reference so the two stay equal. The last number is read from the
     * passed Discussion object, not from the database.
     */
    public void moveDraftToNextSequenceNumber(Discussion discussion) {
        Optional<OutboundMessage> draftOpt = getDiscussionDraftMessage(discussion.getItemId());
        if (draftOpt.isEmpty()) {
            return;
        }
        long senderSequenceNumber = discussion.getLastOutboundMessageSequenceNumber() + 1;
        updateSenderSequenceNumber(draftOpt.get().getItemId(), senderSequenceNumber);
        DbManager.getInstance().getMessageRefDao().updateSenderSequenceNumber(draftOpt.get().getItemId(), senderSequenceNumber);
    }

    private void updateSenderSequenceNumber(Id<OutboundMessage> messageId, long senderSequenceNumber) {
        checkThread();
        ObvUpdateBuilder<OutboundMessage> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(OutboundMessage.GEN_ID, messageId);
            updateBuilder.updateColumnValue(OutboundMessage.SENDER_SEQUENCE_NUMBER, senderSequenceNumber);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateSenderSequenceNumber: Unable to update", throwables);
        }
    }

    /**
     * Returns the first message linked to this ephemeral info row, or null when none matches or
     * the query fails.
     */
    public OutboundMessage getMessage(Id<OutboundMessageEphemeralInfo> ephemeralInfoId) {
        ObvQueryBuilder<OutboundMessage> messageQB = queryBuilder();
        checkThread();
        try {
            messageQB.where().eq(OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, ephemeralInfoId);
            return messageQB.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("OutboundMessageDao.getMessage: unable to query", e);
            return null;
        }
    }

    @Override
    protected SortableItemId getItemId(Id<OutboundMessage> messageId, double sortIndex) {
        return SortableItemId.ofOutbound(messageId, sortIndex);
    }

    /**
     * Takes the non-draft message with the highest sort index, so an unsent draft never counts as
     * the discussion's last message.
     */
    public Optional<OutboundMessage> getLastMessageForDiscussionWithoutDraft(Discussion discussion) {
        ObvQueryBuilder<OutboundMessage> queryBuilder = queryBuilder();

        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getLastMessageForDiscussion");
            return Optional.empty();
        }
        try {
            queryBuilder.where().eq(AbstractMessageGenerated.FK_DISCUSSION, discussion).and()
                    .ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT);
            queryBuilder.orderBy(OutboundMessage.SORT_INDEX, false);
            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("getLastMessageForDiscussion: Unable to query: ", e);
        }

        return Optional.empty();
    }

    /**
     * Adds a status-not-DRAFT condition to the caller's query before the shared computation builds
     * the sorted item ids, keeping drafts out of the list.
     */
    @Override
    protected List<SortableItemId> computeSortedMessagesItemIdByDiscussion(ObvQueryBuilder<OutboundMessage> queryBuilder) throws SQLException {
        queryBuilder.where().and().ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT);
        return super.computeSortedMessagesItemIdByDiscussion(queryBuilder);
    }

    /**
     * The subquery collects ids of ephemeral info rows that are read-once or have any visibility
     * duration. The clause keeps non-draft messages that have no ephemeral info or whose info is
     * outside that set. The isNull branch is needed because in SQL a null foreign key NOT IN a
     * list evaluates to unknown, which would drop plain messages. The first and(2) joins the OR
     * group to one clause already on the same where. On an SQL error the builder is returned
     * without this clause.
     */
    @Override
    protected ObvQueryBuilder<OutboundMessage> addSpecificEphemeralWhereNullClause(ObvQueryBuilder<OutboundMessage> queryBuilder) {
        try {
            ObvQueryBuilder<OutboundMessageEphemeralInfo> excludeQB = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().queryBuilder();
            excludeQB.selectColumns(OutboundMessageEphemeralInfo.GEN_ID);
            excludeQB.where().eq(OutboundMessageEphemeralInfo.READ_ONCE, true).or()
                    .isNotNull(OutboundMessageEphemeralInfo.VISIBILITY_DURATION);
            // The where clauses are stack-based: or(2) merges isNull and notIn, and(2) merges that
            // group with the prior clause, and the last and(2) adds the status test.
            queryBuilder
                    .where()
                    .isNull(OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO)
                    .notIn(OutboundMessage.FK_OUTBOUND_MESSAGE_EPHEMERAL_INFO, excludeQB)
                    .or(2)
                    .and(2)
                    .ne(OutboundMessageGenerated.STATUS, OutboundMessageGenerated.Status.DRAFT)
                    .and(2);
        } catch (SQLException e) {
            logger.error("OutboundMessageDao::addSpecificEphemeralWhereNullClause Unable to add where clause : ", e);
        }
        return queryBuilder;
    }

    /**
     * Wraps a raw row id into a typed Id so the result matches the ids built by getItemId.
     */
    @Override
    protected SortableItemId ofSpecificItemIdWithSortIndex(long id, double sortIndex) {
        return SortableItemId.ofOutbound(new Id<>(OutboundMessage.class, id), sortIndex);
    }

    @Override
    protected List<Column<? super OutboundMessage>> getMapRowColumns() {
        return OutboundMessage.MAP_ROW_COLUMNS;
    }

    /**
     * OutboundMessage already implements the generated interface, so the entity itself is
     * returned.
     */
    @Override
    protected OutboundMessageGenerated.Interface make(OutboundMessage outboundMessage) {
        return outboundMessage;
    }

}
