/*
 * Keeps, for one message, a map from emoji to the people who reacted with it, and reposts it when
 * the message's reactions or any reactor's identity info change. The constructor listens to the
 * per-message reaction map. On a real change it swaps in one DbCache identity-info source per
 * sender and stores the new reaction list. consolidate waits until every sender's info is known.
 * It then groups reactions by emoji, puts the local user first within their group, and orders the
 * groups before posting them.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.MediatorLiveData;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ReactionsDetailsMediatorLiveData<MessageType extends AbstractUserMessageGenerated<?>, MessageReaction extends AbstractReactionGenerated<MessageReaction>> extends MediatorLiveData<Map<String, List<ReactionDetailsInfo>>> { // String -> reaction, List<ReactionDetailsInfo> -> details of the identities that reacted like so

    final AppLogger logger = new AppLogger(ReactionsDetailsMediatorLiveData.class);

    /**
     * consolidate copies this map as its starting point; the reaction listener clears it before
     * each new reaction list.
     */
    Map<String, List<ReactionDetailsInfo>> currentReactionDetailsPerReaction = new LinkedHashMap<>();
    /**
     * The last reaction list consolidate works from; it is replaced only when DiffUtils reports
     * different content.
     */
    List<MessageReaction> currentMessageReactions = new LinkedList<>();

    MapLiveData<Id<MessageType>, List<MessageReaction>> reactionMapLiveData;

    final Id<MessageType> messageId;
    /**
     * Maps each current sender to their identity-info source, so those sources can be removed on
     * the next reaction change.
     */
    final Map<Id<IdentityRef>, LiveData<Optional<IdentityInfo>>> lazyIdInfoSrc = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Sender info collected from the identity sources; consolidate does nothing until this holds
     * an entry for every current reaction's sender.
     */
    Map<Id<IdentityRef>, IdentityInfo> currentSendersInfo = Collections.synchronizedMap(new LinkedHashMap<>());

    public static ReactionsDetailsMediatorLiveData<InboundMessage, InboundMessageReaction> makeInbound(Id<InboundMessage> messageId, MapLiveData<Id<InboundMessage>, List<InboundMessageReaction>> reactionMapLiveData) {
        return new ReactionsDetailsMediatorLiveData<>(messageId, reactionMapLiveData);
    }

    public static ReactionsDetailsMediatorLiveData<OutboundMessage, OutboundMessageReaction> makeOutbound(Id<OutboundMessage> messageId, MapLiveData<Id<OutboundMessage>, List<OutboundMessageReaction>> reactionMapLiveData) {
        return new ReactionsDetailsMediatorLiveData<>(messageId, reactionMapLiveData);
    }

    public static ReactionsDetailsMediatorLiveData<OwnedMessage, OwnedMessageReaction> makeOwned(Id<OwnedMessage> messageId, MapLiveData<Id<OwnedMessage>, List<OwnedMessageReaction>> reactionMapLiveData) {
        return new ReactionsDetailsMediatorLiveData<>(messageId, reactionMapLiveData);
    }

    public ReactionsDetailsMediatorLiveData(Id<MessageType> messageid, MapLiveData<Id<MessageType>, List<MessageReaction>> reactionMapLiveData) {
        super(new LinkedHashMap<>());
        this.messageId = messageid;
        this.reactionMapLiveData = reactionMapLiveData;
        addSource(messageid, this.reactionMapLiveData, (newValue, oldValue) -> {
            // reactionMapLiveData source
            logger.trace("ReactionsDetailsMediatorLiveData:: reactionMapLiveData source listener, reaction map size : " + newValue.size());
            // Both lists are compared position by position, so order matters. For example, old [a,
            // b] against new [b, a] has equal sizes but differs at index 0, so processing
            // continues.
            if (oldValue != null && newValue.size() == oldValue.size()) {
                boolean same = true;
                for (int i = 0; i < newValue.size(); i++) {
                    if (!newValue.get(i).areContentTheSame(oldValue.get(i))) {
                        same = false;
                        break;
                    }
                }
                if (same)
                    return;
            }

            List<Id<IdentityRef>> sendersIdRef = new ArrayList<>();
            for (MessageReaction messageReaction : newValue) {
                sendersIdRef.add(messageReaction.getSenderId());
            }

            // remove the previous sender sources
            for (Id<IdentityRef> id : lazyIdInfoSrc.keySet()) {
                LiveData<Optional<IdentityInfo>> identityInfoLd = lazyIdInfoSrc.get(id);
                removeSource(identityInfoLd);
                currentSendersInfo.clear();
            }

            lazyIdInfoSrc.clear();
            for (Id<IdentityRef> idRef : sendersIdRef) {
                // Each sender's source comes from the shared DbCache map, with Optional.empty()
                // passed as the default.
                LiveData<Optional<IdentityInfo>> identityRefSource = DbCache.getInstance().identityInfoMapLiveData.of(Optional.empty(), idRef);
                // When the sender's info survived because no earlier sources were cleared, no
                // listener is attached here. The source is still recorded below so it can be
                // removed later.
                if (!currentSendersInfo.containsKey(idRef)) {
                    addSource(identityRefSource, (newInfo, oldInfo) -> {
                        // An empty Optional is ignored, so a sender whose info never arrives keeps
                        // consolidate waiting.
                        newInfo.ifPresent(identityInfo -> {
                            currentSendersInfo.put(idRef, identityInfo);
                            consolidate();
                        });
                    });
                }
                lazyIdInfoSrc.put(idRef, identityRefSource);
            }
            this.currentReactionDetailsPerReaction.clear();
            // When the content matches the stored list, nothing is consolidated here; the identity
            // listeners trigger consolidate once info arrives.
            if (!DiffUtils.areContentTheSame(this.currentMessageReactions, newValue)) {
                this.currentMessageReactions = newValue;
                consolidate();
            }
        });
    }

    /**
     * Synchronized, so a build started from an identity callback and one started from the reaction
     * callback never run at the same time on this instance.
     */
    private synchronized void consolidate() {

        logger.trace("ReactionsDetailsMediatorLiveData::consolidate call");
        // An early return as soon as any sender lacks info keeps a partial map from ever being
        // posted.
        for (MessageReaction messageReaction : this.currentMessageReactions) {
            IdentityInfo info = this.currentSendersInfo.get(messageReaction.getSenderId());
            if (info == null) {
                // we need data for theses reactions
                logger.debug("ReactionsDetailsMediatorLiveData: waiting on sender before consolidating");
                return;
            }
        }

        Map<String, List<ReactionDetailsInfo>> detailsPerReaction = new LinkedHashMap<>(this.currentReactionDetailsPerReaction);
        Optional<String> myReaction = Optional.empty();
        for (MessageReaction messageReaction : this.currentMessageReactions) {
            // we add this message reaction to the result map
            String emoji = messageReaction.getEmoji().orElse("?");
            long timestamp = messageReaction.getTimestamp();
            List<ReactionDetailsInfo> knownReactions = detailsPerReaction.get(emoji) == null ? new ArrayList<>() : new ArrayList<>(detailsPerReaction.get(emoji));
            IdentityInfo info = this.currentSendersInfo.get(messageReaction.getSenderId());

            ReactionDetailsInfo newReaction = ReactionDetailsInfo.of(info, emoji, timestamp);
            boolean isMe = info.isMe();

            // indexOf matches on identity item id only, so a second reaction from the same sender
            // under the same emoji replaces the earlier entry when its content differs, instead of
            // adding a new one.
            int index = knownReactions.indexOf(newReaction);
            if (index == -1) {
                // The local user's entry goes to the front of its group and that emoji is
                // remembered; if the local user appears under several emojis, the last one wins.
                if (isMe) {
                    knownReactions.addFirst(newReaction);
                    myReaction = Optional.of(emoji);
                }
                else {
                    knownReactions.add(newReaction);
                }
            }
            else {
                ReactionDetailsInfo known = knownReactions.get(index);
                if (!newReaction.areContentTheSame(known)) {
                    knownReactions.set(index, newReaction);
                }
            }
            detailsPerReaction.put(emoji, knownReactions);

        }


        Optional<String> myReactionAsFinal = myReaction;
        var entryList = new ArrayList<>(detailsPerReaction.entrySet());
        // Keys sort ascending. The local user's emoji gets Integer.MIN_VALUE + 1, and every other
        // group gets its negated size, so larger groups come first; List.sort is stable, so ties
        // keep insertion order. For example, A with 1 reactor, B with 3 and C with 1 that is mine
        // gives the order C, B, A.
        entryList.sort(Comparator.comparingInt(o -> {
            if (myReactionAsFinal.isPresent() && o.getKey().equals(myReactionAsFinal.get())) {
                return Integer.MIN_VALUE + 1; /*highest priority*/
            }
            return -o.getValue().size();
        }));
        // A LinkedHashMap keeps the sorted order for listeners.
        Map<String, List<ReactionDetailsInfo>> toRet = new LinkedHashMap<>();

        for (var e : entryList) {
            toRet.put(e.getKey(), e.getValue());
        }

        postValue(toRet);
    }
}
