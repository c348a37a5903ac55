/*
 * Shows a card for one user found in the directory search, with a button that adds them as a
 * contact and a button that closes the card. Clicking add asks KeycloakManager to add the user for
 * the selected owned identity, then starts listening to that identity's contact list. Once the
 * user's identity shows up there with a discussion, the card posts DISCUSSION_SELECTED, swaps
 * itself for a contact card in the left panel and stops listening. The listener is also removed
 * when the layout is detached.
 */
package io.olvid.windows.messenger.fx.contacts.keycloak;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelCardState;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelContextHolder;
import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

@FXMLView(path = "fx/contacts/keycloak/keycloak_card.fxml")
public class KeycloakCardController extends BaseViewController {

    private final KeycloakUserDetailsListItemData keycloakUser;
    private final LeftPanelContextHolder leftPanelNavigationController;

    /**
     * Kept in a field so that addListener and removeListener get the same object; a fresh
     * this::onContactChange at each call need not be equal to the one registered.
     */
    private final LiveDataListener<List<ContactInfo>> onChange = this::onContactChange;

    @FXML
    private Button add_contact;

    @FXML
    private IdentityBubble contact_bubble;

    @FXML
    private Label name_label;

    @FXML
    private Label position_label;

    @FXML
    private Button close_button;

    @FXML
    private Region root;


    public KeycloakCardController(KeycloakUserDetailsListItemData keycloakUser, LeftPanelContextHolder leftPanelNavigationController) {
        this.keycloakUser = keycloakUser;
        this.leftPanelNavigationController = leftPanelNavigationController;
        // The @FXML fields are injected when the view is loaded, so every line below that touches
        // them must come after this call.
        loadFxml();

        // Null name parts are dropped: "Ada" and null gives "Ada". Empty strings are not filtered
        // here, unlike the next line, so "" and "Smith" gives " Smith".
        name_label.setText(String.join(" ", Stream.of(keycloakUser.firstName, keycloakUser.lastName).filter(Objects::nonNull).toList()));
        // Nulls and empty strings are dropped before joining: "CTO" and "Acme" gives "CTO @ Acme",
        // only "Acme" gives "Acme", and neither leaves the label empty.
        position_label.setText(String.join(" @ ", Stream.of(keycloakUser.position, keycloakUser.company).filter(Objects::nonNull).filter(it -> !it.isEmpty()).toList()));

        BubbleUtils.setBubbleData(keycloakUser, contact_bubble);

        // Relies on the FXML giving the button a graphic node, since getGraphic returns null
        // otherwise.
        add_contact.getGraphic().getStyleClass().add("fx-icon__fill--secondary");
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        super.initialize(location, resources);

        add_contact.setOnAction(this::addContact);

        close_button.setOnAction(e -> {
            leftPanelNavigationController.close();
        });
    }

    private void addContact(ActionEvent event) {
        // With no owned identity selected, the click does nothing.
        SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().ifPresent(ownedIdentityInfo -> {
            // The Integer result is only checked for success.
            KeycloakCallReturn<Integer> ret = KeycloakManager.getInstance().addContact(ownedIdentityInfo.bytesOwnedIdentity(), keycloakUser.id, keycloakUser.identity);
            // The listener is registered before the success check, so it stays registered until a
            // matching contact with a discussion arrives or the layout is detached.
            SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.addListener(onChange);
            if (!ret.isSuccess()) {
                logger.error("AddKeycloakContactConfirmationModalController::onValidateClicked Couldn't add contact...");
                return;
            }
        });
    }

    public void onContactChange(List<ContactInfo> newValue, List<ContactInfo> oldValue) {
        // The identities are compared through BytesKey, because equals on Java arrays only
        // compares references.
        Optional<ContactInfo> contactInfoOpt = newValue.stream().filter(contactInfo -> BytesKey.of(contactInfo.bytesContactIdentity()).equals(BytesKey.of(keycloakUser.identity))).findAny();
        contactInfoOpt.ifPresent(contactInfo -> {
            // Resolves the contact row from the owned identity id and contact identity, then that
            // contact's discussion. If no discussion exists yet, the listener stays registered and
            // a later list change tries again.
            Discussion discussion = DbManager.getInstance().getDiscussionDao().get(DbManager.getInstance().getContactDao().get(contactInfo.ownedIdentityId(), contactInfo.bytesContactIdentity()));
            if (discussion != null) {
                // we found the discussion corresponding to the newly added contact --> send a DISCUSSION_SELECTED notification, then replace the left pane card with the newly added contact card
                SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.removeListener(onChange);
                NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussion.getItemId()));
                // Also replace the card to replace the "KeycloakCard"
                leftPanelNavigationController.getCardStackContext().replacePreviousState(new LeftPanelCardState.ContactCard(contactInfo.genId()));
            }
        });
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {
        // Unregisters the listener so a detached card no longer reacts to contact changes.
        SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.removeListener(onChange);
    }
}
