/*
 * Maps rows of inbound_message_table through ORMLite, with the columns and accessors coming from
 * the generated superclass. Metadata rows linked to a message are read lazily through a foreign
 * collection and scanned by kind. A static helper places a newly received message by querying the
 * sender's sequence-number intervals in the discussion. It then hands the neighbours, plus a
 * factory for a one-number interval row, to MessageHelper. Text content for toString and other
 * callers also comes from MessageHelper.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

/**
 * The table name is the same string that MessageKind.INBOUND.getTableName() returns, so the two
 * have to change together.
 */
@DatabaseTable(tableName = "inbound_message_table")
public final class InboundMessage extends InboundMessageGenerated<InboundMessage> implements InboundMessageGenerated.Interface {

    /**
     * ORMLite fills this with the metadata rows that point at this message. With eager set to
     * false the rows are not loaded with the message but queried when the collection is used, so
     * each getMetadata call reads the database.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<InboundMessageMetadata> fcMetadata;

    public InboundMessage() {
    }

    public InboundMessage(long genId) {
        super(genId);
    }

    public InboundMessage(long itemId,
                          Discussion fkDiscussionId,
                          long sequenceNumber,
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
                          byte[] returnReceiptNonce,
                          byte[] returnReceiptKey,
                          byte[] engineMessageIdentifier,
                          long missedMessageCount,
                          InboundMessageEphemeralInfo fkEphemeralInfo,
                          ContactRef sentBy,
                          InboundMessageGenerated.Status status,
                          boolean fromBackup,
                          boolean mentionsCurrentIdentity) {
        // Every column goes straight to the generated superclass in this order. Several
        // neighbouring parameters share a type, such as the three byte arrays, so a swapped
        // argument would still compile.
        super(itemId,
                fkDiscussionId,
                sequenceNumber,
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
                returnReceiptNonce,
                returnReceiptKey,
                engineMessageIdentifier,
                missedMessageCount,
                fkEphemeralInfo,
                sentBy,
                status,
                fromBackup,
                mentionsCurrentIdentity);
    }

    @Override
    protected Class<InboundMessage> getClazz() {
        return InboundMessage.class;
    }

    public Optional<InboundMessageMetadata> getMetadata(InboundMessageMetadataGenerated.Kind kind) {
        if (fcMetadata.isEmpty()) {
            return Optional.empty();
        } else {
            // A closeable iterator lets the finally block release the database resources behind
            // the lazy collection, both when a match is returned and when the scan runs out.
            CloseableIterator<InboundMessageMetadata> it = fcMetadata.closeableIterator();
            try {
                while (it.hasNext()) {
                    var metadata = it.next();
                    // The first row of the requested kind in iteration order wins; any later row
                    // of the same kind is never looked at.
                    if (metadata.getKind() == kind) {
                        return Optional.of(metadata);
                    }
                }
                return Optional.empty();
            } finally {
                it.closeQuietly();
            }
        }
    }

    public static MessageHelper.InsertionInfo computeInsertionInfo(Discussion discussion, UUID senderThreadIdentifier, ContactRef sender, long senderSequenceNumber, long messageTimestamp) throws SQLException {
        var sequenceIntervalDao = DbManager.getInstance().getInboundMessageSequenceIntervalDao();
        var maybeCurrentInterval = sequenceIntervalDao.foundInterval(discussion.getItemId(), sender, senderThreadIdentifier, senderSequenceNumber);
        // When the DAO already reports an interval for this sequence number, no neighbours are
        // fetched and no interval factory is handed over. The result is built from the message
        // timestamp twice and 0.
        if (maybeCurrentInterval.isPresent()) {
            // should never happen if the engine is correctly behaving
            AppLogger.e("InboundMessage.computeInsertionInfo: interval already exists");
            // returning timestamp of message as its own timestampServer, this seems the most reasonable here...
            return new MessageHelper.InsertionInfo(messageTimestamp, messageTimestamp, 0L);
        }
        // Both neighbour lookups use the same discussion, sender and thread as the check above, so
        // only that one sender thread is considered. Either Optional may be empty.
        var maybePreviousInterval = sequenceIntervalDao.getPreviousInterval(discussion.getItemId(), sender, senderThreadIdentifier, senderSequenceNumber);
        var maybeNextInterval = sequenceIntervalDao.getNextInterval(discussion.getItemId(), sender, senderThreadIdentifier, senderSequenceNumber);

        // The lambda builds a one-number interval from the sort index and server timestamp
        // MessageHelper passes in. For sequence number 42 and sort index 1000.5 it covers sequence
        // numbers 42 to 42 and sort indexes 1000.5 to 1000.5, with the same timestamp at both
        // ends.
        return MessageHelper.computeInsertionInfo(discussion,
                maybePreviousInterval,
                messageTimestamp,
                senderSequenceNumber,
                maybeNextInterval,
                sequenceIntervalDao,
                DbManager.getInstance().getInboundMessageDao(),
                (sortIndex, timestampServer) -> new InboundMessageSequenceInterval(discussion, senderThreadIdentifier, senderSequenceNumber, senderSequenceNumber, sortIndex, sortIndex, timestampServer, timestampServer, sender));
    }

    public Optional<String> getStringContent() {
        return MessageHelper.getStringContent(this);
    }

    @Override
    public String toString() {
        // The Optional itself is formatted, so the text part reads Optional[hi] for a message
        // whose text is hi, or Optional.empty when there is none.
        return String.format("(InboundMessage[%s]: %s)", this.getItemId(), getStringContent());
    }

}
