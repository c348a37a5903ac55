package io.olvid.windows.messenger.fx.custom_components.loader;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.Control;

/**
 * Base of the circular progress controls. Progress runs from 0 to 100 (int) or 0 to 1 (float); any
 * negative value means indeterminate, which is also the initial state.
 */
public abstract class ProgressCircleIndicator extends Control {
    private final ReadOnlyBooleanWrapper indeterminate = new ReadOnlyBooleanWrapper(this, "indeterminate", true);
    private final IntegerProperty progress = new SimpleIntegerProperty(this, "progress", -1) {
        @Override
        protected void invalidated() {
            indeterminate.set(get() < 0);
        }
    };

    protected ProgressCircleIndicator() {
        getStyleClass().add("progress-circle-indicator");
    }

    public int getProgress() {
        return progress.get();
    }

    /**
     * Values above 100 are clamped; negative values switch to indeterminate.
     */
    public void setProgress(int value) {
        progress.set(Math.min(100, value));
    }

    /**
     * Same with a fraction, as attachment transfers report it: 0.25 gives 25.
     */
    public void setProgress(float fraction) {
        setProgress(fraction < 0 ? -1 : Math.round(fraction * 100));
    }

    public IntegerProperty progressProperty() {
        return progress;
    }

    public void makeIndeterminate() {
        setProgress(-1);
    }

    public boolean isIndeterminate() {
        return indeterminate.get();
    }

    public ReadOnlyBooleanProperty indeterminateProperty() {
        return indeterminate.getReadOnlyProperty();
    }
}
