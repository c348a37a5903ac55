/*
 * Builds the title bar for a frameless window: an optional icon and a fixed title on the left, a
 * growing spacer, then minimize, maximize/restore and close buttons on the right. Every button and
 * every mouse gesture on the bar goes to the shared FramelessWindowController, which owns the
 * window state. The bar only reflects that state, by swapping the maximize icon and rounding its
 * top corners.
 */
package io.olvid.windows.messenger.fx.scenes_management;

import io.olvid.windows.messenger.fx.css.StyleClassToggle;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.net.URL;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class CustomTitleBar extends HBox {

    public CustomTitleBar(Stage stage, FramelessWindowController windowController) {
        getStyleClass().addAll("o-container", "o-container--secondary", "o-container--inset-t-xs-l-md");
        setAlignment(Pos.CENTER_LEFT);
        // The rounded-top style class follows the controller's property, so the corners are
        // rounded only while that property is true.
        StyleClassToggle.bind(this, windowController.roundedTopProperty(), "u-cr--t-md");
        setPrefHeight(32);

        // When the resource is not found, the icon is skipped and the title label stands alone.
        URL imageURL = ViewControllerHelper.class.getClassLoader().getResource("fx/icons/olvid/ic-launcher.png");

        HBox titleSection = new HBox();
        titleSection.setAlignment(Pos.CENTER_LEFT);
        if (imageURL != null) {
            ImageView imageView = new ImageView(new Image(imageURL.toString()));
            imageView.setFitWidth(20);
            imageView.setFitHeight(20);
            imageView.setPreserveRatio(true);
            titleSection.getChildren().add(imageView);
        }
        Label titleLabel = new Label("Olvid Desktop");
        titleLabel.getStyleClass().add("u-title-md");
        titleSection.getChildren().add(titleLabel);
        titleSection.getStyleClass().addAll("o-stack", "o-stack--md");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Button minimizeButton = new Button();
        minimizeButton.getStyleClass().add("c-button");
        minimizeButton.setGraphic(FxIcons.icon(FxIcons.MINIMIZE(), 20, 20, 20, 20));
        // Picking on bounds lets a click anywhere in the button's box hit it, not only a click on
        // the drawn glyph.
        minimizeButton.setPickOnBounds(true);
        minimizeButton.setOnAction(e -> windowController.minimize());

        // Both icons are built once here; the maximize button's graphic is then swapped between
        // them instead of creating new nodes on each toggle.
        Node fullScreenIcon = FxIcons.icon(FxIcons.FULL_SCREEN(), 20, 20, 20, 20);
        Node fullScreenExitIcon = FxIcons.icon(FxIcons.FULL_SCREEN_EXIT(), 20, 20, 20, 20);

        Button maximizeButton = new Button();
        maximizeButton.getStyleClass().add("c-button");
        // The first glyph matches the current state; after that, only the maximized listener below
        // updates it.
        maximizeButton.setGraphic(windowController.isMaximized() ? fullScreenExitIcon : fullScreenIcon);
        maximizeButton.setPickOnBounds(true);
        maximizeButton.setOnAction(e -> windowController.toggleMaximize());

        windowController.maximizedProperty().addListener((obs, oldVal, isMax) ->
                maximizeButton.setGraphic(isMax ? fullScreenExitIcon : fullScreenIcon)
        );

        Button closeButton = new Button();
        closeButton.getStyleClass().add("c-button");
        closeButton.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        closeButton.setPickOnBounds(true);
        // Close does not close the stage. It pushes a background-running app state to the global
        // state context.
        closeButton.setOnAction(e ->
                AppScenesManager.globalAppStateContext.pushState(new AppScenesManager.GlobalAppState(AppScenesManager.AppStateType.RUNNING_BACKGROUND))
        );

        getChildren().addAll(titleSection, spacer, minimizeButton, maximizeButton, closeButton);

        // Press, drag, release and click events on the bar go to the controller's title-bar
        // handlers; the bar keeps no drag state of its own.
        setOnMousePressed(windowController::onTitleBarMousePressed);
        setOnMouseDragged(windowController::onTitleBarMouseDragged);
        setOnMouseReleased(windowController::onTitleBarMouseReleased);
        setOnMouseClicked(windowController::onTitleBarDoubleClick);
    }
}
