/*
 * Menu entry whose content is a ContextMenuItemView row, with or without an icon; clicking it runs
 * the given action.
 */
package io.olvid.windows.messenger.fx.custom_components.custom_context_menu;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import java.util.List;
import java.util.Optional;

import javafx.scene.control.CustomMenuItem;

public class ContextMenuItem extends CustomMenuItem {

    public ContextMenuItem(String labelText, Optional<String> labelStyle, Runnable action, List<String> classes, double prefItemWidth) {
        super(new ContextMenuItemView(labelText, labelStyle, classes, prefItemWidth));
        // The menu closes after each click, so the action runs with the menu already dismissed.
        setHideOnClick(true);
        setOnAction(e -> action.run());
    }
    public ContextMenuItem(String labelText,Optional<String> labelStyle, Runnable action, List<String> classes, double prefItemWidth, FxIcons.IconDef iconDef) {
        super(new ContextMenuItemView(labelText, labelStyle, classes, prefItemWidth, iconDef));
        setHideOnClick(true);
        setOnAction(e -> action.run());
    }
}
