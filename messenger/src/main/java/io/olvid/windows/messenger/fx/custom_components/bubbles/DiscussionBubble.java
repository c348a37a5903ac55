/*
 * Adds a lock icon to an identity bubble, scaled from the bubble radius and shown only while the
 * public locked property is true. Because managed follows visible, an unlocked bubble lays out as
 * if the icon were absent.
 */
package io.olvid.windows.messenger.fx.custom_components.bubbles;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;

public class DiscussionBubble extends IdentityBubble {
    public final SvgSizeable lockedIcon = new SvgSizeable();

    public final BooleanProperty locked = new SimpleBooleanProperty();

    /**
     * Icon side as a multiple of the radius; a radius of 20 gives a 36 by 36 icon.
     */
    private final static double LOCKED_ICON_RATIO = 1.8;
    public DiscussionBubble(double radius) {
        super(radius);
        this.lockedIcon.getStyleClass().addAll("icon-grey", "svg-lock");
        this.lockedIcon.setHeight(radius * LOCKED_ICON_RATIO);
        this.lockedIcon.setWidth(radius * LOCKED_ICON_RATIO);

        this.lockedIcon.managedProperty().bind(this.lockedIcon.visibleProperty());
        this.lockedIcon.visibleProperty().bind(locked);

        this.getChildren().add(lockedIcon);
    }
}
