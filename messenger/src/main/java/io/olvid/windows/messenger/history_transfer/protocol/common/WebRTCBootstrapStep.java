package io.olvid.windows.messenger.history_transfer.protocol.common;

/**
 * Marker interface for protocol steps that belong to the WebRTC bootstrap.
 */
public interface WebRTCBootstrapStep {
}
