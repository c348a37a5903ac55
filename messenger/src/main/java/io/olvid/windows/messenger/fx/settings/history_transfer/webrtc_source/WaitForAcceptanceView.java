/*
 * Shows an indeterminate ring spinner above a centered bold caption that asks the user to accept
 * on the selected owned device. The device name is read again from the view model whenever its
 * selection changes.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.text.MessageFormat;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

/**
 * View shown while waiting for the transfer to be accepted:
 * <ul>
 *   <li>indeterminate spinner in a 56x56 slot;</li>
 *   <li>caption asking to accept on the selected device.</li>
 * </ul>
 */
public class WaitForAcceptanceView extends VBox {
    private static final double SPINNER_SIZE = 50.0;

    public WaitForAcceptanceView(HistoryTransferViewModel viewModel) {
        // 28px gap between the spinner slot and the caption; CENTER alignment centers both
        // children horizontally and vertically.
        super(28.0);
        this.setAlignment(Pos.CENTER);
        this.setMaxWidth(Double.MAX_VALUE);
        this.setFillWidth(true);

        // Indeterminate progress indicator drawn as a ring.
        int ringWidth = 3;
        int innerRadius = 25;
        RingProgressIndicator spinner = new RingProgressIndicator();
        // setAll replaces the control's existing style classes, so only these two selectors style
        // the ring.
        spinner.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        spinner.setProgress(-1);
        spinner.setInnerCircleRadius(innerRadius);
        spinner.setRingWidth(ringWidth);

        // 56 equals twice the inner radius plus the ring width on both sides (2 × 25 + 2 × 3).
        // Pinning the slot to this size keeps the surrounding layout from resizing around the
        // spinner.
        double visualDiameter = 56.0;
        StackPane spinnerSlot = new StackPane(spinner);
        spinnerSlot.setMinSize(visualDiameter, visualDiameter);
        spinnerSlot.setPrefSize(visualDiameter, visualDiameter);
        spinnerSlot.setMaxSize(visualDiameter, visualDiameter);

        Text caption = new Text();
        caption.getStyleClass().addAll("u-title-xl", "u-font-bold");
        // Recomputed on each selection change. A null selection yields an empty name, so
        // MessageFormat does not print "null".
        caption.textProperty().bind(Bindings.createStringBinding(() -> {
            OwnedDevice selected = viewModel.selectedOwnedDevice.get();
            String name = selected == null ? "" : selected.getDisplayNameOrDeviceHexName();
            return MessageFormat.format(
                    ViewControllerHelper.getString("history_transfer_accept_on_destination_device"),
                    name);
        }, viewModel.selectedOwnedDevice));

        // A bare Text node does not wrap. Inside a TextFlow it wraps to the flow's width, and the
        // centered alignment applies to every line.
        TextFlow captionFlow = new TextFlow(caption);
        captionFlow.setTextAlignment(TextAlignment.CENTER);

        this.getChildren().addAll(spinnerSlot, captionFlow);
    }
}
