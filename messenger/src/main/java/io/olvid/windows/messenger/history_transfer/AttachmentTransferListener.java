package io.olvid.windows.messenger.history_transfer;

/**
 * Progress callback invoked during attachment transfer.
 */
public interface AttachmentTransferListener {

    /**
     * Called as attachment bytes are transferred, to track progress.
     *
     * @param byteCount the number of bytes moved in this callback
     */
    void bytesTransferred(long byteCount);
}
