/*
 * Binds the shared reaction DAO logic to owned messages. Its only specific piece,
 * getMessageColumn, makes every inherited query, join and delete use
 * OwnedMessageReaction.FK_MESSAGE as the link to OwnedMessage.
 */
package io.olvid.windows.messenger.database.dao.reaction;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;

import java.sql.SQLException;

public class OwnedMessageReactionDao
        extends AbstractReactionDao<OwnedMessage, OwnedMessageReaction>
        implements DaoWithForeignMessage.Owned
{
    public OwnedMessageReactionDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OwnedMessageReaction.class);
    }

    /**
     * Called by each inherited lookup, join and delete; it holds no state.
     */
    @Override
    protected Column.ForeignColumn<OwnedMessageReaction, OwnedMessage> getMessageColumn() {
        return OwnedMessageReaction.FK_MESSAGE;
    }
}
