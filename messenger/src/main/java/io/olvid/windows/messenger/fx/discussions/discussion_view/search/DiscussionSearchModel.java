package io.olvid.windows.messenger.fx.discussions.discussion_view.search;

import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel.SearchedItem;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.mediator.DiscussionSearchResultLiveData;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;

/**
 * Search inside the open discussion: whether search mode is on, the typed text, the hits and the
 * hit currently shown, with moves to the next and previous hit.
 */
public interface DiscussionSearchModel {
    BooleanProperty getSearchMode();

    StringProperty getSearchTextProperty();

    LiveData<Optional<String>> getSearchTextLiveData();

    DiscussionSearchResultLiveData getSearchedItemsLiveData();

    SimpleOptionalProperty<SearchedItem> getCurrentSearchedItem();

    LiveData<Optional<SearchedItem>> getCurrentSearchedItemLiveData();

    void nextSearch();

    void previousSearch();

    LiveData<Optional<DiscussionInfoWithState>> getDbSelectedDiscussion();
}
