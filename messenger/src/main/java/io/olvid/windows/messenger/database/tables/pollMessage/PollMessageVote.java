/*
 * Entity for poll_message_vote_table: one identity's vote record on a poll choice, with its group,
 * timestamp, voted flag and version. of() fills a new row from its arguments, and
 * getVotesByPollLiveData exposes all vote rows grouped by poll id as live data.
 */
package io.olvid.windows.messenger.database.tables.pollMessage;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageVoteGenerated;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.MapLiveData;

import java.util.List;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_vote_table")
public class PollMessageVote extends PollMessageVoteGenerated<PollMessageVote> {

    /**
     * When the vote is built through of(), this is the same choice object as fkPollMessageChoice;
     * no other code shown sets it.
     */
    public PollMessageChoice option;

    public static MapLiveData<Id<PollMessage>, List<PollMessageVote>> getVotesByPollLiveData() {
        // Loads every vote row through the DAO with an unfiltered query, wrapped as live data by
        // LiveDataFactory.
        LiveData<List<PollMessageVote>> allVotesLD = LiveDataFactory.buildDbLiveDataItemField(() -> DbManager.getInstance().getPollMessageVoteDao().queryBuilder().query(), List.of(PollMessageVote.class));
        // Groups votes by getPollMessageId; a vote with no poll id maps to a null key.
        return ListLiveData.filterByKey(allVotesLD, vote -> vote.getPollMessageId().orElse(null));
    }

    /**
     * Always returns a present Optional, and no argument is checked. The choice is stored both as
     * the foreign key and in option.
     */
    public static Optional<PollMessageVote> of(PollMessage pollMessage, IdentityRef sender, PollMessageChoice option, Group group, Long timestamp, boolean voted, int version) {
        var pollMessageVote = new PollMessageVote();
        pollMessageVote.fkPollMessage = pollMessage;
        pollMessageVote.fkPollMessageChoice = option;
        pollMessageVote.fkIdentityRef = sender;
        pollMessageVote.fkGroup = group;
        pollMessageVote.timestamp = timestamp;
        pollMessageVote.option = option;
        pollMessageVote.voted = voted;
        pollMessageVote.version = version;
        return Optional.of(pollMessageVote);
    }

    @Override
    protected Class<PollMessageVote> getClazz() {
        return PollMessageVote.class;
    }
}
