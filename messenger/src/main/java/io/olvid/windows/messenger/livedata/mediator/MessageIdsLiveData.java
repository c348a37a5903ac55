/*
 * Maintains the merged list of message ids for one discussion. It is fed by four database-backed
 * LiveData sources, one each for inbound, outbound, owned and system messages, and each is rebuilt
 * when its own table changes. Every callback stores its list in a field and calls consolidate,
 * which waits until all four lists have arrived and then merges them, plus an optional disclaimer
 * id. The result is posted with an UpdateMode naming which kind changed, along with the first
 * unread inbound message id. A consumer can use the UpdateMode to reload only that kind.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MediatorLiveData;

import java.util.List;
import java.util.Optional;

public class MessageIdsLiveData extends MediatorLiveData<MessageIdsLiveData.SortableItemIdWithUpdateMode> {

    private final Id<Discussion> discussionId;

    /**
     * Set only by the inbound source and null until it fires. consolidate never posts before the
     * inbound list exists, so every posted value carries a non-null Optional.
     */
    private Optional<Id<InboundMessage>> firstUnreadMessage;
    private List<SortableItemId> inboundMessages;
    private List<SortableItemId> outboundMessages;
    private List<SortableItemId> ownedMessages;
    private List<SortableItemId> systemMessages;
    private List<SortableItemId> messagesIds;

    /**
     * Carries the merged ids, the kind of message that caused this update, and the first unread
     * inbound message, if any.
     */
    record SortableItemIdWithUpdateMode(List<SortableItemId> itemIds,
                                        UpdateMode updateMode,
                                        Optional<Id<InboundMessage>> firstUnreadMessageId) {
        public static SortableItemIdWithUpdateMode of(List<SortableItemId> itemIds,
                                                      UpdateMode updateMode,
                                                      Optional<Id<InboundMessage>> firstUnreadMessageId) {
            return new SortableItemIdWithUpdateMode(itemIds, updateMode, firstUnreadMessageId);
        }
    }

    /**
     * Read from the discussion once, at construction; later changes to canPostMessage are not
     * followed here.
     */
    private boolean addDisclaimer = false;

    public MessageIdsLiveData(Discussion discussion) {
        super(SortableItemIdWithUpdateMode.of(List.of(), UpdateMode.ALL, Optional.empty()));
        this.discussionId = discussion.getItemId();
        this.addDisclaimer = discussion.canPostMessage();

        this.addSource(
                LiveDataFactory.buildDbLiveDataItemField(
                        () -> DbManager.getInstance().getInboundMessageDao().getSortedMessagesItemIdByDiscussionWithUnreadInfo(discussionId),
                        List.of(InboundMessage.class)
                ),
                (newValue, oldValue) -> {
                    this.inboundMessages = newValue.inboundMessageIds();
                    this.firstUnreadMessage = newValue.firstUnreadMessage();
                    // A source's first emission has a null oldValue and marks ALL, since nothing
                    // of that kind was computed before. Later emissions mark only the inbound
                    // kind; for example, a new inbound message after startup reposts with
                    // ONLY_INBOUND.
                    UpdateMode updateMode = oldValue == null ? UpdateMode.ALL : UpdateMode.ONLY_INBOUND;
                    consolidate(updateMode);
                }
        );

        this.addSource(
                LiveDataFactory.buildDbLiveDataItemField(
                        () -> DbManager.getInstance().getOutboundMessageDao().getSortedMessagesItemIdByDiscussion(discussionId),
                        List.of(OutboundMessage.class)
                ),
                (newValue, oldValue) -> {
                    this.outboundMessages = newValue;
                    // Same rule as the inbound source: ALL on the first emission, ONLY_OUTBOUND
                    // afterwards.
                    UpdateMode updateMode = oldValue == null ? UpdateMode.ALL : UpdateMode.ONLY_OUTBOUND;
                    consolidate(updateMode);
                }
        );

        this.addSource(
                LiveDataFactory.buildDbLiveDataItemField(
                        () -> DbManager.getInstance().getOwnedMessageDao().getSortedMessagesItemIdByDiscussion(discussionId),
                        List.of(OwnedMessage.class)
                ),
                (newValue, oldValue) -> {
                    this.ownedMessages = newValue;
                    UpdateMode updateMode = oldValue == null ? UpdateMode.ALL : UpdateMode.ONLY_OWNED;
                    consolidate(updateMode);
                }
        );

        this.addSource(
                LiveDataFactory.buildDbLiveDataItemField(
                        () -> DbManager.getInstance().getSystemMessageDao().getSortedMessagesItemIdByDiscussion(discussionId),
                        List.of(SystemMessage.class)
                ),
                (newValue, oldValue) -> {
                    this.systemMessages = newValue;
                    UpdateMode updateMode = oldValue == null ? UpdateMode.ALL : UpdateMode.ONLY_SYSTEM;
                    consolidate(updateMode);
                }
        );
    }

    /**
     * synchronized, so two sources firing together never interleave their merge and post.
     */
    private synchronized void consolidate(UpdateMode updateMode) {
        ViewControllerHelper.checkNotUIThread();
        // Nothing is posted until each of the four sources has delivered once. The source that
        // completes the set has a null oldValue, so the first post always carries ALL.
        if (inboundMessages == null || outboundMessages == null || ownedMessages == null || systemMessages == null) {
            return;
        }

        // The disclaimer id goes in as a one-element list of its own, so the merge handles it like
        // the other lists.
        final List<SortableItemId> disclaimerMessages = addDisclaimer ? List.of(SortableItemId.ofDisclaimer()) : List.of();
        // kWayMerge combines the five lists; the result is kept in messagesIds and posted.
        this.messagesIds = CollectionUtils.kWayMerge(disclaimerMessages, inboundMessages, outboundMessages, ownedMessages, systemMessages);

        // An empty merge still posts, with an empty list and the same update mode and unread id.
        if(messagesIds.isEmpty()){
            postValue(SortableItemIdWithUpdateMode.of(List.of(), updateMode, firstUnreadMessage));
            return;
        }

        postValue(SortableItemIdWithUpdateMode.of(messagesIds, updateMode, firstUnreadMessage));
    }

    /**
     * Tells consumers which message kinds must be reloaded. ALL makes all four compute methods
     * true, while each ONLY_ value makes only its own kind's method true; for example, ONLY_OWNED
     * gives computeOwned true and the other three false.
     */
    enum UpdateMode {
        ALL,
        ONLY_INBOUND,
        ONLY_OUTBOUND,
        ONLY_OWNED,
        ONLY_SYSTEM;

        boolean computeInbound() {
            return (this == ALL) || (this == ONLY_INBOUND);
        }

        boolean computeOutbound() {
            return (this == ALL) || (this == ONLY_OUTBOUND);
        }

        boolean computeOwned() {
            return (this == ALL) || (this == ONLY_OWNED);
        }

        boolean computeSystem() {
            return (this == ALL) || (this == ONLY_SYSTEM);
        }
    }
}
