/*
 * Shows a contact picker with a tab filter (one-to-one contacts, other contacts and, when
 * available, a Keycloak directory) above a stacked area that holds one list per tab. Callers
 * register a controller factory for each tab through the create methods and then call init, which
 * hands the factories to the view manager and shows the selected tab. Changing the tab swaps the
 * shown controller and re-applies the current search. Changing the owned identity clears the
 * search and updates whether the directory tab is offered. A search across tabs filters the
 * contact lists, re-runs the directory search and marks tabs with no matches with an empty style
 * class.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list.toggle;

import io.olvid.windows.messenger.fx.contacts.contacts_list.ContactListCell;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakDirSearchViewModel;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakSearchResultCellController;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.fx.framework.animation.AnimationConfiguration;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.generic_types.list_view.BuilderInterface;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ListItemSearchHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * The constructor calls bindLifecycle from the base class, and the onLayoutAttached and
 * onLayoutDetached overrides below attach and remove this panel's listeners.
 */
public class ContactToggledList
        extends BaseViewController {

    public static final double BOTTOM_MARGIN = 70d ;
    private final ContactToggleFilterController contactToggleFilterController;
    private final StackPane listviewStack;
    private final VBox root;
    /**
     * Passed unchanged to every list builder through withFixBottomMargin.
     */
    private final Optional<Double> bottomMargin;
    /**
     * Stays null until createKeyCloakListView runs; onLayoutAttached, onLayoutDetached and
     * applySearchToAllLists test for null before using it.
     */
    private KeycloakDirSearchViewModel keycloakDirSearchViewModel;
    /**
     * Only created when the directory controller is built and there is no external search bar;
     * handleKeycloakSearchResultsUpdate falls back to the main bar while this is null.
     */
    private SearchBarController keycloakSearchBar;
    private final SearchBarController mainSearchBarController;
    /**
     * When true, one shared search bar sits in root and the contact lists are built without their
     * own search; when false, each contact list filters with its own search predicate and the
     * directory list gets its own bar.
     */
    private final boolean externalSearchBar;
    /**
     * One model shared by the CONTACT and OTHER lists, so selection is held in a single place
     * across both tabs.
     */
    private ListPanelSelectModel<ContactInfo> contactSelectModel;
    /**
     * Held in a field so the same listener instance is attached to the tab property.
     */
    private final ChangeListener<ContactTab> contactTabChangeListener = this::contactSegControlChangeListener;
    private final ViewControllerManager<ContactTab> viewControllerManager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);
    /**
     * Filled by the create methods and read only by init, so every create call must come before
     * init.
     */
    private final HashMap<ContactTab, Callable<BaseViewController>> controllerFactories = new HashMap<>();
    /**
     * Set only when the manager runs the CONTACT factory, so it is null until that tab's
     * controller has been built; the search code checks for null.
     */
    private StandardPanelListController<ContactInfo> contactListViewController;
    /**
     * Same life cycle as contactListViewController, but for the OTHER tab.
     */
    private StandardPanelListController<ContactInfo> otherListController;
    private StandardPanelListController<KeycloakUserDetailsListItemData> keycloakSearchResultListViewController;
    /**
     * Kept as a field so onLayoutDetached can remove the exact instance that was added.
     */
    private final LiveDataListener<Optional<OwnedIdentityInfo>> selectedOwnedIdListener = this::selectedOwnedIdentityListener;
    /**
     * Read inside the factories when a controller is built, so setHoverable only affects
     * controllers built after it is called.
     */
    private boolean hoverable;
    /**
     * Checked on every identity change: when false, the directory tab is never made available by
     * that path, whatever the identity.
     */
    private final boolean addKeycloakDirectoryTab;
    /**
     * Read at controller build time, like hoverable; set by withExpandedLists.
     */
    private boolean expandListsToContent = false;

    /**
     * Lays out root top to bottom as the tab filter, the optional shared search bar, then the list
     * stack, and starts listening to tab and owned-identity changes.
     */
    public ContactToggledList(Optional<Double> bottomMargin, boolean addKeycloakDirectoryTab, boolean externalSearchBar) {
        this.bottomMargin = bottomMargin;
        this.addKeycloakDirectoryTab = addKeycloakDirectoryTab;
        this.externalSearchBar = externalSearchBar;
        listviewStack = new StackPane();
        listviewStack.setId("list_view_container");

        root = new VBox();
        root.setId("ListViewContainer");
        root.setFillWidth(true);

        mainSearchBarController = new SearchBarController();

        contactToggleFilterController = new ContactToggleFilterController();
        root.getChildren().add(contactToggleFilterController.getLayout());

        if (externalSearchBar) {
            root.getChildren().add(mainSearchBarController.getLayout());
            // Margin is applied through smartUIUpdate with 8 px on top and 12 px on the left and
            // right.
            ViewControllerHelper.smartUIUpdate(() -> VBox.setMargin(mainSearchBarController.getLayout(), new Insets(8, 12, 0, 12)));
        }
        root.getChildren().addAll(listviewStack);
        root.getStyleClass().addAll("o-container");
        // Lets the list stack take all height left over below the filter and search bar.
        VBox.setVgrow(listviewStack, Priority.ALWAYS);

        contactToggleFilterController.getTabProperty().addListener(contactTabChangeListener);

        // Also added again in onLayoutAttached.
        SelectedOwnedIdentitySingleton.getInstance().addListener(selectedOwnedIdListener);

        super.bindLifecycle();

    }

    /**
     * Swaps in the controller for the new tab with no animations, then pushes the current search
     * text back so the new list shows the same filter.
     */
    private void contactSegControlChangeListener(ObservableValue<? extends ContactTab> observable, ContactTab oldValue, ContactTab newValue) {
        viewControllerManager.replaceView(newValue, listviewStack, null, null);

        // The text is read from the main bar even when it is not in the layout; in that case
        // applySearch does nothing with it.
        String currentText = mainSearchBarController.getTextProperty().getValue();

        applySearch(currentText);
        // The directory list is backed by a remote search, so switching to it triggers a fresh
        // search with the current text.
        if (newValue == ContactTab.DIRECTORY) {
            // force keycloak re-search here
            keycloakDirSearchViewModel.customReSearch(currentText);
        }
    }

    // The "Directory" toggle is only available when the selected owned identity is managed by Keycloak.
    private void selectedOwnedIdentityListener(Optional<OwnedIdentityInfo> newVal, Optional<OwnedIdentityInfo> oldValue) {
        // All changes run through smartUIUpdate, so they are grouped into one UI update.
        ViewControllerHelper.smartUIUpdate(() -> {
            // The search is cleared only when a previous identity existed, so the first identity
            // emission does not wipe the text.
            if (oldValue != null && oldValue.isPresent()) {
                mainSearchBarController.textField.replaceText(""); //reset
            }
            // Availability is recomputed only when a new identity is present and differs from the
            // old one.
            if (newVal != null && newVal.isPresent() && !newVal.equals(oldValue)) {
                contactToggleFilterController.setKeycloakAvailable(addKeycloakDirectoryTab && newVal.get().isKeycloakManaged());

                // If the directory tab is showing while it may have become unavailable, selection
                // moves back to the contacts tab.
                if (ContactTab.DIRECTORY == contactToggleFilterController.getTabProperty().get()) {
                    contactToggleFilterController.selectContact();
                }
            }
        });
    }

    /**
     * Convenience overload: each cell is a ContactListCell built with the given selectable flag.
     */
    public void createContactListView(BiConsumer<ContactInfo, Node> onItemClickAction, Boolean selectable, LiveData<List<ContactInfo>> liveData, boolean multiSelectionEnabled) {
        createContactListView(onItemClickAction, liveData, multiSelectionEnabled, (listView) -> new ContactListCell(selectable));
    }

    /**
     * Registers the CONTACT and OTHER factories over one data source; the controllers are built
     * later by the view manager, not here.
     */
    public void createContactListView(
            BiConsumer<ContactInfo, Node> onItemClickAction,
            LiveData<List<ContactInfo>> contactsLiveData,
            boolean multiSelectionEnabled,
            Callback<ListView<ContactInfo>, AbstractListCell<ContactInfo>> listViewListCellCallback) {

        Objects.requireNonNull(contactsLiveData);

        // A new model replaces any previous one on each call; getContactSelectModel returns null
        // before the first call.
        contactSelectModel = new ListPanelSelectModel<>(multiSelectionEnabled, false);

        // One source is split by isOneToOne and its negation, so each contact appears in exactly
        // one of the two tabs.
        LiveData<List<ContactInfo>> oneToOneFilteredLivedata = ListLiveData.filter(contactsLiveData, ContactInfo::isOneToOne);
        LiveData<List<ContactInfo>> collectedFilteredLiveData = ListLiveData.filter(contactsLiveData, Predicate.not(ContactInfo::isOneToOne));

        // Runs when the manager needs the CONTACT controller and records it in
        // contactListViewController for searching and empty-state styling.
        controllerFactories.put(ContactTab.CONTACT, () -> {

            StandardPanelListController<ContactInfo> standardListViewController;
            // The two builder chains differ only in search: withoutSearch when an external bar
            // drives filtering, otherwise the built-in contact search predicate.
            if (externalSearchBar){
                standardListViewController = StandardPanelListController.
                        <ContactInfo>builder()
                        .withLiveData(oneToOneFilteredLivedata)
                        .withDataClass(ContactInfo.class)
                        .withCellFactory(listViewListCellCallback)
                        .withFixBottomMargin(bottomMargin)
                        .setComparator(Comparator.<ContactInfo>naturalOrder())
                        .noFilter()
                        .withoutSearch()
                        .setListSelectionModel(contactSelectModel)
                        .withSingleSelection()
                        .withDisableUnselect(true)
                        .withoutButton(onItemClickAction)
                        .build();
            }else{
                standardListViewController = StandardPanelListController.
                        <ContactInfo>builder()
                        .withLiveData(oneToOneFilteredLivedata)
                        .withDataClass(ContactInfo.class)
                        .withCellFactory(listViewListCellCallback)
                        .withFixBottomMargin(bottomMargin)
                        .setComparator(Comparator.<ContactInfo>naturalOrder())
                        .noFilter()
                        .setSearchPredicate(ListItemSearchHelper::contactSearchPredicate)
                        .setListSelectionModel(contactSelectModel)
                        .withSingleSelection()
                        .withDisableUnselect(true)
                        .withoutButton(onItemClickAction)
                        .build();
            }

            contactListViewController = standardListViewController;

            // The fixed 70 px cell height is also the row height used by
            // makeListViewExpandToContent.
            standardListViewController.getListView().setFixedCellSize(70);
            standardListViewController.getListView().getStyleClass().addAll("c-list", "c-scroll-pane");

            // Must run after setFixedCellSize, because the height binding reads the cell size
            // once, when the binding is made.
            if (expandListsToContent) {
                makeListViewExpandToContent(standardListViewController.getListView());
            }

            // Hover styling and an overlay scrollbar are added only when hoverable was set before
            // this factory ran.
            if (hoverable) {
                standardListViewController.getListView().getStyleClass().add("hoverable-list");
                ScrollbarOverlayHelper.setupOverlayScrollbar(standardListViewController.getListView());
            }

            return standardListViewController;
        });

        // Mirrors the CONTACT factory for non one-to-one contacts and records the result in
        // otherListController.
        controllerFactories.put(ContactTab.OTHER, () -> {

            StandardPanelListController<ContactInfo> standardListViewController;
            if (externalSearchBar){
                standardListViewController = StandardPanelListController.
                        <ContactInfo>builder()
                        .withLiveData(collectedFilteredLiveData)
                        .withDataClass(ContactInfo.class)
                        .withCellFactory(listViewListCellCallback)
                        .withFixBottomMargin(bottomMargin)
                        .setComparator(Comparator.<ContactInfo>naturalOrder())
                        .noFilter()
                        .withoutSearch()
                        .setListSelectionModel(contactSelectModel)
                        .withSingleSelection()
                        .withDisableUnselect(true)
                        .withoutButton(onItemClickAction)
                        .build();
            }else{
                standardListViewController = StandardPanelListController.
                        <ContactInfo>builder()
                        .withLiveData(collectedFilteredLiveData)
                        .withDataClass(ContactInfo.class)
                        .withCellFactory(listViewListCellCallback)
                        .withFixBottomMargin(bottomMargin)
                        .setComparator(Comparator.<ContactInfo>naturalOrder())
                        .noFilter()
                        .setSearchPredicate(ListItemSearchHelper::contactSearchPredicate)
                        .setListSelectionModel(contactSelectModel)
                        .withSingleSelection()
                        .withDisableUnselect(true)
                        .withoutButton(onItemClickAction)
                        .build();
            }

            otherListController = standardListViewController;

            standardListViewController.getListView().setFixedCellSize(70);
            standardListViewController.getListView().getStyleClass().addAll("c-list", "c-scroll-pane");

            if (expandListsToContent) {
                makeListViewExpandToContent(standardListViewController.getListView());
            }

            if (hoverable) {
                standardListViewController.getListView().getStyleClass().add("hoverable-list");
                ScrollbarOverlayHelper.setupOverlayScrollbar(standardListViewController.getListView());
            }
            return standardListViewController;
        });

    }

    /**
     * Builds the directory results list over the view model's results; sorting happens here, while
     * matching is left to the view model's search.
     */
    private BaseViewController buildKeycloakSearchResultListViewController(
        LiveData<List<KeycloakUserDetailsListItemData>> keycloakUserDetailsListItemDataListFilterLiveData,
        Consumer<String> customSearchTextConsumer,
        Optional<ListPanelSelectModel<KeycloakUserDetailsListItemData>> selectionModel,
        Callback<ListView<KeycloakUserDetailsListItemData>, AbstractListCell<KeycloakUserDetailsListItemData>> listViewListCellCallback,
        BiConsumer<KeycloakUserDetailsListItemData, Node> onClick) {

        // if controller was created, we have keycloak
        contactToggleFilterController.setKeycloakAvailable(true);

        // Results are ordered by fullSearchDisplayName using DISPLAY_NAME_COMPARATOR, with no
        // local filter or search.
        BuilderInterface.Selectable<KeycloakUserDetailsListItemData> selectable = StandardPanelListController
                .<KeycloakUserDetailsListItemData>builder()
                .withLiveData(keycloakUserDetailsListItemDataListFilterLiveData)
                .withDataClass(KeycloakUserDetailsListItemData.class)
                .withCellFactory(listViewListCellCallback)
                .withFixBottomMargin(bottomMargin)
                .setComparator(Comparator.comparing(item -> item.fullSearchDisplayName, StringUtils.DISPLAY_NAME_COMPARATOR))
                .noFilter()
                .withoutSearch();
        // A caller-supplied selection model is applied only when present; otherwise the builder's
        // own default is kept.
        if (selectionModel.isPresent()) {
            selectable = selectable.setListSelectionModel(selectionModel.get());
        }
        StandardPanelListController<KeycloakUserDetailsListItemData> standardListViewController = selectable.withMultipleSelection().withoutButton(onClick).build();

        // Without an external bar, a dedicated search bar is inserted at index 0 of the list
        // layout, above the list, and its text is sent to the view model's re-search.
        if (!externalSearchBar){
            keycloakSearchBar = new SearchBarController();
            keycloakSearchBar.addCustomSearchListener(customSearchTextConsumer);

            standardListViewController.getLayout().getChildren().add(0, keycloakSearchBar.getLayout());
            VBox.setMargin(keycloakSearchBar.getLayout(), new Insets(18, 0, 0, 0));
        }

        keycloakSearchResultListViewController = standardListViewController;

        // The overlay scrollbar is always set up here, unlike the contact lists, which get it only
        // when hoverable.
        ScrollbarOverlayHelper.setupOverlayScrollbar(standardListViewController.getListView());

        standardListViewController.getListView().setFixedCellSize(70);
        standardListViewController.getListView().getStyleClass().addAll("c-list", "c-scroll-pane", "hoverable-list");

        // Adds 10 px padding on the left and right around the directory list and its search bar.
        standardListViewController.getLayout().setPadding(new Insets(0, 10, 0, 10));

        if (expandListsToContent) {
            makeListViewExpandToContent(standardListViewController.getListView());
        }

        if (hoverable) {
            standardListViewController.getListView().getStyleClass().add("hoverable-list");
        }
        return standardListViewController;
    }

    /**
     * Convenience overload: cells are built as KeycloakSearchResultCellController(false), and a
     * click fires the selection notification and then runs the close delegate if one was given.
     */
    public void createKeyCloakListView(KeycloakDirSearchViewModel keycloakDirSearchViewModel,
                                       Optional<ListPanelSelectModel<KeycloakUserDetailsListItemData>> selectionModel,
                                       Optional<Runnable> closeDelegateOpt) {
        createKeyCloakListView(keycloakDirSearchViewModel, selectionModel,
                // default factory
                listView -> new KeycloakSearchResultCellController(false),
                // default action
                (keycloakUserDetailsListItemData, node) -> {
                    // The notification is fired before the close delegate runs.
                    UIActionNC.fireKeycloakSelectedNotification(Optional.of(keycloakUserDetailsListItemData), true);
                    closeDelegateOpt.ifPresent(Runnable::run);
                });
    }

    /**
     * Stores the view model, offers the directory tab, registers its factory and starts tracking
     * result changes for the empty-state style.
     */
    public void createKeyCloakListView(KeycloakDirSearchViewModel keycloakDirSearchViewModel,
                                       Optional<ListPanelSelectModel<KeycloakUserDetailsListItemData>> selectionModel,
                                       Callback<ListView<KeycloakUserDetailsListItemData>, AbstractListCell<KeycloakUserDetailsListItemData>> cellFactory,
                                       BiConsumer<KeycloakUserDetailsListItemData, Node> onClick) {
        this.keycloakDirSearchViewModel = keycloakDirSearchViewModel;

        contactToggleFilterController.setKeycloakAvailable(true);

        // The factory reads the view model field when it runs, so it uses whichever view model was
        // stored last before the controller is built.
        controllerFactories.put(ContactTab.DIRECTORY, () -> {
            return buildKeycloakSearchResultListViewController(this.keycloakDirSearchViewModel.getKeycloakUserDetailsList(),
                    (s) -> this.keycloakDirSearchViewModel.customReSearch(s),
                    selectionModel,
                    cellFactory,
                    onClick);
        });

        // keeps the "Directory" toggle empty state in sync with the search results
        this.keycloakDirSearchViewModel.getKeycloakUserDetailsList().addListener(keycloakSearchListener);
    }

    /**
     * Must be called after the create methods: it hands over all registered factories and shows
     * the currently selected tab with fade-in and fade-out animations.
     */
    public void init() {
        viewControllerManager.registerChildrenControllers(controllerFactories);

        viewControllerManager.replaceView(contactToggleFilterController.getTabProperty().get(), listviewStack,
                AnimationConfiguration.AnimationEnumType.FADE_IN, AnimationConfiguration.AnimationEnumType.FADE_OUT);
    }

    public void configureSearchBarListener() {
    }

    @Override
    public VBox getLayout() {
        return root;
    }


    public SearchBarController getMainSearchBarController() {
        return mainSearchBarController;
    }

    /**
     * Returns null until createContactListView has been called.
     */
    public ListPanelSelectModel<ContactInfo> getContactSelectModel() {
        return contactSelectModel;
    }

    /**
     * Re-attaches the identity listener, and the directory results listener only when a directory
     * view model has been set.
     */
    @Override
    public void onLayoutAttached() {
        SelectedOwnedIdentitySingleton.getInstance().addListener(selectedOwnedIdListener);
        if (keycloakDirSearchViewModel != null) {
            keycloakDirSearchViewModel.getKeycloakUserDetailsList().addListener(keycloakSearchListener);
        }
    }

    /**
     * Removes the same listener instances added in onLayoutAttached.
     */
    @Override
    public void onLayoutDetached() {
        SelectedOwnedIdentitySingleton.getInstance().removeListener(selectedOwnedIdListener);
        if (keycloakDirSearchViewModel != null) {
            keycloakDirSearchViewModel.getKeycloakUserDetailsList().removeListener(keycloakSearchListener);
        }
    }

    /**
     * Affects only controllers built after this call, since the factories read the flag when they
     * run.
     */
    public void setHoverable(boolean b) {
        hoverable = b;
    }

    public ContactToggleFilterController getContactToggleFilterController() {
        return contactToggleFilterController;
    }

    /**
     * Writes the text into the shared search field in external-bar mode; otherwise it does
     * nothing.
     */
    public void applySearch(String text) {
        if (externalSearchBar){
            mainSearchBarController.textField.replaceText(text);
        }
    }

    /**
     * For a non-blank search, marks a tab empty when its controller exists and has zero filtered
     * items; a tab not built yet counts as not empty. For example, with "zz" matching no contacts
     * and OTHER not yet built, only CONTACT gets the empty class.
     */
    private void updateFilterToggleStyles(String searchText) {
        if (searchText != null && !searchText.isBlank()) {

            if (contactListViewController != null && contactListViewController.getFilteredItemCount() == 0) {
                contactToggleFilterController.addEmptyStyleClass(ContactTab.CONTACT);
            } else {
                contactToggleFilterController.removeEmptyStyleClass(ContactTab.CONTACT);
            }

            if (otherListController != null && otherListController.getFilteredItemCount() == 0) {
                contactToggleFilterController.addEmptyStyleClass(ContactTab.OTHER);
            } else {
                contactToggleFilterController.removeEmptyStyleClass(ContactTab.OTHER);
            }

        } else {
            // clear empty states when search is cleared
            contactToggleFilterController.removeEmptyStyleClass(ContactTab.CONTACT);
            contactToggleFilterController.removeEmptyStyleClass(ContactTab.OTHER);
            // DIRECTORY is only cleared here; it is set by handleKeycloakSearchResultsUpdate when
            // results arrive.
            contactToggleFilterController.removeEmptyStyleClass(ContactTab.DIRECTORY);
        }
    }

    /**
     * Kept as a field so the same instance can be added in onLayoutAttached and removed in
     * onLayoutDetached.
     */
    private LiveDataListener<List<KeycloakUserDetailsListItemData>> keycloakSearchListener = this::handleKeycloakSearchResultsUpdate;

    /**
     * Handler for keycloak search results list observable
     * Coordinates the "Directory" label empty state
     */
    private void handleKeycloakSearchResultsUpdate(List<KeycloakUserDetailsListItemData> newList,
                                                    List<KeycloakUserDetailsListItemData> oldList) {
        // Reads the directory's own bar when it exists, else the main bar, so the check uses the
        // text that produced these results.
        String currentText = (keycloakSearchBar == null ? mainSearchBarController : keycloakSearchBar).getTextProperty().getValue();

        // With no search term, an empty result list means no search was made, so the tab is never
        // marked empty.
        if (currentText == null || currentText.isBlank()) {
            // case: no current search term
            contactToggleFilterController.removeEmptyStyleClass(ContactTab.DIRECTORY);
            return;
        }

        ViewControllerHelper.smartUIUpdate(() -> {
            // An empty result for a non-blank term marks the DIRECTORY tab as having no matches.
            if (newList.isEmpty()) {
                contactToggleFilterController.addEmptyStyleClass(ContactTab.DIRECTORY);
            } else {
                // case: list not empty.
                contactToggleFilterController.removeEmptyStyleClass(ContactTab.DIRECTORY);
            }
        });
    }

    public ViewControllerManager<ContactTab> getViewControllerManager() {
        return viewControllerManager;
    }

    /**
     * Get filtered item count for a specific tab.
     *
     * @param tab the ContactTab to check
     * @return number of visible items after filtering
     */
    public int getFilteredCount(ContactTab tab) {
        // Only controllers the manager has already built appear in this map; all three factories
        // produce StandardPanelListController, so the cast holds for each tab.
        StandardPanelListController<?> ctrl = (StandardPanelListController<?>) viewControllerManager
                .getControllers()
                .get(tab);

        // A tab whose controller has not been built yet reports 0.
        if (ctrl == null) return 0;

        return ctrl.getFilteredItemCount();
    }

    /**
     * Apply search filter to ALL lists simultaneously.
     * Used when searching across tabs to show results in all tabs.
     * empty/null will clear all filters.
     *
     * @param searchText the search text to apply to all lists
     */
    public void applySearchToAllLists(String searchText) {

        // A blank or null search clears the filters on the lists already built and removes every
        // empty style; the directory is not re-searched on this path.
        if (searchText == null || searchText.isBlank()) {
            if (contactListViewController != null) {
                contactListViewController.applyExternalFilter(null); // clear filter
            }
            if (otherListController != null) {
                otherListController.applyExternalFilter(null); // clear filter
            }
            // clear any empty states shown
            updateFilterToggleStyles("");
            return;
        }

        // create pre compiled pattern
        List<Pattern> patterns = new ArrayList<>();
        // Splits on runs of whitespace, so "ann  lee" gives the terms "ann" and "lee", each
        // becoming a quoted, case-insensitive pattern; quoting makes characters such as "." match
        // literally.
        for (String term : searchText.trim().split("\\s+")) {
            if (!term.isEmpty()) {
                patterns.add(Pattern.compile(Pattern.quote(term),
                        Pattern.CASE_INSENSITIVE));
            }
        }

        // Apply to local contact lists
        if (contactListViewController != null) {
            // Null items never match, so they are hidden while a search is active.
            contactListViewController.applyExternalFilter(contact -> {
                if (contact == null) return false;
                return ListItemSearchHelper.contactSearchPredicate(contact, patterns);
            });
        }

        if (otherListController != null) {
            otherListController.applyExternalFilter(contact -> {
                if (contact == null) return false;
                return ListItemSearchHelper.contactSearchPredicate(contact, patterns);
            });
        }

        // The directory gets the raw text, not the patterns; its empty style is updated later by
        // keycloakSearchListener when results arrive.
        if (keycloakDirSearchViewModel != null) {
            keycloakDirSearchViewModel.customReSearch(searchText);
        }

        // Update empty state styles
        updateFilterToggleStyles(searchText);
    }

    /**
     * Pins the list height to its content: the preferred height is the item count times the fixed
     * cell size plus 2, with min and max tied to it. For example, 3 items at 70 px give 212 px.
     * The cell size is read once, so later changes to it are not reflected.
     */
    private <T> void makeListViewExpandToContent(ListView<T> listView) {
        listView.setMinHeight(Region.USE_PREF_SIZE);
        listView.setMaxHeight(Region.USE_PREF_SIZE);
        listView.prefHeightProperty().bind(Bindings.size(listView.getItems()).multiply(listView.getFixedCellSize()).add(2));
    }

    /**
     * Returns this for chaining; it must be called before the controllers are built, since the
     * factories read the flag when they run.
     */
    public ContactToggledList withExpandedLists() {
        expandListsToContent = true;
        return this;
    }


}
