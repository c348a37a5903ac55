/*
 * Renders one owned device as a selectable card: an icon bubble, the device name, an optional
 * last-registration subtitle and a radio button on the right. The card's nodes are built once in
 * the constructor and reused as the cell gets different items. updateItem only swaps the texts and
 * either shows the card or clears the graphic. The radio button never acts on its own: its checked
 * state follows the cell's select property, and its mouse events are forwarded to the selection
 * model as a selection of the current device.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.DateUtils;

import java.text.MessageFormat;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class DeviceSelectionListCell extends AbstractListCell<OwnedDevice> {

    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    private final BorderPane rootContainer;
    private final StackPane deviceBubble;
    private final Node deviceIcon;
    private final Label titleLabel;
    private final Label subtitleLabel;
    private final VBox centerVBox;
    private final RadioButton radioButton;
    private final StackPane graphicWrapper;

    /**
     * Holds the device now shown, or null for an empty cell, so the radio button's event filter
     * knows which item to select.
     */
    private final ObjectProperty<OwnedDevice> currentItem = new SimpleObjectProperty<>();

    public DeviceSelectionListCell() {
        rootContainer = new BorderPane();
        deviceBubble = new StackPane();
        deviceIcon = FxIcons.icon(FxIcons.MONITOR(), 24, 24, 24, 24);
        titleLabel = new Label();
        subtitleLabel = new Label();
        centerVBox = new VBox(titleLabel, subtitleLabel);
        radioButton = new RadioButton();
        graphicWrapper = new StackPane(rootContainer);

        initListCell(true);

        deviceBubble.setMinSize(50, 50);
        deviceBubble.setPrefSize(50, 50);
        deviceBubble.setMaxSize(50, 50);
        deviceBubble.getStyleClass().add("history-transfer-device-bubble");
        deviceBubble.getChildren().add(deviceIcon);
        BorderPane.setAlignment(deviceBubble, Pos.CENTER_LEFT);
        BorderPane.setMargin(deviceBubble, new Insets(0, 16, 0, 0));
        rootContainer.setLeft(deviceBubble);

        titleLabel.getStyleClass().add("u-title-lg");
        subtitleLabel.getStyleClass().addAll("u-body", "u-text-secondary");
        centerVBox.setAlignment(Pos.CENTER_LEFT);
        rootContainer.setCenter(centerVBox);

        radioButton.setFocusTraversable(false);
        radioButton.selectedProperty().bind(selectProperty());
        // Every event that reaches the radio button is consumed, so it cannot flip its own state,
        // which is bound to the cell's select property. A mouse event with the primary button held
        // instead asks selectModel to select the current device. Nothing happens when the cell is
        // empty or has no selection model.
        radioButton.addEventFilter(Event.ANY, event -> {
            if (event instanceof MouseEvent me) {
                if (me.isPrimaryButtonDown() && currentItem.get() != null && selectModel != null) {
                    selectModel.selectItem(currentItem.get());
                }
            }
            event.consume();
        });
        BorderPane.setAlignment(radioButton, Pos.CENTER_RIGHT);
        rootContainer.setRight(radioButton);

        rootContainer.getStyleClass().addAll(
                "c-surface-button",
                "c-surface-button--secondary",
                "c-surface-button--round-md",
                "history-transfer-card"
        );

        ButtonSizeHelper.applyMinHeight(rootContainer, ButtonSizeHelper.Size.LG);
        rootContainer.setPadding(new Insets(8, 16, 8, 16));

        // The right and bottom padding around the card leaves a gap between neighbouring cards in
        // the list.
        graphicWrapper.setPadding(new Insets(0, 16, 8, 0));

        // The "selected" pseudo-class lets the stylesheet highlight the whole card, not just the
        // radio button.
        selectProperty().addListener((obs, oldVal, newVal) ->
                rootContainer.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, newVal)
        );
    }

    @Override
    protected void updateItem(OwnedDevice item, boolean empty) {
        super.updateItem(item, empty);
        // An empty cell or a null item drops both the graphic and the current item, so a recycled
        // cell neither shows a stale device nor selects one.
        if (!empty && item != null) {
            currentItem.set(item);
            titleLabel.setText(item.getDisplayNameOrDeviceHexName());

            // Subtitle shows the last registration time, when known.
            Long ts = item.getLastRegistrationTimestamp().orElse(null);
            // With a timestamp, the relative date goes into the localized pattern. Without one,
            // the label is hidden and unmanaged, so it takes no space and the title is centred
            // alone in the card.
            if (ts != null) {
                String relative = DateUtils.formatRelativeDate(DateUtils.of(ts));
                subtitleLabel.setText(MessageFormat.format(
                        ViewControllerHelper.getString("history_transfer_online_subtext_label"),
                        relative
                ));
                subtitleLabel.setVisible(true);
                subtitleLabel.setManaged(true);
            } else {
                subtitleLabel.setText("");
                subtitleLabel.setVisible(false);
                subtitleLabel.setManaged(false);
            }

            setGraphic(graphicWrapper);
        } else {
            currentItem.set(null);
            setGraphic(null);
        }
    }
}
