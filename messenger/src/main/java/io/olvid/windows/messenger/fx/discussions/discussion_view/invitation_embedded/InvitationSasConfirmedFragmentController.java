/*
 * Controller for the fragment shown once the local SAS has been confirmed. It puts the
 * invitation's SAS into the text field and into a message together with the discussion title. Its
 * discard button aborts the protocol for the selected owned identity.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class InvitationSasConfirmedFragmentController implements Initializable {

    private final AppLogger loggerInstance = new AppLogger(this.getClass());

    @FXML private VBox sasExchangeVbox;
    @FXML private Text sasExchangeInfo;
    @FXML private TextFlow textflow;
    @FXML private TextField myPin;
    @FXML private Button discardSas;

    Invitation invitation;
    private final StringProperty discussionTitle;

    public InvitationSasConfirmedFragmentController(Invitation invitation, StringProperty discussionTitle){
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        buildSasExchangeInfo();
        this.discardSas.setOnAction(event -> discardSas(event));
    }


    /**
     * With a null invitation, neither the field nor the message is set. The SAS bytes become text
     * through new String(byte[]), which uses the platform default charset.
     */
    private void buildSasExchangeInfo() {
        if (invitation != null) {
            if (invitation.getSasToDisplay().isPresent()) {
                StringProperty sasToDisplay = new SimpleStringProperty(new String(invitation.getSasToDisplay().get()));
                // The field is bound both ways to a property created here, so edits in the field
                // change only that local property and not the invitation.
                myPin.textProperty().bindBidirectional(sasToDisplay);
            }
            // When no SAS is present, an empty byte array is used, so the message gets an empty
            // string in its place.
            this.sasExchangeInfo.textProperty().bind(ViewControllerHelper.getString("invitation_status_description_enter_their_sas", discussionTitle,
                    new SimpleStringProperty(new String(invitation.getSasToDisplay().orElse(new byte[0])))));
        }
    }

    /**
     * Does nothing without a selected owned identity. The discard button is never disabled, so
     * repeated clicks repeat the abort.
     */
    private void discardSas(ActionEvent actionEvent) {
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.abortProtocol(invitation, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
        }
    }
}
