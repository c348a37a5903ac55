package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Shared helper populating a {@link MessageView} with the data of a message.
 * Generic over the message kind, its sender type and the view type.
 *
 * <p>
 * When the message shown by the view changes, the previous one is cleaned
 * through {@link #clean(Object)}; subclasses must make sure nothing keeps
 * a reference to the old message.
 */
public abstract class MessageViewUpdater<
        Message extends AbstractMessageGenerated<Message>,
        MessageInterface extends AbstractMessageGenerated.Interface<Message>,
        Sender,
        SenderInfo,
        View extends MessageView<?>
        > {

    protected AppLogger logger = new AppLogger(this.getClass());
    protected final View view;
    protected final MapLiveData<Id<Sender>, SenderInfo> senderObserver;
    protected final Supplier<CellScope> bindingScope;
    protected boolean consecutiveWithPrevious = false;
    protected boolean consecutiveWithNext = false;
    protected MessageInterface currentMessage;
    private CellScope senderScope = null;
    private Optional<Id<Sender>> boundSender = Optional.empty();
    private SenderInfo lastSenderInfo = null;

    protected MessageViewUpdater(View view, MapLiveData<Id<Sender>, SenderInfo> senderObserver, Supplier<CellScope> bindingScope) {
        this.view = view;
        this.senderObserver = senderObserver;
        this.bindingScope = bindingScope;
    }

    /**
     * Does nothing when no message is shown. currentMessage is cleared only after the hook, so the
     * hook still gets the old message.
     */
    public final void clean() {
        if (currentMessage == null) {
            return;
        }
        clean(currentMessage);
        currentMessage = null;
    }

    /**
     * The default keeps nothing per message, so there is nothing to release.
     */
    protected void clean(MessageInterface lastMessage) {}

    /**
     * Top-level dispatch. Cleans the previous message if the item id
     * changed, stores {@code message} in {@link #currentMessage} along with
     * the consecutive flags, then runs {@link #doUpdate(Optional)}.
     */
    public final void update(MessageInterface message, boolean consecutiveWithPrevious, boolean consecutiveWithNext, Optional<Id<Sender>> senderRef) {
        ViewControllerHelper.checkUIThread();
        // Cleaning happens only when the item id changes, and before currentMessage is replaced.
        // The same item shown again is just refreshed, and the first message never triggers a
        // clean.
        if (currentMessage != null && !message.getItemId().equals(currentMessage.getItemId())) {
            clean();
        }
        this.currentMessage = message;
        this.consecutiveWithPrevious = consecutiveWithPrevious;
        this.consecutiveWithNext = consecutiveWithNext;
        doUpdate(senderRef);
    }

    /**
     * Subclass hook for the actual update. Always run on the UI thread
     * (asserted). The default implementation binds the sender (not for
     * messages consecutive with the previous one), sets the corner and
     * updates the missed message count.
     */
    protected void doUpdate(Optional<Id<Sender>> senderRef) {
        ViewControllerHelper.checkUIThread();
        // Only the first message of a run shows its sender, and only the last one gets the corner.
        bindSender(consecutiveWithPrevious ? Optional.empty() : senderRef);
        view.setCorner(!consecutiveWithNext);
        updateMissedMessageCount();
    }

    private void bindSender(Optional<Id<Sender>> wanted) {
        CellScope parent = bindingScope.get();
        // Reuse sends no new callback, because the subscription fires only on changes; hence the
        // cached info is repainted.
        if (senderScope != null && !senderScope.isDisposed()
                && senderScope.isChildOf(parent) && wanted.equals(boundSender)) {
            // Already bound to the right identity inside the current
            // scope; repaint the last known sender info anyway.
            if (lastSenderInfo != null) {
                updateSenderView(lastSenderInfo);
            }
            return;
        }
        if (senderScope != null) {
            senderScope.dispose();
        }
        senderScope = parent.child();
        boundSender = wanted;
        // Reset so a previous sender's info is never repainted for a new binding.
        lastSenderInfo = null;
        if (wanted.isEmpty()) {
            hideSenderView();
            return;
        }
        senderScope.subscribe(senderObserver, wanted.get(), (newValue, oldValue) -> {
            if (Objects.equals(newValue, oldValue)) return;
            lastSenderInfo = newValue;
            updateSenderView(newValue);
        });
    }

    protected void hideSenderView() {
        view.hideSenderView();
    }

    /**
     * Apply {@code senderInfo} to the concrete view's sender-header fields.
     */
    protected abstract void updateSenderView(SenderInfo senderInfo);

    private void updateMissedMessageCount() {
        // Only received messages carry a missed count. The indicator is shown only for a positive
        // count and hidden in every other case.
        if (currentMessage instanceof ReceivedMessageGenerated.Interface<?> receivedMessage) {
            long missedMessageCount = receivedMessage.getMissedMessageCount();
            if (missedMessageCount > 0) {
                view.showMissedMessageCount(missedMessageCount);
            } else {
                view.hideMissedMessageCount();
            }
        } else {
            view.hideMissedMessageCount();
        }
    }
}
