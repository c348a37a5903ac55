package io.olvid.windows.messenger.history_transfer;

import io.olvid.windows.messenger.misc.ByteArray;

import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

/**
 * Transport-agnostic write sink used by source-side transfer protocols to
 * emit JSON messages and binary attachments, over WebRTC
 * ({@link WebRTCTransferDelegate}) or a ZIP archive
 * ({@link AbstractZipTransferTransportDelegate}).
 */
public sealed interface TransferTransportDelegate permits WebRTCTransferDelegate, AbstractZipTransferTransportDelegate {

    /** Emit one JSON message. */
    void writeMessage(TransferMessageType messageType, ByteArray jsonPayload);

    /**
     * Stream one attachment payload of {@code length} bytes from the
     * given input stream, with an optional progress listener.
     */
    void writeAttachment(ByteArray sha256, long length, InputStream data, Optional<AttachmentTransferListener> listener);

    /**
     * Submit an attachment-writing task to be run asynchronously.
     */
    void asyncWriteAttachment(Runnable task);

    /**
     * Recommended number of messages per batch.
     */
    int getMessageBatchSize();

    /**
     * Close the delegate.
     *
     * @return a status code
     */
    int close();

    /** {@code true} if the delegate is closed. */
    boolean isClosed();

    /** The single-thread executor used for attachment bytes. */
    ExecutorService singleThreadExecutor();
}
