/*
 * State for writing one incoming file piece by piece: the destination stream, the expected total
 * size, a progress listener, the current offset and a map of pending chunks keyed by Long. The
 * offset and the map are public and mutable, so every holder of the object sees the same progress.
 * Only the offset has a setter; the pending map is changed in place through the reference the
 * getter returns.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import io.olvid.windows.messenger.history_transfer.AttachmentTransferListener;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PartialSha256 {
    final public OutputStream outputStream;
    final public long totalSize;
    final public AttachmentTransferListener attachmentProgressListener;
    public long currentOffset;
    final public Map<Long, byte[]> pendingChunks;

    public PartialSha256(OutputStream outputStream,
                         long totalSize,
                         AttachmentTransferListener attachmentProgressListener
    ) {
        this.outputStream = outputStream;
        this.totalSize = totalSize;
        this.attachmentProgressListener = attachmentProgressListener;
        // Writing starts at offset zero with an empty HashMap of pending chunks.
        this.currentOffset = 0;
        this.pendingChunks = new HashMap<>();
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public AttachmentTransferListener getAttachmentProgressListener() {
        return attachmentProgressListener;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public Map<Long, byte[]> getPendingChunks() {
        return pendingChunks;
    }
}
