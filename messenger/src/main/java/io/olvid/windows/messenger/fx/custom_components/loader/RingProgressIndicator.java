/*
 * A ring-shaped progress control built on ProgressCircleIndicator, which supplies the progress
 * value and the indeterminate flag. It adds two integer size properties, inner radius and ring
 * width, and createDefaultSkin hands the control to RingProgressIndicatorSkin.
 */
package io.olvid.windows.messenger.fx.custom_components.loader;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.Skin;

/**
 * A ring spinner drawn by {@link RingProgressIndicatorSkin}: the outer diameter is
 * 2 * (innerCircleRadius + ringWidth).
 */
public class RingProgressIndicator extends ProgressCircleIndicator {
    /**
     * With the defaults of 14 and 2, the outer diameter is 2 * (14 + 2) = 32.
     */
    private final IntegerProperty innerCircleRadius = new SimpleIntegerProperty(this, "innerCircleRadius", 14);
    private final IntegerProperty ringWidth = new SimpleIntegerProperty(this, "ringWidth", 2);

    public RingProgressIndicator() {
        // This class is added after the parent's "progress-circle-indicator", so CSS rules for
        // both classes apply.
        getStyleClass().add("ring-progress-indicator");
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new RingProgressIndicatorSkin(this);
    }

    public int getInnerCircleRadius() {
        return innerCircleRadius.get();
    }

    public void setInnerCircleRadius(int value) {
        innerCircleRadius.set(value);
    }

    public IntegerProperty innerCircleRadiusProperty() {
        return innerCircleRadius;
    }

    public int getRingWidth() {
        return ringWidth.get();
    }

    public void setRingWidth(int value) {
        ringWidth.set(value);
    }

    public IntegerProperty ringWidthProperty() {
        return ringWidth;
    }
}
