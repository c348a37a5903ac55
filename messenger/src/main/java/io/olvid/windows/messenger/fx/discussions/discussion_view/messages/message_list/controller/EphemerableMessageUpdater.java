/*
 * Adds ephemeral-info tracking to a message view updater. Before the inherited sender update, it
 * binds the message's ephemeral info id to a live subscription. Each change is pushed to the view
 * along with the recomputed set of allowed actions. Subscriptions live in a child of the binding
 * scope and are rebuilt only when the id or the parent scope changes. Subclasses provide the
 * ephemeral info id of a message and the actions a given ephemeral info permits.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.MapLiveData;

import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Supplier;

public abstract class EphemerableMessageUpdater<
        Message extends AbstractMessageGenerated<Message>,
        MessageInterface extends AbstractMessageGenerated.Interface<Message>,
        EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
        Sender,
        SenderInfo,
        View extends MessageView<?>
        >
        extends MessageViewUpdater<Message, MessageInterface, Sender, SenderInfo, View> {
    /**
     * Empty for message kinds without ephemerality; doUpdate then skips all ephemeral work, and
     * availableActions is not refreshed by this class.
     */
    protected final Optional<MapLiveData<Id<EphemeralInfo>, Optional<EphemeralInfo>>> ephemeralInfoDispatcher;
    private CellScope ephemeralScope = null;
    protected Optional<Id<EphemeralInfo>> boundEphemeralInfoId = Optional.empty();
    /**
     * Public copy of the last computed actions. It is cleared and refilled in place, so readers
     * holding this EnumSet keep seeing current values.
     */
    public EnumSet<MessageView.Action> availableActions = EnumSet.noneOf(MessageView.Action.class);

    public EphemerableMessageUpdater(
            View view,
            MapLiveData<Id<Sender>, SenderInfo> senderDispatcher,
            Optional<MapLiveData< Id<EphemeralInfo>, Optional<EphemeralInfo> >> ephemeralInfoDispatcher,
            Supplier<CellScope> bindingScope
    ) {
        super(view, senderDispatcher, bindingScope);
        this.ephemeralInfoDispatcher = ephemeralInfoDispatcher;
    }

    @Override
    protected void doUpdate(Optional<Id<Sender>> senderRef) {
        if (ephemeralInfoDispatcher.isPresent()) {
            Optional<Id<EphemeralInfo>> messageEphemeralInfoId = getEphemeralInfoId();
            bindEphemeralInfo(messageEphemeralInfoId);
            // With no id there is no subscription to fire, so the view is reset to the empty
            // ephemeral state directly.
            if (messageEphemeralInfoId.isEmpty()) {
                updateEphemeralInfo(Optional.empty());
            }
        }
        super.doUpdate(senderRef);
    }

    private void bindEphemeralInfo(Optional<Id<EphemeralInfo>> ephemeralInfoId) {
        final var parent = bindingScope.get();
        // Same id under a still-live scope with the current parent: keep the existing subscription
        // and return.
        if (ephemeralScope != null && !ephemeralScope.isDisposed() && ephemeralScope.isChildOf(parent) && ephemeralInfoId.equals(boundEphemeralInfoId)) {
            return;
        }

        if (ephemeralScope != null) {
            ephemeralScope.dispose();
        }

        ephemeralScope = parent.child();

        // Recorded even when empty, so a later call with an empty id under the same scope reaches
        // the early return above.
        boundEphemeralInfoId = ephemeralInfoId;

        if (ephemeralInfoId.isEmpty()) {
            return;
        }

        ephemeralScope.subscribe(ephemeralInfoDispatcher.get(), ephemeralInfoId.get(), (newValue, oldValue) -> {
            if (newValue == null || currentMessage == null) {
                return;
            }
            if (DiffUtils.areContentTheSame(newValue, oldValue)) {
                return;
            }
            var newEphemeralInfoId = newValue.map(AbstractTableGenerated::getItemId);
            // The cell may have been rebound to a message with another ephemeral id since
            // subscribing, so updates for a stale id are dropped.
            if (getEphemeralInfoId().equals(newEphemeralInfoId)) {
                updateEphemeralInfo(newValue);
            }
        });
    }

    protected void updateEphemeralInfo(Optional<EphemeralInfo> ephemeralInfo) {
        // Hands the view the wall-clock time of this update together with the info, then
        // recomputes the allowed actions from the same info.
        this.view.updateEphemeralInfo(System.currentTimeMillis(), ephemeralInfo);
        updateAvailableActions(ephemeralInfo);
    }

    protected abstract EnumSet<MessageView.Action>
    getAvailableActions(Optional<EphemeralInfo> ephemeralInfo);

    protected void updateAvailableActions(Optional<EphemeralInfo> ephemeralInfo) {
        EnumSet<MessageView.Action> availableActions = getAvailableActions(ephemeralInfo);
        this.availableActions.clear();
        this.availableActions.addAll(availableActions);

        view.setAvailableActions(availableActions);
    }

    protected abstract Optional<Id<EphemeralInfo>> getEphemeralInfoId();

}
