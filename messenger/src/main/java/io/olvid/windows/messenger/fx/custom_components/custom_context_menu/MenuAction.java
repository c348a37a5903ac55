package io.olvid.windows.messenger.fx.custom_components.custom_context_menu;

import javafx.scene.control.MenuItem;

/**
 * Plain text menu item whose action event runs the given Runnable, ignoring the event.
 */
public class MenuAction extends MenuItem {

    public MenuAction(String actionName, Runnable runnable) {
        setText(actionName);
        setOnAction(e -> runnable.run());
    }
}
