/*
 * Ties the received-attachment DAO to owned messages. The OwnedAttachment table reuses all status,
 * thumbnail and lookup operations of ReceivedAttachmentDao; only the foreign key to OwnedMessage
 * and the reading of an attachment's message id are supplied here, for
 * DaoWithForeignMessage.Owned.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;

import java.sql.SQLException;

public class OwnedAttachmentDao extends ReceivedAttachmentDao<OwnedMessage, OwnedAttachment> implements DaoWithForeignMessage.Owned {
    public OwnedAttachmentDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OwnedAttachment.class);
    }

    @Override
    public Column.ForeignColumn<OwnedAttachment, OwnedMessage> getMessageColumn() {
        // The base class uses this column as the filter in getAttachmentsForMessages and as the
        // selected column in getMessageIdsForFyle.
        return OwnedAttachment.FK_MESSAGE;
    }

    @Override
    public Id<OwnedMessage> getMessageId(OwnedAttachment abstractAttachment) {
        return abstractAttachment.getMessageId();
    }
}
