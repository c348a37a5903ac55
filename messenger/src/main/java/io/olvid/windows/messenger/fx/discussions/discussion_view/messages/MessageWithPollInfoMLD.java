/*
 * Combines a live list of message items with each message's poll and its votes into one list of
 * MessageAndPollItem. When the message list changes, every poll and vote source is detached and
 * the per-message map is rebuilt in list order. A poll source is then attached for each message
 * that points to a poll. When a poll loads, a votes source is attached for the entries pointing to
 * it. When votes arrive, the poll is recomputed with those votes for the selected owned identity.
 * Each change to an entry ends in consolidate, which posts the entries in the map's insertion
 * order.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageAndPollItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MessageWithPollInfoMLD extends MediatorLiveData<List<MessageAndPollItem>> {
    /**
     * Upstream message list, registered as a source in the constructor; its emissions drive the
     * whole rebuild.
     */
    final LiveData<List<MessageItem>> messages;

    /**
     * Immutable per-message state: the item, the poll once loaded, the votes last applied, and the
     * sources registered for it, kept so they can be removed later. Updates replace the map entry
     * rather than change it.
     */
    record PollInfo(MessageItem messageItem,
                    Optional<PollMessage> pollMessage,
                    List<PollMessageVote> pollMessageVoteList,
                    Optional<PollMessageSource> pollMessageListener,
                    Optional<PollMessageVotesSource> votesListener) {
        public static PollInfo of(MessageItem messageItem,
                                  Optional<PollMessage> pollMessage,
                                  List<PollMessageVote> pollMessageVoteList,
                                  Optional<PollMessageSource> pollMessageListener,
                                  Optional<PollMessageVotesSource> votesListener) {
            return new PollInfo(messageItem, pollMessage, pollMessageVoteList, pollMessageListener, votesListener);
        }

        /**
         * True only when the poll has loaded and both the poll and the votes sources are
         * registered.
         */
        public boolean isFull() {
            return pollMessage.isPresent() && pollMessageListener.isPresent() && votesListener.isPresent();
        }
    }

    /**
     * Pairs a LiveData with the listener attached to it, so the exact source can be passed to
     * removeSource later.
     */
    record PollMessageSource(LiveData<Optional<PollMessage>> pollMessageLD,
                             LiveDataListener<Optional<PollMessage>> listener) {
        public static PollMessageSource of(LiveData<Optional<PollMessage>> pollMessageLD,
                                           LiveDataListener<Optional<PollMessage>> listener) {
            return new PollMessageSource(pollMessageLD, listener);
        }
    }

    record PollMessageVotesSource(LiveData<List<PollMessageVote>> pollMessageVotesLD,
                                  LiveDataListener<List<PollMessageVote>> listener) {
        public static PollMessageVotesSource of(LiveData<List<PollMessageVote>> pollMessageVotesLD,
                                                LiveDataListener<List<PollMessageVote>> listener) {
            return new PollMessageVotesSource(pollMessageVotesLD, listener);
        }
    }

    // region cache (those Collections are not thread safe)
    Optional<Id<Discussion>> currentDiscussion = Optional.empty();
    /**
     * Keyed by message item id. LinkedHashMap keeps the order of the message list, which
     * consolidate reproduces. A duplicate id keeps its first position but takes the later value.
     */
    final Map<SortableItemId, PollInfo> pollInfoPerMessage = new LinkedHashMap<>();
    /**
     * Shared keyed live data handing out one LiveData per poll id, obtained with of and an empty
     * default.
     */
    private final MapLiveData<Id<PollMessage>, Optional<PollMessage>> pollMessages;
    private final MapLiveData<Id<PollMessage>, List<PollMessageVote>> pollVoteMessages;

    // endregion

    public MessageWithPollInfoMLD(LiveData<List<MessageItem>> messageItemLD) {
        // Starts as an empty list, so observers have a value before the first message list
        // arrives.
        super(List.of());

        this.messages = messageItemLD;

        this.pollMessages = DbManager.getInstance().getPollMessageDao().getContextLiveData();
        this.pollVoteMessages = PollMessageVote.getVotesByPollLiveData();


        addSource(messages, (newValue, oldValue) -> {
            Watches.Watch watch = Watches.getInstance().start("MessageWithPollInfoMLD::MessageItemListListener");
            // The discussion is read from the first item. A null or empty list gives no
            // discussion.
            Optional<Id<Discussion>> newDiscussionId = newValue != null && !newValue.isEmpty() ? Optional.of(newValue.getFirst().getDiscussionId()) : Optional.empty();

            // Returns before anything is detached, so loaded polls and their sources survive an
            // emission with unchanged content.
            if (DiffUtils.areContentTheSame(newValue, oldValue)) {
                return; // nothing to do !
            }

            // on clear toutes tes listeners qui sont relié aux votes.
            for (SortableItemId sortable : pollInfoPerMessage.keySet()) {
                PollInfo pollInfo = pollInfoPerMessage.get(sortable);
                // Removing the sources before clearing the map stops callbacks for polls of the
                // previous list from reaching this mediator.
                pollInfo.pollMessageListener.ifPresent(pollMessageSource -> removeSource(pollMessageSource.pollMessageLD));
                pollInfo.votesListener.ifPresent(pollMessageVotesSource -> removeSource(pollMessageVotesSource.pollMessageVotesLD));
            }
            pollInfoPerMessage.clear();
            // With no messages the cleared map makes consolidate post an empty list.
            if (newDiscussionId.isEmpty()) {
                consolidate();
                currentDiscussion = newDiscussionId;
                return;
            }

            currentDiscussion = newDiscussionId;

            // Every message gets an entry, even without a poll, so consolidate outputs all
            // messages in list order. Poll and votes start empty until their listeners fill them.
            for (MessageItem messageItem : newValue) {
                if (messageItem.getPollMessageId().isPresent()) {
                    LiveDataListener<Optional<PollMessage>> listener = this::pollMessageListener;
                    LiveData<Optional<PollMessage>> pollMessageLD = pollMessages.of(Optional.empty(), messageItem.getPollMessageId().get());
                    addSource(pollMessageLD, listener);
                    pollInfoPerMessage.put(
                            messageItem.getItemId(),
                            PollInfo.of(
                                    messageItem,
                                    Optional.empty(),
                                    List.of(),
                                    Optional.of(PollMessageSource.of(pollMessageLD, listener)),
                                    Optional.empty()
                            ));
                } else {
                    pollInfoPerMessage.put(
                            messageItem.getItemId(),
                            PollInfo.of(
                                    messageItem,
                                    Optional.empty(),
                                    List.of(),
                                    Optional.empty(),
                                    Optional.empty()
                            ));
                }
            }
            // The watch is stopped before consolidate, so the timing covers only the rebuild.
            watch.stop();
            consolidate();
        });
    }

    /**
     * Runs when a poll loads. An empty value is ignored. For each entry whose message points to
     * this poll and has no votes source yet, a votes source is attached and the poll is stored
     * with an empty vote list. Entries that already have a votes source are skipped, so a repeated
     * emission neither adds a second source nor replaces the stored poll.
     */
    private void pollMessageListener(Optional<PollMessage> newVal, Optional<PollMessage> oldVal) {
        Watches.Watch watch = Watches.getInstance().start("MessageWithPollInfoMLD::PollMessageListener");
        if (newVal.isEmpty()) {
            return;
        }
        Map<SortableItemId, PollInfo> votesLocal = new HashMap<>(pollInfoPerMessage.size());
        // A copy taken under the map's lock is iterated. Replacements are written to the real map
        // only after the loop.
        synchronized (pollInfoPerMessage) {
            votesLocal.putAll(pollInfoPerMessage);
        }
        List<PollInfo> toAdd = new ArrayList<>();
        boolean consolidate = false;
        for (SortableItemId messageItemId : votesLocal.keySet()) {
            PollInfo pollInfo = votesLocal.get(messageItemId);
            LiveDataListener<List<PollMessageVote>> listener = this::pollVoteMessagesListener;

            // orElse(null) makes messages without a poll never match, since the loaded poll's id
            // is compared against it.
            boolean samePoll = newVal.get().getItemId().equals(pollInfo.messageItem.getPollMessageId().orElse(null));
            if (samePoll && pollInfo.votesListener.isEmpty()) {
                // The default is an empty list, so votes are empty until the votes source emits.
                LiveData<List<PollMessageVote>> pollMessageVotesLD = pollVoteMessages.of(List.of(), newVal.get().getItemId());
                addSource(pollMessageVotesLD, listener);

                PollInfo newPollInfo = PollInfo.of(
                        pollInfo.messageItem,
                        newVal,
                        List.of(),
                        pollInfo.pollMessageListener,
                        Optional.of(PollMessageVotesSource.of(pollMessageVotesLD, listener)));

                toAdd.add(newPollInfo);
                consolidate = true;
            }
        }
        // Writing after the loop keeps the iteration over the copy independent of these puts.
        for (PollInfo pollInfo : toAdd) {
            pollInfoPerMessage.put(pollInfo.messageItem.getItemId(), pollInfo);
        }
        watch.stop();
        if (consolidate) {
            consolidate();
        }
    }

    /**
     * The poll is taken from the first vote's poll id, so every vote in the list must belong to
     * one poll and carry that id. An empty list takes the poll id from the previous list.
     */
    private void pollVoteMessagesListener(List<PollMessageVote> newVotes, List<PollMessageVote> oldVotes) {
        // Reposts only when at least one matching entry actually received a different vote list.
        boolean consolidate = false;
        Watches.Watch watch = Watches.getInstance().start("MessageWithPollInfoMLD::PollVotesListener");
        // Example: after the last vote of a poll is removed, newVotes is empty and oldVotes holds
        // that vote. The poll id then still comes from oldVotes, and the entry is updated to an
        // empty vote list. If both lists are empty, nothing happens.
        List<PollMessageVote> idVotes = !newVotes.isEmpty() ? newVotes : (oldVotes != null ? oldVotes : List.of());
        if (!idVotes.isEmpty()) {
            // Votes are expected to carry a poll id, because get throws when the Optional is
            // empty.
            Id<PollMessage> pollMessageId = idVotes.getFirst().getPollMessageId().get();
            List<PollInfo> toAdd = new ArrayList<>();
            Map<SortableItemId, PollInfo> votesLocal = new HashMap<>(pollInfoPerMessage.size());
            synchronized (pollInfoPerMessage) {
                votesLocal.putAll(pollInfoPerMessage);
            }
            for (SortableItemId messageItemId : votesLocal.keySet()) {
                PollInfo pollInfo = votesLocal.get(messageItemId);
                // Only entries whose loaded poll matches and whose stored votes differ in content
                // are recomputed. The DAO builds the poll from the stored poll, the new votes and
                // the selected owned identity, whose id must be present. The result becomes both
                // the poll and the vote list of the entry.
                if (pollInfo.pollMessage.isPresent()
                        && pollInfo.pollMessage.get().getItemId().equals(pollMessageId)
                        && ! DiffUtils.areContentTheSame(newVotes, pollInfo.pollMessageVoteList)) {
                    // update the vote, and call the consolidate

                    var fullPollInfo = DbManager.getInstance().getPollMessageDao()
                            .getFullPollInfo(pollInfo.pollMessage.get(), newVotes, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId().get());

                    PollInfo newPollInfo = PollInfo.of(pollInfo.messageItem,
                            Optional.of(fullPollInfo),
                            newVotes,
                            pollInfo.pollMessageListener,
                            pollInfo.votesListener
                    );
                    toAdd.add(newPollInfo);
                    consolidate = true;
                }
            }
            for (PollInfo pollInfo : toAdd) {
                pollInfoPerMessage.put(pollInfo.messageItem.getItemId(), pollInfo);
            }
        }
        watch.stop();
        if (consolidate) {
            consolidate();
        }
    }

    /**
     * Builds a fresh list from the map in insertion order and publishes it with postValue. The
     * method is synchronized on this object.
     */
    private synchronized void consolidate() {
        List<MessageAndPollItem> consolidatedMessages = new ArrayList<>();
        Watches.Watch watch = Watches.getInstance().start("MessageWithPollInfoMLD::consolidate");
        for (SortableItemId messageItemid : pollInfoPerMessage.keySet()) {
            PollInfo pollInfo = pollInfoPerMessage.get(messageItemid);
            consolidatedMessages.add(new MessageAndPollItem(pollInfo.messageItem, pollInfo.pollMessage, pollInfo.pollMessageVoteList));
        }
        watch.stop();
        postValue(consolidatedMessages);
    }
}
