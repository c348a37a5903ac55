package io.olvid.windows.messenger.fx.modal.standard_ui.flow;

import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalBuilder;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalBuilderInterfaces;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javafx.scene.layout.StackPane;

/**
 * A modal that switches between registered views, one per state id, following the state of its {@link SimpleContext}.
 * The views are usually built with {@link #builder()}.
 * @param <StateId> The type of the state ids
 */
public class ModalFlowController<StateId> extends BaseModalController {

    /**
     * The same value is used for pref, min and max width, so the flow is always 539 wide. Height
     * is only capped at 705.
     */
    public static final int WIDTH = 539;
    public static final int MAX_HEIGHT = 705;
    public static final String FLOW_ROOT_CONTROLLER_ID = "flow_root_controller";

    private final StackPane stackPane = new StackPane();
    private final ViewControllerManager<StateId> viewManager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY); //the managed view
    /**
     * Factories keyed by state id. They are filled only before the first navigation, then handed
     * to the view manager once by setState.
     */
    private final Map<StateId, Callable<BaseViewController>> stateMap = new HashMap<>();

    private final SimpleContext<StateId> context;

    public static ModalBuilderInterfaces.Container builder() {
        return new ModalBuilder();
    }

    public ModalFlowController() {
        context = new SimpleContext<>();
        stackPane.setId(FLOW_ROOT_CONTROLLER_ID);

        // We set the size now in case you want to add some animation inside the flow, the modal will have wrong dimensions without this bit
        stackPane.setPrefWidth(WIDTH); //yes, the ui gave us a specific width, not min or max
        stackPane.setMaxWidth(WIDTH);
        stackPane.setMinWidth(WIDTH);
        stackPane.setMaxHeight(MAX_HEIGHT);
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        // Register when the state change to change the rendered view
        context.getCurrentStateLiveData().addListener((newValue, oldValue) -> {

            /*
            newValue is the new state id
            oldValue is the old state id (or null for the initial navigation)
             */

            if (newValue == null) return;

            // In case of initial navigation, we don't apply any transition
            AnimationConfiguration.AnimationEnumType inAnimation = oldValue == null ? null
                    : AnimationConfiguration.AnimationEnumType.FADE_IN;
            AnimationConfiguration.AnimationEnumType outAnimation = oldValue == null ? null
                    : AnimationConfiguration.AnimationEnumType.FADE_OUT;

            // Both animations are null on the first navigation, so the first view appears without
            // a fade. Later switches fade out and in. A null new state returns earlier and keeps
            // the current view.
            ViewControllerHelper.smartUIUpdate(() -> viewManager.replaceView(
                    newValue, stackPane,
                    inAnimation,
                    outAnimation
            ));
        });
    }


    @Override
    public StackPane getLayout() {
        return stackPane;
    }


    /**
     * Navigates to the given state. The registered states are handed to the view manager on the first navigation.
     *
     * @param id This is the id of the view to show
     */
    public void setState(StateId id){
        // Only the first navigation hands the factories over. Since registerState refuses states
        // once a state is current, every state must be registered before the first setState.
        if (context.getCurrentState() == null) {
            viewManager.registerChildrenControllers(stateMap);
        }
        // The view switch itself is done by the listener registered in the constructor.
        context.pushState(id);
    }

    public void registerState(StateId id, Callable<BaseViewController> innerControllerFactory) {
        // A duplicate id, or registration after the first navigation, only logs an error. The new
        // factory is dropped and any earlier one kept.
        if (stateMap.containsKey(id)) AppLogger.e("The modal flow already contain the key %s".formatted(id));
        else if (context.getCurrentState() != null) AppLogger.e("The modal flow was already initialized");
        else stateMap.put(id, innerControllerFactory);
    }

    public void close(){
        // Builders take this method as the close action for cancel buttons and the close cross.
        closeModalDelegate.run();
    }

    public SimpleContext<StateId> getContext() {
        return context;
    }
}
