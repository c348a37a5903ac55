/*
 * Lays out overlapping contact bubbles in a row. bindFaceBox ties the row's spacing to its width
 * and child count. createProfileCircle builds zero-width panes whose bubble is shifted left by its
 * radius, so the spacing alone sets the distance between bubble positions.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.livedata.info.ContactInfo;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

/**
 * Utility class for computing IdentityBubble spacing inside a profile picture stack.
 */
public class FaceBox {

    public static final int BUBBLE_RADIUS = 28;

    public static void bindFaceBox(HBox faceBox) {
        faceBox.setPrefHeight(56.0);
        final double diffMinBetween2Bubble = 42.0;
        final DoubleBinding spaceInFaceBox = faceBox.widthProperty().subtract(56);
        final IntegerBinding nbBubble = Bindings.size(faceBox.getChildren());
        // Spacing is s*42/(n*42+s), with s = width-56 and n children; for width 356 and 3 bubbles,
        // s=300 gives 12600/426 ≈ 29.6, and spacing approaches 42 as the row widens.
        faceBox.spacingProperty().bind(
                spaceInFaceBox.multiply(diffMinBetween2Bubble).divide(nbBubble.multiply(diffMinBetween2Bubble).
                        add(spaceInFaceBox)));
    }

    /**
     * Factory to instantiate a common profile picture
     *
     * @return a padding pane creating a profile picture
     */
    public static Pane createProfileCircle(ContactInfo contact) {
        //1. Container
        IdentityBubble bubble = new IdentityBubble(BUBBLE_RADIUS);
        BubbleUtils.setBubbleData(contact, bubble);

        final Pane basePane = new Pane();
        basePane.setPrefWidth(0);
        basePane.setMaxWidth(0);

        final StackPane bubbleContainer = new StackPane(bubble);
        bubbleContainer.setLayoutX(-BUBBLE_RADIUS);
        basePane.getChildren().add(bubbleContainer);

        return basePane;
    }
}
