/*
 * Renders one owned profile as a selectable card built on a BubbleAndDescription: a bubble, the
 * name, an optional position-and-company subtitle and a radio button in its right column. As in
 * the device cell, the nodes are built once and updateItem only refills them. The radio button's
 * state follows the cell's select property, and its mouse events become a selection of the current
 * profile.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.RadioButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

public class ProfileSelectionListCell extends AbstractListCell<OwnedIdentityInfo> {

    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    private final StackPane graphicWrapper;
    private final BubbleAndDescription bubbleAndDescription;
    private final RadioButton radioButton;

    /**
     * Holds the profile now shown, or null for an empty cell, so the radio button's event filter
     * knows what to select.
     */
    private final ObjectProperty<OwnedIdentityInfo> currentItem = new SimpleObjectProperty<>();

    public ProfileSelectionListCell() {
        this.bubbleAndDescription = new BubbleAndDescription();
        this.graphicWrapper = new StackPane(bubbleAndDescription);
        this.radioButton = new RadioButton();

        initListCell(true);

        radioButton.setFocusTraversable(false);
        radioButton.selectedProperty().bind(selectProperty());
        // Consuming every event keeps the bound radio button from changing itself. A mouse event
        // with the primary button held selects the current profile through selectModel when both
        // are present.
        radioButton.addEventFilter(Event.ANY, event -> {
            if (event instanceof MouseEvent mouseEvent) {
                if (mouseEvent.isPrimaryButtonDown() && currentItem.get() != null && selectModel != null) {
                    selectModel.selectItem(currentItem.get());
                }
            }
            event.consume();
        });

        bubbleAndDescription.rightVBox.getChildren().add(radioButton);

        bubbleAndDescription.getStyleClass().addAll(
                "c-surface-button",
                "c-surface-button--secondary",
                "c-surface-button--round-md",
                "history-transfer-card"
        );

        ButtonSizeHelper.applyMinHeight(bubbleAndDescription, ButtonSizeHelper.Size.LG);
        bubbleAndDescription.setPadding(new Insets(8, 16, 8, 16));

        // The margin and alignment apply to the card's left node, keeping it centred vertically
        // with a gap before the text.
        BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0, 16, 0, 0));
        BorderPane.setAlignment(bubbleAndDescription.getLeft(), Pos.CENTER_LEFT);

        graphicWrapper.setPadding(new Insets(0, 16, 8, 0));

        // The "selected" pseudo-class lets the stylesheet highlight the whole card.
        selectProperty().addListener((obs, oldVal, newVal) ->
                bubbleAndDescription.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, newVal)
        );
    }

    @Override
    protected void updateItem(OwnedIdentityInfo item, boolean empty) {
        super.updateItem(item, empty);
        if (!empty && item != null) {
            currentItem.set(item);
            BubbleUtils.setBubbleData(item, bubbleAndDescription.bubble);
            bubbleAndDescription.setTitle(item.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
            String subtitleText = item.getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY);
            // A null or blank string hides the subtitle and sets empty text, so no subtitle from
            // an earlier item stays on a recycled cell.
            boolean hasSubtitle = subtitleText != null && !subtitleText.isBlank();
            bubbleAndDescription.setSubtitle(hasSubtitle ? subtitleText : "");
            bubbleAndDescription.subtitleVisibleProperty().set(hasSubtitle);
            setGraphic(graphicWrapper);
        } else {
            // An empty cell clears the current item, so a click on its radio button selects
            // nothing.
            currentItem.set(null);
            setGraphic(null);
        }
    }
}
