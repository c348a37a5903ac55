package io.olvid.windows.messenger.history_transfer;

import io.olvid.windows.messenger.misc.ByteArray;
import io.olvid.windows.messenger.rtc.TransferAttachmentInfo;

/**
 * Destination-side event sink driven by a {@link TransferTransportDelegate}
 * as messages and attachments arrive.
 */
public interface TransferListener {

    /**
     * Deliver one decoded JSON message of the given {@link TransferMessageType}.
     */
    void onJsonMessage(TransferMessageType type, ByteArray payload);

    /**
     * Called when a new attachment starts arriving.
     *
     * @param sha256 the SHA-256 of the attachment
     * @return the attachment info to use for this attachment
     */
    TransferAttachmentInfo onNewAttachment(ByteArray sha256);

    /**
     * Called once an attachment has been fully received.
     */
    void onAttachmentCompleted(ByteArray sha256);

    /**
     * Called when the owned identity of the peer is found.
     *
     * @param ownedIdentityBytes the owned identity bytes
     */
    void onOwnedIdentityFound(ByteArray ownedIdentityBytes);
}
