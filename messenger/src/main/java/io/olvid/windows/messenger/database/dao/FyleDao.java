/*
 * Reads and writes Fyle rows through the ORMLite query and update builders inherited from
 * OlvidDao, finding fyles by hash, by stored path or through the attachments that point to them.
 * Hash lookups support deduplication: getDedupeTarget calls getFromHash and accepts a different
 * row whose content is already on disk. The transferable query builds raw SQL from three SELECT
 * blocks made by appendUnionBlock and joined by UNION. It maps each result row to an Id and then
 * loads the full rows with get. Failures are logged through AppLogger and returned as -1, null,
 * true or an empty list rather than thrown.
 */
package io.olvid.windows.messenger.database.dao;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class FyleDao extends OlvidDao<Fyle> {
    public FyleDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Fyle.class);
    }

    /**
     * Deletes a fyle from the database
     * This methods does not check for thread
     * @param fyle the fyle it removes
     * @return the number of deleted rows
     */
    public int deleteWithRet(Fyle fyle){
        try {
            // Returns ORMLite's count of removed rows, so 0 means no row matched the fyle's id,
            // while the -1 below marks a SQL failure.
            return delete(fyle);
        } catch (SQLException e) {
            AppLogger.e("Unable to delete fyle with genid : " + fyle.getItemId());
        }
        return -1;
    }

    /**
     * Writes both the relative path and the SHA-256 in one UPDATE on the row whose GEN_ID equals
     * the fyle's item id; the passed Fyle object is not modified here. A count of 0 or a SQL error
     * is only logged, so the caller receives no failure signal.
     */
    public void updateFylePathAndHash(final Fyle fyle, final String relativeFilePath, final byte[] sha256) {
        var ub = updateBuilder();
        checkThread();
        try {
            ub.updateColumnValue(Fyle.FILE_PATH, relativeFilePath);
            ub.updateColumnValue(Fyle.SHA256, sha256);
            ub.where().eq(Fyle.GEN_ID, fyle.getItemId());
            int updated = ub.update();
            if (updated == 0) {
                AppLogger.e("updateFylePathShaAndStatus: Unable to update");
            }
        } catch (java.sql.SQLException e) {
            AppLogger.e("updateFylePathShaAndStatus: Unable to update");
        }
    }

    /**
     * Returns the first fyle with the same hash only when it is a different row from fyle
     * (compared by item id) and has content on disk; a null fyle lets any match qualify. For
     * example, if the hash belongs only to fyle itself, the result is empty, and a null hash also
     * gives empty because getFromHash returns null.
     */
    public Optional<Fyle> getDedupeTarget(final byte[] sha256, Fyle fyle) {
        var ret = getFromHash(sha256);
        if (null != ret && (null == fyle || !ret.getItemId().equals(fyle.getItemId())) && ret.hasContentOnDisk()) {
            return Optional.of(ret);
        }

        return Optional.empty();
    }

    /**
     * True when at least one row stores exactly this path; on a query error it also answers true,
     * so callers see the path as in use.
     */
    public boolean existsFileWithPath(String filePath) {
        var qb = queryBuilder();
        checkThread();
        try {
            qb.where().eq(Fyle.FILE_PATH, filePath);
            return qb.queryForFirst() != null;

        } catch (java.sql.SQLException ex) {
            AppLogger.e("existsFileWithPath: Unable to query",ex);
            return true;
        }
    }

    /**
     * First row whose SHA256 column equals the given bytes, or null when none matches, the hash is
     * null or the query fails; when several rows share a hash, the database decides which one
     * comes first.
     */
    public Fyle getFromHash(byte[] sha256) {
        var qb = queryBuilder();
        checkThread();
        if (null == sha256) {
            AppLogger.e("Invalid parameters: doesHashAlreadyExists");
            return null;
        }
        try {
            qb.where().eq(Fyle.SHA256, sha256);
            return qb.queryForFirst();

        } catch (java.sql.SQLException ex) {
            AppLogger.e("doesHashAlreadyExists: Unable to query",ex);
            return null;
        }
    }

    /**
     * Takes the fyle id of each attachment info returned by the inbound attachment DAO for this
     * discussion, then loads those rows with a single get call.
     */
    public List<Fyle> getAllForDiscussionId(Id<Discussion> discussionId) {
        checkThread();
        List<Id<Fyle>> fileIds = DbManager.getInstance().getInboundAttachmentDao().getDiscussionAllAttachments(discussionId).stream()
                .map(AttachmentInfos::getFyleId)
                .collect(Collectors.toCollection(ArrayList::new));
        return get(fileIds);
    }

    /**
     * Returns hashed fyles attached to inbound, outbound or owned messages of the given
     * discussions whose link preview kind is NONE. Outbound rows whose message is DRAFT or whose
     * attachment is COPYING are left out. Null or empty input, any query failure and an empty
     * result all give an empty list.
     */
    public List<Fyle> getAllTransferableForDiscussionIds(List<Id<Discussion>> discussionIds) {
        checkThread();
        if (discussionIds == null || discussionIds.isEmpty()) {
            return Collections.emptyList();
        }

        // Renders the ids as a SQL list that each block places after IN; for example, ids 4 and 17
        // give "(4,17)".
        String discussionIdsStr = discussionIds.stream()
                .map(id -> Long.toString(id.getId()))
                .collect(Collectors.joining(",", "(", ")"));

        List<Id<Fyle>> fyleIds = new ArrayList<>();

        String fyleGenIdCol = "fyle_table." + AbstractTableGenerated.GEN_ID.name;
        String fyleSha256Col = "fyle_table." + Fyle.SHA256.name;

        StringBuilder sb = new StringBuilder();
        appendUnionBlock(sb,
                "inbound_attachment_table",
                "inbound_message_table",
                discussionIdsStr,
                null,
                null,
                fyleGenIdCol,
                fyleSha256Col);
        // UNION also removes ids that occur in more than one block, such as a fyle attached to
        // both an inbound and an owned message.
        sb.append(System.lineSeparator()).append("UNION").append(System.lineSeparator());
        // Only this block passes exclusion statuses, so the STATUS conditions appear in the
        // outbound SELECT alone.
        appendUnionBlock(sb,
                "outbound_attachment_table",
                "outbound_message_table",
                discussionIdsStr,
                OutboundMessageGenerated.Status.DRAFT.name(),
                OutboundAttachmentGenerated.Status.COPYING.name(),
                fyleGenIdCol,
                fyleSha256Col);
        sb.append(System.lineSeparator()).append("UNION").append(System.lineSeparator());
        appendUnionBlock(sb,
                "owned_attachment_table",
                "owned_message_table",
                discussionIdsStr,
                null,
                null,
                fyleGenIdCol,
                fyleSha256Col);
        sb.append(";");
        String sql = sb.toString();
        // try-with-resources closes the raw result cursor even when iteration throws.
        try (GenericRawResults<Id<Fyle>> rawResults = queryRaw(
                sql,
                (DatabaseResults results) -> {
                    // Reads the id through the alias set in every SELECT, so the same column name
                    // works whichever block produced the row.
                    long id = results.getLong(results.findColumn(AbstractTableGenerated.GEN_ID.name));
                    return new Id<Fyle>(Fyle.class, id);
                }
        )) {
            for (var rawResult : rawResults) {
                if (rawResult != null) {
                    fyleIds.add(rawResult);
                }
            }
        } catch (SQLException e) {
            AppLogger.e("getAllTransferableForDiscussionIds: Unable to query", e);
            return Collections.emptyList();
        } catch (Exception e) {
            AppLogger.e("getAllTransferableForDiscussionIds: General exception", e);
            return Collections.emptyList();
        }
        // Skips the bulk get when no row matched.
        if (fyleIds.isEmpty()) {
            return Collections.emptyList();
        }
        return get(fyleIds);
    }

    // Appends one SELECT of the ids of hashed fyles attached to messages of the given discussions
    private static void appendUnionBlock(
            StringBuilder sb,
            String attachmentTable,
            String messageTable,
            String discussionIdsStr,
            String excludeOutboundMessageStatusName,
            String excludeOutboundAttachmentStatusName,
            String fyleGenIdCol,
            String fyleSha256Col) {
        sb.append("SELECT DISTINCT ")
                .append(fyleGenIdCol)
                .append(" AS ")
                .append(AbstractTableGenerated.GEN_ID.name)
                .append(System.lineSeparator());
    
        sb.append("FROM ")
                .append("fyle_table")
                .append(System.lineSeparator());
    
        // Links attachments to fyles through the attachment's FK_FYLE column, then links messages
        // through the literal column fk_message, so every attachment table passed in must have a
        // column with that name.
        sb.append(" JOIN ")
                .append(attachmentTable)
                .append(" ON ")
                .append(attachmentTable)
                .append(".")
                .append(AbstractAttachmentGenerated.FK_FYLE.name)
                .append(" = ")
                .append(fyleGenIdCol)
                .append(System.lineSeparator());
    
        sb.append(" JOIN ")
                .append(messageTable)
                .append(" ON ")
                .append(attachmentTable)
                .append(".")
                .append("fk_message")
                .append(" = ")
                .append(messageTable)
                .append(".")
                .append(AbstractTableGenerated.GEN_ID.name)
                .append(System.lineSeparator());
    
        sb.append("WHERE ")
                .append(fyleSha256Col)
                .append(" IS NOT NULL")
                .append(System.lineSeparator());
    
        sb.append(" AND ")
                .append(messageTable)
                .append(".")
                .append(AbstractMessageGenerated.FK_DISCUSSION.name)
                .append(" IN ")
                .append(discussionIdsStr)
                .append(System.lineSeparator());
    
        // Compares against the NONE enum name written as a quoted string literal.
        sb.append(" AND ")
                .append(messageTable)
                .append(".")
                .append(AbstractUserMessageGenerated.LINK_PREVIEW_KIND.name)
                .append(" = '")
                .append(AbstractUserMessageGenerated.LinkPreviewKind.NONE.name())
                .append("'")
                .append(System.lineSeparator());
    
        // Status names are inserted as quoted literals compared with !=, and under SQL rules a row
        // whose status column is NULL does not satisfy != and is dropped as well.
        if (excludeOutboundMessageStatusName != null) {
            sb.append(" AND ")
                    .append(messageTable)
                    .append(".")
                    .append(OutboundMessageGenerated.STATUS.name)
                    .append(" != '")
                    .append(excludeOutboundMessageStatusName)
                    .append("'")
                    .append(System.lineSeparator());
        }
    
        if (excludeOutboundAttachmentStatusName != null) {
            sb.append(" AND ")
                    .append(attachmentTable)
                    .append(".")
                    .append(OutboundAttachmentGenerated.STATUS.name)
                    .append(" != '")
                    .append(excludeOutboundAttachmentStatusName)
                    .append("'")
                    .append(System.lineSeparator());
        }
    }

}
