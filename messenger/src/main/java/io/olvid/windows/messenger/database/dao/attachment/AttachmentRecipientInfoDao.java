/*
 * Data access for AttachmentRecipientInfo rows, which tie an outbound attachment to a message
 * recipient info and to an engine message identifier. Lookups either filter this table directly or
 * join it to outbound attachment and owned identity query builders taken from the DbManager
 * singleton's DAOs. Each method calls checkThread first. On a SQL failure the method logs it and
 * returns 0, null or an empty list, depending on the method.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AttachmentRecipientInfoDao extends OlvidDao<AttachmentRecipientInfo> {


    public AttachmentRecipientInfoDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, AttachmentRecipientInfo.class);
    }


 /**
  * Counts the rows whose FK_MESSAGE_RECIPIENT_INFO equals the recipient info's item id. A null
  * argument and a failed query both return 0, so the result cannot tell either case apart from
  * having no attachments.
  */
 public long getCountFromMessageRecipientInfo(MessageRecipientInfo messageRecipientInfo) {
   checkThread();
   if (messageRecipientInfo == null) {
     AppLogger.e("Invalid parameters: getAttachmentRecipientInfoAssociatedToMessageRecipientInfo");
     return 0;
   }
   try {
     ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = queryBuilder();
     attachmentRecipientInfoQB
             .where()
             .eq(AttachmentRecipientInfo.FK_MESSAGE_RECIPIENT_INFO, messageRecipientInfo.getItemId());
     return attachmentRecipientInfoQB.countOf();
   } catch(SQLException ex){
     AppLogger.e("getDraftByHashAndDiscussion: Unable to query", ex);
     return 0;
   }
 }


    /**
     * Finds the row for the attachment at position index of the recipient info's message. The
     * outbound attachment subquery matches the message id and IDX, is joined on FK_ATTACHMENT, and
     * then the rows are limited to this recipient info. queryForFirst yields null when nothing
     * matches; null input and failures also give null.
     */
    public AttachmentRecipientInfo getFromMessageRecipientInfo(
            MessageRecipientInfo messageRecipientInfo, int index
    ) {
        checkThread();
        if (messageRecipientInfo == null) {
            AppLogger.e("Invalid parameters: getAttachmentRecipientInfoAssociatedToMessageRecipientInfo");
            return null;
        }
        try {
            ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = queryBuilder();
            ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = DbManager.getInstance().getOutboundAttachmentDao().queryBuilder();

            outboundAttachmentQB.where()
                    .eq(OutboundAttachment.FK_MESSAGE, messageRecipientInfo.getMessageId())
                    .and()
                    .eq(OutboundAttachment.IDX, index);

            // The join keeps only recipient-info rows whose attachment passes the message-id and
            // IDX filter built above.
            attachmentRecipientInfoQB.join(AttachmentRecipientInfo.FK_ATTACHMENT, OutboundAttachment.GEN_ID, outboundAttachmentQB);

            attachmentRecipientInfoQB
                    .where()
                    .eq(AttachmentRecipientInfo.FK_MESSAGE_RECIPIENT_INFO, messageRecipientInfo.getItemId());

            return attachmentRecipientInfoQB.queryForFirst();
        } catch(SQLException ex){
            AppLogger.e("getFromMessageRecipientInfo: Unable to query", ex);
            return null;
        }
    }


    /**
     * Sets TIMESTAMP_CANCELLED to the given timestamp on every row whose GEN_ID is in ids, and
     * returns the number of rows updated, or 0 on failure.
     */
    public int updateRecipientInfoForCancelledAttachment(
            Collection<Id<AttachmentRecipientInfo>> ids, long timestamp) {
        checkThread();
        try {
            final var ub = updateBuilder();
            ub
                .updateColumnValue(AttachmentRecipientInfo.TIMESTAMP_CANCELLED, timestamp)
                .where().in(AttachmentRecipientInfo.GEN_ID, ids);
            return ub.update();
        } catch (SQLException ex) {
            AppLogger.e("updateRecipientInfoForAttachment: Unable to query", ex);
            return 0;
        }
    }


    /**
     * Chains two joins: recipient info to outbound attachment on FK_ATTACHMENT, then outbound
     * attachment to owned identity on FK_OWNED_IDENTITY. A row is kept only when its engine
     * message identifier matches, its attachment has IDX equal to index, and it belongs to the
     * owned identity with these bytes. On failure this method returns null, not an empty list.
     */
    public List<AttachmentRecipientInfo> getFromIndexAndMessageIdentifier(
            byte[] bytesOwnedIdentity,
            byte[] engineMessageIdentifier,
            int index
    ) {
        checkThread();
        try {
            ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = queryBuilder();
            ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = DbManager.getInstance().getOutboundAttachmentDao().queryBuilder();
            ObvQueryBuilder<OwnedIdentity> ownedIdentityQB = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

            ownedIdentityQB.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
            outboundAttachmentQB.where().eq(OutboundAttachment.IDX, index);
            // This join must be in place before the outer join below, which nests this builder and
            // its owned-identity filter as a whole.
            outboundAttachmentQB.join(OutboundAttachment.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, ownedIdentityQB);

            attachmentRecipientInfoQB
                    .where().eq(AttachmentRecipientInfo.ENGINE_MESSAGE_IDENTIFIER, engineMessageIdentifier);
            attachmentRecipientInfoQB.join(AttachmentRecipientInfo.FK_ATTACHMENT, OutboundAttachment.GEN_ID, outboundAttachmentQB);

            return attachmentRecipientInfoQB.query();
        }
        catch (SQLException ex) {
            AppLogger.e("getDraftByHashAndDiscussion: Unable to query", ex);
            return null;
        }
    }

    /**
     * Returns every recipient-info row of one outbound attachment, or an empty list on failure.
     */
    public List<AttachmentRecipientInfo> getAllForAttachment(Id<OutboundAttachment> attachmentGenId) {
        checkThread();
        try {
            ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = queryBuilder();
            attachmentRecipientInfoQB
                    .where().eq(AttachmentRecipientInfo.FK_ATTACHMENT, attachmentGenId);
            return attachmentRecipientInfoQB.query();
        }
        catch (SQLException ex) {
            AppLogger.e("getDraftByHashAndDiscussion: Unable to query", ex);
            return Collections.emptyList();
        }
    }

    /**
     * DISTINCT on the single selected ENGINE_MESSAGE_IDENTIFIER column gives one result per
     * identifier used for the attachment, with no other columns selected.
     */
    public List<AttachmentRecipientInfo> getDistinctEngineMessageIdentifierForAttachment(Id<OutboundAttachment> attachmentGenId) {
        checkThread();
        try {
            ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = queryBuilder();
            attachmentRecipientInfoQB.distinct()
                    .selectColumns(AttachmentRecipientInfo.ENGINE_MESSAGE_IDENTIFIER)
                    .where()
                    .eq(AttachmentRecipientInfo.FK_ATTACHMENT, attachmentGenId)
                    ;
            return attachmentRecipientInfoQB.query();
        }
        catch (SQLException ex) {
            AppLogger.e("getDistinctEngineMessageIdentifierForAttachment: Unable to query", ex);
            return Collections.emptyList();
        }
    }
}
