/*
 * A sealed interface that lists every state record the flow allows, so only the nested records of
 * HistoryTransferViewState can implement it. Because the set is closed, a pattern switch over
 * these states can cover them all without a default branch. Adding a screen needs both a new
 * record in HistoryTransferViewState and a matching entry in this permits list.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

/**
 * Base contract for every view state participating in the history transfer flow.
 *
 * The state variants are declared in {@link HistoryTransferViewState}.
 */
public sealed interface HistoryTransferViewStateInterface
        permits HistoryTransferViewState.HistoryTransferContentSelectionViewState,
                HistoryTransferViewState.HistoryTransferDeviceSelectionViewState,
                HistoryTransferViewState.HistoryTransferDirectionSelectionViewState,
                HistoryTransferViewState.HistoryTransferFailViewState,
                HistoryTransferViewState.HistoryTransferInProgressViewState,
                HistoryTransferViewState.HistoryTransferProfileSelectionViewState,
                HistoryTransferViewState.HistoryTransferRequestReceivedViewState,
                HistoryTransferViewState.HistoryTransferRequestSentViewState,
                HistoryTransferViewState.HistoryTransferStepsToFollowViewState,
                HistoryTransferViewState.HistoryTransferSuccessViewState,
                HistoryTransferViewState.HistoryTransferTransportSelectionViewState,
                HistoryTransferViewState.HistoryTransferUserActionsSummaryViewState,
                HistoryTransferViewState.HistoryTransferWaitingForSourceViewState,
                HistoryTransferViewState.HistoryTransferZipExportSummaryViewState,
                HistoryTransferViewState.HistoryTransferZipExportEncryptionChoiceViewState,
                HistoryTransferViewState.HistoryTransferZipExportPasswordViewState,
                HistoryTransferViewState.HistoryTransferZipExportConfirmSummaryViewState,
                HistoryTransferViewState.HistoryTransferZipExportInProgressViewState,
                HistoryTransferViewState.HistoryTransferZipImportFilePickerViewState,
                HistoryTransferViewState.HistoryTransferZipImportPasswordViewState,
                HistoryTransferViewState.HistoryTransferZipImportInProgressViewState {

    // Text for the flow header. Implementations return either a string looked up by resource key,
    // chosen by direction in the device state, or an empty string.
    String getTitle();
}
