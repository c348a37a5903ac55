/*
 * Builds the left-panel tab that lists the groups of the currently selected owned identity. The
 * constructor first builds a StandardPanelListController fed by a LiveData that re-queries the
 * database for groups whenever the selected identity changes. It then passes that controller's
 * layout, a count-based title binding and a plus icon wired to openModal to buildStandardTab.
 * Picking a group calls onSelectedGroup, which looks up the group's discussion on a background
 * task and posts either a discussion-selected or a group-selected notification. Detaching the
 * layout unplugs and drops the list model.
 */
package io.olvid.windows.messenger.fx.groups;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.DiscussionFlowId;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.FlowConstructor;
import io.olvid.windows.messenger.fx.groups.groups_list.GroupListCell;
import io.olvid.windows.messenger.fx.helpers.ListItemSearchHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.BaseNavBarTab;
import io.olvid.windows.messenger.fx.modal.standard_ui.flow.ModalFlowController;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class  GroupTabController
	extends BaseNavBarTab
{
	/**
	 * Assigned first in the constructor because the title binding and every cell built by
	 * buildCell read its list view.
	 */
	private final StandardPanelListController<Group> groupListViewController;

	/**
	 * The binding depends on the list view's items list, so it recomputes on every change to it.
	 * For example, with 3 items it resolves the "left.panel.group.title" resource with count=3.
	 */
	private StringBinding getGroupTitleBinding()
	{
		return Bindings.createStringBinding(
				() -> {
					int count = groupListViewController.getListView().getItems().size();
					return ViewControllerHelper.getString("left.panel.group.title", Pair.of("count", count));
				},
				groupListViewController.getListView().getItems()
		);
	}

	private final Button tabButton;

	public GroupTabController() {
		// This must run before buildStandardTab, which reads both the title binding and the layout
		// of this controller.
		this.groupListViewController = initiateInnerNode();

		Node plusIcon = FxIcons.icon(FxIcons.PLUS(), 20.0, 20.0, 20.0, 20.0);
		plusIcon.getStyleClass().addAll("fx-icon--on-primary");

		super.buildStandardTab(
				Either.right(getGroupTitleBinding()),
				Optional.empty(),
				Optional.of(plusIcon),
				Optional.of(this::openModal),
				Optional.empty(),
				Optional.empty(),
				Optional.empty(),
				groupListViewController.getLayout());

		// The graphic given here is what getNavBarButtonIcon later casts back to SvgSizeable.
		this.tabButton = createButton(FxIcons.icon(FxIcons.GROUPS(), 20.0, 20.0, 20.0, 20.0));
	}

	/**
	 * The switchMap maps an empty identity Optional to null rather than to a query. Groups are
	 * sorted by display name with StringUtils.DISPLAY_NAME_COMPARATOR, and a group without a name
	 * sorts as "". Selection is single, unselecting is allowed, and choosing a group triggers
	 * onSelectedGroup.
	 */
	private StandardPanelListController<Group> initiateInnerNode()
	{
		// Create the LiveData monitoring the groups
		LiveData<List<Group>> liveData = LiveDataFactory.switchMap(SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityId,
			ownedIdentity -> ownedIdentity.map(
				id -> LiveDataFactory.buildDbLiveDataList(Group.class,
					() -> DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(id),
					List.of(Group.class))
				).orElse(null)
		);

		// Create the ListView controller
		StandardPanelListController<Group> groupListViewController =
			StandardPanelListController.builder()
				.withLiveData(liveData)
				.withDataClass(Group.class)
				.withCellFactory(listView -> buildCell())
				.withoutBottomMargin()
				.setComparator(Comparator.comparing(group -> group.getDisplayName().orElse(""), StringUtils.DISPLAY_NAME_COMPARATOR))
				.noFilter()
				.setSearchPredicate(ListItemSearchHelper::groupSearchPredicate)
				.withSingleSelection()
				.withDisableUnselect(false)
				.withoutButton(this::onSelectedGroup)
				.build();
		// Custom the search bar if not null
		ViewControllerHelper.smartUIUpdate(() -> {
			// The styling runs through smartUIUpdate and may not yet be applied when the method
			// returns. The search bar margin is only set when the builder produced a search bar.
			groupListViewController.getSearchBar().ifPresent(searchBarController -> VBox.setMargin(searchBarController.getLayout(), new Insets(18, 10,0,10)));
			VBox.setMargin(groupListViewController.getListView(), new Insets(12, 0, 0, 0));
			// A fixed cell height of 70 lets the list view skip measuring each cell.
			groupListViewController.getListView().fixedCellSizeProperty().set(70.0);
			groupListViewController.getListView().getStyleClass().addAll("c-list", "hoverable-list");
			ScrollbarOverlayHelper.setupOverlayScrollbar(groupListViewController.getListView());
			ViewControllerHelper.setNodeAnchorPaneAttributes(groupListViewController.getLayout(), 0., 0., 0., 0.);
		});

		return groupListViewController;
	}

	@Override
	public void onLayoutAttached(){
	}

	@Override
	public void onLayoutDetached()
	{
		super.onLayoutDetached();
		// The null check makes a repeated detach do nothing, because the first detach unplugs the
		// model and then clears it.
		if (groupListViewController.getListModel() != null) {
			groupListViewController.getListModel().unPlug();
			groupListViewController.setListModel(null);
		}
	}

	@Override
	public Button getNavBarButton()
	{
		return tabButton;
	}

	@Override
	public Region getLayout()
	{
		return tabContainer;
	}

	// region Abstract methods implementation and Util

	public void onSelectedGroup(Group group, Node button)
	{
		// Selecting a group
		AsyncTaskExecutor.submitTask(() -> {

			// check if the group has a discussion. If so, open it
			Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionFromGroupIdentifier (group.getBytesGroupIdentifier(), group.getOwnedIdentityId());

			// A group with an existing discussion opens that discussion by its item id. Otherwise
			// the group itself is shown.
			if (discussion != null) {
				NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussion.getItemId()));
			} else { // else display the group
				UIActionNC.fireGroupSelectedNotification(Optional.of(group.getItemId()), true);
			}
		});
	}

	private AbstractListCell<Group> buildCell()
	{
		GroupListCell groupListCell = new GroupListCell();
		// Binding the preferred width to the list view's width makes each cell span the list.
		// Setting min and max to Double.NEGATIVE_INFINITY, which is Region.USE_PREF_SIZE in
		// JavaFX, pins both to that preferred width.
		groupListCell.prefWidthProperty().bind(groupListViewController.getListView().widthProperty());
		groupListCell.setMaxWidth(Double.NEGATIVE_INFINITY);
		groupListCell.setMinWidth(Double.NEGATIVE_INFINITY);
		return groupListCell;
	}

	/**
	 * Each click builds a fresh modal flow, starting it at the member-selection state, and hands
	 * it to the UI action notification center to display.
	 */
	private void openModal(MouseEvent event) {
		ModalFlowController<DiscussionFlowId> groupModal = new ModalFlowController<>();
		FlowConstructor.initGroupModal(groupModal);
		groupModal.setState(FlowConstructor.GroupFlowStateId.MEMBER_SELECTION);
		NCRegistry.getUIActionNC().postNotification(new ModalNotification(groupModal));
	}

	@Override
	public SvgSizeable getNavBarButtonIcon()
	{
		// The cast holds only while the button's graphic remains the FxIcons node passed to
		// createButton in the constructor.
		return ( SvgSizeable ) tabButton.getGraphic();
	}
	//endregion
}
