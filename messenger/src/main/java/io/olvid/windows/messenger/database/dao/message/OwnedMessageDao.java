/*
 * Reads and updates rows of "owned_message_table" by specialising the received-message DAO. It
 * supplies the owned-message ephemeral-info column and DAO, the sort-index neighbour lookups and
 * how SortableItemId values are built. Each method builds a query or update builder, calls
 * checkThread, and catches SQLException by logging it and returning false, null or an empty
 * Optional instead of throwing. Lookups that span tables get the discussion, owned-identity and
 * ephemeral-info builders from the DbManager singleton and join them into this DAO's builder.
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
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class OwnedMessageDao extends ReceivedMessageDao<OwnedMessage, OwnedMessageEphemeralInfo, OwnedMessageGenerated.Interface> {
    public OwnedMessageDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OwnedMessage.class, "owned_message_table");
    }

    @Override
    protected Column.ForeignColumn<OwnedMessage, OwnedMessageEphemeralInfo> getEphemeralInfoColumn() {
        return OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO;
    }

    @Override
    protected AbstractMessageEphemeralInfoDao<OwnedMessage, OwnedMessageEphemeralInfo> getEphemeralInfoDao() {
        return DbManager.getInstance().getOwnedMessageEphemeralInfoDao();
    }

    /**
     * Returns true only when exactly one row with this GEN_ID was updated, so an unknown id (zero
     * rows) and an SQLException both give false.
     */
    public boolean updateStatus(Id<OwnedMessage> genId, OwnedMessageGenerated.Status status) {
        final ObvUpdateBuilder<OwnedMessage> updateBuilder = updateBuilder();

        checkThread();
        try {
            updateBuilder.updateColumnValue(OwnedMessage.STATUS, status);
            updateBuilder.where().eq(OwnedMessage.GEN_ID, genId);
            return updateBuilder.update() == 1;
        } catch (SQLException throwables) {
            AppLogger.e( "Unable to update message status", throwables);
        }

        return false;
    }

    /**
     * Writes BODY on the row whose GEN_ID is message.getItemId(); the passed object keeps its old
     * body, and a failed update is only logged, so the caller gets no signal.
     */
    public void updateContentBody(OwnedMessage message, String contentBody) {
        final ObvUpdateBuilder<OwnedMessage> updateBuilder = updateBuilder();

        checkThread();
        try {
            updateBuilder.updateColumnValue(OwnedMessage.BODY, contentBody);
            updateBuilder.where().eq(OwnedMessage.GEN_ID, message.getItemId());
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to update message content body", throwables);
        }
    }

    /**
     * Skips the database when the message holds no ephemeral-info id; otherwise looks the row up
     * by id, and a missing row also becomes empty through ofNullable.
     */
    @Override
    public Optional<OwnedMessageEphemeralInfo> getEphemeralInfo(OwnedMessage message) {
        if (message.getOwnedMessageEphemeralInfoId().isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(DbManager.getInstance().getOwnedMessageEphemeralInfoDao().get(message.getOwnedMessageEphemeralInfoId().get()));
        }
    }

    /**
     * Finds the owned identity that owns the message's discussion: the discussion builder is
     * filtered to the message's discussion id, and the owned identity is joined where its GEN_ID
     * equals the discussion's FK_OWNED_IDENTITY. The first row's identity bytes are returned, or
     * null after an SQLException.
     */
    public byte[] getSenderIdentifier(OwnedMessage message) {
        checkThread();
        final ObvQueryBuilder<Discussion> discussionQb = DbManager.getInstance().getDiscussionDao().queryBuilder();
        final ObvQueryBuilder<OwnedIdentity> ownedIdentityQb = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();
        try {
            discussionQb.where().eq(Discussion.GEN_ID, message.getDiscussionId());
            ownedIdentityQb.join(OwnedIdentity.GEN_ID, Discussion.FK_OWNED_IDENTITY, discussionQb);
            return ownedIdentityQb.queryForFirst().getBytesOwnedIdentity();
        } catch (SQLException throwables) {
            AppLogger.e("getSenderIdentifier: Unable to query", throwables);
        }
        return null;
    }


    /**
     * A null discussion yields null rather than an empty list, and so does a query error.
     */
    public List<OwnedMessage> getTransferableMessages(Id<Discussion> discussion) {
        ObvQueryBuilder<OwnedMessage> queryBuilder = queryBuilder();
        ObvQueryBuilder<OwnedMessageEphemeralInfo> ownedEphemeralQB = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().queryBuilder();

        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getAllMessagesForDiscussion");
            return null;
        }
        try {
            /* keep only messages whose ephemeral info has a zero visibility duration */
            ownedEphemeralQB.where().eq(
                    OwnedMessageEphemeralInfo.VISIBILITY_DURATION, 0L);

            // Messages must belong to the discussion and have wipe status NONE; the join below
            // adds the ephemeral-info condition.
            queryBuilder.where().eq(
                    AbstractMessageGenerated.FK_DISCUSSION, discussion).and().eq(
                    OwnedMessage.WIPE_STATUS, AbstractUserMessageGenerated.WipeStatus.NONE);

            // The join is an inner join on the ephemeral-info foreign key, so messages with no
            // ephemeral info row are not returned at all. Only those whose info has
            // VISIBILITY_DURATION exactly 0 pass.
            queryBuilder.join(OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO, OwnedMessageEphemeralInfo.GEN_ID, ownedEphemeralQB);

            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getAllMessagesForDiscussion: Unable to query: ", e);
            return null;
        }
    }

    /**
     * Adds the condition (FK_OWNED_MESSAGE_EPHEMERAL_INFO is null OR it is not in the ids of
     * ephemeral infos that are read-once or have any visibility duration). That group is then
     * ANDed onto the builder's where. For example, info with READ_ONCE false and
     * VISIBILITY_DURATION null keeps the message, while info with VISIBILITY_DURATION 0 excludes
     * it because isNotNull matches 0.
     */
    @Override
    protected ObvQueryBuilder<OwnedMessage> addSpecificEphemeralWhereNullClause(ObvQueryBuilder<OwnedMessage> queryBuilder) {
        try {
            ObvQueryBuilder<OwnedMessageEphemeralInfo> excludeQB = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().queryBuilder();
            excludeQB.selectColumns(OwnedMessageEphemeralInfo.GEN_ID); // select only the ID column, not all columns !
            excludeQB.where().eq(OwnedMessageEphemeralInfo.READ_ONCE, true)
                    .or()
                    .isNotNull(OwnedMessageEphemeralInfo.VISIBILITY_DURATION);

            final ObvWhere<OwnedMessage> w = queryBuilder.where();
            w.isNull(OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO);
            w.notIn(OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO, excludeQB);
            // or(2) merges the isNull and notIn clauses just added; and(2) then ANDs that group
            // with the clause that precedes it on the same where.
            w.or(2);
            w.and(2);
        } catch (SQLException e) {
            // On failure the builder is returned as it stands, possibly with only part of the
            // clause added.
            logger.error("OwnedMessageDao::addSpecificEphemeralWhereNullClause Unable to add where clause : ", e);
        }

        return queryBuilder;
    }

    /**
     * Finds the smallest SORT_INDEX strictly above minSortIndex in the discussion by selecting
     * only that column, sorting ascending and taking the first row. With indices 1.0, 2.5 and 4.0,
     * min 2.5 gives 4.0, and min 4.0 gives empty.
     */
    @Override
    public Optional<Double> getNextSortIndex(double minSortIndex, Discussion discussion) {
        ObvQueryBuilder<OwnedMessage> messageQB = queryBuilder();
        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getNextSortIndex");
            return Optional.empty();
        }
        try {
            messageQB.where().eq(OwnedMessage.FK_DISCUSSION, discussion).and().gt(OwnedMessage.SORT_INDEX, minSortIndex);
            messageQB.selectColumns(OwnedMessage.SORT_INDEX);
            messageQB.orderBy(OwnedMessage.SORT_INDEX, true);
            final OwnedMessage message = messageQB.queryForFirst();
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
     * Mirror of getNextSortIndex: the largest SORT_INDEX strictly below maxSortIndex, found by
     * sorting descending. With 1.0, 2.5 and 4.0, max 2.5 gives 1.0, and max 1.0 gives empty.
     */
    @Override
    public Optional<Double> getPreviousSortIndex(double maxSortIndex, Discussion discussion) {
        ObvQueryBuilder<OwnedMessage> messageQB = queryBuilder();
        checkThread();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getPreviousSortIndex");
            return Optional.empty();
        }
        try {
            messageQB.where().eq(OwnedMessage.FK_DISCUSSION, discussion).and().lt(OwnedMessage.SORT_INDEX, maxSortIndex);
            messageQB.selectColumns(OwnedMessage.SORT_INDEX);
            messageQB.orderBy(OwnedMessage.SORT_INDEX, false);
            final OwnedMessage message = messageQB.queryForFirst();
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
     * Matches only on the reference's sender sequence number and sender thread identifier; both
     * remaining parameters of the parent lookup are passed as empty.
     */
    @Override
    public Optional<OwnedMessage> get(Id<Discussion> discussionId, JsonMessageReference messageReference) {
        return super.get(discussionId, messageReference.getSenderSequenceNumber(), messageReference.getSenderThreadIdentifier(), Optional.empty(), Optional.empty());
    }

    /**
     * Looks up by the owned-message ephemeral-info foreign key and returns the first match, or
     * null when nothing matches or the query fails.
     */
    @Override
    public OwnedMessage getMessage(Id<OwnedMessageEphemeralInfo> ephemeralInfoId) {
        ObvQueryBuilder<OwnedMessage> messageQB = queryBuilder();
        checkThread();

        try {
            messageQB.where().eq(OwnedMessage.FK_OWNED_MESSAGE_EPHEMERAL_INFO, ephemeralInfoId);
            return messageQB.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("OwnedMessageDao.getMessage: unable to query", e);
            return null;
        }
    }

    @Override
    protected SortableItemId getItemId(Id<OwnedMessage> ownedMessageId, double sortIndex) {
        // Tags the id as an owned message so list items from different message tables stay
        // distinguishable.
        return SortableItemId.ofOwned(ownedMessageId, sortIndex);
    }

    @Override
    protected List<Column<? super OwnedMessage>> getMapRowColumns() {
        return OwnedMessage.MAP_ROW_COLUMNS;
    }

    @Override
    protected OwnedMessageGenerated.Interface make(OwnedMessage ownedMessage) {
        // No conversion is needed: the entity itself is returned as its generated interface type.
        return ownedMessage;
    }

    @Override
    protected SortableItemId ofSpecificItemIdWithSortIndex(long id, double sortIndex) {
        // Rebuilds a typed Id from a raw row id, for example one read from a mapped result row.
        return SortableItemId.ofOwned(new Id<>(OwnedMessage.class, id), sortIndex);
    }
}
