/*
 * Builds the settings modal: a header across the top, a left list of setting categories and a
 * scrollable center that shows the view of the chosen category. Each category is tied to a factory
 * in a ViewControllerManager in LAZY mode, and the manager swaps the chosen controller's view into
 * the center container. Clicks on a list row call model.updateState, and the model's context
 * listener, registered only while the layout is attached, selects the matching row and replaces
 * the center view. When the current controller is a CloseGuard with unsaved changes, the user is
 * asked first. The profile-selector row is never a destination: its cell opens a menu of
 * identities, and picking one selects that identity, after saving pending identity edits if the
 * user confirms.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.framework.view_controller.CloseGuard;
import io.olvid.windows.messenger.fx.framework.view_controller.ViewControllerManager;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.StandardListViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.CloseableModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.account.AccountSettingViewController;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewController;
import io.olvid.windows.messenger.fx.settings.category.ISettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.ProfileSelectorCategory;
import io.olvid.windows.messenger.fx.settings.devices.DeviceSettingViewController;
import io.olvid.windows.messenger.fx.settings.edit_identity.EditIdentitySettingViewController;
import io.olvid.windows.messenger.fx.settings.general.GeneralSettingViewController;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferSettingViewController;
import io.olvid.windows.messenger.fx.settings.notifications.NotificationSettingsViewController;
import io.olvid.windows.messenger.fx.settings.update.UpdateSettingController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class SettingsModalController extends CloseableModalController {
    private final StackPane root = new StackPane();
    private final BorderPane borderPane = new BorderPane();
    private final SettingsModalHeader settingsModalHeader;
    private final VBox settingCategoriesContainer = new VBox();
    private final StackPane settingsCategoryContentContainer = new StackPane();
    /**
     * Wrapping the content container in a scroll pane lets a category view taller than the modal
     * scroll vertically instead of being clipped.
     */
    private final ScrollPane settingsCategoryContentScrollPane = new ScrollPane(settingsCategoryContentContainer);
    /**
     * One model instance is handed to the list, to every cell and, whole or as one of its parts,
     * to each category factory except history transfer, so selection, identity and edit state are
     * shared among them.
     */
    private final SettingsModalModel model = new SettingsModalModel();

    // Avoid recursive updates when replacing the left panel selection.
    // This can flip to true when we update the internal selected category.
    private boolean suppressCategoryReaction = false;

    /**
     * Pixel size of the identity bubbles in both the profile row and its dropdown menu items.
     */
    private static final int BUBBLE_SIZE = 20;
    /**
     * Bottom padding of the content container, so the end of a category view is not flush with the
     * modal's lower edge.
     */
    private static final double CONTENT_BOTTOM_SLACK = 24.0;

    StandardListViewController<ISettingsCategory> standardListView = null;

    /**
     * Each factory passes the header's title and subtitle properties, so whichever view is shown
     * writes the header text. DEVICES and ACCOUNT also get closeModalDelegate, and ACCOUNT gets
     * the header's backAction as well.
     */
    private final Map<ISettingsCategory.SettingCategory, Callable<BaseViewController>> controllerFactories = new HashMap<>();

    ViewControllerManager<ISettingsCategory.SettingCategory> controllerManager = new ViewControllerManager<>(ViewControllerManager.ManagementMode.LAZY);

    /**
     * Held in a field because onLayoutDetached must remove the very instance that was added, and a
     * second this::categoryListener expression is not guaranteed to be that instance.
     */
    private final LiveDataListener<ISettingsCategory> categoryListener = this::categoryListener;

    // Close on ESC
    private final EventHandler<KeyEvent> escHandler = e -> {
        // Consuming the event keeps the ESC press from reaching other handlers once the close has
        // been attempted.
        if (e.getCode() == KeyCode.ESCAPE) {
            e.consume();
            attemptClose();
        }
    };

    /**
     * With no initial category, the constructor below starts on the first entry of the category
     * list.
     */
    public SettingsModalController() {
        this(null);
    }

    public SettingsModalController(ISettingsCategory initialCategory) {
        super();
        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
        // The header receives the category column's width so its left "Settings" box lines up
        // above the list.
        this.settingsModalHeader = new SettingsModalHeader(settingCategoriesContainer.widthProperty());
        // The close icon goes through attemptClose, the same path as ESC.
        this.settingsModalHeader.iconContainer.setOnMouseClicked(event -> attemptClose());

        controllerFactories.put(ISettingsCategory.SettingCategory.GENERAL, () -> new GeneralSettingViewController(model, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.NOTIFICATIONS, () -> new NotificationSettingsViewController(model, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.BACK_UPS, () -> new BackupSettingsViewController(model.getBackupSettingsViewModel(), settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.HISTORY_TRANSFER, () -> new HistoryTransferSettingViewController(settingsModalHeader.settingTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.UPDATE, () -> new UpdateSettingController(model, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.EDIT_IDENTITY, () -> new EditIdentitySettingViewController(model.editIdentitySettingViewModel, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.DEVICES, () -> new DeviceSettingViewController(closeModalDelegate, model.currentIdentityInfo, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty));
        controllerFactories.put(ISettingsCategory.SettingCategory.ACCOUNT, () -> new AccountSettingViewController(closeModalDelegate, model.currentIdentityInfo, settingsModalHeader.settingTitleProperty, settingsModalHeader.settingSubTitleProperty, settingsModalHeader.backAction));

        controllerManager.registerChildrenControllers(controllerFactories);


        // The list is wired with a cell factory, the category items, the selection model and a
        // default action; the identity consumer given to each cell decides what happens when an
        // identity is picked from the profile menu.
        standardListView = new StandardListViewController<>((view) ->
                new SettingsOrProfileCell(model, item -> {
                    // Only the edit-identity view model's hasChanges flag is checked here,
                    // whichever category view is shown, because those are the edits that belong to
                    // the identity being replaced.
                    if (!model.editIdentitySettingViewModel.hasChanges.get()) {
                        // No unsaved changes -> just select the new identity.
                        model.selectIdentity(item);
                        return;
                    }

                    // The user has unsaved changes -> confirm, then save and select the new identity.
                    confirmUnsavedChanges(getActiveCloseGuard(), () -> ViewControllerHelper.smartUIUpdate(() -> {
                        // Saving runs before selectIdentity, so the pending edits are stored
                        // before the current identity changes; on cancel the empty callback leaves
                        // both identity and edits as they were.
                        model.editIdentitySettingViewModel.save();
                        model.selectIdentity(item);
                    }), () -> { });
                })
        , model.categoryObservableList,
                model.listModel,
                // Default action (for non-profile categories):
                (settingCategory, node) -> {
                    // ignore the profile selection row here
                    if (settingCategory instanceof ProfileSelectorCategory) {
                        return;
                    }

                    // Otherwise just update model state. (Navigation is handled by model.context listener below)
                    model.updateState(settingCategory);
                });

        // The profile row can never become the selected item; a click on it only opens its menu.
        model.listModel.setSelectableFilter(category -> !(category instanceof ProfileSelectorCategory));

        // A value of -1 turns fixed cell sizing off, so each row is measured on its own and the
        // taller profile row can differ from category rows.
        standardListView.getListView().setFixedCellSize(-1);

        ListView<ISettingsCategory> listView = standardListView.getListView();
        listView.setMaxHeight(Double.MAX_VALUE);
        VBox.setVgrow(listView, Priority.ALWAYS);
        listView.getStyleClass().setAll("pane-trans", "settings-categories-list");
        settingCategoriesContainer.getChildren().addAll(listView);
        settingCategoriesContainer.setPadding(new Insets(8));
        settingCategoriesContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-cr--bl-md");
        settingCategoriesContainer.setFillWidth(true);
        settingCategoriesContainer.setMaxHeight(Double.MAX_VALUE);

        settingsCategoryContentContainer.setPadding(new Insets(0, 0, CONTENT_BOTTOM_SLACK, 0));
        settingsCategoryContentScrollPane.setFitToWidth(true);
        settingsCategoryContentScrollPane.setFitToHeight(true);
        settingsCategoryContentScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        settingsCategoryContentScrollPane.getStyleClass().addAll("pane-trans", "c-scroll-pane");

        // The overlay scrollbar listeners added here are removed again in onLayoutDetached.
        ScrollbarOverlayHelper.setupOverlayScrollbar(settingsCategoryContentScrollPane);

        this.borderPane.setLeft(settingCategoriesContainer);
        this.borderPane.setTop(this.settingsModalHeader);
        this.borderPane.setCenter(settingsCategoryContentScrollPane);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--modal-border");
        root.getChildren().addAll(this.borderPane);
        // These caps, with SELF_SIZE, keep the modal at most 850 by 650 pixels, and the category
        // column at most 300 wide.
        this.root.setMaxWidth(850.0);
        this.root.setMaxHeight(650.0);
        settingCategoriesContainer.setMaxWidth(300);

        bindLifecycle();

        // Priority: initialCategory > first category
        ISettingsCategory startCategory;
        // Matching is by controller id, so a passed category object that is not itself in the list
        // still resolves to the list's entry with that id; if no entry matches, the first one is
        // used. An empty category list makes getFirst throw NoSuchElementException.
        if (initialCategory != null) {
            startCategory = model.categoryObservableList.stream()
                    .filter(c -> c.getControllerId().equals(initialCategory.getControllerId()))
                    .findFirst()
                    .orElse(model.categoryObservableList.getFirst());
        } else {
            startCategory = model.categoryObservableList.getFirst();
        }
        // Apply selection
        model.listModel.selectItem(startCategory);
        model.updateState(startCategory);
    }

    /**
     * Reacts to a change of the model's category: profile-selector picks are undone, changes away
     * from a guarded view with unsaved edits are confirmed first, and all other changes select the
     * list's matching row and replace the center view. For example, leaving a view whose guard
     * reports changes for another category shows the prompt; Confirm moves the state, selection
     * and view, while Cancel restores the old state and selection.
     */
    private void categoryListener(ISettingsCategory newValue, ISettingsCategory oldValue) {
        // The flag is true while this listener itself is changing the selection, so those nested
        // notifications return here instead of re-entering.
        if (newValue == null || suppressCategoryReaction) {
            return;
        }

        // "Profile selector" is not a real destination.
        // If clicked, we revert to the previously selected category immediately.
        if (newValue instanceof ProfileSelectorCategory) {
            // Reselecting the old row happens under the flag, and finally clears it even if
            // selectItem throws, so the listener never stays muted; with no old value nothing is
            // reselected.
            suppressCategoryReaction = true;
            try {
                if (oldValue != null) {
                    model.listModel.selectItem(oldValue);
                }
            } finally {
                suppressCategoryReaction = false;
            }
            return;
        }

        // Get close guard (if current view has unsaved changes).
        var guard = getActiveCloseGuard();

        // If there are unsaved changes and a guard is available, confirm before navigating. Going
        // back to the view already shown (as Cancel below does) leaves nothing and asks nothing.
        if (guard != null && guard.hasChangesProperty().get()
                && newValue.getControllerId() != controllerManager.getCurrentViewController()) {
            // The guard comes from the view being shown. Its hasChanges flag decides whether the
            // user is asked.
            confirmUnsavedChanges(
                    guard,
                    // Confirmed -> navigate
                    () -> {
                        ViewControllerHelper.smartUIUpdate(() -> {
                            // The flag covers both updateState and selectItem, so any listener
                            // call they cause is ignored rather than starting a second navigation.
                            suppressCategoryReaction = true;
                            try {
                                model.updateState(newValue);
                                // The row to select is the list's own object with the same
                                // controller id, falling back to newValue when the list holds
                                // none.
                                ISettingsCategory target = model.categoryObservableList.stream()
                                        .filter(c -> c.getControllerId().equals(newValue.getControllerId()))
                                        .findFirst()
                                        .orElse(newValue);
                                model.listModel.selectItem(target);
                                // The view is replaced only after confirming. Cancelling keeps
                                // the current view and its edits in place.
                                controllerManager.replaceView(newValue.getControllerId(), settingsCategoryContentContainer, null, null);
                            } finally {
                                suppressCategoryReaction = false;
                            }
                        });
                    },
                    // Cancelled -> stay on the current category
                    () -> ViewControllerHelper.smartUIUpdate(() -> {
                        // Cancel restores both the model state and the list selection to the old
                        // category; the center view was never replaced, so the user's edits
                        // remain.
                        suppressCategoryReaction = true;
                        try {
                            if (oldValue != null) {
                                model.updateState(oldValue);
                                model.listModel.selectItem(oldValue);
                            }
                        } finally {
                            suppressCategoryReaction = false;
                        }
                    })
            );
            return;
        }

        // Linear flow: no unsaved changes -> navigate immediately
        ViewControllerHelper.smartUIUpdate(() -> {
            suppressCategoryReaction = true;
            try {
                // Same id-based lookup as the confirmed branch, so the list highlights the
                // instance it holds.
                ISettingsCategory target = model.categoryObservableList.stream()
                        .filter(c -> c.getControllerId().equals(newValue.getControllerId()))
                        .findFirst()
                        .orElse(newValue);

                model.listModel.selectItem(target);
                controllerManager.replaceView(newValue.getControllerId(), settingsCategoryContentContainer, null, null);
            } finally {
                suppressCategoryReaction = false;
            }
        });
    }

    @Override
    protected CloseGuard getActiveCloseGuard() {
        // Only the current controller can guard closing; a controller that is not a CloseGuard
        // yields null, which categoryListener treats as nothing to confirm.
        var current = controllerManager.getCurrentController();
        if (current instanceof CloseGuard cg) {
            return cg;
        }
        return null;
    }

    @Override
    protected Optional<EventHandler<KeyEvent>> getCloseKeyEventHandler() {
        return Optional.of(escHandler);
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
        // Pairs with the removal in onLayoutDetached, so the modal reacts to category changes only
        // while its layout is attached.
        model.addContextListener(categoryListener);
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        model.removeContextListener(categoryListener);
        // Undoes the overlay scrollbar setup made in the constructor.
        ScrollbarOverlayHelper.removeListeners(settingsCategoryContentScrollPane);
    }

    /**
     * List cell for the category list: for a ProfileSelectorCategory it shows the current
     * identity's bubble, name and a chevron and opens an identity menu on press, while other items
     * keep the rendering of SettingsCategoryListCell.
     */
    private static class SettingsOrProfileCell extends SettingsCategoryListCell {
        private final SettingsModalModel model;

        private final HBox root = new HBox(10);
        private final Label title = new Label();
        private final Region spacer = new Region();

        // The dropdown context menu
        private final ContextMenu menu = new ContextMenu();

        private final IdentityBubble identityProfilePicture = new IdentityBubble(BUBBLE_SIZE);

        /**
         * Receives the IdentityItem picked in the dropdown; the controller supplies the
         * save-and-confirm logic.
         */
        private final Consumer<IdentityItem> identityItemConsumer;

        SettingsOrProfileCell(SettingsModalModel model, Consumer<IdentityItem> selectIdentityAction) {
            this.menu.getStyleClass().add("c-context-menu");
            this.model = model;

            this.identityItemConsumer = selectIdentityAction;

            // The default list-cell class is replaced by the button class so rows are styled as
            // buttons.
            getStyleClass().removeAll("list-cell");
            getStyleClass().addAll("c-button");

            ButtonSizeHelper.applyWithPadding(this, ButtonSizeHelper.Size.LG);

            title.getStyleClass().add("u-title-md");
            HBox.setHgrow(spacer, Priority.ALWAYS);

            root.setPadding(new Insets(8));
            root.setAlignment(Pos.CENTER_LEFT);
            root.getChildren().addAll(identityProfilePicture, title, spacer, FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20));

            // Click on the profile row must OPEN the menu, not navigate
            addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
                // As an event filter this runs before the cell's own press handling; consuming the
                // press stops the list from treating it as a selection of the profile row.
                if (getItem() instanceof ProfileSelectorCategory) {
                    e.consume();
                    // The menu is rebuilt on every press so it reflects the identities as they are
                    // now.
                    buildMenu();
                    if (menu.getItems().isEmpty()) return;
                    // Cell bounds are turned into screen coordinates, and the menu opens at the
                    // cell's lower left corner.
                    var b = localToScreen(getBoundsInLocal());
                    menu.show(this, b.getMinX(), b.getMaxY());
                }
            });

            // Keep the header updated if currentIdentity changes from elsewhere
            model.currentIdentityProperty().addListener((obs, oldv, newv) -> refreshSelector(model.getOwnedIdentityInfo(newv), model.getOwnedIdentityInfo(oldv)));
            // Both listeners route to refreshSelector; the first maps the old and new current
            // items to their OwnedIdentityInfo first.
            model.currentIdentityInfo.addListener(this::refreshSelector);
        }

        private void buildMenu() {
            menu.getItems().clear();
            for (var it : model.getIdentityItems()) {
                menu.getItems().add(ctx(model.getOwnedIdentityInfo(it), it.getDisplayName(), FxIcons.CHEVRON(),
                        identityItemConsumer));
            }
            // The list leaves out the current identity: with no other one the menu stays empty
            // and is not shown. With a single item, it gets both corner classes.
            if (menu.getItems().isEmpty()) return;
            // Corner classes round the top of the first item and the bottom of the last.
            menu.getItems().getFirst().getStyleClass().add("u-cr--t-md");
            menu.getItems().getLast().getStyleClass().add("u-cr--b-md");
        }

        /**
         * Builds one menu row laid out as bubble, name, a growing spacer and a small icon;
         * choosing it passes the matching IdentityItem to onAction.
         */
        private MenuItem ctx(OwnedIdentityInfo ownedIdentityInfo, String label, FxIcons.IconDef icon, Consumer<IdentityItem> onAction) {
            var mi = new CustomMenuItem();

            var container = new HBox(10);
            container.setAlignment(Pos.CENTER);
            container.setPrefWidth(228);
            container.setPrefHeight(50);
            container.setPadding(new Insets(12));

            IdentityBubble iB = new IdentityBubble(BUBBLE_SIZE);
            BubbleUtils.setBubbleData(ownedIdentityInfo, iB);

            Label l = new Label();
            l.setText(label);
            l.getStyleClass().add("u-title-lg");
            this.getChildren().add(l);

            Node i = FxIcons.icon(icon, 10, 10, 8, 8);

            Region r = new Region();
            this.getChildren().add(r);

            container.getChildren().addAll(iB, l, r, i);

            HBox.setHgrow(r, Priority.ALWAYS);

            // The IdentityItem is looked up from the info at click time through getOrCreateItem,
            // rather than captured when the menu is built.
            mi.setOnAction(e -> onAction.accept(model.getOrCreateItem(ownedIdentityInfo)));
            mi.setContent(container);
            mi.getStyleClass().add("c-menu-item");
            return mi;
        }

        /**
         * Picks the identity to show in order: the given new info, then the model's current info,
         * then the current IdentityItem's display name; if all are null the title and bubble keep
         * their previous content.
         */
        private void refreshSelector(OwnedIdentityInfo newVal, OwnedIdentityInfo oldVal) {
            ViewControllerHelper.smartUIUpdate(() -> {
                // Prefer OwnedIdentityInfo (bubbles / profile picture info), fallback to IdentityItem
                OwnedIdentityInfo info = newVal != null ? newVal : model.currentIdentityInfo.getValue();
                if (info != null) {
                    title.setText(info.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));

                    BubbleUtils.setBubbleData(info, identityProfilePicture);
                    return;
                }

                // Fallback (if owned info not loaded yet)
                var cur = model.getCurrentIdentity();
                if (cur != null) {
                    title.setText(cur.getDisplayName());

                    var ownedInfo = model.getOwnedIdentityInfo(cur);
                    BubbleUtils.setBubbleData(ownedInfo, identityProfilePicture);
                }
            });
        }

        @Override
        protected void updateItem(ISettingsCategory item, boolean empty) {
            super.updateItem(item, empty);
            // Cells are reused, so an empty cell must drop the button class and size limits a
            // previous item gave it.
            if (empty || item == null) {
                // Remove the c-button class
                getStyleClass().removeAll("c-button");
                // -1 is Region.USE_COMPUTED_SIZE, returning both heights to the computed value.
                setMinHeight(-1);
                setMaxHeight(-1);
                return;
            }

            // The check avoids adding the class a second time when a reused cell is filled again.
            if (!getStyleClass().contains("c-button")) {
                getStyleClass().add("c-button");
            }
            ButtonSizeHelper.applyWithPadding(this, ButtonSizeHelper.Size.LG);

            if (item instanceof ProfileSelectorCategory) {
                // header/combo
                refreshSelector(model.currentIdentityInfo.getValue(), null);
                setGraphic(root);
                setText(null);
            }
        }

        @Override
        public void updateSelected(boolean b) {
            // Skipping the super call keeps the profile row from ever showing the selected state.
            if (getItem() instanceof ProfileSelectorCategory) {
                // don't use the default "selected" styling
                return;
            }

            super.updateSelected(b);
        }
    }
}
