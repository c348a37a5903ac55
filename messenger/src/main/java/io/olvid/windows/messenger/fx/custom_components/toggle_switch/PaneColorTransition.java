/*
 * Animates a pane's background colour by blending between two colours over one eased cycle driven
 * by the JavaFX Transition framework. On each frame, interpolate builds a new colour from the
 * current fraction and replaces the pane's background, keeping the corner radii and insets of its
 * first existing fill. The endpoint colours are observable properties that are read on every
 * frame, so changing them while the animation plays changes the very next frame. init paints
 * either endpoint at once without playing anything.
 */
package io.olvid.windows.messenger.fx.custom_components.toggle_switch;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class PaneColorTransition extends Transition {
    private final Pane pane;
    private final ObjectProperty<Color> colorTo = new SimpleObjectProperty<>();
    private final ObjectProperty<Color> colorFrom = new SimpleObjectProperty<>();

    public PaneColorTransition(Pane pane, Color colorFrom, Color colorTo, Duration duration) {
        super();
        this.pane = pane;
        // The cycle duration set here is the value that setDuration later replaces.
        setCycleDuration(duration);
        setInterpolator(Interpolator.EASE_BOTH);
        this.colorTo.set(colorTo);
        this.colorFrom.set(colorFrom);
    }

    public void setDuration(Duration duration) {
        setCycleDuration(duration);
    }

    /**
     * The fraction arrives already shaped by EASE_BOTH and runs from 0, which gives colorFrom, to
     * 1, which gives colorTo; for example, at frac 0.25 with red going from 1.0 to 0.0, red
     * becomes 0.25*0 + 0.75*1.0 = 0.75. Alpha is fixed at 1, so any transparency in either
     * endpoint is dropped.
     */
    @Override
    protected void interpolate(double frac) {
        // compute interpolate color
        Color interpolateColor = new Color(
                colorTo.get().getRed() * frac + colorFrom.get().getRed()*(1.0 - frac),
                colorTo.get().getGreen() * frac + colorFrom.get().getGreen()*(1.0 - frac),
                colorTo.get().getBlue() * frac + colorFrom.get().getBlue()*(1.0 - frac),
                1);
        // if existing fill, keep radii and insets
        if (pane.getBackground() != null && pane.getBackground().getFills() != null && !pane.getBackground().getFills().isEmpty()) {
            // Only the first fill is carried over, and any other fills on the background are
            // discarded by the replacement.
            BackgroundFill oldFill = pane.getBackground().getFills().get(0);
            pane.setBackground(new Background(new BackgroundFill(interpolateColor, oldFill.getRadii(), oldFill.getInsets())));
        } else {
            // With no fill to copy, the pane gets square corners and no insets.
            pane.setBackground(new Background(new BackgroundFill(interpolateColor, CornerRadii.EMPTY, Insets.EMPTY)));
        }
    }

    /**
     * init(true) shows colorFrom and init(false) shows colorTo by calling interpolate directly,
     * outside any running animation.
     */
    public void init(boolean start) {
        interpolate(start ? 0.0 : 1.0);
    }

    public Color getColorTo() {
        return colorTo.get();
    }

    public ObjectProperty<Color> colorToProperty() {
        return colorTo;
    }

    public void setColorTo(Color colorTo) {
        this.colorTo.set(colorTo);
    }

    public Color getColorFrom() {
        return colorFrom.get();
    }

    public ObjectProperty<Color> colorFromProperty() {
        return colorFrom;
    }

    public void setColorFrom(Color colorFrom) {
        this.colorFrom.set(colorFrom);
    }
}
