/*
 * Carries history-transfer messages and attachments over a WebRTC data channel. writeMessage
 * splits each payload into frames with a 17-byte header (type, id, chunk, totalChunks, blockSize)
 * and records every frame as unacked until the peer's ACK arrives. onMessage parses incoming
 * frames on the channel callback, then reassembles them on singleThreadPoolExecutor and queues an
 * ACK after each one. onMessageUnchunked forwards JSON messages to the listener and writes
 * SRC_SHA256 attachment blocks in offset order. Sending waits while the channel buffer is too
 * full. The volatile aborted flag set by cleanup stops every send and receive path.
 */
package io.olvid.windows.messenger.history_transfer;

import dev.onvoid.webrtc.RTCDataChannel;
import dev.onvoid.webrtc.RTCDataChannelBuffer;
import dev.onvoid.webrtc.RTCDataChannelObserver;
import dev.onvoid.webrtc.RTCDataChannelState;

import io.olvid.windows.messenger.async.CustomThreadFactory;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.PartialMessage;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.PartialSha256;
import io.olvid.windows.messenger.keycloak.protocol.step.EventSignaling;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.rtc.TransferAttachmentInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class WebRTCTransferDelegate implements TransferTransportDelegate, RTCDataChannelObserver {
    private final AppLogger logger = new AppLogger(WebRTCTransferDelegate.class);

    private final RTCDataChannel dataChannel;
    /**
     * Stays null until the first onStateChange, unless forced to OPEN. sendOnDataChannel only
     * refuses CLOSING and CLOSED, so a null state still lets frames through.
     */
    private final AtomicReference<RTCDataChannelState> dataChannelState = new AtomicReference<>(null);
    /**
     * Volatile so the sending loops running on other threads see the abort set by cleanup.
     */
    private volatile TransferAbort aborted = TransferAbort.NONE;
    /**
     * Both reassembly maps are plain HashMaps. In this class they are read and written only inside
     * tasks submitted here, which run one at a time.
     */
    public final ExecutorService singleThreadPoolExecutor;

    private static final int ATTACHMENT_BLOCK_SIZE = 300000; // attachment data read per SRC_SHA256 message
    private static final int MAX_DATA_CHANNEL_MESSAGE_SIZE = 64 * 1024; // max size of a single data channel send, header included
    /**
     * 1 type byte plus four 4-byte ints.
     */
    private static final int DATA_CHANNEL_MESSAGE_HEADER_SIZE = 17;
    /**
     * Keyed by attachment SHA-256. An entry lives until its currentOffset reaches totalSize.
     */
    private final Map<BytesKey, PartialSha256> partiallyReceivedSha256 = new HashMap<>();
    private final Map<Integer, PartialMessage> partiallyReceivedMessages = new HashMap<>();
    /**
     * Each key packs the message id into the high 32 bits and the chunk index into the low 32,
     * e.g. id 2, chunk 1 gives 0x0000000200000001.
     */
    private final Set<Long> unackedSentMessages = ConcurrentHashMap.newKeySet();

    private final TransferListener transferListener;
    private final AtomicInteger nextDataChannelMessageId = new AtomicInteger(0);

    private final ExecutorService attachmentSendingExecutorService;

    public WebRTCTransferDelegate(TransferListener transferListener, RTCDataChannel dataChannel, boolean forceDataChannelState) {
        this.transferListener = transferListener;
        // One core and one maximum thread with an unbounded queue, so submitted tasks run strictly
        // in submission order.
        this.singleThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new CustomThreadFactory("App-Webrtc-Api-Executor"));
        this.attachmentSendingExecutorService = Executors.newSingleThreadExecutor(new CustomThreadFactory("App-Webrtc-AttachmentRx-Executor"));

        this.dataChannel = dataChannel;
        this.dataChannel.registerObserver(this);

        // When forced, the channel counts as OPEN without waiting for a state callback.
        if (forceDataChannelState) {
            dataChannelState.set(RTCDataChannelState.OPEN);
        }
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
        // Lets an EventSignaling listener react to the send buffer draining.
        signalListenerIfPossible();
    }

    @Override
    public void onStateChange() {
        logger.info("WebRTCTransferDelegate::dataChannelStateChange new state : %s ", dataChannel.getState());
        dataChannelState.set(dataChannel.getState());
        signalListenerIfPossible();
    }

    @Override
    public void onMessage(RTCDataChannelBuffer buffer) {
        if (aborted != TransferAbort.NONE) {
            return;
        }
        var data = buffer.data;
        byte typeByte = data.get();
        // A type byte that maps to no TransferMessageType drops the whole frame, and no ACK is
        // sent for it.
        var messageType = TransferMessageType.of(typeByte);
        if (messageType != null) {
            byte[] byteBuffer = new byte[4];
            // message is a {messageId-chunkId} ack
            if (messageType == TransferMessageType.ACK) {
                // An ACK carries six ints (24 bytes) after the type byte: the four header fields
                // written by sendAck, then the acked id and chunk.
                if (data.remaining() < 6 * byteBuffer.length) {
                    logger.warning("Received a truncated data channel ack message");
                    return;
                }
                data.get(byteBuffer);
                data.get(byteBuffer); // skip the ack message's own header fields
                data.get(byteBuffer);
                data.get(byteBuffer);
                data.get(byteBuffer);
                int id = TransferUtils.toInt32(byteBuffer);
                data.get(byteBuffer);
                int chunk = TransferUtils.toInt32(byteBuffer);
                singleThreadPoolExecutor.execute(() -> {
                    // the acked (id, chunk) has reached the other side
                    long key = (((long)id << 32) + (long)chunk);
                    if (!unackedSentMessages.remove(key)) {
                        logger.warning("Received an ack for a data channel message ID (" + id + "-" + chunk + 
                                ") we never sent???");
                    }
                    signalListenerIfPossible();
                });
            }
            // message is a chunked message
            else {
                if (data.remaining() < 4 * byteBuffer.length) {
                    logger.warning("Received a truncated data channel message header");
                    return;
                }
                data.get(byteBuffer);
                int id = TransferUtils.toInt32(byteBuffer);
                data.get(byteBuffer);
                int chunk = TransferUtils.toInt32(byteBuffer);
                data.get(byteBuffer);
                int totalChunks = TransferUtils.toInt32(byteBuffer);
                data.get(byteBuffer);
                int blockSize = TransferUtils.toInt32(byteBuffer);

                // The reassembly buffer is blockSize * totalChunks bytes, so that product must fit
                // in an int. The chunk index must lie within [0, totalChunks).
                if (blockSize <= 0 || totalChunks <= 0 || chunk < 0 || chunk >= totalChunks
                        || (long) blockSize * totalChunks > Integer.MAX_VALUE) {
                    logger.warning("Received a data channel message with an invalid header (" + id + "-" + chunk + ")");
                    return;
                }
                // Only the last chunk may be short, and it takes all remaining bytes. E.g. a
                // 100000-byte message sent with blockSize 65519 arrives as chunk 0 with 65519
                // bytes and chunk 1 with 34481.
                int payloadSize = (chunk == totalChunks-1) ? data.remaining() : blockSize;
                if (payloadSize > data.remaining() || payloadSize > blockSize) {
                    logger.warning("Received a data channel message with an invalid payload size (" + id + "-" + chunk + ")");
                    return;
                }

                byte[] payload = new byte[payloadSize];
                data.get(payload);

                singleThreadPoolExecutor.execute(() -> {
                    // optim if not a chunked message, no need to write it in a buffer as payload directly ready to be read
                    if (totalChunks == 1) {
                        onMessageUnchunked(messageType, payload);
                    } else {
                        PartialMessage partial = partiallyReceivedMessages.get(id);
                        if (partial == null) {
                            // The buffer is sized for full blocks. Any unused tail is trimmed once
                            // all chunks are in.
                            partial = PartialMessage.of(new byte[blockSize * totalChunks]);
                            partiallyReceivedMessages.put(id, partial);
                        } else if (partial.data.byteArray().length != blockSize * totalChunks) {
                            logger.warning("Received a data channel message chunk inconsistent with previous chunks (" + id + "-" + chunk + ")");
                            return;
                        }

                        // Each chunk lands at its own slot, chunk * blockSize, so chunks can
                        // arrive in any order.
                        System.arraycopy(payload, 0, partial.data.byteArray(), chunk * blockSize, payloadSize);
                        partial.receivedChunkCount++;

                        if (partial.receivedChunkCount == totalChunks) {
                            partiallyReceivedMessages.remove(id);
                            byte[] finalData = partial.data.byteArray();
                            // Computed from the chunk that completed the set: chunk 1 of 2 with
                            // 34481 bytes gives 65519 + 34481 = 100000.
                            int actualTotalSize = chunk * blockSize + payloadSize;
                            if (actualTotalSize < finalData.length) {
                                finalData = Arrays.copyOf(finalData, actualTotalSize);
                            }
                            onMessageUnchunked(messageType, finalData);
                        }
                    }
                });
                // Acked only after the frame above was handled (same single thread): the source
                // closes once every frame is acked, which must not overtake SRC_TRANSFER_DONE here.
                singleThreadPoolExecutor.execute(() -> sendAck(id, chunk));
            }
        }
    }

    @Override
    public void writeMessage(TransferMessageType transferMessageType, ByteArray payload) {
        int id = nextDataChannelMessageId.getAndIncrement();
        // 65536 - 17 = 65519 payload bytes per frame.
        int blockSize = MAX_DATA_CHANNEL_MESSAGE_SIZE - DATA_CHANNEL_MESSAGE_HEADER_SIZE;
        // Ceiling division: 100000 bytes gives 99999 / 65519 + 1 = 2 chunks. An empty payload
        // yields 1, but the loop below never runs, so no frame is sent.
        int totalChunks = ((payload.byteArray().length - 1) / blockSize) + 1;
        int offset = 0;
        int chunk = 0;
        // An abort between chunks leaves the remaining chunks unsent.
        while (offset < payload.byteArray().length && aborted == TransferAbort.NONE) {
            // Recorded before sending so an ACK that arrives quickly always finds its entry.
            unackedSentMessages.add(((long) id << 32) + (long) chunk);
            int currentSliceSize = Math.min(blockSize, payload.byteArray().length - offset);

            byte[] chunkBytes = new byte[DATA_CHANNEL_MESSAGE_HEADER_SIZE + currentSliceSize];
            int cursor = 0;
            chunkBytes[cursor++] = transferMessageType.getValue();
            System.arraycopy(TransferUtils.to4ByteArray(id), 0, chunkBytes, cursor, 4);
            cursor += 4;
            System.arraycopy(TransferUtils.to4ByteArray(chunk), 0, chunkBytes, cursor, 4);
            cursor += 4;
            System.arraycopy(TransferUtils.to4ByteArray(totalChunks), 0, chunkBytes, cursor, 4);
            cursor += 4;
            System.arraycopy(TransferUtils.to4ByteArray(blockSize), 0, chunkBytes, cursor, 4);
            cursor += 4;
            System.arraycopy(payload.byteArray(), offset, chunkBytes, cursor, currentSliceSize);

            // May block in sendOnDataChannel while the channel's buffered amount is high.
            sendOnDataChannel(chunkBytes);

            // On the last chunk this moves offset past the payload length, which ends the loop.
            offset += blockSize;
            chunk += 1;
        }
    }

    @Override
    public void writeAttachment(ByteArray sha256, long size, InputStream inputStream,  Optional<AttachmentTransferListener> writeTracker) {
        if (aborted != TransferAbort.NONE) {
            return;
        }
        logger.debug("writeAttachment " + AppLogger.toHexString(Arrays.copyOfRange(sha256.byteArray(), 0, 4)));
        final int TARGET_BUFFER_SIZE = ATTACHMENT_BLOCK_SIZE;
        byte[] buffer = new byte[TARGET_BUFFER_SIZE];
        long offset = 0;
        boolean finished = false;
        while (!finished) {
            int bufferFullness = 0;
            // read may return fewer bytes than asked, so reading continues until the buffer is
            // full or the stream ends. Every block except the last therefore carries exactly
            // 300000 bytes.
            while (aborted == TransferAbort.NONE && bufferFullness < TARGET_BUFFER_SIZE) {
                int bytesRead = 0;
                try {
                    bytesRead = inputStream.read(buffer, bufferFullness, TARGET_BUFFER_SIZE - bufferFullness);
                } catch (IOException e) {
                    logger.debug("writeAttachment error reading from inputStream to chunk writes", e);
                    // The read error is rethrown unchecked to whoever runs this method, such as
                    // the attachment executor.
                    throw new UncheckedIOException(e);
                }
                if (bytesRead == -1) {
                    finished = true;
                    break;
                }
                bufferFullness += bytesRead;
            }

            // Reached at end of stream with nothing buffered. A zero-length attachment therefore
            // sends no frame.
            if (bufferFullness == 0) {
                return;
            }

            byte[] offsetBytes = TransferUtils.to8ByteArray(offset);
            // Layout is sha256, then the 8-byte big-endian offset, then the data. With a 32-byte
            // hash a full block is 300040 bytes, which writeMessage splits into 5 frames.
            byte[] chunkBytes = new byte[sha256.byteArray().length + offsetBytes.length + bufferFullness];
            System.arraycopy(sha256.byteArray(), 0, chunkBytes,0, sha256.byteArray().length);
            System.arraycopy(offsetBytes, 0, chunkBytes, sha256.byteArray().length, offsetBytes.length);
            System.arraycopy(buffer, 0, chunkBytes, sha256.byteArray().length + offsetBytes.length, bufferFullness);

            // send chunk
            writeMessage(TransferMessageType.SRC_SHA256, new ByteArray(chunkBytes));
            // report progress and increase offset
            int finalBufferFullness = bufferFullness;
            // Progress is reported once the block has been handed to writeMessage, not when the
            // peer acknowledges it.
            writeTracker.ifPresent(l -> l.bytesTransferred(finalBufferFullness));
            offset += bufferFullness;
            if (aborted != TransferAbort.NONE) {
                return;
            }
        }
    }

    @Override
    public void asyncWriteAttachment(Runnable sendAttachmentTask) {
        // single-threaded executor: attachments are sent one after the other, in order
        this.attachmentSendingExecutorService.execute(sendAttachmentTask);
    }

    @Override
    public int getMessageBatchSize() {
        return 10;
    }

    @Override
    public int close() {
        return 0;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public ExecutorService singleThreadExecutor() {
        return singleThreadPoolExecutor;
    }

    private void sendAck(int id, int chunk) {
        // 17 + 8 = 25 bytes: a normal header declaring a single chunk of 8 bytes, then the acked
        // id and chunk. ACKs are not added to unackedSentMessages.
        byte[] chunkBytes = ByteBuffer.allocate(DATA_CHANNEL_MESSAGE_HEADER_SIZE + 8)
                .put(TransferMessageType.ACK.getValue())
                .putInt(id)
                .putInt(0)
                .putInt(1)
                .putInt(8)
                .putInt(id)
                .putInt(chunk)
                .array();
        sendOnDataChannel(chunkBytes);
    }

    private void sendOnDataChannel(byte[] chunkBytes) {
        try {
            // Polls every 30 ms while more than 200 * 16 * 1024 = 3276800 bytes are buffered. It
            // gives up waiting on abort or when the channel starts closing.
            while (aborted == TransferAbort.NONE
                    && dataChannel != null
                    && dataChannelState.get() != RTCDataChannelState.CLOSING
                    && dataChannelState.get() != RTCDataChannelState.CLOSED
                    && dataChannel.getBufferedAmount() > 200 * 16 * 1024) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return; // interrupted, give up sending
                }
            }
            // check again if we should stop data sending!
            if (aborted == TransferAbort.NONE
                    && dataChannel != null
                    && dataChannelState.get() != RTCDataChannelState.CLOSING
                    && dataChannelState.get() != RTCDataChannelState.CLOSED) {
                dataChannel.send(new RTCDataChannelBuffer(ByteBuffer.wrap(chunkBytes), true));
            }
        }
        catch (Exception e) {
            logger.warning("WebRTCTransferDelegate::sendOnDataChannel send aborted (channel torn down): " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public void onMessageUnchunked(TransferMessageType messageType, byte[] payload) {
        if (messageType == TransferMessageType.SRC_SHA256) {
            // this is an attachment. format: sha256(32) + offset(8) + chunk(?..)
            try {
                // Payload layout: bytes 0-31 are the SHA-256, bytes 32-39 the big-endian offset,
                // the rest the data.
                byte[] sha256 = Arrays.copyOfRange(payload, 0, 32);
                var sha256Key = new BytesKey(sha256);
                byte[] offsetBytes = Arrays.copyOfRange(payload, 32, 40);
                long offset = TransferUtils.toInt64(offsetBytes);

                PartialSha256 partial = partiallyReceivedSha256.get(sha256Key);
                if (partial == null) {
                    // get the details on where to write the data
                    TransferAttachmentInfo info = transferListener.onNewAttachment(new ByteArray(sha256));
                    // Nothing is stored for a skipped attachment, so each later block of it asks
                    // the listener again.
                    if (info == null) {
                        // skipping this file
                        return;
                    }
                    partial = new PartialSha256(info.outputStream, info.totalSize, info.attachmentProgressListener);
                    partiallyReceivedSha256.put(sha256Key, partial);
                }

                // check part ordering and only write data if chunk is in order. if not -> put in stash and wait for the corresponding one to write
                int headerSize = 32 + 8;
                int dataLength = payload.length - headerSize;

                // A block ahead of the write position is stashed by its offset.
                if (offset != partial.currentOffset) {
                    // this is not the next chunk in order, save it
                    byte[] chunkData = Arrays.copyOfRange(payload, headerSize, payload.length);
                    partial.pendingChunks.put(offset, chunkData);
                } else {
                    // this is the next chunk in order, write it
                    partial.outputStream.write(payload, headerSize, dataLength);
                    if (partial.attachmentProgressListener != null) {
                        partial.attachmentProgressListener.bytesTransferred(dataLength);
                    }
                    partial.currentOffset += dataLength;

                    // Now, we can check if any pending chunks can be written
                    while (partial.pendingChunks.containsKey(partial.currentOffset)) {
                        byte[] nextChunk = partial.pendingChunks.remove(partial.currentOffset);
                        partial.outputStream.write(nextChunk);
                        if (partial.attachmentProgressListener != null) {
                            partial.attachmentProgressListener.bytesTransferred(nextChunk.length);
                        }
                        partial.currentOffset += nextChunk.length;
                    }
                }

                // Completion is when the written byte count equals the size reported by the
                // listener. The entry is removed before the listener is told.
                if (partial.currentOffset == partial.totalSize) {
                    partiallyReceivedSha256.remove(sha256Key);
                    transferListener.onAttachmentCompleted(new ByteArray(sha256));
                }
            }
            catch (Exception e) {
                logger.error("onMessageUnchunked: error ", e);
            }
        } else {
            // Every non-attachment type is passed on to the listener as raw bytes.
            transferListener.onJsonMessage(messageType, new ByteArray(payload));
        }
    }

    /**
     * Returns the live reference that onStateChange updates, not a snapshot.
     */
    public AtomicReference<RTCDataChannelState> getDataChannelState() {
        return dataChannelState;
    }


    /**
     * Counts frames sent but not yet acknowledged by the peer.
     */
    public int getUnackedSentMessageCount() {
        return unackedSentMessages.size();
    }

    public long getBufferedAmount() {
        return dataChannel.getBufferedAmount();
    }

    private void signalListenerIfPossible() {
        // Only listeners that implement EventSignaling are notified. Others get nothing.
        if (transferListener instanceof EventSignaling es)
            es.signalEvent();
    }

    /**
     * Stops the transfer, unregisters the data channel observer and shuts down the executors.
     */
    public void cleanup() {
        // stop all transfer
        this.aborted = TransferAbort.DISCONNECT;
        // stop receiving data channel callbacks
        try {
            // A failure here is logged so the executors below are still shut down.
            dataChannel.unregisterObserver();
        } catch (Exception e) {
            logger.error("WebRTCTransferDelegate::cleanup unregisterObserver threw", e);
        }
        // shut down the executors
        singleThreadPoolExecutor.shutdownNow();
        // shutdownNow interrupts running tasks. A sender sleeping in sendOnDataChannel then
        // returns without sending.
        attachmentSendingExecutorService.shutdownNow();

        // Each wait lasts up to 2 seconds, so cleanup can block for about 4 seconds in total.
        awaitTerminationQuietly(singleThreadPoolExecutor);
        awaitTerminationQuietly(attachmentSendingExecutorService);
    }

    private void awaitTerminationQuietly(ExecutorService ex) {
        try {
            if (!ex.awaitTermination(2L, TimeUnit.SECONDS)) {
                logger.warning("WebRTCTransferDelegate::cleanup executor did not terminate within 2s");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
