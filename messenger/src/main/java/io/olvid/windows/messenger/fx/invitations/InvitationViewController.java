/*
 * Shows the selected owned identity's invitation link and a live list of its invitations in a
 * modal, and lets the user send an invitation, refresh messages or start automatic invitations.
 * initialize reads the selected identity once, builds the link and the list query from it, wires
 * the click handlers and binds a ListModel to the ListView. The model stays plugged until
 * onLayoutDetached unplugs it. The send and refresh handlers look up the selected identity again
 * at click time, so they follow a later change of selection while the copied link and the list
 * keep the identity seen in initialize.
 */
package io.olvid.windows.messenger.fx.invitations;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListModel;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.AutoInvitationHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/invitation/invitation_view.fxml")
public class InvitationViewController extends BaseModalController {

    @FXML
    private VBox invitation_list_container;
    @FXML
    private Hyperlink invitation_link;
    @FXML
    private Button button_refresh;
    @FXML
    public TextField invitation_new_input;
    @FXML
    public Button invitation_new_submit;
    @FXML
    private ListView<Invitation> invitation_list_view;
    @FXML
    public Button button_start_auto_invite;
    @FXML
    public Button button_invite_everyone;

    /**
     * Set once in initialize and put on the clipboard unchanged by the link handler.
     */
    private String invitationUrl;
    /**
     * Created in initialize and unplugged in onLayoutDetached when the modal leaves the scene.
     */
    private ListModel<Invitation> model;

    public InvitationViewController() {
        loadFxml();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        // This Optional is captured by the list supplier below, so the list keeps querying this
        // identity even if the selection later changes.
        Optional<OwnedIdentityInfo> ownedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        if (ownedIdentity.isPresent()) {
            this.invitationUrl = InvitationApi.getUrlRepresentation(ownedIdentity.get());
        } else {
            this.invitationUrl = "";
            AppLogger.e("Unable to find current identity for invitation link !!!");
        }

        invitation_link.setText("Copy Invitation Link");
        invitation_link.setOnMouseClicked(event -> eventHandlerCopyUrlInvitationLinkToClipboard());
        invitation_new_submit.setOnMouseClicked(event -> eventHandlerSendInvitation());
        button_refresh.setOnMouseClicked(event -> eventHandlerRefreshMessages());

        ListPanelSelectModel<Invitation> invitationListPanelSelectModel = new ListPanelSelectModel<>(false, false);
        invitationListPanelSelectModel.setListView(invitation_list_view);

        // The supplier maps the captured identity to the DAO query by its genId; with no identity
        // it yields null, and how the live list treats that is left to LiveDataFactory.
        model = new ListModel<>(LiveDataFactory
                .buildDbLiveDataList(Invitation.class, () -> ownedIdentity.map(ownedIdentityInfo -> DbManager
                        .getInstance()
                        .getInvitationDao()
                        .getInvitationsByIdentity(ownedIdentityInfo.genId())).orElse(null)),
                invitationListPanelSelectModel);
        invitation_list_view.setItems(model.getList());
        invitation_list_view.setCellFactory((listView) -> new InvitationListCell());

        button_start_auto_invite.setOnMouseClicked((event) -> {
            AutoInvitationHelper.getInstance().startAutoInvitation();
        });
        button_invite_everyone.setOnMouseClicked((event) -> {
            AutoInvitationHelper.getInstance().inviteEveryOtherIdentities();
        });
    }

    /**
     * Asks the engine to download messages for the identity selected at click time; nothing is
     * sent when none is selected.
     */
    private void eventHandlerRefreshMessages() {
        Optional<OwnedIdentityInfo> selectedOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        selectedOwnedIdentity.ifPresent(ownedIdentityInfo -> EngineWrapper.getInstance().downloadMessages(ownedIdentityInfo.bytesOwnedIdentity()));
    }

    // <editor-fold defaultstate="collapsed" desc="Helper Methods" >
    private void eventHandlerCopyUrlInvitationLinkToClipboard() {
        Clipboard clipboard = Clipboard.getSystemClipboard();
        ClipboardContent content = new ClipboardContent();
        content.putString(this.invitationUrl);
        clipboard.setContent(content);
    }

    /**
     * The input is cleared in both outcomes, so only its style shows the result: an empty style on
     * success, a red background on failure. Failure covers both no selected identity, where
     * sendInvitation is never called because of the short-circuit, and sendInvitation returning
     * false.
     */
    private void eventHandlerSendInvitation() {
        Optional<OwnedIdentityInfo> ownedIdentity = SelectedOwnedIdentitySingleton
                .getInstance()
                .getSelectedOwnedIdentityInfo();
        if (ownedIdentity.isPresent() && InvitationApi.sendInvitation(invitation_new_input.getText(), ownedIdentity.get().bytesOwnedIdentity())) {
            invitation_new_input.setText("");
            invitation_new_input.setStyle("");
        } else {
            invitation_new_input.setText("");
            invitation_new_input.setStyle("-fx-background-color: red;");
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overriden Methods" >
    @Override
    public Region getLayout() {
        return invitation_list_container;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {
        // Stops the model's live link to the invitation table; it is not re-plugged if the layout
        // is attached again.
        this.model.unPlug();
    }
    // </editor-fold>

    @FXML
    public void closeModal(ActionEvent event) {
        // Runs the close callback held by the modal base class.
        this.closeModalDelegate.run();
    }
}
