/*
 * Builds the reactive state behind one discussion screen and hands it to message cells, the
 * attachment viewer and the search bar through the interface getters. Nearly all of it is derived
 * in the constructor from the selected-discussion LiveData. Scroll changes are debounced into
 * scrollPositionLiveData. MessageItemLiveData reads that value to produce the loaded message list,
 * and the list's sort-index range then bounds every paginated query for attachments, reactions and
 * remote-deleted metadata. Search text follows a similar chain: debouncer, searchTextLD, search
 * results, current hit, and then the currentSearchedItem property while search mode is on. Message
 * actions are dispatched to DiscussionViewController action objects, some run inline and some on
 * AsyncTaskExecutor, and preview nodes are borrowed from pools built here.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.InboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OwnedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.InboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OutboundMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.OwnedMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.InboundMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.OutboundMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.OwnedMessageReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageEditionState;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.metadata.InboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.DraftPreviewAttachment;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.MessageWithPollInfoMLD;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageAndPollItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCellModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.search.DiscussionSearchModel;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.fx.modal.attachmentsViewer.AttachmentsViewerModel;
import io.olvid.windows.messenger.fx.modal.poll.PollDetailsModalController;
import io.olvid.windows.messenger.fx.modal.reactions_details.ReactionsDetailsModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;
import io.olvid.windows.messenger.livedata.mediator.CurrentSearchedItemLivedata;
import io.olvid.windows.messenger.livedata.mediator.DiscussionSearchResultLiveData;
import io.olvid.windows.messenger.livedata.mediator.MessageItemLiveData;
import io.olvid.windows.messenger.livedata.mediator.MessageRefLiveData;
import io.olvid.windows.messenger.livedata.mediator.PaginatedLiveData;
import io.olvid.windows.messenger.misc.DebouncedConsumer;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * One object serves three roles, the message cells, the attachment viewer and the search UI, so
 * all of them observe the same LiveData instances; getDiscussionViewModel returns this same
 * object.
 */
public class DiscussionViewModel implements MessageListCellModel, AttachmentsViewerModel, DiscussionSearchModel {

    /**
     * Optional info of the selected discussion, empty or sourceless when nothing is selected;
     * showPollDetails reads its current value to find the discussion id.
     */
    private final LiveData<Optional<DiscussionInfoWithState>> dbSelectedDiscussion;
    /**
     * Loaded window of message items for the selected discussion; it is the source of both
     * sortIndexInfoLiveData and messageAndPollListLiveData.
     */
    private final LiveData<List<MessageItem>> messageItemListLiveData;
    /**
     * The message list wrapped by MessageWithPollInfoMLD so that each item can carry its poll;
     * this is the list the message view consumes.
     */
    private final LiveData<List<MessageAndPollItem>> messageAndPollListLiveData;
    /**
     * Shared map LiveData obtained from MessageRefLiveData; listeners are registered and removed
     * per message-ref id through the two MESSAGE REFS methods.
     */
    private final MapLiveData<Id<MessageRef>, Optional<MessageRefInfo>> messageRefInfoMapLiveData;
    /**
     * Starts as null and is written only through scrollDebouncer in this class;
     * MessageItemLiveData receives it as an input, so each posted value can change which messages
     * are loaded.
     */
    public final MutableLiveData<Double> scrollPositionLiveData = LiveDataFactory.buildMutableLiveData(null);
    /**
     * Sort-index range of the current message list, and the window argument of every
     * PaginatedLiveData built in the constructor.
     */
    private final LiveData<Optional<MessageItemLiveData.SortIndexInfo>> sortIndexInfoLiveData;
    /**
     * All attachments of the discussion with no sort-index window, unlike the per-message maps
     * below; the viewer list is filtered from it.
     */
    private final LiveData<List<AttachmentInfos>> attachmentsListLiveData;
    /**
     * Inbound attachments of the loaded window, keyed by the message they belong to.
     */
    private final MapLiveData<Id<InboundMessage>, List<InboundAttachment>> inboundAttachmentsPerMessageId;
    private final MapLiveData<Id<OutboundMessage>, List<OutboundAttachment>> outboundAttachmentsPerMessageId;
    private final MapLiveData<Id<OwnedMessage>, List<OwnedAttachment>> ownedAttachmentsPerMessageId;
    /**
     * Holds the message currently being edited; EditAction fills it and doEdition clears it.
     */
    public final ObjectProperty<Optional<MessageEditionState>> messageEditionState = new SimpleObjectProperty<>(Optional.empty());
    /**
     * Shared by the draft previews and the image previews created by the pools below, and limited
     * to 100 entries.
     */
    private final ImageLruCache smallImageCache = new ImageLruCache(100);
    /**
     * Exposed through getOpenGraphLruCache and limited to 50 entries.
     */
    private final OpenGraphLruCache openGraphLruCache = new OpenGraphLruCache(50);
    /**
     * Subset of attachmentsListLiveData that the attachments viewer can display: images that are
     * not untransferred.
     */
    private final LiveData<List<AttachmentInfos>> attachmentsHandleByTheViewer;
    /**
     * Recomputed whenever the container width changes. For a 1000 px container it gives max(700,
     * min(900, 150)) = 700; for 200 px it gives max(140, 100) = 140.
     */
    public final DoubleExpression maxWidthBinding;
    /**
     * Reusable preview nodes. Every getter borrows from one of these four pools, and each pool's
     * factory passes the pool to the new object.
     */
    private final Pool<ImagePreview> imagePreviewPool;
    private final Pool<FilePreview.Inbound> inboundFilePreviewPool;
    private final Pool<FilePreview.Outbound> outboundFilePreviewPool;
    private final Pool<DraftPreviewAttachment> draftPreviewPool;
    /**
     * Reactions of the loaded window, one list per message id, kept apart for inbound, outbound
     * and owned messages.
     */
    private final MapLiveData<Id<InboundMessage>, List<InboundMessageReaction>> reactionsPerInboundMessageId;
    private final MapLiveData<Id<OutboundMessage>, List<OutboundMessageReaction>> reactionsPerOutboundMessageId;
    private final MapLiveData<Id<OwnedMessage>, List<OwnedMessageReaction>> reactionsPerOwnedMessageId;
    /**
     * Ephemeral info maps taken directly from the DAOs; they do not follow the sort-index window.
     */
    private final MapLiveData<Id<InboundMessageEphemeralInfo>, Optional<InboundMessageEphemeralInfo>> inboundMessageEphemeralInfoPerMessageId;
    private final MapLiveData<Id<OutboundMessageEphemeralInfo>, Optional<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfoPerMessageId;
    private final MapLiveData<Id<OwnedMessageEphemeralInfo>, Optional<OwnedMessageEphemeralInfo>> ownedMessageEphemeralInfoPerMessageId;
    /**
     * Emits the current time about once per second and is exposed to message cells through
     * getTickerLiveData.
     */
    private final LiveData<Long> tickerLiveData;
    /**
     * Message ids collected by callers; the getters return these same set objects, not copies.
     */
    private final Set<Id<InboundMessage>> readInboundMessagesToAnnihilate;
    private final Set<Id<OutboundMessage>> readOutboundMessagesToAnnihilate;
    private final Set<Id<OwnedMessage>> readOwnedMessagesToAnnihilate;
    /**
     * Remote-deleted metadata of the loaded window, grouped per message id.
     */
    private final MapLiveData<Id<InboundMessage>, List<InboundMessageMetadata>> inboundMessageMetadataByMessageId;
    private final MapLiveData<Id<OutboundMessage>, List<OutboundMessageMetadata>> outboundMessageMetadataByMessageId;
    private final MapLiveData<Id<OwnedMessage>, List<OwnedMessageMetadata>> ownedMessageMetadataByMessageId;
    /**
     * False by default. Its listener in the constructor attaches or detaches the current-hit
     * listener.
     */
    private final BooleanProperty searchMode = new SimpleBooleanProperty(false);
    /**
     * Raw search text, initially null; every change is passed to searchDebouncer.
     */
    private final StringProperty searchText = new SimpleStringProperty();
    /**
     * Debounced search text, initially empty; it drives discussionSearchResultLD.
     */
    private final MutableLiveData<Optional<String>> searchTextLD = new MutableLiveData<>(Optional.empty());
    /**
     * UI-side copy of the current search hit, always written through smartUIUpdate.
     */
    private final SimpleOptionalProperty<SearchedItem> currentSearchedItem = new SimpleOptionalProperty<>();
    /**
     * Current hit derived from the search results; the message list also receives it as an input.
     */
    private final LiveData<Optional<SearchedItem>> currentSearchedItemLiveData;
    public final DiscussionSearchResultLiveData discussionSearchResultLD;
    /**
     * Delays scroll values before they reach scrollPositionLiveData.
     */
    private final DebouncedConsumer<Double> scrollDebouncer;
    /**
     * Kept in a field so that removeListener gets the exact instance added earlier; a fresh method
     * reference would be a different object and would never be removed.
     */
    private final LiveDataListener<Optional<SearchedItem>> currentSearchItemLiveDataListener = this::currentSearchedItemListener;
    /**
     * Built at field initialization so that it exists before the searchText listener registered in
     * the constructor can fire.
     */
    private final DebouncedConsumer<Optional<String>> searchDebouncer = new DebouncedConsumer<>(searchTextLD::postValue, "DiscussionSearch", 100);
    /**
     * Poll rows from the poll DAO, keyed by poll id.
     */
    private final MapLiveData<Id<PollMessage>, Optional<PollMessage>> pollMessages;
    /**
     * Votes grouped per poll, and also given to PollDetailsModalController by showPollDetails.
     */
    private final MapLiveData<Id<PollMessage>, List<PollMessageVote>> pollVoteMessages;
    /**
     * Measured poll heights keyed by poll id, written and read from different callers, so
     * concurrent.
     */
    private final ConcurrentHashMap<Id<PollMessage>, Double> pollHeights = new ConcurrentHashMap<>();


    /**
     * Construction order matters. Values passed as constructor arguments must already be assigned.
     * discussionSearchResultLD comes before currentSearchedItemLiveData, and sortIndexInfoLiveData
     * comes before every PaginatedLiveData that is given it.
     */
    public DiscussionViewModel(LiveData<Discussion> selectedDiscussion, Region container) {
        // No source when no discussion is selected; otherwise the cached info of the selected
        // discussion.
        dbSelectedDiscussion = LiveDataFactory.switchMap(selectedDiscussion, discussion -> {
            if (discussion != null) {
                // Looks up the discussion by item id in the shared DbCache map, so the info stays
                // current as the cache updates.
                return DbCache.getInstance().discussionInfoWithStateMapLiveData.optionalOf(discussion.getItemId());
            }
            return null;
        });

        // MAX WIDTH BINDING
        maxWidthBinding = Bindings.createDoubleBinding(
                () -> Math.max(container.getWidth() * 0.7, Math.min(container.getWidth() - 100, 150)),
                container.widthProperty());

        // The draft pool is smaller than the other three pools and gets both the image cache and
        // the width binding.
        draftPreviewPool = new Pool<>(4, 50) {
            @Override
            protected DraftPreviewAttachment createObject(Pool<DraftPreviewAttachment> pool) {
                // Inside the anonymous Pool, this is the pool itself, the same object as the pool
                // argument, not the view model.
                return new DraftPreviewAttachment(smallImageCache, maxWidthBinding, this);
            }
        };
        // Image previews take the shared 100-entry image cache; the file previews below take the
        // width binding instead.
        imagePreviewPool = new Pool<>(10, 40) {
            @Override
            protected ImagePreview createObject(Pool<ImagePreview> pool) {
                return new ImagePreview(smallImageCache, Optional.of(pool));
            }
        };
        // Inbound and outbound file previews get separate pools because they are different
        // FilePreview subclasses.
        inboundFilePreviewPool = new Pool<>(10, 40) {
            @Override
            protected FilePreview.Inbound createObject(Pool<FilePreview.Inbound> pool) {
                return new FilePreview.Inbound(maxWidthBinding, Optional.of(pool));
            }
        };
        outboundFilePreviewPool = new Pool<>(10, 40) {
            @Override
            protected FilePreview.Outbound createObject(Pool<FilePreview.Outbound> pool) {
                return new FilePreview.Outbound(maxWidthBinding, Optional.of(pool));
            }
        };


        // Built from searchTextLD, so results update only after the search debounce has passed a
        // value through.
        discussionSearchResultLD = new DiscussionSearchResultLiveData(searchTextLD);
        // Derived from the search results, and also passed to MessageItemLiveData, so search
        // navigation and the loaded message list share one source.
        currentSearchedItemLiveData = new CurrentSearchedItemLivedata(discussionSearchResultLD);
        // Forwards each new current hit into the JavaFX property through smartUIUpdate while search
        // mode is on, the same way every property write in this class is done.
        currentSearchedItemLiveData.addListener((newValue, oldValue) ->
            ViewControllerHelper.smartUIUpdate(() -> {
                // This check drops hits that arrive while search mode is off, so the property
                // keeps the empty value that switching off set.
                if (searchMode.get()) {
                    currentSearchedItem.setValue(newValue);
                }
            }));

        // Each keystroke goes through the 100 debouncer before reaching searchTextLD, which feeds
        // the search result LiveData.
        searchText.addListener((observable, oldValue, newValue) -> {
            // Wrapped in Optional before debouncing because searchTextLD holds Optional values.
            searchDebouncer.run(Optional.of(newValue));
        });

        // The listener is attached only on a false to true change. Any other change clears the
        // current item and detaches the listener, so a stale hit is not shown once search is off.
        searchMode.addListener((observable, oldVal, newVal) -> {
            if (newVal && !oldVal) {
                // Uses the stored field so the later removeListener call matches this
                // registration.
                currentSearchedItemLiveData.addListener(currentSearchItemLiveDataListener);
            } else {
                // Clearing goes through smartUIUpdate like the other property writes, while the
                // listener removal runs immediately on the calling thread.
                ViewControllerHelper.smartUIUpdate(() -> currentSearchedItem.set(Optional.empty()));
                currentSearchedItemLiveData.removeListener(currentSearchItemLiveDataListener);
            }
        });

        // A new MessageItemLiveData is built each time the selected discussion changes, and it
        // reads the shared scroll and search-hit sources.
        messageItemListLiveData = LiveDataFactory.switchMap(selectedDiscussion, discussion -> {
            if (discussion == null) {
                // With no discussion there is no source, so the message list, its sort-index info
                // and every paginated source depending on them are left without fresh input.
                return null;
            }
            // The message list is given both the scroll position and the current search hit as
            // inputs. No discussion gives no source.
            return new MessageItemLiveData(discussion, scrollPositionLiveData, currentSearchedItemLiveData);
        });

        // The same shared map serves every discussion; it is not derived from selectedDiscussion.
        messageRefInfoMapLiveData = MessageRefLiveData.getMapLiveData();

        // Empty until the first message list arrives. The paginated sources below take their
        // sort-index range from this value.
        sortIndexInfoLiveData = LiveDataFactory.map(messageItemListLiveData, Optional.empty(), MessageItemLiveData.SortIndexInfo::of);

        // Wraps the message list rather than re-querying, so it changes whenever the message list
        // changes.
        messageAndPollListLiveData = new MessageWithPollInfoMLD(messageItemListLiveData);

        // ATTACHMENTS
        attachmentsListLiveData = LiveDataFactory.switchMap(selectedDiscussion, discussion -> {
            // Rebuilt per discussion, and it queries by item id rather than by sort-index window.
            if (discussion != null) {
                // Query comes from the inbound DAO, but the class list names all three attachment
                // tables, so changes to outbound or owned attachments also refresh it.
                return LiveDataFactory.buildDbLiveDataItemField(
                        () -> DbManager.getInstance().getInboundAttachmentDao().getDiscussionAllAttachments(discussion.getItemId()),
                        List.of(InboundAttachment.class, OutboundAttachment.class, OwnedAttachment.class)
                );
            }
            return null;
        });

        // The viewer only gets attachments that are images by MIME type and are not untransferred.
        // Kinds LEFT and RIGHT are checked against the received status, MIDDLE against the
        // outbound one.
        attachmentsHandleByTheViewer = ListLiveData.filter(attachmentsListLiveData, info -> {
            // Starts as false, so a status kind not matched by any case counts as transferred and
            // only the MIME check applies.
            boolean isUntransferred = false;
            switch (info.getStatus().getKind()) {
                case LEFT -> isUntransferred = info.getStatus().getLeft() == ReceivedAttachmentGenerated.Status.UNTRANSFERRED;
                case MIDDLE -> isUntransferred = info.getStatus().getMiddle() == OutboundAttachmentGenerated.Status.UNTRANSFERRED;
                case RIGHT -> isUntransferred = info.getStatus().getRight() == ReceivedAttachmentGenerated.Status.UNTRANSFERRED;
            }
            if (isUntransferred) {
                return false;
            }

            // Non-image attachments are dropped here even when fully transferred, because only
            // images reach the viewer.
            return ImageUtils.isImage(info.getMimeType());
        });

        // fetch receives the sort-index range from sortIndexInfoLiveData, plus flags saying
        // whether each bound is excluded. Only rows inside that range are returned.
        LiveData<List<InboundAttachment>> inboundAttachmentsListLiveData = new PaginatedLiveData<>(InboundAttachment.class, sortIndexInfoLiveData) {
            // Each PaginatedLiveData is bound to a table class and to the shared sort-index info;
            // only the DAO call differs between the three.
            @Override
            protected List<InboundAttachment> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Inbound attachments of the discussion within the window given by the sort-index
                // info.
                return DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForDiscussion(discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // Same shape as the inbound source, but querying the outbound attachment DAO.
        LiveData<List<OutboundAttachment>> outboundAttachmentsListLiveData = new PaginatedLiveData<>(OutboundAttachment.class, sortIndexInfoLiveData) {
            @Override
            protected List<OutboundAttachment> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                return DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForDiscussion(discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // Same shape again, for owned attachments.
        LiveData<List<OwnedAttachment>> ownedAttachmentsListLiveData = new PaginatedLiveData<>(OwnedAttachment.class, sortIndexInfoLiveData) {
            @Override
            protected List<OwnedAttachment> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                return DbManager.getInstance().getOwnedAttachmentDao().getAttachmentsForDiscussion(discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // Grouped by message id, so each message view can listen to its own attachment list.
        inboundAttachmentsPerMessageId = ListLiveData.filterByKey(inboundAttachmentsListLiveData, InboundAttachmentGenerated::getMessageId);
        // Outbound attachments grouped by OutboundAttachmentGenerated::getMessageId.
        outboundAttachmentsPerMessageId = ListLiveData.filterByKey(outboundAttachmentsListLiveData, OutboundAttachmentGenerated::getMessageId);
        // Owned attachments grouped by OwnedAttachmentGenerated::getMessageId.
        ownedAttachmentsPerMessageId = ListLiveData.filterByKey(ownedAttachmentsListLiveData, OwnedAttachmentGenerated::getMessageId);


        // REACTIONS
        LiveData<List<InboundMessageReaction>> reactionOnInboundMessageListLiveData = new PaginatedLiveData<>(InboundMessageReaction.class, sortIndexInfoLiveData) {
            // Reactions use the same window as attachments, so a message and its reactions load
            // and unload together as the user scrolls.
            @Override
            protected List<InboundMessageReaction> fetch(Id<Discussion> id, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Every inbound-message reaction of the discussion within the window, later split
                // per message.
                return DbManager.getInstance().getInboundMessageReactionDao().getAllReactionsForDiscussion(
                        id, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        LiveData<List<OutboundMessageReaction>> reactionOnOutboundMessageListLiveData = new PaginatedLiveData<>(OutboundMessageReaction.class, sortIndexInfoLiveData) {
            @Override
            protected List<OutboundMessageReaction> fetch(Id<Discussion> id, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Outbound-message reactions within the same window.
                return DbManager.getInstance().getOutboundMessageReactionDao().getAllReactionsForDiscussion(
                        id, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        LiveData<List<OwnedMessageReaction>> reactionOnOwnedMessageListLiveData = new PaginatedLiveData<>(OwnedMessageReaction.class, sortIndexInfoLiveData) {
            @Override
            protected List<OwnedMessageReaction> fetch(Id<Discussion> id, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Owned-message reactions within the same window.
                return DbManager.getInstance().getOwnedMessageReactionDao().getAllReactionsForDiscussion(
                        id, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // Same grouping as the attachments: one reaction list per message id.
        reactionsPerInboundMessageId = ListLiveData.filterByKey(reactionOnInboundMessageListLiveData, InboundMessageReactionGenerated::getMessageId);
        // Outbound reactions keyed by the message they react to.
        reactionsPerOutboundMessageId = ListLiveData.filterByKey(reactionOnOutboundMessageListLiveData, OutboundMessageReactionGenerated::getMessageId);
        // Owned reactions keyed by the message they react to.
        reactionsPerOwnedMessageId = ListLiveData.filterByKey(reactionOnOwnedMessageListLiveData, OwnedMessageReactionGenerated::getMessageId);


        // EPHEMERALITY
        inboundMessageEphemeralInfoPerMessageId = DbManager.getInstance().getInboundMessageEphemeralInfoDao().getContextLiveData();
        // Like the inbound map above, this comes from a DAO context LiveData and is not per
        // discussion.
        outboundMessageEphemeralInfoPerMessageId = DbManager.getInstance().getOutboundMessageEphemeralInfoDao().getContextLiveData();
        // Owned ephemeral info, with the same DAO-level source as the other two.
        ownedMessageEphemeralInfoPerMessageId = DbManager.getInstance().getOwnedMessageEphemeralInfoDao().getContextLiveData();
        // Timer with a 1000 interval that yields System.currentTimeMillis on each tick.
        tickerLiveData = LiveDataFactory.buildTimerLiveData(1000, System::currentTimeMillis);
        // These sets are handed out by the getters below and mutated by callers. They are
        // concurrent key sets so that adds and removes from different threads do not need outside
        // locking.
        readInboundMessagesToAnnihilate = ConcurrentHashMap.newKeySet();
        // Outbound set, with the same concurrent construction as the inbound one.
        readOutboundMessagesToAnnihilate = ConcurrentHashMap.newKeySet();
        // Owned set, with the same concurrent construction.
        readOwnedMessagesToAnnihilate = ConcurrentHashMap.newKeySet();


		// REMOTE DELETE INFO
        LiveData<List<InboundMessageMetadata>> inboundMessageMetadataListLiveData = new PaginatedLiveData<>(InboundMessageMetadata.class, sortIndexInfoLiveData) {
            // The metadata sources are windowed like reactions, so remote-delete markers follow
            // the loaded messages.
            @Override
            protected List<InboundMessageMetadata> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Only metadata of remote-deleted messages is fetched here, not all metadata.
                return DbManager.getInstance().getInboundMessageMetadataDao().getAllRemoteDeletedMessageMetadataForDiscussion(
                        discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        LiveData<List<OutboundMessageMetadata>> outboundMessageMetadataListLiveData = new PaginatedLiveData<>(OutboundMessageMetadata.class, sortIndexInfoLiveData) {
            @Override
            protected List<OutboundMessageMetadata> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Outbound remote-deleted metadata within the window.
                return DbManager.getInstance().getOutboundMessageMetadataDao().getAllRemoteDeletedMessageMetadataForDiscussion(
                        discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        LiveData<List<OwnedMessageMetadata>> ownedMessageMetadataListLiveData = new PaginatedLiveData<>(OwnedMessageMetadata.class, sortIndexInfoLiveData) {
            @Override
            protected List<OwnedMessageMetadata> fetch(Id<Discussion> discussionId, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                // Owned remote-deleted metadata within the window.
                return DbManager.getInstance().getOwnedMessageMetadataDao().getAllRemoteDeletedMessageMetadataForDiscussion(
                        discussionId, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // Grouped per message id, so a cell can listen for its own remote-deletion info.
        inboundMessageMetadataByMessageId = ListLiveData.filterByKey(inboundMessageMetadataListLiveData, InboundMessageMetadataGenerated::getMessageId);
        // Outbound metadata grouped by message id.
        outboundMessageMetadataByMessageId = ListLiveData.filterByKey(outboundMessageMetadataListLiveData, OutboundMessageMetadataGenerated::getMessageId);
        // Owned metadata grouped by message id.
        ownedMessageMetadataByMessageId = ListLiveData.filterByKey(ownedMessageMetadataListLiveData, OwnedMessageMetadataGenerated::getMessageId);

        // Scroll changes pass through the 300 debouncer before being posted to
        // scrollPositionLiveData, which MessageItemLiveData reads.
        scrollDebouncer = new DebouncedConsumer<>(scrollPositionLiveData::postValue, "scrollTo", 300);
        // Poll rows and votes come from DAO-level sources, not from the sort-index window.
        pollMessages = DbManager.getInstance().getPollMessageDao().getContextLiveData();
        // Votes grouped per poll id, shared by the poll cells and the poll details modal.
        pollVoteMessages = PollMessageVote.getVotesByPollLiveData();
    }

    /**
     * Unlike the constructor's listener, this one has no search-mode check; it is only attached
     * while search mode is on.
     */
    private void currentSearchedItemListener(Optional<SearchedItem> newVal, Optional<SearchedItem> oldVal) {
        // Posts the new hit to the UI property, and an empty value clears it.
        ViewControllerHelper.smartUIUpdate(() -> currentSearchedItem.setValue(newVal));
    }

    @Override
    public LiveData<Optional<DiscussionInfoWithState>> getDbSelectedDiscussion() {
        // The Optional-wrapped LiveData derived in the constructor, not the raw selectedDiscussion
        // argument.
        return dbSelectedDiscussion;
    }

    public LiveData<List<MessageItem>> getMessageListLiveData() {
        // Plain message list without poll info; sortIndexInfoLiveData is mapped from this same
        // instance.
        return messageItemListLiveData;
    }

    public LiveData<List<MessageAndPollItem>> getMessageAndPollListLiveData() {
        // List consumed by the message view, with poll information attached to each item.
        return messageAndPollListLiveData;
    }

    @Override
    public ObjectProperty<Optional<MessageEditionState>> getMessageEditionState() {
        // The same property that runAction passes to EditAction.
        return messageEditionState;
    }

    /**
     * The editionState argument is captured by the task, so clearing the property afterwards does
     * not affect the update in progress.
     */
    @Override
    public void doEdition(MessageEditionState editionState) {
        // The database update runs on the background executor, off the calling thread.
        AsyncTaskExecutor.submitTask(() -> {
            // The body and mentions are read from the captured state when the task runs.
            Optional<String> modifiedBody = editionState.getModifiedBody();
            // An empty modified body saves nothing and shows no toast.
            if (modifiedBody.isEmpty()) {
                return;
            }
            // Mentions stay Optional and are passed through unchanged to both update calls.
            Optional<List<JsonUserMention>> mentions = editionState.getModifiedMentions();

            boolean updated;
            // Left id is a regular message, right id is an owned message; each has its own update
            // call.
            if (editionState.id.isLeft()) {
                // The update call returns whether it succeeded, and that result decides the toast
                // below.
                updated = Api.getMessageApi().updateMessageBodyDbTask(editionState.id.getLeft(), modifiedBody.get(), mentions);
            } else {
                updated = Api.getMessageApi().updateOwnedMessageBodyDbTask(editionState.id.getRight(), modifiedBody.get(), mentions);
            }
            // A failed update shows an error toast, posted through smartUIUpdate because this runs
            // in the background task.
            if (!updated) {
                // Both toast strings are looked up by resource key at the moment the error is
                // shown.
                ViewControllerHelper.smartUIUpdate(() -> Toast.error(ViewControllerHelper.getString("toast_unable_to_update_message_title"), ViewControllerHelper.getString("toast_unable_to_update_message_message")));
            }
        });
        // Cleared right after the task is submitted, before the database update has run.
        messageEditionState.set(Optional.empty());
    }

    // MESSAGE REFS
    @Override
    public void addMessageRefListener(Id<MessageRef> messageRefId, LiveDataListener<Optional<MessageRefInfo>> listener) {
        // Registered for one ref id only, so a cell gets updates for the message it quotes.
        messageRefInfoMapLiveData.addListener(messageRefId, listener);
    }

    @Override
    public void removeMessageRefListener(Id<MessageRef> messageRefId, LiveDataListener<Optional<MessageRefInfo>> listener) {
        // Must be given the same listener instance that was added for this id.
        messageRefInfoMapLiveData.removeListener(messageRefId, listener);
    }

    @Override
    public LiveData<List<AttachmentInfos>> getViewerAttachmentsListLiveData() {
        // Returns the filtered images-only list, not the full attachment list.
        return attachmentsHandleByTheViewer;
    }

    @Override
    public MapLiveData<Id<InboundMessage>, List<InboundAttachment>> getInboundAttachmentLiveDataPerMessage() {
        // Callers look up their own message id in this map to get that message's attachments.
        return inboundAttachmentsPerMessageId;
    }

    @Override
    public MapLiveData<Id<OutboundMessage>, List<OutboundAttachment>> getOutboundAttachmentLiveDataPerMessage() {
        // Map of outbound attachments for the loaded window.
        return outboundAttachmentsPerMessageId;
    }

    @Override
    public MapLiveData<Id<OwnedMessage>, List<OwnedAttachment>> getOwnedAttachmentLiveDataPerMessage() {
        // Map of owned attachments for the loaded window.
        return ownedAttachmentsPerMessageId;
    }

    @Override
    public ImagePreview getImagePreview() {
        // Borrows from imagePreviewPool; the preview was created with a reference to that pool.
        return imagePreviewPool.borrowObject();
    }

    @Override
    public FilePreview.Inbound getInboundFilePreview() {
        // Borrows an inbound file preview from its own pool.
        return inboundFilePreviewPool.borrowObject();
    }

    @Override
    public FilePreview.Outbound getOutboundFilePreview() {
        // Borrows an outbound file preview from its own pool.
        return outboundFilePreviewPool.borrowObject();
    }

    @Override
    public DraftPreviewAttachment getDraftPreview(OutboundAttachment outboundAttachment) {
        // Filled with the attachment before returning, so the caller never sees content left over
        // from an earlier borrower.
        DraftPreviewAttachment preview = draftPreviewPool.borrowObject();
        // Overwrites whatever attachment the borrowed preview showed before.
        preview.update(outboundAttachment);
        return preview;
    }

    @Override
    public MapLiveData<Id<InboundMessage>, List<InboundMessageReaction>> getReactionsLiveDataPerInboundMessage() {
        // Per-message reactions for inbound messages in the window.
        return reactionsPerInboundMessageId;
    }

    @Override
    public MapLiveData<Id<OutboundMessage>, List<OutboundMessageReaction>> getReactionsLiveDataPerOutboundMessage() {
        return reactionsPerOutboundMessageId;
    }

    @Override
    public MapLiveData<Id<OwnedMessage>, List<OwnedMessageReaction>> getReactionsLiveDataPerOwnedMessage() {
        return reactionsPerOwnedMessageId;
    }

    @Override
    public Set<Id<InboundMessage>> getReadInboundMessagesToAnnihilate() {
        // Returns the live concurrent set, so caller changes are seen by every other holder.
        return readInboundMessagesToAnnihilate;
    }
    @Override
    public Set<Id<OutboundMessage>> getReadOutboundMessagesToAnnihilate() {
        // Returns the live outbound set.
        return readOutboundMessagesToAnnihilate;
    }
    @Override
    public Set<Id<OwnedMessage>> getReadOwnedMessagesToAnnihilate() {
        // Returns the live owned set.
        return readOwnedMessagesToAnnihilate;
    }

    @Override
    public LiveData<Long> getTickerLiveData() {
        // The same one-second timer for every caller.
        return tickerLiveData;
    }

    @Override
    public MapLiveData<Id<InboundMessageEphemeralInfo>, Optional<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoPerMessageId() {
        // DAO-level map, shared beyond this discussion.
        return inboundMessageEphemeralInfoPerMessageId;
    }

    @Override
    public MapLiveData<Id<OutboundMessageEphemeralInfo>, Optional<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoPerMessageId() {
        // DAO-level outbound ephemeral map.
        return outboundMessageEphemeralInfoPerMessageId;
    }

    @Override
    public MapLiveData<Id<OwnedMessageEphemeralInfo>, Optional<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoPerMessageId() {
        // DAO-level owned ephemeral map.
        return ownedMessageEphemeralInfoPerMessageId;
    }

    @Override
    public MapLiveData<Id<InboundMessage>, List<InboundMessageMetadata>> getInboundMessageMetadataLiveDataPerMessage() {
        // Remote-deleted metadata per inbound message.
        return inboundMessageMetadataByMessageId;
    }

    @Override
    public MapLiveData<Id<OutboundMessage>, List<OutboundMessageMetadata>> getOutboundMessageMetadataLiveDataPerMessage() {
        // Remote-deleted metadata per outbound message.
        return outboundMessageMetadataByMessageId;
    }

    @Override
    public MapLiveData<Id<OwnedMessage>, List<OwnedMessageMetadata>> getOwnedMessageMetadataLiveDataPerMessage() {
        // Remote-deleted metadata per owned message.
        return ownedMessageMetadataByMessageId;
    }

    @Override
    public DoubleExpression getMaxWidthBinding() {
        // Same binding that the file and draft previews received at creation.
        return maxWidthBinding;
    }

    @Override
    public BooleanProperty getSearchMode() {
        // Toggling this property runs the constructor's listener, which attaches or detaches the
        // current-hit listener.
        return searchMode;
    }

    @Override
    public OpenGraphLruCache getOpenGraphLruCache() {
        // Shared 50-entry cache for link previews.
        return openGraphLruCache;
    }

    @Override
    public SimpleOptionalProperty<SearchedItem> getCurrentSearchedItem() {
        // UI property, which is empty whenever search mode is off.
        return currentSearchedItem;
    }

    @Override
    public LiveData<Optional<SearchedItem>> getCurrentSearchedItemLiveData() {
        // LiveData form of the current hit, which keeps updating whether or not search mode is on.
        return currentSearchedItemLiveData;
    }

    @Override
    public DiscussionSearchResultLiveData getSearchedItemsLiveData() {
        // Results built from the debounced search text.
        return discussionSearchResultLD;
    }

    @Override
    public LiveData<Optional<String>> getSearchTextLiveData() {
        // Debounced text, which lags the text property by the debounce delay.
        return searchTextLD;
    }

    @Override
    public StringProperty getSearchTextProperty() {
        // Raw text property that the search field binds to.
        return searchText;
    }

    @Override
    public void nextSearch() {
        // Only fires a UI action notification; this method does not change the current hit.
        UIActionNC.fireNextSearchResultRequest();
    }

    @Override
    public void previousSearch() {
        // Mirror of nextSearch, requesting the previous result through UIActionNC.
        UIActionNC.firePreviousSearchResultRequest();
    }

    @Override
    public void runAction(MessageView.Action action, MessageAndPollItem messageItem, EventTarget eventTarget, FlowListViewController<MessageAndPollItem> messagesListViewController) {
        // Targets that are not Nodes become null, and the actions below receive null.
        Node target = (eventTarget instanceof Node node) ? node : null;
        // EDIT, COPY, REACTIONS_DETAILS and SAVE_ALL_ATTACHMENT run on the calling thread; the
        // other actions are submitted to AsyncTaskExecutor.
        switch (action) {
            // DELETE and REACT_TO receive the Node target computed above.
            case DELETE -> AsyncTaskExecutor.submitTask(new DiscussionViewController.DeleteAction(messageItem, target));
            case REPLY_TO -> AsyncTaskExecutor.submitTask(new DiscussionViewController.ReplyAction(messageItem));
            case EDIT ->
                    new DiscussionViewController.EditAction(messageItem, messageEditionState, messagesListViewController::show).run();
            case FORWARD -> AsyncTaskExecutor.submitTask(new DiscussionViewController.ForwardAction(messageItem));
            case OPEN_INFO -> AsyncTaskExecutor.submitTask(new DiscussionViewController.OpenInfoAction(messageItem));
            case COPY -> new DiscussionViewController.CopyAction(messageItem).run();
            // Receives this view model, and runs in the background like DELETE.
            case REACT_TO ->
                    AsyncTaskExecutor.submitTask(new DiscussionViewController.ReactToAction(messageItem, target, this));
            // Runs inline with this view model.
            case REACTIONS_DETAILS ->
                    new DiscussionViewController.ShowReactionDetailsAction(messageItem, this).run();
            case SAVE_MEDIA -> {
               // Saves only when the event came from inside an ImagePreview. Any exception while
               // saving is printed and not rethrown.
               findAttachmentFromEventTarget(eventTarget).ifPresent(attachment -> {
                   try{
                       // Saves one attachment, wrapped in AttachmentInfos, found from the clicked
                       // preview.
                       AttachmentSaveUtils.save(AttachmentInfos.of(attachment));
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               });
            }
            case SAVE_ALL_ATTACHMENT -> {
                // Runs inline with this view model; unlike SAVE_MEDIA, it is given the whole
                // message item.
                new DiscussionViewController.SaveAllAttachmentAction(messageItem, this).run();
            }
        }
    }

    @Override
    public void scrollChange(Double value) {
       // Only the debounced value reaches scrollPositionLiveData and, through MessageItemLiveData,
       // the loaded window that every paginated source follows.
       scrollDebouncer.run(value);
    }

    @Override
    public DiscussionViewModel getDiscussionViewModel() {
        // Returns this instance, which lets callers that hold only an interface type reach the
        // concrete view model.
        return this;
    }

    @Override
    public MapLiveData<Id<PollMessage>, Optional<PollMessage>> getPollMessagesLiveData() {
        // DAO context map of poll rows.
        return pollMessages;
    }

    @Override
    public MapLiveData<Id<PollMessage>, List<PollMessageVote>> getPollMessagesVoteLiveData() {
        // Same vote map passed to PollDetailsModalController.
        return pollVoteMessages;
    }

    @Override
    public Double getPollHeight(Id<PollMessage> pollId) {
        // Returns null when no height has been stored for this poll.
        return pollHeights.get(pollId);
    }

    @Override
    public void setPollHeight(Id<PollMessage> pollId, Double height) {
        // Replaces any earlier height for this poll. ConcurrentHashMap rejects a null height with
        // a NullPointerException.
        pollHeights.put(pollId, height);
    }

    /**
     * Height guess for a poll before it has been measured. Example: multiple choice with an
     * expiration and 3 choices gives 82 + 28 + 28 + 3 * 43 = 267. A null choice list counts as
     * zero choices, leaving only the base.
     */
    public static double estimatePollHeight(PollMessage poll) {
        // Only the number of choices matters, not their content.
        int choices = poll.choices == null ? 0 : poll.choices.size();
        double base = 62.0 + 20.0;           // meta + divider
        // Each of the two optional features adds 28.
        if (poll.isMultipleChoice()) base += 28.0;
        if (poll.getExpiration().isPresent()) base += 28.0;
        // Per-choice height sums to 43.
        double perChoice = 30.0 + 6.0 + 6.0 + 1.0;
        return base + perChoice * choices;
    }

    @Override
    public void doVote(MessageItem messageItem, PollMessage pollMessage, PollMessageChoice choice) {
        // The vote is recorded on the background executor, so this method returns before it is
        // stored.
        AsyncTaskExecutor.submitTask(() -> {
            // The weakened message is cast to AbstractUserMessageGenerated before voting; runs as
            // a background task.
            Api.getMessageApi().voteToPollMessageDbTask((AbstractUserMessageGenerated<?>) messageItem.getWeakenedMessage(), pollMessage, choice);
        });
    }

    public void showReactionsDetails(MessageItem messageItem) {
        // The modal receives this view model together with the item.
        ReactionsDetailsModalController controller = new ReactionsDetailsModalController(messageItem, this);
        // The modal is shown by posting a notification on the UI action notification center rather
        // than being opened directly.
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(controller, false));
    }

    public void showPollDetails(MessageAndPollItem messageItem) {
        // No-op when the item carries no poll or no discussion info is present.
        if (messageItem.pollMessage.isEmpty()) {
            return;
        }

        // Uses the current value only, so a discussion that has not loaded yet gives no modal.
        Optional<DiscussionInfoWithState> discussionInfo = dbSelectedDiscussion.getValue();
        if (discussionInfo.isEmpty()) {
            return;
        }

        // The poll, the discussion id and the shared vote map together are enough for the modal to
        // show live vote counts.
        PollDetailsModalController controller = new PollDetailsModalController(messageItem.pollMessage.get(), discussionInfo.get().id(), getPollMessagesVoteLiveData());
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(controller, false));
    }

    /**
     * Walks up the parent chain from the target; the nearest ImagePreview ancestor wins. No
     * ImagePreview, or one with a null attachment, yields empty.
     */
    private Optional<AbstractAttachmentGenerated<?>> findAttachmentFromEventTarget(EventTarget target) {
        if (target instanceof Node node) {
            Node p = node;
            while (p != null) {
                // The check happens before moving to the parent, so a target that is itself an
                // ImagePreview matches.
                if (p instanceof ImagePreview ip) {
                    return Optional.ofNullable(ip.getAttachment());
                }
                // Stops when there is no parent left, which yields empty.
                p = p.getParent();
            }
        }
        return Optional.empty();
    }

    /**
     * Position of the current search hit: its item id, its index among all hits, its index in the
     * visible list, and first and last flags.
     */
    public record SearchedItem(
            SortableItemId id,
            int searchIdx, // index in the all matching searchIds list. Goes from [0 ; hit.size()]
            int idx, // index of the visible item in the list. Goes from [0 ; messageItems.size()]
            boolean isFirst,
            boolean isLast) {
    }
}
