/*
 * Source-side code entry: the shared sas property follows the text field while the view is
 * attached. On validation, the entered code is compared with model.correctSas; a match goes to
 * CONFIRM_NEW_DEVICE when the identity has several devices and to CHOOSE_ACTIVE_DEVICE otherwise,
 * and a mismatch sets the model's error text and flag.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;

import java.util.Objects;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;

public class EnterSasController extends EnterSessionNumberController {
    public static final DisplayTextModel SOURCE_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds("on_boarding_flow_sync_source_enter_code_title", null, null, null, null);

    public EnterSasController(IdentitySyncModel identitySyncModel) {
        super(identitySyncModel);
    }

    @Override
    protected StringProperty stringToConsider() {
        // Returns the model property that this controller uses for the code.
        return model.sas;
    }

    @Override
    protected void validateCode(ActionEvent event) {
        if (Objects.equals(model.sas.get(), model.correctSas.get())) {
            // The model's multiDevice value, refreshed in onLayoutAttached, chooses the next
            // state.
            if (model.multiDevice.get()) {
                model.context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.CONFIRM_NEW_DEVICE);
            } else {
                model.context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.CHOOSE_ACTIVE_DEVICE);
            }
            model.validationError.set(false);
        } else {
            model.errorDescription.set(ViewControllerHelper.getString("onboarding_transfer_incorrect_code_label"));
            model.validationError.set(true);
        }
    }

    @Override
    public void onLayoutAttached() {
        // Queried again on every attach, so the route chosen in validateCode reflects the
        // identity's current device count.
        model.multiDevice.set(Api.getDeviceApi().hasMultiDevice(model.bytesOwnedIdentity.get()));

        model.sas.bind(code.textProperty());
    }

    @Override
    public void onLayoutDetached() {
        // Unbinding comes before the field is cleared, so model.sas keeps the last typed code,
        // which the confirmation step later requires to be non-null.
        model.sas.unbind();
        code.textProperty().set(null);
    }
}
