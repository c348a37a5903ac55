/*
 * Generic data access for attachment tables, typed by the message class and the attachment class,
 * where each subclass supplies the foreign column that links an attachment row to its message and
 * a way to read that message id. Most lookups go through ORMLite-style query builders filtered by
 * discussion, message, owned identity or fyle. getDiscussionAllAttachments instead writes raw SQL:
 * the private select helper emits one SELECT per attachment table over a shared, prefixed column
 * list, and the three are combined with UNION and mapped to AttachmentInfos. Query failures are
 * logged and become an empty list or -1, except in the methods that declare SQLException.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseResults;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractAttachmentDao<Message extends AbstractUserMessageGenerated<Message>, Attachment extends AbstractAttachmentGenerated<Attachment>> extends OlvidDao<Attachment> implements DaoWithForeignMessage<Message> {

    /**
     * Column names of the inbound, outbound and owned attachment tables, deduplicated and kept in
     * first-seen order (inbound, then outbound, then owned); this fixed order gives every SELECT
     * branch of the UNION the same column layout.
     */
    private final static List<String> ALL_FIELDS;
    /**
     * Per-table column sets that select consults to decide whether a column is projected from the
     * table or filled with NULL.
     */
    private final static Set<String> INBOUND_ATTACHMENT_FIELDS;
    private final static Set<String> OUTBOUND_ATTACHMENT_FIELDS;
    private final static Set<String> OWNED_ATTACHMENT_FIELDS;

    /**
     * Prefixed to every projected attachment column, so a field named idx is read back by the row
     * mapper as att_idx.
     */
    public final static String ALIAS_PREFIX = "att_";
    /**
     * Alias of the first column of each UNION branch, which holds the SELECT_KIND constant telling
     * which table the row came from.
     */
    public final static String ALIAS_IS_ATTACHMENT = "is_attachment";

    static {
        // A LinkedHashSet drops columns shared by several tables while keeping insertion order;
        // List.copyOf then freezes that order.
        LinkedHashSet<String> allFields = new LinkedHashSet<>();
        allFields.addAll(InboundAttachment.ALL_FIELDS);
        allFields.addAll(OutboundAttachment.ALL_FIELDS);
        allFields.addAll(OwnedAttachment.ALL_FIELDS);
        ALL_FIELDS = List.copyOf(allFields);
        INBOUND_ATTACHMENT_FIELDS = Set.copyOf(InboundAttachment.ALL_FIELDS);
        OUTBOUND_ATTACHMENT_FIELDS = Set.copyOf(OutboundAttachment.ALL_FIELDS);
        OWNED_ATTACHMENT_FIELDS = Set.copyOf(OwnedAttachment.ALL_FIELDS);
    }


    protected AbstractAttachmentDao(ConnectionSource connectionSource, Class<Attachment> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns every attachment whose FK_DISCUSSION matches; a null discussion is logged and gives
     * an empty list, as does a failed query.
     */
    public List<Attachment> getDiscussionAttachments(Discussion discussion) {
        checkThread();
        ObvQueryBuilder<Attachment> qb = queryBuilder();
        if (discussion == null) {
            AppLogger.e("Invalid parameters: getAttachmentsForDiscussionWithoutDrafts");
            return Collections.emptyList();
        }
        try {
            qb.where().eq(AbstractAttachmentGenerated.FK_DISCUSSION, discussion);
            return qb.query();
        } catch (SQLException ex) {
            AppLogger.e("getAttachmentsForDiscussionWithoutDrafts: Unable to query", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Results are sorted by IDX ascending, so they come back in the attachments' order within the
     * message; a null id gives an empty list.
     */
    public List<Attachment> getAttachmentsForMessage(Id<Message> message) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();
        if (message == null) {
            AppLogger.e("Invalid parameters: getAttachmentsForMessage");
            return Collections.emptyList();
        }
        try {
            attachmentQB.where().eq(getMessageColumn(), message);
            attachmentQB.orderBy(AbstractAttachmentGenerated.IDX, true);
            return attachmentQB.query();
        } catch(SQLException ex){
            AppLogger.e("getAttachmentsForMessage: Unable to query", ex);
            return Collections.emptyList();
        }
    }



    /**
     * Restricts the message query to the given sort-index window, adds a condition that
     * TOTAL_ATTACHMENT_COUNT is not 0, then joins attachments on the subclass message column to
     * message GEN_ID. Any SQLException reaches the caller.
     */
    public List<Attachment> getAttachmentsForDiscussion(
            Id<Discussion> discussionID,
            double sortIndexMin, boolean excludeMin,
            double sortIndexMax, boolean excludeMax

    ) throws SQLException {
        final var messagesQB = messageQueryBuilder(discussionID, sortIndexMin, excludeMin, sortIndexMax, excludeMax);
        messagesQB
                .where()
                .and()
                .ne(AbstractUserMessageGenerated.TOTAL_ATTACHMENT_COUNT, 0);
        final var queryBuilder = queryBuilder();
        queryBuilder.join(
                getMessageColumn(),
                AbstractUserMessageGenerated.GEN_ID,
                messagesQB
        );
        return queryBuilder.query();
    }

    /**
     * A null owned identity throws NullPointerException rather than returning an empty list.
     */
    public List<Attachment> getAttachmentsForOwnedIdentity(OwnedIdentity ownedIdentity) throws SQLException {
        checkThread();
        final var queryBuilder = queryBuilder();
        queryBuilder.where().eq(AbstractAttachmentGenerated.FK_OWNED_IDENTITY, Objects.requireNonNull(ownedIdentity));
        return queryBuilder.query();
    }

    /**
     * The null check comes before checkThread, so a null id fails before the thread check runs.
     */
    public List<Attachment> getForFyleId(Id<Fyle> fyleId) {
        Objects.requireNonNull(fyleId);
        checkThread();
        try {
            final ObvQueryBuilder<Attachment> queryBuilder = queryBuilder();
            queryBuilder.where().eq(AbstractAttachmentGenerated.FK_FYLE, fyleId);
            return queryBuilder.query();
        } catch (SQLException ex) {
            AppLogger.e("getForFyleId: Unable to query", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Subclasses return the id of the message that owns the given attachment.
     */
    public abstract Id<Message> getMessageId(Attachment attachment);

    /**
     * Subclasses return the column joining their attachment table to their message table; the
     * message-based queries and joins in this class filter on it.
     */
    public abstract Column.ForeignColumn<Attachment, Message> getMessageColumn();

    /**
     * Appends one UNION branch. The first column is the isAttachmentInt literal, then each
     * ALL_FIELDS entry as table.field or NULL, every one aliased with ALIAS_PREFIX, then the
     * message sort index. Example: a field listed only in InboundAttachment.ALL_FIELDS comes out
     * as NULL AS att_<field> in the outbound and owned branches. discussionId.getId() is written
     * into the SQL text directly, so discussionId must not be null.
     */
    private void select(StringBuilder sb,
                        Id<Discussion> discussionId,
                        String isAttachmentInt, String attachmentTableName, String messageTableName, Set<String> presentFields
    ) {
        sb.append("SELECT ")
                .append(isAttachmentInt)
                .append(" AS ")
                .append(ALIAS_IS_ATTACHMENT)
                .append(",")
                .append(System.lineSeparator());

        var it = ALL_FIELDS.iterator();

        while(it.hasNext()) {
            final var fieldName = it.next();

            if (presentFields.contains(fieldName)) {
                // If the attachment has the field, project that field
                sb.append(attachmentTableName)
                        .append(".")
                        .append(fieldName)
                        .append(" AS ")
                        .append(ALIAS_PREFIX)
                        .append(fieldName)
                ;
            }
            else {
                // the attachment does not have the field, make null otherwise
                sb.append("NULL AS ")
                        .append(ALIAS_PREFIX)
                        .append(fieldName)
                ;
            }
            // A comma goes only between fields; the comma before the sort index column is appended
            // separately after the loop.
            if (it.hasNext()) {
                sb.append(",");
            }
            sb.append(System.lineSeparator());
        }

        // Append the message sort index
        sb.append(",");
        // The sort index comes from the message table, not the attachment, and is the last column
        // of every branch, so the three branches keep equal column counts.
        sb.append(messageTableName).append(".").append(InboundMessage.SORT_INDEX);
        sb.append(System.lineSeparator());

        // append join from the attachment table to the message table:
        sb.append("FROM ").append(attachmentTableName).append(System.lineSeparator());
        // Each attachment row is joined to its message row by matching FK_MESSAGE to the message
        // table's GEN_ID.
        sb
                .append(" JOIN ")
                .append(messageTableName)
                .append(" ON ")
                .append(InboundAttachment.FK_MESSAGE)
                .append("=")
                .append(messageTableName).append(".").append(AbstractUserMessageGenerated.GEN_ID)
        ;

        // Restrict to the given discussion
        sb.append(" WHERE ")
                .append(attachmentTableName).append(".").append(AbstractMessageGenerated.FK_DISCUSSION)
                .append(" = ").append(discussionId.getId())
                .append(System.lineSeparator())
        ;
        // for outbound attachments, exclude those still being copied
        if(Objects.equals(attachmentTableName, "outbound_attachment_table")) {
            // The status is compared with the enum name written as a quoted text literal; this
            // filter is added only when the table name is exactly outbound_attachment_table.
            sb.append(" AND ").append(attachmentTableName).append(".").append(OutboundAttachment.STATUS).append(" != ")
                    .append("\"").append(OutboundAttachmentGenerated.Status.COPYING.name()).append("\"")
                    .append(System.lineSeparator())
            ;
        }
    }

    /**
     * Builds the inbound, outbound and owned branches in that order; plain UNION also removes rows
     * that are identical across branches. Each row is turned into AttachmentInfos through mapRow
     * using the att_ prefix. Any exception, SQL or not, is logged and gives an empty list.
     */
    public List<AttachmentInfos> getDiscussionAllAttachments(Id<Discussion> discussionId) {
        final var sb = new StringBuilder();

        select(sb, discussionId, InboundAttachment.SELECT_KIND, "inbound_attachment_table", "inbound_message_table", INBOUND_ATTACHMENT_FIELDS);
        sb.append(System.lineSeparator()).append("UNION").append(System.lineSeparator());
        select(sb, discussionId, OutboundAttachment.SELECT_KIND, "outbound_attachment_table", "outbound_message_table", OUTBOUND_ATTACHMENT_FIELDS);
        sb.append("UNION").append(System.lineSeparator());
        select(sb, discussionId, OwnedAttachment.SELECT_KIND, "owned_attachment_table", "owned_message_table", OWNED_ATTACHMENT_FIELDS);

        // ORDER BY follows the last branch, so it sorts the whole combined result and not just the
        // owned branch.
        sb.append("ORDER BY ").append("outbound_message_table").append(".").append(AbstractMessageGenerated.SORT_INDEX).append(" ASC;");

        final var rawQuery = sb.toString();
        //noinspection CodeBlock2Expr
        try (final var rawQueryResults = queryRaw(rawQuery, (DatabaseResults results) -> {
            return AttachmentInfos.mapRow(results, ALIAS_PREFIX);
        })) {
            return rawQueryResults.getResults();
        } catch (SQLException ex) {
            AppLogger.e("getDiscussionAllAttachments: Unable to query", ex);
            return Collections.emptyList();
        } catch (Exception ex) {
            AppLogger.e("getDiscussionAllAttachments: General exception", ex);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the number of attachments that reference the fyle, or -1 when the query fails, so
     * callers can tell a failure apart from a real count of 0.
     */
    public long countAttachmentsForFyle(Id<Fyle> fyle_id) {
        checkThread();
        ObvQueryBuilder<Attachment> qb = queryBuilder();
        final long count;
        try {
            qb.where()
                .eq(AbstractAttachmentGenerated.FK_FYLE, fyle_id);

            count = qb.countOf();
        } catch (SQLException ex) {
            AppLogger.e("countMessageForFyle: Unable to query", ex);
            return -1;
        }
        return count;
    }
}
