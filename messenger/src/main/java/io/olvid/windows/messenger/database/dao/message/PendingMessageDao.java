/*
 * Reads pending-message rows in three ways: by outbound message, by discussion plus contact
 * identity bytes, or by contact. A null argument returns an empty list without querying. An
 * SQLException is logged without the exception and also gives an empty list, so callers cannot
 * tell a failure from no rows. The two contact-based lookups reach the contact through ContactRef
 * by joining on the pending message's FK_CONTACT_REF.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.PendingMessage;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class PendingMessageDao extends OlvidDao<PendingMessage> {
    public PendingMessageDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, PendingMessage.class);
    }

    /**
     * Returns every pending row whose FK_MESSAGE points at this outbound message.
     */
    public List<PendingMessage> getAllByMessage(Id<OutboundMessage> outboundMessageId) {
        checkThread();
        if (outboundMessageId == null) {
            return Collections.emptyList();
        }
        try {
            ObvQueryBuilder<PendingMessage> pendingMessageQb = this.queryBuilder();
            pendingMessageQb.where().eq(PendingMessage.FK_MESSAGE, outboundMessageId);

            return pendingMessageQb.query();
        } catch (SQLException sqlException) {
            logger.error("PendingMessageDao::getAllByMessage couldn't execute request");
            return Collections.emptyList();
        }
    }

    /**
     * The join keeps only rows whose contact ref carries these exact identity bytes. The
     * discussion filter then uses the discussion's item id, so both conditions must hold.
     */
    public List<PendingMessage> getAllByDiscussionAndContact(Discussion discussion, byte[] bytesContactIdentity) {
        checkThread();
        if (discussion == null || bytesContactIdentity == null) {
            return Collections.emptyList();
        }
        try {
            ObvQueryBuilder<PendingMessage> pendingMessageQb = this.queryBuilder();
            ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
            contactRefQB.where().eq(ContactRef.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
            pendingMessageQb.join(PendingMessage.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);
            pendingMessageQb.where().eq(PendingMessage.FK_DISCUSSION, discussion.getItemId());

            return pendingMessageQb.query();
        } catch (SQLException sqlException) {
            logger.error("PendingMessageDao::getAllByMessage couldn't execute request");
            return Collections.emptyList();
        }
    }

    /**
     * Unlike the discussion variant, this spans all discussions: any pending row whose contact
     * ref's FK_CONTACT is this contact is returned.
     */
    public List<PendingMessage> getAllByContact(Contact contact) {
        checkThread();
        if (contact == null) {
            return Collections.emptyList();
        }
        try {
            ObvQueryBuilder<PendingMessage> pendingMessageQb = this.queryBuilder();
            ObvQueryBuilder<ContactRef> contactRefQB = DbManager.getInstance().getContactRefDao().queryBuilder();
            contactRefQB.where().eq(ContactRef.FK_CONTACT, contact);
            pendingMessageQb.join(PendingMessage.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQB);

            return pendingMessageQb.query();
        } catch (SQLException sqlException) {
            logger.error("PendingMessageDao::getAllByMessage couldn't execute request");
            return Collections.emptyList();
        }
    }
}
