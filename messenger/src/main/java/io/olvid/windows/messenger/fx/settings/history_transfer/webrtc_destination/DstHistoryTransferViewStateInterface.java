/*
 * Sealed: Prompt, InProgress and Outcome are the only destination view states, enabling exhaustive
 * switches.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination;

public sealed interface DstHistoryTransferViewStateInterface permits DstHistoryTransferViewState.Prompt,
        DstHistoryTransferViewState.InProgress, DstHistoryTransferViewState.Outcome {
}
