/*
 * Combines a message reference row with the inbound, outbound and owned message rows it points to
 * into one MessageRefInfo value. The reference row arrives in onChange from the message-ref DAO's
 * context live data, and onChange posts its three optional ids into mutable id live data. Each id
 * live data drives a DAO-backed live data whose listener caches the loaded row and calls
 * consolidate. consolidate clears the output when the reference is gone, holds back while any
 * referenced message is still unloaded, and otherwise posts the assembled info. The listeners
 * share the cached messageRef and the three cached message optionals.
 */
package io.olvid.windows.messenger.livedata.mediator;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;

import java.util.Optional;

public class MessageRefLiveData extends MediatorLiveData<Optional<MessageRefInfo>> implements LiveDataListener<Optional<MessageRef>> {
    // region FIELDS

    private final Id<MessageRef> messageRefId;
    /**
     * Last reference row accepted by onChange; empty before the first change and after the row
     * disappears, which makes consolidate post empty.
     */
    private Optional<MessageRef> messageRef = Optional.empty();

    /**
     * Holds the inbound message id taken from the reference; posting a new id here makes the DAO
     * live data built from it follow a different row.
     */
    private final MutableLiveData<Optional<Id<InboundMessage>>> inboundMessageId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    /**
     * Cached inbound row read by consolidate; stays empty while the reference has no inbound id.
     */
    protected Optional<InboundMessage> inboundMessage = Optional.empty();

    private final MutableLiveData<Optional<Id<OutboundMessage>>> outboundMessageId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    protected Optional<OutboundMessage> outboundMessage = Optional.empty();

    private final MutableLiveData<Optional<Id<OwnedMessage>>> ownedMessageId = LiveDataFactory.buildMutableLiveData(Optional.empty());
    protected Optional<OwnedMessage> ownedMessage = Optional.empty();

    // endregion

    // region CONSTRUCTOR

    public MessageRefLiveData(Id<MessageRef> messageRefId) {
        super(Optional.empty());
        this.messageRefId = messageRefId;

        // Registers this object as the listener for the reference row with this id, so its updates
        // reach onChange.
        this.addSource(
                messageRefId,
                DbManager.getInstance().getMessageRefDao().getContextLiveData(),
                this
        );

        // Built from the id live data with Optional.empty() as its starting value, so the inbound
        // row is followed through whatever id inboundMessageId currently holds.
        LiveData<Optional<InboundMessage>> inboundMessageLiveData = DbManager.getInstance().getInboundMessageDao().getContextLiveData().of(
                Optional.empty(),
                this.inboundMessageId
        );

        // Each of the three listeners caches its row and then re-runs consolidate, so the info is
        // rebuilt whichever source changes last.
        inboundMessageLiveData.addListener((newValue, oldValue) -> {
            this.inboundMessage = newValue;
            this.consolidate();
        });

        LiveData<Optional<OutboundMessage>> outboundMessageLiveData = DbManager.getInstance().getOutboundMessageDao().getContextLiveData().of(
                Optional.empty(),
                this.outboundMessageId
        );

        outboundMessageLiveData.addListener((newValue, oldValue) -> {
            this.outboundMessage = newValue;
            this.consolidate();
        });

        LiveData<Optional<OwnedMessage>> ownedMessageLiveData = DbManager.getInstance().getOwnedMessageDao().getContextLiveData().of(
                Optional.empty(),
                this.ownedMessageId
        );

        ownedMessageLiveData.addListener((newValue, oldValue) -> {
            this.ownedMessage = newValue;
            this.consolidate();
        });
    }

    // endregion

    // region CONSOLIDATE

    protected void consolidate() {
        // A missing reference always gives an empty output, whatever message rows are still
        // cached.
        if (this.messageRef.isEmpty()) {
            this.postValue(Optional.empty());
            return;
        }

        MessageRef messageRef = this.messageRef.get();

        // A referenced message that has not loaded yet stops the post and keeps the previous
        // value. For example, an inbound id present with inboundMessage still empty returns here,
        // and the inbound listener posts later once the row arrives.
        if (messageRef.getInboundMessageId().isPresent() && this.inboundMessage.isEmpty()) {
            return;
        }

        if (messageRef.getOutboundMessageId().isPresent() && this.outboundMessage.isEmpty()) {
            return;
        }

        if (messageRef.getOwnedMessageId().isPresent() && this.ownedMessage.isEmpty()) {
            return;
        }

        // Message ids absent from the reference pass their empty optionals through unchanged.
        this.postValue(
                Optional.of(new MessageRefInfo(
                        messageRef.getItemId(),
                        messageRef.isMessageHasBeenReceived(),
                        this.inboundMessage,
                        this.outboundMessage,
                        this.ownedMessage
                ))
        );
    }

    // endregion

    // region STATIC

    public static MapLiveData<Id<MessageRef>, Optional<MessageRefInfo>> getMapLiveData() {
        // MapLiveData builds one instance per reference id through the constructor reference.
        return MapLiveData.of(MessageRefLiveData::new);
    }

    // endregion

    // region OVERRIDES

    @Override
    public String toString() {
        return String.format("MessageRefLiveData[%s]", this.messageRefId);
    }

    // endregion

    // region LIVEDATA LISTENER

    @Override
    public void onChange(Optional<MessageRef> newValue, Optional<MessageRef> oldValue) {
        // Updates with the same content are ignored, so ids are not re-posted and consolidate is
        // not re-run.
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        // Stored before the empty check so that later consolidate calls from the message listeners
        // also see the removal.
        this.messageRef = newValue;

        // On removal only the output is cleared; the three id live data keep their last ids.
        if (newValue.isEmpty()) {
            this.postValue(Optional.empty());
            return;
        }

        MessageRef messageRef = newValue.get();

        // The ids are posted first, then consolidate runs with whatever rows are cached; rows that
        // load afterwards trigger consolidate again from their listeners.
        this.inboundMessageId.postValue(messageRef.getInboundMessageId());
        this.outboundMessageId.postValue(messageRef.getOutboundMessageId());
        this.ownedMessageId.postValue(messageRef.getOwnedMessageId());

        this.consolidate();
    }

    // endregion
}
