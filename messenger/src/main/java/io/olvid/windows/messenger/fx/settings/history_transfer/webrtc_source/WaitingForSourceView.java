/*
 * Lays out a waiting screen as a single column: power, wifi and send icon bubbles, each followed
 * by a centered bold instruction, then an indeterminate ring spinner at the bottom. The first and
 * third instructions are bound to the view model's selectedOwnedDevice and format the device name
 * again whenever the selection changes. The wifi instruction is a fixed localized string. The view
 * takes no input and holds no state of its own; it only reflects selectedOwnedDevice.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.text.MessageFormat;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * View shown while waiting for the source device to start the transfer:
 * power, wifi and send step bubbles with their labels, followed by an
 * indeterminate spinner.
 */
public class WaitingForSourceView extends VBox {
    /**
     * Bubble side length, pinned as min, pref and max size in buildBubble.
     */
    private static final double BUBBLE_SIZE = 44.0;
    private static final double GLYPH_SIZE = 24.0;
    private static final double SPINNER_SIZE = 50.0;

    public WaitingForSourceView(HistoryTransferViewModel viewModel) {
        // Uniform 12px spacing between all seven children; no child gets an extra margin, so the
        // spinner sits 12px below the last label.
        super(12.0);
        this.setMaxWidth(Double.MAX_VALUE);
        // Labels stretch to the column width, while bubbles and the spinner slot keep their capped
        // max sizes.
        this.setFillWidth(true);
        this.setAlignment(Pos.TOP_CENTER);

        StackPane powerBubble = buildBubble(FxIcons.icon(
                FxIcons.POWER(Optional.of("fx-icon__fill--bg-secondary")),
                GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE));

        Label turnOnDescriptionLabel = new Label();
        turnOnDescriptionLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        turnOnDescriptionLabel.setTextAlignment(TextAlignment.CENTER);
        turnOnDescriptionLabel.setWrapText(true);
        // Recomputed whenever selectedOwnedDevice changes. A null selection becomes an empty name
        // rather than the text "null" that MessageFormat would print.
        turnOnDescriptionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            OwnedDevice selected = viewModel.selectedOwnedDevice.get();
            String name = selected == null ? "" : selected.getDisplayNameOrDeviceHexName();
            return MessageFormat.format(
                    ViewControllerHelper.getString("history_transfer_turn_on_other_device_label"),
                    name);
        }, viewModel.selectedOwnedDevice));
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the label's minimum height follows its
        // wrapped text and the column cannot truncate it.
        turnOnDescriptionLabel.setMinHeight(Double.NEGATIVE_INFINITY);

        StackPane wifiBubble = buildBubble(FxIcons.icon(
                FxIcons.WIFI(Optional.of("fx-icon__fill--bg-secondary")),
                14, 17, 16, 23));

        Label wifiDescriptionLabel = new Label(
                ViewControllerHelper.getString("history_transfer_connect_both_devices_on_same_wi_fi_label"));
        wifiDescriptionLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        wifiDescriptionLabel.setTextAlignment(TextAlignment.CENTER);
        wifiDescriptionLabel.setWrapText(true);
        // Same min-height rule, so the fixed wifi text wraps rather than being shortened with an
        // ellipsis.
        wifiDescriptionLabel.setMinHeight(Double.NEGATIVE_INFINITY);

        StackPane startSendingBubble = buildBubble(FxIcons.icon(
                FxIcons.SEND(Optional.of("fx-icon__fill--bg-secondary")),
                GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE));

        Label startSendingDescriptionLabel = new Label();
        startSendingDescriptionLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        startSendingDescriptionLabel.setTextAlignment(TextAlignment.CENTER);
        startSendingDescriptionLabel.setWrapText(true);
        // Same pattern as the first label but with a different string key. Both bindings depend
        // only on selectedOwnedDevice, so they update together when the selection changes.
        startSendingDescriptionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            OwnedDevice selected = viewModel.selectedOwnedDevice.get();
            String name = selected == null ? "" : selected.getDisplayNameOrDeviceHexName();
            return MessageFormat.format(
                    ViewControllerHelper.getString("history_transfer_start_on_source_device_label"),
                    name);
        }, viewModel.selectedOwnedDevice));
        // Keeps the third instruction at its full wrapped height, like the two labels above it.
        startSendingDescriptionLabel.setMinHeight(Double.NEGATIVE_INFINITY);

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
        // Fixing the slot at that size stops the layout from resizing around the spinner.
        double visualDiameter = 56.0;
        StackPane spinnerSlot = new StackPane(spinner);
        spinnerSlot.setMinSize(visualDiameter, visualDiameter);
        spinnerSlot.setPrefSize(visualDiameter, visualDiameter);
        spinnerSlot.setMaxSize(visualDiameter, visualDiameter);

        this.getChildren().addAll(
                powerBubble,
                turnOnDescriptionLabel,
                wifiBubble,
                wifiDescriptionLabel,
                startSendingBubble,
                startSendingDescriptionLabel,
                spinnerSlot);
    }

    /**
     * Wraps a glyph in a fixed 44x44 holder. Equal min, pref and max sizes stop fillWidth from
     * stretching it, and the 22px radius, half the side, rounds it into a circle.
     */
    private static StackPane buildBubble(Node glyph) {
        StackPane bubble = new StackPane(glyph);
        bubble.getStyleClass().add("history-transfer-step-bubble");
        bubble.setStyle("-fx-background-radius: 22.0;");
        bubble.setMinSize(BUBBLE_SIZE, BUBBLE_SIZE);
        bubble.setPrefSize(BUBBLE_SIZE, BUBBLE_SIZE);
        bubble.setMaxSize(BUBBLE_SIZE, BUBBLE_SIZE);
        return bubble;
    }
}
