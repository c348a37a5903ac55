/*
 * Builds the last step of the zip-export wizard. It shows the shared summary card with its
 * encryption row, then a save button that runs the caller's callback. The button stays disabled
 * while viewModel.exportStats is null. The constructor also asks TransferStatsHelper to start the
 * stats walk, so the card and the button fill in once the snapshot arrives.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.zip_export;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.history_transfer.TransferStatsHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;

public class ZipExportConfirmSummaryView extends VBox {

    public ZipExportConfirmSummaryView(HistoryTransferViewModel viewModel, Runnable onSave) {
        super(16);
        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        // Passing true adds the encryption row, which the plain summary step leaves out.
        var card = ZipExportSummaryView.buildSummaryCard(viewModel, true);

        Button saveButton = FxButtons.create(onSave != null ? onSave : () -> {})
                .label(ViewControllerHelper.getString("history_transfer_zip_confirm_save_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        saveButton.disableProperty().bind(viewModel.exportStats.isNull());

        getChildren().addAll(card, saveButton);

        // Start the stats walk if it isn't already running or done.
        TransferStatsHelper.triggerStatsWalkIfNeeded(viewModel);
    }
}
