package io.olvid.windows.messenger.fx.modal.standard_ui.state_builder;

import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;

import java.util.function.Supplier;

import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;

/**
 * Step types that fix the call order: withInnerNode, then withTitle, then one footer choice, then
 * optional withoutCancelButton and withPreviousStep, then addInModalStateFlow. ModalBuilder
 * implements them all, so every step returns the same object.
 */
public interface ModalBuilderInterfaces {
    /**
     * First step, returned by ModalFlowController.builder().
     */
    interface Container {
        /**
         * Define the inner node that willl be contains in the modal, without setting this up, the modal will be empty.<br>
         * You must check if the node is not already added in another modal or scene
         * @param innerNode The {@link Node} that will be contain in the
         * {@link io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalInnerNodeWrapperController}
         * @return The mandatory callback is the {@link Titleable#withTitle(String)} or {@link Titleable#withTitle(StringProperty)}
         */
        Titleable withInnerNode(Node innerNode);
    }

    /**
     * Second step. Exactly one of the two title variants is called.
     */
    interface Titleable {
        /**
         * @param title The title that we show in a label on the top of the modal
         * @return
         * <ul>
         * <li>If necessary, you can use a {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}. The button types
         * are available in the button creator</li>
         * <li>If a floating button is the way for you, use the {@link Buttonable#withFloatingButton(Button)}</li>
         * </ul>
         */
        Buttonable withTitle(String title);


        /**
         * @param title The title that we show in a label on the top of the modal, bound to the label text
         * @return
         * <ul>
         * <li>If necessary, you can use a {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}. The button types
         * are available in the button creator</li>
         * <li>If a floating button is the way for you, use the {@link Buttonable#withFloatingButton(Button)}</li>
         * </ul>
         */
        Buttonable withTitle(StringProperty title);
    }

    /**
     * Exactly one footer choice. Picking one leaves no way to call the others through these types.
     */
    interface Buttonable {
        //setup the elements(s) in the footer's modal

        /**
         * You must set and add a list of button. If you don't want button, use {@link #withoutButton()}
         * @param buttons A list of buttons created with {@link io.olvid.windows.messenger.fx.modal.standard_ui.button}
         * @return optional methods, corresponding associated class methods:
         * <ul>
         *     <li>{@link Uncancelable#withoutCancelButton()}</li>
         *     <li>{@link Previousable#withPreviousStep(Object)}</li>
         *     <li>{@link Previousable#withPreviousStep(Supplier)}</li>
         *     <li>{@link FlowAdderNoPrevious#addInModalStateFlow(Object, ModalFlowController)}</li>
         * </ul>
         */
        AllBuilder withBottomButton(ButtonBuilder.ButtonData... buttons);

        //setup the elements(s) in the footer's modal
        /**
         * Use this method to add no bottom button
         * @return optional methods, corresponding associated class methods:<br>
         * <ul>
         *     <li>{@link Uncancelable#withoutCancelButton()}</li>
         *     <li>{@link Previousable#withPreviousStep(Object)}</li>
         *     <li>{@link Previousable#withPreviousStep(Supplier)}</li>
         *     <li>{@link FlowAdderNoPrevious#addInModalStateFlow(Object, ModalFlowController)}</li>
         * </ul>
         */
        AllBuilder withoutButton();

        /**
         * If you use a floating button, you must call this method
         * @param button The button to show on the bottom right corner of the modal
         */
        AllBuilder withFloatingButton(Button button);
    }

    /**
     * Adds a back arrow. The returned FlowAdder fixes the state id type to that of the previous
     * step.
     */
    interface Previousable {
        /**
         * Adds a back arrow that goes to the given state of the flow
         * @param previousStateId The state to go back to
         * @return The flow adder to register this view in the flow
         */
        <StateId> FlowAdder<StateId> withPreviousStep(StateId previousStateId);

        /**
         * If you want to go back to a dynamic previous element in your state flow
         * @param stateIdSupplier a supplier of dynamic state, not that you must not declare a self referencing modal
         */
        <StateId> FlowAdder<StateId> withPreviousStep(Supplier<StateId> stateIdSupplier);

    }

    /**
     * StateId is fixed at interface level, so the flow and the registered id must share the
     * previous step's id type.
     */
    interface FlowAdder<StateId> {
        /**
         * Registers the built view as the given state of the modal flow.<br>
         * Navigate between the steps with {@link ModalFlowController#setState(Object)}
         */
        void addInModalStateFlow(StateId stateId, ModalFlowController<StateId> modalFlowController);

    }

    /**
     * Generic result lets the next step drop withoutCancelButton, so it can be called only once.
     */
    interface Uncancelable<BuilderNextStep> {
        /**
         * Call this method to not add a cancel button on the top right of the modal
         */
        BuilderNextStep withoutCancelButton();
    }

    /**
     * AllBuilder without Uncancelable, returned after withoutCancelButton.
     */
    interface AllBuilderNoCancel extends Previousable, FlowAdderNoPrevious {
    }

    /**
     * Generic per method, because no previous step has fixed the id type yet.
     */
    interface FlowAdderNoPrevious {
        /**
         * Registers the built view as the given state of the modal flow.<br>
         * Navigate between the steps with {@link ModalFlowController#setState(Object)}
         */
        <StateId> void addInModalStateFlow(StateId stateId, ModalFlowController<StateId> modalFlowController);

    }

    /**
     * What follows a footer choice: every optional step plus registration.
     */
    interface AllBuilder extends Previousable, FlowAdderNoPrevious, Uncancelable<AllBuilderNoCancel> {
    }
}
