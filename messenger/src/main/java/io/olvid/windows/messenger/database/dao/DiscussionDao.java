/*
 * Reads and writes discussion rows through the ORMLite-based query and update builders inherited
 * from OlvidDao, and reaches other DAOs through the DbManager singleton. Lookups find one
 * discussion by foreign key, by identifier bytes, or by joining the contact or group table on
 * identity bytes. List queries filter by owned identity, hidden status and archive flag, and put
 * pinned discussions first. The last-message state is a pair of pointer columns, a user message
 * reference and a system message id: getLastMessage reads them, the compute methods rebuild the
 * answer from the message DAOs, and the update methods write one pointer while clearing the other.
 * Most methods catch SQLException, log it, and return null, an empty Optional or an empty list.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.PreGroup;
import io.olvid.windows.messenger.database.tables.gen.DiscussionGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Every public method calls checkThread() before building a query. The four get(...) overloads and
 * the three list wrappers do so through the private helper they delegate to.
 */
@SuppressWarnings("unused")
public class DiscussionDao extends OlvidDao<Discussion> {

    /**
     * Binds the inherited DAO to the Discussion table over the given connection source; a
     * SQLException from the base constructor propagates to the caller.
     */
    public DiscussionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Discussion.class);
    }



    /**
     * Overwrites SORT_TIMESTAMP unconditionally, so it can move a discussion down the list.
     * updateLastMessageWithTimestampIfNecessary instead only ever raises it. sortTimestamp is
     * unboxed with longValue(), so it must not be null.
     */
    public void updateLastMessageTimestamp(Discussion discussion, Long sortTimestamp) {
        checkThread();
        final ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());
            updateBuilder.updateColumnValue(Discussion.SORT_TIMESTAMP, sortTimestamp.longValue());

            // update() returns the number of rows changed. Zero means no row had this discussion's
            // id; that case is only logged, and the caller gets no signal.
            int result = updateBuilder.update();
            if (result == 0) {
                AppLogger.e("updateLastMessageTimestamp: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateLastMessageTimestamp: Unable to update");
        }
    }

    /**
     * Decides from the pointers stored on the in-memory discussion, through getLastMessage, not
     * from a fresh read of the row. Without forceUpdate, a message strictly older than the current
     * last one is ignored: previous 1000 and new 900 returns early, while an equal 1000 still
     * writes. When there is no current last message, the write always happens.
     */
    public void updateLastMessageWithTimestampIfNecessary(Discussion discussion, AbstractMessageGenerated<?> message, boolean forceUpdate) {
        checkThread();
        Optional<? extends AbstractMessageGenerated<?>> messagePreviousOpt = getLastMessage(discussion);
        if (messagePreviousOpt.isPresent()) {
            AbstractMessageGenerated<?> messagePrevious = messagePreviousOpt.get();
            if (!forceUpdate) {
                if (messagePrevious.getTimestamp() > message.getTimestamp()) {
                    return;
                }
            }
        }

        ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());

            // User messages of every kind are stored through a MessageRef row, created on first
            // use, so a single column covers inbound, outbound and owned messages. The system
            // pointer is nulled so that only one pointer is set.
            if (message instanceof AbstractUserMessageGenerated<?>) {
                AbstractUserMessageGenerated<?> userMessage = (AbstractUserMessageGenerated<?>) message;
                MessageRef messageRef = DbManager.getInstance().getMessageRefDao().getOrCreate(userMessage);

                updateBuilder.updateColumnValue(Discussion.FK_LAST_USER_MESSAGE_REF, messageRef.getItemId());
                updateBuilder.updateColumnValue(Discussion.FK_LAST_SYSTEM_MESSAGE, (SystemMessage) null);
            } else if (message instanceof SystemMessage) {
                SystemMessage systemMessage = (SystemMessage) message;

                // Clearing the reference is required: getLastMessage checks the user reference
                // before the system id and would otherwise keep returning the older user message.
                updateBuilder.updateColumnValue(Discussion.FK_LAST_USER_MESSAGE_REF, (MessageRef) null);
                updateBuilder.updateColumnValue(Discussion.FK_LAST_SYSTEM_MESSAGE, systemMessage.getItemId());
            } else {
                // For any other message subclass nothing is written, not even the timestamp.
                logger.error("DiscussionDao: updateLastMessageWithTimestamp: found unexpected type of message");
                return;
            }

            // The sort timestamp only moves forward, and the comparison uses the in-memory value.
            // With a stored 2000 and a forced message at 1500, the pointer changes but the sort
            // timestamp stays at 2000.
            if (discussion.getSortTimestamp() < message.getTimestamp()) {
                updateBuilder.updateColumnValue(Discussion.SORT_TIMESTAMP, message.getTimestamp());
            }

            // The affected-row count is not checked here, so a missing row is silent.
            updateBuilder.update();
        } catch (SQLException e) {
            logger.error("DiscussionDao: updateLastMessageWithTimestamp: sql exception", e);
        }
    }

    /**
     * Nulls both pointers and leaves SORT_TIMESTAMP untouched; getLastMessage then returns empty
     * until a new last message is written.
     */
    public void clearLastMessage(Discussion discussion) {
        checkThread();
        ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());
            updateBuilder.updateColumnValue(Discussion.FK_LAST_USER_MESSAGE_REF, (Id<MessageRef>) null);
            updateBuilder.updateColumnValue(Discussion.FK_LAST_SYSTEM_MESSAGE, (Id<SystemMessage>) null);

            updateBuilder.update();
        } catch (SQLException e) {
            logger.error("DiscussionDao: updateLastMessageWithTimestamp: sql exception", e);
        }
    }

    /**
     * Persists whatever value the in-memory discussion already holds, so the caller must set the
     * new sequence number on the object before calling.
     */
    public void updateLastOutboundMessageSequenceNumber(Discussion discussion) {
        checkThread();
        final ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.updateColumnValue(Discussion.LAST_OUTBOUND_MESSAGE_SEQUENCE_NUMBER, discussion.getLastOutboundMessageSequenceNumber());
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());
            int result = updateBuilder.update();
            if (result == 0) {
                AppLogger.e("updateLastOutboundMessageSequenceNumber: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateLastOutboundMessageSequenceNumber: Unable to update");
        }
    }

    /**
     * Writes only the STATUS column, taken from the object, leaving every other column as stored.
     */
    public void updateDiscussionStatus(Discussion discussion) {
        checkThread();
        ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        if (discussion == null) {
            logger.error("DiscussionDao: updateDiscussionStatus: received null discussion");
            return;
        }

        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());
            updateBuilder.updateColumnValue(Discussion.STATUS, discussion.getStatus());

            updateBuilder.update();
        } catch (SQLException e) {
            logger.error("DiscussionDao: updateDiscussionStatus: sql exception", e);
        }
    }

    // region get

    public Optional<Discussion> getWithContactBytes(Id<OwnedIdentity> ownedIdentity, byte[] contactIdentityBytes) {
        // Filters the contact builder on identity bytes, then joins it on FK_CONTACT = contact id,
        // so the contact condition is ANDed with the owned-identity condition. Only the first
        // match is returned. The result is empty on null arguments, no match, or a SQL error.
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        ObvQueryBuilder<Contact> contactQb = DbManager.getInstance().getContactDao().queryBuilder();

        if ((ownedIdentity == null) || (contactIdentityBytes == null)) {
            logger.error("Invalid parameters: getDiscussionByIdentifier");
            return Optional.empty();
        }

        try {
            contactQb.where().eq(Contact.BYTES_CONTACT_IDENTITY, contactIdentityBytes);

            discussionQB.where().eq(Discussion.FK_OWNED_IDENTITY, ownedIdentity);
            discussionQB.join(Discussion.FK_CONTACT, Contact.GEN_ID, contactQb);

            return Optional.ofNullable(discussionQB.queryForFirst());
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByIdentifier: Unable to query");
            return Optional.empty();
        }
    }


    /**
     * Each overload returns the discussion whose matching foreign key equals the given entity, or
     * null when none exists.
     */
    public Discussion get(Contact contact) {
        return getByForeignKey(Discussion.FK_CONTACT, contact);
    }

    public Discussion get(Group group) {
        return getByForeignKey(Discussion.FK_GROUP, group);
    }

    public Discussion get(PreContact preContact) {
        return getByForeignKey(Discussion.FK_PRE_CONTACT, preContact);
    }

    public Discussion get(PreGroup preGroup) {
        return getByForeignKey(Discussion.FK_PRE_GROUP, preGroup);
    }

    /**
     * The type parameter ties the column's foreign type to the argument, so a Contact cannot be
     * passed for the group column at compile time. A null column or key is logged and returns
     * null. If several rows match, only the first is returned.
     */
    private <F> Discussion getByForeignKey(
            Column.ForeignColumn<? super Discussion, F> fkColumnName,
            F fk
    ) {
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();

        if ((fkColumnName == null) || (fk == null)) {
            logger.error("Invalid parameters: getByForeignKey: " + fkColumnName);
            return null;
        }

        try {
            discussionQB.where().eq(fkColumnName, fk);

            return discussionQB.queryForFirst();
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByContact: Unable to query: " + fkColumnName);
            return null;
        }
    }

    /**
     * A null builder from the helper means one of the arguments was null, and the result is null,
     * as it is for no match or a SQL error.
     */
    public Discussion getDiscussionByIdentifier(Id<OwnedIdentity> ownedIdentity, byte[] bytesDiscussionIdentifier) {
        checkThread();
        try {
            ObvQueryBuilder<Discussion> discussionQB = getDiscussionByIdentifierQB(ownedIdentity, bytesDiscussionIdentifier);
            if (discussionQB == null) {
                return null;
            }
            return discussionQB.queryForFirst();
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByIdentifier: Unable to query");
            return null;
        }
    }

    /**
     * Returns the builder without running it, matching on identifier bytes and owned identity
     * together; callers may run it or add to it. Returns null on null arguments or a SQL error.
     */
    public ObvQueryBuilder<Discussion> getDiscussionByIdentifierQB(Id<OwnedIdentity> ownedIdentity, byte[] bytesDiscussionIdentifier) {
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();

        if ((ownedIdentity == null) || (bytesDiscussionIdentifier == null)) {
            logger.error("Invalid parameters: getDiscussionByIdentifier");
            return null;
        }

        try {
            discussionQB.where().eq(Discussion.BYTES_DISCUSSION_IDENTIFIER, bytesDiscussionIdentifier).and().eq(Discussion.FK_OWNED_IDENTITY, ownedIdentity);

            return discussionQB;
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByIdentifier: Unable to query");
            return null;
        }
    }
    
    /**
     * Orders all discussions of every identity by ascending id. This method returns null on
     * failure, whereas the identity list queries below return an empty list.
     */
    public List<Discussion> getAllDiscussionsSortedByIndex() {
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            discussionQB.orderBy(Discussion.GEN_ID, true);
            return discussionQB.query();
        } catch (SQLException sqlException) {
            logger.error("getAllDiscussionsSortedByIndex: Unable to query", sqlException);
            return null;
        }
    }

    /**
     * Includes hidden discussions and both archived and unarchived ones.
     */
    public List<Discussion> getAllDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(Id<OwnedIdentity> ownedIdentityId) {
        return getDiscussionsAssociatedToIdentity(ownedIdentityId, true, Optional.empty());
    }

    /**
     * Excludes HIDDEN discussions and keeps only those whose ARCHIVED flag is false.
     */
    public List<Discussion> getVisibleDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(Id<OwnedIdentity> ownedIdentityId) {
        return getDiscussionsAssociatedToIdentity(ownedIdentityId, false, Optional.of(false));
    }

    /**
     * Excludes HIDDEN discussions and keeps only archived ones.
     */
    public List<Discussion> getArchivedDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(Id<OwnedIdentity> ownedIdentityId) {
        return getDiscussionsAssociatedToIdentity(ownedIdentityId, false, Optional.of(true));
    }

    /**
     * getHidden decides whether HIDDEN rows stay in the result. An empty archivedFilter adds no
     * archive condition; a present value must equal ARCHIVED.
     */
    private List<Discussion> getDiscussionsAssociatedToIdentity(
            Id<OwnedIdentity> ownedIdentityId,
            boolean getHidden,
            Optional<Boolean> archivedFilter
    ) {
        checkThread();

        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            ObvWhere<Discussion> where = discussionQB.where();

            where.eq(Discussion.FK_OWNED_IDENTITY, ownedIdentityId);

            if (!getHidden) {
                where.and().ne(Discussion.STATUS, DiscussionGenerated.Status.HIDDEN);
            }

            if (archivedFilter.isPresent()) {
                where.and().eq(Discussion.ARCHIVED, archivedFilter.get().booleanValue());
            }

            // Only GEN_ID is selected, so the returned Discussion objects carry their id and
            // nothing else. Callers must reload any other field they need.
            discussionQB.selectColumns(Discussion.GEN_ID);

            // pinned discussions first (by pin rank), then the rest by most recent activity
            discussionQB.orderByRaw(
                    "CASE WHEN " + Discussion.PINNED.name + " = 0 THEN 1 ELSE 0 END ASC, " +
                    Discussion.PINNED.name + " ASC, " +
                    Discussion.SORT_TIMESTAMP.name + " DESC"
            );
            // With A (pinned 2, ts 10), B (pinned 0, ts 50), C (pinned 1, ts 5) and D (pinned 0,
            // ts 40), the CASE key is 0 for A and C and 1 for B and D. Ordering then by rank and
            // by descending timestamp yields C, A, B, D.
            return discussionQB.query();
        } catch (SQLException sqlException) {
            logger.error("getDiscussionsAssociatedToIdentity: Unable to query", sqlException);
            // Returns an immutable empty list on a SQL error.
            return List.of();
        }
    }

    /**
     * Changes only the ARCHIVED column of the row with this id. A null id is logged and nothing is
     * written.
     */
    public void updateArchived(Id<Discussion> discussionId, boolean archived) {
        checkThread();
        if (discussionId == null) {
            logger.error("DiscussionDao: updateArchived: received null discussionId");
            return;
        }

        ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussionId);
            updateBuilder.updateColumnValue(Discussion.ARCHIVED, archived);

            updateBuilder.update();
        } catch (SQLException e) {
            logger.error("DiscussionDao: updateArchived: sql exception", e);
        }
    }

    /**
     * A null id throws rather than logging. Discussions in PRE_DISCUSSION status are excluded,
     * full rows are returned, and no order is applied.
     */
    public List<Discussion> getAllForIdentity(Id<OwnedIdentity> ownedIdentityId) {
        checkThread();
        if (ownedIdentityId == null) {
            throw new NullPointerException();
        }

        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            discussionQB.where()
                    .eq(Discussion.FK_OWNED_IDENTITY, ownedIdentityId)
                    .and()
                    .ne(Discussion.STATUS, DiscussionGenerated.Status.PRE_DISCUSSION);
            return discussionQB.query();
        } catch (SQLException e) {
            logger.error("getAllForIdentity: Unable to query", e);
            return List.of();
        }
    }

    /**
     * Returns the ids of discussions that have a contact or a group foreign key, which leaves out
     * pre-contact and pre-group ones, newest sort timestamp first. The nested and/or combine the
     * three clauses into owned AND (contact OR group). Stream.toList gives an unmodifiable list,
     * and null is returned on a SQL error.
     */
    public List<Id<Discussion>> getContactOrGroupDiscussions(Id<OwnedIdentity> ownedIdentityId) {
        checkThread();

        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            ObvWhere<Discussion> where = discussionQB.where();
            where.and (
                    where.eq(Discussion.FK_OWNED_IDENTITY, ownedIdentityId),
                    where.or(
                            where.isNotNull(Discussion.FK_CONTACT),
                            where.isNotNull(Discussion.FK_GROUP)
                    )
            );
            discussionQB.selectColumns(Discussion.GEN_ID);
            discussionQB.orderBy(Discussion.SORT_TIMESTAMP, false);
            
            return discussionQB.query()
                    .stream()
                    .map(AbstractTableGenerated::getItemId)
                    .toList();
        } catch (SQLException sqlException) {
            logger.error("getDiscussionsAssociatedToIdentity: Unable to query", sqlException);
            return null;
        }
    }

    /**
     * Matches on the contact id alone, with no owned-identity condition, and returns the first row
     * or null.
     */
    public Discussion getDiscussionByContactId(Id<Contact> contactId) {
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            discussionQB.where()
                    .eq(Discussion.FK_CONTACT, contactId);

            return discussionQB.queryForFirst();
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByContact: Unable to query: " + contactId);
            return null;
        }
    }

    /**
     * Joins the group table on FK_GROUP and filters it by the group identifier bytes, within the
     * given owned identity. The query runs through the DAO's queryForFirst on the prepared
     * statement. No status condition is applied, and null is returned on bad arguments, no match,
     * or an error.
     */
    public Discussion getDiscussionFromGroupIdentifier(byte[] bytesGroupUidAndOwnerIdentity, Id<OwnedIdentity> ownedIdentity) {
        checkThread();

        if ((bytesGroupUidAndOwnerIdentity == null) || (ownedIdentity == null)) {
            logger.error("getDiscussionByGroupUidAndOwnedIdentity: invalid params");
            return null;
        }

        ObvQueryBuilder<Group> groupQB = DbManager.getInstance().getGroupDao().queryBuilder();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();

        try {
            discussionQB.where()
                    .eq(Discussion.FK_OWNED_IDENTITY, ownedIdentity);

            groupQB.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupUidAndOwnerIdentity);
            discussionQB.join(Discussion.FK_GROUP, Group.GEN_ID, groupQB);

            return queryForFirst(discussionQB.prepare());
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByGroupUidAndOwnedIdentity: Unable to query", sqlException);
            return null;
        }
    }

    // endregion

    // region last messages queries

    public Optional<? extends AbstractMessageGenerated<?>> getLastMessage(Discussion discussion) {
        // Reads the pointers cached on the passed object. The user reference wins when present and
        // is dispatched by kind to the DAO of that kind; each branch expects the reference's id
        // for that kind to be present. DELETED and NOT_RECEIVED return empty without looking at
        // the system pointer, while an unlisted kind falls through to the system message.
        checkThread();
        Optional<Id<MessageRef>> messageRefId = discussion.getLastUserMessageRefId();
        if (messageRefId.isPresent()) {
            MessageRef messageRef = DbManager.getInstance().getMessageRefDao().get(messageRefId.get());
            switch (messageRef.getKind()) {
                case INBOUND:
                    return Optional.ofNullable(DbManager.getInstance().getInboundMessageDao()
                            .get(messageRef.getInboundMessageId().get()));
                case OWNED:
                    return Optional.ofNullable(DbManager.getInstance().getOwnedMessageDao()
                            .get(messageRef.getOwnedMessageId().get()));
                case OUTBOUND:
                    return Optional.ofNullable(DbManager.getInstance().getOutboundMessageDao()
                            .get(messageRef.getOutboundMessageId().get()));
                case DELETED:
                case NOT_RECEIVED:
                    return Optional.empty();
                default:
                    break;
            }
        }
        Optional<Id<SystemMessage>> systemMessageId = discussion.getLastSystemMessageId();
        if (systemMessageId.isPresent()) {
            return Optional.ofNullable(DbManager.getInstance().getSystemMessageDao().get(systemMessageId.get()));
        }

        return Optional.empty();
    }

    /**
     * Collects the newest candidate from the outbound, inbound, owned and system message DAOs and
     * keeps the one with the greatest sort index. withDrafts selects which outbound query is used.
     * Stream.max keeps the first of equal elements, so on a tie outbound beats inbound, owned and
     * system. The result is empty when every source is empty.
     */
    public Optional<? extends AbstractMessageGenerated<?>> computeLastMessage(Discussion discussion, boolean withDrafts) {
        checkThread();
        List<AbstractMessageGenerated<?>> allLastMessages = new ArrayList<>();
        if (withDrafts) {
            DbManager.getInstance().getOutboundMessageDao().getLastMessageForDiscussion(discussion).ifPresent(allLastMessages::add);
        } else {
            DbManager.getInstance().getOutboundMessageDao().getLastMessageForDiscussionWithoutDraft(discussion).ifPresent(allLastMessages::add);
        }
        DbManager.getInstance().getInboundMessageDao().getLastMessageForDiscussion(discussion).ifPresent(allLastMessages::add);
        DbManager.getInstance().getOwnedMessageDao().getLastMessageForDiscussion(discussion).ifPresent(allLastMessages::add);
        DbManager.getInstance().getSystemMessageDao().getLastMessageForDiscussion(discussion).ifPresent(allLastMessages::add);

        return allLastMessages.stream().max(Comparator.comparingDouble(AbstractMessageGenerated::getSortIndex));
    }

    /**
     * Differs from computeLastMessage in three ways: drafts are always excluded, system messages
     * are ignored, and candidates are compared by timestamp instead of sort index. Ties again go
     * to the candidate added first.
     */
    public Optional<? extends AbstractUserMessageGenerated<?>> computeLastUserMessage(Discussion discussion) {
        checkThread();
        List<AbstractUserMessageGenerated<?>> lastUserMessages = new ArrayList<>();
        DbManager.getInstance().getOutboundMessageDao().getLastMessageForDiscussionWithoutDraft(discussion).ifPresent(lastUserMessages::add);
        DbManager.getInstance().getInboundMessageDao().getLastMessageForDiscussion(discussion).ifPresent(lastUserMessages::add);
        DbManager.getInstance().getOwnedMessageDao().getLastMessageForDiscussion(discussion).ifPresent(lastUserMessages::add);
        return lastUserMessages.stream().max(Comparator.comparingLong(AbstractMessageGenerated::getTimestamp));
    }

    /**
     * Writes without comparing against the current last message. SORT_TIMESTAMP is set to the
     * message's timestamp even when that is lower: a stored 2000 and a message at 1500 leaves
     * 1500. A SQLException, including one from getOrCreate, is logged and nothing is written.
     */
    public void forceLastUserMessage(Discussion discussion, AbstractUserMessageGenerated<?> lastUserMessage) {
        checkThread();
        try {
            MessageRef messageRef = DbManager.getInstance().getMessageRefDao().getOrCreate(lastUserMessage);
            ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
            updateBuilder.where().eq(Discussion.GEN_ID, discussion.getItemId());
            updateBuilder.updateColumnValue(Discussion.FK_LAST_USER_MESSAGE_REF, messageRef.getItemId());
            updateBuilder.updateColumnValue(Discussion.FK_LAST_SYSTEM_MESSAGE, (SystemMessage) null);
            updateBuilder.updateColumnValue(Discussion.SORT_TIMESTAMP, lastUserMessage.getTimestamp());
            updateBuilder.update();
        } catch (SQLException e) {
            logger.error("DiscussionDao: forceLastUserMessage: sql exception", e);
        }
    }

    // endregion

    public Optional<Discussion> getByGroupIdentifierWithAnyStatus(Id<OwnedIdentity> ownedIdentity, byte[] bytesGroupIdentifier) {
        // Performs the same group join as getDiscussionFromGroupIdentifier but returns an
        // Optional. As the name says, the discussion status is not filtered.
        checkThread();
        if ((ownedIdentity == null) || (bytesGroupIdentifier == null)) {
            logger.error("getByGroupIdentifierWithAnyStatus: invalid params");
            return Optional.empty();
        }

        ObvQueryBuilder<Group> groupQB = DbManager.getInstance().getGroupDao().queryBuilder();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();

        try {
            discussionQB.where()
                    .eq(Discussion.FK_OWNED_IDENTITY, ownedIdentity);

            groupQB.where()
                    .eq(Group.BYTES_GROUP_IDENTIFIER, bytesGroupIdentifier);
            discussionQB.join(Discussion.FK_GROUP, Group.GEN_ID, groupQB);

            return Optional.ofNullable(discussionQB.queryForFirst());
        } catch (SQLException sqlException) {
            logger.error("getDiscussionByGroupUidAndOwnedIdentity: Unable to query", sqlException);
            return Optional.empty();
        }
    }

    // region pinned discussions

    public List<Discussion> getPinnedDiscussions(Id<OwnedIdentity> ownedIdentityId) {
        // A PINNED value of 0 means the discussion is not pinned. Any other value is its rank, and
        // the list is sorted by ascending rank.
        checkThread();
        ObvQueryBuilder<Discussion> discussionQB = queryBuilder();
        try {
            discussionQB.where()
                    .eq(Discussion.FK_OWNED_IDENTITY, ownedIdentityId)
                    .and()
                    .ne(Discussion.PINNED, 0);

            discussionQB.orderBy(Discussion.PINNED, true);
            return discussionQB.query();
        } catch (SQLException e) {
            logger.error("getPinnedDiscussions: Unable to query pinned discussions", e);
            return List.of();
        }
    }

    /**
     * Writes only this row's rank; other pinned discussions are not renumbered, so keeping ranks
     * distinct is up to the caller. A rank of 0 makes getPinnedDiscussions skip the row.
     */
    public void updatePinnedRank(Id<Discussion> discussionId, int newPinnedRank) {
        checkThread();
        ObvUpdateBuilder<Discussion> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq(Discussion.GEN_ID, discussionId);
            updateBuilder.updateColumnValue(Discussion.PINNED, newPinnedRank);
            int result = updateBuilder.update();
            if (result == 0) {
                logger.error("updatePinnedRank: Unable to update");
            }
        } catch (SQLException e) {
            logger.error("updatePinnedRank: Unable to update", e);
        }
    }

    // endregion
}
