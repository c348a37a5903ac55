/*
 * Supplies a message list cell with what it reads and what it calls back. It holds live data maps
 * for attachments, ephemeral info, metadata, reactions and polls, each keyed by a message, info or
 * poll id, plus previews, edition state and the view model. Most data comes in parallel inbound,
 * outbound and owned families, so a cell picks the family matching its message kind and looks up
 * its own id. Cells subscribe to message references through an add/remove pair. They report
 * actions, votes, edits, scroll offsets and poll heights through the remaining methods.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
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
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.DraftPreviewAttachment;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListViewController;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.ObjectProperty;
import javafx.event.EventTarget;

/**
 * This interface is a simple bag that provides all information and models needed for a MessageListCell.
 */
public interface MessageListCellModel {

	// the LiveData

	LiveData<Optional<DiscussionInfoWithState>> getDbSelectedDiscussion();

	/**
	 * Attachment lists keyed by inbound message id; the outbound and owned maps below follow the
	 * same pattern for their own kinds.
	 */
	MapLiveData<Id<InboundMessage>, List<InboundAttachment>> getInboundAttachmentLiveDataPerMessage();

	MapLiveData<Id<OutboundMessage>, List<OutboundAttachment>> getOutboundAttachmentLiveDataPerMessage();

	MapLiveData<Id<OwnedMessage>, List<OwnedAttachment>> getOwnedAttachmentLiveDataPerMessage();

	/**
	 * Keyed by ephemeral info ids rather than message ids, with an Optional value, one map per
	 * message direction.
	 */
	MapLiveData<Id<InboundMessageEphemeralInfo>, Optional<InboundMessageEphemeralInfo>> getInboundMessageEphemeralInfoPerMessageId();
	MapLiveData<Id<OutboundMessageEphemeralInfo>, Optional<OutboundMessageEphemeralInfo>> getOutboundMessageEphemeralInfoPerMessageId();
	MapLiveData<Id<OwnedMessageEphemeralInfo>, Optional<OwnedMessageEphemeralInfo>> getOwnedMessageEphemeralInfoPerMessageId();

	/**
	 * Metadata lists per message, one map for each message direction.
	 */
	MapLiveData<Id<InboundMessage>, List<InboundMessageMetadata>> getInboundMessageMetadataLiveDataPerMessage();
	MapLiveData<Id<OutboundMessage>, List<OutboundMessageMetadata>> getOutboundMessageMetadataLiveDataPerMessage();
	MapLiveData<Id<OwnedMessage>, List<OwnedMessageMetadata>> getOwnedMessageMetadataLiveDataPerMessage();

	/**
	 * Reaction lists per message, one map for each message direction.
	 */
	MapLiveData<Id<InboundMessage>, List<InboundMessageReaction>> getReactionsLiveDataPerInboundMessage();
	MapLiveData<Id<OutboundMessage>, List<OutboundMessageReaction>> getReactionsLiveDataPerOutboundMessage();
	MapLiveData<Id<OwnedMessage>, List<OwnedMessageReaction>> getReactionsLiveDataPerOwnedMessage();

	/**
	 * Adding and removing take the same id and listener pair, so a caller has to keep both in
	 * order to unsubscribe.
	 */
	void addMessageRefListener(Id<MessageRef> messageRefId, LiveDataListener<Optional<MessageRefInfo>> listener);
	void removeMessageRefListener(Id<MessageRef> messageRefId, LiveDataListener<Optional<MessageRefInfo>> listener);

	/**
	 * One id set for each message direction, matching the split of the maps above.
	 */
	Set<Id<InboundMessage>> getReadInboundMessagesToAnnihilate();
	Set<Id<OutboundMessage>> getReadOutboundMessagesToAnnihilate();
	Set<Id<OwnedMessage>> getReadOwnedMessagesToAnnihilate();

	LiveData<Long> getTickerLiveData();

	ImagePreview getImagePreview();

	FilePreview.Inbound getInboundFilePreview();

	FilePreview.Outbound getOutboundFilePreview();


	/**
	 * Takes the attachment as an argument, unlike the previews above, which are fetched without
	 * one.
	 */
	DraftPreviewAttachment getDraftPreview(OutboundAttachment outboundAttachment);

	// For edition preview
	ObjectProperty<Optional<MessageEditionState>> getMessageEditionState();

	/**
	 * Receives the edition state that triggered the edit, while getMessageEditionState exposes the
	 * current state as a property.
	 */
	void doEdition(MessageEditionState messageEditionStateTriggered);

    /**
     * An observable expression, so cells can bind their width to it instead of reading a fixed
     * value.
     */
    DoubleExpression getMaxWidthBinding();

	/**
	 * Receives the row, the event target that triggered it and the list controller, so one entry
	 * point serves every MessageView action.
	 */
	void runAction(MessageView.Action action,
				   MessageAndPollItem messageAndPollItem,
				   EventTarget buttonThatTriggeredResult,
				   FlowListViewController<MessageAndPollItem> controller);

	OpenGraphLruCache getOpenGraphLruCache();

	void scrollChange(Double scrollY);

	DiscussionViewModel getDiscussionViewModel();

	/**
	 * Poll data and votes are keyed by poll id rather than message id;
	 * MessageItem.getPollMessageId gives that key.
	 */
	MapLiveData<Id<PollMessage>, Optional<PollMessage>> getPollMessagesLiveData();

	MapLiveData<Id<PollMessage>, List<PollMessageVote>> getPollMessagesVoteLiveData();

	/**
	 * Works with setPollHeight; both are keyed by poll id and use a boxed Double.
	 */
	Double getPollHeight(Id<PollMessage> pollMessageId);

	void setPollHeight(Id<PollMessage> pollMessageId, Double pollHeight);

	/**
	 * Takes the row along with the poll and the chosen option, so the vote stays tied to the
	 * message that carries the poll.
	 */
	void doVote(MessageItem messageItem,
				PollMessage pollMessage,
				PollMessageChoice choice);
}
