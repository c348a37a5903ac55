/*
 * Builds the screen shown after a successful transfer: a device icon and a check icon at opposite
 * ends of a row, above a done button. The button resets the identity flow to onboarding, returns
 * the main stack to its main layer and refreshes the selected owned identity.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class SyncActivationStateController extends BaseViewController {


    /**
     * Only a title id is set, and the other four slots are null.
     */
    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "onboarding_transfer_successful_title",
            null,
            null,
            null,
            null);

    private final VBox root;

    public SyncActivationStateController(IdentitySyncModel model) {

        var iconMultidevice = FxIcons.icon(FxIcons.MONITOR(), 100, 20f, 100, 20f);
        var iconCheck = FxIcons.icon(FxIcons.CHECK(), 100, 20f, 100, 20f);
        // The spacer grows to take all spare width, which pushes the two icons to opposite edges
        // of the 20-pixel padded row.
        var spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        var iconsHBox = new HBox(iconMultidevice, spacer, iconCheck);
        iconsHBox.setPadding(new Insets(0, 20, 0 , 20));

        var doneButton = new Button(ViewControllerHelper.getString("button_label_done"));
        doneButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(doneButton, ButtonSizeHelper.Size.MD);

        doneButton.setOnAction(e -> {
            // The context is cleared before the ON_BOARDING state is pushed, so that state starts
            // from an empty context instead of landing on top of the finished sync steps.
            model.context.clearContext();
            model.context.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
            // The flow state is reset first and the main layer is shown afterwards.
            MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
            // the transferred profile becomes the current one when none was selected
            SelectedOwnedIdentitySingleton.getInstance().autoUpdateSelectedOwnedIdentity();
        });

        root = new VBox(iconsHBox, doneButton);
        root.setAlignment(Pos.TOP_CENTER);
        // The preferred width of 375 bounds the icon row, so the spacer fills only that width.
        root.setPrefWidth(375);
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
