/*
 * Holds the destination's shared transfer state: what the source has sent, what the destination
 * expects, and progress counters. onJsonMessage parses each incoming JSON message by type. The
 * discussion list replaces a single reference, while ranges, message batches and discussion-done
 * records are appended in arrival order to concurrent queues that other code reads through the
 * getters. The expectation maps and sets are filled through getters, and allRangesNegotiated
 * compares them. Base-class attachment callbacks look up expected sizes and add to a byte counter.
 * On a verification failure they post a notification and fail the whole transfer.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.common.TransportProfile;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionDone;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.misc.ByteArray;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Context for the destination-side history transfer WebRTC protocol.
 * Concurrent queues store incoming data.
 */
public class DstHistoryTransferProtocolCtxt extends AbstractHistoryTransferProtocolCtxt {

    // Queued incoming data, populated by onJsonMessage().
    private final AtomicReference<SrcDiscussionList> receivedDiscussionList = new AtomicReference<>();
    private final ConcurrentLinkedQueue<SrcDiscussionRanges> pendingDiscussionRanges = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SrcMessages> pendingMessageBatches = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SrcDiscussionDone> pendingDiscussionDones = new ConcurrentLinkedQueue<>();
    /**
     * Starts false and is set to true only when SRC_TRANSFER_DONE arrives, at the same moment as
     * the base-class transferFinished flag.
     */
    private final AtomicReference<Boolean> transferDone = new AtomicReference<>(false);

    // Mutable map of expected SHA-256 -> size; read by lookupExpectedAttachmentSize().
    private final Map<ObvBytesKey, Long> expectedSha256s = new ConcurrentHashMap<>();
    /**
     * Discussions the source announced; allRangesNegotiated needs this set to be non-empty and
     * fully covered by the keys of expectedDiscussionRanges.
     */
    private final Set<JsonDiscussionIdentifier> srcDiscussionIdentifiers = ConcurrentHashMap.newKeySet();
    // Map<JsonDiscussionIdentifier, Map<ObvBytesKey /*sha256*/, Map<UUID /*msgUid*/, List<List<Long>> /*ranges*/>>>
    private final Map<JsonDiscussionIdentifier, Map<ObvBytesKey, Map<UUID, List<List<Long>>>>> expectedDiscussionRanges = new ConcurrentHashMap<>();
    /**
     * Discussion titles sent by the source, keyed by the same identifier used for ranges.
     */
    private final Map<JsonDiscussionIdentifier, String> receivedSrcDiscussionTitles = new ConcurrentHashMap<>();
    /**
     * Being a set, each hash is held once however many times it is added.
     */
    private final Set<ObvBytesKey> requestedSha256 = ConcurrentHashMap.newKeySet();
    private final AtomicBoolean missingSha256WereRequested = new AtomicBoolean(false);
    // Byte counter updated atomically by onAttachmentBytesTransferred().
    private final AtomicLong receivedBytes = new AtomicLong(0);

    /**
     * Volatile, so a value written on one thread is visible to readers on other threads.
     */
    public volatile int receivedMessageCount = 0;

    public DstHistoryTransferProtocolCtxt(Id<OwnedIdentity> itemId, byte[] ownedIdentityBytes, byte[] ownedDeviceUid, TransportProfile transportProfile) {
        super(itemId, ownedIdentityBytes, ownedDeviceUid, transportProfile);
    }

    @Override
    protected long lookupExpectedAttachmentSize(byte[] sha256) {
        // A hash never put into expectedSha256s yields 0 rather than null, so an unannounced
        // attachment reports an expected size of 0.
        Long size = expectedSha256s.get(new ObvBytesKey(sha256));
        return size != null ? size : 0L;
    }

    @Override
    protected void onAttachmentBytesTransferred(byte[] sha256, long count) {
        // The sha256 argument is not used: bytes from every attachment add into one total, e.g.
        // 1000 bytes on one hash and then 500 on another leave receivedBytes at 1500.
        receivedBytes.addAndGet(count);
    }

    @Override
    protected void onAttachmentVerificationFailed(byte[] sha256) {
        // The notification is only posted when the attached center is the destination type, but
        // fail below runs in every case.
        if (notifCenter instanceof DstHistoryTransferProtocolNC dstNC) {
            dstNC.postNotification(new DstHistoryTransferProtocolNC.AttachmentVerificationFailed(sha256));
        }
        // Fatal — abort the whole transfer
        fail(DstHistoryTransferProtocolNC.DHTPFailReason.ATTACHMENT_VERIFICATION_FAILURE);
    }

    /**
     * Routes JSON messages from the source onto concurrent queues.
     */
    @Override
    public void onJsonMessage(TransferMessageType type, ByteArray bytes) {
        logger.debug("DstHistoryTransferProtocolCtxt::onJsonMessage received %s", type);
        try {
            switch (type) {
                // A second list overwrites the first rather than being queued.
                case SRC_DISCUSSION_LIST -> {
                    SrcDiscussionList list = objMapper.readValue(bytes.byteArray(), SrcDiscussionList.class);
                    receivedDiscussionList.set(list);
                }
                case SRC_DISCUSSION_RANGES -> {
                    SrcDiscussionRanges ranges = objMapper.readValue(bytes.byteArray(), SrcDiscussionRanges.class);
                    pendingDiscussionRanges.add(ranges);
                }
                case SRC_MESSAGES -> {
                    SrcMessages msgs = objMapper.readValue(bytes.byteArray(), SrcMessages.class);
                    pendingMessageBatches.add(msgs);
                }
                case SRC_DISCUSSION_DONE -> {
                    SrcDiscussionDone done = objMapper.readValue(bytes.byteArray(), SrcDiscussionDone.class);
                    pendingDiscussionDones.add(done);
                }
                // This message carries no payload to parse; it only raises both completion flags.
                case SRC_TRANSFER_DONE -> {
                    transferFinished.set(true);
                    transferDone.set(true);
                }
                // Any other message type is ignored without logging an error.
                default -> {}
            }
        } catch (IOException e) {
            // A message that cannot be parsed is logged and dropped: nothing is stored or queued
            // for it.
            logger.error("DstHistoryTransferProtocolCtxt::onJsonMessage couldn't parse %s", type, e);
        }
    }

    /**
     * Each getter hands out the field itself rather than a copy, so callers read, drain and fill
     * the same objects that the callbacks write.
     */
    public AtomicReference<SrcDiscussionList> getReceivedDiscussionList() { return receivedDiscussionList; }
    public ConcurrentLinkedQueue<SrcDiscussionRanges> getPendingDiscussionRanges() { return pendingDiscussionRanges; }
    public ConcurrentLinkedQueue<SrcMessages> getPendingMessageBatches() { return pendingMessageBatches; }
    public ConcurrentLinkedQueue<SrcDiscussionDone> getPendingDiscussionDones() { return pendingDiscussionDones; }
    public AtomicReference<Boolean> getTransferDone() { return transferDone; }
    public AtomicLong getReceivedBytes() { return receivedBytes; }

    public Map<ObvBytesKey, Long> getExpectedSha256s() { return expectedSha256s; }
    public Set<JsonDiscussionIdentifier> getSrcDiscussionIdentifiers() { return srcDiscussionIdentifiers; }
    public Map<JsonDiscussionIdentifier, Map<ObvBytesKey, Map<UUID, List<List<Long>>>>> getExpectedDiscussionRanges() { return expectedDiscussionRanges; }
    public Map<JsonDiscussionIdentifier, String> getReceivedSrcDiscussionTitles() { return receivedSrcDiscussionTitles; }
    public Set<ObvBytesKey> getRequestedSha256() { return requestedSha256; }
    public AtomicBoolean getMissingSha256WereRequested() { return missingSha256WereRequested; }

    /**
     * Returns true only when every announced discussion has ranges recorded.
     */
    public boolean allRangesNegotiated() {
        // Returns false while nothing is announced. With {A, B} announced, ranges for {A} give
        // false, while ranges for {A, B, C} give true, since extra keys are allowed.
        return !srcDiscussionIdentifiers.isEmpty()
                && expectedDiscussionRanges.keySet().containsAll(srcDiscussionIdentifiers);
    }
}
