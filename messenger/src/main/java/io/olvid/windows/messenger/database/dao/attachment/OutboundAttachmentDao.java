/*
 * Reads and updates outbound attachment rows through query, update and delete builders.
 * Attachments are selected by discussion, message, status (mostly COPYING and DRAFT_READY), MIME
 * type or index. Some lookups join to the Fyle, OwnedIdentity and AttachmentRecipientInfo tables.
 * Every query or update method except updateStatusForMessage catches SQLException, logs it through
 * AppLogger and returns an empty list, an empty Optional, null or false; updateStatusForMessage
 * throws instead. The getMessageId and getMessageColumn overrides give
 * DaoWithForeignMessage.Outbound the link from an attachment to its OutboundMessage.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvDeleteBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvWhere;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.dao.interfaces.DaoWithForeignMessage;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

/**
 * Binds the generic attachment DAO to OutboundMessage and OutboundAttachment, so the inherited
 * builders produce OutboundAttachment queries.
 */
public class OutboundAttachmentDao extends AbstractAttachmentDao<OutboundMessage, OutboundAttachment> implements DaoWithForeignMessage.Outbound {

    public OutboundAttachmentDao(ConnectionSource singleConnectionSource) throws SQLException {
        super(singleConnectionSource, OutboundAttachment.class);
    }

    @Override
    public Id<OutboundMessage> getMessageId(OutboundAttachment abstractAttachment) {
        return abstractAttachment.getMessageId();
    }

    @Override
    public Column.ForeignColumn<OutboundAttachment, OutboundMessage> getMessageColumn() {
        return OutboundAttachment.FK_MESSAGE;
    }

    /**
     * Covers every discussion, not just one. On a query failure it returns an empty list rather
     * than null, so callers can iterate the result directly.
     */
    public List<OutboundAttachment> getAllCopyingAttachments() {
        ObvQueryBuilder<OutboundAttachment> attachmentQB = queryBuilder();
        checkThread();
        try {
            attachmentQB.where().eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.COPYING);
            return attachmentQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("getAllCopyingAttachments: Unable to query", throwables);
            return Collections.emptyList();
        }
    }

    /**
     * Returns null rather than 0 when the query fails, so a caller must test for null before
     * unboxing or comparing with zero.
     */
    public Long getDiscussionCopyingAttachmentsCount(Id<Discussion> discussionGenId) {
        ObvQueryBuilder<OutboundAttachment> attachmentQB = queryBuilder();
        checkThread();
        try {
            attachmentQB.where()
                    .eq(OutboundAttachment.FK_DISCUSSION, discussionGenId)
                    .and()
                    .eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.COPYING);

            return attachmentQB.countOf();
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionCopyingAttachmentsCount: Unable to query", throwables);
            return null;
        }
    }

    /**
     * Rows must match both the message and one of the given statuses. For example,
     * EnumSet.of(DRAFT_READY) returns only that message's ready drafts. Returns null on failure.
     */
    public List<OutboundAttachment> getMessageAttachments(Id<OutboundMessage> messageId, EnumSet<OutboundAttachmentGenerated.Status> statuses) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        try {
            outboundAttachmentQB.where()
                    .eq(OutboundAttachment.FK_MESSAGE, messageId)
                    .and()
                    .in(OutboundAttachment.STATUS, statuses);

            return outboundAttachmentQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionDraftAndCopyingAttachments: Unable to query", throwables);
            return null;
        }
    }

    public List<OutboundAttachment> getDiscussionDraftAndCopyingAttachments(Id<Discussion> discussionGenId) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        // The two statuses are combined with IN, so an attachment still being copied is listed
        // next to ready drafts.
        EnumSet<OutboundAttachmentGenerated.Status> statuses = EnumSet.of(OutboundAttachmentGenerated.Status.COPYING, OutboundAttachmentGenerated.Status.DRAFT_READY);
        try {
            outboundAttachmentQB.where()
                    .eq(OutboundAttachment.FK_DISCUSSION, discussionGenId)
                    .and()
                    .in(OutboundAttachment.STATUS, statuses);
            // Ascending IDX order, so an attachment with IDX 0 comes before one with IDX 2.
            outboundAttachmentQB.orderBy(OutboundAttachment.IDX, true);

            return outboundAttachmentQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionDraftAndCopyingAttachments: Unable to query", throwables);
            return Collections.emptyList();
        }
    }
    /**
     * Uses the same COPYING-or-DRAFT_READY filter and ascending IDX order as
     * getDiscussionDraftAndCopyingAttachments above, so its result includes attachments that are
     * still copying.
     */
    public List<OutboundAttachment> getDiscussionDraftAttachments(Id<Discussion> discussionGenId) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        EnumSet<OutboundAttachmentGenerated.Status> statuses = EnumSet.of(OutboundAttachmentGenerated.Status.COPYING, OutboundAttachmentGenerated.Status.DRAFT_READY);
        try {
            outboundAttachmentQB.where()
                    .eq(OutboundAttachment.FK_DISCUSSION, discussionGenId)
                    .and()
                    .in(OutboundAttachment.STATUS, statuses);
            outboundAttachmentQB.orderBy(OutboundAttachment.IDX, true);

            return outboundAttachmentQB.query();
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionDraftAndCopyingAttachments: Unable to query", throwables);
            return Collections.emptyList();
        }
    }

    /**
     * Takes the Discussion object rather than its Id. The filter is FK_DISCUSSION = discussion AND
     * (STATUS = COPYING OR STATUS = DRAFT_READY). Returns null, not 0, when the query fails.
     */
    public Long getDiscussionDraftAndCopyingAttachmentsCount(Discussion discussion) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        try {
            // Each where.eq call adds a clause to the same where object. The enclosing or() and
            // and() calls then combine those clauses, so the two status tests are grouped together
            // before they are ANDed with the discussion test.
            ObvWhere<OutboundAttachment> where = outboundAttachmentQB.where();
            where.and(
                    where.eq(OutboundAttachment.FK_DISCUSSION, discussion),
                    where.or(
                            where.eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.COPYING),
                            where.eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.DRAFT_READY)
                    )
            );

            return outboundAttachmentQB.countOf();
        } catch (SQLException throwables) {
            AppLogger.e("getDiscussionDraftAndCopyingAttachments: Unable to query", throwables);
            return null;
        }
    }

    /**
     * Returns the first DRAFT_READY attachment of the discussion whose file has the given SHA-256.
     * Returns null when either argument is null, when nothing matches, or when the query fails.
     */
    public OutboundAttachment getDraftByHashAndDiscussion(byte[] sha256, Discussion discussion) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        ObvQueryBuilder<Fyle> fyleQB = DbManager.getInstance().getFyleDao().queryBuilder();

        if (sha256 != null && discussion != null) {
            try {
                fyleQB.where().eq(Fyle.SHA256, sha256);
                outboundAttachmentQB.where()
                        .eq(OutboundAttachment.FK_DISCUSSION, discussion)
                        .and().eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.DRAFT_READY);
                // Joins FK_FYLE to Fyle.GEN_ID and merges fyleQB's hash filter into this query. As
                // a result, only attachments pointing at a Fyle with that hash survive.
                outboundAttachmentQB.join(OutboundAttachment.FK_FYLE, Fyle.GEN_ID, fyleQB);
                return outboundAttachmentQB.queryForFirst();
            } catch (SQLException throwables) {
                AppLogger.e("getDraftByHashAndDiscussion: Unable to query", throwables);
                return null;
            }
        } else {
            AppLogger.e("Invalid parameters: getDraftByHashAndDiscussion");
        }

        return null;
    }

    /**
     * The link preview is identified only by the MIME type string and the DRAFT_READY status
     * within the discussion. A null id is logged and yields an empty Optional.
     */
    public Optional<OutboundAttachment> getLinkPreviewAttachment(Id<Discussion> itemId) {
        checkThread();
        ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = queryBuilder();
        if (itemId != null) {
            try {
                outboundAttachmentQB.where()
                        .eq(OutboundAttachment.FK_DISCUSSION, itemId)
                        .and().eq(OutboundAttachment.MIME_TYPE, "olvid/link-preview")
                        .and().eq(OutboundAttachment.STATUS, OutboundAttachmentGenerated.Status.DRAFT_READY);
                // queryForFirst returns null when no row matches; ofNullable turns that into an
                // empty Optional.
                return Optional.ofNullable(outboundAttachmentQB.queryForFirst());
            } catch (SQLException throwables) {
                AppLogger.e("getLinkPreviewAttachment: Unable to query", throwables);
                return Optional.empty();
            }
        } else {
            AppLogger.e("Invalid parameters: getDraftByHashAndDiscussion");
        }

        return Optional.empty();
    }

    /*
     * This updates the status of all attachments of a message
     */
    public void updateStatusForMessage(Id<OutboundMessage> messageId, OutboundAttachmentGenerated.Status status) throws SQLException {
        checkThread();
        ObvUpdateBuilder<OutboundAttachment> updateBuilder = updateBuilder();
        // A null status is logged and the method returns without touching any rows or throwing.
        if (status != null) {
            updateBuilder
                    .updateColumnValue(OutboundAttachment.STATUS, status)
                    .where()
                    .eq(OutboundAttachment.FK_MESSAGE, messageId);

            // A message with no attachment rows also updates zero rows, so here it surfaces as an
            // SQLException to the caller.
            if (updateBuilder.update() == 0) {
                throw new SQLException("updateStatusForDiscussion: Unable to update");
            }
        } else {
            AppLogger.e("Invalid parameters: updateStatusForDiscussion");
        }
    }

    /**
     * Writes status, fyle id and size in one UPDATE keyed by the attachment's GEN_ID. The passed
     * attachment object is not modified, and a zero-row update is only logged.
     */
    public void updateAttachmentStatusFyleAndSize(OutboundAttachment attachment, OutboundAttachmentGenerated.Status status, Id<Fyle> fyleId, long size) {
        ObvUpdateBuilder<OutboundAttachment> updateBuilder = updateBuilder();
        try {
            updateBuilder.where()
                    .eq(OutboundAttachment.GEN_ID, attachment.getItemId());
            updateBuilder.updateColumnValue(OutboundAttachment.STATUS, status);
            updateBuilder.updateColumnValue(OutboundAttachment.FK_FYLE, fyleId);
            updateBuilder.updateColumnValue(OutboundAttachment.SIZE, size);
            if (updateBuilder.update() == 0) {
                AppLogger.e("updateAttachmentStatusProgressFyleAndSize: Unable to update");
            }
        } catch (SQLException throwables) {
            AppLogger.e("updateAttachmentStatusProgressFyleAndSize: Unable to update");
        }
    }

    /**
     * Returns true only when at least one row with that id was updated. It returns false when zero
     * rows match or when an SQLException occurs.
     */
    public boolean updateStatus(Id<OutboundAttachment> id, OutboundAttachmentGenerated.Status status) {
        ObvUpdateBuilder<OutboundAttachment> updateBuilder = updateBuilder();
        try {
            updateBuilder.where()
                    .eq(OutboundAttachment.GEN_ID, id);
            updateBuilder.updateColumnValue(OutboundAttachment.STATUS, status);
            if (updateBuilder.update() == 0) {
                AppLogger.e("updateStatus: Unable to update");
            } else {
                return true;
            }
        } catch (SQLException throwables) {
            AppLogger.e("updateStatus: Unable to update");
        }
        return false;
    }

    /**
     * Deletes the attachment at position attachmentNumber (IDX) of the given draft message.
     */
    public int deletePostedDraft(Id<OutboundMessage> draftMessageId, int attachmentNumber) {
        checkThread();
        try {
            ObvDeleteBuilder<OutboundAttachment> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq(OutboundAttachment.FK_MESSAGE, draftMessageId).and().eq(OutboundAttachment.IDX, attachmentNumber);

            // Throwing here sends the zero-deletion case to the catch below, so it is logged on
            // the same path as a real query failure.
            if (deleteBuilder.delete() == 0) {
                throw new SQLException("deletePostedDraft: Unable to update");
            }
        } catch (SQLException throwables) {
            AppLogger.e("deletePostedDraft: Unable to query", throwables);
        }
        return 0;
    }

    /**
     * Finds an attachment by its IDX, its owning identity's bytes and the engine message
     * identifier stored in a linked AttachmentRecipientInfo row. Both filters are applied through
     * joins.
     */
    public Optional<OutboundAttachment> getFromIndexAndMessageIdentifier(byte[] ownedIdentityBytes, byte[] engineMessageIdentifier, int index) {
        checkThread();
        try {
            ObvQueryBuilder<AttachmentRecipientInfo> attachmentRecipientInfoQB = DbManager.getInstance().getAttachmentRecipientInfoDao().queryBuilder();
            ObvQueryBuilder<OutboundAttachment> outboundAttachmentQB = DbManager.getInstance().getOutboundAttachmentDao().queryBuilder();
            ObvQueryBuilder<OwnedIdentity> ownedIdentityQB = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

            ownedIdentityQB.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, ownedIdentityBytes);
            outboundAttachmentQB.where().eq(OutboundAttachment.IDX, index);
            // Joins FK_OWNED_IDENTITY to OwnedIdentity.GEN_ID, so that an attachment with the same
            // index under another owned identity is excluded.
            outboundAttachmentQB.join(OutboundAttachment.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, ownedIdentityQB); // Check that owned identity is the same

            attachmentRecipientInfoQB.where().eq(AttachmentRecipientInfo.ENGINE_MESSAGE_IDENTIFIER, engineMessageIdentifier);
            // Joins GEN_ID to AttachmentRecipientInfo.FK_ATTACHMENT, which applies the engine
            // message identifier filter through the recipient info rows. If several rows match,
            // queryForFirst returns only the first.
            outboundAttachmentQB.join(OutboundAttachment.GEN_ID, AttachmentRecipientInfo.FK_ATTACHMENT, attachmentRecipientInfoQB);
            return Optional.ofNullable(outboundAttachmentQB.queryForFirst());
        } catch (SQLException throwables) {
            AppLogger.e("getDraftByHashAndDiscussion: Unable to query", throwables);
            return Optional.empty();
        }
    }

}
