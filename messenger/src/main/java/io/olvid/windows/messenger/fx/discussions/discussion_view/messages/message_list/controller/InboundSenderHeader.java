package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageAndPollItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.InboundMessageView;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.logger.SenderDiagnostics;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Inbound-side sender header above the bubble. Messages with a visible
 * sender are shown/bound through {@link #bind}, while others hide the slot
 * through the same method with an empty sender.
 */

public final class InboundSenderHeader {

    private final InboundMessageView view;
    private final MapLiveData<Id<ContactRef>, ContactInfoLiveData.ContactInfoState> senderObserver;
    private final Supplier<Optional<MessageAndPollItem>> displayedItem;
    /**
     * Null until the first bind. shownSender is the sender this scope was bound for, and it is
     * empty when the header is hidden.
     */
    private CellScope scope = null;
    private Optional<Id<ContactRef>> shownSender = Optional.empty();

    public InboundSenderHeader(InboundMessageView view,
                               MapLiveData<Id<ContactRef>, ContactInfoLiveData.ContactInfoState> senderObserver,
                               Supplier<Optional<MessageAndPollItem>> displayedItem) {
        this.view = view;
        this.senderObserver = senderObserver;
        this.displayedItem = displayedItem;
    }

    /**
     * Shows or hides the header. The sender is only taken into account when
     * {@code visible} is set. The header uses its own child scope of
     * {@code bindingScope}; it is kept as long as that scope is alive and the
     * wanted sender is unchanged, and rebound otherwise.
     */
    public void bind(CellScope bindingScope, Optional<Id<ContactRef>> senderRef, boolean visible) {
        ViewControllerHelper.checkUIThread();
        // A hidden header always compares as empty, so repeated hide calls reuse the same scope.
        Optional<Id<ContactRef>> wanted = visible ? senderRef : Optional.empty();
        // The binding is kept only if the scope is still alive, is still under the caller's
        // current scope, and has the same sender. A cell reused under a new binding scope is
        // always rebound.
        if (scope != null && !scope.isDisposed() && scope.isChildOf(bindingScope) && wanted.equals(shownSender)) {
            return;
        }
        if (scope != null) {
            // The old subscription is disposed first, so its callbacks can no longer repaint this
            // view.
            scope.dispose();
        }
        scope = bindingScope.child();
        shownSender = wanted;
        if (wanted.isEmpty()) {
            view.hideSenderView();
            return;
        }
        // Show the computing state until the sender resolves.
        view.updateSenderView(new ContactInfoLiveData.ContactInfoState.Computing());
        Id<ContactRef> senderRefId = wanted.get();
        long boundAtNanos = System.nanoTime();
        // A single-element array, because the lambda may only capture effectively final locals. It
        // is created on each bind, so latency is reported at most once per binding.
        boolean[] resolved = {false};
        scope.subscribe(senderObserver, senderRefId, (newValue, oldValue) -> {
            // Null and unchanged values are skipped, so the Computing state stays until a real
            // value arrives.
            if (newValue == null || Objects.equals(newValue, oldValue)) {
                return;
            }
            // Runs on every real change, before the view is repainted.
            checkDisplayedSender(senderRefId);
            if (!resolved[0] && !(newValue instanceof ContactInfoLiveData.ContactInfoState.Computing)) {
                // Report the resolution latency once, in milliseconds.
                resolved[0] = true;
                // The nanosecond difference is divided down to whole milliseconds, e.g. 2_700_000
                // ns gives 2 ms; integer division truncates.
                SenderDiagnostics.headerResolved((System.nanoTime() - boundAtNanos) / 1_000_000L);
            }
            view.updateSenderView(newValue);
        });
    }

    /**
     * Reports a mismatch when the header's sender is not the sender of the
     * currently displayed item.
     */
    private void checkDisplayedSender(Id<ContactRef> senderRefId) {
        Optional<MessageAndPollItem> item = displayedItem.get();
        if (item.isEmpty()) {
            // When no item is displayed, both the item and the sender are reported as "none".
            SenderDiagnostics.headerMismatch(senderRefId, "none", "none");
        } else if (item.get().getKind() != MessageKind.INBOUND) {
            SenderDiagnostics.headerMismatch(senderRefId, item.get().getItemId(), "not inbound");
        } else {
            Optional<Id<ContactRef>> displayedSender = item.get().getInboundMessage().getSenderId();
            // A displayed inbound message with no sender id also counts as a mismatch, and it is
            // reported with null.
            if (!displayedSender.equals(Optional.of(senderRefId))) {
                SenderDiagnostics.headerMismatch(senderRefId, item.get().getItemId(), displayedSender.orElse(null));
            }
        }
    }
}
