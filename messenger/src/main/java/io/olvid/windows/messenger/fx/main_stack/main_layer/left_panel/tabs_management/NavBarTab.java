package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management;

import javafx.scene.Node;
import javafx.scene.control.Button;

/**
 * Contract for a tab in the left nav bar: its bar button, that button's icon, and the tab's root
 * layout.
 */
public interface NavBarTab {
    /**
     * Label button for nav bar
     *
     * @return Button component for the nav bar
     */
    Button getNavBarButton();

    /**
     * Navigation bar layout button icon to display.
     *
     * @return Node to be inserted on the navigation bar button
     */
    Node getNavBarButtonIcon();

    /**
     * Standard UI representing the tab
     * @return Root Node of the Tab
     */
    Node getLayout();

}
