/*
 * Builds the left panel's static node tree: a narrow navigation rail, with a profile toggle above
 * an icon column that grows vertically, placed beside a stack pane that fills the remaining width.
 * The nodes are public final fields so that other code can fill them and wire behaviour; the view
 * attaches no handlers itself. root, styleClasses and stylesheets expose the tree and its styling
 * to the View contract.
 */
package io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel;

import io.olvid.windows.messenger.fx.css.View;
import io.olvid.windows.messenger.fx.css.ViewCss;

import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public final class LeftPanelView implements View {
    public final HBox root = new HBox();
    public final VBox navBar = new VBox();
    public final ToggleButton profileToggle = new ToggleButton();
    public final VBox tabIconContainer = new VBox();
    public final StackPane tabContainer = new StackPane();

    public LeftPanelView() {
        build();
    }

    private void build() {
        //// left panel
        root.setId("root");
        // Caps the rail at 72 px so that the extra width goes to the tab container.
        navBar.setMaxWidth(72);
        root.getStyleClass().addAll("left-panel");

        //// navigation container
        // class
        navBar.getStyleClass().addAll("o-nav-rail", "left-panel__nav");

        // Profile button
        profileToggle.setMnemonicParsing(false);
        // The ids give CSS rules and node lookups a fixed hook.
        profileToggle.setId("profile_toggle");
        profileToggle.getStyleClass().addAll("c-button", "c-profile-button");

        //// icon container
        // class
        tabIconContainer.getStyleClass().addAll("o-stack", "o-stack--md", "left-panel__icons");
        // id
        tabIconContainer.setId("tab_icon_container");
        // v grows
        VBox.setVgrow(tabIconContainer, Priority.ALWAYS);

        //// card container
        // class
        tabContainer.getStyleClass().addAll("o-container","o-container--primary");
        // id
        tabContainer.setId("tab_container");

        // The tab container takes all leftover horizontal space in root.
        HBox.setHgrow(tabContainer, Priority.ALWAYS);

        // structure
        navBar.getChildren().addAll(profileToggle, tabIconContainer);
        // Child order places the rail on the left and the card area on the right.
        root.getChildren().addAll(navBar, tabContainer);
    }

    @Override
    public Parent root() {
        return root;
    }

    @Override
    public List<String> styleClasses() {
        return List.of("left-panel");
    }

    @Override
    public List<String> stylesheets() {
        // The path comes from the ViewCss constant for this panel.
        return List.of(ViewCss.LEFT_PANEL.path);
    }

}
