/*
 * Provides a toggle button that TSwitchSkin draws as a sliding switch. It adds a CSS-styleable
 * animation duration, -animation-duration, which defaults to 200 ms and which the skin binds its
 * thumb slide to. fire flips the selection, and the skin reacts to that change by sliding the
 * thumb. A public one-shot flag lets a caller ask the skin to make the next slide practically
 * instant.
 */
package io.olvid.windows.messenger.fx.custom_components.toggle_switch;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableProperty;
import javafx.css.StyleablePropertyFactory;
import javafx.event.ActionEvent;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleButton;
import javafx.util.Duration;

public class TSwitch extends ToggleButton {
    private final static String DEFAULT_STYLE_CLASS = "c-switch";

    public final static double DURATION_INITIAL_VALUE = 200.0;

    private final static StyleablePropertyFactory<TSwitch> FACTORY = new StyleablePropertyFactory<>(ToggleButton.getClassCssMetaData());
    private static final CssMetaData<TSwitch, Duration> ANIMATION_DURATION = FACTORY.createDurationCssMetaData("-animation-duration", s -> s.animationDuration, Duration.millis(DURATION_INITIAL_VALUE), false);

    private final StyleableProperty<Duration> animationDuration = new SimpleStyleableObjectProperty<>(ANIMATION_DURATION, this, "animation_duration");

    /**
     * Set this to true just before changing the selection to make the next slide play 1000 times
     * faster; the skin clears the flag when it reads it, so the flag covers a single change.
     */
    public AtomicBoolean disableAnimationOnNextTransition = new AtomicBoolean(false);

    public TSwitch() {
        super();
        initialize();
    }

    public TSwitch(String label) {
        super(label);
        initialize();
    }

    private void initialize() {
        // setAll replaces ToggleButton's default style classes, so only c-switch rules style this
        // control.
        this.getStyleClass().setAll(DEFAULT_STYLE_CLASS);

        // This starts the duration at the metadata default of 200 ms until CSS overrides it.
        animationDuration.setValue(ANIMATION_DURATION.getInitialValue(this));
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new TSwitchSkin(this);
    }

    public ObjectProperty<Duration> animationDurationProperty() {
        return (ObjectProperty<Duration>) animationDuration;
    }

    /**
     * Does nothing while the control is disabled. When selected is bound, the state is left alone,
     * since setting a bound property would throw, and only the ActionEvent is fired.
     */
    @Override
    public void fire() {
        if (!isDisabled()) {
            if (!selectedProperty().isBound()) {
                setSelected(!isSelected());
            }
            fireEvent(new ActionEvent());
        }
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return FACTORY.getCssMetaData();
    }
}
