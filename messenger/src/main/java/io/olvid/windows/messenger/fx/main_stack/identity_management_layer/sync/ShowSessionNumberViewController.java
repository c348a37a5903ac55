/*
 * Reuses the code view but shows the session number instead of the SAS.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

public class ShowSessionNumberViewController extends ShowCodeViewController {

    public ShowSessionNumberViewController(IdentitySyncModel model) {
        super(model);
    }

    @Override
    public void onLayoutAttached() {
        // The text is bound, so the field follows later changes to sessionNumber.
        code.textProperty().bind(model.sessionNumber);
    }

}
