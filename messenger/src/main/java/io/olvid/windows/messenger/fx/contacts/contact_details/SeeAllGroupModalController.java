/*
 * Shows a fixed 500×650 modal listing the given groups, with a text search and an All/Administered
 * filter. Typing in the search field and switching the toggle both lead to refreshList, which
 * rebuilds the list items from the input list, applying both filters. The Administered filter
 * depends on a set of group ids loaded from the database on a background task. That load starts in
 * the constructor and is guarded by two volatile flags. Clicking a group closes the modal and then
 * sets a GroupCard state on the left panel card stack. The two listeners are removed in
 * onLayoutDetached.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelCardState;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelContextHolder;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.ModalHeaderFactory;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * Modal dialog showing all the common Groups between us and a contact
 */
public class SeeAllGroupModalController extends BaseModalController {
    private final VBox root = new VBox(16);
    private final ListView<Group> groupsListView = new ListView<>();
    private final List<Group> groups;
    private final LeftPanelContextHolder navigation;
    private final SearchBarController searchBarController = new SearchBarController();
    /**
     * Holds the query trimmed and lowercased. An empty value means no text filtering.
     */
    private String searchQuery = "";
    private boolean showOnlyAdministered = false;
    /**
     * A concurrent set, because the background loader writes it while refreshList reads it on the
     * FX thread.
     */
    private final Set<Id<Group>> administeredGroupIds = ConcurrentHashMap.newKeySet();
    /**
     * True only after a load has succeeded. A failed load leaves it false, so the next request for
     * the Administered view triggers a retry.
     */
    private volatile boolean adminIndexLoaded = false;
    /**
     * Set before the task is submitted, so calls made while a load is running return early instead
     * of starting a second one.
     */
    private volatile boolean adminIndexLoading = false;
    ToggleGroup filterToggle = new ToggleGroup();
    /**
     * Both listeners are kept in fields so that onLayoutDetached can remove exactly these
     * instances.
     */
    private ChangeListener<String> searchTextListener;
    private ChangeListener<Toggle> filterToggleListener;

    public SeeAllGroupModalController(List<Group> groups, LeftPanelContextHolder navigation) {
        // Fails fast, before any UI is built, if either argument is null.
        Objects.requireNonNull(groups);
        Objects.requireNonNull(navigation);
        this.groups = groups;
        this.navigation = navigation;
        buildUI();
        // Runs after buildUI, so the list view already exists when the loader's posted refreshList
        // runs. Starting here lets the admin index be ready before the user switches filters.
        loadAdminIndexIfNeeded();
    }

    @Override
    public ModalConfiguration.ModalSize getSize() { return ModalConfiguration.ModalSize.SELF_SIZE; }

    private void buildUI() {
        root.setPadding(new Insets(24));
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        // The count is passed to the localized string, and it is also appended in parentheses when
        // the list is non-empty. For example, 3 groups give "… (3)", while 0 groups give the base
        // text alone.
        String baseTitle = ViewControllerHelper.getString("contact_card_common_group", Pair.of("count", groups.size()));

        Label title = new Label(groups.isEmpty() ? baseTitle : baseTitle + " (" + groups.size() + ")");
        title.getStyleClass().add("u-title-xl");

        // The header's close action goes through closeModalIfPossible, which tolerates a delegate
        // that is not yet set.
        HBox header = ModalHeaderFactory.create(groups.isEmpty() ? baseTitle : baseTitle + " (" + groups.size() + ")", this::closeModalIfPossible);

        Text placeholder = new Text(ViewControllerHelper.getString("search_placeholder"));
        placeholder.getStyleClass().addAll("u-body");
        searchBarController.textField.setPlaceholder(placeholder, Pos.CENTER_LEFT);

        searchTextListener = (obs, oldVal, newVal) -> {
            // Normalises the query, for example "  Team " becomes "team". A null value becomes the
            // empty query.
            searchQuery = newVal == null ? "" : newVal.trim().toLowerCase();
            refreshList();
        };
        searchBarController.textField.textProperty().addListener(searchTextListener);

        ToggleButton allButton = new ToggleButton(ViewControllerHelper.getString("groups_filter_all"));
        ToggleButton adminButton = new ToggleButton(ViewControllerHelper.getString("groups_filter_administered"));

        allButton.setToggleGroup(filterToggle);
        adminButton.setToggleGroup(filterToggle);

        // Starting with All selected matches the initial showOnlyAdministered value of false.
        allButton.setSelected(true);

        allButton.setMaxWidth(Double.MAX_VALUE);
        adminButton.setMaxWidth(Double.MAX_VALUE);

        allButton.getStyleClass().addAll("c-surface-button", "u-cr--l-lg");
        ButtonSizeHelper.apply(allButton, ButtonSizeHelper.Size.SM);

        adminButton.getStyleClass().addAll("c-surface-button", "u-cr--r-lg");
        ButtonSizeHelper.apply(adminButton, ButtonSizeHelper.Size.SM);

        HBox filterBar = new HBox();
        filterBar.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-lg");

        HBox.setHgrow(allButton, Priority.ALWAYS);
        HBox.setHgrow(adminButton, Priority.ALWAYS);

        filterBar.getChildren().addAll(allButton, adminButton);

        filterToggleListener = (obs, oldToggle, newToggle) -> {
            // A ToggleGroup lets the user deselect the active button, which yields a null toggle.
            // Reselecting All keeps exactly one filter active. That reselection fires this
            // listener again with All, and that call does the refresh.
            if (newToggle == null) {
                allButton.setSelected(true);
                return;
            }

            showOnlyAdministered = (newToggle == adminButton);

            if (showOnlyAdministered) {
                // Asks for the admin index only when it is needed. Because loaded stays false
                // after a failure, this also acts as a retry.
                loadAdminIndexIfNeeded();
            }

            refreshList();
        };
        filterToggle.selectedToggleProperty().addListener(filterToggleListener);

        allButton.setMaxWidth(Double.MAX_VALUE);
        adminButton.setMaxWidth(Double.MAX_VALUE);


        groupsListView.getStyleClass().addAll("hoverable-list","c-scroll-pane");
        VBox.setVgrow(groupsListView, Priority.ALWAYS);
        groupsListView.setCellFactory(listView -> createGroupCell());

        // Initial population, with the All filter and an empty query.
        refreshList();

        root.getChildren().addAll(header, searchBarController.getLayout(), filterBar, groupsListView);

        double w = 500.0;
        double h = 650.0;

        root.setMinWidth(w);
        root.setPrefWidth(w);
        root.setMaxWidth(w);

        root.setMinHeight(h);
        root.setPrefHeight(h);
        root.setMaxHeight(h);
    }

    private void closeModalIfPossible() {
        // Guards against the delegate not being set yet.
        if (getCloseModalDelegate() != null) {
            getCloseModalDelegate().run();
        }
    }

    private void refreshList() {
        // Can be reached from the background loader, so it reposts itself to the FX thread before
        // touching the ListView items.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::refreshList);
            return;
        }
        // Until the index is loaded, the Administered view shows an empty list rather than
        // unfiltered groups. The loader posts another refresh when it finishes.
        if (showOnlyAdministered && !adminIndexLoaded) {
            groupsListView.getItems().setAll();
            return;
        }
        // Drops null entries, then keeps administered groups if that filter is on, then keeps
        // case-insensitive substring matches. For example, the query "te" matches a group named
        // "Team".
        List<Group> filteredGroups = groups.stream()
                .filter(Objects::nonNull)
                .filter(g -> !showOnlyAdministered || administeredGroupIds.contains(g.getItemId()))
                .filter(g -> searchQuery.isEmpty() || matchesSearch(g, searchQuery))
                .toList();
        groupsListView.getItems().setAll(filteredGroups);
    }

    private Node buildLoadingRow() {
        Label l = new Label(ViewControllerHelper.getString("loading"));
        l.getStyleClass().addAll("u-body");
        VBox box = new VBox(l);
        box.setPadding(new Insets(8,0,0,0));
        return box;
    }

    private boolean matchesSearch(Group group, String query) {
        if (group == null) {
            return false;
        }
        // A group without a display name becomes the empty string, so it matches only the empty
        // query. That case is already short-circuited in refreshList.
        String displayName = group.getDisplayName().orElse("").toLowerCase();
        return displayName.contains(query);
    }

    private void handleGroupSelected(Group group) {
        if (group == null) {
            return;
        }
        LeftPanelCardState newState = new LeftPanelCardState.GroupCard(group.getItemId());
        navigation.getCardStackContext().updateLocalContext(newState, false);
    }

    @Override
    public Region getLayout() { return root; }

    private void loadAdminIndexIfNeeded() {
        if (adminIndexLoaded || adminIndexLoading) {
            return;
        }
        adminIndexLoading = true;
        AsyncTaskExecutor.submitTask(() -> {
            boolean success = false;
            try {
                // Only ids of non-null groups are sent to the DAO query for the user's own
                // administered group permissions.
                List<Id<Group>> groupIds = groups.stream()
                        .filter(Objects::nonNull)
                        .map(Group::getItemId)
                        .toList();
                List<GroupMemberPermissions> permissions = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnAdministeredGroupPermissions(groupIds);

                // Builds the result in a separate set first and then swaps the contents in.
                // Permissions without a group id are skipped.
                Set<Id<Group>> newIds = ConcurrentHashMap.newKeySet();
                for (GroupMemberPermissions permission : permissions) {
                    permission.getGroupId().ifPresent(newIds::add);
                }

                administeredGroupIds.clear();
                administeredGroupIds.addAll(newIds);
                success = true;
            } catch (Exception e) {
                AppLogger.e("Error loading administered groups index", e);
            } finally {
                // Marks the index as loaded only on success, and always clears the loading flag so
                // later calls can retry. The refresh is posted either way, so after a failure the
                // Administered view stays empty.
                adminIndexLoaded = success;
                adminIndexLoading = false;
                Platform.runLater(this::refreshList);
            }
        });
    }

/**
 * Each cell owns one GroupItem and its Button, and reuses them as the ListView recycles the cell
 * for different groups.
 */
private ListCell<Group> createGroupCell() {
    return new ListCell<>() {
        private final GroupItem groupItem = new GroupItem();
        private final Button item = groupItem.getLayout();
        {
            // Only the button graphic is shown, with no cell text.
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            setPrefWidth(0); // ← force la cellule à rétrécir
            item.setMaxWidth(Double.MAX_VALUE); // ← le bouton prend toute la largeur dispo
        }
        @Override
        protected void updateItem(Group group, boolean empty) {
            super.updateItem(group, empty);
            // Empty or recycled cells drop the previous action, so a stale button cannot open a
            // group it no longer shows.
            if (empty || group == null) {
                item.setOnAction(null);
                setGraphic(null);
                return;
            }
            groupItem.update(group);
            // Closes the modal first, then updates the left panel to show the clicked group's
            // card.
            item.setOnAction(event -> {
                getCloseModalDelegate().run();
                handleGroupSelected(group);
            });
            setGraphic(item);
        }
    };
}
    @Override
    public void onLayoutDetached() {
        if (searchTextListener != null) {
            searchBarController.textField.textProperty().removeListener(searchTextListener);
        }
        if (filterToggleListener != null) {
            filterToggle.selectedToggleProperty().removeListener(filterToggleListener);
        }
        super.onLayoutDetached();
    }
}
