/*
 * Serves as the shared base for DAOs of received-style message tables, parameterised by message,
 * ephemeral-info and interface types. It adds body edits, engine-identifier counts, lookup by
 * ephemeral info and missed-count updates on top of AbstractUserMessageDao. Subclasses supply
 * getEphemeralInfoColumn, which getMessage uses, so the same code works against each table. Each
 * method calls checkThread before running its statement, and an SQLException is logged rather than
 * thrown.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;

public abstract class ReceivedMessageDao<Message extends ReceivedMessageGenerated<Message>,
        EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
        Interface extends AbstractUserMessageGenerated.Interface<Message>
        > extends AbstractUserMessageDao<Message, EphemeralInfo, Interface> {
    public ReceivedMessageDao(ConnectionSource singleConnectionSource, Class<Message> clazz, String tableName) throws SQLException {
        super(singleConnectionSource, clazz, tableName);
    }

    /**
     * Passes an empty mentions value, so this overload also clears any stored mentions.
     */
    public void updateBodyAndMarkAsEdited(Id<Message> genId, Optional<String> newBody) {
        updateBodyAndMarkAsEdited(genId, newBody, Optional.empty());
    }

    /**
     * Sets EDITION_STATUS to UNSEEN and overwrites BODY and MENTIONS in one statement on the row
     * with this GEN_ID. An empty Optional stores SQL null, so Optional.empty() for newBody erases
     * the body rather than keeping it.
     */
    public void updateBodyAndMarkAsEdited(Id<Message> genId, Optional<String> newBody, Optional<String> newMentions) {
        final ObvUpdateBuilder<Message> updateBuilder = updateBuilder();

        checkThread();
        try {
            updateBuilder.where().eq(ReceivedMessageGenerated.GEN_ID, genId);
            updateBuilder.updateColumnValue(ReceivedMessageGenerated.EDITION_STATUS, AbstractUserMessageGenerated.EditionStatus.UNSEEN);
            updateBuilder.updateColumnValue(ReceivedMessageGenerated.BODY, newBody.orElse(null));
            updateBuilder.updateColumnValue(ReceivedMessageGenerated.MENTIONS, newMentions.orElse(null));
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e( "Unable to updateBodyAndMarkAsEdited", throwables);
        }
    }

    /**
     * Counts messages with this engine identifier whose discussion belongs to the owned identity
     * with these bytes, chaining identity to discussion to message by joins. Null arguments return
     * 0 and a query error returns -1, so -1 alone marks failure.
     */
    public long getCountForEngineIdentifier(byte[] bytesToIdentity, byte[] identifier) {
        final ObvQueryBuilder<Message> messageQB = queryBuilder();
        final ObvQueryBuilder<Discussion> discussionQb = DbManager.getInstance().getDiscussionDao().queryBuilder();
        final ObvQueryBuilder<OwnedIdentity> identityQb = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

        checkThread();
        if (bytesToIdentity == null || identifier == null) {
            AppLogger.e("Invalid parameters: getCountForEngineIdentifier");
            return 0;
        }
        try {
            identityQb.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesToIdentity);
            discussionQb.join(Discussion.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, identityQb);
            messageQB.where().eq(ReceivedMessageGenerated.ENGINE_MESSAGE_IDENTIFIER, identifier);
            messageQB.join(ReceivedMessageGenerated.FK_DISCUSSION, Discussion.GEN_ID, discussionQb);
            return messageQB.countOf();
        } catch (SQLException throwables) {
            AppLogger.e("getCountForEngineIdentifier: Unable to query", throwables);
            return -1;
        }
    }

    /**
     * Uses the subclass's ephemeral-info column, so the same code finds a message in whichever
     * table the DAO serves. Returns null when no row matches or the query fails.
     */
    public Message getMessage(Id<EphemeralInfo> ephemeralInfoId) {
        ObvQueryBuilder<Message> messageQB = queryBuilder();

        checkThread();

        try {
            messageQB.where().eq(getEphemeralInfoColumn(), ephemeralInfoId);
            return messageQB.queryForFirst();
        } catch (SQLException e) {
            AppLogger.e("InboundMessageDao.getMessage: unable to query", e);
            return null;
        }
    }

    /**
     * Overwrites MISSED_MESSAGE_COUNT with the given value instead of adding to it; how many rows
     * were updated is not checked.
     */
    public void updateMissedMessageCount(Id<Message> messageId, long count) {
        final ObvUpdateBuilder<Message> updateBuilder = updateBuilder();

        checkThread();
        try {
            updateBuilder.where().eq(ReceivedMessageGenerated.GEN_ID, messageId);
            updateBuilder.updateColumnValue(ReceivedMessageGenerated.MISSED_MESSAGE_COUNT, count);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("updateMissedMessageCount: Unable to update", throwables);
        }
    }
}
