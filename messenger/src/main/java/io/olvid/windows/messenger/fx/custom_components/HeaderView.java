/*
 * Builds a horizontal header bar: an identity bubble, a title stacked over a subtitle, a spacer
 * that grows, then one styled button per supplied action. update fills the labels and the bubble
 * from the caller's data. showError puts a message in the title label and hides the subtitle and
 * the bubble; a later update shows the bubble again. Each Action owns a boolean property that its
 * button's disabled state is bound to, so callers enable or disable buttons through
 * Action.setDisable rather than through the buttons.
 */
package io.olvid.windows.messenger.fx.custom_components;

import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class HeaderView extends HBox {
    private final IdentityBubble bubble;
    private final Label title;
    private final Label subtitle;
    /**
     * The buttons are created once in the constructor, so actions added to this list afterwards
     * get no button.
     */
    private final List<Action> actions;

    public HeaderView(List<Action> actions) {
        this.bubble = new IdentityBubble(25.0);
        this.title = new Label();
        this.subtitle = new Label();
        this.actions = actions;

        getStyleClass().add("center-panel-header");
        getStylesheets().add("fx/main_stack/main_layer/center_panel/center_panel_header.css");

        setAlignment(Pos.CENTER);
        setSpacing(5.0);
        setPadding(new Insets(5.0, 0.0, 5.0, 0.0));

        getChildren().add(bubble);
        bubble.setMaxWidth(40.0);
        bubble.setMaxHeight(40.0);
        bubble.getStyleClass().add("conversation-bubble");
        HBox.setMargin(bubble, new Insets(0.0, 10.0, 0.0, 10.0));

        VBox titlesVBox = new VBox();
        getChildren().add(titlesVBox);
        titlesVBox.getChildren().add(title);
        titlesVBox.getChildren().add(subtitle);

        // The spacer takes all leftover width, which pushes the action buttons to the right end of
        // the bar.
        Region spacer = new Region();
        setHgrow(spacer, Priority.ALWAYS);
        getChildren().add(spacer);


        for (Action action : actions) {
            Button button = new Button();
            button.getStyleClass().add(action.style);
            // A mouse click runs the action's runnable, and the binding below makes the button
            // follow the action's disable flag.
            button.setOnMouseClicked(event -> action.runnable.run());
            button.disableProperty().bind(action.disableProperty);
            setMargin(button, new Insets(10.0, 10.0, 10.0, 10.0));
            getChildren().add(button);
        }
    }

    public void update(String title, Optional<String> subtitle, byte[] bytesForBubbleColor, Optional<String> photoURL, boolean keycloakManaged) {
        this.title.setText(title);
        if (subtitle.isPresent()) {
            this.subtitle.setText(subtitle.get());
            ViewControllerHelper.showNode(this.subtitle);
        } else {
            ViewControllerHelper.hideNode(this.subtitle);
        }
        // Shows the bubble again in case showError hid it earlier.
        ViewControllerHelper.showNode(bubble);
        bubble.setKeycloakManaged(keycloakManaged);
        // The bubble's initial is the first character of the title, and its color comes from the
        // given bytes.
        bubble.setInitial(StringUtils.firstChar(title));
        bubble.setColorByteSource(bytesForBubbleColor);
        bubble.setPhotoUrlRelPath(photoURL);
    }

    public void showError(String errorMessage) {
        title.setText(errorMessage);
        ViewControllerHelper.hideNode(subtitle);
        ViewControllerHelper.hideNode(bubble);
    }





    public static class Action {
        private final String style;
        private final Runnable runnable;
        private final SimpleBooleanProperty disableProperty;

        public Action(String style, Runnable runnable) {
            this.style = style;
            this.runnable = runnable;
            this.disableProperty = new SimpleBooleanProperty();
        }

        public void setDisable(boolean disable) {
            disableProperty.set(disable);
        }
    }

}
