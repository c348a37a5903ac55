/*
 * Holds shared DAO logic for attachments of received-type messages, generic over the message and
 * attachment table classes. A subclass supplies only the message foreign-key column, which the
 * message-based lookups filter or select on. Updates change the status, thumbnail path or
 * thumbnail-failure flag. Lookups work by engine message identifier plus index (joined to the
 * owned identity), by Fyle, by thumbnail path, or by a list of messages. The two status updates
 * call notifyChanges after writing; the thumbnail updates do not. Failures are logged and returned
 * as null, -1 or false.
 */
package io.olvid.windows.messenger.database.dao.attachment;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.ObvQueryBuilder;
import io.olvid.windows.messenger.database.dao.common.ObvUpdateBuilder;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.List;

public abstract class ReceivedAttachmentDao<Message extends ReceivedMessageGenerated<Message>, Attachment extends ReceivedAttachmentGenerated<Attachment>> extends AbstractAttachmentDao<Message, Attachment> {
    protected ReceivedAttachmentDao(ConnectionSource singleConnectionSource, Class<Attachment> clazz) throws SQLException {
        super(singleConnectionSource, clazz);
    }

    /**
     * Redeclared abstract so that each concrete subclass must name its own message foreign key.
     */
    @Override
    public abstract Column.ForeignColumn<Attachment, Message> getMessageColumn();

    /**
     * Matches the row on four columns taken from the passed object: owned identity, GEN_ID, engine
     * message identifier and IDX. The object must therefore carry the stored values for all four.
     */
    public void updateAttachmentStatus(Attachment attachment, ReceivedAttachmentGenerated.Status status) {
        checkThread();
        ObvUpdateBuilder<Attachment> updateBuilder = updateBuilder();
        // A null attachment is logged through logger, unlike the AppLogger calls elsewhere, and
        // the method returns without updating anything.
        if (attachment == null) {
            logger.error("Invalid parameters: updateAttachmentStatus");
            return;
        }
        try {
            updateBuilder.where()
                    .eq(ReceivedAttachmentGenerated.FK_OWNED_IDENTITY, attachment.getOwnedIdentityId())
                    .and().eq(ReceivedAttachmentGenerated.GEN_ID, attachment.getItemId())
                    .and().eq(ReceivedAttachmentGenerated.ENGINE_MESSAGE_IDENTIFIER, attachment.getEngineMessageIdentifier())
                    .and().eq(ReceivedAttachmentGenerated.IDX, attachment.getIdx());

            updateBuilder.updateColumnValue(ReceivedAttachmentGenerated.STATUS, status);
            // The updated row count is not checked, so notifyChanges runs even when no row
            // matched.
            updateBuilder.update();
            notifyChanges();
        } catch (SQLException throwables) {
            AppLogger.e("updateAttachmentStatus: Unable to update", throwables);
        }
    }

    /**
     * Sets the thumbnail path and the failure flag together in one UPDATE by id. Zero rows or an
     * exception are only logged, and the caller gets no result.
     */
    public void updateAttachmentThumbnailComputationParams(Id<Attachment> attachmentId, String thumbnailPath, boolean thumbnailComputationFailed) {
        ObvUpdateBuilder<Attachment> updateBuilder = updateBuilder();
        try {
            updateBuilder.where()
                    .eq(ReceivedAttachmentGenerated.GEN_ID, attachmentId);
            updateBuilder.updateColumnValue(ReceivedAttachmentGenerated.THUMBNAIL_PATH, thumbnailPath);
            updateBuilder.updateColumnValue(ReceivedAttachmentGenerated.THUMBNAIL_COMPUTATION_FAILED, thumbnailComputationFailed);
            if (updateBuilder.update() == 0) {
                AppLogger.e("updateAttachmentThumbnailComputationParams: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateAttachmentThumbnailComputationParams: Unable to update");
        }
    }

    /**
     * Changes only the failure flag, leaving THUMBNAIL_PATH as it is.
     */
    public void updateAttachmentThumbnailComputationFailed(Id<Attachment> attachmentId, boolean thumbnailComputationFailed) {
        ObvUpdateBuilder<Attachment> updateBuilder = updateBuilder();
        try {
            updateBuilder.where()
                    .eq(ReceivedAttachmentGenerated.GEN_ID, attachmentId);
            updateBuilder.updateColumnValue(ReceivedAttachmentGenerated.THUMBNAIL_COMPUTATION_FAILED, thumbnailComputationFailed);
            if (updateBuilder.update() == 0) {
                AppLogger.e("updateAttachmentThumbnailComputationFailed: Unable to update");
            }
        } catch (SQLException e) {
            AppLogger.e("updateAttachmentThumbnailComputationFailed: Unable to update");
        }
    }

    /**
     * Matches on the id alone. It calls notifyChanges and returns true only when a row changed; it
     * returns false on zero rows or an exception.
     */
    public boolean updateAttachmentStatus(Id<Attachment> attachmentId, ReceivedAttachmentGenerated.Status status) {
        ObvUpdateBuilder<Attachment> updateBuilder = updateBuilder();
        try {
            updateBuilder.where()
                    .eq(ReceivedAttachmentGenerated.GEN_ID, attachmentId);
            updateBuilder.updateColumnValue(ReceivedAttachmentGenerated.STATUS, status);
            if (updateBuilder.update() == 0) {
                AppLogger.e("updateAttachmentStatus: Unable to update");
                return false;
            } else {
                notifyChanges();
                return true;
            }
        } catch (SQLException e) {
            AppLogger.e("updateAttachmentStatus: Unable to update");
            return false;
        }
    }

    /**
     * The owned identity is matched by its bytes through a join on FK_OWNED_IDENTITY. Returns null
     * when either byte array is null, when nothing matches, or on failure.
     */
    public Attachment getByEngineIdentifierAndNumber(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int attachmentNumber) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();
        ObvQueryBuilder<OwnedIdentity> ownedIdentityQB = DbManager.getInstance().getOwnedIdentityDao().queryBuilder();

        if (bytesOwnedIdentity != null && messageIdentifier != null) {
            try {
                ownedIdentityQB.where().eq(OwnedIdentity.BYTES_OWNED_IDENTITY, bytesOwnedIdentity);
                attachmentQB.where()
                        .eq(ReceivedAttachmentGenerated.ENGINE_MESSAGE_IDENTIFIER, messageIdentifier)
                        .and().eq(ReceivedAttachmentGenerated.IDX, attachmentNumber);
                attachmentQB.join(ReceivedAttachmentGenerated.FK_OWNED_IDENTITY, OwnedIdentity.GEN_ID, ownedIdentityQB);
                return attachmentQB.queryForFirst();
            } catch (SQLException throwables) {
                AppLogger.e("getByEngineIdentifierAndNumber: Unable to query", throwables);
                return null;
            }
        } else {
            AppLogger.e("Invalid parameters: getByEngineIdentifierAndNumber");
        }

        return null;
    }

    /**
     * Returns Attachment objects, not ids. selectColumns restricts the query to the message
     * foreign-key column, so callers should read only the message id from the results. Returns
     * null for a null fyle or on failure.
     */
    public List<Attachment> getMessageIdsForFyle(Fyle fyle) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();

        if (fyle != null) {
            try {
                attachmentQB.where().eq(ReceivedAttachmentGenerated.FK_FYLE, fyle);
                attachmentQB.selectColumns(getMessageColumn());
                return attachmentQB.query();
            } catch (SQLException throwables) {
                AppLogger.e("getMessageIdsForFyle: Unable to query", throwables);
                return null;
            }
        } else {
            AppLogger.e("Invalid parameters: getMessageIdsForFyle");
        }

        return null;
    }

    /**
     * Loads the full rows of every attachment that references this fyle. Returns null for a null
     * fyle or on failure.
     */
    public List<Attachment> getForFyleId(Fyle fyle) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();
        if (fyle != null) {
            try {
                attachmentQB.where().eq(ReceivedAttachmentGenerated.FK_FYLE, fyle);
                return attachmentQB.query();
            } catch (SQLException throwables) {
                AppLogger.e("getForFyleId: Unable to query", throwables);
                return null;
            }
        } else {
            AppLogger.e("Invalid parameters: getForFyleId");
        }

        return null;
    }

    /**
     * Counts attachments sharing a thumbnail path. A result of -1 signals a query failure,
     * distinct from 0, which means no attachment uses the path.
     */
    public long countAttachmentsForThumbnail(String thumbnailPath) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();
        try {
            attachmentQB.where().eq(ReceivedAttachmentGenerated.THUMBNAIL_PATH, thumbnailPath);
            return attachmentQB.countOf();
        } catch (SQLException throwables) {
            AppLogger.e("countAttachmentsForThumbnail: Unable to query", throwables);
        }
        return -1;
    }

    /**
     * Turns the messages into their item ids and runs a single IN query on the message column. A
     * null or empty list is logged and yields null rather than an empty list.
     */
    public List<Attachment> getAttachmentsForMessages(List<Message> messages) {
        checkThread();
        ObvQueryBuilder<Attachment> attachmentQB = queryBuilder();
        if (messages != null && !messages.isEmpty()) {
            try {
                // Stream.toList produces an unmodifiable list of ids for the IN clause.
                attachmentQB.where().in(getMessageColumn(), messages.stream().map(AbstractTableGenerated::getItemId).toList());
                return attachmentQB.query();
            } catch (SQLException throwables) {
                AppLogger.e("getAttachmentsForMessages: Unable to query", throwables);
                return null;
            }
        } else {
            AppLogger.e("Invalid parameters: getAttachmentsForMessages");
            return null;
        }
    }

    /**
     * Delegates to the object-based update with COMPLETE, so the four-column match and the
     * unconditional notifyChanges both apply.
     */
    public void setAttachmentCompleted(Attachment attachment) {
        updateAttachmentStatus(attachment, ReceivedAttachmentGenerated.Status.COMPLETE);
    }
}
