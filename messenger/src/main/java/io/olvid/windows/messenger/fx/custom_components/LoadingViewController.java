package io.olvid.windows.messenger.fx.custom_components;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.Result;

import java.util.Objects;
import java.util.concurrent.Callable;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * Stacks a view with a label, a progress indicator and a button, and shows them according to one
 * State at a time. Content comes from the ConfiguratorDelegate. A new controller starts in
 * PROGRESS.
 */
public class LoadingViewController<View extends Pane, Configuration, Failure> extends BaseViewController {

    /**
     * Button and progress are each shown alone. Only VIEW_AND_LABEL shows two nodes at once.
     */
    private enum State {

        STATE, // show state view
        PROGRESS, // show progress
        BUTTON, // show button
        LABEL, //show label
        VIEW_AND_LABEL; //show view and label

        boolean showButton() {
            return this == BUTTON;
        }

        boolean showProgress() {
            return this == PROGRESS;
        }

        boolean showView() {
            return this == STATE || this == VIEW_AND_LABEL;
        }

        boolean showLabel() {
            return this == LABEL || this == VIEW_AND_LABEL;
        }
    }

    private final View view;

    private final ConfiguratorDelegate<View, Configuration, Failure> configurator;

    private final StackPane stackPane = new StackPane();

    final StackPane viewAndLabel = new StackPane();

    private final ProgressIndicator progressIndicator = new ProgressIndicator();

    private final Button  button = new Button();

    private final Label label = new Label();

    private LoadingViewController(View view, ConfiguratorDelegate<View, Configuration, Failure> configurator) {
        // Both are required: view is placed in the layout, and configurator is called on every UI
        // update.
        Objects.requireNonNull(view);
        Objects.requireNonNull(configurator);
        this.view = view;
        this.configurator = configurator;

        // stackPane
        stackPane.getChildren().add(viewAndLabel);

        // add view and label to there container
        viewAndLabel.setAlignment(Pos.CENTER);
        // StackPane paints later children on top, so the label overlays the view. Progress and
        // button, added afterwards, overlay both.
        viewAndLabel.getChildren().add(view);
        viewAndLabel.getChildren().add(label);

        // add progressIndicator
        stackPane.getChildren().add(progressIndicator);

        // add button
        stackPane.getChildren().add(button);

        // default state show progress
        updateViewToShow(State.PROGRESS);
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static <View extends Pane, Configuration, Failure> LoadingViewController<View, Configuration, Failure> make(View view, ConfiguratorDelegate<View, Configuration, Failure> configurator) {
        return new LoadingViewController<>(view, configurator);
    }

    /**
     * `run` executes the `computeConfiguration`
     *
     * @param computeConfiguration callable object
     */
    public void run(Callable<Result<Configuration, Failure>> computeConfiguration) {
        // update UI
        updateViewToProgress();

        // run background operation
        AsyncTaskExecutor.submitTask(() -> {
            // Runs on the executor's thread. Both outcomes hand their UI work to smartUIUpdate. On
            // either error path the state stays PROGRESS unless the configurator calls showLabel
            // or showButton.
            try {
                Result<Configuration, Failure> configurationResult = computeConfiguration.call();
                displayOnImageResult(configurationResult);
            } catch (Exception e) {
                // Catches whatever call() throws and passes it to configureError as a failed
                // Result.
                onImageComputeFail(e);
            }
        });
    }

    /**
     * Displays the error view when the computation throws.
     */
    private void onImageComputeFail(Exception e) {
        // update UI
        ViewControllerHelper.smartUIUpdate(() -> configurator.configureError(Result.failure(e)));

    }

    /**
     * Displays the view on success, or the error view on failure.
     *
     * @param configurationResult to manage
     */
    public void displayOnImageResult(Result<Configuration, Failure> configurationResult) {

        // update UI
        ViewControllerHelper.smartUIUpdate(() -> {
            // The view is configured before it is made visible, so it never shows stale content.
            if (configurationResult.isSuccess()) {
                // the view got here a valid configuration
                configurator.configureView(view, configurationResult.getSuccess());

                // The only place that switches to STATE.
                updateViewToShow(State.STATE);
            } else  {
                // update UI
                configurator.configureError(configurationResult);
            }
        });
    }

    /**
     * `updateViewToProgress` displays the progress view.
     */
    public void updateViewToProgress() {
        updateViewToShow(State.PROGRESS);
    }


    /**
     * setOnMouseClicked replaces any earlier handler, so repeated calls do not stack handlers.
     * configureButton still runs on every call.
     */
    public void showButton() {
        configurator.configureButton(button);
        button.setOnMouseClicked(e -> configurator.buttonHandler());
        updateViewToShow(State.BUTTON);
    }

    /**
     * Text set inside configureLabel is overwritten by the next line.
     */
    public void showLabel(String text) {
        configurator.configureLabel(label);
        label.setText(text);
        updateViewToShow(State.LABEL);
    }

    /**
     * A negative value gives the indeterminate indicator, and 1 or more shows it as complete.
     */
    public void showProgression(float progress) {
        progressIndicator.setProgress(progress);
        updateViewToShow(State.PROGRESS);
    }

    /**
     * `getView` returns the instance `View`.
     *
     * @return The instance `View`.
     */
    public View getView() {
        return view;
    }

    @Override
    public Region getLayout() {
        return stackPane;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    /**
     * `updateViewToShow` displays the state `status`.
     *
     * @param status  the state to display.
     */
    private void updateViewToShow(State status) {

        // Every node is explicitly shown or hidden on each call, so the result depends only on
        // status. The container is shown whenever either the view or the label is, since they are
        // only visible through it.
        if (status.showButton()) {
            ViewControllerHelper.showNode(button);
        } else {
            ViewControllerHelper.hideNode(button);
        }

        //handle progressIndicator visibility
        if (status.showProgress()) {
            ViewControllerHelper.showNode(progressIndicator);
        } else {
            ViewControllerHelper.hideNode(progressIndicator);
        }

        //handle viewContainer visibility
        if (status.showView() || status.showLabel()) {
            ViewControllerHelper.showNode(viewAndLabel);
        } else {
            ViewControllerHelper.hideNode(viewAndLabel);
        }

        //handle view visibility
        if (status.showView()) {
            ViewControllerHelper.showNode(view);
        } else {
            ViewControllerHelper.hideNode(view);
        }

        //handle label or error visibility
        if (status.showLabel()) {
            ViewControllerHelper.showNode(label);
        } else {
           ViewControllerHelper.hideNode(label);
        }
    }

    /**
     * `ConfiguratorDelegate` is a protocol that defines the main methods called
     * by the `LoadingViewController`.
     *
     * @param <View> The type of the view displayed on success.
     * @param <Configuration>   The type of the model object.
     * @param <Failure>   The type of the error.
     */
    public interface ConfiguratorDelegate<View extends Node, Configuration, Failure> {

        /**
         * `configureView` configures the view to display the `configuration` object.
         *
         * @param view  A `View` instance.
         * @param configuration A `Configuration` instance to apply to the view.
         */
        void configureView(View view, Configuration configuration);

        /**
         * `configureError` configures the view to display the errors.
         *
         * @param configurationResult The configurationResult to display.
         */
        void configureError(Result<Configuration, Failure> configurationResult);

        /**
         * configureButton
         *
         * @param button button instance
         */
        void configureButton(Button button);

        /**
         * configureLabel
         * @param label label instance
         */
        void configureLabel(Label label);

        /**
         * button handler
         */
        void buttonHandler();
    }
}
