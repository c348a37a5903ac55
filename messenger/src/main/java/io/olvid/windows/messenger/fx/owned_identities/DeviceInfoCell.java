/*
 * Builds one fixed layout per cell in the constructor and only refills its labels as the list
 * reuses the cell for different items. updateItem records the shown device in currentItem, which
 * the radio's event filter reads to forward a selection to the inherited select model. The radio's
 * checked state follows the cell's select property, so a selection made elsewhere in the list also
 * shows on the radio.
 */
package io.olvid.windows.messenger.fx.owned_identities;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.DateUtils;

import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * List cell for a {@link DeviceInfo}: monitor icon bubble, device name, and "this device" or the
 * last activity as subtitle. When selectable, a radio on the right mirrors the cell's selection
 * (single selection lists).
 */
public class DeviceInfoCell extends AbstractListCell<DeviceInfo> {
    private final BorderPane rootContainer = new BorderPane();
    private final Label titleLabel = new Label();
    private final Label subtitleLabel = new Label();
    private final RadioButton radioButton = new RadioButton();
    /**
     * Null while the cell is empty, so the radio filter has no item to select.
     */
    private DeviceInfo currentItem;

    public DeviceInfoCell(boolean selectable) {
        super();
        StackPane deviceBubble = new StackPane(FxIcons.icon(FxIcons.MONITOR(), 24, 24, 24, 24));
        // Equal min, pref and max sizes keep the bubble at 50 × 50 px instead of letting the
        // BorderPane stretch it.
        deviceBubble.setMinSize(50, 50);
        deviceBubble.setPrefSize(50, 50);
        deviceBubble.setMaxSize(50, 50);
        deviceBubble.getStyleClass().add("history-transfer-device-bubble");
        BorderPane.setAlignment(deviceBubble, Pos.CENTER_LEFT);
        BorderPane.setMargin(deviceBubble, new Insets(0, 16, 0, 0));
        rootContainer.setLeft(deviceBubble);

        titleLabel.getStyleClass().add("u-title-lg");
        subtitleLabel.getStyleClass().addAll("u-body", "u-text-secondary");
        VBox centerVBox = new VBox(titleLabel, subtitleLabel);
        centerVBox.setAlignment(Pos.CENTER_LEFT);
        rootContainer.setCenter(centerVBox);

        if (selectable) {
            radioButton.setFocusTraversable(false);
            // The radio never toggles itself: a primary press selects through the select model.
            radioButton.selectedProperty().bind(selectProperty());
            // The filter takes every event type, so neither clicks nor keys can toggle the radio
            // directly; only a mouse event with the primary button held, on a filled cell with a
            // select model, selects the item.
            radioButton.addEventFilter(Event.ANY, event -> {
                if (event instanceof MouseEvent me && me.isPrimaryButtonDown() && currentItem != null && selectModel != null) {
                    selectModel.selectItem(currentItem);
                }
                // Consumed in all cases, including ignored ones, so no event reaches the radio's
                // own handling.
                event.consume();
            });
            BorderPane.setAlignment(radioButton, Pos.CENTER_RIGHT);
            rootContainer.setRight(radioButton);
        }

        rootContainer.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "c-surface-button--round-md");
        ButtonSizeHelper.applyMinHeight(rootContainer, ButtonSizeHelper.Size.LG);
        rootContainer.setPadding(new Insets(8, 16, 8, 16));
        initListCell(selectable);
    }

    @Override
    protected void updateItem(DeviceInfo item, boolean empty) {
        super.updateItem(item, empty);
        // Dropping the graphic keeps a reused empty cell from showing the previous device.
        if (empty || item == null) {
            currentItem = null;
            setGraphic(null);
            return;
        }
        currentItem = item;
        titleLabel.setText(item.displayName());
        // The current device reads "actual_device"; any other device reads "last_activity" with
        // either its timestamp formatted as a relative date and time or, when no timestamp is
        // present, the "never" string.
        subtitleLabel.setText(item.currentDevice()
                ? ViewControllerHelper.getString("actual_device")
                : ViewControllerHelper.getString("last_activity", item.lastRegistrationTimestamp()
                        .map(ts -> DateUtils.formatRelativeDateAndTime(DateUtils.of(ts)))
                        .orElse(ViewControllerHelper.getString("never"))));
        setGraphic(rootContainer);
    }
}
