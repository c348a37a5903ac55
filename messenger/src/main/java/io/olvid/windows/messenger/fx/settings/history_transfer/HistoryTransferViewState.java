/*
 * Declares each screen of the history transfer flow as a record whose getTitle gives the header
 * text for that screen. Records that take a TransferDirection let one type serve both import and
 * export. The fail state carries its reason and the zip import password state carries a retry
 * flag. The shared selection and progress screens come first, followed by a zip export branch and
 * a zip import branch.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

public class HistoryTransferViewState {

    /**
     * Passed to the profile, transport, device and content selection states.
     */
    public enum TransferDirection {
        IMPORT,
        EXPORT,
    }

    public record HistoryTransferDirectionSelectionViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            // Uses the same title key as the transport selection state.
            return ViewControllerHelper.getString("history_transfer_import_export_choice_title");
        }
    }

    /**
     * The direction takes part in record equality, so IMPORT and EXPORT instances of the same
     * state are not equal.
     */
    public record HistoryTransferProfileSelectionViewState(TransferDirection direction) implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return ViewControllerHelper.getString("history_transfer_choose_profile_title");
        }
    }

    public record HistoryTransferTransportSelectionViewState(TransferDirection direction) implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return ViewControllerHelper.getString("history_transfer_import_export_choice_title");
        }
    }

    public record HistoryTransferDeviceSelectionViewState(TransferDirection direction) implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            // IMPORT asks for the source device and EXPORT for the destination device, each with
            // its own key.
            return ViewControllerHelper.getString(direction == TransferDirection.IMPORT ? "history_transfer_source_device_choice" : "history_transfer_destination_device_choice");
        }
    }

    public record HistoryTransferContentSelectionViewState(TransferDirection direction) implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return ViewControllerHelper.getString("history_transfer_choose_content_to_transfer");
        }
    }

    public record HistoryTransferUserActionsSummaryViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            // Like most states below, returns an empty string instead of looking up a title key.
            return "";
        }
    }

    public record HistoryTransferRequestReceivedViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return "";
        }
    }

    public record HistoryTransferRequestSentViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return "";
        }
    }

    public record HistoryTransferStepsToFollowViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            // One of the few states after the selection screens that looks up a title key.
            return ViewControllerHelper.getString("history_transfer_follow_these_steps_title_label");
        }
    }

    public record HistoryTransferWaitingForSourceViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return ViewControllerHelper.getString("history_transfer_waiting_for_source_title_label");
        }
    }

    public record HistoryTransferInProgressViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return "";
        }
    }

    /**
     * Terminal success state.
     */
    public record HistoryTransferSuccessViewState() implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return "";
        }
    }

    /**
     * Terminal failure state, carrying the {@link ProtocolContext.FailReason}.
     */
    public record HistoryTransferFailViewState(ProtocolContext.FailReason reason) implements HistoryTransferViewStateInterface {
        @Override
        public String getTitle() {
            return "";
        }
    }

    // ──────────────────────────── ZIP export branch ────────────────────────────

    public record HistoryTransferZipExportSummaryViewState() implements HistoryTransferViewStateInterface {
        /**
         * Every zip export state returns an empty title.
         */
        @Override public String getTitle() { return ""; }
    }

    public record HistoryTransferZipExportEncryptionChoiceViewState() implements HistoryTransferViewStateInterface {
        @Override public String getTitle() { return ""; }
    }

    public record HistoryTransferZipExportPasswordViewState() implements HistoryTransferViewStateInterface {
        @Override public String getTitle() { return ""; }
    }

    public record HistoryTransferZipExportConfirmSummaryViewState() implements HistoryTransferViewStateInterface {
        @Override public String getTitle() { return ""; }
    }

    public record HistoryTransferZipExportInProgressViewState() implements HistoryTransferViewStateInterface {
        @Override public String getTitle() { return ""; }
    }

    // ──────────────────────────── ZIP import branch ────────────────────────────

    /** Prompt for the ZIP file to import. */
    public record HistoryTransferZipImportFilePickerViewState() implements HistoryTransferViewStateInterface {
        @Override public String getTitle() { return ""; }
    }

    /** Password prompt for the ZIP import. {@code wrongPasswordRetry} marks a retry after a
     *  wrong password. */
    public record HistoryTransferZipImportPasswordViewState(boolean wrongPasswordRetry) implements HistoryTransferViewStateInterface {
        /**
         * The title is empty whatever wrongPasswordRetry holds. The flag is part of record
         * equality, so a retry state never equals a first prompt state.
         */
        @Override public String getTitle() { return ""; }
    }

    public record HistoryTransferZipImportInProgressViewState() implements HistoryTransferViewStateInterface {
        /**
         * Every zip import state also returns an empty title.
         */
        @Override public String getTitle() { return ""; }
    }

}
