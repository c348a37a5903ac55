package io.olvid.windows.messenger.fx.custom_components.custom_context_menu;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;

/**
 * Menu row that opens a flyout of child items through ContextMenuFactory when the pointer enters
 * it, and reports hover changes so the factory can close the flyout after leaving. Clicking the
 * row does not close the menu.
 */
public final class SubMenuContextMenuItem extends CustomMenuItem {

    private final ContextMenuItemView view;

    public SubMenuContextMenuItem(
            String labelText,
            Optional<String> labelStyle,
            List<String> classes,
            double prefItemWidth,
            FxIcons.IconDef iconDef,
            Supplier<List<MenuItem>> childrenSupplier
    ) {
        // The children are built by the supplier on each mouse entry, even when this row's flyout
        // is already open.
        super(new ContextMenuItemView(labelText, labelStyle, classes, prefItemWidth, iconDef), false);
        this.view = (ContextMenuItemView) getContent();

        setHideOnClick(false);

        view.setOnMouseEntered(e -> {
            ContextMenuFactory.onOwnerHoverChanged(true);
            ContextMenuFactory.showPseudoSubMenu(view, childrenSupplier.get());
        });
        // Leaving only clears the owner hover flag; the factory then closes the flyout after its
        // delay unless the pointer reaches the flyout.
        view.setOnMouseExited(e -> ContextMenuFactory.onOwnerHoverChanged(false));
    }

}
