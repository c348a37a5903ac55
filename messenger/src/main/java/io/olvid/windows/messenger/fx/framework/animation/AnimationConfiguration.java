/*
 * Holds the settings for one animation: its kind, a numeric range, the target JavaFX node and a
 * callback for when it finishes. All four fields are public and final, so each instance is fixed
 * once the constructor has run.
 */
package io.olvid.windows.messenger.fx.framework.animation;

import javafx.scene.Node;

public class AnimationConfiguration {
    public final AnimationEnumType animationType;
    public final double range;
    public final Runnable onFinish;
    public final Node targetNode;

    /**
     * Eight kinds: slide in or out on either side, fade in or out, and expand in or collapse out.
     */
    public enum AnimationEnumType {
        SLIDE_IN_FROM_LEFT,
        SLIDE_IN_FROM_RIGHT,
        SLIDE_OUT_TO_LEFT,
        SLIDE_OUT_TO_RIGHT,
        FADE_OUT,
        FADE_IN,
        EXPAND_IN,
        COLLAPSE_OUT,
    }

    public AnimationConfiguration(AnimationEnumType animationType, double range, Node targetNode, Runnable onFinish) {
        this.animationType = animationType;
        this.range = range;
        this.onFinish = onFinish;
        this.targetNode = targetNode;
    }
}
