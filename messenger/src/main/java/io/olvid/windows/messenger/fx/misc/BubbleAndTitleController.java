/*
 * Builds a header row with an identity bubble on the left, a title over an optional subtitle in
 * the center, and an empty right column that callers can fill through the public rightVBox. The
 * constructor does all the assembly, and getLayout hands back the finished BorderPane. The attach
 * and detach hooks do nothing.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;

import java.util.Optional;

import javafx.beans.property.SimpleLongProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class BubbleAndTitleController extends BaseViewController {
    public final BorderPane borderPane = new BorderPane();

    public final IdentityBubble bubble;
    public final Label title;
    public final Label subtitle;
    public final VBox centerVBox = new VBox();
    public final VBox rightVBox = new VBox();

    public BubbleAndTitleController(double bubbleRadius) {
        bubble = new IdentityBubble(bubbleRadius);
        BorderPane.setMargin(bubble, new Insets(0,16,0,4));
        borderPane.setLeft(bubble);

        title = new Label();
        title.getStyleClass().add("h2");
        // The preferred height follows the maximum height, and the next line pins the maximum to a
        // constant 25, so both labels stay exactly 25 tall whatever their text.
        title.prefHeightProperty().bind(title.maxHeightProperty());
        title.maxHeightProperty().bind(new SimpleLongProperty(25L));

        subtitle = new Label();
        subtitle.getStyleClass().add("body-2");
        subtitle.prefHeightProperty().bind(subtitle.maxHeightProperty());
        subtitle.maxHeightProperty().bind(new SimpleLongProperty(25L));
        // Tying managed to visible means that hiding the subtitle also frees its 25 pixels, so the
        // title sits alone in the vertical center.
        subtitle.managedProperty().bind(subtitle.visibleProperty());

        centerVBox.setAlignment(Pos.CENTER_LEFT);
        borderPane.setCenter(centerVBox);
        centerVBox.getChildren().addAll(title, subtitle);

        rightVBox.setAlignment(Pos.CENTER_RIGHT);
        BorderPane.setMargin(rightVBox, new Insets(0,24,0,0));
        BorderPane.setAlignment(rightVBox, Pos.CENTER_RIGHT);
        borderPane.setRight(rightVBox);
    }

    @Override
    public Region getLayout() {
        return borderPane;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    public void setTitle(String value) {
        title.setText(value);
    }
    public void setSubtitle(Optional<String> value) {
        // An empty Optional sets the text to null, which clears the label but leaves it visible
        // and still taking up space.
        subtitle.setText(value.orElse(null));
    }
}
