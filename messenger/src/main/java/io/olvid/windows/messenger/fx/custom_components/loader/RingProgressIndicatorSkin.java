/*
 * Draws a ring progress indicator as one stroked Arc inside a StackPane. In determinate mode, the
 * arc length follows the indicator's progress in percent and sweeps clockwise from the top. In
 * indeterminate mode, the arc is a full circle that a RotateTransition spins, but only while the
 * indicator is visible. Listeners on the indicator's properties keep the arc radius, stroke and
 * centre and the container size in step. dispose stops the animation and detaches those listeners.
 */
package io.olvid.windows.messenger.fx.custom_components.loader;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Arc;
import javafx.util.Duration;

public class RingProgressIndicatorSkin implements Skin<RingProgressIndicator> {
    private final RingProgressIndicator indicator;
    private final StackPane container = new StackPane();
    private final Arc fillerArc = new Arc();
    private final RotateTransition transition = new RotateTransition(Duration.millis(1500), fillerArc);
    private final ChangeListener<Boolean> indeterminateListener;
    private final ChangeListener<Number> progressListener;
    private final ChangeListener<Number> sizeListener;
    private final ChangeListener<Boolean> visibleListener;

    public RingProgressIndicatorSkin(final RingProgressIndicator indicator) {
        this.indicator = indicator;

        initContainer(indicator);
        initFillerArc();

        // The arc is unmanaged, so it is centred by hand: a width of 32 gives centerX 16, and an
        // odd width such as 33 also gives 16 after integer division.
        container.widthProperty().addListener((observable, oldValue, newValue) -> fillerArc.setCenterX(newValue.intValue() / 2));
        container.heightProperty().addListener((observable, oldValue, newValue) -> fillerArc.setCenterY(newValue.intValue() / 2));
        updateRadii();

        this.indicator.indeterminateProperty().addListener(indeterminateListener = (observable, oldValue, newValue) -> initIndeterminate(newValue));
        this.indicator.progressProperty().addListener(progressListener = (observable, oldValue, newValue) -> {
            if (newValue.intValue() >= 0) {
                // The value is converted from percent to degrees and made negative so the arc
                // grows clockwise: 25 gives -90, a quarter turn from the 90-degree start at the
                // top.
                fillerArc.setLength(newValue.intValue() * -3.6);
            }
        });
        this.indicator.ringWidthProperty().addListener(sizeListener = (observable, oldValue, newValue) -> {
            updateRadii();
            updateContainerPrefSize();
        });
        // The same listener object watches both size properties, which is why dispose removes it
        // twice.
        this.indicator.innerCircleRadiusProperty().addListener(sizeListener);

        initTransition();
        // This runs after initTransition, so an indicator that starts indeterminate plays a fully
        // configured rotation.
        initIndeterminate(indicator.isIndeterminate());

        // Pausing rather than stopping keeps the current angle, so showing the indicator again
        // resumes the spin from where it was.
        indicator.visibleProperty().addListener(visibleListener = (observable, oldValue, newValue) -> {
            if (newValue && indicator.isIndeterminate()) {
                transition.play();
            } else {
                transition.pause();
            }
        });

        container.getChildren().addAll(fillerArc);
    }

    private void initTransition() {
        transition.setAutoReverse(false);
        transition.setCycleCount(Timeline.INDEFINITE);
        transition.setDelay(Duration.ZERO);
        transition.setInterpolator(Interpolator.LINEAR);
        transition.setByAngle(360);
    }

    private void initFillerArc() {
        // Unmanaged, so the StackPane never repositions the arc; only the centre listeners place
        // it.
        fillerArc.setManaged(false);
        fillerArc.getStyleClass().add("ring-indicator-filler");
        fillerArc.setStartAngle(90);
        fillerArc.setLength(indicator.getProgress() * -3.6);
    }

    private void initContainer(RingProgressIndicator indicator) {
        container.getStylesheets().addAll(indicator.getStylesheets());
        container.getStyleClass().addAll("circleindicator-container");
        updateContainerPrefSize();
    }

    private void updateContainerPrefSize() {
        // This is the outer diameter: inner radius 14 with ring width 2 gives (14 + 2) * 2 = 32.
        double diameter = (indicator.getInnerCircleRadius() + indicator.getRingWidth()) * 2;
        container.setPrefWidth(diameter);
        container.setPrefHeight(diameter);
    }

    private void updateRadii() {
        double ringWidth = indicator.getRingWidth();
        double innerCircleRadius = indicator.getInnerCircleRadius();

        // The stroke is centred on the radius: with inner radius 14 and width 2 the radius is 14 -
        // 1 + 1 = 14, so the stroke spans 13 to 15, one pixel inside the 16 half-diameter.
        fillerArc.setRadiusY(innerCircleRadius - 1 + ringWidth / 2);
        fillerArc.setRadiusX(innerCircleRadius - 1 + ringWidth / 2);
        fillerArc.setStrokeWidth(ringWidth);
    }

    private void initIndeterminate(boolean newVal) {
        if (newVal) {
            // A 360-degree arc is a closed ring, so only its rotation shows activity.
            fillerArc.setLength(360);
            fillerArc.getStyleClass().add("indeterminate");
            if (indicator.isVisible()) {
                transition.play();
            }
        } else {
            fillerArc.getStyleClass().remove("indeterminate");
            // This clears the angle the transition left behind, so a determinate arc again starts
            // from the top.
            fillerArc.setRotate(0);
            transition.stop();
        }
    }

    @Override
    public RingProgressIndicator getSkinnable() {
        return indicator;
    }

    @Override
    public Node getNode() {
        return container;
    }

    @Override
    public void dispose() {
        transition.stop();
        // Every indicator listener added in the constructor is removed here, so the indicator
        // keeps no reference to this skin after disposal.
        indicator.indeterminateProperty().removeListener(indeterminateListener);
        indicator.progressProperty().removeListener(progressListener);
        indicator.ringWidthProperty().removeListener(sizeListener);
        indicator.innerCircleRadiusProperty().removeListener(sizeListener);
        indicator.visibleProperty().removeListener(visibleListener);
    }
}
