package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination;

import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

public class DstHistoryTransferViewState {
    /** Initial screen asking the user to start or cancel the transfer. */
    public record Prompt() implements DstHistoryTransferViewStateInterface {
    }

    /** Transfer is running. */
    public record InProgress() implements DstHistoryTransferViewStateInterface {
    }

    /** Terminal: either success or a {@link ProtocolContext.FailReason}. */
    public record Outcome(boolean success, ProtocolContext.FailReason reason) implements DstHistoryTransferViewStateInterface {
    }
}
