/*
 * Builds the new-discussion modal: a view with new-contact and new-group buttons above a contact
 * list that combines local contacts with a Keycloak directory search. Typing in the search bar is
 * debounced by 300 ms. When the pause ends, the buttons collapse or expand, the lists are
 * filtered, and the tab moves to a non-empty one. Clicking a contact looks up its discussion on a
 * background task, posts a DISCUSSION_SELECTED notification and closes the modal on the FX thread.
 * The two buttons instead switch the shared flow controller to another state.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_modal_new;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactTab;
import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactToggledList;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakDirSearchViewModel;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionTabController;
import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.animation.AnimationUtils;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FlowConstructor;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Optional;

import javafx.animation.Animation;
import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class NewDiscussionModalController extends BaseModalController {

    /// The root view of the new discussion modal
    private final VBox root;

    /**
     * Holds the buttons and containers into which build() moves the contact list's search bar, tab
     * filter and list layout.
     */
    private final NewDiscussionModalView view;

    /**
     * One instance per controller, handed to the directory list view in build().
     */
    private final KeycloakDirSearchViewModel keycloakDirSearchViewModel;

    /**
     * Shared with the surrounding modal; calling setState on it replaces this step with the
     * new-contact or group-creation flow.
     */
    private final ModalFlowController<DiscussionFlowId> flowController;

    /**
     * Run on the FX thread after a discussion is selected, and also given to the directory list
     * view.
     */
    private Runnable close;

    /**
     * Debounce timer: each keystroke restarts it, so filtering runs only once typing has paused
     * for 300 ms.
     */
    private PauseTransition searchDelay = new PauseTransition(Duration.millis(300));

    /**
     * Combined contact, directory and other list; build() relocates its search bar and tab filter
     * into the view.
     */
    ContactToggledList contactToggledList;

    /**
     * All wiring happens here, so the layout is ready as soon as the constructor returns.
     */
    public NewDiscussionModalController(Runnable close, ModalFlowController<DiscussionFlowId> flowController) {
        this.root = new VBox();
        this.view = new NewDiscussionModalView();
        this.keycloakDirSearchViewModel = new KeycloakDirSearchViewModel();
        this.close = close;
        this.flowController = flowController;
        // Runs last because its handlers capture view, close, flowController and
        // keycloakDirSearchViewModel, which must already be set.
        build();
    }

    private void build() {

        this.root.getChildren().add(this.view);

        this.view.new_contact_button.setOnAction(_ -> new_contact());

        this.view.new_group_button.setOnAction(_ -> new_group());

        // --- General contact list view manager ---
        contactToggledList = new ContactToggledList(
                Optional.empty(),
                true,
                true
        ).withExpandedLists();

        // Prepare the contact list
        contactToggledList.createContactListView(this::createNewDiscussionOnClick, false, SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity, false);
        // The directory list receives this controller's view model and the same close action used
        // after a contact selection.
        contactToggledList.createKeyCloakListView(
                this.keycloakDirSearchViewModel,
                Optional.empty(),
                Optional.of(close)
        );

        // The hover effect is always activated.
        contactToggledList.setHoverable(true);
        // Runs after both list views are created and hover is set, so the list starts fully
        // configured.
        contactToggledList.init();

        // NEVER keeps the list at its preferred height; scrolling is provided by the view's outer
        // scroll pane.
        VBox.setVgrow(contactToggledList.getLayout(), Priority.NEVER);

        // Spacing of top list items
        VBox.setMargin(contactToggledList.getContactToggleFilterController().getLayout(), new javafx.geometry.Insets(24, 0, 8, 0));
        VBox.setMargin(contactToggledList.getMainSearchBarController().getLayout(), new javafx.geometry.Insets(12, 0, 16, 0));

        // The sub-controllers are prepared before their layouts are moved into the view below.
        contactToggledList.getViewControllerManager().prepareAllControllers();

        // Search
        view.searchBarContainer.getChildren().clear();

        // The search bar goes in the top slot, outside the scroll pane, so it stays visible while
        // the list scrolls.
        view.searchBarContainer.getChildren().add(contactToggledList.getMainSearchBarController().getLayout());

        // Index 1 places the tab filter between the button container at index 0 and the list
        // container, which shifts from index 1 to 2.
        view.scrollableContent.getChildren().add(1, contactToggledList.getContactToggleFilterController().getLayout());

        // Debounce search input before filtering the lists
        contactToggledList.getMainSearchBarController().getTextProperty().addListener( (_, _, newVal) -> {
            // Cancels any pending run so that only the most recent text is filtered.
            searchDelay.stop();
            // The handler is replaced on every keystroke and captures the newest text, so earlier
            // values are dropped.
            searchDelay.setOnFinished(_ -> {
                // Null or whitespace-only text counts as empty; for example, "  " shows the
                // buttons again and resets the tab.
                boolean isEmpty = newVal == null || newVal.isBlank();
                // The buttons expand when the search is empty and collapse while a search is
                // active.
                animateButtonGroup(view.new_button_container, isEmpty);
                contactToggledList.applySearchToAllLists(newVal);
                // Runs after filtering so that the tab counts reflect the new text.
                autoSwitchTabIfEmpty();
                if (isEmpty) {
                    // Once the search is cleared, the first non-empty tab in priority order is
                    // chosen, even if the current tab still has items.
                    returnToDefaultTab();
                }
            });
            searchDelay.playFromStart();
        });

        view.list_container.getChildren().add(contactToggledList.getLayout());

        // Attach the controller's lifecycle
        bindLifecycle();
    }


    @Override
    public Region getLayout() { return this.root; }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    /**
     * Row click handler for the contact list; selecting a contact opens its existing discussion
     * rather than creating one.
     */
    private void createNewDiscussionOnClick(ContactInfo contactInfo, Node node) {

        if (contactInfo == null)
            return;

        // Retrieve the discussion with the selected contact and select it
        AsyncTaskExecutor.submitTask(() -> {

            // Runs on a worker thread; if the contact has no discussion, nothing is posted and the
            // modal stays open.
            Discussion associatedDiscussion = DbManager.getInstance().getDiscussionDao().getDiscussionByContactId(contactInfo.genId());
            if (associatedDiscussion == null) {
                return;
            }

            NCRegistry.getUIActionNC().postNotification(
                    GenericNotification.of(
                            UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED,
                            associatedDiscussion.getItemId()
                    )
            );

            // Closing touches the scene graph, so it goes back to the FX thread, and only after
            // the notification has been posted.
            Platform.runLater(close);
        });
    }

    /**
     * Replaces this modal step with the new-contact flow state.
     */
    private void new_contact() {
        this.flowController.setState(DiscussionTabController.DiscussionFlow.NEW_CONTACT);
    }

    /**
     * Jumps straight to the member-selection state of the group creation flow.
     */
    private void new_group() {
        this.flowController.setState(FlowConstructor.GroupFlowStateId.MEMBER_SELECTION);
    }

    /**
     * Keeps the current tab if it has any filtered items; otherwise picks the first non-empty tab
     * in the order CONTACT, DIRECTORY, OTHER, or CONTACT when all are empty. Example: on OTHER
     * with counts 0, 3, 0, it selects DIRECTORY.
     */
    private void autoSwitchTabIfEmpty() {

        ContactTab current = this.contactToggledList.getContactToggleFilterController().getTabProperty().get();

        if (this.getCount(current) > 0)
            return;

        ContactTab[] priority = {
                ContactTab.CONTACT,
                ContactTab.DIRECTORY,
                ContactTab.OTHER
        };

        for (ContactTab tab : priority) {
            if (this.getCount(tab) > 0) {
                selectTab(tab);
                return;
            }
        }

        /// Default Fallback
        selectTab(ContactTab.CONTACT);
    }

    /**
     * Unlike autoSwitchTabIfEmpty, this ignores the current tab, so with counts CONTACT 2 and
     * OTHER 5 it always lands on CONTACT.
     */
    private void returnToDefaultTab() {

        ContactTab[] priority = {
                ContactTab.CONTACT,
                ContactTab.DIRECTORY,
                ContactTab.OTHER
        };

        for (ContactTab tab : priority) {
            if (this.getCount(tab) > 0) {
                selectTab(tab);
                return;
            }
        }
        selectTab(ContactTab.CONTACT);
    }

    /**
     * Delegates to the filter controller's per-tab select method; any other tab value does
     * nothing.
     */
    private void selectTab(ContactTab tab) {

        switch (tab) {
            case ContactTab.CONTACT  -> this.contactToggledList.getContactToggleFilterController().selectContact();
            case ContactTab.OTHER    -> this.contactToggledList.getContactToggleFilterController().selectOther();
            case ContactTab.DIRECTORY -> this.contactToggledList.getContactToggleFilterController().selectDirectory();
            default -> {
            }
        }
    }

    /**
     * Returns the filtered item count for the given tab, as computed by the contact list.
     */
    private int getCount(ContactTab tab) {
        return switch (tab) {
            case ContactTab.CONTACT   -> this.contactToggledList.getFilteredCount(ContactTab.CONTACT);
            case ContactTab.OTHER     -> this.contactToggledList.getFilteredCount(ContactTab.OTHER);
            case ContactTab.DIRECTORY -> this.contactToggledList.getFilteredCount(ContactTab.DIRECTORY);
        };
    }

    /**
     * Expands the node in when show is true and collapses it out otherwise; no completion listener
     * is attached.
     */
    private void animateButtonGroup(Node containerNode, boolean show) {

        // Choose the correct animation based on state
        AnimationConfiguration.AnimationEnumType animType = show
                ? AnimationConfiguration.AnimationEnumType.EXPAND_IN
                : AnimationConfiguration.AnimationEnumType.COLLAPSE_OUT;

        // Build configuration
        AnimationConfiguration config = new AnimationConfiguration(
                animType,
                0,
                containerNode,
                null                // no listener needed
        );

        // Build the animation
        Animation animation = AnimationUtils.buildAnimation(config);

        // If no animation is built for the configuration, the node is left unchanged.
        if (animation != null)
            animation.play();
    }
}
