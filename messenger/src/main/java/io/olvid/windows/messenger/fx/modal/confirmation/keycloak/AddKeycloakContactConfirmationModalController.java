/*
 * A confirmation modal that asks whether to add the users picked in a Keycloak directory search as
 * contacts. The constructor reads the current selection once to build the text: one user gives a
 * description filled with that user's joined first and last name, and several give a count.
 * Validating looks up the selected owned identity and calls KeycloakManager.addContact for each
 * item in the selection as it stands at click time. It then clears the selection and closes, while
 * cancel only closes.
 */
package io.olvid.windows.messenger.fx.modal.confirmation.keycloak;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmationModalController;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import java.text.MessageFormat;

import javafx.collections.ObservableSet;
import javafx.scene.input.MouseEvent;

public class AddKeycloakContactConfirmationModalController extends ConfirmationModalController {

    public static final String ADD_KEYCLOAK_USER_HEADER_TEXT_LABEL = "add_keycloak_user_header_text_label";
    public static final String ADD_KEYCLOAK_USER_DESCRIPTION_TEXT_LABEL = "add_keycloak_user_description_text_label";
    public static final String ADD_KEYCLOAK_USER_COUNT_TEXT_LABEL = "add_keycloak_user_count_text_label";
    public static final String VALIDATE = "validate";


    /**
     * Selection model shared with the directory search list; the constructor reads it for the text
     * and onValidateClicked iterates it again, so users selected after the text was built are
     * still added.
     */
    private final ListPanelSelectModel<KeycloakUserDetailsListItemData> keycloakDirSearchSelectModel;


    public AddKeycloakContactConfirmationModalController(ListPanelSelectModel<KeycloakUserDetailsListItemData> keycloakDirSearchSelectModel) {
        super();
        this.keycloakDirSearchSelectModel = keycloakDirSearchSelectModel;

        // With a null model or an empty selection the constructor returns before setting any text,
        // so the header, description and button keep whatever the base controller put there.
        if (keycloakDirSearchSelectModel == null) {
            return;
        }

        final ObservableSet<KeycloakUserDetailsListItemData> selectedItems = keycloakDirSearchSelectModel.getSelectedItems();
        if(selectedItems.isEmpty() ){
            return;
        }

        // resource key of the description text and the argument it is formatted with
        final String resource;
        final String args;

        var selectedItemCount = selectedItems.size();
        // Example: three selected users take the else branch, so the count resource is formatted
        // with args "3"; exactly one user uses the name resource instead.
        if( selectedItemCount == 1 ){

            // The set holds exactly one item here, so both iterator().next() calls return the same
            // user.
            final String formattedDisplayName = JsonIdentityDetails.joinNames(
                    selectedItems.iterator().next().firstName ,
                    selectedItems.iterator().next().lastName ,
                    false,
                    false
            );
            resource = ADD_KEYCLOAK_USER_DESCRIPTION_TEXT_LABEL;
            args = formattedDisplayName;
        }
        else {
            resource = ADD_KEYCLOAK_USER_COUNT_TEXT_LABEL;
            args = String.valueOf( selectedItemCount );
        }

        // Newlines in the bundle text become the platform line separator before MessageFormat
        // substitutes args into the pattern.
        modalContentText.setText(
                MessageFormat.format(
                        ViewControllerHelper.RESOURCE_BUNDLE.getString( resource ).replace("\n", System.lineSeparator()),
                        args
                )
        );

        confirmationModalHeaderLabel.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( ADD_KEYCLOAK_USER_HEADER_TEXT_LABEL ).replace("\n", System.lineSeparator()));
        validateButton.setText( ViewControllerHelper.RESOURCE_BUNDLE.getString( VALIDATE ) );



    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        closeModalDelegate.run();
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {




        // With no selected owned identity this returns without adding anyone, clearing the
        // selection or closing, so the modal stays open.
        final var selectedOwnedIdentityOpt = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        if( selectedOwnedIdentityOpt.isEmpty() ) {
            return;
        }

        for (KeycloakUserDetailsListItemData keycloakUserDetailsListItemData : keycloakDirSearchSelectModel.getSelectedItems()) {
            final var ret = KeycloakManager.getInstance().addContact(
                    selectedOwnedIdentityOpt.get().bytesOwnedIdentity(),
                    keycloakUserDetailsListItemData.id,
                    keycloakUserDetailsListItemData.identity
            );

            // A failed add is only logged and the loop moves on to the next user, so one failure
            // does not stop the others.
            if( !ret.isSuccess() ){
                logger.error("AddKeycloakContactConfirmationModalController::onValidateClicked Couldn't add contact...");
            }
        }

        // The selection is cleared after the loop whatever the individual results were.
        keycloakDirSearchSelectModel.clearSelection();

        closeModalDelegate.run();
    }
}
