/*
 * Runs a full-text search over the selected discussion's messages and publishes the hits as
 * ordered SearchedItem records. One source follows the selected discussion through its
 * MessageIdsLiveData, giving the ids in message-list order. The other source follows the search
 * text. Both call consolidate with their own ChangeOrigin. consolidate splits the text into words
 * and queries the inbound, outbound and owned message tables. It merges the three result lists and
 * keeps only ids present in the current message list, in that list's order. It posts them together
 * with the origin, so observers can tell typing apart from a list refresh.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DiscussionSearchResultLiveData  extends MediatorLiveData<DiscussionSearchResultLiveData.SearchResultInfo> {

    /**
     * Pairs the matches with the ChangeOrigin of the update that produced them.
     */
    public record SearchResultInfo(
        List<DiscussionViewModel.SearchedItem> searchedItems,
        ChangeOrigin origin
    ) {
        public static SearchResultInfo of(List<DiscussionViewModel.SearchedItem> searchedItems, ChangeOrigin origin) {
            return new SearchResultInfo(
                searchedItems,
                origin
            );
        }
    }
    
    /**
     * NONE labels only the initial empty value.
     */
    public enum ChangeOrigin {
        SEARCH_TEXT_INPUT, MESSAGE_LIST_UPDATE, DISCUSSION_CHANGED, NONE
    }

    /**
     * Last posted match list; consolidate compares a new result against it to avoid reposting an
     * unchanged list.
     */
    private List<DiscussionViewModel.SearchedItem> searchedItemList = new ArrayList<>();
    /**
     * Ids in the selected discussion's message-list order; empty while no discussion is selected.
     */
    private List<SortableItemId> messageIds = List.of();

    private Optional<String> searchText = Optional.empty();
    private Optional<Id<Discussion>> selectedDiscussion = Optional.empty();

    public DiscussionSearchResultLiveData(LiveData<Optional<String>> searchLD) {
        super(SearchResultInfo.of(List.of(), ChangeOrigin.NONE));

        this.addSource(
            LiveDataFactory.switchMap(
                DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(),
                (discussion) -> {
                    // A null selection stores an empty id and returns a null source, which the
                    // listener below turns into an empty id list.
                    this.selectedDiscussion = discussion == null ? Optional.empty() : Optional.of(discussion.getItemId());
                    return discussion == null ? null : new MessageIdsLiveData(discussion);
                }
            ),
            (newValue, oldValue) -> {
                // An empty id list makes consolidate post an empty result.
                this.messageIds = newValue == null ? List.of() : newValue.itemIds();
                consolidate(ChangeOrigin.MESSAGE_LIST_UPDATE);
            }
        );

        this.addSource(
            searchLD,
            (newValue, oldValue) -> {
                this.searchText = newValue;
                consolidate(ChangeOrigin.SEARCH_TEXT_INPUT);
            }
        );
    }

    /**
     * Synchronized so that the fields read here and searchedItemList are handled by one call at a
     * time.
     */
    private synchronized void consolidate(ChangeOrigin changeOrigin) {
        // Any missing input resets the stored list and posts an empty result tagged with the
        // caller's origin.
        if (
            this.searchText.isEmpty() ||
            this.searchText.get().isEmpty() ||
            this.messageIds.isEmpty() ||
            this.selectedDiscussion.isEmpty()
        ) {
            this.searchedItemList = new ArrayList<>();
            postValue(SearchResultInfo.of(List.of(), changeOrigin));

            return;
        }

        if (changeOrigin.equals(ChangeOrigin.DISCUSSION_CHANGED)) {
            this.searchedItemList = new ArrayList<>();
            postValue(SearchResultInfo.of(List.of(), changeOrigin));

            return;
        }

        // Splits on runs of punctuation and whitespace. For example, "  hello, world!  " becomes
        // "hello" and "world".
        String[] words = this.searchText.get().trim().split("[\\p{Punct}\\s]+");
        List<String> stringSimplePattern = new ArrayList<>();

        for (String word : words) {
            // Leading delimiters can produce empty strings, so these are dropped. Text made only
            // of punctuation therefore yields no words.
            if (!word.trim().isEmpty()) {
                stringSimplePattern.add(word);
            }
        }

        // With no usable word, no query is run and an empty result is posted.
        if (stringSimplePattern.isEmpty()) {
            this.searchedItemList = new ArrayList<>();
            postValue(SearchResultInfo.of(List.of(), changeOrigin));

            return;
        }

        // Each of the three table queries is timed separately under its own Watches name.
        Watches.Watch ftsQueryWatchInbound =  Watches.getInstance().start("ftsQueryWatch[inbound]");
        List<SortableItemId> withSortIndexListInbound = DbManager.getInstance()
                                                                 .getInboundMessageDao()
                                                                 .ftsInDiscussion(this.selectedDiscussion.get(), stringSimplePattern);
        ftsQueryWatchInbound.stop();
        
        Watches.Watch ftsQueryWatchOutbound =  Watches.getInstance().start("ftsQueryWatch[outbound]");
        List<SortableItemId> withSortIndexListOutbound = DbManager.getInstance()
                                                                 .getOutboundMessageDao()
                                                                 .ftsInDiscussion(this.selectedDiscussion.get(), stringSimplePattern);
        ftsQueryWatchOutbound.stop();

        Watches.Watch ftsQueryWatchOwned =  Watches.getInstance().start("ftsQueryWatch[owned]");
        List<SortableItemId> withSortIndexListOwned = DbManager.getInstance()
                                                                 .getOwnedMessageDao()
                                                                 .ftsInDiscussion(this.selectedDiscussion.get(), stringSimplePattern);
        ftsQueryWatchOwned.stop();

        Watches.Watch sortMergeWatch =  Watches.getInstance().start("sortMergeSearchResultWatch");
        // Combines the hits from the three message tables into one list.
        List<SortableItemId> mergedCollection = CollectionUtils.kWayMerge(
            withSortIndexListInbound,
            withSortIndexListOutbound,
            withSortIndexListOwned
        );
        sortMergeWatch.stop();

        // First, generate the searchedItems in order
        final List<DiscussionViewModel.SearchedItem> searchedItems = new ArrayList<>();
        final List<Pair<SortableItemId, Integer>> ids = new ArrayList<>();

        // Walks the message list rather than the hits, so matches come out in list order. Hits not
        // in the current list are dropped, and each kept id records its list position.
        for (int i = 0; i < this.messageIds.size(); i++) {
            final SortableItemId message = this.messageIds.get(i);
            if (mergedCollection.contains(message)) {
                ids.add(Pair.of(message, i));
            }
        }

        // Numbers the kept matches. For example, with message ids [a,b,c,d] and hits {b,d}, the
        // items are (b, 0, 1, first) and (d, 1, 3, last).
        for (int i = 0; i < ids.size(); i++) {
            Pair<SortableItemId, Integer> pair = ids.get(i);
            searchedItems.add(new DiscussionViewModel.SearchedItem(
                pair.getFirst(),
                i,
                pair.getSecond(),
                i == 0,
                i == ids.size() - 1
            ));
        }

        Watches.Watch compareOldAndNewWatch =  Watches.getInstance().start("DiscussionSearchResult::compareOldAndNewWatch");
        // A list-update result equal to the last one is not reposted. A search-text change always
        // posts, even when the matches are unchanged.
        if (!changeOrigin.equals(ChangeOrigin.SEARCH_TEXT_INPUT) && this.searchedItemList.equals(searchedItems)) {
            return;
        }
        compareOldAndNewWatch.stop();

        this.searchedItemList = searchedItems;
        postValue(SearchResultInfo.of(this.searchedItemList, changeOrigin));
    }

    /**
     * Returns the current list object. It is replaced by a new empty list whenever the result becomes empty.
     */
    public List<DiscussionViewModel.SearchedItem> getSearchedItems() {
        return searchedItemList;
    }

}
