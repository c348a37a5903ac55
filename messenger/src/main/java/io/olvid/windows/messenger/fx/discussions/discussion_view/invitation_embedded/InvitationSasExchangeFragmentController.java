/*
 * Drives the embedded panel where the user reads their own short code and types the other party's
 * code during an invitation exchange. The controller is built with the invitation and a shared
 * discussion-title property. FXML injection then fills its fields, and initialize does four
 * things: it fills the info text, shows the entry field and enables validation only when the
 * invitation is waiting for our code, and limits input to at most four digits. Validate submits
 * the typed code and restyles the label by outcome, while discard aborts the protocol. Both
 * actions do nothing when no owned identity is selected.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class InvitationSasExchangeFragmentController implements Initializable {

    @FXML
    private VBox sasExchangeVbox;
    @FXML
    private Text sasExchangeInfo;
    @FXML
    private TextFlow textflow;
    @FXML
    private TextField myPin;
    @FXML
    private TextField theirPin;
    @FXML
    private Label their_pin_label;
    @FXML
    private Button discardSas;
    @FXML
    private Button validateSas;

    /**
     * Package-private and read by initialize, validateSas and discardSas; the panel works on this
     * one invitation object as it was when the controller was built.
     */
    Invitation invitation;
    private final StringProperty discussionTitle;


    public InvitationSasExchangeFragmentController(Invitation invitation, StringProperty discussionTitle) {
        this.invitation = invitation;
        this.discussionTitle = discussionTitle;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        buildSasExchangeInfo();


        // The flag is a local property computed once from the state at load time and never set
        // again, so field visibility and button enabling do not follow later state changes.
        SimpleBooleanProperty waitingForOurSas = new SimpleBooleanProperty(invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE);
        theirPin.visibleProperty().bind(waitingForOurSas);
        validateSas.disableProperty().bind(waitingForOurSas.not());

        validateSas.setOnAction(event -> validateSas(event));
        discardSas.setOnAction(event -> discardSas(event));

        // Each listener reverts the text to its old value when the new one breaks its rule. For
        // example, typing a fifth digit into "1234" restores "1234", and typing "a" into "12"
        // restores "12". The reverted value passes both checks on the re-fired change.
        addTextSizeLimiter(theirPin, 4);
        fieldAcceptsOnlyNumbers(theirPin);
    }


    /**
     * When the invitation is null, nothing is bound and the info text keeps its FXML content.
     */
    private void buildSasExchangeInfo() {
        // bind the SAS variable
        if (invitation != null) {
            // The bytes are decoded with the platform default charset. When no code is present,
            // this yields an empty string and myPin is left unbound.
            StringProperty sasToDisplay = new SimpleStringProperty(new String(invitation.getSasToDisplay().orElse(new byte[0])));
            if (invitation.getSasToDisplay().isPresent()) {
                myPin.textProperty().bindBidirectional(sasToDisplay);
            }
            // The message gets a fresh property holding a copy of the current code, so later edits
            // of myPin, which is bound both ways to sasToDisplay, do not change the message.
            sasExchangeInfo.textProperty().bind(ViewControllerHelper.getString("invitation_status_description_enter_their_sas", discussionTitle, new SimpleStringProperty(sasToDisplay.get())));
        }
    }


    /**
     * submitSas reports whether the typed code matched; false shows the invalid label and true
     * shows the correct label.
     */
    private void validateSas(ActionEvent actionEvent) {
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            boolean valid = InvitationApi.submitSas(invitation, theirPin.getText(), SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());

            if (!valid) {
                invalidSasHandler();
            } else {
                validatingSasHandler();
            }
        }
    }

    private void discardSas(ActionEvent actionEvent) {
        if (SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.abortProtocol(invitation, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
        }
    }


    protected void validatingSasHandler() {

        // Style classes are cleared before adding one, so the label carries only the correct or
        // the incorrect style after repeated attempts.
        ViewControllerHelper.smartUIUpdate(() -> {
            their_pin_label.getStyleClass().clear();
            their_pin_label.setText(ViewControllerHelper.getString("invitation_sas_correct_code_label"));
            their_pin_label.getStyleClass().add("their-pin-label-correct");
        });

    }

    protected void invalidSasHandler() {

        ViewControllerHelper.smartUIUpdate(() -> {
            their_pin_label.getStyleClass().clear();
            their_pin_label.setText(ViewControllerHelper.getString("invitation_sas_invalid_code_label"));
            their_pin_label.getStyleClass().add("their-pin-label-incorrect");
        });
    }

    /**
     * Lengths are counted in chars, so with limit 4 a fifth character is rejected.
     */
    public static void addTextSizeLimiter(TextField textField, int limit) {

        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue.length() > limit) {
                textField.setText(oldValue);
            }
        });
    }

    public static void fieldAcceptsOnlyNumbers(TextField textField) {

        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            // The pattern accepts the empty string, so the field can still be cleared.
            if (!newValue.matches("[0-9]*")) {
                textField.setText(oldValue);
            }
        });
    }

}
