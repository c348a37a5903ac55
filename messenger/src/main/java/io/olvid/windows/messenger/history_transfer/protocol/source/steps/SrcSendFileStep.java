/*
 * Serves one peer request for a file identified by its SHA-256 on the sending side of a history
 * transfer. run() checks the hash against the context's expected hash-to-size map and its set of
 * already-sent hashes, then hands sendAttachment to the transport delegate's asynchronous
 * attachment writer. sendAttachment looks up the file row by hash and streams its on-disk content
 * through the delegate. When no readable file exists, it writes an empty payload instead. A
 * progress listener and a final top-up both add to the context's shared sentBytes counter, so that
 * each expected file contributes exactly its expected size, and both then ask the context whether
 * the whole transfer is done.
 */
package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.history_transfer.AttachmentTransferListener;
import io.olvid.windows.messenger.history_transfer.TransferTransportDelegate;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.DstRequestSha256;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

public class SrcSendFileStep {
    private final AppLogger logger = new AppLogger(SrcSendFileStep.class);
    private final SrcHistoryTransferProtocolCtxt ctx;
    private final DstRequestSha256 dstRequestSha256;

    public SrcSendFileStep(SrcHistoryTransferProtocolCtxt ctx, DstRequestSha256 dstRequestSha256) {
        this.ctx = ctx;
        this.dstRequestSha256 = dstRequestSha256;
    }

    /**
     * Requests with no hash, arriving before the expected map exists, or for a hash not in that
     * map are ignored. The hash is recorded as sent before the delegate is checked, so a repeat
     * request for the same hash returns early even if the first attempt failed.
     */
    public void run() {
        byte[] sha256 = dstRequestSha256.getSha256();
        if (sha256 == null) {
            return;
        }
        ObvBytesKey sha256Key = new ObvBytesKey(sha256);
        Optional<Map<ObvBytesKey, Long>> expectedOpt = ctx.getExpectedSha256();
        if (expectedOpt.isEmpty()) {
            return; // no expected files known yet -- ignore request
        }
        Long sizeBoxed = expectedOpt.get().get(sha256Key);
        if (sizeBoxed == null) {
            return; // not a file we expect to send
        }
        long size = sizeBoxed;

        // add to sentSha256; if already present, skip
        if (!ctx.getSentSha256().add(sha256Key)) {
            return;
        }
        TransferTransportDelegate delegate = ctx.getTransferTransportDelegate();
        if (delegate == null) {
            logger.error("SrcSendFileStep: transport delegate is null, escalating SHA256_SEND_FAILURE");
            ctx.fail(HistoryTransferProtocolNC.HTPFailReason.SHA256_SEND_FAILURE);
            return;
        }
        // The send runs on the delegate's asynchronous attachment writer, so run() returns without
        // waiting for the bytes to go out.
        delegate.asyncWriteAttachment(() -> sendAttachment(sha256, sha256Key, size, delegate));
    }

    /**
     * Ends in one of three outcomes: the file streamed fully, the file opened but streaming threw
     * (the protocol fails), or the file was absent or unopenable (an empty payload is sent). In
     * every outcome sentBytes is topped up to the full expected size.
     */
    private void sendAttachment(byte[] sha256, ObvBytesKey sha256Key, long size, TransferTransportDelegate delegate) {
        AtomicLong totalSent = new AtomicLong(0);
        boolean fileOpened = false;
        boolean writeCompleted = false;
        long startNanos = System.nanoTime();
        String shaHex = AppLogger.toHexString(sha256);
        // Only the first 8 hex characters go into most log lines. A 32-byte hash gives 64 hex
        // characters, so the log shows just the first 8.
        String shaShort = shaHex.length() >= 8 ? shaHex.substring(0, 8) : shaHex;

        Fyle fyle = DbManager.getInstance().getFyleDao().getFromHash(sha256);
        if (fyle != null && fyle.hasContentOnDisk()) {
            String absolutePath = FileApi.absolutePathFromRelative(fyle.getFilePath());
            logger.info("SrcSendFileStep: START sha=%s size=%d ctxSentBytes=%d/%d", shaShort, size, ctx.getSentBytes().get(), ctx.totalBytes);

            SecureFile secureFile = new SecureFile(absolutePath);
            try (SecureFileInputStream sis = new SecureFileInputStream(secureFile)) {
                // Set only after the stream constructor succeeds. This is what separates an open
                // failure, which falls through to the empty-payload path, from a mid-stream
                // failure, which fails the protocol.
                fileOpened = true;
                delegate.writeAttachment(
                        new ByteArray(sha256),
                        size,
                        sis,
                        Optional.of(buildProgressListener(totalSent, size))
                );
                writeCompleted = true;
                long elapsedMs = (System.nanoTime() - startNanos) / 1_000_000;
                logger.info("SrcSendFileStep: DONE  sha=%s sent=%d/%d elapsedMs=%d ctxSentBytes=%d/%d",
                        shaShort, totalSent.get(), size, elapsedMs, ctx.getSentBytes().get(), ctx.totalBytes);
            } catch (IOException | UncheckedIOException e) {
                // could not open or stream the file -- handled below depending on whether it was opened
                logger.error("SrcSendFileStep: couldn't open/stream Fyle at %s for sha256=%s", absolutePath, shaHex, e);
            }
        } else {
            logger.warning("SrcSendFileStep: no Fyle row found locally for sha=%s (size=%d)", shaShort, size);
        }

        if (fileOpened && !writeCompleted) {
            // file was opened but streaming failed: escalate, still accounting for the remaining bytes
            ctx.fail(HistoryTransferProtocolNC.HTPFailReason.SHA256_SEND_FAILURE);
            // The unsent remainder is still counted so that byte progress stays consistent. For
            // example, with size 1000 and 400 bytes reported by the listener, 600 is added.
            long delta = size - totalSent.get();
            if (delta > 0) {
                ctx.getSentBytes().addAndGet(delta);
            }
            return;
        }

        if (!fileOpened) {
            logger.warning("SrcSendFileStep: file not found for sha256=%s, sending empty payload", AppLogger.toHexString(sha256));
            // Declares size 0 and sends no bytes, so the peer still gets an answer for this hash.
            // The full expected size is counted as sent just below.
            delegate.writeAttachment(new ByteArray(sha256), 0, new ByteArrayInputStream(new byte[0]), Optional.empty());
        }

        // bytes not yet counted by the progress listener
        long delta = size - totalSent.get();
        // For the empty-payload path totalSent is 0, so the whole expected size is added here.
        // After a full stream the delta is usually 0.
        if (delta > 0) {
            ctx.getSentBytes().addAndGet(delta);
        }
        ctx.maybeEmitTransferDone();
    }

    /**
     * Clamps each reported count to the bytes still owed for this file, so this file's
     * contribution never exceeds size. With size 1000 and 900 already counted, a report of 300
     * adds only 100, and a negative report adds 0.
     */
    private AttachmentTransferListener buildProgressListener(AtomicLong totalSent, long size) {
        return count -> {
            long alreadySent = totalSent.get();
            long safeCount = Math.max(0, Math.min(count, size - alreadySent));
            totalSent.addAndGet(safeCount);
            ctx.getSentBytes().addAndGet(safeCount);
            ctx.postProgressTick();
            long now = System.nanoTime();
            long prev = LAST_AGGREGATE_LOG_NANOS.get();
            // compareAndSet lets only one thread log per interval when several attachments report
            // progress at the same moment.
            if (now - prev >= AGGREGATE_LOG_INTERVAL_NS && LAST_AGGREGATE_LOG_NANOS.compareAndSet(prev, now)) {
                logger.info("SrcSendFileStep: PROGRESS ctxSentBytes=%d/%d sentSha256=%d expectedSha256=%d",
                        ctx.getSentBytes().get(), ctx.totalBytes,
                        ctx.getSentSha256().size(),
                        ctx.getExpectedSha256().map(Map::size).orElse(0));
            }
            ctx.maybeEmitTransferDone();
        };
    }

    /**
     * Static, so the once-per-second aggregate log is throttled across all instances of this step,
     * not per file.
     */
    private static final AtomicLong LAST_AGGREGATE_LOG_NANOS = new AtomicLong(0);
    private static final long AGGREGATE_LOG_INTERVAL_NS = 1_000_000_000L;
}
