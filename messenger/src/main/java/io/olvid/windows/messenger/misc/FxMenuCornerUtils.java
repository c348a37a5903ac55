/*
 * Tags the content node of each visible custom menu item with a CSS class for its position among
 * those items: first, middle, last or single.
 */
package io.olvid.windows.messenger.misc;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;

public class FxMenuCornerUtils {
    public static final String FIRST = "more-menu-cell--first";
    public static final String MIDDLE = "more-menu-cell--middle";
    public static final String LAST = "more-menu-cell--last";
    public static final String SINGLE = "more-menu-cell--single";

    public static void applyToCustomMenuItems(List<MenuItem> menuItems) {
        List<CustomMenuItem> items = new ArrayList<>();
        // Only visible CustomMenuItems that have content are counted, so hidden or plain items
        // don't shift the positions.
        for (MenuItem mi : menuItems) {
            if (mi instanceof CustomMenuItem cmi) {
                if (mi.isVisible() && cmi.getContent() != null) {
                    items.add(cmi);
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            Node content = items.get(i).getContent();
            applyCornerClass(content, i, items.size());
        }
    }

    private static void applyCornerClass(Node node, int index, int size) {
        // Old position classes are cleared first, so calling this again after visibility changes
        // leaves exactly one position class per node.
        node.getStyleClass().removeAll(FIRST, MIDDLE, LAST, SINGLE);
        // A lone item gets SINGLE; with three items, indexes 0, 1 and 2 get FIRST, MIDDLE and
        // LAST.
        if (size <= 1) {
            node.getStyleClass().add(SINGLE);
        } else if (index == 0) {
            node.getStyleClass().add(FIRST);
        } else if (index == size - 1) {
            node.getStyleClass().add(LAST);
        } else {
            node.getStyleClass().add(MIDDLE);
        }
    }
}
