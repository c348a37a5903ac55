/*
 * Builds the horizontal header row of the history transfer flow. It holds a back button on the
 * left, a wrapping title in the middle that follows a string property supplied by the caller, and
 * a close button on the right. Both buttons are public and get no click handlers here, so the
 * owner of the header attaches their actions.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import javafx.beans.property.StringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.text.TextAlignment;

public class HistoryTransferFlowHeader extends HBox {
    public final Label flowStateTitle = new Label();
    public final Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 24.0 , 24.0, 24.0, 24.0);
    public final Node previousIcon = FxIcons.icon(FxIcons.ARROW_LEFT(), 20.0 , 20.0, 20.0, 20.0);
    public final Button previous = new Button();
    public final Button close = new Button();

    public HistoryTransferFlowHeader(StringProperty flowStateTitleProperty) {

        this.setAlignment(Pos.CENTER);

        // Binding keeps the title in step with the caller's property. While it is bound, the
        // label's text cannot be set directly.
        flowStateTitle.textProperty().bind(flowStateTitleProperty);
        flowStateTitle.setAlignment(Pos.CENTER_LEFT);
        flowStateTitle.setTextAlignment(TextAlignment.LEFT);
        flowStateTitle.setWrapText(true);
        flowStateTitle.getStyleClass().add("u-title-xl");

        previous.setGraphic(previousIcon);
        close.setGraphic(closeIcon);
        close.getStyleClass().addAll("c-button");
        previous.getStyleClass().addAll("c-button");

        HBox.setMargin(flowStateTitle, new Insets(0.0, 16.0, 0.0, 16.0));
        // Together with the unbounded max width below, this lets the title take all spare width,
        // which pushes the close button to the right edge.
        HBox.setHgrow(flowStateTitle, Priority.ALWAYS);
        flowStateTitle.setMaxWidth(Double.MAX_VALUE);

        // Pinning the minimum height to the preferred height keeps wrapped title lines from being
        // clipped when the row is short of space.
        flowStateTitle.setMinHeight(Region.USE_PREF_SIZE);

        // Insertion order fixes the left-to-right order: back, title, close.
        this.getChildren().addAll(previous, flowStateTitle, close);

    }
}
