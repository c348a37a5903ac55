/*
 * Turns the ordered id list from a MessageIdsLiveData into a window of loaded MessageItems for one
 * discussion, kept as a tail of messagesIds that runs to the newest id. consolidate rebuilds the
 * window whenever the ids change, keeping its start at the previously first item or moving it up
 * to reveal the first unread message. addPage prepends older pages when the scroll position hits 0
 * or a searched item lies outside the window. getAll loads a window by sort-index range through
 * the four message DAOs, reusing loaded items for kinds the update mode skips. Items are linked to
 * their neighbours, and the head shows a spinner while older ids remain.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.dao.message.AbstractMessageDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * Outputs a List containing the MessageItem for the provided discussion, loaded by pages of PAGE_SIZE items.
 * A new page is loaded when the scroll position reaches the top, or when the searched item is not loaded yet.
 */
public class MessageItemLiveData extends MediatorLiveData<List<MessageItem>> {
    /**
     * Number of ids loaded per page; also the size of the first window when nothing is loaded yet.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * How many older ids are loaded above the first unread message, so that message does not sit
     * at the very top.
     */
    private static final int MESSAGES_ABOVE_FIRST_UNREAD = 10;

    private final Id<Discussion> discussionId;
    private List<MessageItem> messages = List.of();
    private Optional<Id<InboundMessage>> firstUnreadMessage = Optional.empty();
    private List<SortableItemId> messagesIds = List.of();

    public MessageItemLiveData(
            Discussion discussion,
            LiveData<Double> scrollPositionLiveData,
            LiveData<Optional<DiscussionViewModel.SearchedItem>> currentSearchedItemLiveData

    ) {
        super(List.of());
        this.discussionId = discussion.getItemId();

        this.addSource(new MessageIdsLiveData(discussion), (newValue, oldValue) -> {
            this.messagesIds = newValue.itemIds();
            this.firstUnreadMessage = newValue.firstUnreadMessageId();
            this.consolidate(newValue.updateMode());
        });

        this.addSource(currentSearchedItemLiveData, (newValue, oldValue) -> {
            if (newValue.isEmpty()) {
                return;
            }

            DiscussionViewModel.SearchedItem currentSearchedItem = newValue.get();

            int newCurrentIdx = this.messagesIds.indexOf(currentSearchedItem.id());
            if (newCurrentIdx == -1) {
                return;
            }
            // messages holds the tail of messagesIds, so the searched item is loaded only when its
            // distance from the newest id is below messages.size().
            int indexInMessages = this.messagesIds.size() - 1 - newCurrentIdx;

            if (indexInMessages >= this.messages.size()) {
                // Example: with 500 ids, 100 loaded and the item at index 150, indexInMessages is
                // 349 and lastMissingMessagesIdx is 250. pagesToLoad is (249 / 100) + 1 = 3, which
                // loads ids 100 to 399 and so brings index 150 into the window.
                int lastMissingMessagesIdx = indexInMessages - this.messages.size() + 1;
                int pagesToLoad = ((lastMissingMessagesIdx - 1) / PAGE_SIZE) + 1;

                while (pagesToLoad > 0) {
                    this.addPage();
                    pagesToLoad--;
                }
            }
        });

        this.addSource(scrollPositionLiveData, (newValue, oldValue) -> {
            // Only a position of exactly 0.0 loads an older page; null is ignored.
            if (newValue != null && newValue == 0.0) {
                this.addPage();
            }
        });
    }

    private synchronized void addPage() {
        ViewControllerHelper.checkNotUIThread();

        // Nothing to do once every id is loaded.
        if (this.messages.size() == this.messagesIds.size()) {
            return;
        }

        List<SortableItemId> nextPageId = this.getNextPageIds();
        if (nextPageId.isEmpty()) {
            return;
        }

        // ALL forces a database read for every kind, because the previously loaded items do not
        // cover this older range.
        List<MessageItem> nextPage = this.getAll(nextPageId, MessageIdsLiveData.UpdateMode.ALL);

        linkMessageItems(nextPage);

        // Copies into a new mutable list, so the list already posted is not changed by the edits
        // below.
        this.messages = new ArrayList<>(this.messages);

        // The head is cloned and only the clone gets the spinner turned off and the new page's
        // last item as its previous, so these setters leave the object in the earlier posted list
        // untouched.
        MessageItem currentFirstItemCopy = messages.get(0).clone();
        currentFirstItemCopy.setShowSpinner(false);
        currentFirstItemCopy.setPrevious(nextPage.get(nextPage.size() - 1));
        messages.set(0, currentFirstItemCopy);

        MessageItem lastOfNewPageItem = nextPage.get(nextPage.size() - 1);
        lastOfNewPageItem.setNext(currentFirstItemCopy);

        messages.addAll(0, nextPage);

        // After prepending, the new head shows the spinner only if older ids are still unloaded.
        this.configureHead();

        postValue(this.messages);
    }

    private List<SortableItemId> getNextPageIds() {
        // last is the index just past the newest unloaded id. Example: 500 ids with 100 loaded
        // gives last 400 and first 300, so the page is ids 300 to 399; when only 50 remain, the
        // page is ids 0 to 49.
        int last = this.messagesIds.size() - this.messages.size();
        if (last == 0) {
            return List.of();
        }
        int first = Math.max(0, last - PAGE_SIZE);

        return this.messagesIds.subList(first, last);
    }

    /**
     * Links adjacent items both ways, in list order. The first item's previous and the last item's
     * next are left as they were.
     */
    private void linkMessageItems(List<MessageItem> items) {
        MessageItem previous = null;

        for (MessageItem item : items) {
            if (previous != null) {
                item.setPrevious(previous);
                previous.setNext(item);
            }
            previous = item;
        }
    }

    private void configureHead() {
        // A list with fewer than two items gets no spinner change.
        if (this.messages.size() < 2) {
            return;
        }

        boolean showSpinner = this.messages.size() < this.messagesIds.size();
        MessageItem messageItem = this.messages.get(0);
        messageItem.setShowSpinner(showSpinner);
    }

    /**
     * index is the first unread id's position in messagesIds; count is the number of inbound ids
     * from it to the newest id, itself included.
     */
    record UnreadInfo(int index, int count) {

    }

    private Optional<UnreadInfo> getUnreadInfo() {
        if (firstUnreadMessage.isEmpty()) {
            return Optional.empty();
        }

        int unreadCount = 0;

        // Walks back from the newest id, counting only inbound ids. Example: if the last three ids
        // are inbound A, a system id and inbound B, and A is the first unread, the walk counts B
        // as 1, skips the system id, and stops at A with count 2.
        for (int i = this.messagesIds.size() - 1; 0 <= i; i--) {
            SortableItemId itemId = this.messagesIds.get(i);

            if (itemId.getKind() == MessageKind.INBOUND) {
                unreadCount++;
                if (itemId.itemId().inbound.equals(firstUnreadMessage.get())) {
                    return Optional.of(new UnreadInfo(i, unreadCount));
                }
            }
        }

        // Reached when the unread id is not among the inbound ids; no unread count is then
        // applied.
        loggerInstance.error("Unread message not found");

        return Optional.empty();
    }


    private synchronized void consolidate(MessageIdsLiveData.UpdateMode updateMode) {
        ViewControllerHelper.checkNotUIThread();

        // With no ids, the method returns before posting, leaving the current messages and posted
        // value in place.
        if (this.messagesIds.isEmpty()) {
            return;
        }

        int firstPageIndex = -1;
        if (this.messages != null && !this.messages.isEmpty()) {
            // The window start stays on the item that was first before, so older pages already
            // loaded remain loaded after an update.
            SortableItemId first = this.messages.get(0).getItemId();

            for (int i = 0; i < this.messagesIds.size(); i++) {
                if (this.messagesIds.get(i).equals(first)) {
                    firstPageIndex = i;
                    break;
                }
            }

            if (firstPageIndex == -1) {
                // If that item is gone, the start falls back to keeping the same window size,
                // counted back from the newest id.
                firstPageIndex = Math.max(0, this.messagesIds.size() - this.messages.size());
            }
        } else {
            // Nothing loaded yet: the window starts with the newest PAGE_SIZE ids, or all of them
            // if there are fewer.
            firstPageIndex = Math.max(0, this.messagesIds.size() - PAGE_SIZE);
        }

        Optional<UnreadInfo> unreadInfo = getUnreadInfo();
        if (unreadInfo.isPresent()) {
            // The window can grow to reach up to MESSAGES_ABOVE_FIRST_UNREAD ids above the first
            // unread, but never shrinks here. Example: 300 ids, the unread at index 150 and a
            // start of 200 give min(140, 200) = 140, so 160 ids are loaded.
            int firstUnreadIndex = Math.max(0, unreadInfo.get().index - MESSAGES_ABOVE_FIRST_UNREAD);
            firstPageIndex = Math.min(firstUnreadIndex, firstPageIndex);
        }

        List<SortableItemId> ids = this.messagesIds.subList(firstPageIndex, this.messagesIds.size());


        this.messages = this.getAll(ids, updateMode);
        if (unreadInfo.isPresent()) {
            // The unread index is shifted into window coordinates; in the example above, 150 - 140
            // puts the unread count on item 10.
            MessageItem firstUnread = this.messages.get(unreadInfo.get().index - firstPageIndex);
            firstUnread.setUnreadCount(unreadInfo.get().count);
        }

        this.configureHead();
        this.linkMessageItems(this.messages);

        postValue(this.messages);
    }


    /**
     * Sort-index bounds used to query each DAO for one window of messages.
     */
    public record SortIndexInfo(Id<Discussion> discussionId, double min, double max) {
        /**
         * Generate a SortIndex info from a List of SortableItemId.
         * If the first item has a sort index of 0 and the list is larger than the PAGE_SIZE, the first item is left out of the range.
         *
         * @param discussionId the discussion id
         * @param itemIds      the ItemIds
         * @return the SortIndexInfo
         */
        static Optional<SortIndexInfo> of(Id<Discussion> discussionId, List<SortableItemId> itemIds) {
            if (itemIds == null || itemIds.isEmpty()) {
                return Optional.empty();
            }

            SortableItemId first = itemIds.get(0);

            List<SortableItemId> ids;
            if (first.getSortIndex() == 0 && itemIds.size() > PAGE_SIZE) {
                ids = itemIds.subList(1, itemIds.size());
            } else {
                ids = itemIds;
            }

            if (ids.isEmpty()) {
                return Optional.empty();
            }

            // min and max come from the first and last id, so they bound the range only when the
            // list is ordered by sort index.
            double min = ids.get(0).getSortIndex();
            double max = ids.get(ids.size() - 1).getSortIndex();
            return Optional.of(new SortIndexInfo(discussionId, min, max));
        }

        /**
         * Generate a SortIndex info from a List of MessageItems.
         * A leading disclaimer item is left out of the range.
         *
         * @param messages the MessageItems
         * @return the SortIndexInfo
         */
        public static Optional<SortIndexInfo> of(List<MessageItem> messages) {
            if (messages == null || messages.isEmpty()) {
                return Optional.empty();
            }

            MessageItem first = messages.get(0);

            List<MessageItem> messageItems;
            if (first.getItemId().getKind() == MessageKind.DISCLAIMER) {
                messageItems = messages.subList(1, messages.size());
            } else {
                messageItems = messages;
            }

            if (messageItems.isEmpty()) {
                return Optional.empty();
            }

            double min = messageItems.get(0).getSortIndex();
            double max = messageItems.get(messageItems.size() - 1).getSortIndex();
            // discussionId is read from the first item, which is the disclaimer itself when one
            // leads the list.
            return Optional.of(new SortIndexInfo(first.getDiscussionId(), min, max));
        }
    }

    /**
     * For one message kind, either queries the DAO for every message of the discussion within the
     * range and builds items with the factory, or, when compute is false, copies that kind's items
     * from previousItems into the map. Extra entries outside the requested ids do no harm, because
     * getAll reads the map only by those ids.
     */
    private <Message extends AbstractMessageGenerated<Message>, Interface> void computeAll(SortIndexInfo range, Map<SortableItemId, MessageItem> items, MessageKind kind, boolean compute, AbstractMessageDao<Message, Interface> dao, Function<Interface, MessageItem> factoryFunction, List<MessageItem> previousItems) {
        if (compute) {
            double minSortIndex = range.min();
            double maxSortIndex = range.max();

            Watches.Watch started = Watches.getInstance().start("MessageItemLiveData#getAll " + kind);
            List<Interface> messages = dao.getAll(discussionId, minSortIndex, maxSortIndex);
            started.stop();

            for (Interface message : messages) {
                MessageItem item = factoryFunction.apply(message);

                items.put(item.getItemId(), item);
            }

        } else {
            for (MessageItem item : previousItems) {
                if (item.getItemId().getKind() == kind) {
                    items.put(item.getItemId(), item);
                }
            }

        }
    }

    private List<MessageItem> getAll(List<SortableItemId> itemIds, MessageIdsLiveData.UpdateMode updateMode) {
        Map<SortableItemId, MessageItem> itemsMap = new HashMap<>();
        Optional<SortIndexInfo> sortIndexInfoOpt = SortIndexInfo.of(this.discussionId, itemIds);
        // An empty id list yields an empty result without any query.
        if (sortIndexInfoOpt.isEmpty()) {
            return List.of();
        }

        SortIndexInfo sortIndexInfo = sortIndexInfoOpt.get();

        // Each kind is either reread or reused, according to the update mode; the four calls fill
        // one map keyed by SortableItemId.
        this.computeAll(sortIndexInfo, itemsMap, MessageKind.INBOUND, updateMode.computeInbound(), DbManager.getInstance().getInboundMessageDao(), MessageItem::of, this.messages);
        this.computeAll(sortIndexInfo, itemsMap, MessageKind.OUTBOUND, updateMode.computeOutbound(), DbManager.getInstance().getOutboundMessageDao(), MessageItem::of, this.messages);
        this.computeAll(sortIndexInfo, itemsMap, MessageKind.OWNED, updateMode.computeOwned(), DbManager.getInstance().getOwnedMessageDao(), MessageItem::of, this.messages);
        this.computeAll(sortIndexInfo, itemsMap, MessageKind.SYSTEM, updateMode.computeSystem(), DbManager.getInstance().getSystemMessageDao(), MessageItem::of, this.messages);

        List<MessageItem> result = new ArrayList<>();
        // The result follows the order of itemIds. Disclaimer ids get a fresh item, and an id with
        // no loaded item is logged and left out, so the result can be shorter than itemIds.
        for (SortableItemId itemId : itemIds) {

            if (itemId.getKind() == MessageKind.DISCLAIMER) {
                result.add(MessageItem.disclaimer(this.discussionId));
                continue;
            }

            MessageItem messageItem = itemsMap.get(itemId);

            if (messageItem == null) {
                loggerInstance.error("Missing message");
                continue;
            }

            result.add(messageItem);
        }

        return result;
    }
}
