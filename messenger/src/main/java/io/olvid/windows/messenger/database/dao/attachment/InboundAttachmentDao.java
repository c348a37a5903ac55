/*
 * Inbound specialization of the received-attachment DAO, binding it to InboundMessage and
 * InboundAttachment through the DaoWithForeignMessage.Inbound interface.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;

import java.sql.SQLException;

public class InboundAttachmentDao extends ReceivedAttachmentDao<InboundMessage, InboundAttachment> implements DaoWithForeignMessage.Inbound {

    public InboundAttachmentDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, InboundAttachment.class);
    }

    /**
     * Supplies InboundAttachment.FK_MESSAGE as the column that ties each inbound attachment to its
     * inbound message.
     */
    @Override
    public Column.ForeignColumn<InboundAttachment, InboundMessage> getMessageColumn() {
        return InboundAttachment.FK_MESSAGE;
    }

    /**
     * Reads the message id stored on the attachment row itself, with no query.
     */
    @Override
    public Id<InboundMessage> getMessageId(InboundAttachment inboundAttachment) {
        return inboundAttachment.getMessageId();
    }
}
