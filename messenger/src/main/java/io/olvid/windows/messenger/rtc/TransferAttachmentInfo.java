/*
 * Holds, unchanged after construction, an output stream, an expected total size and an
 * AttachmentTransferListener for one attachment transfer; nothing is checked, so null or negative
 * values are stored as given.
 */
package io.olvid.windows.messenger.rtc;

import io.olvid.windows.messenger.history_transfer.AttachmentTransferListener;

import java.io.OutputStream;

public class TransferAttachmentInfo {
    public final OutputStream outputStream;
    public final long totalSize;
    public final AttachmentTransferListener attachmentProgressListener;

    public TransferAttachmentInfo(OutputStream outputStream, long totalSize, AttachmentTransferListener attachmentProgressListener) {
        this.outputStream = outputStream;
        this.totalSize = totalSize;
        this.attachmentProgressListener = attachmentProgressListener;
    }
}
