package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.message.SystemMessage;
import io.olvid.windows.messenger.database.tables.metadata.OutboundMessageMetadata;
import io.olvid.windows.messenger.database.tables.metadata.OwnedMessageMetadata;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewAttachmentController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller.EphemerableMessageUpdater;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller.InboundMessageViewUpdater;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller.InboundSenderHeader;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller.MessageViewUpdater;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller.UserMessageViewUpdater;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.InboundMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.OutboundMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.SystemMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.search.DiscussionSearchModel;
import io.olvid.windows.messenger.fx.generic_types.flow_view.CellWithItem;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.SimpleOptionalProperty;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventTarget;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

/**
 * A reusable list cell. The inbound, outbound and system views are built once per cell, and each
 * updateItem places the one matching the item's kind in the border pane, so every kind-specific
 * setting must be reset when the cell shows another kind.
 */
@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused", "FieldCanBeLocal"})
public class MessageListCell extends VBox implements CellWithItem<MessageAndPollItem>, ChangeListener<MessageAndPollItem> {
    private final AppLogger logger = new AppLogger(this.getClass());
    public final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    private final BorderPane borderPane = new BorderPane();
    private RichStyledArea disclaimer = null;
    private final Label date = new Label();
    private final Label unreadMessagesCount = new Label();
    private final InboundMessageView inboundMessageView;
    private final OutboundMessageView outboundMessageView;
    private final SystemMessageView systemMessageView;
    private final InboundMessageViewUpdater inboundMessageUpdater;
    private final UserMessageViewUpdater<OutboundMessage, OutboundMessageGenerated.Interface, OutboundMessageEphemeralInfo, OutboundMessageMetadata, OutboundAttachment, OutboundMessageReaction> outboundMessageUpdater;
    private final UserMessageViewUpdater<OwnedMessage, OwnedMessageGenerated.Interface, OwnedMessageEphemeralInfo, OwnedMessageMetadata, OwnedAttachment, OwnedMessageReaction> ownedMessageUpdater;
    private final MessageViewUpdater<SystemMessage, SystemMessageGenerated.Interface, IdentityRef, Optional<IdentityInfo>, SystemMessageView> systemMessageBodyUpdater;
    private final DoubleBinding maxWidthBinding;
    private final DiscussionViewController.ScrollInfo scrollInfo;

    /**
     * Bound by the inbound and outbound message views
     * True when the current item is the currently searched item
     */
    public final BooleanBinding isHighlighted;
    private final SimpleOptionalProperty<MessageAndPollItem> currentMessageItem = new SimpleOptionalProperty<>();
    private final MessageListCellModel model;
    private final DiscussionSearchModel searchModel;
    private ObjectProperty<MessageAndPollItem> currentMessageItemObservable;
    /**
     * Passed to the model when running an action from the context menu
     */
    private final FlowListViewController<MessageAndPollItem> messagesListViewController;

    /**
     * Search text to highlight, only set when the current item is among the searched items
     */
    private final StringProperty effectiveSearchText = new SimpleStringProperty();
    // Lives as long as the cell and is disposed only in dispose(); bindingScope is created as its
    // child for each item.
    private final CellScope cellScope = new CellScope();
    /**
     * Binding scope used to create bindings when binding observables to the message list cell. It is renewed when
     * {@link #updateItem(MessageAndPollItem)} is called, and the old {@link MessageItem} has a different
     * item id, or has no {@link MessageItem}.
     */
    private CellScope bindingScope = null;

    private final InboundSenderHeader inboundSenderHeader;

    public MessageListCell(DoubleExpression listWidth, DoubleExpression listHeight, MessageListCellModel model, DiscussionSearchModel searchModel, DiscussionViewController.ScrollInfo scrollInfo, FlowListViewController<MessageAndPollItem> messagesListViewController) {
        ViewControllerHelper.checkUIThread();

        this.model = model;
        this.searchModel = searchModel;
        this.scrollInfo = scrollInfo;
        this.messagesListViewController = messagesListViewController;

        setAlignment(Pos.CENTER);

        // bindings
        cellScope.subscribe(this.searchModel.getSearchedItemsLiveData(), (newValue, oldValue) -> updateEffectiveSearchIfNeeded(newValue.searchedItems()));

        maxWidthBinding = Bindings.createDoubleBinding(() -> {
            // Example: a list 1000 wide gives max(700, min(900, 150)) = 700.
            return Math.max(listWidth.get() * 0.7, Math.min(listWidth.get() - 100.0, 150.0));
        }, listWidth);
        inboundMessageView = new InboundMessageView(model.getTickerLiveData(), effectiveSearchText, maxWidthBinding,
                listHeight, new LowDefLinkPreview.Inbound(this.model.getOpenGraphLruCache(), maxWidthBinding), new HighDefLinkPreview.Inbound(this.model.getOpenGraphLruCache(), maxWidthBinding));
        outboundMessageView = new OutboundMessageView(model.getTickerLiveData(), effectiveSearchText, maxWidthBinding, listHeight, new LowDefLinkPreview.Outbound(model.getOpenGraphLruCache(), maxWidthBinding), new HighDefLinkPreview.Outbound(model.getOpenGraphLruCache(), maxWidthBinding));
        systemMessageView = new SystemMessageView(maxWidthBinding, listHeight);

        //margin spinner, date and unread message count

        getChildren().add(ringProgressIndicator);
        VBox.setMargin(ringProgressIndicator, new Insets(16, 0, 8, 0));
        // Binding managed to visible makes hidden rows take no layout space. The same pattern is
        // used for the date, unread count and disclaimer.
        ringProgressIndicator.managedProperty().bind(ringProgressIndicator.visibleProperty());
        ringProgressIndicator.makeIndeterminate();

        getChildren().add(date);
        date.setId("date");
        date.setPadding(new Insets(8, 0, 8, 0));
        date.managedProperty().bind(date.visibleProperty());
        VBox.setMargin(date, new Insets(8, 0, 8, 0));
        date.getStyleClass().addAll("message-content-system");

        getChildren().add(unreadMessagesCount);
        unreadMessagesCount.setId("unreadMessagesCount");
        unreadMessagesCount.setPadding(new Insets(8, 0, 8, 0));
        VBox.setMargin(unreadMessagesCount, new Insets(8, 0, 8, 0));
        unreadMessagesCount.managedProperty().bind(unreadMessagesCount.visibleProperty());
        unreadMessagesCount.getStyleClass().addAll("unread-messages");

        getChildren().add(borderPane);
        // The pane is visible, and through the managed binding takes layout space, only while it
        // holds a view. The DISCLAIMER branch clears its children, which collapses it.
        borderPane.visibleProperty().bind(Bindings.isEmpty(borderPane.getChildren()).not());
        borderPane.managedProperty().bind(borderPane.visibleProperty());
        // Every view goes in the center, the only slot measured at the cell's width, so wrapped text
        // gets its full height; the alignment keeps incoming messages left and outgoing ones right.
        BorderPane.setAlignment(inboundMessageView, Pos.TOP_LEFT);
        BorderPane.setAlignment(outboundMessageView, Pos.TOP_RIGHT);

        setPadding(new Insets(0, 8, 0, 8));

        isHighlighted = Bindings.createBooleanBinding(() -> {
            if (searchModel.getCurrentSearchedItem().get().isEmpty() || currentMessageItem.get().isEmpty()) {
                return false;
            }

            DiscussionViewModel.SearchedItem searchedItem = searchModel.getCurrentSearchedItem().get().get();
            MessageItem messageItem = currentMessageItem.get().get();
            return messageItem.getItemId().itemId().equals(searchedItem.id().itemId());
        }, searchModel.getCurrentSearchedItem(), currentMessageItem);
        // Each view highlights only while it is itself visible, since both views exist in every
        // cell.
        inboundMessageView.isHighlighted.bind(isHighlighted.and(inboundMessageView.visibleProperty()));
        outboundMessageView.isHighlighted.bind(isHighlighted.and(outboundMessageView.visibleProperty()));

        // The updaters get a supplier rather than the scope itself, because bindingScope is
        // replaced on item changes and they must bind into the scope that is current at update
        // time.
        inboundMessageUpdater = new InboundMessageViewUpdater(model, inboundMessageView, cellScope, () -> bindingScope, this::getAvailableActions);

        inboundSenderHeader = new InboundSenderHeader(inboundMessageView, DbCache.getInstance().contactRefInfoMapLiveData, currentMessageItem::getValue);

        // Owned and outbound messages share outboundMessageView; only the data sources and the
        // attachment type differ.
        ownedMessageUpdater = new UserMessageViewUpdater<>(model, outboundMessageView, DbCache.getInstance().contactRefInfoMapLiveData, this.model.getOwnedMessageEphemeralInfoPerMessageId(), this.model.getOwnedMessageMetadataLiveDataPerMessage(), this.model.getOwnedAttachmentLiveDataPerMessage(), this.model.getReactionsLiveDataPerOwnedMessage(), cellScope, () -> bindingScope) {
            @Override
            protected <P extends PreviewUtils.Preview> PreviewAttachmentController<OwnedAttachment, P, ?> makePreviewAttachment(P preview) {
                return new PreviewAttachmentController.Owned<>(preview);
            }

            @Override
            protected ImagePreview makeImagePreview() {
                return model.getImagePreview();
            }

            @Override
            protected FilePreview.FileAttachmentPreview makeFileAttachmentPreview() {
                return model.getOutboundFilePreview();
            }

            @Override
            protected Optional<Id<OwnedMessageEphemeralInfo>> getEphemeralInfoId() {
                return currentMessage.getOwnedMessageEphemeralInfoId();
            }

            @Override
            protected Id<OwnedMessage> getMessageId(OwnedAttachment attachment) {
                return attachment.getMessageId();
            }

            @Override
            protected Class<OwnedMessage> getClazz() {
                return OwnedMessage.class;
            }

            @Override
            protected EnumSet<MessageView.Action> getAvailableActions(Optional<OwnedMessageEphemeralInfo> ephemeralInfo) {
                return MessageListCell.this.getAvailableActions(currentMessage, ephemeralInfo);
            }
        };

        outboundMessageUpdater = new UserMessageViewUpdater<>(this.model, outboundMessageView, DbCache.getInstance().contactRefInfoMapLiveData, this.model.getOutboundMessageEphemeralInfoPerMessageId(), this.model.getOutboundMessageMetadataLiveDataPerMessage(), this.model.getOutboundAttachmentLiveDataPerMessage(), this.model.getReactionsLiveDataPerOutboundMessage(), cellScope, () -> bindingScope) {
            @Override
            protected <P extends PreviewUtils.Preview> PreviewAttachmentController<OutboundAttachment, P, ?> makePreviewAttachment(P preview) {
                return new PreviewAttachmentController.Outbound<>(preview);
            }

            @Override
            protected ImagePreview makeImagePreview() {
                return model.getImagePreview();
            }

            @Override
            protected FilePreview.FileAttachmentPreview makeFileAttachmentPreview() {
                return model.getOutboundFilePreview();
            }

            @Override
            protected Id<OutboundMessage> getMessageId(OutboundAttachment outboundAttachment) {
                return outboundAttachment.getMessageId();
            }

            @Override
            protected Class<OutboundMessage> getClazz() {
                return OutboundMessage.class;
            }

            @Override
            protected Optional<Id<OutboundMessageEphemeralInfo>> getEphemeralInfoId() {
                return currentMessage.getOutboundMessageEphemeralInfoId();
            }

            @Override
            protected EnumSet<MessageView.Action> getAvailableActions(Optional<OutboundMessageEphemeralInfo> ephemeralInfo) {
                return MessageListCell.this.getAvailableActions(currentMessage, ephemeralInfo);
            }
        };
        systemMessageBodyUpdater = new MessageViewUpdater<>(systemMessageView, DbCache.getInstance().identityInfoMapLiveData, () -> bindingScope) {
            @Override
            protected void updateSenderView(Optional<IdentityInfo> identityInfo) {
                // Called by the updater once identity info for the system message resolves,
                // replacing the label first set with an empty identity.
                view.setSystemLabel(currentMessage, identityInfo);
            }
        };

    }

    // Builds the base action set for a user message. With no selected discussion it logs and
    // returns an empty set. Otherwise DELETE and OPEN_INFO are always present, and wiped or
    // remote-deleted messages get only those two.
    private EnumSet<MessageView.Action> getAvailableActions(AbstractUserMessageGenerated.Interface<?> message, Optional<? extends AbstractMessageEphemeralInfoGenerated<?>> ephemeralInfoOpt) {
        Optional<DiscussionInfoWithState> discussionOpt = model.getDbSelectedDiscussion().getValue();

        if (discussionOpt == null || discussionOpt.isEmpty()) {
            logger.error("Cannot find selected discussion");
            return EnumSet.noneOf(MessageView.Action.class);
        }

        DiscussionInfoWithState discussion = discussionOpt.get();


        EnumSet<MessageView.Action> actions = EnumSet.of(MessageView.Action.DELETE);
        actions.add(MessageView.Action.OPEN_INFO);

        // Only the two deleted statuses stop here; every other status continues to the checks
        // below.
        switch (message.getWipeStatus()) {
            case WIPED:
            case REMOTE_DELETED:
                return actions;
        }

        boolean hasLimitedVisibility = false;
        if (ephemeralInfoOpt.isPresent()) {
            AbstractMessageEphemeralInfoGenerated<?> ephemeralInfo = ephemeralInfoOpt.get();
            // A message counts as limited when it is read-once or has a visibility duration. Such
            // messages lose FORWARD and COPY below.
            hasLimitedVisibility = ephemeralInfo.isReadOnce() || ephemeralInfo.getVisibilityDuration().isPresent();
        }

        // Reply and react depend only on whether the discussion allows posting.
        if (discussion.canPostMessage()) {
            // reply to
            actions.add(MessageView.Action.REPLY_TO);
            // react to
            actions.add(MessageView.Action.REACT_TO);
        }

        if (!hasLimitedVisibility) {
            // Poll messages are never forwardable, although they can still be copied.
            if(message.getPollMessageId().isEmpty()) {
                actions.add(MessageView.Action.FORWARD);
            }
            // copy
            actions.add(MessageView.Action.COPY);
        }

        // EDIT is offered only for non-inbound messages in discussions that allow editing, and
        // never for location or poll messages.
        if (!(message instanceof InboundMessageGenerated.Interface) &&
                discussion.canEditOwnedMessage() &&
                message.getLocationId().isEmpty() && message.getPollMessageId().isEmpty()) {
            // edit
            actions.add(MessageView.Action.EDIT);
        }
        // This reflects reactions present when the set is built. getMenuItems re-checks them when
        // the menu opens.
        if (haveReactions(message)) {
            actions.add(MessageView.Action.REACTIONS_DETAILS);
        }

        return actions;
    }

    @Override
    public Node getNode() {
        return this;
    }

    @Override
    public void reset() {
        clean();
        CellWithItem.super.reset();
    }

    @Override
    public void dispose() {
        // Also disposes cellScope, which ends the subscriptions made in the constructor, so the
        // cell cannot be shown again afterwards.
        clean();
        cellScope.dispose();
        CellWithItem.super.dispose();
    }

    @Override
    public Optional<MessageAndPollItem> getItem() {
        return currentMessageItem.getValue();
    }

    public boolean isReusable() {
        return true;
    }

    // The current value is rendered before the listener is attached, so changed() fires only for
    // later replacements of the item. The listener is removed in clean().
    @Override
    public void updateItem(ObjectProperty<MessageAndPollItem> messageItemObservable) {
        this.currentMessageItemObservable = messageItemObservable;
        updateItem(messageItemObservable.get());
        this.currentMessageItemObservable.addListener(this);
    }

    // Only called when the value of messageItemObservable is changed
    @Override
    public void changed(ObservableValue<? extends MessageAndPollItem> observableValue, MessageAndPollItem oldValue, MessageAndPollItem newValue) {
        // updateItem asserts the UI thread, so changes are routed through smartUIUpdate.
        ViewControllerHelper.smartUIUpdate(() -> {
            updateItem(newValue);
        });
    }

    // Built lazily on the first DISCLAIMER item and inserted as the first child, above the spinner
    // and date. Later it is only toggled visible.
    private void buildDisclaimer() {
        disclaimer = new RichStyledArea(RichStyledConfiguration.style());
        getChildren().addFirst(disclaimer);

        setMargin(disclaimer, new Insets(8, 0, 8, 0));

        disclaimer.setPadding(new Insets(8));

        disclaimer.setEditable(false);
        disclaimer.setMouseTransparent(true);

        disclaimer.replaceText(ViewControllerHelper.getString("message_content_disclaimer_label"));

        disclaimer.managedProperty().bind(disclaimer.visibleProperty());
        disclaimer.getStyleClass().setAll("disclaimer-message", "o-container", "o-container--primary", "o-container--round-sm", "o-container--inset-sm");

        disclaimer.maxWidthProperty().bind(maxWidthBinding);
    }

    private void updateDisclaimer(boolean visible) {
        if (visible) {
            if (disclaimer == null) {
                buildDisclaimer();
            }
            disclaimer.setVisible(true);
        } else if (disclaimer != null) {
            disclaimer.setVisible(false);
        }
    }

    // The date is hidden for disclaimers and when the previous message falls on the same calendar
    // day. For example, 23:59 followed by 00:01 the next day shows a new date. The first message,
    // which has no previous message, always shows one.
    private void updateDate(MessageItem messageItem) {
        if (messageItem.getKind() == MessageKind.DISCLAIMER) {
            date.setVisible(false);
            return;
        }

        if (messageItem.getPrevious().isPresent()) {
            MessageItem previous = messageItem.getPrevious().get();

            LocalDateTime currentDays = messageItem.getLocalDateTime().truncatedTo(ChronoUnit.DAYS);
            LocalDateTime previousDays = previous.getLocalDateTime().truncatedTo(ChronoUnit.DAYS);
            // same day as the previous message
            if (previousDays.equals(currentDays)) {
                date.setVisible(false);
                return;
            }
        }

        date.setText(DateUtils.formatRelativeDate(messageItem.getLocalDateTime()));
        date.setVisible(true);
    }

    // Shown only for a count above zero.
    private void updateUnreadMessagesCount(MessageItem messageItem) {
        if (messageItem.getKind() == MessageKind.DISCLAIMER) {
            unreadMessagesCount.setVisible(false);
            return;
        }

        if (messageItem.getUnreadCount() > 0) {
            unreadMessagesCount.setText(StringUtils.localizePlurals("one_unread_message_count", "one_unread_message_count",
                    "many_unread_messages_count", messageItem.getUnreadCount()));
            unreadMessagesCount.setVisible(true);
        } else {
            unreadMessagesCount.setVisible(false);
        }
    }

    // Senders are Optional ids compared with Optional.equals, so two inbound messages that both
    // have an empty sender id count as the same sender. A non-inbound neighbour never matches.
    private boolean haveSameSender(InboundMessageGenerated.Interface inboundMessage, MessageItem otherMessageItem) {
        if (otherMessageItem.getKind() != MessageKind.INBOUND) {
            return false;
        }

        InboundMessageGenerated.Interface otherInboundMessage = otherMessageItem.getInboundMessage();

        return otherInboundMessage.getSenderId().equals(inboundMessage.getSenderId());
    }

    // Must run after updateDate and updateUnreadMessagesCount, because it reads the visibility
    // they just set; a visible date or unread separator always breaks the grouping. A null
    // discussion value logs and returns false. An empty Optional is treated like a group
    // discussion and goes on to the checks below.
    private boolean consecutiveWithPrevious(Optional<? extends MessageItem> previousOpt, InboundMessageGenerated.Interface inboundMessage) {
        Optional<DiscussionInfoWithState> discussion = model.getDbSelectedDiscussion().getValue();

        if (discussion == null) {
            logger.error("MessageListCell::updateItem Cannot find selected discussion");
            return false;
        }

        if (discussion.isPresent() && discussion.get().info().kind() != Discussion.Kind.GROUP) {
            // outside of group discussions, messages are always consecutive
            return true;
        }

        if (date.isVisible()) {
            return false;
        }

        if (unreadMessagesCount.isVisible()) {
            return false;
        }

        if (previousOpt.isEmpty()) {
            return false;
        }

        return haveSameSender(inboundMessage, previousOpt.get());
    }

    // Grouped with the next message only when it has the same sender and the same truncated
    // minute. For example, 10:15:59 and 10:16:01 are two seconds apart but fall in different
    // minutes, so they are not grouped. Discussion kind and separators are not checked here.
    private boolean consecutiveWithNext(InboundMessageGenerated.Interface inboundMessage, Optional<? extends MessageItem> nextOpt) {
        if (nextOpt.isEmpty()) {
            return false;
        }

        MessageItem next = nextOpt.get();

        if (!haveSameSender(inboundMessage, next)) {
            return false;
        }

        LocalDateTime nextMinute = next.getLocalDateTime().truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime currentMinute = DateUtils.of(inboundMessage.getTimestamp()).truncatedTo(ChronoUnit.MINUTES);
        return nextMinute.equals(currentMinute);
    }

    private void updateItem(MessageAndPollItem messageItem) {
        ViewControllerHelper.checkUIThread();

        Watches.Watch watch = Watches.getInstance().start("MessageListCell::updateItem");
        try {

            // Create a new binding scope if the previous one is missing, or the item's id changed
            // The bindingScope is disposed in clean()
            Optional<MessageAndPollItem> previousItem = currentMessageItem.getValue();
            // The scope is kept when the same item id is rendered again, so bindings made for that
            // item survive an in-place refresh. A new id, no previous item, or a scope dropped by
            // clean() disposes the old scope and starts a fresh child of cellScope.
            if (bindingScope == null || previousItem.isEmpty() || !previousItem.get().getItemId().equals(messageItem.getItemId())) {
                //noinspection resource
                if (bindingScope != null) {
                    bindingScope.dispose();
                }
                bindingScope = cellScope.child();
            }

            ringProgressIndicator.setVisible(messageItem.showSpinner());

            updateDate(messageItem);
            updateUnreadMessagesCount(messageItem);

            switch (messageItem.getKind()) {
                case INBOUND -> {
                    borderPane.setLeft(null);
                    borderPane.setRight(null);
                    borderPane.setCenter(inboundMessageView);

                    InboundMessageGenerated.Interface inboundMessage = messageItem.getInboundMessage();

                    Optional<Id<ContactRef>> contactRef = inboundMessage.getSenderId();

                    // Order matters here: consecutiveWithPrevious depends on the date and unread
                    // labels updated above.
                    boolean consecutiveWithPrevious = consecutiveWithPrevious(messageItem.getPrevious(), inboundMessage);
                    boolean consecutiveWithNext = consecutiveWithNext(inboundMessage, messageItem.getNext());

                    // The sender header is shown only when the message does not continue a run
                    // from the same sender.
                    inboundSenderHeader.bind(bindingScope, contactRef, !consecutiveWithPrevious);
                    inboundMessageUpdater.update(inboundMessage, consecutiveWithPrevious, consecutiveWithNext, Optional.empty());

                    inboundMessageView.setReactionsClickAction(messageItem, model.getDiscussionViewModel());
                    setContextMenu(messageItem, inboundMessageUpdater);

                    // Messages wiped on read are queued on the model each time they are rendered.
                    if (inboundMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ) {
                        model.getReadInboundMessagesToAnnihilate().add(inboundMessage.getItemId());
                    }

                    // An unread inbound message posts LAST_UNREAD with its timestamp whenever it
                    // is rendered.
                    if (inboundMessage.getStatus() == InboundMessageGenerated.Status.UNREAD) {
                        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.LAST_UNREAD, inboundMessage.getTimestamp()));
                    }

                    Optional<PollMessage> pollMessage = messageItem.pollMessage;
                    if (pollMessage.isPresent()) {
                        boolean userIsActive = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().isActive();
                        inboundMessageUpdater.configurePollMessage(pollMessage.get(), userIsActive);
                        inboundMessageView.setActionOnPollMessageChoiceClicked(this::doVote);
                        inboundMessageView.setActionOnPollDetailsClicked(ignored -> model.getDiscussionViewModel().showPollDetails(messageItem));
                        // Poll messages show the poll view in place of the text body.
                        inboundMessageView.setText(Optional.empty());
                    } else {
                        inboundMessageView.hidePollMessageView();
                    }
                }
                case OUTBOUND -> {
                    borderPane.setLeft(null);
                    borderPane.setRight(null);
                    borderPane.setCenter(outboundMessageView);

                    OutboundMessageGenerated.Interface outboundMessage = messageItem.getOutboundMessage();

                    // Outbound and owned messages are never grouped with their neighbours.
                    outboundMessageUpdater.update(outboundMessage, false, false, Optional.empty());

                    outboundMessageView.setStatus(outboundMessage.getStatus());

                    outboundMessageView.setReactionsClickAction(messageItem, model.getDiscussionViewModel());

                    if (outboundMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ) {
                        model.getReadOutboundMessagesToAnnihilate().add(outboundMessage.getItemId());
                    }
                    setContextMenu(messageItem, outboundMessageUpdater);

                    Optional<PollMessage> pollMessage = messageItem.pollMessage;
                    if (pollMessage.isPresent()) {
                        boolean userIsActive = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().isActive();
                        outboundMessageUpdater.configurePollMessage(pollMessage.get(), userIsActive);
                        outboundMessageView.setActionOnPollMessageChoiceClicked(this::doVote);
                        outboundMessageView.setActionOnPollDetailsClicked(ignored -> model.getDiscussionViewModel().showPollDetails(messageItem));
                        outboundMessageView.setText(Optional.empty());
                    } else {
                        outboundMessageView.hidePollMessageView();
                    }
                }
                case OWNED -> {
                    borderPane.setLeft(null);
                    borderPane.setRight(null);
                    borderPane.setCenter(outboundMessageView);

                    OwnedMessageGenerated.Interface ownedMessage = messageItem.getOwnedMessage();
                    ownedMessageUpdater.update(ownedMessage, false, false, Optional.empty());

                    outboundMessageView.setStatus(ownedMessage.getStatus());

                    outboundMessageView.setReactionsClickAction(messageItem, model.getDiscussionViewModel());

                    if (ownedMessage.getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.WIPE_ON_READ) {
                        model.getReadOwnedMessagesToAnnihilate().add(ownedMessage.getItemId());
                    }
                    setContextMenu(messageItem, ownedMessageUpdater);
                    
                    Optional<PollMessage> pollMessage = messageItem.pollMessage;
                    if (pollMessage.isPresent()) {
                        boolean userIsActive = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().isActive();
                        ownedMessageUpdater.configurePollMessage(pollMessage.get(), userIsActive);
                        outboundMessageView.setActionOnPollMessageChoiceClicked(this::doVote);
                        outboundMessageView.setActionOnPollDetailsClicked(ignored -> model.getDiscussionViewModel().showPollDetails(messageItem));
                        outboundMessageView.setText(Optional.empty());
                    } else {
                        outboundMessageView.hidePollMessageView();
                    }
                }
                case SYSTEM -> {
                    borderPane.setLeft(null);
                    borderPane.setRight(null);
                    borderPane.setCenter(systemMessageView);

                    SystemMessageGenerated.Interface systemMessage = messageItem.getSystemMessage();

                    // Set System label
                    Optional<Id<IdentityRef>> identityRefId = systemMessage.getIdentityRefId();

                    systemMessageView.setSystemLabel(systemMessage, Optional.empty());

                    systemMessageBodyUpdater.update(systemMessage, false, false, identityRefId);

                    // System and disclaimer items have no context menu; the handler left by a
                    // previous item of this reused cell is cleared.
                    setOnContextMenuRequested(null);

                    ViewControllerHelper.smartUIUpdate(inboundMessageView::hidePollMessageView);
                }
                case DISCLAIMER -> {
                    borderPane.getChildren().clear();
                    setOnContextMenuRequested(null);
                    ViewControllerHelper.smartUIUpdate(inboundMessageView::hidePollMessageView);
                }
            }

            // Disclaimer visibility is reset on every update, because the cell may previously have
            // shown a disclaimer.
            updateDisclaimer(messageItem.getKind() == MessageKind.DISCLAIMER);
            // Set only after the per-kind rendering, so getItem() still returns the previous item
            // during the switch. Setting it also recomputes isHighlighted, and it must come before
            // updateEffectiveSearchIfNeeded, which reads it.
            currentMessageItem.set(Optional.of(messageItem));

            // Runs after currentMessageItem is set, because the match is made against the new
            // item.
            updateEffectiveSearchIfNeeded(searchModel.getSearchedItemsLiveData().getSearchedItems());
            AppLogger.t("MessageListCell::updateItem end --> " + messageItem.getItemId());
        } catch (Exception e) {
            // A failing item is logged and the cell may stay partially updated, but the exception
            // does not propagate to the list.
            logger.error("MessageListCell::updateItem failed for item " + messageItem.getItemId() + " \u2014 rendering skipped for this cell", e);
        } finally {
            watch.stop();
        }
    }

    private void doVote(PollMessage pollMessage, PollMessageChoice pollMessageChoice) {
        // Votes go against the item shown at click time, not the one captured when the handler was
        // set.
        if (currentMessageItem == null || currentMessageItem.get().isEmpty()) {
            return;
        }
        model.doVote(currentMessageItem.get().get(), pollMessage, pollMessageChoice);
    }

    // region search
    private void updateEffectiveSearchIfNeeded(List<DiscussionViewModel.SearchedItem> searchedItems) {
        ViewControllerHelper.checkUIThread();

        Watches.Watch searchItemGoThrough = Watches.getInstance().start("searchedItemGoThrough");
        // Search text is applied only when the shown item is among the searched items; otherwise
        // it is set to null, which clears any highlighted text.
        boolean isSearchedItem = searchedItems.stream().anyMatch(searchedItem -> currentMessageItem.getValue().isPresent() && currentMessageItem.getValue().get().getItemId().equals(searchedItem.id()));
        searchItemGoThrough.stop();

        if (isSearchedItem) {
            effectiveSearchText.set(searchModel.getSearchTextProperty().get());
        } else {
            effectiveSearchText.set(null);
        }
    }
    // endregion

    private void setContextMenu(MessageAndPollItem messageItem, EphemerableMessageUpdater<?, ?, ?, ?, ?, ?> updater) {
        // The menu is built when it is requested, not when the item is rendered. This way
        // reactions, image readiness and the updater's current availableActions are read at click
        // time.
        setOnContextMenuRequested(event -> {
            ContextMenuFactory.loadContextMenuWithScreenCoordinates(event.getScreenX(), event.getScreenY(), getMenuItems(messageItem, event.getTarget(), updater.availableActions));
        });
    }

    private List<MenuItem> getMenuItems(MessageAndPollItem messageItem, EventTarget eventTarget, EnumSet<MessageView.Action> availableActions) {
        List<MenuItem> items = new ArrayList<>();

        if (messageItem.getKind() == MessageKind.INBOUND || messageItem.getKind() == MessageKind.OUTBOUND || messageItem.getKind() == MessageKind.OWNED) {
            AbstractMessageGenerated.Interface<?> msgInterface = messageItem.getWeakenedMessageInterface();
            if (msgInterface instanceof AbstractUserMessageGenerated.Interface<?> userMsg) {
                // Work on a copy so that the updater's own action set is never modified by the
                // per-click additions and removals below.
                availableActions = EnumSet.copyOf(availableActions);

                if (haveReactions(userMsg)) {
                    availableActions.add(MessageView.Action.REACTIONS_DETAILS);
                } else {
                    availableActions.remove(MessageView.Action.REACTIONS_DETAILS);
                }

                boolean clickedOnImage = isClickedOnImage(eventTarget);
                int imageCount = userMsg.getImageCount();
                boolean hasImages = imageCount > 0;

                // "Save media" should only be shown when clicking directly on an image
                if (clickedOnImage && hasImages && isImageReady(eventTarget)) {
                    availableActions.add(MessageView.Action.SAVE_MEDIA);
                } else {
                    availableActions.remove(MessageView.Action.SAVE_MEDIA);
                }

                // "Save all attachments" is only shown when there is at least one saveable attachment
                if (hasSaveableAttachment(userMsg)) {
                    availableActions.add(MessageView.Action.SAVE_ALL_ATTACHMENT);
                } else {
                    availableActions.remove(MessageView.Action.SAVE_ALL_ATTACHMENT);
                }
            }
        }
        // EnumSet iterates in enum declaration order, so the menu order follows the declaration
        // order of MessageView.Action, not the order in which actions were added.
        for (MessageView.Action action : availableActions) {
            ContextMenuItem contextMenuItem = new ContextMenuItem(ViewControllerHelper.getString(action.labelKey()), action.labelStyle(), () -> model.runAction(action, messageItem, eventTarget, messagesListViewController), List.of(action.sizeClass()), 250.0, action.iconSupplier.get());

            contextMenuItem.getStyleClass().add("c-menu-item");

            items.add(contextMenuItem);
        }
        return items;
    }

    /**
     * Returns true if the given user message has at least one attachment with a fyle
     * (received attachments must also be complete).
     */
    private boolean hasSaveableAttachment(AbstractUserMessageGenerated.Interface<?> userMessage) {
        // Stays null for message types other than the three below, or when the live data has no
        // value yet; both cases yield false.
        List<? extends AbstractAttachmentGenerated<?>> attachments = null;
        if (userMessage instanceof InboundMessageGenerated.Interface inbound) {
            attachments = model.getInboundAttachmentLiveDataPerMessage().getCurrentValue(inbound.getItemId());
        } else if (userMessage instanceof OutboundMessageGenerated.Interface outbound) {
            attachments = model.getOutboundAttachmentLiveDataPerMessage().getCurrentValue(outbound.getItemId());
        } else if (userMessage instanceof OwnedMessageGenerated.Interface owned) {
            attachments = model.getOwnedAttachmentLiveDataPerMessage().getCurrentValue(owned.getItemId());
        }
        if (attachments == null) {
            return false;
        }
        // Only attachments with a fyle count. Received attachments must also be COMPLETE, while
        // other attachment types count as soon as they have a fyle.
        long count = attachments.stream()
                .filter(a -> a.getFyleId() != null)
                .filter(att -> {
                    if (att instanceof ReceivedAttachmentGenerated<?> receivedAttachment) {
                        return receivedAttachment.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE;
                    }
                    return true;
                })
                .count();
        return count >= 1;
    }

    /**
     * Returns whether the ImagePreview that was right-clicked (or that contains the click target)
     * can be saved.
     */
    private boolean isImageReady(EventTarget eventTarget) {
        if (eventTarget instanceof ImagePreview ip) {
            return ip.isPreviewSavable();
        }
        if (eventTarget instanceof Node node) {
            Node p = node.getParent();
            while (p != null) {
                if (p instanceof ImagePreview ip) {
                    return ip.isPreviewSavable();
                }
                p = p.getParent();
            }
        }
        return false;
    }

    /**
     * Best-effort check: if the user right-clicked directly on (or inside) an ImagePreview
     * (not the background "More ... images" mask), consider it a direct image target.
     */
    private boolean isClickedOnImage(EventTarget eventTarget) {
        if (eventTarget instanceof ImagePreview ip) {
            return !hasVisibleMoreAttachmentsMask(ip);
        }
        if (eventTarget instanceof Node node) {
            Node p = node.getParent();
            while (p != null) {
                if (p instanceof ImagePreview ip) {
                    return !hasVisibleMoreAttachmentsMask(ip);
                }
                p = p.getParent();
            }
        }
        return false;
    }

    // Only direct VBox children with the id "moreAttachmentsMask" are inspected; a hidden mask
    // does not count.
    private boolean hasVisibleMoreAttachmentsMask(ImagePreview preview) {
        for (Node n : preview.getChildren()) {
            if (n instanceof VBox vb) {
                if (vb.getId() != null && vb.getId().equals("moreAttachmentsMask") && n.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    // region clean
    private void clean() {
        if (bindingScope != null) {
            bindingScope.dispose();
            bindingScope = null;
        }
        if (currentMessageItem.getValue().isEmpty()) {
            return;
        }

        if (currentMessageItemObservable != null) {
            currentMessageItemObservable.removeListener(this);
            currentMessageItemObservable = null;
        }

        MessageItem item = currentMessageItem.getValue().get();

        // Each updater cleans only its own kind; DISCLAIMER items have no updater.
        switch (item.getKind()) {
            case INBOUND -> inboundMessageUpdater.clean();
            case OUTBOUND -> outboundMessageUpdater.clean();
            case OWNED -> ownedMessageUpdater.clean();
            case SYSTEM -> systemMessageBodyUpdater.clean();
        }
        
        // Emptying the item makes getItem() empty and turns isHighlighted false.
        currentMessageItem.set(Optional.empty());
    }
    // endregion

    @Override
    public String toString() {
        return "MessageListCell:" + getItem();
    }

    // Returns false for a null or empty reaction list, and for message types other than the three
    // below.
    private boolean haveReactions(AbstractUserMessageGenerated.Interface<?> message) {
        if (message instanceof InboundMessageGenerated.Interface inbound) {
            List<InboundMessageReaction> reactions = model.getReactionsLiveDataPerInboundMessage().getCurrentValue(inbound.getItemId());
            return reactions != null && !reactions.isEmpty();
        }
        if (message instanceof OutboundMessageGenerated.Interface outbound) {
            List<OutboundMessageReaction> reactions = model.getReactionsLiveDataPerOutboundMessage().getCurrentValue(outbound.getItemId());
            return reactions != null && !reactions.isEmpty();
        }
        if (message instanceof OwnedMessageGenerated.Interface owned) {
            List<OwnedMessageReaction> reactions = model.getReactionsLiveDataPerOwnedMessage().getCurrentValue(owned.getItemId());
            return reactions != null && !reactions.isEmpty();
        }
        return false;
    }
}
