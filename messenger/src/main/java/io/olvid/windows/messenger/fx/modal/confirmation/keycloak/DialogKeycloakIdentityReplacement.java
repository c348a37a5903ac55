/*
 * A modal that either offers to replace the identity linked to Keycloak or explains that
 * replacement is forbidden, depending on the Boolean in the given pair. In the forbidden case the
 * cancel button is hidden and the validate button is rewired to the cancel path, so its only
 * effect is closing. When allowed, validating submits a background task that uploads the owned
 * identity through KeycloakManager and closes the modal on success and on failure. A
 * revoked-identity error also forces a self-test and reauthentication first. Both callbacks ignore
 * clicks that are not from the primary mouse button.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.misc.Pair;

import java.util.Objects;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public class DialogKeycloakIdentityReplacement extends ConfirmationModalController {

    // region Labels

    public static final String KEYCLOAK_IDENTITY_REPLACEMENT_DIALOG_TEXT_LABEL_ID = "keycloak_identity_replacement_dialog_text_label";
    public static final String KEYCLOAK_IDENTITY_REPLACEMENT_DIALOG_HEADER_TEXT_LABEL_ID = "keycloak_identity_replacement_dialog_header_text_label";
    public static final String KEYCLOAK_ERROR_HEADER_TEXT_LABEL_ID = "keycloak_error_header_text_label";
    public static final String KEYCLOAK_IDENTITY_REPLACEMENT_FORBIDDEN_TEXT_ID = "keycloak_identity_replacement_forbidden_text";
    public static final String REPLACE_LABEL_ID = "replace_button_text_label";
    public static final String VALIDATE_LABEL_ID = "button_label_validate";

    // endregion



    private final Pair<byte[],Boolean> bytesOwnedIdentityWithRevocationAllowed;

    /**
     * Constructors
     * */
    public DialogKeycloakIdentityReplacement( Pair<byte[], Boolean> ownedIdentityBytesWithPermission ) {

        // A null pair fails at once with a NullPointerException, before any text is set;
        // getSecond() is unboxed below, so a null Boolean would also throw.
        Objects.requireNonNull( ownedIdentityBytesWithPermission );
        this.setSize( ModalConfiguration.ModalSize.MEDIUM );
        bytesOwnedIdentityWithRevocationAllowed = ownedIdentityBytesWithPermission;

        // The body text wraps at 80% of the modal width and follows width changes through the
        // binding.
        modalContentText.wrappingWidthProperty().bind( getModalWidth().multiply( 0.80 ) );

        // True selects the replacement wording with a replace button, and false selects the error
        // wording.
        if( ownedIdentityBytesWithPermission.getSecond() ) {

            confirmationModalHeaderLabel.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(KEYCLOAK_IDENTITY_REPLACEMENT_DIALOG_HEADER_TEXT_LABEL_ID));
            modalContentText.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString(KEYCLOAK_IDENTITY_REPLACEMENT_DIALOG_TEXT_LABEL_ID ));
            validateButton.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( REPLACE_LABEL_ID ) );
        }
        else {
            confirmationModalHeaderLabel.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( KEYCLOAK_ERROR_HEADER_TEXT_LABEL_ID ) );
            modalContentText.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( KEYCLOAK_IDENTITY_REPLACEMENT_FORBIDDEN_TEXT_ID ) );
            validateButton.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( VALIDATE_LABEL_ID ) );

            // With cancel hidden, the click handler set on validateButton sends its clicks through
            // onCancelClicked, so the single visible button only closes the dialog and never
            // uploads.
            ViewControllerHelper.hideNode( cancelButton );
            validateButton.setOnMouseClicked(mouseEvent -> onCancelClicked( mouseEvent) );
        }

    }

    /**
     * Callbacks
     * */
    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {

        // Only primary-button clicks close; right or middle clicks are ignored.
        if( mouseEvent.getButton() != MouseButton.PRIMARY ){
            return;
        }

        closeModalDelegate.run();
    }


    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        if( mouseEvent.getButton() != MouseButton.PRIMARY ){
            return;
        }

        // The upload runs in a task given to AsyncTaskExecutor rather than inside the click
        // handler, and closeModalDelegate is called from inside that task.
        AsyncTaskExecutor.submitTask(
            () -> {

                final var ret = KeycloakManager.getInstance().uploadOwnIdentity(
                        bytesOwnedIdentityWithRevocationAllowed.getFirst()
                );
                logger.info("DialogKeycloakIdentityReplacement::onValidateClicked upload identity ret :" + ret);
                // On success the task closes the modal and returns early, skipping the error
                // handling below.
                if( ret.isSuccess() ) {
                    logger.info("DialogKeycloakIdentityReplacement::onValidateClicked Uploaded identity");
                    closeModalDelegate.run();
                    return;
                }

                // Only RFC_IDENTITY_REVOKED leads to an extra action; every other error falls
                // through to the log and close below.
                switch ( ret.getError() ) {
                    case RFC_IDENTITY_REVOKED:
                        KeycloakManager.getInstance().forceSelfTestAndReauthentication(
                                bytesOwnedIdentityWithRevocationAllowed.getFirst(),
                                true
                        );
                        break;
                    default:
                        break;
                }

                logger.error("DialogKeycloakIdentityReplacement::onValidateClicked Erreur de remplacement de votre ID Olvid précédent");
                // Failure also closes the modal, so the user is not left on a dialog whose action
                // has already failed.
                closeModalDelegate.run();
            }
        );



    }
}
