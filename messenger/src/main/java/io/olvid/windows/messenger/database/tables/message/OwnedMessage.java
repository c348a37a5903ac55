/*
 * Maps one sent message row to the owned_message_table through ORMLite, with its columns and
 * accessors supplied by the generated superclass. The one piece of logic is computeInsertionInfo,
 * which chooses where a message with a given sender thread and sequence number sits in a
 * discussion. It looks up the stored sequence intervals for that discussion and thread, then hands
 * them to MessageHelper. It also passes a factory that builds a new single-message interval if one
 * is needed.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.message.OwnedMessageSequenceIntervalDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.helpers.message.MessageHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Optional;
import java.util.UUID;

@DatabaseTable(tableName = "owned_message_table")
public final class OwnedMessage extends OwnedMessageGenerated<OwnedMessage> implements OwnedMessageGenerated.Interface {
    public OwnedMessage() {
    }

    public OwnedMessage(long itemId) {
        super(itemId);
    }

    @Override
    public Class<OwnedMessage> getClazz() {
        return OwnedMessage.class;
    }


    /**
     * Forwards every column value to the generated superclass in the same order, so adding a
     * column means changing both signatures together.
     */
    public OwnedMessage(long itemId, Discussion discussion, long senderSequenceNumber, double sortIndex, long timestamp, String body, MessageRef replyTo, Location location, AbstractUserMessageGenerated.WipeStatus wipeStatus, UUID senderThreadIdentifier, int totalAttachmentCount, int imageCount, AbstractUserMessageGenerated.LinkPreviewKind linkPreviewKind, String linkPreviewDescription, Double linkPreviewImageWidth, AbstractUserMessageGenerated.EditionStatus editionStatus, boolean forwarded, PollMessage poll, String mentions, byte[] returnReceiptNonce, byte[] returnReceiptKey, byte[] engineMessageIdentifier, long missedMessageCount, OwnedMessageEphemeralInfo ownedMessageEphemeralInfo, Status status) {
        super(itemId, discussion, senderSequenceNumber, sortIndex, timestamp, body, replyTo, location, wipeStatus, senderThreadIdentifier, totalAttachmentCount, imageCount, linkPreviewKind, linkPreviewDescription, linkPreviewImageWidth, editionStatus, forwarded, poll, mentions, returnReceiptNonce, returnReceiptKey, engineMessageIdentifier, missedMessageCount, ownedMessageEphemeralInfo, status);
    }


    /**
     * Sequence numbers are scoped to the pair of discussion item id and sender thread, so the same
     * number in another thread or discussion does not count as a duplicate.
     */
    public static MessageHelper.InsertionInfo computeInsertionInfo(Discussion discussion, UUID senderThreadId, long messageSequenceNumber, long messageTimestamp) throws SQLException {
        OwnedMessageSequenceIntervalDao sequenceIntervalDao = DbManager.getInstance().getOwnedMessageSequenceIntervalDao();
        // check if there is an interval containing the given senderThreadId and messageSequenceNumber. If the result is true, it means there is already a message with this senderSequenceNumber for this discussionId and senderThreadId, so we just ignore this message by returning now
        {
            Optional<OwnedMessageSequenceInterval> interval = sequenceIntervalDao.foundInterval(discussion.getItemId(), senderThreadId, messageSequenceNumber);

            if (interval.isPresent()) {
                AppLogger.e("OwnedMessage.computeInsertionInfo: interval already exists");
                // The duplicate path builds its InsertionInfo only from the incoming timestamp and
                // zero, without reading the neighbouring intervals.
                return new MessageHelper.InsertionInfo(messageTimestamp, messageTimestamp, 0L);
            }
        }

        // Either neighbour may be empty, for example for the first message of a thread.
        // MessageHelper receives both Optionals as they are and decides the placement from
        // whichever exist.
        Optional<OwnedMessageSequenceInterval> previousInterval = sequenceIntervalDao.getPreviousInterval(discussion.getItemId(), senderThreadId, messageSequenceNumber);
        Optional<OwnedMessageSequenceInterval> nextInterval = sequenceIntervalDao.getNextInterval(discussion.getItemId(), senderThreadId, messageSequenceNumber);

        // The factory makes an interval covering exactly one sequence number, with matching start
        // and end sort index and timestamp. For message 7 with sort index s and timestamp t, it
        // gives the interval [7,7], [s,s], [t,t].
        return MessageHelper.computeInsertionInfo(discussion, previousInterval, messageTimestamp, messageSequenceNumber, nextInterval, sequenceIntervalDao, DbManager.getInstance().getOwnedMessageDao(), (sortIndex, timestamp) -> new OwnedMessageSequenceInterval(discussion, senderThreadId, messageSequenceNumber, messageSequenceNumber, sortIndex, sortIndex, timestamp, timestamp));
    }




    // region custom methods


    public Optional<String> getStringContent() {
        return MessageHelper.getStringContent(this);
    }

    // endregion


    @Override
    public String toString() {
        // Renders the item id and the body. A message with id 42 and body "hi" prints as
        // (OwnedMessage[42]: hi).
        return String.format("(OwnedMessage[%s]: %s)", this.getItemId(), this.getBody());
    }
}
