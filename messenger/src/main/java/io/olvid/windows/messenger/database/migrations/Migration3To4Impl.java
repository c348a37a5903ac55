/*
 * Converts outbound statuses in two phases. setupMigration reads rows through the V3 pojos and
 * rewrites status columns one row at a time with V4 update builders, and it fails the migration
 * when a targeted update changes any number of rows other than one. performMigration then
 * back-fills missing timestamps on message and attachment recipient infos. Finally, it recomputes
 * the status of each outbound message left UNPROCESSED, using that message's recipient infos. The
 * recompute counts timestamps per recipient, so it depends on both the earlier reset and the
 * back-fill.
 */
package io.olvid.windows.messenger.database.migrations;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration3To4Generated;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.AttachmentRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.attachment.OutboundAttachmentV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.MessageRecipientInfoV4;
import io.olvid.windows.messenger.database.migrations.gen.v4.message.OutboundMessageV4;
import io.olvid.windows.messenger.database.tables.Id;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

// this migration replaces the UPLOADED OutboundAttachment status with SENT and recomputes outbound message statuses
public class Migration3To4Impl extends Migration3To4Generated {
    @Override
    public void setupMigration() throws Exception, SQLException {
        // Rename all attachments marked as UPLOADED to SENT
        int attachmentCount = 0;
        // Rows are read through the V3 pojo reader over migrationDelegate, but updates go through
        // the V4 DAO keyed by the same generated id. Any status other than UPLOADED is left as it
        // is.
        var attachments = OutboundAttachmentV3Pojo.getAll(migrationDelegate);
        for (var attachment : attachments) {
            if (attachment.status() != OutboundAttachmentV3Pojo.Status.UPLOADED) {
                continue;
            }
            var updateBuilder = getOutboundAttachmentDao().updateBuilder();
            var id = new Id<>(OutboundAttachmentV4.class, attachment.genId());
            updateBuilder.where().eq(OutboundAttachmentV4.GEN_ID, id);
            updateBuilder.updateColumnValue(OutboundAttachmentV4.STATUS, OutboundAttachmentV4.Status.SENT);
            // Exactly one row must change per id. Zero rows or more than one aborts the whole
            // migration with DbMigrationException.
            if (updateBuilder.update() != 1) {
                throw new DbMigration.DbMigrationException("Couldn't update attachment = " + attachment.genId());
            }
            ++attachmentCount;
        }
        logger.info("Migration3To4Impl::setupMigration: renamed " + attachmentCount + " attachments status UPLOADED to SENT");

        // reset outbound messages in the legacy SENT/DELIVERED/READ states to UNPROCESSED
        int outboundMessageCount = 0;
        var outboundMessages = OutboundMessageV3Pojo.getAll(migrationDelegate);
        for (var outboundMessage : outboundMessages) {
            // Only these three statuses are reset, so that performMigration can recompute them
            // from recipient infos. Every other status keeps its value.
            switch (outboundMessage.status()) {
                case SENT, DELIVERED, READ -> {
                    var updateBuilder = getOutboundMessageDao().updateBuilder();
                    var id = new Id<>(OutboundMessageV4.class, outboundMessage.genId());
                    updateBuilder.where().eq(OutboundMessageV4.GEN_ID, id);
                    updateBuilder.updateColumnValue(OutboundMessageV4.STATUS, OutboundMessageV4.Status.UNPROCESSED);
                    if (updateBuilder.update() != 1) {
                        throw new DbMigration.DbMigrationException("Couldn't update message = " + outboundMessage.genId());
                    }
                    ++outboundMessageCount;
                }
                default -> {
                    // do nothing
                }
            }
        }

        logger.info("Migration3To4Impl::setupMigration: clear " + outboundMessageCount + " outbound messages legacy statuses");
    }


    /**
     * Copies a later-stage timestamp into an earlier one that is null. For example, a row with
     * read 1000 and delivered null ends with delivered 1000. The query selects only rows where
     * from is set and to is null, so filled rows are untouched and a second run changes nothing.
     * The getter result is checked again in Java, and an empty value is logged and skipped.
     */
    private void fillMissingMessageRecipientInfoStatus(Column.ObjectColumn<MessageRecipientInfoV4, Long> from, Column.ObjectColumn<MessageRecipientInfoV4, Long> to, Function<MessageRecipientInfoV4, Optional<Long>> fromValue) throws SQLException {
        int count = 0;

        var queryBuilder = getMessageRecipientInfoDao().queryBuilder();
        queryBuilder.where().isNotNull(from).and().isNull(to);
        List<MessageRecipientInfoV4> infos = queryBuilder.query();

        for (var info : infos) {
            var fromOpt = fromValue.apply(info);
            if (fromOpt.isEmpty()) {
                logger.error("Migration3To4Impl::performMigration: " + from.name + " is null");
                continue;
            }

            var updateBuilder = getMessageRecipientInfoDao().updateBuilder();
            updateBuilder.where().eq(MessageRecipientInfoV4.GEN_ID, info.getItemId());
            updateBuilder.updateColumnValue(to, fromOpt.get());
            updateBuilder.update();
            count += 1;
        }

        logger.info("Migration3To4Impl::performMigration: updated " + count + " message recipient info " + to.name);
    }

    /**
     * Applies the same back-fill as the message version, to attachment recipient infos and their
     * columns.
     */
    private void fillAttachmentRecipientInfoMissingStatus(Column.ObjectColumn<AttachmentRecipientInfoV4, Long> from, Column.ObjectColumn<AttachmentRecipientInfoV4, Long> to, Function<AttachmentRecipientInfoV4, Optional<Long>> fromValue) throws SQLException {
        int count = 0;

        var queryBuilder = getAttachmentRecipientInfoDao().queryBuilder();
        queryBuilder.where().isNotNull(from).and().isNull(to);
        List<AttachmentRecipientInfoV4> infos = queryBuilder.query();

        for (var info : infos) {
            var fromOpt = fromValue.apply(info);
            if (fromOpt.isEmpty()) {
                logger.error("Migration3To4Impl::performMigration: " + from.name + " is null");
                continue;
            }

            var updateBuilder = getAttachmentRecipientInfoDao().updateBuilder();
            updateBuilder.where().eq(AttachmentRecipientInfoV4.GEN_ID, info.getItemId());
            updateBuilder.updateColumnValue(to, fromOpt.get());
            updateBuilder.update();
            count += 1;
        }

        logger.info("Migration3To4Impl::performMigration: updated " + count + " attachment recipient info " + to.name);
    }

    @Override
    public void performMigration() throws SQLException {
        logger.info("Migration3To4Impl::performMigration");
        // set the missing delivered and sent timestamps (based on read/delivered timestamps)
        fillMissingMessageRecipientInfoStatus(MessageRecipientInfoV4.TIMESTAMP_READ, MessageRecipientInfoV4.TIMESTAMP_DELIVERED, MessageRecipientInfoV4::getTimestampRead);
        // Order matters here. The first pass fills delivered from read, so this second pass can
        // carry that value on to sent. For a row with only read 1000, both delivered and sent end
        // up as 1000.
        fillMissingMessageRecipientInfoStatus(MessageRecipientInfoV4.TIMESTAMP_DELIVERED, MessageRecipientInfoV4.TIMESTAMP_SENT, MessageRecipientInfoV4::getTimestampDelivered);

        fillAttachmentRecipientInfoMissingStatus(AttachmentRecipientInfoV4.TIMESTAMP_READ, AttachmentRecipientInfoV4.TIMESTAMP_DELIVERED, AttachmentRecipientInfoV4::getTimestampRead);
        fillAttachmentRecipientInfoMissingStatus(AttachmentRecipientInfoV4.TIMESTAMP_DELIVERED, AttachmentRecipientInfoV4.TIMESTAMP_SENT, AttachmentRecipientInfoV4::getTimestampDelivered);

        // Only messages in UNPROCESSED are recomputed, which includes those reset from SENT,
        // DELIVERED or READ in setupMigration.
        var queryBuilder = getOutboundMessageDao().queryBuilder();
        queryBuilder.where().eq(OutboundMessageV4.STATUS, OutboundMessageV4.Status.UNPROCESSED);
        List<OutboundMessageV4> outboundMessages = queryBuilder.query();

        // recompute the statuses of the unprocessed outbound messages
        int count = 0;
        for (OutboundMessageV4 outboundMessage : outboundMessages) {
            if (refreshOutboundStatus(outboundMessage.getItemId())) {
                count += 1;
            }
        }
        logger.info("Migration3To4Impl::performMigration: updated " + count + " outbound messages statuses");
    }


    /**
     * Returns true only when a new status was written. A status is not written when the message
     * has no recipient infos, when the message row is not found, or when its status is one of the
     * four excluded ones. Otherwise the computed status is written only if it differs from the
     * current one.
     */
    private boolean refreshOutboundStatus(Id<OutboundMessageV4> messageId) throws SQLException {
        var messageRecipientInfos = getMessageRecipientInfoDao().queryBuilder().where().eq(MessageRecipientInfoV4.FK_MESSAGE, messageId).query();
        if (messageRecipientInfos.isEmpty()) {
            return false;
        }

        OutboundMessageV4 message = getOutboundMessageDao().get(messageId);
        if (message == null) {
            logger.error("MessageApi: refreshStatus: message not found " + messageId);
            return false;
        }

        switch (message.getStatus()) {
            case DRAFT, FAILED,
                    UNDELIVERED,
                    NO_CONTACT_RECIPIENTS -> {
                return false;
            }
            default -> {
                // do nothing
            }
        }

        var newStatus = computeStatus(messageRecipientInfos);
        if (message.getStatus() == newStatus) {
            return false;
        }
        updateStatus(messageId, newStatus);
        return true;
    }


    /**
     * Writes the status by id with an update builder and does not check how many rows changed.
     */
    private void updateStatus(Id<OutboundMessageV4> messageId, OutboundMessageV4.Status status) throws SQLException {
        var updateBuilder = getOutboundMessageDao().updateBuilder();
        updateBuilder.where().eq(OutboundMessageV4.GEN_ID, messageId);
        updateBuilder.updateColumnValue(OutboundMessageV4.STATUS, status);
        updateBuilder.update();
    }


    /**
     * This local stage enum is used only to choose which timestamp getTimestamp reads. It is
     * separate from OutboundMessageV4.Status.
     */
    public enum Status {
        PROCESSING, SENT, DELIVERED, READ
    }


    /**
     * PROCESSING has no timestamp column, so it yields empty for every info.
     */
    public Optional<Long> getTimestamp(MessageRecipientInfoV4 info, Status status) {
        return switch (status) {
            case PROCESSING -> Optional.empty();
            case SENT -> info.getTimestampSent();
            case DELIVERED -> info.getTimestampDelivered();
            case READ -> info.getTimestampRead();
        };
    }


    /**
     * Returns true when the info's identity ref carries an owned identity id.
     */
    private boolean isInformationFromOtherOwnedDevice(MessageRecipientInfoV4 info) {
        var recipientRefId = info.getRecipientRefId();
        var identityRef = getIdentityRefDao().get(recipientRefId);
        return identityRef.getOwnedIdentityId().isPresent();
    }


    /**
     * Counts how many recipient infos have each timestamp, then chooses a status in order. Any
     * unsent recipient gives PROCESSING, and all sent with none delivered gives SENT. If only some
     * recipients are delivered, the result splits on whether any are read. If all are delivered,
     * it splits on how many are read, and a single recipient uses DELIVERED or DELIVERED_AND_READ.
     * For example, three recipients all sent, two delivered and one read give
     * PARTIALLY_DELIVERED_PARTIALLY_READ.
     */
    private OutboundMessageV4.Status computeStatus(List<MessageRecipientInfoV4> infos) {
        // compute the message status based on its recipient infos
        int recipientCount = 0;
        int sentCount = 0;
        int deliveredCount = 0;
        int readCount = 0;
        for (MessageRecipientInfoV4 info : infos) {
            // Owned-identity infos are skipped only when there is more than one info, so a lone
            // info is always counted. If every info in a longer list is skipped, all counts stay 0
            // and the checks below return SENT.
            if (infos.size() > 1 && isInformationFromOtherOwnedDevice(info)) {
                continue;
            }

            recipientCount++;
            if (getTimestamp(info, Status.SENT).isPresent()) {
                sentCount++;
            }
            if (getTimestamp(info, Status.DELIVERED).isPresent()) {
                deliveredCount++;
            }
            if (getTimestamp(info, Status.READ).isPresent()) {
                readCount++;
            }
        }

        // The timestamps are counted independently, so a recipient with delivered but no sent
        // timestamp would leave sentCount short. The back-fill earlier in performMigration fills
        // sent in that case for existing rows.
        if (sentCount < recipientCount) {
            return OutboundMessageV4.Status.PROCESSING;
        }
        if (deliveredCount == 0) {
            return OutboundMessageV4.Status.SENT;
        }
        if (deliveredCount < recipientCount) {
            assert recipientCount > 0;
            if (readCount == 0) {
                return OutboundMessageV4.Status.PARTIALLY_DELIVERED_NOT_READ;
            }
            assert readCount < recipientCount;
            return OutboundMessageV4.Status.PARTIALLY_DELIVERED_PARTIALLY_READ;
        }
        assert deliveredCount == recipientCount;
        // At this point every recipient is delivered. For example, one delivered and unread
        // recipient gives DELIVERED, while two such recipients give FULLY_DELIVERED_NOT_READ.
        if (readCount == 0) {
            if (recipientCount == 1) {
                return OutboundMessageV4.Status.DELIVERED;
            }
            return OutboundMessageV4.Status.FULLY_DELIVERED_NOT_READ;
        }
        if (readCount < recipientCount) {
            assert recipientCount > 0;
            return OutboundMessageV4.Status.FULLY_DELIVERED_PARTIALLY_READ;
        }
        assert readCount == recipientCount;
        if (recipientCount == 1) {
            return OutboundMessageV4.Status.DELIVERED_AND_READ;
        }
        return OutboundMessageV4.Status.FULLY_DELIVERED_FULLY_READ;
    }
}
