/*
 * Shows a modal list of the current identity's contact and group discussions and forwards one
 * message to the ones the user picks. Discussion ids follow the selected owned identity and are
 * mapped to cached discussion states. They are then filtered to those that can take a post and
 * shown with multiple selection. Validating forwards the message in a background task and closes
 * the modal right away, without waiting for the result. Attaching and detaching the layout add and
 * remove the overlay scrollbar on the list.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.SelectableDiscussionListCell;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.fx.helpers.ListItemSearchHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalListSelectionView;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.scene.control.Control;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class ForwardMessageModalController extends BaseModalController {

    /**
     * Passed to the list builder as its fixed bottom margin in pixels, the same value as the fixed
     * row height set further down.
     */
    public static final double BOTTOM_MARGIN = 70.0;
    private final ListPanelSelectModel<DiscussionInfoWithState> selectModel;
    private final AbstractUserMessageGenerated<?> message;

    private final StackPane container = new StackPane();
    private final ModalListSelectionView modalListSelectionView;
    private final StandardPanelListController<DiscussionInfoWithState> discussionListViewController;

    public ForwardMessageModalController(AbstractUserMessageGenerated<?> message) {
        this.message = message;

        // Re-queries whenever the selected owned identity changes. With no identity selected, the
        // mapping function returns null instead of a database live data.
        LiveData<List<Id<Discussion>>> discussionLiveData = LiveDataFactory.switchMap(SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo,
                (Optional<OwnedIdentityInfo> ownedIdentity) -> ownedIdentity.map(ownedIdentityInfo -> LiveDataFactory.buildDbLiveDataItemField(() ->
                                DbManager.getInstance().getDiscussionDao().getContactOrGroupDiscussions(ownedIdentityInfo.genId()),
                        List.of(Discussion.class))
                ).orElse(null)
        );

        // Turns each discussion id into its cached DiscussionInfoWithState, with
        // DiscussionInfoWithState::empty given as the fallback value.
        LiveData<List<DiscussionInfoWithState>> discussions = MapLiveData.<Id<Discussion>, Discussion, DiscussionInfoWithState>list(discussionLiveData,
                Function.identity(), DbCache.getInstance().discussionInfoWithStateMapLiveData, DiscussionInfoWithState::empty);

        discussionListViewController = StandardPanelListController.<DiscussionInfoWithState>builder()
                .withLiveData(discussions)
                .withDataClass(DiscussionInfoWithState.class)
                .withCellFactory(listView -> {
                    SelectableDiscussionListCell<DiscussionInfoWithState> listCell = new SelectableDiscussionListCell<>(DiscussionInfoWithState::info);
                    // Binding the preferred width to the list, and pinning min and max to the
                    // preferred size, keeps each cell exactly as wide as the list view as it
                    // resizes.
                    listCell.prefWidthProperty().bind(listView.widthProperty());
                    listCell.setMaxWidth(Control.USE_PREF_SIZE);
                    listCell.setMinWidth(Control.USE_PREF_SIZE);
                    return listCell;
                })
                .withFixBottomMargin(Optional.of(BOTTOM_MARGIN))
                .defaultComparator()
                .setFilter(state -> {
                    // A null state is dropped, and so is any discussion whose canPostMessage is
                    // false, so only discussions that accept a post can be chosen as targets.
                    if (state == null) {
                        return false;
                    }
                    return state.canPostMessage();
                })
                .setSearchPredicate((info, pattern) -> ListItemSearchHelper.discussionSearchPredicate(info.info(), pattern))
                .withMultipleSelection()
                .withoutButton()
                .build();

        // Kept so that validateHandler can read the user's picks from the list controller.
        selectModel = discussionListViewController.getSelectionModel();
        // Each row gets a fixed 70-pixel height and the hoverable-list style class; these list
        // view changes go through smartUIUpdate.
        ViewControllerHelper.smartUIUpdate(() -> {
            discussionListViewController.getListView().setFixedCellSize(70.0);
            discussionListViewController.getListView().getStyleClass().add("hoverable-list");
        });

        modalListSelectionView = new ModalListSelectionView(discussionListViewController.getLayout());

        modalListSelectionView.title.setText(ViewControllerHelper.getString(("forward_to")));
        modalListSelectionView.closeButton.setOnMouseClicked(event -> closeModalDelegate.run());
        modalListSelectionView.validateButton.setOnMouseClicked(this::validateHandler);

        setSize(ModalConfiguration.ModalSize.MEDIUM);
        container.getChildren().setAll(modalListSelectionView);

        bindLifecycle();
    }

    /**
     * Runs when the validate button is clicked. A null selection just closes the modal. Otherwise
     * the message is forwarded to every selected discussion in one Api call on the async executor,
     * and the modal closes immediately, before that call returns.
     */
    protected void validateHandler(MouseEvent event) {
        if (selectModel.getSelectedItems() == null) {
            AppLogger.d("Empty contact list selected fo presentation");
            closeModalDelegate.run();
            return;
        }
        // The selection is copied here, before the modal is asked to close; the task reads the copy.
        List<DiscussionInfoWithState> selectedItems = List.copyOf(selectModel.getSelectedItems());
        AsyncTaskExecutor.submitTask(() -> {
            List<Id<Discussion>> discussionIds = selectedItems.stream().map(state -> state.info().id()).toList();
            boolean succeed = Api.getMessageApi().forwardMessage(message, discussionIds);
            // A discussion is announced as selected only when the forward succeeded and exactly
            // one target was chosen. For example, with two targets no DISCUSSION_SELECTED
            // notification is posted, even on success.
            if (succeed && selectedItems.size() == 1) {
                NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, selectedItems.iterator().next().getItemId()));
            }
        });
        closeModalDelegate.run();
    }

    @Override
    public Region getLayout() {
        return container;
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        // Mirrors onLayoutAttached by removing the listeners that setupOverlayScrollbar added to
        // the list view.
        ScrollbarOverlayHelper.removeListeners(discussionListViewController.getListView());
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
        ScrollbarOverlayHelper.setupOverlayScrollbar(discussionListViewController.getListView());
    }

}
