/*
 * Shows the panel displayed after an invitation was sent, with an info message, the contact name
 * and a button to abandon. initialize loads the message from the resource bundle and turns each
 * "\n" into the platform line separator. It binds the name to the shared discussion title so it
 * follows later title changes. Abandoning aborts the protocol for the selected owned identity and
 * does nothing when none is selected.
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

public class InvitationSentFragmentController implements Initializable {

    @FXML
    private Text invitation_sent_info_message;
    @FXML
    private Text contact_name;
    @FXML
    private Button abandon_button;

    Invitation invitation;
    private final StringProperty discussionTitle;

    public InvitationSentFragmentController(Invitation invitation, StringProperty discussionTitle) {
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The bundle passed at FXML load must contain this key; otherwise ResourceBundle.getString
        // throws MissingResourceException.
        String message = resources.getString("invitation_sent_message");
        message = message.replace("\n", System.lineSeparator());
        invitation_sent_info_message.setText(message);
        contact_name.textProperty().bind(discussionTitle);


        // The button stays enabled after aborting, so each further click calls abortProtocol
        // again.
        abandon_button.setOnAction(event -> {
            if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
                InvitationApi.abortProtocol(invitation, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            }
        });
    }
}
