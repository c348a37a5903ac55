/*
 * Drives the reaction palette context menu for one message at a time and also acts as the
 * palette's data source. showAt records the target message, resets the palette's quick row and
 * shows the palette on a later FX pulse. When the layout attaches, the controller subscribes to
 * the reactions live data for that message (chosen by its inbound, outbound or owned id), to
 * discussion scrolling and to the model's own-emoji value; on detach it removes those
 * subscriptions. Reaction lists go to the model, which resolves sender identities and posts the
 * user's emoji; the palette then shows that emoji as selected and focuses it.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.reaction;

import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.ItemId;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseContextMenuController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;

/**
 * Controller for the reaction context menu system
 */
public class ReactionViewController extends BaseContextMenuController implements ReactionPaletteDelegate {

    private final ReactionViewModel model;
    private final DiscussionViewModel discussionViewModel;
    private final MutableLiveData<Double> scrollDiscussionLiveData;
    private MessageItem currentMessageItem;
    private final ReactionPalette palette;
    /**
     * Listeners are stored as fields so the same instance goes to both addListener and
     * removeListener. A method reference written inline creates a new object each time, so it
     * would never match on removal.
     */
    private final LiveDataListener<Double> scrollListener = this::onScrollDiscussionChanged;
    private final LiveDataListener<List<InboundMessageReaction>> inboundReactionListener = this::onInboundReactionsChanged;
    private final LiveDataListener<List<OutboundMessageReaction>> outboundReactionListener = this::onOutboundReactionsChanged;
    private final LiveDataListener<List<OwnedMessageReaction>> ownedReactionListener = this::onOwnedReactionsChanged;
    private final LiveDataListener<String> emojiDataListener = this::onEmojiDataLoaded;

    public ReactionViewController(ReactionViewModel model,
            MutableLiveData<Double> scrollDiscussionLiveData,
            DiscussionViewModel discussionViewModel) {
        this.model = model;
        this.scrollDiscussionLiveData = scrollDiscussionLiveData;
        this.discussionViewModel = discussionViewModel;
        this.palette = new ReactionPalette(this, true, false);

        bindLifecycle();
    }

    @Override
    protected ContextMenu getContextMenu() {
        return palette;
    }

    @Override
    public void onLayoutAttached() {
        logger.debug("ReactionViewController::onLayoutAttached");
        attachReactionListenerToCurrentItem();
    }

    @Override
    public void onLayoutDetached() {
        logger.debug("ReactionViewController::onLayoutDetached");
        detachReactionListenerFromCurrentItem();
    }

    @Override
    public void onAddReaction(String emoji) {
        // Palette actions before any showAt call are ignored, because there is no target message.
        if (currentMessageItem == null)
            return;
        model.addReaction(currentMessageItem, emoji);
    }

    @Override
    public void onRemoveReaction() {
        if (currentMessageItem == null)
            return;
        model.removeReaction(currentMessageItem);
    }

    @Override
    public List<String> getQuickAccessReactions() {
        return model.getQuickReactions();
    }

    @Override
    public List<String> getCatalog() {
        // Prefers the full catalog and falls back to the fixed default list only when the full
        // catalog is empty.
        return !model.emojiCatalog().isEmpty() ? model.emojiCatalog()
                : model.defaultEmojiCatalog();
    }

    @Override
    public int getCategoryStartIndex(int index) {
        return model.getCategoryStartIndex(index);
    }

    public void showAt(MessageItem messageItem, Node anchor) {
        // Set before the palette is shown, so that later attach callbacks and add or remove
        // actions target this message.
        currentMessageItem = messageItem;
        palette.resetQuickRow();
        // Showing is deferred to a later FX pulse; the quick row has already been reset
        // synchronously above.
        Platform.runLater(() -> {
            logger.debug("ReactionViewController::showAt");
            palette.show(anchor);
        });
    }

    private void onScrollDiscussionChanged(Double newPosition, Double oldPosition) {
        // Both null means no scroll position exists, and nothing is done.
        if (newPosition == null && oldPosition == null) {
            logger.debug("ReactionViewController::onScrollDiscussionChanged NEW NULL OLD NULL");
            return;
        }
        // The first value after null, such as null → 0.0, only establishes the position. Real
        // scroll changes, such as 120.0 → 150.0, and a change back to null, do reposition the
        // palette.
        if (newPosition != null && oldPosition == null) {
            logger.debug("ReactionViewController::onScrollDiscussionChanged NEW NOT NULL OLD NULL");
            return;
        }
        logger.debug("ReactionViewController::onScrollDiscussionChanged");
        Platform.runLater(palette::repositionIfShowing);
    }

    private void attachReactionListenerToCurrentItem() {
        // Without a target message no listener is added, and detach returns early for the same
        // reason.
        if (currentMessageItem == null)
            return;

        ItemId itemId = currentMessageItem.getItemId().itemId();
        // Each message kind has its own per-message live data map, keyed by that kind's id field.
        // Any other kind registers no reaction listener, but the scroll and emoji listeners below
        // are still added.
        switch (itemId.kind) {
            case INBOUND -> discussionViewModel
                    .getReactionsLiveDataPerInboundMessage()
                    .addListener(itemId.inbound, inboundReactionListener);
            case OUTBOUND -> discussionViewModel
                    .getReactionsLiveDataPerOutboundMessage()
                    .addListener(itemId.outbound, outboundReactionListener);
            case OWNED -> discussionViewModel
                    .getReactionsLiveDataPerOwnedMessage()
                    .addListener(itemId.owned, ownedReactionListener);
            default -> {
            }
        }

        scrollDiscussionLiveData.addListener(scrollListener);
        model.getMyEmojiLiveData().addListener(emojiDataListener);
    }

    private void detachReactionListenerFromCurrentItem() {
        if (currentMessageItem == null)
            return;

        // Listeners are found through the current item's id, so currentMessageItem must be the
        // same item that was used at attach time.
        ItemId itemId = currentMessageItem.getItemId().itemId();
        switch (itemId.kind) {
            case INBOUND -> discussionViewModel
                    .getReactionsLiveDataPerInboundMessage()
                    .removeListener(itemId.inbound, inboundReactionListener);
            case OUTBOUND -> discussionViewModel
                    .getReactionsLiveDataPerOutboundMessage()
                    .removeListener(itemId.outbound, outboundReactionListener);
            case OWNED -> discussionViewModel
                    .getReactionsLiveDataPerOwnedMessage()
                    .removeListener(itemId.owned, ownedReactionListener);
            default -> {
            }
        }

        // Removes the per-sender identity subscriptions and posts a null emoji, so the next
        // palette starts with no selection.
        model.clearIdentityListeners();

        scrollDiscussionLiveData.removeListener(scrollListener);
        model.getMyEmojiLiveData().removeListener(emojiDataListener);
    }

    private void onInboundReactionsChanged(List<InboundMessageReaction> newList,
            List<InboundMessageReaction> oldList) {
        handleReactionsChanged(newList, oldList);
    }

    private void onOutboundReactionsChanged(List<OutboundMessageReaction> newList,
            List<OutboundMessageReaction> oldList) {
        handleReactionsChanged(newList, oldList);
    }

    private void onOwnedReactionsChanged(List<OwnedMessageReaction> newList,
            List<OwnedMessageReaction> oldList) {
        handleReactionsChanged(newList, oldList);
    }

    private void handleReactionsChanged(
            List<? extends AbstractReactionGenerated<?>> newList,
            List<? extends AbstractReactionGenerated<?>> oldList) {
        // oldList is not used. The model subscribes only senders in the new list that it is not
        // already tracking.
        model.loadIdentitiesForReactions(newList);
    }

    private void onEmojiDataLoaded(String newValue, String oldValue) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // newValue is null after a clear or a removal, which shows no selection.
            palette.reflectMySelection(newValue);
            // Park keyboard focus on the currently-selected emoji so arrow
            // keys work immediately without a mouse click. Falls back to
            // the first emoji when no selection exists.
            palette.focusSelectedQuickOrFirst();
        });
    }
}
