/*
 * Builds a modal showing a contact's device statistics as four label and value rows: total
 * devices, devices with a channel, pre-key count and devices without a channel. The layout is
 * built entirely in the constructor from the three counts passed in, so its values never change
 * after creation. The header's close button dismisses it through the close delegate from the base
 * modal controller.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class DeviceDetailsModalController extends BaseModalController {
    private final VBox root;

    public DeviceDetailsModalController(int deviceCount, int channelCount,int preKeyCount) {
        // Derived rather than passed in: for example 5 devices and 3 channels give 2 devices
        // without a channel.
        int noChannelCount = deviceCount - channelCount;

        root = new VBox();
        root.setAlignment(Pos.TOP_CENTER);
        root.setPadding(new Insets(24));
        root.setSpacing(16);
        root.setPrefWidth(400);
        root.getStyleClass().addAll(
                "o-container",
                "o-container--primary",
                "o-container--round-md"
        );

        // Header with title and close button
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);

        Label title = new Label(ViewControllerHelper.getString("contact_card_devices_title"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 20.0, 20.0, 20.0, 20.0);
        Button closeButton = new Button("", closeIcon);
        closeButton.getStyleClass().addAll(
                "c-button",
                "c-button--circle-sm"
        );
        ButtonSizeHelper.applySquareWithPadding(closeButton, ButtonSizeHelper.Size.SM);
        closeButton.setOnAction(e -> getCloseModalDelegate().run());

        header.getChildren().addAll(title, spacer, closeButton);

        // Statistics section with rows
        VBox statsContainer = new VBox(0);

        HBox deviceRow = createStatRow(ViewControllerHelper.getString("contact_card_devices_total"), String.valueOf(deviceCount), true, false);
        HBox channelRow = createStatRow(ViewControllerHelper.getString("contact_card_devices_channels"), String.valueOf(channelCount), false, false);
        HBox preKeyRow = createStatRow(ViewControllerHelper.getString("contact_card_devices_prekeys"), String.valueOf(preKeyCount), false, false);
        HBox noChannelRow = createStatRow(ViewControllerHelper.getString("contact_card_devices_no_channel"), String.valueOf(noChannelCount), false, true);

        // The order here sets the display order: total, channels, pre-keys, then devices without a
        // channel.
        statsContainer.getChildren().addAll(deviceRow, channelRow,preKeyRow, noChannelRow);

        root.getChildren().addAll(header, statsContainer);
    }

    /**
     * The spacer with ALWAYS growth takes all the spare width, pushing the value label to the
     * row's right edge while the label stays on the left.
     */
    private HBox createStatRow(String label, String value, boolean isFirst, boolean isLast) {
        HBox row = new HBox();
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(new Insets(12, 16, 12, 16));

        Label labelNode = new Label(label);
        labelNode.getStyleClass().add("u-body");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label valueNode = new Label(value);
        valueNode.getStyleClass().add("u-title-lg");

        row.getChildren().addAll(labelNode, spacer, valueNode);

        return row;
    }

    @Override
    public Region getLayout() {
        // Returns the root built in the constructor, the same instance on every call.
        return root;
    }
}
