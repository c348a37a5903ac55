/*
 * Static helpers that read and assemble message data across the inbound, outbound, owned and
 * system message DAOs reached through DbManager. Lookup and aggregate methods query each DAO in
 * turn and combine the answers: first match wins, sort indexes are folded through OptionalUtils,
 * and counts are summed. Display helpers turn wipe, remote-delete, boxed and location states into
 * localized labels from ViewControllerHelper. getJsonMessage converts an outbound message and its
 * linked rows into a JsonMessage. computeInsertionInfo places a received message among the
 * sequence intervals: it picks a sort index and timestamp, corrects the following message's missed
 * count, then calls merge to extend, join or create an interval.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.windows.messenger.database.dao.message.AbstractMessageSequenceIntervalDao;
import io.olvid.windows.messenger.database.dao.message.ReceivedMessageDao;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.datatypes.json.JsonPoll;
import io.olvid.windows.messenger.database.datatypes.json.JsonWebrtcHistoryTransferMessage;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Location;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.LocationGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageSequenceIntervalGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.StringUtils;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class MessageHelper {
    /**
     * Public monitor object. The methods in this class take no lock themselves, so serializing
     * sort-index reads with the inserts that depend on them is up to callers that synchronize on
     * this object.
     */
    public static final Object sortIndexLock = new Object();

    private MessageHelper() {

    }

    /**
     * Only the SEEN and UNSEEN edition statuses count as edited, and any other status returns
     * false. The null check must come first because List.of collections throw NullPointerException
     * from contains(null).
     */
    public static boolean isEdited(AbstractUserMessageGenerated.Interface<?> message) {
        return message.getEditionStatus() != null && List.of(AbstractUserMessageGenerated.EditionStatus.SEEN, AbstractUserMessageGenerated.EditionStatus.UNSEEN).contains(message.getEditionStatus());
    }

    /**
     * Searches the inbound DAO, then the owned DAO, then the outbound DAO, and returns the first
     * match. A reference present in more than one table therefore resolves to the inbound copy.
     * System messages are never searched, and the result is empty when no table matches.
     */
    public static Optional<? extends AbstractUserMessageGenerated<?>> get(Id<Discussion> discussionId, JsonMessageReference jsonMessageReference) {
        Optional<InboundMessage> inboundMessage = DbManager.getInstance().getInboundMessageDao().get(discussionId, jsonMessageReference);
        if (inboundMessage.isPresent()) {
            return inboundMessage;
        }
        Optional<OwnedMessage> ownedMessage = DbManager.getInstance().getOwnedMessageDao().get(discussionId, jsonMessageReference);
        if (ownedMessage.isPresent()) {
            return ownedMessage;
        }
        return DbManager.getInstance().getOutboundMessageDao().get(discussionId, jsonMessageReference);
    }

    /**
     * Each of the four tables reports its own candidate after minSortIndex. The candidates are
     * folded into an initially empty Optional through OptionalUtils.doubleMin, and tables that
     * return empty add nothing. The result stays empty only if every table returns empty.
     * computeInsertionInfo uses it as the upper neighbour when it takes a midpoint.
     */
    public static Optional<Double> getNextSortIndex(double minSortIndex, Discussion discussion) {
        Optional<Double> nextInboundSortIndex = DbManager.getInstance().getInboundMessageDao().getNextSortIndex(minSortIndex, discussion);
        Optional<Double> nextOutboundSortIndex = DbManager.getInstance().getOutboundMessageDao().getNextSortIndex(minSortIndex, discussion);
        Optional<Double> nextOwnedSortIndex = DbManager.getInstance().getOwnedMessageDao().getNextSortIndex(minSortIndex, discussion);
        Optional<Double> nextSystemSortIndex = DbManager.getInstance().getSystemMessageDao().getNextSortIndex(minSortIndex, discussion);
        Optional<Double> nextSortIndex = Optional.empty();
        nextSortIndex = OptionalUtils.doubleMin(nextSortIndex, nextInboundSortIndex);
        nextSortIndex = OptionalUtils.doubleMin(nextSortIndex, nextOutboundSortIndex);
        nextSortIndex = OptionalUtils.doubleMin(nextSortIndex, nextOwnedSortIndex);
        nextSortIndex = OptionalUtils.doubleMin(nextSortIndex, nextSystemSortIndex);
        return nextSortIndex;
    }

    /**
     * This mirrors getNextSortIndex. Each table's candidate below maxSortIndex is folded through
     * OptionalUtils.doubleMax, starting from empty, and the result is the lower neighbour for a
     * midpoint in computeInsertionInfo.
     */
    public static Optional<Double> getPreviousSortIndex(double maxSortIndex, Discussion discussion) {
        Optional<Double> previousInboundSortIndex = DbManager.getInstance().getInboundMessageDao().getPreviousSortIndex(maxSortIndex, discussion);
        Optional<Double> previousOutboundSortIndex = DbManager.getInstance().getOutboundMessageDao().getPreviousSortIndex(maxSortIndex, discussion);
        Optional<Double> previousOwnedSortIndex = DbManager.getInstance().getOwnedMessageDao().getPreviousSortIndex(maxSortIndex, discussion);
        Optional<Double> previousSystemSortIndex = DbManager.getInstance().getSystemMessageDao().getPreviousSortIndex(maxSortIndex, discussion);
        Optional<Double> previousSortIndex = Optional.empty();
        previousSortIndex = OptionalUtils.doubleMax(previousSortIndex, previousInboundSortIndex);
        previousSortIndex = OptionalUtils.doubleMax(previousSortIndex, previousOutboundSortIndex);
        previousSortIndex = OptionalUtils.doubleMax(previousSortIndex, previousOwnedSortIndex);
        previousSortIndex = OptionalUtils.doubleMax(previousSortIndex, previousSystemSortIndex);
        return previousSortIndex;
    }

    /**
     * Covers all four message tables, system messages included. The result is empty only when
     * every DAO returns empty.
     */
    public static Optional<Double> getDiscussionMaxSortIndex(Discussion discussion) {
        Optional<Double> maxInboundSortIndex = DbManager.getInstance().getInboundMessageDao().getDiscussionMaxSortIndex(discussion);
        Optional<Double> maxOutboundSortIndex = DbManager.getInstance().getOutboundMessageDao().getDiscussionMaxSortIndex(discussion);
        Optional<Double> maxOwnedSortIndex = DbManager.getInstance().getOwnedMessageDao().getDiscussionMaxSortIndex(discussion);
        Optional<Double> maxSystemSortIndex = DbManager.getInstance().getSystemMessageDao().getDiscussionMaxSortIndex(discussion);
        Optional<Double> maxSortIndex = Optional.empty();
        maxSortIndex = OptionalUtils.doubleMax(maxSortIndex, maxInboundSortIndex);
        maxSortIndex = OptionalUtils.doubleMax(maxSortIndex, maxOutboundSortIndex);
        maxSortIndex = OptionalUtils.doubleMax(maxSortIndex, maxOwnedSortIndex);
        maxSortIndex = OptionalUtils.doubleMax(maxSortIndex, maxSystemSortIndex);
        return maxSortIndex;
    }

    /**
     * System messages are excluded. If any one of the three DAO counts is empty, the whole result
     * is empty rather than a partial sum. For example, counts of 4, 2 and 1 give 7.
     */
    public static Optional<Long> countUserMessagesInDiscussion(Discussion discussion) {
        Optional<Long> inboundMessageCount = DbManager.getInstance().getInboundMessageDao().countMessagesInDiscussion(discussion);
        Optional<Long> outboundMessageCount = DbManager.getInstance().getOutboundMessageDao().countMessagesInDiscussion(discussion);
        Optional<Long> ownedMessageCount = DbManager.getInstance().getOwnedMessageDao().countMessagesInDiscussion(discussion);
        if (inboundMessageCount.isEmpty() || outboundMessageCount.isEmpty() || ownedMessageCount.isEmpty()) {
            return Optional.empty();
        }
        long result = 0;
        result += inboundMessageCount.get();
        result += outboundMessageCount.get();
        result += ownedMessageCount.get();
        return Optional.of(result);
    }

    /**
     * Adds the system message count to countUserMessagesInDiscussion. It returns empty if either
     * part is empty.
     */
    public static Optional<Long> countAllMessagesInDiscussion(Discussion discussion) {
        Optional<Long> userMessageCount = countUserMessagesInDiscussion(discussion);
        Optional<Long> systemMessageCount = DbManager.getInstance().getSystemMessageDao().countMessagesInDiscussion(discussion);
        if (userMessageCount.isEmpty() || systemMessageCount.isEmpty()) {
            return Optional.empty();
        }
        long result = 0;
        result += userMessageCount.get();
        result += systemMessageCount.get();
        return Optional.of(result);
    }

    /**
     * A WIPED or REMOTE_DELETED status replaces the body with a fixed label. The remote-deleted
     * label uses the generic text because the deleter is not known here. Any other status, or a
     * null status, returns the body only when StringUtils.isEmpty rejects it as empty, so an empty
     * body yields an empty Optional.
     */
    private static Optional<String> getStringContent(AbstractUserMessageGenerated.WipeStatus wipeStatus, Optional<String> body) {
        if (wipeStatus != null) {
            return switch (wipeStatus) {
                case WIPED -> Optional.of(ViewControllerHelper.getString("message_content_wiped_label"));
                case REMOTE_DELETED -> Optional.of(getRemoteDeletedString(Optional.empty()));
                default -> body.filter(s -> !StringUtils.isEmpty(s));
            };
        }
        else {
            return body.filter(s -> !StringUtils.isEmpty(s));
        }
    }

    /**
     * The branch depends on the runtime message type. System messages are rendered by
     * SystemMessage.getStringContent using their own timestamp. Any type not listed is logged as
     * an error and yields empty.
     */
    public static Optional<String> getStringContent(AbstractMessageGenerated.Interface<?> message) {
        if (message instanceof SystemMessageGenerated.Interface systemMessage) {
            return Optional.of(SystemMessage.getStringContent(systemMessage, Optional.empty(), systemMessage.getTimestamp()));
        } else if (message instanceof InboundMessageGenerated.Interface inboundMessage) {
            // The boxed label is checked before the wipe status, so a boxed inbound message never
            // shows its body or its wipe label.
            if (inboundMessage.isBoxed()) {
                return Optional.of(ViewControllerHelper.getString("message_content_boxed_label"));
            }
            return getStringContent(inboundMessage.getWipeStatus(), inboundMessage.getBody());
        }
        else if (message instanceof OutboundMessageGenerated.Interface outboundMessage) {
            return getStringContent(outboundMessage.getWipeStatus(), outboundMessage.getBody());
        }
        else if (message instanceof OwnedMessageGenerated.Interface ownedMessage) {
            return getStringContent(ownedMessage.getWipeStatus(), ownedMessage.getBody());
        } else {
            AppLogger.e("Illegal State");
        }
        return Optional.empty();
    }

    /**
     * There are four outcomes. With no deleter the result is the generic label. If the deleter is
     * the current user, the "by you" label is used. If the deleter has no contact info, the
     * deleted-contact label is used. Otherwise the contact's FIRST_LAST display name fills the
     * first argument of the "by" pattern.
     */
    public static String getRemoteDeletedString(Optional<IdentityInfo> remoteDeleterOpt) {
        if (remoteDeleterOpt.isEmpty()) {
            return ViewControllerHelper.getString("message_content_remote_deleted_label");
        }
        IdentityInfo remoteDeleter = remoteDeleterOpt.get();
        if (remoteDeleter.isMe()) {
            return ViewControllerHelper.getString("message_content_remote_deleted_label_by_you");
        }
        if (remoteDeleter.getContactInfo().isEmpty()) {
            return ViewControllerHelper.getString("message_content_remote_deleted_label_by_deleted_contact");
        }
        // The localized string is parsed as a MessageFormat pattern. Any literal apostrophes or
        // braces in that resource must therefore follow MessageFormat quoting rules.
        MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("message_content_remote_deleted_label_by"));
        return messageFormat.format(new String[]{
                remoteDeleter.getContactInfo().get().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)
        });
    }

    /**
     * A null type falls back to the generic location label.
     */
    public static String getLocationContent(LocationGenerated.Type type) {
        if (type == null) {
            return ViewControllerHelper.getString("location_message");
        }
        // This switch expression has no default branch. A new LocationGenerated.Type constant must
        // get its own case, or the expression no longer covers every value.
        return switch (type) {
            case SEND -> ViewControllerHelper.getString("message_location_sent");
            case SHARE -> ViewControllerHelper.getString("message_sharing_location");
            case SHARE_FINISHED -> ViewControllerHelper.getString("message_sharing_location_finished");
        };
    }

    /**
     * An absent id means the message is not ephemeral, and the result is empty. Otherwise the
     * ephemeral info row is loaded by id and converted.
     */
    public static Optional<JsonExpiration> getJsonExpirationFromOutbound(Optional<Id<OutboundMessageEphemeralInfo>> infoOpt) {
        if (infoOpt.isEmpty()) {
            return Optional.empty();
        }
        OutboundMessageEphemeralInfo info = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().get(infoOpt.get());
        return Optional.of(getJsonExpiration(info));
    }

    /**
     * The read-once flag is always copied. Durations that are absent are stored as null on the
     * JSON object rather than omitted by this method.
     */
    public static JsonExpiration getJsonExpiration(AbstractMessageEphemeralInfoGenerated<?> info) {
        JsonExpiration expiration = new JsonExpiration();
        expiration.setReadOnce(info.isReadOnce());
        expiration.setVisibilityDuration(info.getVisibilityDuration().orElse(null));
        expiration.setExistenceDuration(info.getExistenceDuration().orElse(null));
        return expiration;
    }

    /**
     * Builds the wire JSON for an outbound message. Each optional part is attached only when the
     * message links to it. Reply, ephemeral info and poll rows are loaded from their DAOs by id,
     * and the location is loaded through getJsonLocation.
     */
    public static JsonMessage getJsonMessage(OutboundMessage message) {
        JsonMessage jsonMessage = new JsonMessage();
        jsonMessage.body = message.getBody().orElse(null);
        jsonMessage.senderSequenceNumber = message.getSenderSequenceNumber();
        jsonMessage.senderThreadIdentifier = message.getSenderThreadIdentifier();
        // The forwarded flag is set only when true, so non-forwarded messages leave the
        // JsonMessage default untouched.
        if (message.isForwarded()) {
            jsonMessage.setForwarded(true);
        }
        if (message.getReplyToId().isPresent()) {
            MessageRef messageRef = DbManager.getInstance().getMessageRefDao().get(message.getReplyToId().get());
            jsonMessage.jsonReply = messageRef.toJson();
        }
        Optional<JsonExpiration> jsonExpiration = getJsonExpirationFromOutbound(message.getOutboundMessageEphemeralInfoId());
        if (jsonExpiration.isPresent()) {
            jsonMessage.setJsonExpiration(jsonExpiration.get());
        }
        Optional<JsonLocation> jsonLocation = getJsonLocation(message.getLocationId());
        if (jsonLocation.isPresent()) {
            jsonMessage.setJsonLocation(jsonLocation.get());
        }
        if (message.getPollMessageId().isPresent()) {
            PollMessage pollMessage = DbManager.getInstance().getPollMessageDao().get(message.getPollMessageId().get());
            jsonMessage.setJsonPoll(JsonPoll.of(pollMessage));
        }
        // Stored mention text is parsed by JsonHelper. sanitizeJsonUserMentions runs afterwards,
        // so it must stay after the mentions are set. It also runs when the message has no
        // mentions.
        message.getMentions().map(JsonHelper::stringToJsonUserMentions).ifPresent(jsonMessage::setJsonUserMentions);
        jsonMessage.sanitizeJsonUserMentions();
        return jsonMessage;
    }

    /**
     * Any exception raised while loading the location row or converting it to JSON is swallowed
     * and turned into empty. A bad location therefore drops only the location from the message,
     * not the whole message.
     */
    public static Optional<JsonLocation> getJsonLocation(Optional<Id<Location>> loc) {
        if (loc.isEmpty()) {
            return Optional.empty();
        }
        try {
            Location location = DbManager.getInstance().getLocationDao().get(loc.get());
            return Optional.of(location.toJson());
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * The result of computeInsertionInfo. adjustedTimestamp may be moved onto a neighbouring
     * interval's boundary timestamp. missingMessageCount is the gap before this message that is
     * still unrecorded.
     */
    public record InsertionInfo(double sortIndex, long adjustedTimestamp, long missingMessageCount) {}

    /**
     * Records sequenceNumber in the interval store. It extends previous when contiguous, also
     * absorbing and deleting next if that closes the gap. Otherwise it prepends to next when
     * contiguous, or inserts a fresh interval. It returns the sequence gap after previous, or 0
     * when joining previous.
     */
    private static <Interval extends AbstractMessageSequenceIntervalGenerated<Interval>> long merge(Optional<Interval> previousOpt, long timestamp, double sortIndex, long sequenceNumber, Optional<Interval> nextOpt, AbstractMessageSequenceIntervalDao<Interval, ?> dao, Supplier<Interval> makeInterval) throws SQLException {
        long missingMessageCount = 0;
        if (previousOpt.isPresent()) {
            Interval previous = previousOpt.get();
            // Contiguous with previous: for example, previous ends at 7 and sequenceNumber is 8.
            // Previous is extended to end at this message, and the method returns 0 because
            // nothing is missing before it.
            if (previous.getEndSequenceNumber() + 1 == sequenceNumber) {
                previous.setEndTimestamp(timestamp);
                previous.setEndSortIndex(sortIndex);
                previous.setEndSequenceNumber(sequenceNumber);
                // The new message also closes the gap to next, for example with next starting at
                // 9. Previous takes over next's end values and next is deleted, so the two
                // intervals become one.
                if (nextOpt.isPresent() && nextOpt.get().getStartSequenceNumber()-1 == sequenceNumber) {
                    Interval after = nextOpt.get();
                    previous.setEndTimestamp(after.getEndTimestamp());
                    previous.setEndSortIndex(after.getEndSortIndex());
                    previous.setEndSequenceNumber(after.getEndSequenceNumber());
                    dao.delete(after);
                }
                dao.update(previous);
                return 0;
            } else {
                // The gap after previous: for example, previous ends at 5 and sequenceNumber is 9,
                // so 3 messages (6, 7 and 8) are missing. This value is still returned if the
                // message later attaches to next or starts a new interval.
                missingMessageCount = sequenceNumber - previous.getEndSequenceNumber() - 1;
            }
        }
        // Reached when there is no contiguous previous interval. If next starts right after this
        // message, next is stretched backward so this message becomes its new start.
        if (nextOpt.isPresent() && nextOpt.get().getStartSequenceNumber()-1 == sequenceNumber) {
            Interval next = nextOpt.get();
            next.setStartTimestamp(timestamp);
            next.setStartSortIndex(sortIndex);
            next.setStartSequenceNumber(sequenceNumber);
            dao.update(next);
            return missingMessageCount;
        }
        // The message touches neither neighbour, so the supplier builds a new one-message
        // interval. In computeInsertionInfo that supplier captures the chosen sort index and
        // timestamp.
        dao.insert(makeInterval.get());
        return missingMessageCount;
    }

    /**
     * Serializes the history-transfer JSON with the engine's shared Jackson mapper. The three null
     * checks fail fast with NullPointerException. A serialization failure is logged and returns a
     * ByteArray wrapping null rather than throwing, so callers must expect that case.
     */
    public static ByteArray buildHistoryTransferMessage(byte[] ownedIdentity, byte[] deviceUidBytes, JsonWebrtcHistoryTransferMessage historyTransferMessage) {
        java.util.Objects.requireNonNull(ownedIdentity);
        java.util.Objects.requireNonNull(deviceUidBytes);
        java.util.Objects.requireNonNull(historyTransferMessage);
        try {
            byte[] jsonBytes = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(historyTransferMessage);
            return new ByteArray(jsonBytes);
        } catch (JsonProcessingException e) {
            AppLogger.e("MessageHelper::buildHistoryTransferMessage failed to process history transfer message", e);
            return new ByteArray(null);
        }
    }

    public static <Interval extends AbstractMessageSequenceIntervalGenerated<Interval>,
            Message extends ReceivedMessageGenerated<Message>> InsertionInfo computeInsertionInfo(Discussion discussion,
                                                                                                  Optional<Interval> previousOpt,
                                                                                                  long timestamp,
                                                                                                  long sequenceNumber,
                                                                                                  Optional<Interval> nextOpt,
                                                                                                  AbstractMessageSequenceIntervalDao<Interval, Message> dao,
                                                                                                  ReceivedMessageDao<Message, ?, ?> messageDao,
                                                                                                  BiFunction<Double, Long, Interval> makeInterval
    ) throws SQLException {
        // Both results are declared without an initializer and assigned exactly once on each
        // branch. That keeps them effectively final, so the interval-making lambda passed to merge
        // can capture them.
        double sortIndexResult;
        long timestampResult;

        // The next interval wins when both neighbours overlap the timestamp: a timestamp at or
        // after next's start timestamp always goes to the else branch below.
        if (nextOpt.isEmpty() || nextOpt.get().getStartTimestamp() > timestamp) {
            if (previousOpt.isEmpty() || previousOpt.get().getEndTimestamp() < timestamp) {
                // no overlap with the neighbouring intervals: use the message timestamp as is
                sortIndexResult = timestamp;
                timestampResult = timestamp;
            } else {
                // we should insert inside in the previous interval at the end
                Interval previous = previousOpt.get();
                // This places the message just after the previous interval's end, so it sorts with
                // that interval even if its timestamp is earlier. For example, an end index of
                // 1000 with the next index at 1004 gives 1002. With nothing after it, the index
                // becomes 1010.
                double previousSortIndex = previous.getEndSortIndex();
                Optional<Double> nextSortIndex = getNextSortIndex(previousSortIndex, discussion);
                double sortIndex;
                if (nextSortIndex.isPresent()) {
                    sortIndex = (previousSortIndex + nextSortIndex.get()) / 2;
                } else {
                    sortIndex = previousSortIndex + 10;
                }
                sortIndexResult = sortIndex;
                // The displayed timestamp is clamped to the previous interval's end so it stays in
                // order with the sort index.
                timestampResult = previous.getEndTimestamp();
            }
        } else {
            // we should insert inside in the next interval at the start
            Interval next = nextOpt.get();
            // This places the message just before the next interval's start. For example, a start
            // index of 2000 with a previous index of 1990 gives 1995. With nothing before it, the
            // index becomes 1990.
            double nextSortIndex = next.getStartSortIndex();
            Optional<Double> previousSortIndex = getPreviousSortIndex(nextSortIndex, discussion);
            double sortIndex;
            if (previousSortIndex.isPresent()) {
                sortIndex = (nextSortIndex + previousSortIndex.get()) / 2;
            } else {
                sortIndex = nextSortIndex - 10;
            }
            sortIndexResult = sortIndex;
            timestampResult = next.getStartTimestamp();
        }

        // check the next interval to update the missedMessageCount of the first message that follows us
        boolean canUpdateMissingMessageCount = true;
        // The first message of the next interval may carry a missed count that spans the gap this
        // message now partly fills.
        if (nextOpt.isPresent()) {
            Interval next = nextOpt.get();
            Optional<Message> firstMessage = dao.getFirstMessage(next);
            if (firstMessage.isPresent()) {
                Message message = firstMessage.get();
                if (message.getMissedMessageCount() > 0L) {
                    // Only the part of the gap after this message remains. For example, if the
                    // first message has sequence 12 and this one is 9, the count becomes 2 (for 10
                    // and 11). This runs before merge, while next still describes the old
                    // interval.
                    long remainingMissingMessageCount = message.getSenderSequenceNumber() - sequenceNumber - 1;
                    messageDao.updateMissedMessageCount(message.getItemId(), remainingMissingMessageCount);
                } else  {
                    // we already recorded the missing message number
                    canUpdateMissingMessageCount = false;
                }
            }
        }

        // merge receives the adjusted timestamp and sort index, not the raw message timestamp. Any
        // new or extended interval boundary therefore matches the position computed above.
        long missingMessageCount = merge(previousOpt, timestampResult, sortIndexResult, sequenceNumber, nextOpt, dao, () -> makeInterval.apply(sortIndexResult, timestampResult));

        // When the following message already had a missed count of 0, the gap before this message
        // is treated as already accounted for. Returning merge's count would then count it twice.
        // When next has no first message, merge's count is kept.
        if (!canUpdateMissingMessageCount) {
            missingMessageCount = 0;
        }

        return new InsertionInfo(sortIndexResult, timestampResult, missingMessageCount);
    }

}
