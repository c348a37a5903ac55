/*
 * Builds queries over one discussion's messages whose sort index falls in a range, for the
 * inbound, outbound and owned message tables. Each bound of the range can be inclusive or
 * exclusive. Each nested interface gives a default implementation that takes the matching DAO from
 * the DbManager singleton, adds the conditions to a new query builder and returns the builder
 * without running it. The caller can then add ordering or columns before running the query.
 * Outbound queries also leave out messages whose status is DRAFT.
 */
package io.olvid.windows.messenger.database.dao.interfaces;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.sql.SQLException;

/**
 * The type parameter ties each implementation to one message table, so the returned builder yields
 * rows of that type.
 */
public interface DaoWithForeignMessage<Message extends AbstractUserMessageGenerated<Message>> {

    /**
     * Returns a query for the given discussion, limited to sortIndexMin..sortIndexMax, where each
     * flag makes its bound strict. It throws SQLException if building the where clause fails.
     */
    @SuppressWarnings("SameParameterValue")
    ObvQueryBuilder<Message> messageQueryBuilder(
            Id<io.olvid.windows.messenger.database.tables.Discussion> discussionID,
            double sortIndexMin,
            boolean excludeMin,
            double sortIndexMax,
            boolean excludeMax
    ) throws SQLException;


    /**
     * Range query over the inbound message table.
     */
    interface Inbound extends DaoWithForeignMessage<InboundMessage> {

        @Override
        default ObvQueryBuilder<InboundMessage> messageQueryBuilder(Id<Discussion> discussionID, double sortIndexMin, boolean excludeMin, double sortIndexMax, boolean excludeMax) throws SQLException {
            // A new builder is made on each call, so conditions from earlier calls never carry
            // over.
            ObvQueryBuilder<InboundMessage> queryBuilder = DbManager.getInstance().getInboundMessageDao().queryBuilder();
            ObvWhere<InboundMessage> where = queryBuilder.where();

            // Add the where condition
            where.eq(InboundMessage.FK_DISCUSSION, discussionID);

            // For example, with min 2.0, excludeMin true gives SORT_INDEX > 2.0, and false gives
            // >= 2.0.
            if(excludeMin){
                where.and().gt(InboundMessage.SORT_INDEX, sortIndexMin);
            }else{
                where.and().ge(InboundMessage.SORT_INDEX, sortIndexMin);
            }
            // If min equals max and both flags are false, only that exact sort index matches. If
            // either flag is true, no row can match.
            if(excludeMax){
                where.and().lt(InboundMessage.SORT_INDEX, sortIndexMax);
            }else{
                where.and().le(InboundMessage.SORT_INDEX, sortIndexMax);
            }

            // The query has not run yet; the caller runs it.
            return queryBuilder;
        }
    }

    /**
     * Range query over the outbound message table. Unlike the other two, rows with status DRAFT
     * are also filtered out.
     */
    interface Outbound extends DaoWithForeignMessage<OutboundMessage> {

        @Override
        default ObvQueryBuilder<OutboundMessage> messageQueryBuilder(Id<Discussion> discussionID, double sortIndexMin, boolean excludeMin, double sortIndexMax, boolean excludeMax) throws SQLException {
            // The discussion, status and range conditions are all joined with and, so a draft is
            // excluded even when its sort index is in range.
            ObvQueryBuilder<OutboundMessage> queryBuilder = DbManager.getInstance().getOutboundMessageDao().queryBuilder();
            ObvWhere<OutboundMessage> where = queryBuilder.where();

            // Add the where condition
            where.eq(OutboundMessage.FK_DISCUSSION, discussionID)
                    .and().ne(OutboundMessage.STATUS, OutboundMessageGenerated.Status.DRAFT);

            if(excludeMin){
                where.and().gt(OutboundMessage.SORT_INDEX, sortIndexMin);
            }else{
                where.and().ge(OutboundMessage.SORT_INDEX, sortIndexMin);
            }
            if(excludeMax){
                where.and().lt(OutboundMessage.SORT_INDEX, sortIndexMax);
            }else{
                where.and().le(OutboundMessage.SORT_INDEX, sortIndexMax);
            }

            return queryBuilder;
        }
    }

    /**
     * Range query over the owned message table, built the same way as the inbound one.
     */
    interface Owned extends DaoWithForeignMessage<OwnedMessage> {

        @Override
        default ObvQueryBuilder<OwnedMessage> messageQueryBuilder(Id<Discussion> discussionID, double sortIndexMin, boolean excludeMin, double sortIndexMax, boolean excludeMax) throws SQLException {
            ObvQueryBuilder<OwnedMessage> queryBuilder = DbManager.getInstance().getOwnedMessageDao().queryBuilder();
            ObvWhere<OwnedMessage> where = queryBuilder.where();

            // Add the where condition
            where.eq(OwnedMessage.FK_DISCUSSION, discussionID);

            if(excludeMin){
                where.and().gt(OwnedMessage.SORT_INDEX, sortIndexMin);
            }else{
                where.and().ge(OwnedMessage.SORT_INDEX, sortIndexMin);
            }
            if(excludeMax){
                where.and().lt(OwnedMessage.SORT_INDEX, sortIndexMax);
            }else{
                where.and().le(OwnedMessage.SORT_INDEX, sortIndexMax);
            }

            // The builder is returned unrun, like in the other implementations.
            return queryBuilder;
        }
    }

}
