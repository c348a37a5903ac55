/*
 * Controller for the fragment shown while an invitation protocol is running or a group invitation
 * is frozen. It shows the discussion title as the contact name, and its discard button aborts the
 * protocol for the selected owned identity.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.text.Text;

public class InvitationAcceptedFragmentController implements Initializable {

    private final AppLogger loggerInstance = new AppLogger(this.getClass());

    @FXML private Text invitationInfoMessage;
    @FXML private Text contactName;
    @FXML private Button invitationDiscard;

    private final StringProperty discussionTitle;
    private final Invitation invitation;

    public InvitationAcceptedFragmentController(Invitation invitation, StringProperty discussionTitle) {
        this.discussionTitle = discussionTitle;
        this.invitation = invitation;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        loggerInstance.debug("INIT StateHandlerView");

        // A binding rather than a copy, so the name changes when the shared title property is
        // updated.
        contactName.textProperty().bind(discussionTitle);

        invitationDiscard.setOnAction(event -> handleInvitationDiscard(event));
    }




    /**
     * If no owned identity is selected, nothing is sent and the button stays enabled. Otherwise
     * the abort is sent and the button is disabled so it cannot be pressed twice.
     */
    private void handleInvitationDiscard(ActionEvent actionEvent) {
        loggerInstance.debug("handleInvitationDiscard");
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {

            InvitationApi.abortProtocol(
                    invitation,
                    SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());

            this.invitationDiscard.setDisable(true);
        }
    }
}
