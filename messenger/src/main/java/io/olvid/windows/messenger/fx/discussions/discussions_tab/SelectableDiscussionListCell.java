/*
 * A reusable list cell that shows one discussion, taken from any Diffable list item through a
 * caller-supplied function. It lays out a bubble, a title and a subtitle. The right side holds a
 * container that it hands to AbstractListCell through getCheckBoxParent. initListCell(true) is
 * called from the constructor.
 */
package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;

import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

/**
 * List cell showing a discussion's bubble, title and subtitle, with a selection checkbox on the
 * right (used to pick several discussions, as forward targets). infoOf extracts the discussion
 * from the list item.
 */
public class SelectableDiscussionListCell<T extends Diffable> extends AbstractListCell<T> {
    /**
     * May return null for an item; the cell then shows nothing, the same as an empty cell.
     */
    private final Function<T, DiscussionInfo> infoOf;
    private final BubbleAndDescription bubbleAndDescription = new BubbleAndDescription();
    /**
     * Placed on the right of the row and returned by getCheckBoxParent, so the checkbox sits
     * there.
     */
    private final StackPane checkBoxContainer = new StackPane();

    public SelectableDiscussionListCell(Function<T, DiscussionInfo> infoOf) {
        super();
        this.infoOf = infoOf;
        BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0, 12, 0, 4));
        bubbleAndDescription.setRight(checkBoxContainer);
        bubbleAndDescription.getStyleClass().add("c-surface-button");
        ButtonSizeHelper.applyMinHeight(bubbleAndDescription, ButtonSizeHelper.Size.LG);
        bubbleAndDescription.setPadding(new Insets(0, 12, 0, 12));
        // Called last, once the container is already part of the row layout.
        initListCell(true);
    }

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        // An empty cell, a null item and a null info all lead to the same cleared graphic.
        DiscussionInfo info = (empty || item == null) ? null : infoOf.apply(item);
        if (info == null) {
            setGraphic(null);
            return;
        }
        // The title falls back to an empty string, so a discussion with no title never keeps a
        // previous row's text.
        BubbleUtils.setBubbleData(info, bubbleAndDescription.bubble);
        bubbleAndDescription.title.setText(info.title().orElse(""));
        bubbleAndDescription.setSubtitle(info.subtitle());
        setGraphic(bubbleAndDescription);
    }

    @Override
    protected Pane getCheckBoxParent() {
        // Always the same container, so every update places the checkbox in one spot.
        return checkBoxContainer;
    }
}
