/*
 * Shows a group's members in a modal list that can be narrowed by an all/admins toggle and a
 * case-insensitive name search, and shows add and remove buttons while the model's
 * amISamuraiProperty is true. The constructor snapshots the member list, builds the layout, then
 * renders once. Every later filter or search change re-runs refreshMembers, which rebuilds the
 * whole member column from that snapshot. Add and remove open a second modal through the UI action
 * notification center, and its callback turns the selection into a GroupUpdateInput sent to the
 * group API on a background task. Clicking a member closes this modal before passing that member
 * to the caller's callback.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.GroupUpdateInput;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.contacts.contacts_list.AddGroupMemberModalController;
import io.olvid.windows.messenger.fx.contacts.contacts_list.RemoveGroupMemberModalController;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.ModalHeaderFactory;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class GroupMembersModalController extends BaseModalController {
    /**
     * Chooses which members refreshMembers starts from; the search text then narrows either subset
     * further.
     */
    private enum FilterMode {
        ALL,
        ADMINS,
    }

    private final VBox root = new VBox(16);
    /**
     * Its children are cleared and rebuilt from scratch on each refreshMembers call, so it holds
     * no state of its own.
     */
    private final VBox membersBox = new VBox();

    private final GroupCardModel model;
    /**
     * Immutable snapshot taken by List.copyOf, so later changes to the caller's list are not
     * shown; List.copyOf throws on a null list or null element.
     */
    private final List<GroupCardController.MemberInfo> allMembers;
    private final Consumer<GroupCardController.MemberInfo> onMemberClick;
    /**
     * Holds the add and remove buttons; it is hidden while a search is active, and because managed
     * is bound to visible it also takes no space then.
     */
    private final VBox actionButtonsWrapper = new VBox(16);
    private final io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController searchBarController =
            new io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController();

    /**
     * Search text after trimming and lower-casing; the empty string means no name filter is
     * applied.
     */
    private String searchQuery = "";
    /**
     * Kept in a field so onLayoutDetached can remove exactly this listener from the text property.
     */
    private javafx.beans.value.ChangeListener<String> searchTextListener;
    private FilterMode currentFilter = FilterMode.ALL;

    /**
     * The order matters: buildUi must create the filter bar, listeners and containers before
     * refreshMembers fills membersBox.
     */
    public GroupMembersModalController(
            GroupCardModel model,
            List<GroupCardController.MemberInfo> allMembers,
            Consumer<GroupCardController.MemberInfo> onMemberClick) {
        this.model = model;
        this.allMembers = List.copyOf(allMembers);
        this.onMemberClick = onMemberClick;
        buildUi();
        refreshMembers();
    }

    private void buildUi() {
        root.setPadding(new Insets(24));
        root.setPrefWidth(540);
        root.setMinWidth(540);
        root.setMaxWidth(540);
        root.setPrefHeight(720);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");

        int count = allMembers.size();
        String baseTitle = ViewControllerHelper.getString("group_card_members", Pair.of("count", count));
        // For example, with 5 members the title is the localized "group_card_members" text
        // followed by " (5)"; with 0 members the suffix is left off.
        String title = count > 0 ? baseTitle + " (" + count + ")" : baseTitle;
        var header = ModalHeaderFactory.create(
                title,
                this::closeModalIfPossible);

        ToggleGroup filterToggle = new ToggleGroup();
        ToggleButton allButton = new ToggleButton(ViewControllerHelper.getString("see_all_members_all"));
        ToggleButton adminButton = new ToggleButton(ViewControllerHelper.getString("see_all_members_admins"));
        allButton.setToggleGroup(filterToggle);
        adminButton.setToggleGroup(filterToggle);
        allButton.setSelected(true);
        filterToggle.selectedToggleProperty().addListener((obs, oldToggle, newToggle) -> {
            // Clicking the selected toggle again deselects it and leaves the group empty;
            // reselecting the old toggle keeps one filter active, and that reselection fires this
            // listener again with a non-null toggle.
            if (newToggle == null) {
                oldToggle.setSelected(true);
                return;
            }
            // Any toggle other than adminButton maps to ALL, so allButton needs no explicit check.
            currentFilter = (newToggle == adminButton) ? FilterMode.ADMINS : FilterMode.ALL;
            refreshMembers();
        });
        allButton.getStyleClass().addAll("c-surface-button", "u-cr--l-lg");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.apply(allButton, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.SM);
        adminButton.getStyleClass().addAll("c-surface-button", "u-cr--r-lg");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.apply(adminButton, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.SM);
        // Two 50% columns split the bar evenly, and setMaxWidth(Double.MAX_VALUE) below lets each
        // toggle fill its column.
        GridPane filterBar = new GridPane();
        filterBar.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-lg");
        ColumnConstraints col1 = new ColumnConstraints();
        ColumnConstraints col2 = new ColumnConstraints();
        col1.setPercentWidth(50);
        col2.setPercentWidth(50);
        filterBar.getColumnConstraints().addAll(col1, col2);
        filterBar.add(allButton, 0, 0);
        filterBar.add(adminButton, 1, 0);
        HBox.setHgrow(allButton, Priority.ALWAYS);
        HBox.setHgrow(adminButton, Priority.ALWAYS);
        allButton.setMaxWidth(Double.MAX_VALUE);
        adminButton.setMaxWidth(Double.MAX_VALUE);
        Text placeholder = new Text(ViewControllerHelper.getString("search_placeholder"));
        placeholder.getStyleClass().addAll("u-body");
        searchBarController.textField.setPlaceholder(placeholder, Pos.CENTER_LEFT);
        // Typing "  Al " sets searchQuery to "al". The action buttons are hidden while the query
        // is non-blank and come back once the field is cleared.
        searchTextListener = (obs, oldVal, newVal) -> {
            searchQuery = newVal == null ? "" : newVal.trim().toLowerCase();
            boolean isSearching = !searchQuery.isBlank();
            actionButtonsWrapper.setVisible(!isSearching);
            refreshMembers();
        };
        searchBarController.textField.textProperty().addListener(searchTextListener);

        Button addMemberButton = buildAddMemberButton();
        // Binding managed to visible removes a hidden button from layout, and visibility tracks
        // amISamuraiProperty, so the add action only appears while that property is true.
        addMemberButton.managedProperty().bind(addMemberButton.visibleProperty());
        addMemberButton.visibleProperty().bind(model.amISamuraiProperty());
        Button removeMemberButton = buildRemoveMemberButton();
        removeMemberButton.managedProperty().bind(removeMemberButton.visibleProperty());
        removeMemberButton.visibleProperty().bind(model.amISamuraiProperty());
        membersBox.getStyleClass().addAll("o-stack", "o-stack--sm");
        membersBox.setPadding(new Insets(8, 0, 8, 0));
        VBox scrollContent = new VBox(16);
        scrollContent.setFillWidth(true);
        // The wrapper sits between the filter bar and the member list, so the actions scroll
        // together with the members.
        actionButtonsWrapper.getChildren().setAll(addMemberButton, removeMemberButton);
        actionButtonsWrapper.managedProperty().bind(actionButtonsWrapper.visibleProperty());
        scrollContent.getChildren().addAll(
                searchBarController.getLayout(),
                filterBar,
                actionButtonsWrapper,
                membersBox);
        membersBox.getStyleClass().addAll("o-stack", "o-stack--sm");
        membersBox.setPadding(new Insets(8, 0, 8, 0));

        // Scrolls vertically only; fitToWidth keeps the content at viewport width, and Vgrow lets
        // the pane take the height left under the header.
        ScrollPane scrollPane = new ScrollPane(scrollContent);
        scrollPane.setFitToWidth(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.getStyleClass().add("c-scroll-pane");
        VBox.setVgrow(scrollPane, Priority.ALWAYS);
        root.getChildren().addAll(header, scrollPane);
    }

    /**
     * Guards against a missing delegate, so Escape or the header close action does nothing rather
     * than fail before a delegate is set.
     */
    private void closeModalIfPossible() {
        if (this.getCloseModalDelegate() != null) {
            this.getCloseModalDelegate().run();
        }
    }

    /**
     * Graphic-only button whose graphic is an outlined contact-icon pill followed by a label; its
     * action opens the add-member modal.
     */
    private Button buildAddMemberButton() {
        Button button = new Button();
        button.getStyleClass().addAll("c-button");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.applyWithPadding(button, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.XL);
        button.setMaxWidth(Double.MAX_VALUE);
        button.setContentDisplay(javafx.scene.control.ContentDisplay.GRAPHIC_ONLY);
        HBox content = new HBox(16);
        content.setAlignment(Pos.CENTER_LEFT);
        StackPane contactIconBg = new StackPane();
        contactIconBg.getStyleClass().addAll("o-pill", "o-pill--lg", "o-pill--outline", "o-pill--inset-sm");
        Node contactIcon = FxIcons.icon(FxIcons.CONTACT(), 20, 20, 20, 20);
        contactIconBg.getChildren().add(contactIcon);

        Label label = new Label(ViewControllerHelper.getString("see_all_members_add_member"));
        label.getStyleClass().add("u-title-lg");

        content.getChildren().addAll(contactIconBg, label);
        button.setGraphic(content);
        button.setOnAction(this::addMembersButtonHandler);
        return button;
    }

    /**
     * Same layout as the add button but with the remove-contact icon, and its action opens the
     * remove-member modal.
     */
    private Button buildRemoveMemberButton() {
        Button button = new Button();
        button.getStyleClass().addAll("c-button");
        io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.applyWithPadding(button, io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.XL);
        button.setMaxWidth(Double.MAX_VALUE);
        button.setContentDisplay(javafx.scene.control.ContentDisplay.GRAPHIC_ONLY);
        HBox content = new HBox(16);
        content.setAlignment(Pos.CENTER_LEFT);
        StackPane iconBg = new StackPane();
        iconBg.getStyleClass().addAll("o-pill", "o-pill--lg", "o-pill--outline", "o-pill--inset-sm");
        Node icon = FxIcons.icon(FxIcons.REMOVE_CONTACT(), 20, 20, 20, 20);
        iconBg.getChildren().add(icon);

        Label label = new Label(ViewControllerHelper.getString("see_all_members_remove_member"));
        label.getStyleClass().add("u-title-lg");

        content.getChildren().addAll(iconBg, label);
        button.setGraphic(content);
        button.setOnAction(this::removeMembersButtonHandler);
        return button;
    }

    /**
     * Applies the role filter first and the name filter second. For example, ADMINS with query
     * "bo" keeps admins whose display name contains "bo" in any case. With ALL and an empty query
     * it iterates allMembers directly.
     */
    private void refreshMembers() {
        membersBox.getChildren().clear();
        List<GroupCardController.MemberInfo> filteredMembers = switch (currentFilter) {
            case ALL -> allMembers;
            case ADMINS -> allMembers.stream()
                    .filter(this::isAdmin)
                    .toList();
        };
        if (!searchQuery.isEmpty()) {
            filteredMembers = filteredMembers
                    .stream()
                    .filter(m -> matchesSearch(m, searchQuery))
                    .toList();
        }
        for (GroupCardController.MemberInfo memberInfo : filteredMembers) {
            membersBox.getChildren().add(createMemberItem(memberInfo));
        }
    }

    /**
     * A member with no identity bytes is never an admin. The owned member's status comes from
     * amISamuraiProperty, and every other member is looked up by BytesKey in the model's admin key
     * set.
     */
    private boolean isAdmin(GroupCardController.MemberInfo memberInfo) {
        byte[] identity = memberInfo.getBytesContactIdentity();
        if (identity == null) return false;
        BytesKey key = BytesKey.of(identity);
        if (memberInfo.isOwned()) { // if the member is me, just verify if I am the samurai
            return model.amISamuraiProperty().get();
        } else {
            return model.getAdminKeySet().contains(key);
        }
    }

    /**
     * Builds a fresh GroupMemberCellPanel per member. A click closes this modal first and then
     * hands memberInfo to onMemberClick.
     */
    private Node createMemberItem(GroupCardController.MemberInfo memberInfo) {
        GroupMemberCellPanel controller = new GroupMemberCellPanel(model);
        controller.update(memberInfo);
        controller.getStyleClass().add("c-button");
        controller.setOnMouseClicked(event -> {
            getCloseModalDelegate().run();
            onMemberClick.accept(memberInfo);
        });
        return controller;
    }

    private void addMembersButtonHandler(javafx.event.Event event) {
        // The group and amISamuraiProperty are rechecked when clicked, not only through button
        // visibility. The add modal receives the new-members live data's value as it is at click
        // time.
        if (model.getGroup() != null && model.amISamuraiProperty().get()) {
            NCRegistry.getUIActionNC().postNotification(
                    new ModalNotification(new AddGroupMemberModalController(
                            model.getGroup(),
                            contactIds -> {
                                // After the selection is submitted, this members modal is closed
                                // as well.
                                addSelectedMembersToGroup(contactIds);
                                closeModalIfPossible();
                            },
                            model.getNewMembersInfoLiveData().getValue()
                    ))
            );
        }
    }

    private void removeMembersButtonHandler(javafx.event.Event event) {
        // The remove modal is given the same snapshot shown here and an empty list as its last
        // argument.
        if (model.getGroup() != null && model.amISamuraiProperty().get()) {
            NCRegistry.getUIActionNC().postNotification(
                    new ModalNotification(new RemoveGroupMemberModalController(
                            model.getGroup(),
                            allMembers,
                            removedMembers -> {
                                removeSelectedMembersFromGroup(removedMembers);
                                closeModalIfPossible();
                            },
                            List.of()
                    ))
            );
        }
    }

    /**
     * Returns early on null or empty ids, a missing group or no selected owned identity. Identity,
     * group id, name and version flag are read before the task is submitted.
     */
    private void addSelectedMembersToGroup(List<Id<Contact>> contactIds) {
        if (contactIds == null || contactIds.isEmpty()) {
            return;
        }
        if (model.getGroup() == null || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
            return;
        }
        var bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
        var bytesGroupIdentifier = model.getGroup().getBytesGroupIdentifier();
        // An unnamed group falls back to the empty string in the toast message.
        String groupName = model.getGroup().getDisplayName().orElse("");
        // The updating mark below is set only for VERSION_2 groups.
        boolean waitEngineValidation = model.getGroup().getVersion() == io.olvid.windows.messenger.database.tables.gen.GroupGenerated.Version.VERSION_2;
        AsyncTaskExecutor.submitTask(() -> {
            Map<BytesKey, Set<String>> newMembersMap = new HashMap<>();
            // Ids with no cached contact are dropped. Duplicate identities collapse into one map
            // key, and each new member gets the default permission strings.
            contactIds.stream()
                    .map(DbCache.getInstance()::getContactInfo)
                    .forEach(optional -> optional.ifPresent(contact -> {
                        newMembersMap.put(
                                BytesKey.of(contact.bytesContactIdentity()),
                                GroupHelper.getDefaultMemberPermissionsAsString());
                    }));
            // If no id resolved to a contact, nothing is sent and no toast is shown.
            if (newMembersMap.isEmpty()) {
                return;
            }
            // Only the final map argument is filled; every other Optional and collection is empty,
            // so the update carries only the new members.
            var update = new GroupUpdateInput(
                    bytesOwnedIdentity,
                    bytesGroupIdentifier,
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    Set.of(),
                    Map.of(),
                    newMembersMap);
            // The mark is set before sending. When the send fails for a VERSION_2 group,
            // consumeUpdate clears it again, so that path never leaves a mark behind.
            if (waitEngineValidation) {
                GroupToastState.markUpdating(bytesOwnedIdentity, bytesGroupIdentifier);
            }
            // The group API is chosen by the group's version, reread from the model inside the
            // task.
            boolean sent = Api.getGroupApi(model.getGroup().getVersion()).updateGroup(update);
            if (sent) {
                // The toast is routed through smartUIUpdate because this code runs inside the
                // AsyncTaskExecutor task. It appears only when updateGroup returns true.
                ViewControllerHelper.smartUIUpdate(() -> Toast.neutral(
                        ViewControllerHelper.getString("toast_group_members_add_sending_title"),
                        ViewControllerHelper.getString("toast_group_members_add_sending_message", groupName)
                ));
            } else if (waitEngineValidation) {
                GroupToastState.consumeUpdate(bytesOwnedIdentity, bytesGroupIdentifier);
            }
        });
    }

    /**
     * Same guards as the add path. The set is copied into a new HashSet before the task starts, so
     * later changes by the caller do not alter the update.
     */
    private void removeSelectedMembersFromGroup(java.util.Set<BytesKey> removedMembers) {
        if (removedMembers == null || removedMembers.isEmpty()) {
            return;
        }
        if (model.getGroup() == null || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
            return;
        }
        var bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
        var bytesGroupIdentifier = model.getGroup().getBytesGroupIdentifier();
        String groupName = model.getGroup().getDisplayName().orElse("");
        boolean waitEngineValidation = model.getGroup().getVersion() == io.olvid.windows.messenger.database.tables.gen.GroupGenerated.Version.VERSION_2;
        java.util.Set<BytesKey> removedMembersCopy = new java.util.HashSet<>(removedMembers);
        AsyncTaskExecutor.submitTask(() -> {
            // Only the set argument is filled, with the members to remove; the maps and Optionals
            // stay empty.
            var update = new GroupUpdateInput(
                    bytesOwnedIdentity,
                    bytesGroupIdentifier,
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    java.util.Optional.empty(),
                    removedMembersCopy,
                    Map.of(),
                    Map.of());
            // The same pairing as the add path: mark before sending, and consume the mark only if
            // the send fails.
            if (waitEngineValidation) {
                GroupToastState.markUpdating(bytesOwnedIdentity, bytesGroupIdentifier);
            }
            boolean sent = Api.getGroupApi(model.getGroup().getVersion()).updateGroup(update);
            if (sent) {
                ViewControllerHelper.smartUIUpdate(() -> Toast.neutral(
                        ViewControllerHelper.getString("toast_group_members_remove_sending_title"),
                        ViewControllerHelper.getString("toast_group_members_remove_sending_message", groupName)
                ));
            } else if (waitEngineValidation) {
                GroupToastState.consumeUpdate(bytesOwnedIdentity, bytesGroupIdentifier);
            }
        });
    }

    /**
     * The query is already lower-cased, so only the display name is lower-cased here; a null
     * member or null name never matches.
     */
    private boolean matchesSearch(GroupCardController.MemberInfo memberInfo, String query) {
        if (memberInfo == null) return false;
        String displayName = memberInfo.getDisplayName();
        return displayName != null && displayName.toLowerCase().contains(query);
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public ModalConfiguration.ModalSize getSize() {
        return ModalConfiguration.ModalSize.MEDIUM;
    }

    /**
     * Removes the search listener before the base class detach logic runs, so text changes no
     * longer trigger refreshMembers.
     */
    @Override
    public void onLayoutDetached() {
        if (searchTextListener != null) {
            searchBarController.textField.textProperty().removeListener(searchTextListener);
        }
        super.onLayoutDetached();
    }

    /**
     * Escape closes the modal and consumes the event so it goes no further; other keys pass
     * through untouched.
     */
    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        return Optional.of(event -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                closeModalIfPossible();
                event.consume();
            }
        });
    }
}
