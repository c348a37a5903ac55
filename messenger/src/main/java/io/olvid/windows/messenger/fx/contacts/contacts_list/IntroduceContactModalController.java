/*
 * Modal for introducing one contact to others chosen from the contacts of the selected owned
 * identity. The constructor removes the introduced contact from that list, builds a searchable
 * multi-selection contact list, and places it in a list-selection view with a title, a close
 * button and a validate button, at medium size. On validation the selected contacts are copied,
 * the introduction is submitted to the async executor, and the modal closes.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ListItemSearchHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalListSelectionView;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class IntroduceContactModalController extends BaseModalController {
    /**
     * Contact being introduced; it is compared by id to filter it out of the list and is passed to
     * the introduction call.
     */
    private final ContactInfo associatedEntity;
    private final StandardPanelListController<ContactInfo> selectableContactListViewController;
    /**
     * Root returned by getLayout; its only child is the list-selection view.
     */
    private final StackPane container = new StackPane();

    private final ModalListSelectionView modalListSelectionView;

    public IntroduceContactModalController(ContactInfo introducedContact) {
        super();
        this.associatedEntity = introducedContact;

        LiveData<List<ContactInfo>> contacts = SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity;

        // Filter contacts to avoid presenting a contact with itself
        LiveData<List<ContactInfo>> contactsExceptIntroducedContact = ListLiveData.filter(
                contacts,
                (c) -> !c.genId().equals(introducedContact.getItemId())
        );

        // Cells are built with selectable true so each row gets a check box, and multiple
        // selection lets one introduction target several contacts; the search predicate filters
        // rows as the user types.
        selectableContactListViewController = StandardPanelListController.builder()
                .withLiveData(contactsExceptIntroducedContact)
                .withDataClass(ContactInfo.class)
                .withCellFactory(listView -> new ContactListCell(true))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .setSearchPredicate(ListItemSearchHelper::contactSearchPredicate)
                .withMultipleSelection()
                .withoutButton()
                .build();

        // These style changes are routed through smartUIUpdate; the list gets a fixed 70-pixel row
        // height, a hover style, and 50 pixels of bottom padding.
        ViewControllerHelper.smartUIUpdate(() -> {
            selectableContactListViewController.getListView().setFixedCellSize(70);
            selectableContactListViewController.getListView().getStyleClass().add("hoverable-list");

            Region listLayout = selectableContactListViewController.getLayout();
            listLayout.setPadding(new Insets(0, 0, 50, 0));
        });

        // The view wraps the same list layout region that was styled above.
        modalListSelectionView = new  ModalListSelectionView(selectableContactListViewController.getLayout());
        modalListSelectionView.title.setText(ViewControllerHelper.getString("contact_card_introduce_contact_title"));
        modalListSelectionView.closeButton.setOnMouseClicked(event -> closeModalDelegate.run());
        // Validation needs a primary or any click; unlike the cancel path of the abstract
        // selection modal, no mouse button is checked here.
        modalListSelectionView.validateButton.setOnMouseClicked(event -> validateHandler(event));

        container.getChildren().setAll(modalListSelectionView);
        setSize(ModalConfiguration.ModalSize.MEDIUM);
    }

    @Override
    public StackPane getLayout() {
        return container;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
    }

    protected void validateHandler(MouseEvent event) {
        AppLogger.t("ContactCard::validatePresentation");
        // A null or empty selection only logs and returns, so the modal stays open and nothing is
        // submitted.
        if (selectableContactListViewController.getSelectionModel().getSelectedItems() == null
                || selectableContactListViewController.getSelectionModel().getSelectedItems().isEmpty()) {
            AppLogger.d("Empty contact list selected fo presentation");
            return;
        }
        // The introduction is submitted to the async executor, not run on the calling thread. The
        // modal closes right after submitting, without waiting for the task, so the task gets a
        // copy of the selection taken here.
        List<ContactInfo> selectedContacts = List.copyOf(selectableContactListViewController.getSelectionModel().getSelectedItems());
        AsyncTaskExecutor.submitTask(() -> {
            InvitationApi.contactIntroduction(associatedEntity,  selectedContacts);
        });
        // Closes at once, without waiting for the submitted task.
        closeModalDelegate.run();
    }
}
