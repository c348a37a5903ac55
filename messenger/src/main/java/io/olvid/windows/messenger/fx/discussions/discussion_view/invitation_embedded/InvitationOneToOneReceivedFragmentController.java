/*
 * Controller for a received one-to-one invitation. The message text is bound to the discussion
 * title. The accept and discard buttons each answer the invitation through InvitationApi on behalf
 * of the selected owned identity, true for accept and false for discard.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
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

public class InvitationOneToOneReceivedFragmentController implements Initializable {

    private final AppLogger loggerInstance = new AppLogger(this.getClass());

    @FXML private Text invitationInfoMessage;
    @FXML private Button invitationAccept;
    @FXML private Button invitationDiscard;

    Invitation invitation;
    private final StringProperty discussionTitle;

    public InvitationOneToOneReceivedFragmentController(Invitation invitation, StringProperty discussionTitle){
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        jsonObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // The localized string takes the title property as an argument, so the message updates
        // when the title changes.
        this.invitationInfoMessage.textProperty().bind(ViewControllerHelper.getString("new_one_to_one_invitation_message", discussionTitle));
        this.invitationAccept.setOnAction(event -> handleOneToOneInvitationAccept(event));
        this.invitationDiscard.setOnAction(event -> handleOneToOneInvitationDiscard(event));
    }


    /**
     * Sends a positive answer only when an owned identity is selected; without one the click does
     * nothing. Only the accept button is disabled afterwards, and discard stays enabled.
     */
    private void handleOneToOneInvitationAccept(ActionEvent actionEvent) {
        loggerInstance.debug("handleOneToOneInvitationAccept");
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.answerOneToOneInvitation(
                    invitation,
                    true,
                    SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());

            this.invitationAccept.setDisable(true);
        }
    }


    /**
     * Same guard as accept, but sends false. Only the discard button is disabled afterwards.
     */
    private void handleOneToOneInvitationDiscard(ActionEvent actionEvent) {
        loggerInstance.debug("handleOneToOneInvitationDiscard");
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.answerOneToOneInvitation(
                    invitation,
                    false,
                    SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());

            this.invitationDiscard.setDisable(true);
        }
    }
}
