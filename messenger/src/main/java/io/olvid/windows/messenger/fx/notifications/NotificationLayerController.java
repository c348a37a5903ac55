/*
 * Shows toast requests as stacked, animated cards in a transparent overlay layer. While the layout
 * is attached, SHOW_TOAST notifications from the toast notification center pass through
 * smartUIUpdate into showToast, which maps the request type and builds a ToastNotification. Each
 * card is inserted at the top of a VBox and plays one SequentialTransition: fade and slide in, a
 * 3500 ms pause, then fade and slide out, after which it removes itself. The sequence is stored in
 * the card's property map so that eviction and the close button can find and stop it. Subscription
 * and unsubscription follow onLayoutAttached and onLayoutDetached.
 */
package io.olvid.windows.messenger.fx.notifications;

import io.olvid.windows.messenger.fx.custom_components.layers.LayerAnchorPane;
import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.animation.AnimationUtils;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.ToastNC;

import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Controller for the notification layer. Stacks toast notifications in a container in the top-right corner
 * of the screen, displays at most {@value #MAX_VISIBLE_TOASTS} toasts at a time and auto-dismisses each
 * toast after a couple of seconds. Since it doesn't claim the pointer when no toast is visible
 * (pick-on-bounds disabled on the container), it never intercepts interactions with the rest of the UI.
 */
public class NotificationLayerController extends BaseViewController {
    /**
     * When a third toast arrives, the bottom (oldest) card is removed at once so that only the two
     * newest remain.
     */
    private static final int MAX_VISIBLE_TOASTS = 2;
    /**
     * This is the pause between the show and hide phases; hovering pauses the whole sequence, so
     * the time does not run while the pointer is over a toast.
     */
    private static final Duration DISPLAY_DURATION = Duration.millis(3500);
    /**
     * Key in each card's property map under which its running sequence is kept for
     * stopToastAnimation.
     */
    private static final String TOAST_ANIMATION_KEY = "toastSequence";

    private final LayerAnchorPane notificationContainer;
    private final VBox notificationVBox;

    /**
     * Kept as a single field so that the same reference is passed to subscribe and unSubscribe;
     * notifications that are not toast requests are ignored.
     */
    private final NotificationListener<NotificationType> toastListener = notif -> {
        if (notif instanceof ToastNC.ToastRequestNotification toastRequest) {
            ViewControllerHelper.smartUIUpdate(() -> showToast(mapToastType(toastRequest.type()), toastRequest.title(), toastRequest.message()));
        }
    };

    /**
     * The layout is built first, then initialize is invoked directly with a null location and null
     * resources.
     */
    public NotificationLayerController() {
        notificationContainer = new LayerAnchorPane();
        notificationVBox = new VBox();

        buildLayout();
        initialize(null, null);
    }

    private void buildLayout() {
        // With pick-on-bounds off, only the visible toast nodes take mouse events, and clicks on
        // empty areas pass through to the UI below.
        notificationContainer.setPickOnBounds(false);

        notificationVBox.setPickOnBounds(false);
        notificationVBox.setSpacing(8);
        // Keeps each toast at its own preferred width instead of stretching it to the column
        // width.
        notificationVBox.setFillWidth(false);
        notificationVBox.setAlignment(Pos.TOP_RIGHT);
        StackPane.setAlignment(notificationVBox, Pos.TOP_RIGHT);
        // Offsets the stack 16 px from the top and right edges.
        StackPane.setMargin(notificationVBox, new Insets(16, 16, 0, 0));

        notificationContainer.getChildren().add(notificationVBox);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);
        AppLogger.d("NotificationLayerController::initialize()");
    }

    @Override
    public LayerAnchorPane getLayout() {
        return notificationContainer;
    }

    @Override
    public void onLayoutAttached() {
        // This pairs with the unsubscribe in onLayoutDetached, so a detached layer receives no
        // toast requests.
        NCRegistry.getToastNC().subscribe(ToastNC.ToastNotificationEnumType.SHOW_TOAST, toastListener);
    }

    @Override
    public void onLayoutDetached() {
        NCRegistry.getToastNC().unSubscribe(ToastNC.ToastNotificationEnumType.SHOW_TOAST, toastListener);
    }

    private void showToast(ToastNotification.Type type, String title, String message) {
        // The one-element array lets the close callback reach a toast that does not exist yet when
        // the lambda is written; if the callback ran before the next assignment, hideToast would
        // get null and return.
        ToastNotification[] toastRef = new ToastNotification[1];
        ToastNotification toast = new ToastNotification(type, title, message, () -> hideToast(toastRef[0]));
        toastRef[0] = toast;

        // Hide it upfront to avoid a flash before the show animation kicks in
        toast.setOpacity(0);
        // The 24 px starting offset matches the 24.0 slide distance, so the card moves in from
        // exactly where it waits.
        toast.setTranslateX(24);

        // The newest toast goes on top, which makes getLast the oldest one.
        notificationVBox.getChildren().addFirst(toast);

        // Evict the oldest toasts when the maximum visible count is reached (no fade, replaced instantly)
        while (notificationVBox.getChildren().size() > MAX_VISIBLE_TOASTS) {
            Node lastToast = notificationVBox.getChildren().getLast();
            // The evicted card's sequence is stopped before removal, so its pause and hide phases
            // no longer run on a node that has left the scene.
            stopToastAnimation(lastToast);
            notificationVBox.getChildren().remove(lastToast);
        }

        // The fade-in and slide-in animations are combined by AnimationUtils into one show phase.
        Animation showTransition = AnimationUtils.assembleAnimations(
                null,
                List.of(
                        buildAnimation(new AnimationConfiguration(AnimationConfiguration.AnimationEnumType.FADE_IN, 0.0, toast, null)),
                        buildAnimation(new AnimationConfiguration(AnimationConfiguration.AnimationEnumType.SLIDE_IN_FROM_RIGHT, 24.0, toast, null))
                )
        );

        PauseTransition pause = new PauseTransition(DISPLAY_DURATION);

        Animation hideTransition = AnimationUtils.assembleAnimations(
                null,
                List.of(
                        buildAnimation(new AnimationConfiguration(AnimationConfiguration.AnimationEnumType.FADE_OUT, 0.0, toast, null)),
                        buildAnimation(new AnimationConfiguration(AnimationConfiguration.AnimationEnumType.SLIDE_OUT_TO_RIGHT, 24.0, toast, null))
                )
        );

        // Show, wait, hide; removal happens only when the whole sequence completes, and a stopped
        // sequence never reaches it.
        SequentialTransition sequence = new SequentialTransition(showTransition, pause, hideTransition);
        sequence.setOnFinished(_ -> notificationVBox.getChildren().remove(toast));

        // Hovering pauses the sequence at any phase, including mid-fade; on exit it resumes only
        // from PAUSED, so a card whose sequence was stopped (evicted or closed) is not restarted.
        toast.setOnMouseEntered(_ -> sequence.pause());
        toast.setOnMouseExited(_ -> {
            if (sequence.getStatus() == Animation.Status.PAUSED) {
                sequence.play();
            }
        });

        toast.getProperties().put(TOAST_ANIMATION_KEY, sequence);

        sequence.play();
    }

    /**
     * Removing the entry, rather than only reading it, makes a second call a no-op; a value that
     * is not an Animation is dropped without being stopped.
     */
    private void stopToastAnimation(Node toast) {
        Object animation = toast.getProperties().remove(TOAST_ANIMATION_KEY);
        if (animation instanceof Animation a) {
            a.stop();
        }
    }

    /**
     * Fades out and removes a toast early (on user request), cancelling its scheduled auto-dismissal.
     */
    private void hideToast(Node toast) {
        // This check skips a null reference and cards that were already evicted or auto-removed,
        // so a late click does not animate a node that is gone.
        if (toast == null || !notificationVBox.getChildren().contains(toast)) {
            return;
        }
        // The scheduled sequence is cancelled first, so its pause and hide phases do not run
        // alongside the early fade-out; a stopped status also keeps the mouse-exit handler from
        // resuming it.
        stopToastAnimation(toast);
        // Early dismissal only fades the card, without a slide, and the completion callback takes
        // it out of the stack.
        Animation fadeOut = AnimationUtils.buildAnimation(
                new AnimationConfiguration(AnimationConfiguration.AnimationEnumType.FADE_OUT, 0.0, toast, () -> notificationVBox.getChildren().remove(toast))
        );
        fadeOut.play();
    }

    private ToastNotification.Type mapToastType(ToastNC.ToastType type) {
        // The switch covers all three constants one to one; a null type throws
        // NullPointerException.
        return switch (type) {
            case SUCCESS -> ToastNotification.Type.SUCCESS;
            case ERROR -> ToastNotification.Type.ERROR;
            case NEUTRAL -> ToastNotification.Type.NEUTRAL;
        };
    }

    private Animation buildAnimation(AnimationConfiguration configuration) {
        // A null result fails here, while the animation is being built, instead of inside the
        // assembled sequence.
        return Objects.requireNonNull(AnimationUtils.buildAnimation(configuration));
    }
}
