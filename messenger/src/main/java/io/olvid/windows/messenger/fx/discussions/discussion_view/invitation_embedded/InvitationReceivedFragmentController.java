/*
 * Controller for invitations waiting on the local user, covering both contact and group
 * invitations. initialize picks the message from the invitation state. Each button then sends the
 * answer by one of two routes: contact invitations are answered directly through answerInvitation
 * with the selected owned identity, and group invitations are answered through
 * answerGroupInvitation in a background task, with no identity passed.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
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

public class InvitationReceivedFragmentController  implements Initializable {

    private final AppLogger loggerInstance = new AppLogger(this.getClass());

    @FXML private Text invitationInfoMessage;
    @FXML private Button invitationAccept;
    @FXML private Button invitationDiscard;

    Invitation invitation;
    private final StringProperty discussionTitle;

    public InvitationReceivedFragmentController(Invitation invitation, StringProperty discussionTitle){
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        ObjectMapper jsonObjectMapper = EngineWrapper.getJsonObjectMapper();
        jsonObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // Only the three "wait you to accept" states set a message; in any other state the text is
        // left as loaded from FXML.
        if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT) {
            // Contact.
            this.invitationInfoMessage.textProperty().bind(ViewControllerHelper.getString("new_invitation_message", discussionTitle));
        } else if (invitation.getState() == InvitationGenerated.State.GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT || invitation.getState() == InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT) {
            // Group (V1 or V2).
            this.invitationInfoMessage.textProperty().bind(ViewControllerHelper.getString("new_group_invitation_via_message", discussionTitle));
        }
        this.invitationAccept.setOnAction(event -> handleInvitationAccept(event));
        this.invitationDiscard.setOnAction(event -> handleInvitationDiscard(event));
    }


    /**
     * Example: a contact invitation with no selected identity returns before reaching the end, so
     * the button stays enabled. A group invitation queues its answer and disables the button at
     * once, before the background answer has run.
     */
    private void handleInvitationAccept(ActionEvent actionEvent) {
        loggerInstance.debug("handleInvitationAccept");
        if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT) {
            if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
                InvitationApi.answerInvitation(
                        invitation, true,
                        SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            } else {
                return;
            }
        } else if (invitation.getState() == InvitationGenerated.State.GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT || invitation.getState() == InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT) {
            // Submitted to AsyncTaskExecutor, so the group answer runs off the UI thread.
            AsyncTaskExecutor.submitTask(() -> {
                InvitationApi.answerGroupInvitation(invitation, true);
            });
        } else {
            return;
        }
        // Reached only after an answer has been sent or queued.
        invitationAccept.setDisable(true);
    }


    /**
     * Sends a refusal: contact invitations through answerInvitation with the selected identity,
     * group invitations through a background task. States other than these return and leave the
     * button enabled.
     */
    private void handleInvitationDiscard(ActionEvent actionEvent) {
        loggerInstance.debug("handleInvitationDiscard");
        if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT) {
            if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
                InvitationApi.answerInvitation(invitation, false, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            }
        } else if (invitation.getState() == InvitationGenerated.State.GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT || invitation.getState() == InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT) {
            AsyncTaskExecutor.submitTask(() -> {
                InvitationApi.answerGroupInvitation(invitation, false);
            });
        } else {
            return;
        }
        invitationDiscard.setDisable(true);
    }
}
