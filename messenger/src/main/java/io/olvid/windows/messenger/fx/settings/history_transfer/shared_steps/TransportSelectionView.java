/*
 * Lets the user pick between a Wi-Fi card (WEBRTC) and a ZIP card held in one ToggleGroup. Each
 * toggle carries its TransportChoice as user data, and a selection listener copies that value into
 * the view model's selectedTransport. The ZIP card's text keys depend on whether direction is
 * IMPORT. At construction a transport already stored in the view model is restored by selecting
 * the matching toggle, which also runs the listener. Continue stays disabled while
 * selectedTransport is null.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewState;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.HistoryTransferToggleCard;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

/**
 * Transport picker driven by the configured {@link HistoryTransferViewState.TransferDirection}. Shared
 * between export and import of a history transfer: the two toggle cards are the same in both flows,
 * but the ZIP card's wording mirrors the direction. Selection is written to
 * {@link HistoryTransferViewModel#selectedTransport}.
 */
public class TransportSelectionView extends VBox {

    private final HistoryTransferViewModel viewModel;
    private final HistoryTransferViewState.TransferDirection direction;
    /**
     * Grouping both cards means selecting one deselects the other.
     */
    private final ToggleGroup toggleGroup = new ToggleGroup();
    private final ToggleButton wifiToggle;
    private final ToggleButton zipToggle;
    private final Button continueButton;

    public TransportSelectionView(HistoryTransferViewModel viewModel, HistoryTransferViewState.TransferDirection direction, Runnable onContinue) {
        super(16);
        this.viewModel = viewModel;
        this.direction = direction;

        this.setMaxWidth(Double.MAX_VALUE);
        this.setFillWidth(true);
        this.setAlignment(Pos.TOP_CENTER);

        wifiToggle = HistoryTransferToggleCard.build(
                ViewControllerHelper.getString("history_transfer_wi_fi_transfer_option_title_label"),
                ViewControllerHelper.getString("history_transfer_wi_fi_explanation_description_label"),
                FxIcons.icon(FxIcons.WIFI(Optional.empty()), 22, 17, 27, 23)
        );

        // Only IMPORT selects the import wording; any other direction uses the export keys.
        boolean isImport = direction == HistoryTransferViewState.TransferDirection.IMPORT;
        String zipTitleKey = isImport
                ? "history_transfer_zip_import_option_title_label"
                : "history_transfer_zip_export_option_title_label";
        String zipDescriptionKey = isImport
                ? "history_transfer_zip_import_option_description_label"
                : "history_transfer_zip_export_option_description_label";
        zipToggle = HistoryTransferToggleCard.build(
                ViewControllerHelper.getString(zipTitleKey),
                ViewControllerHelper.getString(zipDescriptionKey),
                FxIcons.icon(FxIcons.ZIP(), 24, 24, 24, 24)
        );

        wifiToggle.setToggleGroup(toggleGroup);
        zipToggle.setToggleGroup(toggleGroup);

        // The listener casts user data back to TransportChoice, so every toggle added to this
        // group must carry one.
        wifiToggle.setUserData(HistoryTransferViewModel.TransportChoice.WEBRTC);
        zipToggle.setUserData(HistoryTransferViewModel.TransportChoice.ZIP);

        // Keep one always-selected toggle invariant. If user attempts to deselect (clicks the
        // currently selected toggle), re-select the previous one.
        toggleGroup.selectedToggleProperty().addListener((obs, oldT, newT) -> {
            // A null new toggle arises when the selected card is clicked again.
            if (newT == null) {
                // If nothing was selected before, there is nothing to restore and the group simply
                // stays empty.
                if (oldT != null) {
                    // Re-selecting fires the listener once more with the old toggle, which writes
                    // the same transport again.
                    toggleGroup.selectToggle(oldT);
                }
            } else {
                viewModel.selectedTransport.set((HistoryTransferViewModel.TransportChoice) newT.getUserData());
            }
        });

        // The listener is registered first so that restoring a prior choice also runs it; without
        // a prior choice no card is selected and Continue stays disabled.
        HistoryTransferViewModel.TransportChoice prior = viewModel.selectedTransport.get();
        if (prior != null) {
            for (Toggle t : toggleGroup.getToggles()) {
                // Reference comparison is enough because TransportChoice values are enum
                // constants.
                if (t.getUserData() == prior) {
                    toggleGroup.selectToggle(t);
                    break;
                }
            }
        }

        // A null onContinue becomes a no-op so the button always gets a Runnable.
        continueButton = FxButtons.create(onContinue == null ? () -> { } : onContinue)
                .label(ViewControllerHelper.getString("history_transfer_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // Continue is enabled only while the view model holds a transport, which includes a value
        // restored from an earlier visit.
        continueButton.disableProperty().bind(viewModel.selectedTransport.isNull());

        this.getChildren().addAll(wifiToggle, zipToggle, continueButton);
    }

    /**
     * Returns the direction that chose the ZIP card's wording.
     */
    public HistoryTransferViewState.TransferDirection getDirection() {
        return direction;
    }
}
