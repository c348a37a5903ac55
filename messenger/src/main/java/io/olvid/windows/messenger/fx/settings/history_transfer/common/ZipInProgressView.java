package io.olvid.windows.messenger.fx.settings.history_transfer.common;

import com.ibm.icu.text.MessageFormat;

import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.TextHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferLayout;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.zip_export.ZipExportSummaryView;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Shared "transferring" body for ZIP export and import. The top region
 * is either the ZipExportSummaryView headline (export) or a simple
 * title line (import). The body shows three rows: phase label →
 * progress bar → counter, followed by the Cancel button.
 *
 * <p>The caller passes phase-specific labels via a {@link Strings}
 * record so export and import can share the exact same wiring while
 * keeping their own i18n keys.
 */
public final class ZipInProgressView extends VBox {
    /**
     * Phase-specific string resources. Export and import each provide
     * their own set.
     */
    public record Strings(String phaseMessagesKey,
                          String phaseAttachmentsKey,
                          String cancelButtonKey) {}

    /**
     * headerNode may be null, which gives no header row. onCancel may be null, which makes Cancel
     * do nothing.
     */
    public ZipInProgressView(HistoryTransferViewModel viewModel,
                             HistoryTransferLayout.Layout layout,
                             Node headerNode,
                             Strings strings,
                             Runnable onCancel) {
        // 16 separates header, body block and Cancel. The body rows use a tighter 8.
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        // TOP_CENTER so the body rows sit just under the header.
        setAlignment(Pos.TOP_CENTER);

        // Phase label — bound live via zipTransferPhase.
        var phaseLabel = new Label();
        phaseLabel.getStyleClass().addAll("u-title-md");
        phaseLabel.setTextAlignment(TextAlignment.CENTER);
        phaseLabel.setWrapText(true);
        // Recomputed only when zipTransferPhase changes. Every phase other than MESSAGES,
        // FINALIZING included, shows the attachments text.
        phaseLabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    var phase = viewModel.zipTransferPhase.get();
                    var key = phase == HistoryTransferViewModel.ZipTransferPhase.MESSAGES
                            ? strings.phaseMessagesKey()
                            : strings.phaseAttachmentsKey();
                    return ViewControllerHelper.getString(key);
                },
                viewModel.zipTransferPhase));

        // Progress bar, width fixed to the layout's progressBarWidth.
        var progressBar = new ProgressBar();
        // Setting min, pref and max to the same width stops the parent's fillWidth from stretching
        // or squeezing the bar.
        double barWidth = layout.progressBarWidth();
        progressBar.setPrefWidth(barWidth);
        progressBar.setMinWidth(barWidth);
        progressBar.setMaxWidth(barWidth);
        progressBar.getStyleClass().addAll("progress-bar--thin", "progress-bar--primary");
        // The cast to double comes before the division to avoid integer division. Math.max(total,
        // 1) keeps an empty total from dividing by zero, so 0 of 0 gives 0.0, not NaN. For
        // example, 37 of 150 messages gives about 0.247. FINALIZING pins the bar full. Every
        // property read inside must appear in the dependency list, or the bar stops updating.
        var progressBinding = Bindings.createDoubleBinding(
                () -> switch (viewModel.zipTransferPhase.get()) {
                    case MESSAGES -> (double) viewModel.messagesTransferred.get()
                            / Math.max(viewModel.totalMessages.get(), 1);
                    case ATTACHMENTS -> (double) viewModel.attachmentBytesTransferred.get()
                            / Math.max(viewModel.totalAttachmentBytes.get(), 1L);
                    case FINALIZING -> 1.0;
                },
                viewModel.zipTransferPhase,
                viewModel.messagesTransferred,
                viewModel.totalMessages,
                viewModel.attachmentBytesTransferred,
                viewModel.totalAttachmentBytes);
        progressBar.progressProperty().bind(progressBinding);

        // Caption counter — bound to the same fields as the progress bar
        // so it tracks the transfer in real time; hidden while finalizing.
        var counterLabel = new Label();
        counterLabel.getStyleClass().addAll("u-caption");
        counterLabel.setTextAlignment(TextAlignment.CENTER);
        // Uses the same dependencies as the progress binding, so the counter and the bar change
        // together. Message counts are passed raw, while byte counts go through
        // TextHelper.formatBytes before formatting.
        counterLabel.textProperty().bind(Bindings.createStringBinding(
                () -> switch (viewModel.zipTransferPhase.get()) {
                    case MESSAGES -> MessageFormat.format(
                            ViewControllerHelper.getString(
                                    "history_transfer_zip_progress_messages_counter_label"),
                            viewModel.messagesTransferred.get(),
                            viewModel.totalMessages.get());
                    case ATTACHMENTS -> MessageFormat.format(
                            ViewControllerHelper.getString(
                                    "history_transfer_in_progress_attachments_caption"),
                            TextHelper.formatBytes(viewModel.attachmentBytesTransferred.get()),
                            TextHelper.formatBytes(viewModel.totalAttachmentBytes.get()));
                    // Text is empty here, and the visibility binding also hides it. An invisible
                    // node is still laid out, so the rows above keep their position when
                    // finalizing starts.
                    case FINALIZING -> "";
                },
                viewModel.zipTransferPhase,
                viewModel.messagesTransferred,
                viewModel.totalMessages,
                viewModel.attachmentBytesTransferred,
                viewModel.totalAttachmentBytes));
        counterLabel.visibleProperty().bind(viewModel.zipTransferPhase
                .isNotEqualTo(HistoryTransferViewModel.ZipTransferPhase.FINALIZING));

        // Body block — the three rows cluster tightly.
        var bodyBlock = new VBox(8, phaseLabel, progressBar, counterLabel);
        bodyBlock.setAlignment(Pos.CENTER);
        bodyBlock.setFillWidth(true);

        // Cancel button — full-width, errors from the callback are logged.
        var cancelButton = new Button(ViewControllerHelper.getString(strings.cancelButtonKey()));
        cancelButton.getStyleClass().addAll("c-button", "c-button--secondary-outline",
                "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancelButton, ButtonSizeHelper.Size.MEDIUM_LARGE);
        cancelButton.setMaxWidth(Double.MAX_VALUE);
        // Anything thrown by onCancel, Errors included, is printed and swallowed so it does not
        // escape into the JavaFX event handler.
        cancelButton.setOnAction(event -> {
            if (onCancel != null) {
                try {
                    onCancel.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        // With the 16 spacing, this gives 24 above Cancel.
        VBox.setMargin(cancelButton, new Insets(8, 0, 0, 0));

        // Children: header (optional) → body block → cancel.
        if (headerNode != null) {
            getChildren().add(headerNode);
        }
        getChildren().addAll(bodyBlock, cancelButton);
    }

    /**
     * Convenience factory for the export-mode instance. Uses the
     * {@link ZipExportSummaryView#buildSummaryCard(HistoryTransferViewModel, boolean)}
     * headline as the header.
     */
    public static ZipInProgressView forExport(HistoryTransferViewModel viewModel,
                                               HistoryTransferLayout.Layout layout,
                                               Runnable onCancel) {
        // Export reuses the summary card as its header and supplies the export i18n keys.
        return new ZipInProgressView(viewModel, layout,
                ZipExportSummaryView.buildSummaryCard(viewModel, true),
                new Strings(
                        "history_transfer_zip_progress_phase_messages_label",
                        "history_transfer_zip_progress_phase_attachments_label",
                        "history_transfer_zip_progress_cancel_button"),
                onCancel);
    }

    /**
     * Factory for the import-mode instance, with a simple title line as
     * the header.
     */
    public static ZipInProgressView forImport(HistoryTransferViewModel viewModel,
                                               HistoryTransferLayout.Layout layout,
                                               Runnable onCancel) {
        // Import has no summary card, so a centered, wrapping bold title serves as the header.
        var headerTitle = new Label(
                ViewControllerHelper.getString("history_transfer_zip_import_progress_title_label"));
        headerTitle.getStyleClass().addAll("u-title-lg", "u-font-bold");
        headerTitle.setTextAlignment(TextAlignment.CENTER);
        headerTitle.setWrapText(true);
        headerTitle.setMaxWidth(Double.MAX_VALUE);
        headerTitle.setAlignment(Pos.CENTER);

        return new ZipInProgressView(viewModel, layout, headerTitle,
                new Strings(
                        "history_transfer_zip_import_progress_phase_messages_label",
                        "history_transfer_zip_import_progress_phase_attachments_label",
                        "history_transfer_zip_import_progress_cancel_button"),
                onCancel);
    }
}
