/*
 * Builds JavaFX animations for nodes, either by dispatching an AnimationConfiguration to a builder
 * chosen by its animation type or through the standalone helpers and Transition subclasses. Each
 * configured builder checks the target node first and returns null when it is unusable, so callers
 * must test the result before playing it. Some builders change the node as soon as they run:
 * slide-ins set the starting offset, and expand sets the starting size and opacity. Build right
 * before playing. Slide and expand/collapse timelines use DEFAULT_ANIMATION_TIME_MS, and fades use
 * FADE_ANIMATION_DURATION. assembleAnimations and vanishOnVBox combine several animations into one
 * ParallelTransition.
 */
package io.olvid.windows.messenger.fx.framework.animation;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class AnimationUtils {


    /**
     * Duration in milliseconds for the slide, expand and collapse timelines; fades ignore it and
     * use FADE_ANIMATION_DURATION.
     */
    public static final double DEFAULT_ANIMATION_TIME_MS = 200;

    /**
     * Changes the radius of a GaussianBlur that it owns. The effect shows only after the caller
     * attaches getBlurEffect() to a node. Until the first interpolate call the radius is 0.
     */
    public static class BlurTransition extends Transition {
        protected GaussianBlur blur;
        private final double from;
        private final double to;

        public BlurTransition(Duration duration, double from, double to) {
            blur = new GaussianBlur(0);
            setCycleDuration(duration);
            setInterpolator(Interpolator.EASE_OUT);
            this.from = from;
            this.to = to;
        }

        @Override
        protected void interpolate(double frac) {
            // Linear blend of the two radii, applied to a frac already eased by EASE_OUT. From 10
            // to 0 at frac 0.5 gives 5.
            blur.setRadius(from * (1 - frac) + frac * to);
        }

        public GaussianBlur getBlurEffect() {
            return blur;
        }
    }

    /**
     * Changes only the rectangle's width. It sets no interpolator, so the Transition default
     * (EASE_BOTH) shapes the progress.
     */
    public static class SizeTransition extends Transition {
        private final double fromValue;
        private final double delta;
        private final Rectangle rectangle;

        public SizeTransition(Duration duration, double fromValue, double toValue, Rectangle rectangle) {
            setCycleDuration(duration);
            this.fromValue = fromValue;
            this.rectangle = rectangle;
            // The delta is computed once, so each frame needs one multiply-add. From 0 to 200,
            // frac 0.25 gives width 50.
            delta = toValue - fromValue;
        }

        @Override
        protected void interpolate(double frac) {
            rectangle.setWidth(fromValue + frac * delta);
        }
    }

    public static final Duration FADE_ANIMATION_DURATION = Duration.millis(125);


    /**
     * Switching on a null animationType throws NullPointerException. A type without a case falls
     * through to null, as does a builder that rejects its target.
     */
    public static Animation buildAnimation(AnimationConfiguration animationConfiguration) {
        switch (animationConfiguration.animationType) {
            case SLIDE_IN_FROM_LEFT:
                return buildSlideInFromLeftAnimation(animationConfiguration);
            case SLIDE_IN_FROM_RIGHT:
                return buildSlideInFromRightAnimation(animationConfiguration);
            case SLIDE_OUT_TO_LEFT:
                return buildSlideOutToLeftAnimation(animationConfiguration);
            case SLIDE_OUT_TO_RIGHT:
                return buildSlideOutToRightAnimation(animationConfiguration);

            case FADE_IN:
                return buildFadeInTransition(animationConfiguration);
            case FADE_OUT:
                return buildFadeOutTransition(animationConfiguration);
            case EXPAND_IN:
                return buildExpandInAnimation(animationConfiguration);
            case COLLAPSE_OUT:
                return buildCollapseOutAnimation(animationConfiguration);
        }
        return null;
    }

    private static Animation buildFadeOutTransition(AnimationConfiguration animationConfiguration) {
        return buildFadeTransition(animationConfiguration, 1.0, 0.0);
    }

    private static Animation buildFadeInTransition(AnimationConfiguration animationConfiguration) {
        return buildFadeTransition(animationConfiguration, 0.0, 1.0);
    }

    /**
     * The duration is always the fixed 125 ms, whatever the configuration holds. A null target is
     * logged and gives null instead of an animation.
     */
    private static FadeTransition buildFadeTransition(AnimationConfiguration animationConfiguration, double from, double to) {
        if (animationConfiguration.targetNode == null) {
            AppLogger.e("AnimationUtils::buildTranslateXAnimation Can't set animation on null Node m8....returning null");
            return null;
        }

        FadeTransition fadeTransition = new FadeTransition(FADE_ANIMATION_DURATION);
        fadeTransition.setFromValue(from);
        fadeTransition.setToValue(to);
        fadeTransition.setNode(animationConfiguration.targetNode);
        if (animationConfiguration.onFinish != null) {
            fadeTransition.setOnFinished(ae -> {
                animationConfiguration.onFinish.run();
            });
        }
        return fadeTransition;
    }

    /**
     * All animations start together. The combined onFinish runs once the ParallelTransition ends,
     * which is when its longest child ends.
     */
    public static Animation assembleAnimations(Runnable onFinish, List<Animation> animations) {
        ParallelTransition parallelTransition = new ParallelTransition(animations.toArray(new Animation[0]));
        if (onFinish != null) {
            parallelTransition.setOnFinished(ae -> onFinish.run());
        }
        return parallelTransition;
    }

    private static Animation buildSlideInFromLeftAnimation(AnimationConfiguration animationConfiguration) {
        if (animationConfiguration.targetNode == null) {
            AppLogger.e("AnimationUtils::buildTranslateXAnimation Can't set animation on null Node m8....returning null");
            return null;
        }
        // The node jumps to -range at build time, and the end value is read after that jump, so it
        // becomes -range + range = 0. With range 300 the node moves from -300 to 0.
        animationConfiguration.targetNode.setTranslateX(-animationConfiguration.range);
        KeyValue keyValue = new KeyValue(animationConfiguration.targetNode.translateXProperty(), animationConfiguration.targetNode.translateXProperty().getValue() + animationConfiguration.range);
        KeyFrame keyFrame = new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS), keyValue);
        Animation animation = new Timeline(keyFrame);
        if (animationConfiguration.onFinish != null) {
            animation.setOnFinished(ae -> animationConfiguration.onFinish.run());
        }
        return animation;
    }

    private static Animation buildSlideOutToRightAnimation(AnimationConfiguration animationConfiguration) {
        if (animationConfiguration.targetNode == null) {
            AppLogger.e("AnimationUtils::buildTranslateXAnimation Can't set animation on null Node m8....returning null");
            return null;
        }
        // The end point is the current translateX plus range, fixed at build time. The Timeline
        // has only an end frame, so it starts from whatever translateX holds when played. From 0
        // with range 300 it ends at 300.
        KeyValue keyValue = new KeyValue(animationConfiguration.targetNode.translateXProperty(), animationConfiguration.targetNode.translateXProperty().getValue() + animationConfiguration.range);
        KeyFrame keyFrame = new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS), keyValue);
        Animation animation = new Timeline(keyFrame);
        if (animationConfiguration.onFinish != null) {
            animation.setOnFinished(ae -> animationConfiguration.onFinish.run());
        }
        return animation;
    }

    private static Animation buildSlideInFromRightAnimation(AnimationConfiguration animationConfiguration) {
        if (animationConfiguration.targetNode == null) {
            AppLogger.e("AnimationUtils::buildTranslateXAnimation Can't set animation on null Node m8....returning null");
            return null;
        }
        // Mirror of slide-in-from-left: the start is +range, and the end reads back as range -
        // range = 0.
        animationConfiguration.targetNode.setTranslateX(animationConfiguration.range);
        KeyValue keyValue = new KeyValue(animationConfiguration.targetNode.translateXProperty(), animationConfiguration.targetNode.translateXProperty().getValue() - animationConfiguration.range);
        KeyFrame keyFrame = new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS), keyValue);
        Animation animation = new Timeline(keyFrame);
        if (animationConfiguration.onFinish != null) {
            animation.setOnFinished(ae -> animationConfiguration.onFinish.run());
        }
        return animation;
    }

    private static Animation buildSlideOutToLeftAnimation(AnimationConfiguration animationConfiguration) {
        if (animationConfiguration.targetNode == null) {
            AppLogger.e("AnimationUtils::buildTranslateXAnimation Can't set animation on null Node m8....returning null");
            return null;
        }
        // Ends at the build-time translateX minus range. From 0 with range 300 it ends at -300.
        KeyValue keyValue = new KeyValue(animationConfiguration.targetNode.translateXProperty(), animationConfiguration.targetNode.translateXProperty().getValue() - animationConfiguration.range);
        KeyFrame keyFrame = new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS), keyValue);
        Animation animation = new Timeline(keyFrame);
        if (animationConfiguration.onFinish != null) {
            animation.setOnFinished(ae -> animationConfiguration.onFinish.run());
        }
        return animation;
    }

    /**
     * Creates a ParallelTransition to animate the disappearing of a Region inside a VBox.
     * Other nodes placed after the toVanishNode move up. The toVanishNode becomes gradually transparent.
     *
     * @param toVanishNode The node that should vanish in the VBox
     * @param box The VBox which contains toVanishNode
     * @param duration The duration of this animation
     * @return The ParallelTransition
     */
    public static ParallelTransition vanishOnVBox(Region toVanishNode, VBox box, int duration) {
        // The margin is null when none was set on the child, and that case counts as zero.
        Insets margin = VBox.getMargin(toVanishNode);
        // The distance freed in the VBox is the node's height, its vertical margins and one
        // spacing gap. Height 40, margins 5 and 5, and spacing 10 give 60.
        double height = toVanishNode.getHeight() + (margin == null ? 0 : margin.getTop() + margin.getBottom()) + box.getSpacing();

        List<Animation> l = new ArrayList<>();

        // Only the children after toVanishNode move. If the node is not in the box, indexOf gives
        // -1 and the sublist starts at 0, so every child moves.
        for (Node n : box.getChildren().subList(box.getChildren().indexOf(toVanishNode) + 1, box.getChildren().size())) {
            TranslateTransition t = new TranslateTransition(Duration.millis(duration), n);
            // Each later child slides up by the freed height, relative to its laid-out position.
            t.setToY(-height);
            t.setByY(0);
            l.add(t);
        }

        FadeTransition fade = new FadeTransition(Duration.millis(duration), toVanishNode);
        // The node fades only to 0.3 during the motion. The finish handler then hides it outright.
        fade.setToValue(0.3);
        l.add(fade);

        ParallelTransition parallelTransition = new ParallelTransition(l.toArray(new Animation[0]));
        // The following children end the animation translated upward by height. Clearing their
        // offsets here, while the vanished node leaves layout, lets the VBox relayout put them at
        // the same visual spot without a double shift.
        parallelTransition.setOnFinished((ae -> {
            for (Node n : box.getChildren().subList(box.getChildren().indexOf(toVanishNode) + 1, box.getChildren().size())) {
                n.setLayoutY(0);
                n.setLayoutX(0);
                n.setTranslateX(0);
                n.setTranslateY(0);
            }
            // Opacity is restored so that the node is fully opaque if it is later made visible and
            // managed again.
            toVanishNode.setOpacity(1);
            toVanishNode.setVisible(false);
            // An unmanaged node takes no space in the VBox, which is what closes the gap for good.
            toVanishNode.setManaged(false);
        }));
        return parallelTransition;
    }

    /**
     * Vertical start offset for expand and end offset for collapse: the content sits 12 px higher
     * while hidden.
     */
    private static final double EXPAND_OFFSET = -12;
    private static Animation buildExpandInAnimation(AnimationConfiguration animationConfiguration) {
        if (!(animationConfiguration.targetNode instanceof Region)) {
            AppLogger.e("AnimationUtils::buildExpandInAnimation Node must be a Region");
            return null;
        }
        Region container = (Region) animationConfiguration.targetNode;
        // The natural height is read before maxHeight is clamped and becomes the target maxHeight.
        // -1 means no width constraint.
        double expandedHeight = container.prefHeight(-1);

        // A minHeight of 0 lets maxHeight shrink to 0, and visible plus managed lets the growing
        // region take layout space.
        container.setMinHeight(0);
        container.setVisible(true);
        container.setManaged(true);

        container.setMaxHeight(0);
        container.setOpacity(0);
        container.setTranslateY(EXPAND_OFFSET);

        // Height, opacity and vertical offset ease together over 200 ms. maxHeight stays at
        // expandedHeight afterwards, so later content taller than that is capped.
        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS),
                new KeyValue(container.maxHeightProperty(), expandedHeight, Interpolator.EASE_BOTH),
                new KeyValue(container.opacityProperty(), 1, Interpolator.EASE_BOTH),
                new KeyValue(container.translateYProperty(), 0, Interpolator.EASE_BOTH)
        ));

        if (animationConfiguration.onFinish != null) {
            timeline.setOnFinished(e -> animationConfiguration.onFinish.run());
        }
        return timeline;
    }

    /**
     * The animation starts from the region's current maxHeight, opacity and translateY. Unlike
     * expand, it sets no start state.
     */
    private static Animation buildCollapseOutAnimation(AnimationConfiguration animationConfiguration) {
        if (!(animationConfiguration.targetNode instanceof Region)) {
            AppLogger.e("AnimationUtils::buildCollapseOutAnimation Node must be a Region");
            return null;
        }
        Region container = (Region) animationConfiguration.targetNode;
        // Without a minHeight of 0, the region's minimum size would stop maxHeight from shrinking
        // it to 0.
        container.setMinHeight(0);

        Timeline timeline = new Timeline(new KeyFrame(Duration.millis(DEFAULT_ANIMATION_TIME_MS),
                new KeyValue(container.maxHeightProperty(), 0, Interpolator.EASE_BOTH),
                new KeyValue(container.opacityProperty(), 0, Interpolator.EASE_BOTH),
                new KeyValue(container.translateYProperty(), EXPAND_OFFSET, Interpolator.EASE_BOTH)
        ));

        // This finish handler is installed even with no onFinish, because hiding the region is
        // part of the collapse. Opacity and maxHeight stay at 0, and expand-in resets both when it
        // next runs.
        timeline.setOnFinished(e -> {
            container.setVisible(false);
            container.setManaged(false);
            container.setTranslateY(0);
            if (animationConfiguration.onFinish != null) {
                animationConfiguration.onFinish.run();
            }
        });
        return timeline;
    }

    /**
     * Blends two colours over the duration with EASE_BOTH and writes each step to the icon's
     * paint.
     */
    public static class PaneColorTransition extends Transition {

        private final SvgSizeable icon;
        private final Color colorTo;
        private final Color colorFrom;

        public PaneColorTransition(SvgSizeable icon,
                Color colorFrom,
                Color colorTo,
                double duration) {
            this.icon = icon;
            setCycleDuration(Duration.millis(duration));
            setInterpolator(Interpolator.EASE_BOTH);

            this.colorTo = colorTo;
            this.colorFrom = colorFrom;
        }

        @Override
        protected void interpolate(double frac) {


            // Each RGB channel is blended linearly while alpha is forced to 1.0, so any
            // transparency in either colour is dropped. A red channel going from 1 to 0 gives 0.75
            // at frac 0.25.
            Color interpolateColor = new Color(colorTo.getRed() * frac + colorFrom.getRed() * (1 - frac),
                    colorTo.getGreen() * frac + colorFrom.getGreen() * (1 - frac),
                    colorTo.getBlue() * frac + colorFrom.getBlue() * (1 - frac),
                    1.0);
            icon.setPaint(interpolateColor);
        }
    }

}
