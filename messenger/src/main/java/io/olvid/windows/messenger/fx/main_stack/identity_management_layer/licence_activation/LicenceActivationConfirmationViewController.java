/*
 * Shows a confirmation label and a Close button that is the default button. Pressing it resets the
 * identity management flow model, clears its flow context, pushes the identity-creation
 * on-boarding state, and then pushes the MAIN layer onto MainStackManager's displayed layer state.
 * Attach and detach do nothing.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Activation confirmation view: displays a confirmation and a "Close" button
 * that returns the user to the main layer.
 */
public class LicenceActivationConfirmationViewController extends BaseViewController {

    /**
     * Only the third text slot is set, holding the confirmation title id.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            null,
            null,
            "licence_activation_confirmed_title",
            null,
            null);

    private final VBox root;

    public LicenceActivationConfirmationViewController(IdentityManagementFlowModel flowModel) {
        Label confirmedLabel = new Label(ViewControllerHelper.getString("licence_activation_confirmed_label"));
        confirmedLabel.getStyleClass().add("u-title-lg");
        confirmedLabel.setWrapText(true);

        Button closeButton = new Button(ViewControllerHelper.getString("licence_activation_confirmed_close_button"));
        closeButton.getStyleClass().addAll("c-button", "c-button--primary", "c-button--md");
        ButtonSizeHelper.applyWithPadding(closeButton, ButtonSizeHelper.Size.MD);
        // As the default button, it is also fired by the Enter key.
        closeButton.setDefaultButton(true);
        closeButton.setOnAction(event -> {
            // Reset the flow, clear the flow context, restart the identity creation
            // flow at on-boarding, then return to the main layer.
            flowModel.reset();
            // The flow context comes from the model that was just reset.
            FlowStackContext<IdentityManagementFlow> flowContext = flowModel.getFlowContext();
            flowContext.clearContext();
            // Pushed after clearContext, so on-boarding is the state that follows, rather than the
            // licence activation screens.
            flowContext.pushState(
                    IdentityManagementFlow.IDENTITY_CREATION,
                    IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
            // The layer switch comes last, after the flow state is prepared.
            MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
        });

        root = new VBox(24, confirmedLabel, closeButton);
        root.setAlignment(Pos.CENTER);

        // Called after root is built, because getLayout returns root.
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // nothing
    }

    @Override
    public void onLayoutDetached() {
        // nothing
    }
}
