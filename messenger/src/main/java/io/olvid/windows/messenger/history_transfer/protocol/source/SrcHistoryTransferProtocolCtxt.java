/*
 * Holds the source side's per-transfer state and reacts to JSON frames coming from the
 * destination. DST_EXPECTED_SHA256 and DST_DISCUSSION_EXPECTED_RANGES fill expectedSha256,
 * expectedRanges and the inherited byte and message totals, but only once setDiscussionIdentifiers
 * has been called; any that arrive earlier are dropped. Attachment requests are handed, together
 * with this context, to SrcSendFileStep or SrcDoNotSendFileStep. isReadyToSendMessage,
 * shouldEmitTransferDone and maybeEmitTransferDone compare the sent counters against those totals,
 * and maybeEmitTransferDone sends SRC_TRANSFER_DONE through sendJsonMessage at most once.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDiscussionExpectedRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDoNotRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstExpectedSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionDone;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcTransferDone;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.SrcDoNotSendFileStep;
import io.olvid.windows.messenger.history_transfer.protocol.source.steps.SrcSendFileStep;
import io.olvid.windows.messenger.misc.ByteArray;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SrcHistoryTransferProtocolCtxt extends AbstractHistoryTransferProtocolCtxt {

    /**
     * Compared against totalMessageCount in shouldEmitTransferDone; volatile makes each write
     * visible across threads but does not make compound updates atomic.
     */
    public volatile int sentMessageCount;
    /*
     * populated from DST_DISCUSSION_EXPECTED_RANGES messages
     * <ThreadIdentifier, SenderIdentifier, [(SenderSequenceNumber, Timestamp)]>
     */
    public final Map<JsonDiscussionIdentifier, Map<ObvBytesKey, Map<UUID, List<List<Long>>>>> expectedRanges = new HashMap<>();


    /**
     * Empty until the first DST_EXPECTED_SHA256 processed after setDiscussionIdentifiers; later
     * frames of that type never replace it. Values may be null, and null sizes are skipped when
     * totalBytes is summed.
     */
    private Optional<Map<ObvBytesKey, Long>> expectedSha256 = Optional.empty();
    /**
     * Concurrent set exposed live through getSentSha256; nothing in this class adds to it.
     */
    private final Set<ObvBytesKey> sentSha256 = ConcurrentHashMap.newKeySet();
    /**
     * Attachment bytes sent so far, checked against totalBytes; exposed live through getSentBytes
     * and never incremented in this class.
     */
    private final AtomicLong sentBytes = new AtomicLong(0L);

    /**
     * Null until setDiscussionIdentifiers; while it is null, both destination handlers below
     * ignore their frames.
     */
    private Set<JsonDiscussionIdentifier> discussionIdentifiers;

    public final boolean includeAttachments;
    /**
     * Guards SRC_TRANSFER_DONE so that it is sent at most once, even with concurrent callers.
     */
    private final AtomicBoolean transferDoneEmitted = new AtomicBoolean(false);

    public SrcHistoryTransferProtocolCtxt(Id<OwnedIdentity> ownedIdentityId, byte[] ownedIdentityBytes, byte[] remoteDeviceUid, TransportProfile transportProfile, boolean includeAttachments) {
        super(ownedIdentityId, ownedIdentityBytes, remoteDeviceUid, transportProfile);
        this.includeAttachments = includeAttachments;
    }

    @Override
    protected long lookupExpectedAttachmentSize(byte[] sha256) {
        // the source side does not look up expected attachment sizes
        return 0L;
    }

    /**
     * deserialize the messages and store them in the context
     */
    @Override
    public void onJsonMessage(TransferMessageType transferMessageType, ByteArray messageBytes) {
        logger.debug("SrcHistoryTransferProtocolCtxt::onJsonMessage received %s message", transferMessageType);
        try {
            switch (transferMessageType) {
                case SRC_DISCUSSION_LIST: {
                    SrcDiscussionList srcDiscussionList = objMapper.readValue(messageBytes.byteArray(), SrcDiscussionList.class);
                    break;
                }
                case SRC_DISCUSSION_RANGES: {
                    SrcDiscussionRanges srcDiscussionRanges = objMapper.readValue(messageBytes.byteArray(), SrcDiscussionRanges.class);
                    break;
                }
                case DST_EXPECTED_SHA256: {
                    DstExpectedSha256 dstExpectedSha256 = objMapper.readValue(messageBytes.byteArray(), DstExpectedSha256.class);
                    logger.debug("DstExpectedSha256: {}", dstExpectedSha256);
                    if (this.discussionIdentifiers == null) {
                        break;
                    }
                    // Keeps only the first map, so a repeated frame cannot change the set that
                    // readiness has already been judged against.
                    if (this.expectedSha256.isEmpty()) {
                        this.expectedSha256 = Optional.of(dstExpectedSha256.expectedSha256s);
                    }
                    // totalBytes is reassigned, not accumulated, and is recomputed even when the
                    // map above was kept: sizes {a:100, b:null, c:50} give 150. A later frame can
                    // thus change the byte target while the stored map stays the first one.
                    this.totalBytes = dstExpectedSha256.expectedSha256s.values().stream().filter(Objects::nonNull).mapToLong(Long::longValue).sum();
                    // Signalled after each state change that readiness depends on.
                    this.signalEvent();
                    break;
                }
                case DST_DISCUSSION_EXPECTED_RANGES: {
                    DstDiscussionExpectedRanges dstDiscussionExpectedRanges = objMapper.readValue(messageBytes.byteArray(), DstDiscussionExpectedRanges.class);
                    logger.debug("DiscussionExpectedRanges: {%s}", dstDiscussionExpectedRanges.toString());
                    if (this.discussionIdentifiers == null) {
                        break;
                    }
                    JsonDiscussionIdentifier discussionIdentifier = dstDiscussionExpectedRanges.getDiscussion();
                    if (discussionIdentifier == null) {
                        break;
                    }
                    // A null ranges map is stored as empty, so the discussion still counts as
                    // answered and adds 0 messages.
                    Map<ObvBytesKey, Map<UUID, List<List<Long>>>> incomingRanges = dstDiscussionExpectedRanges.getRangesByThreadAndSenderTyped();
                    if (incomingRanges == null) {
                        incomingRanges = Collections.emptyMap();
                    }
                    // Only known discussions are recorded, and only once: a repeat neither
                    // overwrites the stored ranges nor adds to totalMessageCount again, so the
                    // total is not counted twice.
                    if (this.discussionIdentifiers.contains(discussionIdentifier) && !this.expectedRanges.containsKey(discussionIdentifier)) {
                        this.expectedRanges.put(discussionIdentifier, incomingRanges);
                        this.totalMessageCount += countMessagesInRanges(incomingRanges);
                        this.signalEvent();
                    }
                    break;
                }
                case SRC_MESSAGES: {
                    SrcMessages srcMessages = objMapper.readValue(messageBytes.byteArray(), SrcMessages.class);
                    break;
                }
                case DST_REQUEST_SHA256: {
                    DstRequestSha256 dstRequestSha256 = objMapper.readValue(messageBytes.byteArray(), DstRequestSha256.class);
                    // The parsed request goes to SrcSendFileStep, and its run() is called directly
                    // within this handler.
                    new SrcSendFileStep(this, dstRequestSha256).run();
                    break;
                }
                case DST_DO_NOT_REQUEST_SHA256: {
                    DstDoNotRequestSha256 dstDoNotRequestSha256 = objMapper.readValue(messageBytes.byteArray(), DstDoNotRequestSha256.class);
                    // Same pattern as the request case: the parsed frame and this context go to
                    // SrcDoNotSendFileStep, which runs directly.
                    new SrcDoNotSendFileStep(this, dstDoNotRequestSha256).run();
                    break;
                }
                case SRC_DISCUSSION_DONE: {
                    SrcDiscussionDone srcDiscussionDone = objMapper.readValue(messageBytes.byteArray(), SrcDiscussionDone.class);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IOException e) {
            // Any parse failure, including Jackson's JsonProcessingException, which is an
            // IOException, is logged and the frame is dropped with no state change and no signal.
            logger.error("SrcHistoryTransferProtocolCtxt::onJsonMessage Couldn't serialize message", e);
        }
    }

    /**
     * Must be called before destination replies are processed, since both DST handlers discard
     * frames while this is null. The set is stored as given, not copied.
     */
    public void setDiscussionIdentifiers(Set<JsonDiscussionIdentifier> discussionIdentifiers) {
        this.discussionIdentifiers = discussionIdentifiers;
    }

    /**
     * Set.equals(null) is false, so this stays false until setDiscussionIdentifiers is called.
     * With ids {A,B} and ranges for A only it is false; with ranges for both it is true once
     * expectedSha256 is present. An empty id set matches an empty map.
     */
    public boolean isReadyToSendMessage() {
        // ready to send messages if we have expected sha256 and all corresponding expected ranges from dst
        return expectedSha256.isPresent() && expectedRanges.keySet().equals(discussionIdentifiers);
    }

    public Optional<Map<ObvBytesKey, Long>> getExpectedSha256() {
        return expectedSha256;
    }

    /**
     * Returns the live concurrent set, not a copy, so additions by callers are seen here.
     */
    public Set<ObvBytesKey> getSentSha256() {
        return sentSha256;
    }

    /**
     * Returns the shared counter itself; callers update it in place.
     */
    public AtomicLong getSentBytes() {
        return sentBytes;
    }

    public boolean isTransferDoneEmitted() {
        return transferDoneEmitted.get();
    }

    /**
     * True iff the transfer is ready and content-complete: every expected message has been sent
     * and every expected attachment byte has been shipped.
     */
    public boolean shouldEmitTransferDone() {
        if (!isReadyToSendMessage()) {
            return false;
        }
        // With totalMessageCount 10 and sentMessageCount 9 this returns false; at 10 it goes on to
        // the byte check, which passes at, say, 150 of 150. A totalBytes of 0 always passes that
        // check.
        if (sentMessageCount < totalMessageCount) {
            return false;
        }
        return sentBytes.get() >= totalBytes;
    }

    /**
     * Encode {@code payload} as JSON and write it onto the active transfer transport. No-op (logs an
     * error) when the transport delegate hasn't been set yet.
     */
    public void sendJsonMessage(TransferMessageType type, Object payload) {
        if (getTransferTransportDelegate() == null) {
            logger.error("sendJsonMessage: transport delegate is null, dropping %s", type);
            return;
        }
        try {
            // Serialization errors are logged and swallowed, so the caller gets no sign that the
            // frame was not written.
            byte[] bytes = objMapper.writeValueAsBytes(payload);
            getTransferTransportDelegate().writeMessage(type, new ByteArray(bytes));
        } catch (JsonProcessingException e) {
            logger.error("sendJsonMessage: couldn't serialize %s", type, e);
        }
    }

    /**
     * Idempotent transfer-done emitter. Sets {@code transferFinished} and sends the SRC_TRANSFER_DONE
     * frame at most once -- no-op when {@link #transferDoneEmitted} is already true, or when
     * {@link #shouldEmitTransferDone()} returns false.
     */
    public void maybeEmitTransferDone() {
        // Checked before the flag, so a transfer that is not yet complete does not use up the flag
        // and a later call can still emit.
        if (!shouldEmitTransferDone()) {
            return;
        }
        // compareAndSet lets exactly one of several concurrent callers past this point.
        if (!this.transferDoneEmitted.compareAndSet(false, true)) {
            return;
        }
        logger.info("SrcHistoryTransferProtocolCtxt: emitting SRC_TRANSFER_DONE (sentBytes=%d/%d, sentMsg=%d/%d)",
                this.sentBytes.get(), this.totalBytes, this.sentMessageCount, this.totalMessageCount);
        // The finished flag is set before sending and regardless of whether sendJsonMessage
        // actually writes the frame.
        this.transferFinished.set(true);
        this.sendJsonMessage(TransferMessageType.SRC_TRANSFER_DONE, new SrcTransferDone());
        // Signalled last, after both the flag and the frame.
        this.signalEvent();
    }
}
