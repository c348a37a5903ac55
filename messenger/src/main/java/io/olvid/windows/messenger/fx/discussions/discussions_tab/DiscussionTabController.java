/*
 * Shows the current profile's discussions in a list and keeps the highlighted row in step with the
 * open discussion. The list comes from a chain of live data. It starts from the archived flag and
 * the selected owned identity, loads the matching discussion ids from the database, looks each one
 * up in the cell cache, and drops those not yet loaded. The resulting rows feed a
 * StandardPanelListController. Clicking a row posts a DISCUSSION_SELECTED notification. The shared
 * selection model drives reflectSelection through a listener added in onLayoutAttached and removed
 * in onLayoutDetached. Row actions either post modal notifications or run database work on
 * AsyncTaskExecutor.
 */
package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.custom_components.tips.TipSlotView;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.DiscussionFlowId;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.NewDiscussionModalController;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.tips.DiscussionTipsCoordinator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FlowConstructor;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ListItemSearchHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.BaseNavBarTab;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.fx.modal.confirmation.discussion_archive.ArchiveDiscussionModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.discussion_deletion.DiscussionDeletionModalController;
import io.olvid.windows.messenger.fx.modal.qrcode.QrCodeModalController;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoForCell;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Discussions tab of the left nav bar, the default tab of the main window: the discussions of the
 * current profile, pinned ones first (by pin rank) then by last activity, with a title, last
 * message, time, unread count and muted mark per row. Clicking a row opens the discussion; a
 * right click opens a menu to pin/unpin, archive/unarchive or delete it. The More button switches
 * between the active and the archived discussions; the "+" button starts a new discussion.
 */
public class DiscussionTabController extends BaseNavBarTab {

    /**
     * States of the new-discussion modal flow. The group creation states of
     * {@link FlowConstructor.GroupFlowStateId} share the same flow.
     */
    public enum DiscussionFlow implements DiscussionFlowId {
        /**
         * First state of the flow (the contact picker). The QR code step and the group creation
         * states both return to it.
         */
        NEW_DISCUSSION,
        /**
         * State that holds the QR code modal used to add a contact.
         */
        NEW_CONTACT
    }

    /**
     * A list row: the cell data of one discussion, identified by the discussion id.
     */
    record DiscussionCellItem(DiscussionInfoForCell cell) implements Diffable {
        @Override
        public Object getItemId() {
            // Rows are matched across list updates by discussion id, so a discussion whose details
            // change stays the same row.
            return cell.id();
        }

        @Override
        public boolean areContentTheSame(Object other) {
            // Record equality compares the wrapped cell with its own equals, so any change in the
            // cell data counts as changed content.
            return equals(other);
        }
    }

    /**
     * Archived mode on the UI side; showArchived follows it for the list query.
     */
    private final BooleanProperty archivedMode = new SimpleBooleanProperty(false);
    /**
     * The list query reads this flag through switchMap. onMoreClicked flips it together with
     * archivedMode, so the two always hold the same value.
     */
    private final MutableLiveData<Boolean> showArchived = new MutableLiveData<>(false);
    private final StandardPanelListController<DiscussionCellItem> listController;
    /**
     * Sits above the list. The tips coordinator fills it while the tab is attached.
     */
    private final TipSlotView tipSlotView = new TipSlotView();
    private final Button tabButton;
    /**
     * Created in onLayoutAttached and disposed and set to null in onLayoutDetached, so each attach
     * after a detach gets a fresh coordinator.
     */
    private DiscussionTipsCoordinator tipsCoordinator;

    /**
     * Kept in a field so that onLayoutDetached can remove exactly the instance that
     * onLayoutAttached added.
     */
    private final LiveDataListener<Discussion> selectedDiscussionListener =
            (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(() -> reflectSelection(newValue));

    public DiscussionTabController() {
        // Must run first: titleBinding, the content VBox and the items listener below all read
        // listController.
        listController = buildList();

        Node plusIcon = FxIcons.icon(FxIcons.PLUS(), 20, 20, 20, 20);
        plusIcon.getStyleClass().add("fx-icon--on-primary");

        // Only the list grows vertically; the tip slot keeps its preferred height above it.
        VBox content = new VBox(tipSlotView, listController.getLayout());
        VBox.setVgrow(listController.getLayout(), Priority.ALWAYS);

        // The title is the live binding from titleBinding. The plus icon is paired with
        // newDiscussionModal, and onMoreClicked handles the More button.
        super.buildStandardTab(Either.right(titleBinding()), Optional.empty(),
                Optional.of(plusIcon), Optional.of(DiscussionTabController::newDiscussionModal),
                Optional.empty(), Optional.of(this::onMoreClicked),
                Optional.empty(), content);
        // Returned by getNavBarButton; its graphic is what getNavBarButtonIcon returns.
        tabButton = createButton(FxIcons.icon(FxIcons.MESSAGE(), 20, 20, 20, 20));

        // Rows arrive after the selection when the tab opens on a selected discussion. A change listener
        // runs after the ListView's own, which moves or clears its selection when rows move.
        listController.getListView().getItems().addListener((ListChangeListener<DiscussionCellItem>) change ->
                reflectSelection(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue()));
        bindLifecycle();
    }

    /**
     * The outer switchMap rebuilds the query whenever the archived flag changes, and the inner one
     * does the same when the profile changes. The flag picks between the archived query and the
     * visible query. When no profile is selected, the inner mapping yields null instead of a
     * database list.
     */
    private StandardPanelListController<DiscussionCellItem> buildList() {
        // Ids only, in display order: pinned first by rank, then most recent activity first.
        LiveData<List<Discussion>> discussions = LiveDataFactory.switchMap(showArchived, archived ->
                LiveDataFactory.switchMap(SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityId,
                        ownedIdentityId -> ownedIdentityId.map(id -> LiveDataFactory.buildDbLiveDataList(Discussion.class,
                                () -> Boolean.TRUE.equals(archived)
                                        ? DbManager.getInstance().getDiscussionDao().getArchivedDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(id)
                                        : DbManager.getInstance().getDiscussionDao().getVisibleDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(id),
                                List.of(Discussion.class))).orElse(null)));
        // Each id is followed in the cell cache; rows whose data is not loaded yet are left out.
        LiveData<List<Optional<DiscussionInfoForCell>>> cells = MapLiveData.list(discussions, Discussion::getItemId,
                DbCache.getInstance().discussionInfoForCellMapLiveData, discussion -> Optional.empty());
        // Because empty Optionals are dropped here, the row count shown in the title counts only
        // discussions whose cell data is already cached.
        LiveData<List<DiscussionCellItem>> items = ListLiveData.compact(cells, cell -> cell.map(DiscussionCellItem::new));

        // This builds a single-selection list that cannot be unselected, searched on the
        // discussion info. A row click posts DISCUSSION_SELECTED with the discussion id instead of
        // opening anything directly. The context menu comes from the cell factory, which passes
        // showContextMenu to each cell.
        StandardPanelListController<DiscussionCellItem> controller = StandardPanelListController.<DiscussionCellItem>builder()
                .withLiveData(items)
                .withDataClass(DiscussionCellItem.class)
                .withCellFactory(listView -> new DiscussionListCell(this::showContextMenu))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .setSearchPredicate((item, patterns) -> ListItemSearchHelper.discussionSearchPredicate(item.cell().info(), patterns))
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton((item, node) -> NCRegistry.getUIActionNC().postNotification(
                        GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, item.cell().id())))
                .build();
        ViewControllerHelper.smartUIUpdate(() -> {
            // With a fixed cell size, the ListView gives every row 70 pixels instead of measuring
            // each one.
            controller.getListView().setFixedCellSize(70.0);
            controller.getListView().getStyleClass().add("hoverable-list");
            ScrollbarOverlayHelper.setupOverlayScrollbar(controller.getListView());
        });
        return controller;
    }

    private StringBinding titleBinding() {
        // Recomputed whenever the row list or archivedMode changes. For example, 3 rows in
        // archived mode give the archived title key with count 3.
        return Bindings.createStringBinding(() -> ViewControllerHelper.getString(
                        archivedMode.get() ? "left.panel.discussion.archived.title" : "left.panel.discussion.title",
                        Pair.of("count", listController.getListView().getItems().size())),
                listController.getListView().getItems(), archivedMode);
    }

    /**
     * Keeps the highlighted row in step with the discussion shown, whoever selected it.
     */
    private void reflectSelection(Discussion selected) {
        // The ListView's own selection, the highlight, stays on a row index: it is set again after each reorder.
        if (selected == null) {
            // The controller and the ListView keep separate selection models, so both are cleared
            // and both are set below, in the same order.
            listController.getSelectionModel().clearSelection();
            listController.getListView().getSelectionModel().clearSelection();
            return;
        }
        // This is a linear search by id, and null rows are skipped. If no row has the selected
        // discussion's id, for instance because its cell is not cached yet, both selections are
        // left as they were.
        listController.getListView().getItems().stream()
                .filter(item -> item != null && item.cell().id().equals(selected.getItemId()))
                .findFirst()
                .ifPresent(item -> {
                    listController.getSelectionModel().selectItem(item);
                    listController.getListView().getSelectionModel().select(item);
                });
    }

    // region actions

    private void onMoreClicked(MouseEvent event) {
        // Read once when the menu opens, so the single item's label and its action agree. With
        // false, the item reads "show_archived" and sets both flags to true.
        boolean archived = archivedMode.get();
        ContextMenuFactory.loadContextMenuWithScreenCoordinates(event.getScreenX(), event.getScreenY(), List.of(
                menuItem(archived ? "left.panel.discussion.show_discussions" : "left.panel.discussion.show_archived", () -> {
                    // archivedMode updates the title right away, while showArchived is posted so
                    // that the query switches between the archived and the visible discussions.
                    archivedMode.set(!archived);
                    showArchived.postValue(!archived);
                }, null)));
    }

    private void showContextMenu(DiscussionInfoForCell cell, double screenX, double screenY) {
        // the right-button press selected the row under the pointer: the highlight goes back to the open discussion
        reflectSelection(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue());
        Id<Discussion> id = cell.id();
        List<MenuItem> items = new ArrayList<>();
        // Archived discussions get only unarchive and delete. Active ones get pin or unpin, then
        // archive, then delete.
        if (!cell.archived()) {
            // A non-zero pinned value counts as pinned, so the menu offers unpin.
            items.add(cell.info().pinned() != 0
                    ? menuItem("discussion_action_unpin", () -> AsyncTaskExecutor.submitTask(() -> pin(id, false)), null)
                    : menuItem("discussion_action_pin", () -> AsyncTaskExecutor.submitTask(() -> pin(id, true)), null));
            // Archiving goes through a confirmation modal, while unarchiving below runs straight
            // away on a background task.
            items.add(menuItem("modal_archive_discussion_title",
                    () -> NCRegistry.getUIActionNC().postNotification(new ModalNotification(ArchiveDiscussionModalController.of(id))), null));
        } else {
            items.add(menuItem("discussion_action_unarchive",
                    () -> AsyncTaskExecutor.submitTask(() -> AtomTasks.archiveDiscussions(List.of(id), false, true)), null));
        }
        // Delete is offered in both modes, always through a confirmation modal, and it is the only
        // item with an icon.
        items.add(menuItem("modal_delete_discussion_title",
                () -> NCRegistry.getUIActionNC().postNotification(new ModalNotification(DiscussionDeletionModalController.of(id))), FxIcons.TRASH()));
        ContextMenuFactory.loadContextMenuWithScreenCoordinates(screenX, screenY, items);
    }

    /**
     * Runs on an AsyncTaskExecutor task. It reads the discussion and its owned identity again from
     * the database and returns without doing anything if either no longer exists.
     */
    private static void pin(Id<Discussion> id, boolean pinned) {
        Discussion discussion = DbManager.getInstance().getDiscussionDao().get(id);
        if (discussion == null) {
            return;
        }
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
        if (ownedIdentity == null) {
            return;
        }
        if (pinned) {
            AtomTasks.pinDiscussion(ownedIdentity, discussion, true);
        } else {
            AtomTasks.unpinDiscussion(ownedIdentity, discussion, true);
        }
    }

    private static MenuItem menuItem(String i18nKey, Runnable action, FxIcons.IconDef iconDef) {
        List<String> classes = new ArrayList<>(List.of("c-menu-item"));
        String label = ViewControllerHelper.getString(i18nKey);
        // A null iconDef picks the constructor without an icon. Every item gets the "c-menu-item"
        // class and the same text style.
        return iconDef == null
                ? new ContextMenuItem(label, Optional.of("u-title-lg"), action, classes, 300)
                : new ContextMenuItem(label, Optional.of("u-title-lg"), action, classes, 300, iconDef);
    }

    /**
     * Opens the new-discussion modal: pick a contact, or go on to add a contact or create a group
     * (both with a way back to the first step).
     */
    private static void newDiscussionModal(MouseEvent event) {
        // The flow must exist before the first controller, which receives flow::close and the flow
        // itself.
        ModalFlowController<DiscussionFlowId> flow = new ModalFlowController<>();
        NewDiscussionModalController newDiscussion = new NewDiscussionModalController(flow::close, flow);
        ModalFlowController.builder()
                .withInnerNode(newDiscussion.getLayout())
                .withTitle(ViewControllerHelper.getString("new.discussion.title"))
                .withoutButton()
                .addInModalStateFlow(DiscussionFlow.NEW_DISCUSSION, flow);
        // The QR code step is registered as NEW_CONTACT, with NEW_DISCUSSION as its previous step.
        QrCodeModalController.builder(flow)
                .<DiscussionFlowId>withPreviousStep(DiscussionFlow.NEW_DISCUSSION)
                .addInModalStateFlow(DiscussionFlow.NEW_CONTACT, flow);
        // Adds the group creation states, with NEW_DISCUSSION as the state to return to.
        FlowConstructor.initGroupModal(flow, DiscussionFlow.NEW_DISCUSSION);
        // Set only after every state is registered; the flow is then posted so that the modal
        // opens on the contact picker.
        flow.setState(DiscussionFlow.NEW_DISCUSSION);
        NCRegistry.getUIActionNC().postNotification(new ModalNotification(flow));
    }

    // endregion

    @Override
    public void onLayoutAttached() {
        // The null check stops a second coordinator from being created if attach runs twice
        // without a detach.
        if (tipsCoordinator == null) {
            tipsCoordinator = new DiscussionTipsCoordinator(tipSlotView);
        }
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().addListener(selectedDiscussionListener);
    }

    @Override
    public void onLayoutDetached() {
        // Removed before the coordinator is disposed, undoing onLayoutAttached in reverse order.
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().removeListener(selectedDiscussionListener);
        if (tipsCoordinator != null) {
            tipsCoordinator.dispose();
            tipsCoordinator = null;
        }
    }

    @Override
    public Region getLayout() {
        // tabContainer is the container filled by buildStandardTab in the constructor.
        return tabContainer;
    }

    @Override
    public Button getNavBarButton() {
        return tabButton;
    }

    @Override
    public Node getNavBarButtonIcon() {
        return tabButton.getGraphic();
    }

    /**
     * A discussion row: bubble, title and last message on the left; time, unread count and muted
     * mark on the right. A right click asks for the context menu.
     */
    private static final class DiscussionListCell extends AbstractListCell<DiscussionCellItem> {
        /**
         * Lets the static cell call back into the controller's showContextMenu without holding the
         * controller itself.
         */
        interface ContextMenuRequest {
            void show(DiscussionInfoForCell cell, double screenX, double screenY);
        }

        private final BubbleAndDescription bubbleAndDescription = new BubbleAndDescription();
        private final Label timeLabel = new Label();
        private final Label unreadLabel = new Label();
        private final Node mutedIcon = FxIcons.icon(FxIcons.BELL_OFF(), 16, 20, 16, 20);

        DiscussionListCell(ContextMenuRequest contextMenuRequest) {
            super();
            BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0, 12, 0, 4));
            bubbleAndDescription.getStyleClass().add("c-surface-button");
            ButtonSizeHelper.applyMinHeight(bubbleAndDescription, ButtonSizeHelper.Size.LG);
            bubbleAndDescription.setPadding(new Insets(0, 12, 0, 12));

            timeLabel.getStyleClass().addAll("u-body", "u-text-secondary");
            unreadLabel.getStyleClass().addAll("o-pill", "o-pill--primary", "unread-messages");
            mutedIcon.getStyleClass().add("fx-icon--text-secondary");
            // Binding managed to visible means a hidden unread pill or muted icon takes no space,
            // so the remaining mark stays right-aligned.
            for (Node node : List.of(unreadLabel, mutedIcon)) {
                node.managedProperty().bind(node.visibleProperty());
            }
            // The muted icon sits left of the unread pill, and both sit under the time.
            HBox marks = new HBox(4, mutedIcon, unreadLabel);
            marks.setAlignment(Pos.CENTER_RIGHT);
            VBox right = new VBox(4, timeLabel, marks);
            right.setAlignment(Pos.CENTER_RIGHT);
            bubbleAndDescription.setRight(right);

            setOnContextMenuRequested(event -> {
                // Empty cells ignore the request. When the event is used it is consumed, so it
                // does not travel further up the scene.
                if (getItem() != null) {
                    contextMenuRequest.show(getItem().cell(), event.getScreenX(), event.getScreenY());
                    event.consume();
                }
            });
        }

        @Override
        protected void updateItem(DiscussionCellItem item, boolean empty) {
            super.updateItem(item, empty);
            // Reused cells that become empty drop their graphic, so no stale row shows.
            if (empty || item == null) {
                setGraphic(null);
                return;
            }
            DiscussionInfoForCell cell = item.cell();
            BubbleUtils.setBubbleData(cell.info(), bubbleAndDescription.bubble);
            bubbleAndDescription.title.setText(cell.info().title().orElse(""));
            bubbleAndDescription.setSubtitle(cell.lastMessageBody());
            // A timestamp of 0 or less leaves the time blank.
            timeLabel.setText(cell.lastTimestamp() > 0 ? DateUtils.formatTimeOrDate(DateUtils.of(cell.lastTimestamp())) : "");
            unreadLabel.setVisible(cell.unreadMessages() > 0);
            // Examples: 150 unread with a mention gives "@ 99+", and 5 unread with no mention
            // gives "5". At 0 unread the text is set but the pill is hidden.
            unreadLabel.setText((cell.hasUnreadMention() ? "@ " : "") + (cell.unreadMessages() > 99 ? "99+" : String.valueOf(cell.unreadMessages())));
            // -1 means muted with no end.
            mutedIcon.setVisible(cell.muteNotificationsTimestamp().map(until -> until == -1 || until > System.currentTimeMillis()).orElse(false));
            setGraphic(bubbleAndDescription);
        }
    }
}
