/*
 * Draws a TSwitch as its label on the left and a track, thumbArea, on the right, with a thumb that
 * slides along the track. The constructor binds the slide animation to the control's duration,
 * listens for selection changes, sends Space presses and mouse releases on the track or thumb to
 * control.fire, adds the two nodes and sets the on/off style class. A selection change swaps the
 * thumb-area-on and thumb-area-off classes and reverses the slide from its current position, so
 * toggling mid-slide turns the thumb back instead of restarting it. layoutChildren works out the
 * slide distance from the current sizes and, when no slide is running, snaps the thumb to the end
 * that matches the selection.
 */
package io.olvid.windows.messenger.fx.custom_components.toggle_switch;

import javafx.animation.Animation;
import javafx.animation.TranslateTransition;
import javafx.scene.control.skin.LabeledSkinBase;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class TSwitchSkin extends LabeledSkinBase<TSwitch> {
    private final StackPane thumb = new StackPane();
    private final SizableRectangle thumbArea = new SizableRectangle();
    private final TranslateTransition translateTransition = new TranslateTransition();

    private final TSwitch control;

    public TSwitchSkin(TSwitch control) {
        super(control);

        this.control = control;

        initTransition(control);
        createInnerPanel();
        handleSelectEvent(control);
        updateChildren();
        applySelectedStyleClasses();
    }

    private void initTransition(TSwitch control) {
        translateTransition.setNode(thumb);
        // Because the duration is bound, a CSS change to -animation-duration also changes how long
        // the thumb takes to slide.
        translateTransition.durationProperty().bind(control.animationDurationProperty());

        control.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != oldValue) {
                selectedStateChanged();
            }
        });
    }

    private void createInnerPanel() {
        thumb.getStyleClass().setAll("thumb");
        thumbArea.getStyleClass().setAll("thumb-area");
    }

    private void handleSelectEvent (TSwitch control) {
        control.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.SPACE) {
                control.fire();
            }
        });

        thumbArea.setOnMouseReleased(event -> control.fire());
        thumb.setOnMouseReleased(event -> control.fire());
    }

    private void selectedStateChanged() {
        // The current time is read before stop, because stop returns the play head to the start.
        // jumpTo then restores it, and the sign of the rate sets the direction; for example, 50 ms
        // into a 200 ms slide towards on, toggling off gives rate -1, the animation jumps to 50 ms
        // and plays back to x 0.
        Duration currentTime = translateTransition.getCurrentTime();
        translateTransition.stop();

        double rate = 1;
        if (control.disableAnimationOnNextTransition.getAndSet(false)) {
            // At rate 1000, a 200 ms slide finishes in 0.2 ms.
            rate = 1000;
        }

        applySelectedStyleClasses();

        // A negative rate plays backwards towards fromX, which is the off position.
        translateTransition.setRate((getSkinnable()).isSelected() ? rate : -rate);

        translateTransition.jumpTo(currentTime);
        translateTransition.play();
    }

    private void applySelectedStyleClasses() {
        if ((getSkinnable()).isSelected()) {
            thumbArea.getStyleClass().remove("thumb-area-off");

            if (!thumbArea.getStyleClass().contains("thumb-area-on")) {
                thumbArea.getStyleClass().add("thumb-area-on");
            }
        } else {
            thumbArea.getStyleClass().remove("thumb-area-on");

            if (!thumbArea.getStyleClass().contains("thumb-area-off")) {
                thumbArea.getStyleClass().add("thumb-area-off");
            }
        }
    }

    /**
     * The minimum width places the label content and the track side by side.
     */
    @Override
    protected double computeMinWidth(final double height, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return super.computeMinWidth(height, topInset, rightInset, bottomInset, leftInset) + snapSizeX(thumbArea.minWidth(-1));
    }

    @Override
    protected double computeMinHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        // The label's height is measured with the track's width taken out, and the track only
        // needs its own height plus the vertical insets; the larger of the two wins.
        return Math.max(snapSizeY(super.computeMinHeight(width - thumbArea.minWidth(-1), topInset, rightInset, bottomInset, leftInset)),
                topInset + thumbArea.minHeight(-1) + bottomInset);
    }

    @Override
    protected double computePrefWidth(final double height, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return super.computePrefWidth(height, topInset, rightInset, bottomInset, leftInset) + snapSizeX(thumbArea.prefWidth(-1));
    }

    @Override
    protected double computePrefHeight(final double width, final double topInset, final double rightInset, final double bottomInset, final double leftInset) {
        return Math.max(snapSizeY(super.computePrefHeight(width - thumbArea.prefWidth(-1), topInset, rightInset, bottomInset, leftInset)),
                topInset + thumbArea.prefHeight(-1) + bottomInset);
    }

    @Override
    protected void layoutChildren(final double contentX, final double contentY, final double contentWidth, final double contentHeight) {
        final double thumbWidth = snapSizeX(thumb.prefWidth(-1));
        final double thumbHeight = snapSizeY(thumb.prefHeight(-1));
        thumb.resize(thumbWidth, thumbHeight);

        final double thumbAreaWidth = snapSizeX(thumbArea.prefWidth(-1));
        final double thumbAreaHeight = snapSizeY(thumbArea.prefHeight(-1));

        // The label gets only the width that is left after the track is reserved at the right
        // edge.
        super.layoutChildren(contentX, contentY, contentWidth - thumbAreaWidth, contentHeight);

        // The track is centred vertically in the content area.
        final double thumbAreaY = snapPositionY(contentY + contentHeight/2 - thumbAreaHeight/2);
        thumbArea.resize(thumbAreaWidth, thumbAreaHeight);
        thumbArea.setLayoutX(contentX + contentWidth - thumbAreaWidth);
        thumbArea.setLayoutY(thumbAreaY);

        // The gap between the track and thumb edges is used on the left as well as top and bottom;
        // for example, a 46×24 track with a 20×20 thumb gives border 2 and a slide of 46-20-4 =
        // 22.
        final double border = (thumbAreaHeight - thumbHeight)/2;
        
        thumb.setLayoutX(thumbArea.getLayoutX() + border);
        thumb.setLayoutY(thumbAreaY + (thumbAreaHeight - thumbHeight)/2);

        translateTransition.setFromX(0);
        translateTransition.setToX(thumbAreaWidth - thumbWidth - 2 * border);

        // While a slide is running, translateX is left to the animation so that a layout pass
        // doesn't make the thumb jump.
        if(translateTransition.getStatus() != Animation.Status.RUNNING) {
            boolean on = (getSkinnable()).isSelected();

            thumb.setTranslateX(on ? (thumbAreaWidth - thumbWidth - 2 * border) : 0);
            // The play head is moved to the matching end so that a later reversal starts from
            // where the thumb is drawn.
            translateTransition.jumpTo(on ? translateTransition.getCycleDuration() : Duration.ZERO);
        }
    }

    @Override
    protected void updateChildren() {
        super.updateChildren();

        // These fields are null if this method runs from the superclass constructor, which happens
        // before field initialisers run; in that case the explicit call in this class's
        // constructor adds the nodes. The thumb is added last so it is drawn on top of the track.
        if (thumbArea != null && thumb != null) {
            getChildren().addAll(thumbArea, thumb);
        }
    }
}
