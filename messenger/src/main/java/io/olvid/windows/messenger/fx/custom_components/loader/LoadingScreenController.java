/*
 * Shows a ring spinner overlay on top of a parent pane while work runs on AsyncTaskExecutor, then
 * removes the overlay. Both static entry points add the overlay through
 * ViewControllerHelper.smartUIUpdate and submit the task from inside that same callback, so the
 * overlay exists before the work starts. Removal is scheduled the same way in a finally block. The
 * progress variant hands the task a DoubleProperty whose changes reach the ring at a throttled
 * rate.
 */
package io.olvid.windows.messenger.fx.custom_components.loader;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import java.util.function.Consumer;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class LoadingScreenController extends BaseViewController {
    StackPane loading_container;
    private long lastProgressUpdateMilli;
    private final RingProgressIndicator ringProgressIndicator;

    public LoadingScreenController() {
        super();

        loading_container = new StackPane();
        ringProgressIndicator = new RingProgressIndicator();
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        // The skin's progress listener ignores negative values, so -1 leaves the arc length as it
        // is.
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(14);
        ringProgressIndicator.setRingWidth(2);

        loading_container.getChildren().add(ringProgressIndicator);
    }

    @Override
    public StackPane getLayout() {
        return loading_container;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    public void setProgressIndicator(Double progress) {
        // lastProgressUpdateMilli starts at 0, so the first call always passes. A later update
        // that arrives within 150 ms of the last applied one is dropped rather than deferred, so
        // the ring can miss the final value.
        if (System.currentTimeMillis() > (this.lastProgressUpdateMilli + 150)) { // time in milliseconds to limit spamming the render thread
            // A fraction becomes a truncated percent: 0.426 gives 42, which the skin draws as 42 *
            // -3.6 = -151.2 degrees.
            ringProgressIndicator.setProgress((int)(progress * 100));
            lastProgressUpdateMilli = System.currentTimeMillis();
        }
    }

    public static void runAsyncTaskWithLoader(Runnable task, Pane parent) {
        ViewControllerHelper.smartUIUpdate(() -> {
            LoadingScreenController loadingScreenController = addLoaderToParent(parent);

            AsyncTaskExecutor.submitTask(() -> {
            try {
                task.run();
            } finally {
                // Because removal sits in finally, the overlay goes away even when the task
                // throws; the exception still propagates out of the submitted runnable.
                ViewControllerHelper.smartUIUpdate(() -> parent.getChildren().remove(loadingScreenController.getLayout()));
            }
            });
        });
    }

    public static void runAsyncTaskWithProgression(Consumer<DoubleProperty> task, Pane parent) {
        ViewControllerHelper.smartUIUpdate(() -> {
            LoadingScreenController loadingScreenController = addLoaderToParent(parent);

            AsyncTaskExecutor.submitTask(() -> {
                DoubleProperty progress = new SimpleDoubleProperty();
                // Property listeners run on whatever thread the task sets the value from, so each
                // change is re-posted through smartUIUpdate before it touches the ring.
                progress.addListener((observable, oldValue, newValue) -> ViewControllerHelper.smartUIUpdate(() -> loadingScreenController.setProgressIndicator(newValue.doubleValue())));

                try {
                    task.accept(progress);
                } finally {
                    ViewControllerHelper.smartUIUpdate(() -> parent.getChildren().remove(loadingScreenController.getLayout()));
                }
            });
        });
    }

    private static LoadingScreenController addLoaderToParent(Pane parent) {
        LoadingScreenController loadingScreenController = new LoadingScreenController();
        // The bound preferred size makes the overlay follow the parent as it resizes. Added last,
        // the overlay is drawn above the parent's other children.
        loadingScreenController.getLayout().prefHeightProperty().bind(parent.heightProperty());
        loadingScreenController.getLayout().prefWidthProperty().bind(parent.widthProperty());

        parent.getChildren().add(loadingScreenController.getLayout());

        return loadingScreenController;
    }
}
