/*
 * Keeps track of which search hit in a discussion is the current one. It listens to the discussion
 * search results: new search text selects the last hit in the list, while any other update keeps
 * the same hit (matched by idx) or falls back to the last hit. lastSearchedItem and
 * lastSearchedItemList are the state shared with nextSearch and previousSearch, which step through
 * the list. UI action notifications trigger those two methods, and a third notification re-posts
 * the current item.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.List;
import java.util.Optional;

public class CurrentSearchedItemLivedata extends MediatorLiveData<Optional<DiscussionViewModel.SearchedItem>> {

    /**
     * The hit currently selected; empty when none is selected. It is updated only through the
     * search listener and the two stepping methods.
     */
    private Optional<DiscussionViewModel.SearchedItem> lastSearchedItem = Optional.empty();
    /**
     * The latest list of hits, replaced on every search result before the current hit is chosen.
     */
    private List<DiscussionViewModel.SearchedItem> lastSearchedItemList = List.of();

    public CurrentSearchedItemLivedata(DiscussionSearchResultLiveData discussionSearchResultLiveData) {
        super(Optional.empty());

        addSource(discussionSearchResultLiveData, (newValue, oldValue) -> {

            DiscussionViewModel.SearchedItem computedSearchedItem = null;
            DiscussionSearchResultLiveData.ChangeOrigin changeOrigin = newValue.origin();
            this.lastSearchedItemList = newValue.searchedItems();

            if (changeOrigin.equals(DiscussionSearchResultLiveData.ChangeOrigin.SEARCH_TEXT_INPUT) && !this.lastSearchedItemList.isEmpty()) {
                // if the changeOrigin is a search text input,
                //      set the current searchItem to the most recent item if exists.
                computedSearchedItem = this.lastSearchedItemList.getLast();
            } else {
                // Current search text not changed,
                //      - Automatic update (new post or update)
                //      - discussion cleared
                if (lastSearchedItem.isPresent()) {
                    DiscussionViewModel.SearchedItem searchedItem = lastSearchedItem.get();

                    Watches.Watch findCurrentItem = Watches.getInstance().start("CurrentSearchedItemLivedata::findCurrentItem");
                    // Matching by idx rather than by equals finds the same hit even if its other
                    // fields changed, and selects the updated value. The watch times this linear
                    // scan.
                    Optional<DiscussionViewModel.SearchedItem> updatedSearchItem = lastSearchedItemList.stream().filter(item -> item.idx() == searchedItem.idx()).findFirst();
                    findCurrentItem.stop();

                    if (updatedSearchItem.isPresent()) {
                        computedSearchedItem = updatedSearchItem.get();
                    } else if (!lastSearchedItemList.isEmpty()) {
                        computedSearchedItem = lastSearchedItemList.getLast();
                    }
                }
            }

            if (computedSearchedItem == null && lastSearchedItem.isEmpty()) {
                // No computed searched item, and no lastSearchedItem existing, do not post the value.
                return;
            }

            // An unchanged selection is not re-posted.
            if (computedSearchedItem != null && computedSearchedItem.equals(lastSearchedItem.orElse(null))) {
                return;
            }

            // If nothing was computed while a hit was selected (for example, the list became
            // empty), the selection is cleared and an empty value is posted.
            lastSearchedItem = Optional.ofNullable(computedSearchedItem);
            postValue(lastSearchedItem);
        });

        // Field initializers run right after the super call and before this body, so the listener
        // fields declared below are already set when they are subscribed here.
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.REFRESH_CURRENT_SEARCHED_ITEM, refreshCurrentSearchedItemListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.NEXT_SEARCHED_ITEM_REQUEST, nextSearchRequestListener);
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.PREVIOUS_SEARCHED_ITEM_REQUEST, previousSearchRequestListener);
    }

    /**
     * Posts the current hit again even if it has not changed.
     */
    private NotificationListener<UIActionNC.RefreshCurrentSearchedItemNotification> refreshCurrentSearchedItemListener = refreshCurrentSearchedItemNotification -> postValue(lastSearchedItem);
    private NotificationListener<UIActionNC.NextSearchedItemRequestNotification> nextSearchRequestListener = nextSearchedItemRequestNotification -> nextSearch();
    private NotificationListener<UIActionNC.PreviousSearchedItemRequestNotification> previousSearchRequestListener = previousSearchedItemRequestNotification -> previousSearch();


    public void nextSearch() {
        if (lastSearchedItem.isEmpty() || lastSearchedItemList.isEmpty())
            return;

        DiscussionViewModel.SearchedItem current = lastSearchedItem.get();
        // indexOf relies on equals; if the current hit is no longer in the list (-1), the
        // selection stays and is simply re-posted.
        int idx = lastSearchedItemList.indexOf(current);

        // There is no wrap-around. With three hits and the last one selected (idx 2), the
        // selection stays and the same value is posted again.
        if (idx != -1 && idx < lastSearchedItemList.size() - 1) {
            lastSearchedItem = Optional.of(lastSearchedItemList.get(idx + 1));
        }
        postValue(lastSearchedItem);
    }

    public void previousSearch() {
        if (lastSearchedItem.isEmpty() || lastSearchedItemList.isEmpty())
            return;

        DiscussionViewModel.SearchedItem current = lastSearchedItem.get();
        // At the first hit this returns without posting, whereas nextSearch re-posts at the last
        // hit.
        if (current.equals(lastSearchedItemList.getFirst())) {
            return;
        }
        int idx = lastSearchedItemList.indexOf(current);

        if (idx > 0) {
            lastSearchedItem = Optional.of(lastSearchedItemList.get(idx - 1));
        }
        postValue(lastSearchedItem);
    }
}
