/*
 * Final step on the source side: it waits until the context is ready to send messages, or until an
 * interrupt or asynchronous failure occurs. It then queues one writer task per chunk of message
 * sequence numbers for every expected discussion, sender and thread. A discussion that is missing
 * locally or has empty ranges only gets a SRC_DISCUSSION_DONE carrying its missing count. Every
 * task advances sentMessageCount and asks the context whether to emit transfer-done. The step then
 * counts as complete once transfer-done has been emitted and, for a WebRTC transport, the channel
 * has drained or the peer has closed it.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import dev.onvoid.webrtc.RTCDataChannelState;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessageReference;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.TransferUtils;
import io.olvid.windows.messenger.history_transfer.WebRTCTransferDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonMessageInThread;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionDone;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcMessages;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC.HTPFailReason;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.EventDrivenStep;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.stream.LongStream;

public class SrcSendMessageStep extends EventDrivenStep<SrcHistoryTransferProtocolCtxt, HTPFailReason> {
    // 2 hours
    private static final long ABSOLUTE_TIMEOUT_MS = 2L * 60L * 60L * 1000L;
    /**
     * Overall limit on this step; when it is reached, onAbsoluteTimeout decides the failure
     * reason.
     */
    @Override
    protected long absoluteTimeoutMs() {
        return ABSOLUTE_TIMEOUT_MS;
    }

    /**
     * Set by prepare only after every task is queued; volatile so that isComplete, possibly on
     * another thread, sees it. It keeps the step from completing before the work exists.
     */
    private volatile boolean workEnqueued = false;

    @Override
    protected AbstractStep.Result prepare(SrcHistoryTransferProtocolCtxt ctx) {
        try {
            // The predicate returns true to keep waiting. Waiting stops on interrupt, on an
            // asynchronous failure, or once the context is ready to send messages.
            ctx.awaitWhile(() -> {
                if (interrupted.get()) return false;
                ProtocolContext.FailReason f = ctx.getAsyncFailure();
                if (f != null) return false;
                return !ctx.isReadyToSendMessage();
            }, 0L); // no timeout
        } catch (InterruptedException e) {
            return AbstractStep.Result.FAILED;
        }
        // The wait can end for several reasons, so the interrupt and the failure are checked again
        // to tell them apart from readiness.
        if (interrupted.get()) return AbstractStep.Result.FAILED;
        ProtocolContext.FailReason failReason = ctx.getAsyncFailure();
        if (failReason != null) {
            failReasonOpt = SrcAsyncFailureAdapter.adapt(failReason);
            return AbstractStep.Result.FAILED;
        }

        // - discussion missing locally or empty ranges: only push SRC_DISCUSSION_DONE with the
        //   number of messages that won't be sent.
        // - otherwise: stream SRC_MESSAGES chunks of up to getMessageBatchSize() messages each.
        //   For each chunk the writer thread serializes, writes, counts, and posts progress.
        int batchSize = ctx.getTransferTransportDelegate().getMessageBatchSize();
        // A single-thread executor runs tasks in the order they are queued. SRC_MESSAGES chunks
        // therefore go out in range order, and the final maybeEmitTransferDone task runs after all
        // of them.
        ExecutorService writer = ctx.getTransferTransportDelegate().singleThreadExecutor();
        ctx.expectedRanges.forEach((discussionIdentifier, senderMap) -> {
            Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByIdentifier(ctx.getOwnedIdentity().getItemId(), discussionIdentifier.getIdentifier().byteArray());
            if (discussion == null || TransferUtils.countMessagesInRanges(senderMap) == 0) {
                // nothing to transfer for this discussion (missing locally or empty ranges) -- still tell the peer
                int missing = TransferUtils.countMessagesInRanges(senderMap);
                // If the discussion is missing, every message in its ranges is reported as
                // missing. With empty ranges the count is 0.
                writer.execute(() -> sendDiscussionDone(ctx, discussionIdentifier, missing));
                return;
            }

            senderMap.forEach((senderKey, threadIdMap) -> {
                byte[] senderIdentifier = senderKey.getBytes();
                threadIdMap.forEach((threadId, ranges) -> {
                    // Each range is an inclusive pair [start, end] expanded into sequence numbers.
                    // For example, [[3,5],[9,9]] yields 3, 4, 5, 9.
                    List<Long> sequenceNumbers = ranges.stream()
                            .flatMapToLong(r -> LongStream.rangeClosed(r.get(0), r.get(1)))
                            .boxed()
                            .toList();
                    // Splits the sequence into batches of at most batchSize. For example, 7
                    // numbers with batchSize 3 give the index slices [0,3), [3,6) and [6,7).
                    for (int i = 0; i < sequenceNumbers.size(); i += batchSize) {
                        List<Long> chunk = sequenceNumbers.subList(i, Math.min(i + batchSize, sequenceNumbers.size()));
                        List<JsonMessageInThread> batch = new ArrayList<>(chunk.size());
                        for (Long seq : chunk) {
                            // Messages are built here on the thread running prepare, not on the
                            // writer. A sequence number with no matching row is dropped from the
                            // batch.
                            JsonMessageInThread jm = buildMessage(discussion, senderIdentifier, threadId, seq);
                            if (jm != null) batch.add(jm);
                        }
                        // Captured before the task is queued because batch may be shorter than the
                        // chunk; the difference is the build-failure count.
                        int chunkSize = chunk.size();
                        writer.execute(() -> {
                            if (batch.size() < chunkSize) {
                                logger.warning("SrcSendMessageStep: %d/%d messages unbuildable in chunk (discussion=%s thread=%s seq %d..%d)",
                                        chunkSize - batch.size(), chunkSize, discussionIdentifier, threadId,
                                        chunk.get(0), chunk.get(chunk.size() - 1));
                            }
                            SrcMessages sm = new SrcMessages();
                            sm.discussion = discussionIdentifier;
                            sm.sender = senderIdentifier;
                            sm.threadId = Logger.getUuidString(threadId);
                            sm.messages = batch;
                            // For example, a chunk of 3 with 2 built messages reports 1 missing.
                            sm.missingMessageCount = Math.max(0, chunkSize - batch.size());
                            try {
                                ctx.getTransferTransportDelegate().writeMessage(TransferMessageType.SRC_MESSAGES, new ByteArray(ctx.objMapper.writeValueAsBytes(sm)));
                            } catch (JsonProcessingException e) {
                                logger.error("SrcSendMessageStep: couldn't serialize SRC_MESSAGES", e);
                            }
                            // count the full chunkSize regardless of build failures;
                            // sm.missingMessageCount carries the build-failure count.
                            ctx.sentMessageCount += chunkSize;
                            ctx.postProgressTick();
                            ctx.maybeEmitTransferDone();
                        });
                    }
                });
            });
        });

        // final check once all enqueued work has run
        writer.execute(ctx::maybeEmitTransferDone);
        // Set only after the final check is queued, so isComplete cannot pass before all writer
        // tasks exist.
        workEnqueued = true;
        return AbstractStep.Result.SUCCESS;
    }

    @Override
    protected boolean isComplete(SrcHistoryTransferProtocolCtxt ctx) {
        // Completion requires three things in order: work is queued, transfer-done has been
        // emitted, and the transport has drained.
        if (!workEnqueued) return false;
        // Once SRC_TRANSFER_DONE has been emitted, wait for the transport to drain both
        // bufferedAmount and unacked messages before declaring success.
        if (!ctx.isTransferDoneEmitted()) return false;
        // Only a WebRTC transport is checked for draining; any other transport completes as soon
        // as transfer-done has been emitted.
        if (ctx.getTransferTransportDelegate() instanceof WebRTCTransferDelegate w) {
            if (w.getUnackedSentMessageCount() == 0 && w.getBufferedAmount() == 0) {
                return true;
            }
            // If the peer has closed its side, unacked/bufferedAmount will never drain -- treat as done.
            RTCDataChannelState state = ctx.getDataChannelState().get();
            if (state == RTCDataChannelState.CLOSING || state == RTCDataChannelState.CLOSED) {
                logger.info("SrcSendMessageStep: peer closed after SRC_TRANSFER_DONE -- treating as success (unacked=%d buffered=%d state=%s)",
                        w.getUnackedSentMessageCount(), w.getBufferedAmount(), state);
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected HTPFailReason getAsyncFailure(SrcHistoryTransferProtocolCtxt ctx) {
        ProtocolContext.FailReason r = ctx.getAsyncFailure();
        // Maps the context's generic failure to this protocol's reason, or returns null when there
        // is none.
        return r == null ? null : SrcAsyncFailureAdapter.adapt(r);
    }

    @Override
    protected AbstractStep.Result onAbsoluteTimeout(SrcHistoryTransferProtocolCtxt ctx) {
        // diagnostic: dump counters so we can see where the flow stalled
        WebRTCTransferDelegate w = ctx.getTransferTransportDelegate() instanceof WebRTCTransferDelegate wd ? wd : null;
        logger.warning("SrcSendMessageStep: ABSOLUTE TIMEOUT (%d ms) -- sentBytes=%d/%d sentMsg=%d/%d unacked=%d buffered=%d transferDoneEmitted=%s",
                ABSOLUTE_TIMEOUT_MS,
                ctx.getSentBytes().get(), ctx.totalBytes,
                ctx.sentMessageCount, ctx.totalMessageCount,
                w != null ? w.getUnackedSentMessageCount() : 0,
                w != null ? w.getBufferedAmount() : 0L,
                ctx.isTransferDoneEmitted());
        ProtocolContext.FailReason async = ctx.getAsyncFailure();
        // An asynchronous failure already recorded takes precedence over the generic TIMEOUT
        // reason.
        failReasonOpt = async != null ? SrcAsyncFailureAdapter.adapt(async) : HTPFailReason.TIMEOUT;
        return AbstractStep.Result.FAILED;
    }
    @Override
    protected AbstractStep.Result finish(SrcHistoryTransferProtocolCtxt ctx) {
        WebRTCTransferDelegate w = ctx.getTransferTransportDelegate() instanceof WebRTCTransferDelegate wd ? wd : null;
        logger.info("SrcSendMessageStep: completed -- sentBytes=%d/%d sentMsg=%d/%d unacked=%d buffered=%d",
                ctx.getSentBytes().get(), ctx.totalBytes,
                ctx.sentMessageCount, ctx.totalMessageCount,
                w != null ? w.getUnackedSentMessageCount() : 0,
                w != null ? w.getBufferedAmount() : 0L);
        return AbstractStep.Result.SUCCESS;
    }

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HTPFailReason> getNextStep() {
        // Returns null because this is the last step of the source protocol.
        return null;
    }

    /**
     * Looks up the same sequence number, thread and sender reference among inbound, outbound and
     * owned messages of the discussion, in that order. It returns the first match converted to
     * JSON, or null if none matches. The timing watch is stopped on every exit path.
     */
    private JsonMessageInThread buildMessage(Discussion discussion, byte[] senderIdentifier, UUID threadId, long sequenceNumber) {
        Watches.Watch watch = Watches.getInstance().start("buildMessage");
        JsonMessageReference ref = new JsonMessageReference(sequenceNumber, threadId, senderIdentifier);
        Optional<InboundMessage> in = DbManager.getInstance().getInboundMessageDao().get(discussion.getItemId(), ref);
        if (in.isPresent()) {
            JsonMessageInThread jm = JsonMessageBuilder.fromInbound(discussion, in.get(), sequenceNumber);
            watch.stop();
            return jm;
        }
        Optional<OutboundMessage> out = DbManager.getInstance().getOutboundMessageDao().get(discussion.getItemId(), ref);
        if (out.isPresent()) {
            JsonMessageInThread jm = JsonMessageBuilder.fromOutbound(out.get(), sequenceNumber);
            watch.stop();
            return jm;
        }
        Optional<OwnedMessage> own = DbManager.getInstance().getOwnedMessageDao().get(discussion.getItemId(), ref);
        if (own.isPresent()) {
            JsonMessageInThread jm = JsonMessageBuilder.fromOwned(own.get(), sequenceNumber);
            watch.stop();
            return jm;
        }
        watch.stop();
        return null;
    }

    /**
     * Runs on the writer thread. The missing count is added before writing, so progress advances
     * even when serialization fails.
     */
    private void sendDiscussionDone(SrcHistoryTransferProtocolCtxt ctx, JsonDiscussionIdentifier discussionIdentifier, int missing) {
        // account for the messages that won't be sent so progress can still reach 100%
        ctx.sentMessageCount += missing;
        ctx.postProgressTick();
        SrcDiscussionDone msg = new SrcDiscussionDone();
        msg.discussion = discussionIdentifier;
        msg.missingMessageCount = missing;
        try {
            ctx.getTransferTransportDelegate().writeMessage(TransferMessageType.SRC_DISCUSSION_DONE, new ByteArray(ctx.objMapper.writeValueAsBytes(msg)));
        } catch (JsonProcessingException e) {
            logger.error("SrcSendMessageStep: couldn't serialize SRC_DISCUSSION_DONE", e);
        }
        ctx.maybeEmitTransferDone();
    }
}
