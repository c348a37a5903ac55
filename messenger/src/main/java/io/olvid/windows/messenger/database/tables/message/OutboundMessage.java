/*
 * Maps rows of outbound_message_table, with the columns and accessors coming from the generated
 * superclass. It adds a sort-index generator for new messages in a discussion and takes its text
 * content from MessageHelper. getStatusKind groups the generated Status values into four
 * StatusKind categories.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;

import java.util.Optional;
import java.util.UUID;

/**
 * The table name is the same string that MessageKind.OUTBOUND.getTableName() returns.
 */
@DatabaseTable(tableName = "outbound_message_table")
public final class OutboundMessage extends OutboundMessageGenerated<OutboundMessage> implements OutboundMessageGenerated.Interface{

    public OutboundMessage() {
    }

    public OutboundMessage(long genId) {
        super(genId);
    }

    public OutboundMessage(long itemId,
                           Discussion fkDiscussionId,
                           long senderSequenceNumber,
                           double sortIndex,
                           long timestamp,
                           String body,
                           MessageRef fkReplyToId,
                           Location location,
                           AbstractUserMessageGenerated.WipeStatus wipeStatus,
                           UUID senderThreadIdentifier,
                           int totalAttachmentCount,
                           int imageCount,
                           AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind,
                           String linkPreviewDescription,
                           Double linkPreviewImageWidth,
                           AbstractUserMessageGenerated.EditionStatus editionStatus,
                           boolean forwarded,
                           PollMessage fkPollMessageId,
                           String mentions,
                           OutboundMessageEphemeralInfo fkEphemeralInfo,
                           OutboundMessageGenerated.Status status) {
        super(itemId,
                fkDiscussionId,
                senderSequenceNumber,
                sortIndex,
                timestamp,
                body,
                fkReplyToId,
                location,
                wipeStatus,
                senderThreadIdentifier,
                totalAttachmentCount,
                imageCount,
                linkPreviewKind,
                linkPreviewDescription,
                linkPreviewImageWidth,
                editionStatus,
                forwarded,
                fkPollMessageId,
                mentions,
                fkEphemeralInfo,
                status);
    }

    @Override
    protected Class<OutboundMessage> getClazz() {
        return OutboundMessage.class;
    }

    /**
     * Reads the discussion's current maximum sort index while holding the static
     * MessageHelper.sortIndexLock, so this read is serialized against any other code that takes
     * that lock. It returns 10 above that maximum, or the current time in milliseconds when the
     * discussion has no sort index yet.
     */
    public static double computeSortIndex(Discussion discussion) {
        synchronized (MessageHelper.sortIndexLock) {
            var maybeMaxSortIndex = MessageHelper.getDiscussionMaxSortIndex(discussion);
            if (maybeMaxSortIndex.isPresent()) {
                // Example: a maximum of 1.7E12 gives 1.7E12 + 10. Values of this size are far
                // below 2^53, so the sum stays an exact whole number.
                return maybeMaxSortIndex.get() + 10.0; // The whole floating point numbers space is rather large (+-1.8E+308), sort indexes start from current timestamp in milliseconds (~1.6E+12), so we will not end up with DAYS of successive messages with sort index differing by 10...
            } else {
                return (double) System.currentTimeMillis();
            }
        }
    }

    public Optional<String> getStringContent() {
        return MessageHelper.getStringContent(this);
    }

    @Override
    public String toString() {
        // The Optional itself is formatted, so the text part reads Optional[...] or
        // Optional.empty.
        return String.format("(OutboundMessage[%s]: %s)", this.getItemId(), getStringContent());
    }

    public enum StatusKind {
        NONE,
        ANY_RECIPIENT,
        ONE_RECIPIENT,
        MULTIPLE_RECIPIENTS
    }

    public static StatusKind getStatusKind(OutboundMessageGenerated.Status status) {
        // The switch names every Status constant without a default, so a new constant fails to
        // compile until it is put in a group. For example, DELIVERED maps to ONE_RECIPIENT and
        // FULLY_DELIVERED_FULLY_READ maps to MULTIPLE_RECIPIENTS.
        return switch (status) {
            case NO_CONTACT_RECIPIENTS, FAILED, DRAFT, UNPROCESSED, UNDELIVERED -> StatusKind.NONE;
            case PROCESSING, SENT -> StatusKind.ANY_RECIPIENT;
            case DELIVERED, DELIVERED_AND_READ -> StatusKind.ONE_RECIPIENT;
            case PARTIALLY_DELIVERED_PARTIALLY_READ,
                 PARTIALLY_DELIVERED_NOT_READ,
                 FULLY_DELIVERED_NOT_READ,
                 FULLY_DELIVERED_PARTIALLY_READ,
                 FULLY_DELIVERED_FULLY_READ -> StatusKind.MULTIPLE_RECIPIENTS;
        };
    }
}
