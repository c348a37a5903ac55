/*
 * Builds a checklist screen as a single column: two fixed-size icon bubbles, each followed by a
 * centered bold instruction, then a full-width Continue button. The first instruction is bound to
 * the view model's selectedOwnedDevice, so the device name is formatted again whenever that
 * selection changes. The second instruction is a fixed localized string. Pressing Continue only
 * runs the caller's callback; the view does not navigate on its own.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_source;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;

import java.text.MessageFormat;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Steps to follow before starting the source web-RTC transfer.
 *
 * <p>Vertical list, top to bottom:
 * <ol>
 *   <li>power icon bubble;</li>
 *   <li>"Turn on «name»." (centered, full width);</li>
 *   <li>wifi icon bubble;</li>
 *   <li>"Connect both devices on the same Wi-Fi network.";</li>
 *   <li>Continue button (full width, separated by 12px).</li>
 * </ol>
 *
 * <p>Bubbles use the {@code .history-transfer-step-bubble} CSS class.
 */
public class StepsToFollowView extends VBox {
    /**
     * Side length of each bubble; buildBubble pins min, pref and max size to it.
     */
    private static final double BUBBLE_SIZE = 44.0;
    /**
     * Square size for the power glyph; the wifi glyph is given its own dimensions instead.
     */
    private static final double GLYPH_SIZE = 24.0;

    private final HistoryTransferViewModel viewModel;
    private final Button continueButton;

    /**
     * onContinue may be null. The selected device is read through a binding rather than once, so
     * the label keeps following the view model for as long as the view exists.
     */
    public StepsToFollowView(HistoryTransferViewModel viewModel, Runnable onContinue) {
        // 12px gap between every child; the Continue button gets 12px more from its top margin.
        super(12.0);
        this.viewModel = viewModel;
        this.setMaxWidth(Double.MAX_VALUE);
        // fillWidth stretches the labels and the button across the column, while the bubbles stay
        // 44px because their max size caps the stretch.
        this.setFillWidth(true);
        this.setAlignment(Pos.TOP_CENTER);

        StackPane powerBubble = buildBubble(FxIcons.icon(
                FxIcons.POWER(Optional.of("fx-icon__fill--bg-secondary")),
                GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE, GLYPH_SIZE));

        Label turnOnDescriptionLabel = new Label();
        turnOnDescriptionLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        turnOnDescriptionLabel.setTextAlignment(TextAlignment.CENTER);
        turnOnDescriptionLabel.setWrapText(true);
        // The binding recomputes on every change of selectedOwnedDevice. With no selection the
        // name is an empty string rather than null, so MessageFormat inserts nothing instead of
        // the text "null".
        turnOnDescriptionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            OwnedDevice selected = viewModel.selectedOwnedDevice.get();
            String name = selected == null ? "" : selected.getDisplayNameOrDeviceHexName();
            return MessageFormat.format(
                    ViewControllerHelper.getString("history_transfer_turn_on_other_device_label"),
                    name);
        }, viewModel.selectedOwnedDevice));
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the minimum height tracks the wrapped
        // text's preferred height and the VBox cannot squeeze the label into an ellipsis.
        turnOnDescriptionLabel.setMinHeight(Double.NEGATIVE_INFINITY);

        StackPane wifiBubble = buildBubble(FxIcons.icon(
                FxIcons.WIFI(Optional.of("fx-icon__fill--bg-secondary")),
                14, 17, 16, 23));

        Label wifiDescriptionLabel = new Label(
                ViewControllerHelper.getString("history_transfer_connect_both_devices_on_same_wi_fi_label"));
        wifiDescriptionLabel.getStyleClass().addAll("u-title-lg", "u-font-bold");
        wifiDescriptionLabel.setTextAlignment(TextAlignment.CENTER);
        wifiDescriptionLabel.setWrapText(true);
        // Same min-height rule as the first label, so a long translation wraps onto extra lines
        // instead of being cut off.
        wifiDescriptionLabel.setMinHeight(Double.NEGATIVE_INFINITY);

        this.continueButton = FxButtons
                .create(onContinue == null ? () -> { } : onContinue)
                .label(ViewControllerHelper.getString("history_transfer_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // This margin adds to the VBox spacing, giving 24px above the button against 12px between
        // the steps.
        VBox.setMargin(continueButton, new Insets(12, 0, 0, 0));

        this.getChildren().addAll(
                powerBubble,
                turnOnDescriptionLabel,
                wifiBubble,
                wifiDescriptionLabel,
                continueButton);
    }

    /**
     * Wraps a glyph in a fixed 44x44 holder. Pinning min, pref and max stops the parent from
     * resizing it, and the inline 22px radius, half the side, rounds the background into a circle.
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
