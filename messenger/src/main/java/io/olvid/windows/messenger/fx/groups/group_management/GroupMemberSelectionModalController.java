/*
 * A base modal for choosing group members, with the contact list, a strip of selected-contact
 * bubbles and a validate button. The constructor resolves a contact LiveData, either passed in or
 * built by the subclass, and feeds it into a ContactToggledList. It wraps that list in a
 * GroupMemberSelectionModalView and inserts the preview strip into the list root. Selection lives
 * in the list's ListPanelSelectModel. While the layout is attached, a set listener mirrors that
 * selection into selectedContactsInOrder, which drives the strip and the button's count. Search
 * text is debounced, applied to every list, and may switch the visible tab. Validation hands the
 * selected contacts' ids to onValidate and closes the modal.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactTab;
import io.olvid.windows.messenger.fx.contacts.contacts_list.toggle.ContactToggledList;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

public abstract class GroupMemberSelectionModalController extends BaseModalController {
    public static final double BOTTOM_MARGIN = 70.0;

    protected final Group group;
    protected final Consumer<List<Id<Contact>>> onValidate;

    protected final ContactToggledList contactToggledList;
    protected final ListPanelSelectModel<ContactInfo> selectModel;
    protected final GroupMemberSelectionModalView view;

    private final String titleKey;
    private final String validateButtonKey;
    private final boolean destructive;
    private final boolean showTabs;

    /**
     * One shared timer debounces search: each text change stops and restarts it, so the search
     * runs only after typing pauses for 300 ms.
     */
    private final PauseTransition searchDelay = new PauseTransition(Duration.millis(300));
    /**
     * Display order of the preview strip, with the most recent selection first. It is seeded from
     * alreadySelected in the constructor, and refreshSelectedContacts prunes any entry the select
     * model no longer holds.
     */
    private final List<ContactInfo> selectedContactsInOrder = new ArrayList<>();
    /**
     * An added contact goes to the front, so it shows leftmost in the strip, and a removed one is
     * dropped. Either way the strip and the button text are rebuilt from scratch.
     */
    private final SetChangeListener<ContactInfo> selectedContactsListener = change -> {
        if (change.wasAdded()) {
            selectedContactsInOrder.addFirst(change.getElementAdded());
        }
        if (change.wasRemoved()) {
            selectedContactsInOrder.remove(change.getElementRemoved());
        }

        refreshSelectedContacts();
        updateValidateButtonText();
    };

    protected GroupMemberSelectionModalController(
            Group group,
            Consumer<List<Id<Contact>>> onValidate,
            List<ContactInfo> alreadySelected,
            String titleKey,
            String validateButtonKey,
            boolean destructive,
            boolean showTabs
    ) {
        // Passing null makes the full constructor fetch contacts through buildContactsLiveData.
        this(group, onValidate, alreadySelected, titleKey, validateButtonKey, destructive, showTabs, null);
    }

    protected GroupMemberSelectionModalController(
            Group group,
            Consumer<List<Id<Contact>>> onValidate,
            List<ContactInfo> alreadySelected,
            String titleKey,
            String validateButtonKey,
            boolean destructive,
            boolean showTabs,
            LiveData<List<ContactInfo>> contactsInfoLiveData
    ) {
        this.group = group;
        this.onValidate = onValidate;
        this.titleKey = titleKey;
        this.validateButtonKey = validateButtonKey;
        this.destructive = destructive;
        this.showTabs = showTabs;

        LiveData<List<ContactInfo>> resolvedContactsInfoLiveData;
        // A supplied LiveData is used as is. Otherwise the subclass hook is called from this
        // constructor, before any subclass constructor body runs, so it must not rely on subclass
        // fields.
        if (contactsInfoLiveData != null) {
            resolvedContactsInfoLiveData = contactsInfoLiveData;
        } else {
            // --- Data fetching (subclass-defined) ---------------------------------
            LiveData<List<Contact>> contactsLiveData = buildContactsLiveData(group);
            // Turns the subclass's Contact LiveData into the ContactInfo LiveData the list
            // consumes.
            resolvedContactsInfoLiveData = SelectedOwnedIdentitySingleton.getInstance().of(contactsLiveData);
        }

        // --- Build list ---
        contactToggledList = new ContactToggledList(Optional.of(BOTTOM_MARGIN), false, true);
        contactToggledList.createContactListView(null, true, resolvedContactsInfoLiveData, true);
        contactToggledList.setHoverable(true);
        contactToggledList.init();

        // With tabs hidden, search can still switch the active tab through autoSwitchTabIfEmpty,
        // because the filter controller stays live.
        if (!showTabs) {
            // Keep the tabs UI hidden (but keep them initialized so the tab property remains valid).
            contactToggledList.getContactToggleFilterController().getLayout().setVisible(false);
            // Clearing managed as well as visible stops the hidden tabs row from taking layout
            // space.
            contactToggledList.getContactToggleFilterController().getLayout().setManaged(false);
        }

        VBox listRoot = contactToggledList.getLayout();
        view = new GroupMemberSelectionModalView(listRoot);
        // Puts the preview strip inside the list root, so it scrolls together with the list.
        view.insertSelectedPreviewIn(listRoot);

        selectModel = contactToggledList.getContactSelectModel();
        // Pre-selection happens before onLayoutAttached adds the listener, so the order list is
        // filled by hand here to match, in the order given.
        alreadySelected.forEach(selectModel::selectItem);
        selectedContactsInOrder.addAll(alreadySelected);

        // --- Setup UI -------------------------------------------------------------
        setupSearchBar();
        setupTexts();
        setupValidateButton();
        // Initial refresh hides the strip when nothing is pre-selected.
        refreshSelectedContacts();
        updateValidateButtonText();

        // Closing skips onValidate entirely.
        view.modalView.closeButton.setOnAction(_ -> closeModalDelegate.run());
        // Validation is bound to mouse clicks on the button, not to its action event.
        view.modalView.validateButton.setOnMouseClicked(this::onValidateClicked);

        // Initial pass sizing the internal list views to their content.
        Platform.runLater(() -> expandInternalListViews(contactToggledList.getLayout()));

        // Re-run the expansion whenever the selected tab changes.
        contactToggledList.getContactToggleFilterController().getTabProperty()
                .addListener((obs, oldTab, newTab) -> Platform.runLater(() -> expandInternalListViews(contactToggledList.getLayout())));

        // Medium is set here, once the list and view are wired, as the modal's size.
        setSize(ModalConfiguration.ModalSize.MEDIUM);
        bindLifecycle();
    }

    // --- Subclass hooks ---------------------------------------------------------
    /** Build the source {@link LiveData} of contacts to display. */
    protected abstract LiveData<List<Contact>> buildContactsLiveData(Group group);

    // --- UI setup ---------------------------------------------------------------
    private void setupTexts() {
        // The title is resolved from its key once, at construction.
        view.modalView.title.setText(ViewControllerHelper.getString(titleKey));
    }

    private void setupSearchBar() {
        // Margins around the search bar and the tabs row.
        VBox.setMargin(contactToggledList.getMainSearchBarController().getLayout(), new Insets(12, 16, 16, 16));
        VBox.setMargin(contactToggledList.getContactToggleFilterController().getLayout(), new Insets(0, 16, 0, 16));

        contactToggledList.getMainSearchBarController().getTextProperty().addListener((obs, oldValue, newValue) -> {
            // Captures the text now, because the finish handler below runs up to 300 ms later.
            final String newText = newValue;
            searchDelay.stop();
            // Each change replaces the finish handler, so only the latest text is ever applied.
            searchDelay.setOnFinished(_ -> {
                // A null text is treated as an empty search.
                final String search = newText == null ? "" : newText;
                contactToggledList.applySearchToAllLists(search);
                // The tab switch runs after the search so that the filtered counts it reads are
                // current.
                autoSwitchTabIfEmpty();
                // Empty search = reset; return to the first non-empty tab in priority.
                if (search.isBlank()) {
                    // This runs after autoSwitchTabIfEmpty and overrides it. For example, if "x"
                    // matched only OTHER entries, the tab moved to OTHER; clearing the search
                    // moves it back to CONTACT when CONTACT has entries.
                    returnToDefaultTab();
                }
            });
            searchDelay.playFromStart();
        });
    }

    /**
     * Styles the validate button as a full-width text button pinned to the bottom; destructive
     * modals get the danger style instead of primary.
     */
    private void setupValidateButton() {
        // Text-only: remove the button's graphic.
        view.modalView.validateButton.setGraphic(null);
        view.modalView.validateButton.setMaxWidth(Double.MAX_VALUE);
        if (destructive) {
            view.modalView.validateButton.getStyleClass().add("c-button--danger");
            view.modalView.validateButton.getStyleClass().remove("c-button--primary");
        }
        // Pin the button to the bottom of the modal, full width.
        StackPane.setAlignment(view.modalView.validateButton, Pos.BOTTOM_CENTER);
        StackPane.setMargin(view.modalView.validateButton, new Insets(12, 24, 24, 24));
    }

    /**
     * Rebuilds every tile on each call instead of patching the strip.
     */
    private void refreshSelectedContacts() {
        view.selectedContactsPane.getChildren().clear();

        // Pruning against the model drops any contact unselected by a change this instance's
        // listener did not see.
        selectedContactsInOrder.removeIf(contactInfo -> !selectModel.getSelectedItems().contains(contactInfo));

        for (var contactInfo : selectedContactsInOrder) {
            view.selectedContactsPane.getChildren().add(createSelectedContactNode(contactInfo));
        }

        boolean hasSelectedContacts = !selectedContactsInOrder.isEmpty();
        // Setting both visible and managed means an empty strip takes no space.
        view.selectedContactsScroll.setVisible(hasSelectedContacts);
        view.selectedContactsScroll.setManaged(hasSelectedContacts);
    }

    /**
     * Builds an 80-pixel-wide tile: a 22-pixel bubble centred in a 54×54 box, a 14-pixel remove
     * badge at its top right, and the name below.
     */
    private Node createSelectedContactNode(ContactInfo contactInfo) {
        IdentityBubble bubble = new IdentityBubble(22);
        BubbleUtils.setBubbleData(contactInfo, bubble);

        double badgeSize = 14;
        var closeIcon = FxIcons.icon(FxIcons.CLOSE_SMALL(), 14, 14, 14, 14);
        closeIcon.getStyleClass().add("icon-white");

        Circle closeBackground = new Circle((badgeSize / 2.0));
        closeBackground.getStyleClass().add("remove-badge");

        StackPane removeButton = new StackPane(closeBackground, closeIcon);
        removeButton.setMinSize(badgeSize, badgeSize);
        removeButton.setPrefSize(badgeSize, badgeSize);
        removeButton.setMaxSize(badgeSize, badgeSize);
        removeButton.setAlignment(Pos.CENTER);
        // Clicks land only on the badge's painted shapes, not on its empty corners.
        removeButton.setPickOnBounds(false);
        removeButton.setCursor(javafx.scene.Cursor.HAND);
        // Removal goes through the select model. The set listener then drops the contact and
        // rebuilds the strip, so this tile is replaced and never edited in place.
        removeButton.setOnMouseClicked(_ -> selectModel.unselectItem(contactInfo));

        StackPane bubbleWrapper = new StackPane(bubble, removeButton);
        bubbleWrapper.setClip(null);
        bubbleWrapper.setPrefSize(54, 54);
        bubbleWrapper.setMaxSize(54, 54);
        bubbleWrapper.setMinSize(54, 54);
        StackPane.setAlignment(bubble, Pos.CENTER);
        StackPane.setAlignment(removeButton, Pos.TOP_RIGHT);
        StackPane.setMargin(removeButton, new Insets(2, 3, 0, 0));

        // Long names are cut with an ellipsis at 80 pixels.
        Label nameLabel = new Label(contactInfo.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
        nameLabel.getStyleClass().add("u-text-primary");
        nameLabel.setWrapText(false);
        nameLabel.setMaxWidth(80);
        nameLabel.setMinWidth(80);
        nameLabel.setPrefWidth(80);
        nameLabel.setAlignment(Pos.CENTER);
        nameLabel.setTextAlignment(TextAlignment.CENTER);
        nameLabel.setTextOverrun(OverrunStyle.ELLIPSIS);
        nameLabel.setClip(null);

        VBox selectedContactNode = new VBox(2, bubbleWrapper, nameLabel);
        selectedContactNode.setAlignment(Pos.CENTER);
        selectedContactNode.setMinWidth(80);
        selectedContactNode.setMaxWidth(80);
        selectedContactNode.setMinHeight(Region.USE_PREF_SIZE);
        selectedContactNode.setMaxHeight(Region.USE_PREF_SIZE);

        return selectedContactNode;
    }

    private void updateValidateButtonText() {
        int count = selectModel.getSelectedItems().size();
        // The count is passed to the localized string, for example 3 selected contacts fills the
        // validate key with 3.
        view.modalView.validateButton.setText(ViewControllerHelper.getString(validateButtonKey, count));
        // Disable the button while no contact is selected. The validate handler still
        // guards against empty payloads.
        view.modalView.validateButton.disableProperty()
                .bind(Bindings.isEmpty(selectModel.getSelectedItems()));
    }

    protected void onValidateClicked(MouseEvent mouseEvent) {
        // An empty or null selection closes the modal without calling onValidate.
        if (selectModel.getSelectedItems() == null || selectModel.getSelectedItems().isEmpty()) {
            AppLogger.d("Empty contact list selected");
            closeModalDelegate.run();
            return;
        }

        // Ids follow the selected set's iteration order, not the strip's display order.
        onValidate.accept(selectModel.getSelectedItems().stream().map(ContactInfo::getItemId).toList());
        closeModalDelegate.run();
    }

    // --- Tab navigation helpers -------------------------------------------------
    /**
     * When the current tab has no results, switches to the first non-empty tab in priority
     * (CONTACT → OTHER), falling back to CONTACT.
     */
    private void autoSwitchTabIfEmpty() {
        // The current tab is kept whenever it still has filtered results.
        ContactTab current = contactToggledList.getContactToggleFilterController().getTabProperty().get();
        if (getCount(current) > 0) {
            return;
        }

        // For example, if CONTACT has 0 results and OTHER has 2, OTHER is selected; if both have
        // 0, the code falls through to CONTACT.
        ContactTab[] priority = new ContactTab[]{ContactTab.CONTACT, ContactTab.OTHER};
        for (ContactTab tab : priority) {
            if (getCount(tab) > 0) {
                selectTab(tab);
                return;
            }
        }

        // If all tabs are empty, fall back to CONTACT.
        selectTab(ContactTab.CONTACT);
    }

    /**
     * Called when search is emptied: switch back to the first non-empty tab in priority
     * (CONTACT → OTHER).
     */
    private void returnToDefaultTab() {
        // Unlike autoSwitchTabIfEmpty, this ignores the current tab and always applies the
        // priority order.
        ContactTab[] priority = new ContactTab[]{ContactTab.CONTACT, ContactTab.OTHER};
        for (ContactTab tab : priority) {
            if (getCount(tab) > 0) {
                selectTab(tab);
                return;
            }
        }

        // If all tabs are empty, fall back to CONTACT.
        selectTab(ContactTab.CONTACT);
    }

    private void selectTab(ContactTab tab) {
        // DIRECTORY can never reach this method, because getCount returns 0 for it and both
        // callers pass it neither.
        switch (tab) {
            case CONTACT -> contactToggledList.getContactToggleFilterController().selectContact();
            case OTHER -> contactToggledList.getContactToggleFilterController().selectOther();
            case DIRECTORY -> { /* DIRECTORY isn't used for selection-only surfaces; do nothing */ }
        }
    }

    private int getCount(ContactTab tab) {
        return switch (tab) {
            case CONTACT -> contactToggledList.getFilteredCount(ContactTab.CONTACT);
            case OTHER -> contactToggledList.getFilteredCount(ContactTab.OTHER);
            // Counting DIRECTORY as 0 keeps it from ever winning in the priority loops.
            case DIRECTORY -> 0;
        };
    }

    /**
     * Sets a fixed cell size of 70 on the internal ListViews of `ContactToggledList` and
     * binds their prefHeight to `(items.size * 70)` so each ListView exactly fits its
     * content instead of scrolling.
     */
    private void expandInternalListViews(javafx.scene.Node node) {
        // Recursion stops at a ListView and does not descend into its cells. Any other Parent is
        // walked child by child.
        if (node instanceof javafx.scene.control.ListView<?> listView) {
            double cellHeight = 70.0;
            listView.setFixedCellSize(cellHeight);
            // The binding tracks the item count. For example, 5 contacts give a preferred height
            // of 350, and 6 give 420 without another call.
            listView.prefHeightProperty().bind(Bindings.size(listView.getItems()).multiply(cellHeight));
            listView.setMinHeight(Region.USE_PREF_SIZE);
            // Pinning min and max to the preferred height leaves scrolling to the outer ScrollPane
            // built in GroupMemberSelectionModalView.
            listView.setMaxHeight(Region.USE_PREF_SIZE);
            VBox.setVgrow(listView, Priority.NEVER);
            return;
        }
        if (node instanceof javafx.scene.Parent parent) {
            for (javafx.scene.Node child : parent.getChildrenUnmodifiable()) {
                expandInternalListViews(child);
            }
        }
    }

    // --- Lifecycle --------------------------------------------------------------
    @Override
    public StackPane getLayout() {
        // The view itself is the modal's root node.
        return view;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
        // The listener is attached only while the layout is shown and is removed in
        // onLayoutDetached.
        selectModel.getSelectedItems().addListener(selectedContactsListener);
        ScrollbarOverlayHelper.setupOverlayScrollbar(view.selectedContactsScroll);
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        // Stopping the timer cancels a pending search, so it cannot run against a detached view.
        searchDelay.stop();
        selectModel.getSelectedItems().removeListener(selectedContactsListener);
        ScrollbarOverlayHelper.removeListeners(view.selectedContactsScroll);
    }
}
