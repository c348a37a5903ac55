/*
 * Binds the shared reaction DAO logic to outbound messages. Its only specific piece,
 * getMessageColumn, makes every inherited query, join and delete use
 * OutboundMessageReaction.FK_MESSAGE as the link to OutboundMessage.
 */
package io.olvid.windows.messenger.database.dao.reaction;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;

import java.sql.SQLException;

public class OutboundMessageReactionDao
        extends AbstractReactionDao<OutboundMessage, OutboundMessageReaction>
        implements DaoWithForeignMessage.Outbound
{
    public OutboundMessageReactionDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OutboundMessageReaction.class);
    }

    /**
     * Called by each inherited lookup, join and delete; it holds no state of its own.
     */
    @Override
    protected Column.ForeignColumn<OutboundMessageReaction, OutboundMessage> getMessageColumn() {
        return OutboundMessageReaction.FK_MESSAGE;
    }
}
