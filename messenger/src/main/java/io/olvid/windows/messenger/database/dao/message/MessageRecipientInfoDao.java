/*
 * Reads the per-recipient rows of outbound messages, which hold sent, delivered and read
 * timestamps plus a return-receipt nonce and key. Rows are selected by message, by engine message
 * identifier within one owned identity, by return receipt, or by contact. Queries that filter on a
 * related table get that table's query builder from the DbManager singleton. They chain joins from
 * the farthest filtered table towards MessageRecipientInfo, so each filter narrows the next level.
 * Each query method catches SQLException, logs it and returns null, so callers must treat a null
 * result differently from an empty one.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public class MessageRecipientInfoDao extends OlvidDao<MessageRecipientInfo> {
    public MessageRecipientInfoDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MessageRecipientInfo.class);
    }

    /**
     * Loads only the recipient reference and the three timestamps, so fields outside these columns
     * on the returned objects are not read from the row; code that needs the return-receipt nonce
     * or key must use another query.
     */
    public List<MessageRecipientInfo> getAllByMessage(Id<OutboundMessage> message) {
        try {
            ObvQueryBuilder<MessageRecipientInfo> queryBuilder = queryBuilder();
            queryBuilder.where().eq(MessageRecipientInfo.FK_MESSAGE, message);
            queryBuilder.selectColumns(
                    MessageRecipientInfo.FK_RECIPIENT_REF,
                    MessageRecipientInfo.TIMESTAMP_SENT,
                    MessageRecipientInfo.TIMESTAMP_DELIVERED,
                    MessageRecipientInfo.TIMESTAMP_READ
            );
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("Unable to get all recipient info by message", e);
            return null;
        }
    }
    /**
     * Unlike getAllByMessage, this loads every column. The only filter is the message foreign key,
     * so rows are returned whatever their timestamps hold.
     */
    public List<MessageRecipientInfo> getUnprocessedFromMessage(OutboundMessage message) {
        try {
            ObvQueryBuilder<MessageRecipientInfo> messageRecipientInfoQB = queryBuilder();
            messageRecipientInfoQB.where()
                    .eq(MessageRecipientInfo.FK_MESSAGE, message);

            return messageRecipientInfoQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to get all recipient info by message");
        }
        return null;
    }
    /**
     * Returns the recipient rows that carry the given engine message identifier and belong to an
     * outbound message in a discussion of the given owned identity, so the same identifier under
     * another owned identity is not picked up.
     */
    public List<MessageRecipientInfo> getAllByEngineMessageIdentifier(byte[] bytesOwnedIdentity, byte[] engineMessageIdentifier) {
        //join OwnedIdentity -> Discussion -> OutboundMessage->MessageRecipientInfo
        ObvQueryBuilder<OwnedIdentity> identityQueryBuilder = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();
        ObvQueryBuilder<Discussion> discussionQueryBuilder = DbManager.getInstance().getDiscussionDao().queryBuilder();
        ObvQueryBuilder<OutboundMessage> messageQueryBuilder = DbManager.getInstance().getOutboundMessageDao().queryBuilder();
        ObvQueryBuilder<MessageRecipientInfo> messageRecipientInfoQueryBuilder = queryBuilder();

        try {
            // The owned identity is filtered first and each builder is then joined into the next,
            // so the identity condition restricts discussions, which in turn restrict messages.
            identityQueryBuilder.where()
                    .eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);

            discussionQueryBuilder
                    .join(Discussion.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, identityQueryBuilder);

            messageQueryBuilder
                    .join(OutboundMessage.FK_DISCUSSION, Discussion.GEN_ID, discussionQueryBuilder);

            messageRecipientInfoQueryBuilder.where()
                    .eq(MessageRecipientInfo.ENGINE_MESSAGE_IDENTIFIER, engineMessageIdentifier);

            // Joining after the where clause is set keeps both conditions: a row must match the
            // identifier and reach the filtered message chain through its message foreign key.
            messageRecipientInfoQueryBuilder.join(MessageRecipientInfo.FK_MESSAGE, OutboundMessage.GEN_ID, messageQueryBuilder);

            return messageRecipientInfoQueryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllByEngineMessageIdentifier: exception raised", throwables);
        }
        return null;
    }
    /**
     * Collects the distinct return-receipt keys stored with a nonce; only that column is selected,
     * so each entry is read from a partially filled object. For example, three rows with this
     * nonce and keys K1, K1, K2 give two rows after DISTINCT and an array of length 2. No match
     * gives an empty array, while an SQL failure gives null.
     */
    public byte[][] getReturnReceiptKeysForNonce(byte[] returnReceiptNonce) {
        ObvQueryBuilder<MessageRecipientInfo> queryBuilder = queryBuilder();
        try {
            queryBuilder.selectColumns(MessageRecipientInfo.RETURN_RECEIPT_KEY)
                    .distinct()
                    .where()
                    .eq(MessageRecipientInfo.RETURN_RECEIPT_NONCE, returnReceiptNonce);
            List<MessageRecipientInfo> queryResult = queryBuilder.query();
            if (queryResult.isEmpty()) {
                AppLogger.t("No return receipt keys from nonce found");
                return new byte[0][];
            }

            byte[][] returnReceiptKeys = new byte[queryResult.size()][];
            for (int i = 0; i < returnReceiptKeys.length; i++) {
                returnReceiptKeys[i] = queryResult.get(i).getReturnReceiptKey();
            }
            return returnReceiptKeys;
        } catch (SQLException throwables) {
            AppLogger.e("Unable to getReturnReceiptKeysForNonce", throwables);
        }
        return null;
    }
    /**
     * All three conditions must hold, so a key from getReturnReceiptKeysForNonce narrows the rows
     * sharing that nonce to those of the given recipient that were stored with exactly that key.
     */
    public List<MessageRecipientInfo> getFromReturnReceipt(IdentityRef identityRef, byte[] returnReceiptNonce, byte[] goodReturnReceiptKey) {
        ObvQueryBuilder<MessageRecipientInfo> queryBuilder = queryBuilder();
        try {
            queryBuilder.where()
                    .eq(MessageRecipientInfo.FK_RECIPIENT_REF, identityRef)
                    .and().eq(MessageRecipientInfo.RETURN_RECEIPT_NONCE, returnReceiptNonce)
                    .and().eq(MessageRecipientInfo.RETURN_RECEIPT_KEY, goodReturnReceiptKey);
            return queryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to getFromReturnReceipt", throwables);
        }
        return null;
    }
    /**
     * The root builder gets two separate join chains, and rows must satisfy both: recipient
     * reference to contact reference filtered by contact identity bytes, and message to discussion
     * to owned identity. No timestamp condition is applied here, so each matching row is returned
     * whatever its sent state.
     */
    public List<MessageRecipientInfo> getUnsentForContact(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        ObvQueryBuilder<OwnedIdentity> identityQueryBuilder = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();
        ObvQueryBuilder<Discussion> discussionQueryBuilder = DbManager.getInstance().getDiscussionDao().queryBuilder();
        ObvQueryBuilder<OutboundMessage> messageQueryBuilder = DbManager.getInstance().getOutboundMessageDao().queryBuilder();
        ObvQueryBuilder<MessageRecipientInfo> messageRecipientInfoQueryBuilder = queryBuilder();

        ObvQueryBuilder<ContactRef> contactRefQueryBuilder = DbManager.getInstance().getContactRefDao().queryBuilder();
        ObvQueryBuilder<IdentityRef> identityRefQueryBuilder = DbManager.getInstance().getIdentityRefDao().queryBuilder();

        try {
            contactRefQueryBuilder.where().eq(ContactRef.BYTES_CONTACT_IDENTITY, bytesContactIdentity);
            identityRefQueryBuilder.join(IdentityRef.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQueryBuilder);
            // First join on the root keeps only rows whose recipient reference points to an
            // IdentityRef linked to the filtered ContactRef.
            messageRecipientInfoQueryBuilder.join(MessageRecipientInfo.FK_RECIPIENT_REF, IdentityRef.GEN_ID, identityRefQueryBuilder);

            identityQueryBuilder.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);

            discussionQueryBuilder.join(Discussion.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, identityQueryBuilder);

            messageQueryBuilder.join(OutboundMessage.FK_DISCUSSION, Discussion.GEN_ID, discussionQueryBuilder);

            // This is a second join on the same root builder, and its condition is combined with
            // the contact join rather than replacing it.
            messageRecipientInfoQueryBuilder.join(MessageRecipientInfo.FK_MESSAGE, OutboundMessage.GEN_ID, messageQueryBuilder);

            return messageRecipientInfoQueryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query for getUnsentForContact", throwables);
        }
        return null;
    }
    /**
     * Uses the same contact chain as getUnsentForContact, but picks the contact by its Contact id.
     * The message side is filtered directly by discussion foreign key instead of through the owned
     * identity, so only rows of that one discussion are returned.
     */
    public List<MessageRecipientInfo> getUnsentForContactInDiscussion(Discussion discussion, Id<Contact> contactId) {
        ObvQueryBuilder<OutboundMessage> messageQueryBuilder = DbManager.getInstance().getOutboundMessageDao().queryBuilder();
        ObvQueryBuilder<MessageRecipientInfo> messageRecipientInfoQueryBuilder = queryBuilder();

        ObvQueryBuilder<ContactRef> contactRefQueryBuilder = DbManager.getInstance().getContactRefDao().queryBuilder();
        ObvQueryBuilder<IdentityRef> identityRefQueryBuilder = DbManager.getInstance().getIdentityRefDao().queryBuilder();

        try {
            contactRefQueryBuilder.where().eq(ContactRef.FK_CONTACT, contactId);
            identityRefQueryBuilder.join(IdentityRef.FK_CONTACT_REF, ContactRef.GEN_ID, contactRefQueryBuilder);
            messageRecipientInfoQueryBuilder.join(MessageRecipientInfo.FK_RECIPIENT_REF, IdentityRef.GEN_ID, identityRefQueryBuilder);

            messageQueryBuilder.where().eq(OutboundMessage.FK_DISCUSSION, discussion);

            messageRecipientInfoQueryBuilder.join(MessageRecipientInfo.FK_MESSAGE, OutboundMessage.GEN_ID, messageQueryBuilder);

            return messageRecipientInfoQueryBuilder.query();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query for getUnsentForContact", throwables);
        }
        return null;
    }
    /**
     * Returns every row in ascending generated-id order; a failure is logged through the inherited
     * logger and yields null.
     */
    public List<MessageRecipientInfo> getAllMessageRecipientInfoSortedByIndex() {
        ObvQueryBuilder<MessageRecipientInfo> qb = queryBuilder();
        checkThread();
        try {
            qb.orderBy(MessageRecipientInfo.GEN_ID, true);
            return qb.query();
        } catch (SQLException sqlException) {
            logger.error("getAllMessageRecipientInfoSortedByIndex: Unable to query", sqlException);
            return null;
        }
    }

    /**
     * Computes the earliest sent timestamp among the message's recipients with a raw SQL aggregate
     * over the recipient table.
     */
    public Long getOriginalServerTimestampForMessage(OutboundMessage message) {
        ObvQueryBuilder<MessageRecipientInfo> messageRecipientInfoQueryBuilder = queryBuilder();

        try {
            messageRecipientInfoQueryBuilder.where().eq(MessageRecipientInfo.FK_MESSAGE, message);

            // The aggregate is aliased back to the TIMESTAMP_SENT column name so the mapper can
            // read it by that name, and rows with a NULL sent time are left out. For example, sent
            // times 1100, NULL and 1050 give 1050. The message id is concatenated as the number
            // taken from the item id.
            String query = "SELECT MIN("+ MessageRecipientInfo.TIMESTAMP_SENT + ")" +
                    " as " + MessageRecipientInfo.TIMESTAMP_SENT +
                    " FROM message_recipient_info_table" +
                    " WHERE " + MessageRecipientInfo.FK_MESSAGE + " = " + message.getItemId().getId() +
                    " AND " + MessageRecipientInfo.TIMESTAMP_SENT + " IS NOT NULL";

            GenericRawResults<Long> genericRawResults = queryRaw(query, MessageRecipientInfoDao::mapOriginalTimestampResult);

            // An aggregate without GROUP BY yields one row even when no timestamp is set, so the
            // first result is that row's mapped value rather than a missing row.
            return genericRawResults.getFirstResult();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to query for getUnsentForContact", throwables);
            return null;
        }
    }

    /**
     * Row mapper for the raw query above: reads the TIMESTAMP_SENT alias as a Long, and returns
     * null after logging if reading fails.
     */
    public static Long mapOriginalTimestampResult( DatabaseResults databaseResults) {
        try {
            return MessageRecipientInfo.getLongObj(databaseResults, MessageRecipientInfo.TIMESTAMP_SENT, "");
        } catch (SQLException sqlException) {
            AppLogger.e("MessageRecipientInfoDao mapOriginalTimestampResult() Failed", sqlException);
        }
        return null;
    }
}
