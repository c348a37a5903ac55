/*
 * Works through the source's per-discussion range announcements one at a time, taking each from
 * the context's pending queue until the context reports that every range is negotiated. Each
 * accepted entry has its title recorded and the ranges already held locally removed from the
 * offered ones. The result is stored in the context's expected-ranges map, added to
 * totalMessageCount and written back through the transfer transport. A recorded async failure, a
 * wait that ends with nothing to process, or a serialization error fails the step. Success hands
 * over to DstProcessSrcMessagesStep.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.TransferUtils;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDiscussionExpectedRanges;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Collects every discussion's offered ranges from the source, computes what the
// destination is missing locally for each, and replies with those expected ranges.
// The message fetch itself is the next step.
public class DstProcessSrcDiscussionRangesStep extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> {

    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        // Each pass handles at most one queued entry, then rechecks completion first, so the step
        // can return as soon as the last discussion is negotiated.
        while (true) {
            if (protocolContext.allRangesNegotiated()) {
                return Result.SUCCESS;
            }

            // The predicate holds only while there is nothing to act on: the queue is empty,
            // negotiation is unfinished and no failure is recorded.
            executeWait(() -> protocolContext.getPendingDiscussionRanges().isEmpty() &&
                    !protocolContext.allRangesNegotiated() &&
                    protocolContext.getAsyncFailure() == null);

            // Checked before polling, so a recorded failure wins over any entries still queued.
            if (protocolContext.getAsyncFailure() != null) {
                this.failReasonOpt = DstAsyncFailureAdapter.adapt(protocolContext.getAsyncFailure());
                return Result.FAILED;
            }

            SrcDiscussionRanges incoming = protocolContext.getPendingDiscussionRanges().poll();
            // The wait can end with an empty queue, for example once every range has been
            // negotiated. In that case the loop goes back to the completion check. An empty queue
            // with negotiation unfinished means the wait ran out, and the step fails.
            if (incoming == null) {
                if (!protocolContext.allRangesNegotiated()) {
                    logger.warning("DstProcessSrcDiscussionRangesStep: timed out waiting for discussion ranges");
                    this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.RANGES_NEGOTIATION_FAILURE;
                    return Result.FAILED;
                }
                continue;
            }
            JsonDiscussionIdentifier id = incoming.getDiscussion();
            // Entries with no identifier, or for a discussion missing from the source's announced
            // list, are skipped without failing the step.
            if (id == null || !protocolContext.getSrcDiscussionIdentifiers().contains(id)) {
                logger.warning("DstProcessSrcDiscussionRangesStep: ignored ranges for unknown discussion");
                continue;
            }
            // Only the first entry per discussion is used, so a repeat neither adds to
            // totalMessageCount again nor triggers a second reply.
            if (protocolContext.getExpectedDiscussionRanges().containsKey(id)) {
                logger.warning("DstProcessSrcDiscussionRangesStep: ignored duplicate ranges");
                continue;
            }

            if (incoming.getTitle() != null) {
                protocolContext.getReceivedSrcDiscussionTitles().put(id, incoming.getTitle());
            }

            // Outer key is an ObvBytesKey, inner key a UUID, and each leaf is a list of
            // two-element [start, end] lists, as subtractThreadRanges reads them.
            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> srcRanges = incoming.getRangesByThreadAndSenderTyped();
            // A missing map is treated as empty, so the discussion is still stored and answered,
            // with no expected ranges.
            if (srcRanges == null) {
                srcRanges = Map.of();
            }

            // Subtract ranges already present locally; if the discussion is unknown locally, every offered range is expected.
            Discussion localDiscussion = DbManager.getInstance().getDiscussionDao()
                    .getDiscussionByIdentifier(protocolContext.getOwnedIdentity().getItemId(), id.getIdentifier().byteArray());
            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> expected;
            // With no local copy of the discussion, the offered map is used unchanged as the
            // expected map.
            if (localDiscussion == null) {
                expected = srcRanges;
            } else {
                Map<ObvBytesKey, Map<UUID, List<List<Long>>>> local = TransferUtils.computeMessageRanges(localDiscussion, protocolContext.getOwnedIdentityBytes());
                expected = subtractRanges(srcRanges, local);
            }
            // Stored before the reply is written, so a later duplicate for this discussion is
            // rejected even if sending fails.
            protocolContext.getExpectedDiscussionRanges().put(id, expected);

            protocolContext.totalMessageCount += protocolContext.countMessagesInRanges(expected);

            // Reply with the expected ranges so the source knows what to send.
            DstDiscussionExpectedRanges reply = new DstDiscussionExpectedRanges();
            reply.setDiscussion(id);
            reply.setRangesByThreadAndSenderTyped(expected);
            try {
                byte[] payload = protocolContext.objMapper.writeValueAsBytes(reply);
                protocolContext.getTransferTransportDelegate().writeMessage(TransferMessageType.DST_DISCUSSION_EXPECTED_RANGES, new ByteArray(payload));
            } catch (JsonProcessingException e) {
                logger.error("DstProcessSrcDiscussionRangesStep: couldn't serialize DST_DISCUSSION_EXPECTED_RANGES", e);
                this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.RANGES_NEGOTIATION_FAILURE;
                return Result.FAILED;
            }
        }
    }

    /**
     * Removes b's ranges from a's for each outer key and each UUID. Keys absent from b subtract
     * nothing, and keys only in b are ignored. Empty results are dropped at both levels, so every
     * list in the result is non-empty. LinkedHashMap keeps a's iteration order.
     */
    private static Map<ObvBytesKey, Map<UUID, List<List<Long>>>> subtractRanges(
            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> a,
            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> b
    ) {
        Map<ObvBytesKey, Map<UUID, List<List<Long>>>> result = new LinkedHashMap<>();
        for (Map.Entry<ObvBytesKey, Map<UUID, List<List<Long>>>> senderEntry : a.entrySet()) {
            ObvBytesKey sender = senderEntry.getKey();
            Map<UUID, List<List<Long>>> aThreads = senderEntry.getValue();
            Map<UUID, List<List<Long>>> bThreads = b.getOrDefault(sender, Map.of());
            Map<UUID, List<List<Long>>> remainingThreads = new LinkedHashMap<>();
            for (Map.Entry<UUID, List<List<Long>>> t : aThreads.entrySet()) {
                UUID u = t.getKey();
                List<List<Long>> av = t.getValue();
                List<List<Long>> bv = bThreads.getOrDefault(u, List.of());
                List<List<Long>> sub = subtractThreadRanges(av, bv);
                if (!sub.isEmpty()) {
                    remainingThreads.put(u, sub);
                }
            }
            if (!remainingThreads.isEmpty()) {
                result.put(sender, remainingThreads);
            }
        }
        return result;
    }

    /**
     * Treats ranges as inclusive [start, end] pairs and assumes both lists are sorted by start and
     * non-overlapping. Example: a=[[1,10]], b=[[3,4],[7,12]] gives [[1,2],[5,6]]: [1,2] is emitted
     * before 3, the cursor moves to 5, [5,6] is emitted before 7, and the cursor moves to 13, past
     * 10.
     */
    private static List<List<Long>> subtractThreadRanges(
            List<List<Long>> a,
            List<List<Long>> b
    ) {
        List<List<Long>> out = new ArrayList<>();
        if (a == null || a.isEmpty()) {
            return out;
        }
        // Nothing to subtract, so a is copied range by range, so the output never shares inner
        // lists with the input.
        if (b == null || b.isEmpty()) {
            for (List<Long> r : a) {
                out.add(new ArrayList<>(r));
            }
            return out;
        }
        // bi is kept across all ranges of a and only moves forward. A b range reaching into the
        // next a range stays in reach, because bi only skips ranges that end before the cursor.
        int bi = 0;
        for (List<Long> ar : a) {
            long cursor = ar.get(0);
            long end = ar.get(1);

            // Two-pointer walk: skip b ranges entirely behind cursor.
            while (bi < b.size() && b.get(bi).get(1) < cursor) {
                bi++;
            }
            // Walk forward from bi while b ranges still intersect [cursor, end].
            for (int j = bi; j < b.size() && b.get(j).get(0) <= end; j++) {
                List<Long> br = b.get(j);
                long bStart = br.get(0);
                long bEnd = br.get(1);
                // Emits the gap between the cursor and the start of this b range.
                if (bStart > cursor) {
                    out.add(new ArrayList<>(List.of(cursor, bStart - 1)));
                }
                // max keeps the cursor from moving backwards when a b range ends before it.
                cursor = Math.max(cursor, bEnd + 1);
                if (cursor > end) {
                    break;
                }
            }
            // Whatever lies after the last overlapping b range is still missing.
            if (cursor <= end) {
                out.add(new ArrayList<>(List.of(cursor, end)));
            }
        }
        return out;
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        return new DstProcessSrcMessagesStep();
    }
}
