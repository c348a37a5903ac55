/*
 * Maintains MessageRef rows, which identify a message in a discussion by sender sequence number,
 * sender thread identifier and sender identifier, and may link to a concrete inbound, outbound or
 * owned message. Lookups by message try the matching foreign key first, then fall back to that
 * identity tuple. That way a reference created earlier from a JSON message reference, with no
 * linked message, is still found and can later be linked by updateMessageRef. The getOrCreate
 * methods are synchronized so that, on one DAO instance, the lookup and the insert of a missing
 * reference cannot interleave. cleanUnreferencedMessageRef deletes references that no referencing
 * table points to.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

public class MessageRefDao extends OlvidDao<MessageRef> {
    public MessageRefDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MessageRef.class);
    }

    /**
     * The fallback supplier passed to or runs only when the foreign-key query finds no row. It
     * matches the sender tuple, with the sender identifier looked up through the inbound message
     * DAO. An SQL failure in the first query skips the fallback and yields empty.
     */
    private Optional<MessageRef> get(InboundMessage inboundMessage) {
        checkThread();

        ObvQueryBuilder<MessageRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(MessageRef.FK_INBOUND_MESSAGE, inboundMessage);
            return Optional.ofNullable(queryBuilder.queryForFirst())
                    .or(() -> get(inboundMessage.getDiscussionId(), inboundMessage.getSenderSequenceNumber(), inboundMessage.getSenderThreadIdentifier(), DbManager.getInstance().getInboundMessageDao().getSenderIdentifier(inboundMessage)));
        } catch (SQLException e) {
            AppLogger.e("get(InboundMessage inboundMessage)", e);
        }
        return Optional.empty();
    }

    /**
     * Same two-step lookup as the inbound overload, using the outbound foreign key and the
     * outbound DAO's sender identifier.
     */
    private Optional<MessageRef> get(OutboundMessage outboundMessage) {
        checkThread();

        ObvQueryBuilder<MessageRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(MessageRef.FK_OUTBOUND_MESSAGE, outboundMessage);
            return Optional.ofNullable(queryBuilder.queryForFirst())
                    .or(() -> get(outboundMessage.getDiscussionId(), outboundMessage.getSenderSequenceNumber(), outboundMessage.getSenderThreadIdentifier(), DbManager.getInstance().getOutboundMessageDao().getSenderIdentifier(outboundMessage)));
        } catch (SQLException e) {
            AppLogger.e("get(OutboundMessage outboundMessage)", e);
        }
        return Optional.empty();
    }

    /**
     * Same two-step lookup for owned messages, through the owned foreign key and the owned message
     * DAO.
     */
    private Optional<MessageRef> get(OwnedMessage ownedMessage) {
        checkThread();

        ObvQueryBuilder<MessageRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(MessageRef.FK_OWNED_MESSAGE, ownedMessage);
            return Optional.ofNullable(queryBuilder.queryForFirst())
                    .or(() -> get(ownedMessage.getDiscussionId(), ownedMessage.getSenderSequenceNumber(), ownedMessage.getSenderThreadIdentifier(), DbManager.getInstance().getOwnedMessageDao().getSenderIdentifier(ownedMessage)));
        } catch (SQLException e) {
            AppLogger.e("get(OwnedMessage ownedMessage)", e);
        }
        return Optional.empty();
    }

    /**
     * Unpacks the JSON reference into the four-value lookup below.
     */
    public Optional<MessageRef> get(Id<Discussion> discussionId, JsonMessageReference jsonMessageReference) {
        return get(discussionId, jsonMessageReference.getSenderSequenceNumber(), jsonMessageReference.getSenderThreadIdentifier(), jsonMessageReference.getSenderIdentifier());
    }

    /**
     * All four values must be equal; if several rows match, queryForFirst returns only the first
     * one. A failure is logged and returned as empty.
     */
    public Optional<MessageRef> get(Id<Discussion> discussionId, long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier) {
        checkThread();
        ObvQueryBuilder<MessageRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where()
                    .eq(MessageRef.FK_DISCUSSION, discussionId)
                    .and().eq(MessageRef.SENDER_SEQUENCE_NUMBER, senderSequenceNumber)
                    .and().eq(MessageRef.SENDER_THREAD_IDENTIFIER, senderThreadIdentifier)
                    .and().eq(MessageRef.SENDER_IDENTIFIER, senderIdentifier);
            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("get(Discussion, JsonMessageReference)", e);
        }
        return Optional.empty();
    }

    /**
     * Unlike the single lookups, this returns an immutable empty list on failure rather than an
     * empty Optional.
     */
    public List<MessageRef> getAll(Id<Discussion> discussionId) {
        checkThread();
        ObvQueryBuilder<MessageRef> queryBuilder = queryBuilder();
        try {
            queryBuilder.where().eq(MessageRef.FK_DISCUSSION, discussionId);
            return queryBuilder.query();
        } catch (SQLException e) {
            AppLogger.e("getAll(Id<Discussion>", e);
        }
        return List.of();
    }

    /**
     * Chooses the private overload from the runtime type. Any other subclass gets empty straight
     * away, with no foreign-key or tuple lookup.
     */
    public Optional<MessageRef> get(AbstractUserMessageGenerated<?> message) {
        if (message instanceof InboundMessage inboundMessage) {
            return get(inboundMessage);
        } else if (message instanceof OutboundMessage outboundMessage) {
            return get(outboundMessage);
        } else if (message instanceof OwnedMessage ownedMessage) {
            return get(ownedMessage);
        } else {
            return Optional.empty();
        }
    }

    // Points the existing MessageRef at the received message and marks it as received
    public void updateMessageRef(ReceivedMessageGenerated<?> message) {
        // Resolved through the same foreign-key-then-tuple lookup, so a reference that so far held
        // only the sender tuple is found here.
        Optional<MessageRef> messageRefOpt = get(message);

        if (messageRefOpt.isEmpty()) {
            AppLogger.e("Try to update a MessageRef that does not exists");
            return;
        }

        MessageRef messageRef = messageRefOpt.get();

        ObvUpdateBuilder<MessageRef> updateBuilder = updateBuilder();
        try {
            // Restricting by the row's own id changes only the reference found above.
            updateBuilder.where().eq(MessageRef.GEN_ID, messageRef.getItemId());
            if (message instanceof InboundMessage inboundMessage) {
                updateBuilder.updateColumnValue(MessageRef.FK_INBOUND_MESSAGE, inboundMessage.getItemId());
            } else if (message instanceof OwnedMessage ownedMessage) {
                updateBuilder.updateColumnValue(MessageRef.FK_OWNED_MESSAGE, ownedMessage.getItemId());
            } else {
                // Any other message type returns before update runs, so neither the link nor the
                // received flag is written.
                AppLogger.e("Found an unexpected message type");
                return;
            }

            // Set together with the foreign key in one UPDATE statement, so the link and the flag
            // change at once.
            updateBuilder.updateColumnValue(MessageRef.MESSAGE_HAS_BEEN_RECEIVED, true);

            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("updateMessageRef(AbstractUserMessage)", e);
        }
    }

    /**
     * Only rows already linked through the outbound foreign key are changed, and keeping their
     * sequence number in step with the message keeps tuple lookups matching. With no linked row,
     * the update changes nothing.
     */
    public void updateSenderSequenceNumber(Id<OutboundMessage> outboundMessageId, long senderSequenceNumber) {
        checkThread();
        ObvUpdateBuilder<MessageRef> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(MessageRef.FK_OUTBOUND_MESSAGE, outboundMessageId);
            updateBuilder.updateColumnValue(MessageRef.SENDER_SEQUENCE_NUMBER, senderSequenceNumber);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("updateSenderSequenceNumber(OutboundMessage)", e);
        }
    }

    /**
     * Returns the reference matching the JSON tuple, or inserts a new one, linking it to an
     * existing message when exactly one message table has a candidate.
     */
    public synchronized MessageRef getOrCreate(Discussion discussion, JsonMessageReference jsonMessageReference) {
        Optional<MessageRef> refOpt = get(discussion.getItemId(), jsonMessageReference);

        if (refOpt.isPresent()) {
            return refOpt.get();
        }

        long senderSequenceNumber = jsonMessageReference.getSenderSequenceNumber();
        UUID senderThreadIdentifier = jsonMessageReference.getSenderThreadIdentifier();

        // Outbound and owned messages are searched by sequence number and thread identifier with
        // both optional filters empty; inbound messages are searched by the whole JSON reference.
        Optional<OutboundMessage> outboundMessage = DbManager.getInstance().getOutboundMessageDao().get(discussion.getItemId(), senderSequenceNumber, senderThreadIdentifier, Optional.empty(), Optional.empty());
        Optional<InboundMessage> inboundMessage = DbManager.getInstance().getInboundMessageDao().get(discussion.getItemId(), jsonMessageReference);
        Optional<OwnedMessage> ownedMessage = DbManager.getInstance().getOwnedMessageDao().get(discussion.getItemId(), senderSequenceNumber, senderThreadIdentifier, Optional.empty(), Optional.empty());

        // Counts how many of the three lookups found a message, which decides whether the new
        // reference can be linked. For example, with only an inbound match the count is 1 and the
        // reference links to that inbound message.
        long count = Stream.of(outboundMessage, inboundMessage, ownedMessage).filter(Optional::isPresent).count();

        MessageRef ref;
        if (count == 0) {
            ref = MessageRef.of(discussion, jsonMessageReference);
        } else if (count == 1) {
            if (outboundMessage.isPresent()) {
                ref = MessageRef.of(discussion, jsonMessageReference, outboundMessage.get());
            } else if (inboundMessage.isPresent()) {
                ref = MessageRef.of(discussion, jsonMessageReference, inboundMessage.get());
            } else {
                // Reached only when count is 1 and neither other lookup matched; the assert is
                // checked only when assertions are enabled.
                assert ownedMessage.isPresent();
                ref = MessageRef.of(discussion, jsonMessageReference, ownedMessage.get());
            }
        } else {
            // More than one match is ambiguous, so the reference is created without any message
            // link.
            AppLogger.e("ISSUE, please report");
            ref = MessageRef.of(discussion, jsonMessageReference);
        }

        // The insert happens inside the synchronized method, so a later call on this instance
        // finds this row in its first lookup.
        insert(ref);

        return ref;
    }

    /**
     * Builds the reference straight from the message when neither the foreign key nor the tuple
     * lookup finds one.
     */
    public synchronized MessageRef getOrCreate(AbstractUserMessageGenerated<?> message) {
        Optional<MessageRef> referenceOpt = get(message);
        if (referenceOpt.isPresent()) {
            return referenceOpt.get();
        }

        MessageRef messageRef = MessageRef.of(message);
        messageRef = createIfNotExists(messageRef);
        // A null result from createIfNotExists becomes a NullPointerException here instead of
        // being returned to callers.
        Objects.requireNonNull(messageRef);

        return messageRef;
    }

    /**
     * Adds "id NOT IN (SELECT column FROM referencing table)" to the given where clause, using the
     * DAO that DbManager returns for the table to build a subquery on the foreign key column that
     * points at MessageRef.
     */
    private <T> void addNotInClause(TableReference<T, MessageRef> ref, ObvWhere<MessageRef> where) throws SQLException {
        OlvidAbstractDao<? extends T> dao = DbManager.getInstance().getDao(ref.tableClass());
        ObvQueryBuilder<? extends T> queryBuilder = dao.queryBuilder();
        Column.ForeignColumn<T, MessageRef> column = ref.column();

        queryBuilder.selectColumns(column);

        // In SQL, x NOT IN a list containing NULL is never true, so a nullable column must drop
        // its NULLs or no reference would ever match for deletion.
        if (column.canBeNull) {
            queryBuilder.where().isNotNull(column);
        }

        where.notIn(MessageRef.GEN_ID, queryBuilder);
    }

    /**
     * Deletes each MessageRef whose id appears in none of the foreign key columns listed in
     * MessageRef.references.
     */
    public void cleanUnreferencedMessageRef() {
        try {
            MessageRefDao messageRefDao = DbManager.getInstance().getMessageRefDao();
            ObvDeleteBuilder<MessageRef> deleteBuilder = messageRefDao.deleteBuilder();

            ObvWhere<MessageRef> where = deleteBuilder.where();
            // One NOT IN clause is added per referencing column, and the and call after the loop
            // combines that many clauses, so a row is deleted only when it is absent from every
            // column. For example, with three references the three clauses are joined with AND.
            for (final TableReference<?, MessageRef> ref : MessageRef.references) {
                addNotInClause(ref, where);
            }
            where.and(MessageRef.references.size());

            // delete returns the number of rows removed, which is then logged.
            int count = deleteBuilder.delete();

            AppLogger.i(String.format("Clean %d MessageRef", count));
        } catch (SQLException e) {
            AppLogger.e("Unable to clean unreferenced MessageRef", e);
        }
    }
}
