/*
 * Builds the contacts tab of the left navigation bar. Its content is a toggled list that shows
 * either the contacts of the selected owned identity or keycloak directory search results. Picking
 * an entry in either list posts a UI-action notification, and a contact pick looks up its
 * discussion on a background task first. The header title shows the contact count: it reads the
 * shared contacts live data once at construction and is updated afterwards by a listener. The
 * header plus icon opens a QR-code modal, and detaching the layout clears the contact selection.
 */
package io.olvid.windows.messenger.fx.contacts;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.contacts.contacts_list.ContactListCell;
import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactToggledList;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakDirSearchViewModel;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakSearchResultCellController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.invitations.InvitationViewController;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.BaseNavBarTab;
import io.olvid.windows.messenger.fx.modal.qrcode.QrCodeModalController;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.SingleId;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ContactsTabController extends BaseNavBarTab {

    /**
     * Passed to the keycloak list view in initiateInnerNode, so search results for that list come
     * through this model.
     */
    final KeycloakDirSearchViewModel keycloakDirSearchViewModel = new KeycloakDirSearchViewModel();

    private final VBox listViewContainer;
    private Button tabButton;
    private ContactToggledList contactToggledList;

    /**
     * The tab header binds to this property in the constructor, so each set from updateTitle
     * refreshes the header text.
     */
    private final SimpleStringProperty dynamicTitle = new SimpleStringProperty("");

    public ContactsTabController() {
        // The inner node is built first because buildStandardTab takes it as the tab content.
        listViewContainer = initiateInnerNode(keycloakDirSearchViewModel);
        VBox.setVgrow(listViewContainer, Priority.ALWAYS);

        // Sets the starting count from the current live data value, since the listener added in
        // initiateInnerNode only fires on later changes.
        updateTitle(SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.getValue());

        // "Add contact" icon shown in the tab header
        Node addIcon = FxIcons.icon(FxIcons.PLUS(), 20, 20, 20, 20);
        addIcon.getStyleClass().addAll("fx-icon--on-primary");

        // Passing the title as Either.right with a binding lets the header follow dynamicTitle
        // instead of holding a fixed string.
        super.buildStandardTab(Either.right(Bindings.createStringBinding(dynamicTitle::get, dynamicTitle)), Optional.empty(),
                Optional.of(addIcon), Optional.of(ContactsTabController::newContactModal), Optional.empty(),
                AppRuntimeHelper.isDevMode ? Optional.of(ContactsTabController::toDELETEParameters) : Optional.empty(),
                Optional.empty(), listViewContainer);
        // getNavBarButtonIcon later casts this button's graphic, so the graphic has to stay the
        // icon supplied here.
        tabButton = createButton(FxIcons.icon(FxIcons.CONTACT_TAB(), 20, 20, 20, 20));
    }

    private void updateTitle(List<ContactInfo> contactInfoList) {
        // A null list counts as zero contacts, so the title still shows a count.
        int itemCount = (contactInfoList == null) ? 0 : contactInfoList.size();
        dynamicTitle.set(ViewControllerHelper.getString("left.panel.contact.title", Pair.of("count", itemCount)));
    }

    private VBox initiateInnerNode(KeycloakDirSearchViewModel keycloakDirSearchViewModel) {
        contactToggledList = new ContactToggledList(Optional.empty(), true, false);

        contactToggledList.createContactListView((selected, selectedGroupInfo) -> {
            // The discussion lookup reads the database, so it runs as a submitted task and not
            // directly in the selection callback.
            AsyncTaskExecutor.submitTask(() -> {
                // A one-to-one contact that already has a discussion opens it by the discussion's
                // item id. Otherwise the contact id is sent, and a null selection falls to the
                // else branch as an empty Optional.
                if (selected != null && selected.isOneToOne()) {
                    Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionByContactId(selected.genId());
                    if (discussion != null) {
                        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussion.getItemId()));
                    }
                    else {
                        UIActionNC.fireContactSelectedNotification(Optional.ofNullable(selected).map(ContactInfo::genId), true);
                    }
                }
                else {
                    UIActionNC.fireContactSelectedNotification(Optional.ofNullable(selected).map(ContactInfo::genId), true);
                }
            });
        }, SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity, false,
                listView -> new ChevronContactListCell());

        // Set keycloak list
        ListPanelSelectModel<KeycloakUserDetailsListItemData> keycloakListPanelSelectModel = new ListPanelSelectModel<>(true, false);
        // Keycloak results use their own selection model and cell factory, and a pick posts the
        // result wrapped in Optional.ofNullable, so a cleared selection arrives as empty.
        contactToggledList.createKeyCloakListView(keycloakDirSearchViewModel, Optional.of(keycloakListPanelSelectModel),
                ep -> new KeycloakSearchResultCellController(false),
                (selected, selectedGroupInfo) -> {
                    UIActionNC.fireKeycloakSelectedNotification(Optional.ofNullable(selected), true);
                });

        contactToggledList.setHoverable(true);

        // Called after both list views and hover behaviour are configured, before the listener is
        // added and the layout is returned.
        contactToggledList.init();
        SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.addListener((newval, oldval) -> {
           // The title update goes through smartUIUpdate because the live data listener can fire
           // outside the UI update path.
           ViewControllerHelper.smartUIUpdate(() -> updateTitle(newval));
        });

        // Add any extra margin
        VBox.setMargin(contactToggledList.getContactToggleFilterController().getLayout(), new Insets(12, 12, 8, 12));

        return contactToggledList.getLayout();
    }

    /**
     * Builds a single-state modal flow that holds the QR-code modal controller, selects that
     * state, then posts the flow so a modal listener can display it.
     */
    public static void newContactModal(MouseEvent mouseEvent) {
        // Display the modal
        ModalFlowController<SingleId> flow = new ModalFlowController<>();
        QrCodeModalController.builder(flow)
                .addInModalStateFlow(SingleId.SINGLE_STATE, flow);
        flow.setState(SingleId.SINGLE_STATE);

        NCRegistry.getUIActionNC().postNotification(new ModalNotification(flow));

    }

    @Override
    public void onLayoutAttached() {
        // do nothing
    }

    @Override
    public void onLayoutDetached() {
        // Clear the currently selected contact
        UIActionNC.fireContactSelectedNotification(Optional.empty(), true);
    }

    @Override
    public Region getLayout() {
        // tabContainer is inherited and is filled by the buildStandardTab call in the constructor.
        return tabContainer;
    }

    @Override
    public Button getNavBarButton() {
        return tabButton;
    }

    @Override
    public SvgSizeable getNavBarButtonIcon() {
        // The cast relies on the graphic being the FxIcons node passed to createButton in the
        // constructor.
        return (SvgSizeable)tabButton.getGraphic();
    }

    // region CHEVRON Cell
    private static class ChevronContactListCell extends ContactListCell {
        /**
         * A contact cell with a chevron icon added beside its checkbox, used by the contact list
         * view's cell factory.
         */
        public ChevronContactListCell() {
            super(false);

            // Add the chevron to the checkbox parent
            Node chevronIcon = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
            this.getCheckBoxParent().getChildren().add(chevronIcon);
        }
    }
    // endregion

    // <editor-fold desc="DEBUG PARAMETER BUTTON">
    private static void toDELETEParameters(MouseEvent mouseEvent) {
        // TODO: Remove Debug code - example modal creation
        InvitationViewController inviteModal = new InvitationViewController();
        NCRegistry.getUIActionNC().postNotification(new ModalNotification(inviteModal));

        AppLogger.i("Parameters ... contact button not implement yet: TODO MODEL");
    }

    // </editor-fold>
}
