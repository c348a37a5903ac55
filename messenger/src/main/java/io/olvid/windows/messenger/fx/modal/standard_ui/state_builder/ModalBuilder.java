package io.olvid.windows.messenger.fx.modal.standard_ui.state_builder;

import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.SingleId;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * The modal builder following the {@link io.olvid.windows.messenger.fx.modal.BaseModalController} state pattern.<br>
 * Some instruction to use it.<br>
 * It allow you to create a consistent modal, you build just tell us what data to use<br>
 * 1- You have to call the {@link #withInnerNode(Node)} wih a non null not already added in a scene to load your layout /!\<br>
 * <ul>
 *     <li>If you add the same instance in 2 differents modals, you will have trouble</li>
 * </ul>
 * 2- You have to call the {@link #withTitle(String)} or {@link #withTitle(StringProperty)} with you modal title<br>
 * <ol start="3" type="1">
 *     <li>
 *         You must choose from one of the standard {@link ModalBuilderInterfaces.Buttonable} :<br>
 *         <ul>
 *             <li>Call {@link #withBottomButton(ButtonBuilder.ButtonData...)} to add some buttons</li>
 *             <li>Call {@link #withFloatingButton(Button)} to add a floating button</li>
 *             <li>Call {@link #withoutButton()} to add no button</li>
 *         </ul>
 *     </li>
 * </ol>
 * 4- Those steps are optional.
 * You could use the {@link #withPreviousStep(Object)} or {@link #withPreviousStep(Supplier)} to have the nice back arrow. Note that a self builder flow is not possible
 * <br>
 * 5- Call {@link #addInModalStateFlow(Object, ModalFlowController)} to register the view in a {@link ModalFlowController}
 */
public class ModalBuilder
        implements ModalBuilderInterfaces.Container,
        ModalBuilderInterfaces.Titleable,
        ModalBuilderInterfaces.Buttonable,
        ModalBuilderInterfaces.AllBuilder
{
    //what we use to build the modal
    Label titleLabel = new Label();
    /**
     * Footer buttons in display order. An empty list means the wrapper draws no footer row and
     * uses no bottom padding.
     */
    List<ButtonBuilder.ButtonData> bottomButton = new ArrayList<>();
    /**
     * True by default, so a close cross is drawn unless withoutCancelButton cleared it.
     */
    boolean containCancelButton = true;

    /**
     * Must be set before a wrapper is built. JavaFX rejects a null child in the wrapper's
     * StackPane.
     */
    Node innerNode;

    /**
     * Assigned only when the view is registered in a flow. Cancel buttons and the cross read it at
     * click time, not when the wrapper is built.
     */
    Runnable close;
    /**
     * Null means no back arrow. It is set only when a FlowAdder from withPreviousStep runs.
     */
    Runnable previousStep = null;
    /**
     * Null means no floating button and the wrapper root is a plain VBox.
     */
    Button floatingButton;


    /**
     * Define the inner node that willl be contains in the modal, without setting this up, the modal will be empty.<br>
     * You must check if the node is not already added in another modal or scene
     * @param innerNode The {@link Node} that will be contain in the
     * {@link io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalInnerNodeWrapperController}
     * @return The mandatory callback is the {@link #withTitle(String)} or {@link #withTitle(StringProperty)}
     */
    @Override
    public ModalBuilderInterfaces.Titleable withInnerNode(Node innerNode) {
        // Only the reference is kept. The node gets its parent when the flow calls the factory to
        // create the wrapper.
        this.innerNode = innerNode;
        return this;
    }

    /**
     * @param title The title that we show in a label on the top of the modal
     * @return
     * <ul>
     * <li>If necessary, you can use a {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}. The button types
     * are available in the button creator</li>
     * <li>If a floating button is the way for you, use the {@link #withFloatingButton(Button)}</li>
     * </ul>
     */
    @Override
    public ModalBuilderInterfaces.Buttonable withTitle(String title){
        // Only one of the two withTitle methods is reachable through the step interfaces. Calling
        // this after the bound variant would throw.
        titleLabel.setText(title);
        return this;
    }


    /**
     * @param title The title that we show in a label on the top of the modal, bound to the label text
     * @return
     * <ul>
     * <li>If necessary, you can use a {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}. The button types
     * are available in the button creator</li>
     * <li>If a floating button is the way for you, use the {@link #withFloatingButton(Button)}</li>
     * </ul>
     */
    @Override
    public ModalBuilderInterfaces.Buttonable withTitle(StringProperty title){
        // After binding, the label follows the property for the life of the modal, and setText on
        // it would throw.
        this.titleLabel.textProperty().bind(title);
        return this;
    }

    //setup the elements(s) in the footer's modal


    /**
     * You must set and add a list of button. If you don't want button, use {@link #withoutButton()}
     *
     * @param buttons A list of buttons created with {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}
     * @return optional methods, corresponding associated class methods:
     * <ul>
     *     <li>{@link #withoutCancelButton()}</li>
     *     <li>{@link #withPreviousStep(Object)}</li>
     *     <li>{@link #withPreviousStep(Supplier)}</li>
     *     <li>{@link #addInModalStateFlow(Object, ModalFlowController)}</li>
     * </ul>
     */
    @Override
    public ModalBuilderInterfaces.AllBuilder withBottomButton(ButtonBuilder.ButtonData[] buttons){
        // List.of throws on a null array or null element. Repeated calls append, and an empty
        // array leaves the footer out.
        bottomButton.addAll(List.of(buttons));
        return this;
    }

    //setup the elements(s) in the footer's modal
    /**
     * Use this method to add no bottom button
     *
     * @return optional methods, corresponding associated class methods:<br>
     * <ul>
     *     <li>{@link #withoutCancelButton()}</li>
     *     <li>{@link #withPreviousStep(Object)}</li>
     *     <li>{@link #withPreviousStep(Supplier)}</li>
     *     <li>{@link #addInModalStateFlow(Object, ModalFlowController)}</li>
     * </ul>
     */
    @Override
    public ModalBuilderInterfaces.AllBuilder withoutButton(){
        // Leaves bottomButton empty, so the wrapper omits the footer row and the bottom padding.
        return this;
    }


    /**
     * If you use a floating button, you must call this method

     * @param button The button to show on the bottom right corner of the modal
     */
    @Override
    public ModalBuilderInterfaces.AllBuilder withFloatingButton(Button button) {
        // The wrapper layers this button over the content at the bottom right with a 24 px margin.
        // Through the step interfaces it is exclusive with bottom buttons.
        floatingButton = button;
        return this;
    }

    /**
     * Call this method to not add a cancel button on the top right of the modal
     */
    @Override
    public ModalBuilderInterfaces.AllBuilderNoCancel withoutCancelButton() {
        // The flag is cleared on this shared builder. The returned object only narrows the next
        // steps, so withoutCancelButton cannot be called twice.
        containCancelButton = false;
        final var modalBuilder = this;
        // Every method delegates to the same builder, so state set here and later steps stay on
        // one object.
        return new ModalBuilderInterfaces.AllBuilderNoCancel() {
            @Override
            public <StateId> void addInModalStateFlow(StateId stateId, ModalFlowController<StateId> modalFlowController) {
                modalBuilder.addInModalStateFlow(stateId, modalFlowController);
            }

            @Override
            public <StateId> ModalBuilderInterfaces.FlowAdder<StateId> withPreviousStep(StateId previousStateId) {
                return modalBuilder.withPreviousStep(previousStateId);
            }

            @Override
            public <StateId> ModalBuilderInterfaces.FlowAdder<StateId> withPreviousStep(Supplier<StateId> stateIdSupplier) {
                return modalBuilder.withPreviousStep(stateIdSupplier);
            }
        };
    }

    /**
     * Adds a back arrow that goes to the given state of the flow
     *
     * @param previousStateId The state to go back to
     * @return The flow adder to register this view in the flow
     */
    @Override
    public <StateId> ModalBuilderInterfaces.FlowAdder<StateId> withPreviousStep(StateId previousStateId) {
        var modalBuilder = this;
        // Nothing is stored until this adder runs. If it is never called, the view has no back
        // arrow and is never registered.
        return (stateId, modalFlowController) ->  {
            // The back arrow navigates to this fixed id, which must be registered in the same
            // flow.
            modalBuilder.previousStep = () -> modalFlowController.setState(previousStateId);
            modalBuilder.addInModalStateFlow(stateId, modalFlowController);
        };
    }


    /**
     * If you want to go back to a dynamic previous element in your state flow
     *
     * @param stateIdSupplier a supplier of dynamic state, not that you must not declare a self referencing modal
     */
    @Override
    public <StateId> ModalBuilderInterfaces.FlowAdder<StateId> withPreviousStep(Supplier<StateId> stateIdSupplier) {
        var modalBuilder = this;
        return (stateId, modalFlowController) -> {
            // The supplier is called on each click, so the back target can change between clicks.
            modalBuilder.previousStep = () -> modalFlowController.setState(stateIdSupplier.get());
            modalBuilder.addInModalStateFlow(stateId, modalFlowController);
        };
    }


    /**
     * <p>
     * Registers the built view as the given state of the modal flow.<br>
     * To create a modal flow, here are the steps:
     * <ol>
     * <li>Create an enum that will be used as the steps id</li>
     * <li>Register each view with this method, which calls {@link ModalFlowController#registerState(Object, Callable)}</li>
     * <li>Call {@link ModalFlowController#setState(Object)} to go to the first view</li>
     * <li>Navigate between the steps with {@link ModalFlowController#setState(Object)}</li>
     * </ol>
     * The render mode of the view controller is a lazy render
     */
    @Override
    public <StateId> void addInModalStateFlow(StateId stateId, ModalFlowController<StateId> modalFlowController) {
        // close points to the flow given here. If the same builder is added to two flows, the last
        // one wins for every view it builds.
        this.close = modalFlowController::close;
        // The factory reads the builder's fields each time it is called. Changes made to the
        // builder after registration show up in views built later, and each call reuses the same
        // inner node and title label.
        modalFlowController.registerState(stateId, () -> new ModalInnerNodeWrapperController(this));
    }

    /**
     * Create a modal flow with this view as its single state, already shown
     * @return The modal content along with the modal context
     */
    private ModalFlowController<SingleId> createSingleStateModalPanel(){
        // Registering must come before setState, because registerState refuses states once a state
        // is current.
        var singleStateFlow = new ModalFlowController<SingleId>();
        // Gives cancel buttons and the cross this single-state flow to close.
        this.close = singleStateFlow::close;

        singleStateFlow.registerState(SingleId.SINGLE_STATE, () -> new ModalInnerNodeWrapperController(this));
        singleStateFlow.setState(SingleId.SINGLE_STATE);

        return singleStateFlow;
    }






    /**
     * Sets the floating button without going through the step interfaces. It only takes effect for
     * wrappers built after the call.
     */
    public void setFloatingButton(Button button) {
        this.floatingButton = button;
    }

    /**
     * Same effect as withoutCancelButton but without narrowing the next steps.
     */
    void setContainCancelButtonToFalse() {
        this.containCancelButton = false;
    }
}
