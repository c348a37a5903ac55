/*
 * Scrolls the message list so the current search hit comes into view each time the searched-item
 * live data changes. The new hit is found by scanning the list items by id. If the hit is not
 * loaded, a page request notification is fired and the hit is kept in lastUnknownSearchedItem. A
 * hit on the first or last visible row is snapped to that edge, and a hit elsewhere in the
 * viewport is left alone. An off-screen hit is placed at the top or the bottom, depending on the
 * previous hit.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageAndPollItem;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Optional;

public class CurrentSearchedItemLivedataListener implements LiveDataListener<Optional<DiscussionViewModel.SearchedItem>> {

    private final FlowListViewController<MessageAndPollItem> messagesListViewController;

    public CurrentSearchedItemLivedataListener(FlowListViewController<MessageAndPollItem> messageItemFlowListViewController) {
        this.messagesListViewController = messageItemFlowListViewController;
    }

    /**
     * Hit that was not in the list when it last arrived; reset to empty once a hit is found and
     * handled.
     */
    private Optional<DiscussionViewModel.SearchedItem> lastUnknownSearchedItem = Optional.empty();

    @Override
    public void onChange(Optional<DiscussionViewModel.SearchedItem> newValue, Optional<DiscussionViewModel.SearchedItem> oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // An empty new value (no current hit) leaves the scroll position untouched.
            if (newValue.isEmpty()) {
                return;
            }
            // The new value is looked up, so an earlier hit still unresolved is given up for it.
            var searchedItem = newValue.get();

            // The scan does not stop at a match, so if several items share the id the last index
            // wins; -1 remains when none matches.
            int idx = -1;
            int i = 0;
            while (i < messagesListViewController.model.getItems().size()) {
                if (messagesListViewController.model.getItems().get(i).get().getItemId().equals(searchedItem.id())) {
                    idx = i;
                }
                i++;
            }
            var idxFinal = idx;

            // The hit is not loaded yet, so a page is requested for it instead of scrolling.
            if (idxFinal == -1) {
                lastUnknownSearchedItem = Optional.of(searchedItem);
                UIActionNC.fireRequestPageNotification(lastUnknownSearchedItem.get());
                return;
            }

            // Hits on the first or last visible row are snapped fully to that edge; a hit strictly
            // inside the viewport needs no scrolling.
            if (messagesListViewController.getFirstVisibleIndex() == idxFinal) {
                messagesListViewController.showAsFirst(idxFinal);
                lastUnknownSearchedItem = Optional.empty();
                return;
            }

            if (messagesListViewController.getLastVisibleIndex() == idxFinal) {
                messagesListViewController.showAsLast(idxFinal);
                lastUnknownSearchedItem = Optional.empty();
                return;
            }

            if (messagesListViewController.isVisible(idxFinal)) {
                lastUnknownSearchedItem = Optional.empty();
                return;
            }

            // With no earlier hit the item goes to the bottom; otherwise the previous hit's
            // searchIdx is compared with this item's list index to pick the top or the bottom
            // edge.
            if (oldValue == null || oldValue.isEmpty()) {
                messagesListViewController.showAsLast(idxFinal);
            } else {
                var previous = oldValue.get();
                if (previous.searchIdx() < idxFinal) {
                    // search went UP
                    messagesListViewController.showAsFirst(idxFinal);
                } else {
                    // search went DOWN
                    messagesListViewController.showAsLast(idxFinal);
                }
            }
            lastUnknownSearchedItem = Optional.empty();


        });
    }
}
