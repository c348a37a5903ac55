/*
 * Controller for a one-to-one invitation the user has sent. It shows a fixed message and lets the
 * user abandon the invitation for the selected owned identity.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.text.Text;

public class InvitationOneToOneSentFragmentController implements Initializable {

    @FXML private Text invitation_sent_info_message;
    @FXML private Text contact_name;
    @FXML private Button abandon_button;

    Invitation invitation;

    private final StringProperty discussionTitle;

    public InvitationOneToOneSentFragmentController(Invitation invitation, StringProperty discussionTitle){
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // Read from the resource bundle given to initialize, so the message is set once and not
        // bound to the discussion title.
        String message = resources.getString("invitation_one_to_one_sent_message");

        this.invitation_sent_info_message.setText(message);

        // Does nothing when no owned identity is selected. The button is not disabled after
        // sending, so each click repeats the abort call.
        this.abandon_button.setOnAction(actionEvent -> {
            if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
                InvitationApi.abortOneToOneInvitationSent(invitation, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            }
        });
    }
}
