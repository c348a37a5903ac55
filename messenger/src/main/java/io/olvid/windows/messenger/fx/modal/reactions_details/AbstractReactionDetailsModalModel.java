/*
 * Builds, for one message, a live list of who reacted with a given emoji, for use by a
 * reactions-detail modal. Each nested subclass sets up the shared reactions mediator for an
 * inbound, outbound or owned message, using the matching map from the discussion view model.
 * getReactionsEntryValue derives the list for one emoji from the mediator's emoji-to-details map.
 * unplug detaches listeners from both the mediator and the derived live data.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OutboundMessageReaction;
import io.olvid.windows.messenger.database.tables.reaction.OwnedMessageReaction;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MutableLiveData;

import java.util.List;
import java.util.Optional;

public abstract class AbstractReactionDetailsModalModel<Message extends AbstractUserMessageGenerated<Message>, MessageReaction extends AbstractReactionGenerated<MessageReaction>> {

	protected final Id<Message> messageId;
	/**
	 * Assigned by each subclass constructor and left null in the base constructor, so the methods
	 * below work only on a subclass instance.
	 */
	protected ReactionsDetailsMediatorLiveData<Message, MessageReaction> reactionReactionsDetailsMLD;
	/**
	 * Holds only the live data from the latest getReactionsEntryValue call; a later call replaces
	 * it, so unplug clears listeners on that last one only.
	 */
	private Optional<LiveData<List<ReactionDetailsInfo>>> reactionsLivedataList = Optional.empty();

	public AbstractReactionDetailsModalModel(Id<Message> msgId) {
		messageId = msgId;
	}

	public LiveData<List<ReactionDetailsInfo>> getReactionsEntryValue(String emojiAsString) {
		// we need to get the reactions that exists for this emoji of this message
		reactionsLivedataList = Optional.of(LiveDataFactory.switchMapWithCustomSourceCompare(this.reactionReactionsDetailsMLD, stringListMap -> {
			Optional<List<ReactionDetailsInfo>> reactionDetailsInfosOpt = Optional.ofNullable(stringListMap.get(emojiAsString));
			if (reactionDetailsInfosOpt.isPresent()) {
				return new MutableLiveData<>(reactionDetailsInfosOpt.get());
			}

			return new MutableLiveData<>(List.of());
		}, (stringListMap, stringListMap2) -> {
			// source values are never considered the same
			return false;
		}));
		return this.reactionsLivedataList.get();
	}

	public void unplug() {
		// This removes every listener on the mediator, including the one a controller attached
		// through subscribe.
		this.reactionReactionsDetailsMLD.removeAllListeners();
		if (this.reactionsLivedataList.isPresent()) {
			this.reactionsLivedataList.ifPresent(LiveData::removeAllListeners);
		}

	}

	public static class InboundMessageReactionDetailsModel extends AbstractReactionDetailsModalModel<InboundMessage, InboundMessageReaction> {

		public InboundMessageReactionDetailsModel(Id<InboundMessage> messageId, DiscussionViewModel model) {
			super(messageId);
			this.reactionReactionsDetailsMLD = ReactionsDetailsMediatorLiveData.makeInbound(messageId, model.getReactionsLiveDataPerInboundMessage());
		}
	}

	public static class OutboundMessageReactionDetailsModel extends AbstractReactionDetailsModalModel<OutboundMessage, OutboundMessageReaction> {

		public OutboundMessageReactionDetailsModel(Id<OutboundMessage> messageId, DiscussionViewModel model) {
			super(messageId);
			this.reactionReactionsDetailsMLD = ReactionsDetailsMediatorLiveData.makeOutbound(messageId, model.getReactionsLiveDataPerOutboundMessage());
		}
	}

	public static class OwnedMessageReactionDetailModel extends AbstractReactionDetailsModalModel<OwnedMessage, OwnedMessageReaction> {

		public OwnedMessageReactionDetailModel(Id<OwnedMessage> messageId, DiscussionViewModel model) {
			super(messageId);
			this.reactionReactionsDetailsMLD = ReactionsDetailsMediatorLiveData.makeOwned(messageId, model.getReactionsLiveDataPerOwnedMessage());
		}
	}
}
