/*
 * Binds the shared reaction DAO logic to inbound messages. Its only specific piece,
 * getMessageColumn, makes every inherited query, join and delete use
 * InboundMessageReaction.FK_MESSAGE as the link to InboundMessage.
 */
package io.olvid.windows.messenger.database.dao.reaction;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;

import java.sql.SQLException;

public class InboundMessageReactionDao
        extends AbstractReactionDao<InboundMessage, InboundMessageReaction>
        implements DaoWithForeignMessage.Inbound
{
    public InboundMessageReactionDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, InboundMessageReaction.class);
    }

    /**
     * Called by each inherited lookup, join and delete; it holds no state of its own.
     */
    @Override
    protected Column.ForeignColumn<InboundMessageReaction, InboundMessage> getMessageColumn() {
        return InboundMessageReaction.FK_MESSAGE;
    }
}
