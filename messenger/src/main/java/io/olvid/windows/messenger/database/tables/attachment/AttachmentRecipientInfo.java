/*
 * Tracks the delivery of one outbound attachment to one message recipient, with a nullable
 * timestamp for each stage. status() works out the current stage from which timestamps are set.
 * getTimestamp reads back the timestamp that belongs to a given stage.
 */
package io.olvid.windows.messenger.database.tables.attachment;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.attachment.AttachmentRecipientInfoGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.fx.misc.IComparable;

import java.util.Optional;

@DatabaseTable(tableName = "attachment_recipient_info_table")
public class AttachmentRecipientInfo extends AttachmentRecipientInfoGenerated<AttachmentRecipientInfo> {
    /**
     * Lists CANCELLED first, followed by the delivery stages in the order status() reaches them.
     */
    public enum Status implements IComparable<Status> {
        CANCELLED,
        UPLOADING,
        SENT,
        DELIVERED,
        READ,
    }

    public AttachmentRecipientInfo() {
        super();
    }

    public AttachmentRecipientInfo(MessageRecipientInfo fkMessageRecipientInfo, OutboundAttachment fkAttachment, byte[] engineMessageIdentifier, Long timestampSent, Long timestampDelivered, Long timestampRead, Long timestampCancelled) {
        // The base constructor takes timestampCancelled before the sent, delivered and read
        // timestamps, unlike this constructor.
        super(0, fkMessageRecipientInfo, fkAttachment, engineMessageIdentifier, timestampCancelled, timestampSent, timestampDelivered, timestampRead);
    }

    @Override
    protected Class<AttachmentRecipientInfo> getClazz() {
        return AttachmentRecipientInfo.class;
    }

    /**
     * Checks the stages from last to first, and cancellation wins over all of them: if sent and
     * delivered are set but read is null, the result is DELIVERED; if no timestamp is set, it is
     * UPLOADING.
     */
    public Status status() {
        if (timestampCancelled != null) {
            return Status.CANCELLED;
        }
        if (timestampRead != null) {
            return Status.READ;
        }
        if (timestampDelivered != null) {
            return Status.DELIVERED;
        }
        if (timestampSent != null) {
            return Status.SENT;
        }
        return Status.UPLOADING;
    }

    /**
     * UPLOADING has no timestamp of its own, so it always gives empty; each other stage returns
     * its matching getter.
     */
    public Optional<Long> getTimestamp (Status status) {
        return switch (status) {
            case CANCELLED -> getTimestampCancelled();
            case UPLOADING -> Optional.empty();
            case SENT -> getTimestampSent();
            case DELIVERED -> getTimestampDelivered();
            case READ -> getTimestampRead();
        };
    }
}
