/*
 * A message-list item that adds poll data: it copies a MessageItem and attaches an optional poll
 * and its votes. equals combines the base message comparison with a content comparison of the poll
 * and votes through DiffUtils, so items differing only in votes compare unequal.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list;

import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;

import java.util.List;
import java.util.Optional;

public class MessageAndPollItem extends MessageItem {
    public final Optional<PollMessage> pollMessage;
    public final List<PollMessageVote> pollMessageVotes;

    public MessageAndPollItem(MessageItem messageItem, Optional<PollMessage> pollMessage, List<PollMessageVote> pollMessageVotes) {
        super(messageItem);
        this.pollMessage = pollMessage;
        this.pollMessageVotes = pollMessageVotes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a plain MessageItem never equals a MessageAndPollItem.
        if (o == null || getClass() != o.getClass())
            return false;
        MessageAndPollItem casted = (MessageAndPollItem) o;
        // super.equals compares the message fields; the two DiffUtils calls then compare poll and
        // vote contents.
        return super.equals(o) && DiffUtils.areContentTheSame(casted.pollMessage, pollMessage) && DiffUtils.areContentTheSame(casted.pollMessageVotes, pollMessageVotes);
    }
}
