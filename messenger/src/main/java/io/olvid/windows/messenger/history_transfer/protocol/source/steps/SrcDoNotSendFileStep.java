package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstDoNotRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Map;
import java.util.Optional;

/**
 * handles a file whose sha256 the destination will not request.
 *
 * <p>the file will never be requested by the peer, so it is counted as sent and a progress tick is emitted
 * so the progress bar can reach 100%.</p>
 *
 */
public class SrcDoNotSendFileStep {

    /**
     * Context fields read here are expectedSha256, sentSha256, sentBytes and the progress
     * callbacks.
     */
    private final SrcHistoryTransferProtocolCtxt ctx;
    private final DstDoNotRequestSha256 dstDoNotRequestSha256;

    public SrcDoNotSendFileStep(SrcHistoryTransferProtocolCtxt ctx, DstDoNotRequestSha256 dstDoNotRequestSha256) {
        this.ctx = ctx;
        this.dstDoNotRequestSha256 = dstDoNotRequestSha256;
    }

    private final AppLogger logger = new AppLogger(SrcDoNotSendFileStep.class);


    public void run() {
        var sha256 = dstDoNotRequestSha256.getSha256();

        // A message without a sha256 is ignored.
        if (sha256 == null)
            return;

        var sha256Key = new ObvBytesKey(sha256);
        var expectedOpt = ctx.getExpectedSha256();

        // With no expected map, nothing can be counted, so progress is left unchanged.
        if (expectedOpt.isEmpty())
            return;

        // The expected map gives the byte size credited to progress for this sha256.
        var sizeBoxed = expectedOpt.get().get(sha256Key);

        if (sizeBoxed == null) {
            // A sha256 that was never announced is logged and not counted, so sent bytes cannot go
            // past the announced total.
            logger.warning("SrcDoNotSendFileStep: unexpected sha256=%s", AppLogger.toHexString(sha256));
            return;
        }

        // Marking the sha256 as sent before adding bytes makes duplicate messages, or a file
        // already sent, count only once.
        if (!ctx.getSentSha256().add(sha256Key)) {
            // already counted as sent -- nothing to do
            return;
        }

        // Each sha256's size is added at most once, so sentBytes can reach the expected total but
        // not exceed it.
        ctx.getSentBytes().addAndGet(sizeBoxed);
        ctx.postProgressTick();
        // This may be the last missing sha256, so the done check runs after the counters are
        // updated.
        ctx.maybeEmitTransferDone();
    }
}
