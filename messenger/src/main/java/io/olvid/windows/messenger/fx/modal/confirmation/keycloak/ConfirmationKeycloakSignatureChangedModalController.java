/*
 * A confirmation modal shown for one owned identity when its Keycloak signature key has changed.
 * The constructor sets a medium size and the header, body and button texts. Validating asks
 * KeycloakManager to set a null key and force a synchronization for that identity, and the modal
 * closes only when that call returns true, so on false it stays open for another try. Cancel just
 * closes.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;

import javafx.scene.input.MouseEvent;

public class ConfirmationKeycloakSignatureChangedModalController extends ConfirmationModalController {


    public static final String KEYCLOAK_SIGNATURE_KEY_CHANGED_HEADER_TEXT_LABEL = "keycloak_signature_key_changed_header_text_label";
    public static final String KEYCLOAK_SIGNATURE_KEY_CHANGED_TEXT = "keycloak_signature_key_changed_text";
    public static final String KEYCLOAK_UPDATE_KEY_LABEL_BUTTON = "keycloak_update_key_label_button";


    /**
     * Owned identity this dialog acts on; it is passed unchanged to setNullKeyAndForceSynchronize
     * on validate.
     */
    private final byte[] ownedIdentityBytes;

    public ConfirmationKeycloakSignatureChangedModalController(byte[] ownedIdentityBytes) {
        super();
        this.ownedIdentityBytes = ownedIdentityBytes;

        this.setSize(ModalConfiguration.ModalSize.MEDIUM);
        confirmationModalHeaderLabel.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString( KEYCLOAK_SIGNATURE_KEY_CHANGED_HEADER_TEXT_LABEL ));
        modalContentText.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( KEYCLOAK_SIGNATURE_KEY_CHANGED_TEXT ));
        validateButton.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString( KEYCLOAK_UPDATE_KEY_LABEL_BUTTON ));

        // Because this is a binding, the body text rewraps at 90% of the modal width whenever that
        // width changes.
        modalContentText.wrappingWidthProperty().bind(
                getModalWidth().multiply( 0.90 )
        );

    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        closeModalDelegate.run();
    }



    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // The close delegate runs only on a true result, so a failed update leaves the dialog
        // visible.
        if( KeycloakManager.getInstance().setNullKeyAndForceSynchronize( ownedIdentityBytes ) ) {
            closeModalDelegate.run();
        }
    }

}
