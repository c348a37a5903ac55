/*
 * Handles the source's discussion list on the destination; ZIP import uses it as the entry step.
 * It waits for the list or an asynchronous failure in the context, then copies the discussion
 * identifiers into the context. It keeps only the sha256 entries whose file is not already on disk
 * and records them, with their summed size, in the context. It then sends those entries back as
 * DST_EXPECTED_SHA256 through the transfer transport delegate, and
 * DstProcessSrcDiscussionRangesStep follows.
 */
package io.olvid.windows.messenger.history_transfer.protocol.destination.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstExpectedSha256;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.history_transfer.protocol.destination.DstHistoryTransferProtocolNC;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.HashMap;
import java.util.Map;

public class DstProcessSrcDiscussionListStep extends WaitingStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> {

    @Override
    public Result execute(DstHistoryTransferProtocolCtxt protocolContext) {
        // The wait ends when either the list or an asynchronous failure is set on the context.
        executeWait(() -> protocolContext.getReceivedDiscussionList().get() == null
                && protocolContext.getAsyncFailure() == null);
        if (protocolContext.getAsyncFailure() != null) {
            this.failReasonOpt = DstAsyncFailureAdapter.adapt(protocolContext.getAsyncFailure());
            return Result.FAILED;
        }

        SrcDiscussionList list = protocolContext.getReceivedDiscussionList().get();
        // Reached when the wait ended with neither a list nor a failure.
        if (list == null) {
            logger.error("DstProcessSrcDiscussionListStep: timeout waiting for SRC_DISCUSSION_LIST");
            this.failReasonOpt = DstHistoryTransferProtocolNC.DHTPFailReason.DISCUSSION_LIST_NEVER_RECEIVED;
            return Result.FAILED;
        }

        // A list with no discussions adds nothing, and the step still goes on to the hashes.
        if (list.discussions != null) {
            for (JsonDiscussionIdentifier id : list.discussions) {
                protocolContext.getSrcDiscussionIdentifiers().add(id);
            }
        }

        // only ask for the files whose content is not already on disk
        Map<ObvBytesKey, Long> needed = new HashMap<>();
        if (list.sha256s != null) {
            for (Map.Entry<ObvBytesKey, Long> entry : list.sha256s.entrySet()) {
                Fyle existing = DbManager.getInstance().getFyleDao().getFromHash(entry.getKey().getBytes());
                // A hash is requested when no Fyle has it or its Fyle has no content on disk. For
                // example, with three hashes of which one is stored with content, two are
                // requested.
                if (existing == null || !existing.hasContentOnDisk()) {
                    needed.put(entry.getKey(), entry.getValue());
                }
            }
        }

        protocolContext.getExpectedSha256s().putAll(needed);
        // totalBytes covers only the requested files. For sizes 1000 and 250 it becomes 1250. A
        // list with null or fully present hashes gives 0 and an empty reply, which is still sent.
        long total = 0;
        for (long size : needed.values()) {
            total += size;
        }
        protocolContext.totalBytes = total;

        DstExpectedSha256 reply = new DstExpectedSha256();
        reply.setExpectedSha256s(needed);
        try {
            byte[] payload = protocolContext.objMapper.writeValueAsBytes(reply);
            protocolContext.getTransferTransportDelegate().writeMessage(
                    TransferMessageType.DST_EXPECTED_SHA256,
                    new ByteArray(payload));
            return Result.SUCCESS;
        } catch (JsonProcessingException e) {
            logger.error("DstProcessSrcDiscussionListStep: couldn't serialize DST_EXPECTED_SHA256", e);
            return Result.FAILED;
        }
    }

    @Override
    public AbstractStep<DstHistoryTransferProtocolCtxt, DstHistoryTransferProtocolNC.DHTPFailReason> getNextStep() {
        return new DstProcessSrcDiscussionRangesStep();
    }
}
