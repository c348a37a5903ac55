package io.olvid.windows.messenger.fx.framework.animation;

import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.MessageComposerController;

import javafx.animation.Transition;
import javafx.util.Duration;

/**
 * Used for smooth scrolling of {@link ScrollPane}
 */
public class ScrollTransition extends Transition {
    /**
     * Scrolls the composer's attachment strip by half a viewport width per run.
     */
    private static final Duration ANIMATION_DURATION = Duration.millis(200);
    private final MessageComposerController messageComposerController;
    private final double delta;
    private final int direction_factor;

    /**
     * Progress already applied, so each frame adds only the change since the last frame. The steps
     * sum to exactly delta.
     */
    double frac = 0.0;

    public ScrollTransition(MessageComposerController messageComposerController, Boolean forward) {
        this.messageComposerController = messageComposerController;
        setCycleDuration(ANIMATION_DURATION);
        direction_factor = forward ? 1 : -1;
        // Captured once at construction, so resizing during the scroll does not change the
        // distance.
        delta = messageComposerController.attachment_scrollpane.getWidth() / 2;
    }

    @Override
    protected void interpolate(double frac) {
        // hvalue spans the hbox width minus the viewport width, so pixels are divided by that range.
        // Example: viewport 400 gives delta 200; with an hbox of 1000, the total shift is 200/600.
        double range = messageComposerController.attachment_hbox.getWidth() - messageComposerController.attachment_scrollpane.getViewportBounds().getWidth();
        if (range > 0) {
            messageComposerController.attachment_scrollpane.setHvalue(
                    messageComposerController.attachment_scrollpane.getHvalue() + (frac - this.frac) * direction_factor * delta / range);
        }
        this.frac = frac;
    }


}
