/*
 * Data-access base for user message tables whose row type is chosen by subclasses. It reads and
 * updates rows by generated id, wipe status, ephemeral info, link preview and attachment counts.
 * It also runs a full-text search as raw SQL against a companion "_fts" table joined on rowid.
 * Subclasses supply the ephemeral info column and DAO, the construction of sortable item ids and
 * an extra ephemeral filter. Most methods call checkThread first, and SQL failures are logged and
 * turned into null, an empty result, false or a silent no-op.
 */
package io.olvid.windows.messenger.database.dao.message;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.ephemerality.AbstractMessageEphemeralInfoDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.LinkPreviewInfo;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Message is the row type, EphemeralInfo the row type linked through the subclass's ephemeral info
 * foreign column, and Interface is passed through to AbstractMessageDao.
 */
public abstract class AbstractUserMessageDao<
        Message extends AbstractUserMessageGenerated<Message>,
        EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
        Interface extends AbstractUserMessageGenerated.Interface<Message>> extends AbstractMessageDao<Message, Interface> {

    /**
     * Only the raw full-text query uses this, so it must be the real table name: the "_fts" suffix
     * is appended to it to name the search table.
     */
    protected final String tableName;

    protected AbstractUserMessageDao(ConnectionSource cs, Class<Message> objectClass, String tableName) throws SQLException {
        super(cs, objectClass);
        this.tableName = tableName;
    }


    /**
     * Foreign column on the message row that updateEphemeraInfo points at the ephemeral info row.
     */
    protected abstract Column.ForeignColumn<Message, EphemeralInfo> getEphemeralInfoColumn();
    protected abstract AbstractMessageEphemeralInfoDao<Message, EphemeralInfo> getEphemeralInfoDao();


    private Column.ForeignColumn<AbstractUserMessageGenerated<?>, PollMessage> getPollColumn() {
        return AbstractUserMessageGenerated.FK_POLL_MESSAGE;
    }

    /**
     * Looked up from the DbManager singleton on every call rather than held in a field.
     */
    private PollMessageDao getPollMessageDao() {
        return DbManager.getInstance().getPollMessageDao();
    }

    /**
     * On a SQL failure this returns null rather than an empty list, so callers must check for
     * null.
     */
    public List<Message> getAllWipeOnRead(){
        checkThread();
        ObvQueryBuilder<Message> messageQB = queryBuilder();
        try {
            messageQB.where().eq(AbstractUserMessageGenerated.WIPE_STATUS, AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ);
            return messageQB.query();
        } catch (SQLException e) {
            AppLogger.e("getAllWipeRead: Unable to update", e);
            return null;
        }
    }

    /**
     * Blanks the message content in one UPDATE on the row with this generated id: body, reply
     * target, location, edition status, forwarded flag and both attachment counts are reset while
     * the wipe status is set. Failures are only logged, so the caller cannot tell whether the row
     * changed.
     */
    public void updateWipeStatusAndClearContent(Id<Message> genId, AbstractUserMessageGenerated.WipeStatus wipeStatus){
        ObvUpdateBuilder<Message> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.BODY, null);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.FK_REPLY_TO, (MessageRef)null);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.FK_LOCATION, (Location) null);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.EDITION_STATUS, AbstractUserMessageGenerated.EditionStatus.NONE);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.FORWARDED, false);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.WIPE_STATUS, wipeStatus);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.TOTAL_ATTACHMENT_COUNT, 0);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.IMAGE_COUNT, 0);

            updateBuilder.where().eq(AbstractUserMessageGenerated.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to updateWipeStatusAndClearContent",throwables);
        }
    }

    /**
     * Changes only the wipe status and leaves the content untouched, unlike
     * updateWipeStatusAndClearContent.
     */
    public void updateWipe(Id<Message> genId, AbstractUserMessageGenerated.WipeStatus wipeStatus){
        ObvUpdateBuilder<Message> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.WIPE_STATUS, wipeStatus);
            updateBuilder.where().eq(AbstractUserMessageGenerated.GEN_ID, genId);
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to updateWipe", throwables);
        }
    }
    protected abstract Optional<EphemeralInfo> getEphemeralInfo(Message message);

    public abstract Optional<Message> get(Id<Discussion> discussionId, JsonMessageReference messageReference);

    /**
     * Finds one message by discussion, sender sequence number and sender thread identifier. A null
     * discussion id or thread identifier returns empty at once, but both Optional arguments must
     * themselves be non-null.
     */
    protected Optional<Message> get(Id<Discussion> discussionId, long senderSequenceNumber, UUID senderThreadIdentifier, Optional<Column.ForeignColumn<Message, ContactRef>> contactRefColumn, Optional<ObvQueryBuilder<ContactRef>> contactRefQueryBuilder) {
        checkThread();
        ObvQueryBuilder<Message> queryBuilder = queryBuilder();

        if (discussionId == null) {
            AppLogger.e("AbstractUserMessageDao.get(Discussion, JsonMessageReference): invalid params");
            return Optional.empty();
        }
        if (senderThreadIdentifier == null) {
            AppLogger.e("AbstractUserMessageDao.get(Discussion, JsonMessageReference): invalid params");
            return Optional.empty();
        }

        try {
            queryBuilder
                    .where()
                    .eq(AbstractUserMessageGenerated.FK_DISCUSSION, discussionId)
                    .and()
                    .eq(AbstractUserMessageGenerated.SENDER_SEQUENCE_NUMBER, senderSequenceNumber)
                    .and()
                    .eq(AbstractUserMessageGenerated.SENDER_THREAD_IDENTIFIER, senderThreadIdentifier)
            ;

            // The contact join is added only when both the column and its query builder are
            // present; with just one of them, no join is made.
            if (contactRefQueryBuilder.isPresent() && contactRefColumn.isPresent()) {
                queryBuilder.join(contactRefColumn.get(), ContactRef.GEN_ID, contactRefQueryBuilder.get());
            }

            // A left join keeps messages that have no poll in the result.
            queryBuilder.leftJoin(getPollMessageDao().queryBuilder());

            // queryForFirst gives null when nothing matches, which becomes an empty Optional.
            return Optional.ofNullable(queryBuilder.queryForFirst());
        } catch (SQLException e) {
            AppLogger.e("InboundMessageDao.get(Discussion, JsonMessageReference): Unable to update", e);
            return Optional.empty();
        }
    }

    /**
     * The row is matched through message.getItemId(), so the message must already have an id.
     */
    public void updateAttachmentCount(Message message, int totalAttachmentCout, int imageCount){
        ObvUpdateBuilder<Message> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.TOTAL_ATTACHMENT_COUNT, totalAttachmentCout);
            updateBuilder.updateColumnValue(AbstractUserMessageGenerated.IMAGE_COUNT, imageCount);
            updateBuilder.where().eq(AbstractUserMessageGenerated.GEN_ID, message.getItemId());
            updateBuilder.update();
        } catch (SQLException throwables) {
            AppLogger.e("Unable to updateAttachmentCount", throwables);
        }
    }

    /**
     * The message's foreign key is switched first, and the ephemeral info row is saved only if
     * exactly one message row changed. For example, an unknown id updates 0 rows and returns false
     * without touching the ephemeral info. A failure in either step returns false, even if the
     * first step already ran.
     */
    public final boolean updateEphemeraInfo(Id<Message> messageId, EphemeralInfo ephemeralInfo) {
        ObvUpdateBuilder<Message> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(AbstractUserMessageGenerated.GEN_ID, messageId);
            updateBuilder.updateColumnValue(getEphemeralInfoColumn(), ephemeralInfo.getItemId());
            int updateCount = updateBuilder.update();
            if (updateCount != 1) return false;

            AbstractMessageEphemeralInfoDao<Message, EphemeralInfo> ephemeralInfoDao = getEphemeralInfoDao();
            ephemeralInfoDao.update(ephemeralInfo);

            return true;
        } catch (SQLException throwables) {
            AppLogger.e("updateEphemeraInfo: Unable to update", throwables);
        }
        return false;
    }

    /**
     * Only adds column values to the caller's builder; it neither adds a where clause nor runs the
     * update. An absent preview sets the kind to NONE and nulls the description and image width.
     */
    public void updateLinkPreviewInfo(ObvUpdateBuilder<Message> updateBuilder, Optional<LinkPreviewInfo> linkPreviewInfo) {
        checkThread();
        try {
            if (linkPreviewInfo.isPresent()) {
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_KIND, linkPreviewInfo.get().getLinkPreviewKind());
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_DESCRIPTION, linkPreviewInfo.get().description().orElse(null));
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_IMAGE_WIDTH, linkPreviewInfo.get().imageWidth().orElse(null));
            } else {
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_KIND, AbstractUserMessageGenerated.LinkPreviewKind.NONE);
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_DESCRIPTION, null);
                updateBuilder.updateColumnValue(AbstractUserMessageGenerated.LINK_PREVIEW_IMAGE_WIDTH, null);
            }
        } catch (SQLException e) {
            AppLogger.e("updateLinkPreviewInfo: Unable to update", e);
        }
    }

    /**
     * Restricts the update to one generated id, fills the preview columns through the overload
     * above, then executes the update.
     */
    public void updateLinkPreviewInfo(Id<Message> genId, Optional<LinkPreviewInfo> linkPreviewInfo) {
        ObvUpdateBuilder<Message> updateBuilder = updateBuilder();
        checkThread();
        try {
            updateBuilder.where().eq(AbstractUserMessageGenerated.GEN_ID, genId);
            updateLinkPreviewInfo(updateBuilder, linkPreviewInfo);
            updateBuilder.update();
        } catch (SQLException e) {
            AppLogger.e("updateLinkPreviewInfo: Unable to update", e);
        }
    }

    protected abstract SortableItemId ofSpecificItemIdWithSortIndex(long id, double sortIndex);

    /**
     * Reads the id and sort index under the given column prefix. On a SQL error it returns null,
     * so the raw result list can hold null entries.
     */
    protected SortableItemId mapFtsRawQuery(DatabaseResults result, String columnPrefix) {
        try {
            long genId = AbstractTableGenerated.getLong(result, AbstractTableGenerated.GEN_ID, columnPrefix);
            double sortIndex = AbstractTableGenerated.getDouble(result, AbstractMessageGenerated.SORT_INDEX, columnPrefix);
            return ofSpecificItemIdWithSortIndex(genId, sortIndex);
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Builds the SELECT as text: it returns the gen_id and sort_index of messages in this
     * discussion whose body in the "_fts" table matches the token query, ordered by sort index
     * ascending. Any failure returns an empty list.
     */
    public List<SortableItemId> ftsInDiscussion(Id<Discussion> discussionId, List<String> tokenizedStrings) {
        checkThread();
        try {
            // Placeholders are filled in order: two aliased select columns, the FROM table, the
            // join on the fts rowid, then the discussion filter, the MATCH literal and the ORDER
            // BY column.
            String preformattedString = "SELECT %s.`%s` AS a_%s, %s.`%s` AS a_%s from %s JOIN %s ON %s.`%s` = %s.`%s` WHERE %s.`%s` = %s AND  %s.`%s` MATCH '%s' ORDER BY %s.`%s`";
            String query = String.format(preformattedString,
                    // colonne gen_id
                    tableName, AbstractUserMessageGenerated.GEN_ID, AbstractUserMessageGenerated.GEN_ID, tableName, AbstractUserMessageGenerated.SORT_INDEX, AbstractUserMessageGenerated.SORT_INDEX,
                    // from
                    tableName,
                    // join
                    tableName + "_fts", tableName, AbstractUserMessageGenerated.GEN_ID, tableName + "_fts", "rowid",
                    // where (single quotes doubled so the match string stays a SQL literal)
                    tableName, AbstractUserMessageGenerated.FK_DISCUSSION, discussionId.getId(), tableName + "_fts", AbstractUserMessageGenerated.BODY, tokenize(tokenizedStrings).replace("'", "''"), tableName, AbstractUserMessageGenerated.SORT_INDEX
            );
            // The aliases start with "a_", which is the prefix mapFtsRawQuery reads them back
            // with. try-with-resources closes the raw results after they are read.
            try (GenericRawResults<SortableItemId> results = queryRaw(query, r -> mapFtsRawQuery(r, "a_"))) {
                return results.getResults();
            }
        } catch (SQLException e) {
            AppLogger.e("ftsInDiscussion: couldn't execute raw query", e);
        } catch (Exception e) {
            AppLogger.e("ftsInDiscussion: General error", e);
        }
        return List.of();
    }

    /**
     * Wraps each token in double quotes and adds an asterisk and a space. For example, ["hel",
     * "wor"] gives "hel"* "wor"* with a trailing space, which SQLite FTS reads as prefix terms
     * that must all appear.
     */
    protected static String tokenize(List<String> initialTokens) {
        StringBuilder toRet = new StringBuilder();
        for (String token : initialTokens) {
            toRet.append(String.format("\"%s\"* ", token));
        }
        return toRet.toString();
    }

    /**
     * Unlike most methods here, this one does not call checkThread. It puts the discussion filter
     * into the where clause and then delegates.
     */
    public final List<SortableItemId> getTransferableSortableItemIdByDiscussion(Id<Discussion> discussion) {
        ObvQueryBuilder<Message> queryBuilder = queryBuilder();
        try {
            ObvWhere<Message> where = queryBuilder.where();

            where.eq(AbstractMessageGenerated.FK_DISCUSSION, discussion);
            return computeTransferableSortedMessagesItemIdByDiscussion(queryBuilder);
        } catch (SQLException e) {
            AppLogger.e("getTransferableSortableItemIdByDiscussion: Unable to query", e);
            return List.of();
        }
    }

    /**
     * Appends "AND wipe status NONE" to the where clause already on the builder, so the caller
     * must have added a condition first. Then the subclass's ephemeral filter is applied, and the
     * parent's sorting runs on the result.
     */
    protected final List<SortableItemId> computeTransferableSortedMessagesItemIdByDiscussion(ObvQueryBuilder<Message> queryBuilder) throws SQLException {
        queryBuilder
                .where()
                .and()
                .eq(AbstractUserMessageGenerated.WIPE_STATUS, AbstractUserMessageGenerated.WipeStatus.NONE);

        queryBuilder = addSpecificEphemeralWhereNullClause(queryBuilder);

        return computeSortedMessagesItemIdByDiscussion(queryBuilder);
    }

    /**
     * The returned builder is the one used afterwards, so implementations may return the same
     * builder or a replacement.
     */
    protected abstract ObvQueryBuilder<Message> addSpecificEphemeralWhereNullClause(ObvQueryBuilder<Message> queryBuilder);

}
