package io.olvid.windows.messenger.history_transfer;

/**
 * Why a transfer transport stopped, shared by {@link WebRTCTransferDelegate}
 * and {@link AbstractZipTransferTransportDelegate}.
 */
public enum TransferAbort {
    /** The transport has not aborted. */
    NONE,
    /** Aborted without user request. */
    DISCONNECT,
    /** The user explicitly cancelled. */
    USER_ABORT
}
