/*
 * Holds one immutable snapshot of the poll results screen, as produced by
 * PollDetailsModel.computeState. It contains choices, per-choice vote lists and color indices
 * keyed by choice id, display info per participant, the participants who have not voted, and the
 * number of counted votes.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;

import java.util.List;
import java.util.Map;

/**
 * Immutable snapshot of data needed to render the poll-details screen.
 *
 * @see PollDetailsModel#getState()
 */
record PollDetailsState(
        Map<Id<PollMessageChoice>, PollMessageChoice> choicesById,
        Map<Id<PollMessageChoice>, List<PollDetailsVoteInfo>> votesByChoice,
        Map<Id<PollMessageChoice>, Integer> choiceColorIndexById,
        Map<Id<IdentityRef>, IdentityInfo> identityInfos,
        List<Id<IdentityRef>> waitingIdentityRefIds,
        int totalVotes
) {
    /**
     * No choices, votes or participants, and totalVotes 0.
     */
    static final PollDetailsState EMPTY = new PollDetailsState(
            Map.of(), Map.of(), Map.of(), Map.of(), List.of(), 0);
}
