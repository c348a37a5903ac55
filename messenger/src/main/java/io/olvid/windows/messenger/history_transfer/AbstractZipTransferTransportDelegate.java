package io.olvid.windows.messenger.history_transfer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.engine.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared base for the two ZIP-based transports
 * ({@link ZipExportTransferTransportDelegate} and
 * {@link ZipImportTransferTransportDelegate}). Holds the abort state, the
 * single-thread executor and the JSON {@link ObjectMapper}; subclasses
 * release their own resources in {@link #doCleanup()}.
 *
 * @see ZipExportTransferTransportDelegate
 * @see ZipImportTransferTransportDelegate
 */
public abstract sealed class AbstractZipTransferTransportDelegate implements TransferTransportDelegate
        permits ZipExportTransferTransportDelegate, ZipImportTransferTransportDelegate {

    protected final TransferListener transferListener;
    /**
     * Volatile so that an abort set on one thread is seen by the executor thread and by isAborted
     * callers.
     */
    protected volatile TransferAbort aborted = TransferAbort.NONE;
    protected final ExecutorService executor;
    protected final ObjectMapper objectMapper;

    /** Idempotence flag for {@link #cleanup()} — shared across subclasses. */
    private final AtomicBoolean cleanedUp = new AtomicBoolean(false);

    /**
     * Construct the base with the shared executor and JSON mapper.
     *
     * <p>The {@code executor} is a single, daemon, named thread. The
     * {@code objectMapper} has {@link JsonInclude.Include#NON_NULL} inclusion,
     * and {@link JsonGenerator.Feature#AUTO_CLOSE_TARGET} is disabled so that
     * closing a generator does not close the underlying stream.
     *
     * @param transferListener the destination-side callback sink
     * @param executorName     name of the executor thread
     */
    protected AbstractZipTransferTransportDelegate(TransferListener transferListener, String executorName) {
        this.transferListener = transferListener;
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, executorName);
            // A daemon thread, so a pending attachment task never keeps the JVM from exiting.
            t.setDaemon(true);
            return t;
        });
        this.objectMapper = new ObjectMapper();
        this.objectMapper.setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL);
        this.objectMapper.getFactory().disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
    }

    /**
     * Convert a raw attachment SHA-256 into the in-archive entry name
     * {@code files/<hex>}. Centralised so export and import produce the
     * same name.
     *
     * @param sha256 raw attachment SHA-256 bytes
     * @return the archive entry name, lower-case hex
     */
    protected static String attachmentEntryName(byte[] sha256) {
        // Forced to lower case so export and import agree on the name whatever case toHexString
        // returns. For example, bytes 0xAB 0x01 become "files/ab01".
        return "files/" + Logger.toHexString(sha256).toLowerCase();
    }

    public boolean isAborted() {
        return aborted != TransferAbort.NONE;
    }

    public void abort(boolean userInitiated) {
        // The abort reason is set before cleanup, so isAborted is already true while doCleanup
        // runs. A later close() will not run doCleanup again.
        aborted = userInitiated ? TransferAbort.USER_ABORT : TransferAbort.DISCONNECT;
        // Release the subclass resources right away.
        cleanup();
    }

    /**
     * Idempotent cleanup: runs {@link #doCleanup()} at most once, even when
     * called concurrently, and logs any exception it throws.
     */
    protected final void cleanup() {
        // The flag is set before doCleanup runs, so a doCleanup that throws is logged and never
        // retried.
        if (!cleanedUp.compareAndSet(false, true)) return;
        try {
            doCleanup();
        } catch (Exception e) {
            Logger.x(e);
        }
    }

    /**
     * Release the subclass-specific resources. Called once via
     * {@link #cleanup()}.
     */
    protected abstract void doCleanup();

    @Override
    public void asyncWriteAttachment(Runnable sendAttachmentTask) {
        // The single thread runs submitted tasks one at a time, in submission order.
        executor.submit(sendAttachmentTask);
    }

    @Override
    public int getMessageBatchSize() {
        // No batch limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public int close() {
        cleanup();
        // Always returns 0, including when cleanup has already run.
        return 0;
    }

    @Override
    public boolean isClosed() {
        return cleanedUp.get() || aborted != TransferAbort.NONE;
    }

    @Override
    public ExecutorService singleThreadExecutor() {
        return executor;
    }
}
