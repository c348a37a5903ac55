/*
 * Keeps the composer's state for the selected discussion: a live query of that discussion's draft
 * message and the last computed OpenGraph preview. Through switchMap, the draft query is rebuilt
 * each time the selection changes, with OutboundMessage.class passed alongside the query; a null
 * selection gives no source.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;

import java.util.List;
import java.util.Optional;

public class MessageComposerModel {
    private final LiveData<Optional<OutboundMessage>> draftMessage;
    /**
     * Plain field with no change notification; it starts empty and callers read or replace it
     * directly.
     */
    private Optional<OpenGraph> lastComputedOpenGraph = Optional.empty();

    public MessageComposerModel() {
        this.draftMessage = LiveDataFactory.switchMap(
                DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(),
                discussion -> {
                    if (discussion != null) {
                        return LiveDataFactory.buildDbLiveDataItemField(() -> DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(discussion.getItemId()), List.of(OutboundMessage.class));
                    } else {
                        return null;
                    }
                }
        );
    }

    public LiveData<Optional<OutboundMessage>> getDraftMessage() {
        return draftMessage;
    }

    public Optional<OpenGraph> getLastComputedOpenGraph() {
        return lastComputedOpenGraph;
    }

    public void setLastComputedOpenGraph(Optional<OpenGraph> lastComputedOpenGraph) {
        this.lastComputedOpenGraph = lastComputedOpenGraph;
    }
}
