/*
 * Loads polls and fills in their choices with vote counts and a selected flag derived from the
 * vote rows. The two get overrides run the base lookup and then populateOptionWithVotes, where
 * selected means the choice has any counted vote; getAndPopulateOptionVotesWithSender and
 * getFullPollInfo instead mark the choices of one sender. All three share computeVoteCounts, where
 * a sender who voted nil counts only for the nil choice. Choice and vote rows come from sibling
 * DAOs reached through DbManager.
 */
package io.olvid.windows.messenger.database.dao.pollMessage;

import com.j256.ormlite.support.ConnectionSource;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageVoteGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class PollMessageDao extends OlvidDao<PollMessage> {

    // external identifier of the special "nil" choice
    private final static UUID UUID_NIL = new UUID(0, 0);

    public PollMessageDao(ConnectionSource cs) throws SQLException {
        super(cs, PollMessage.class);
    }

    private PollMessageChoiceDao choiceDao() { return DbManager.getInstance().getPollMessageOptionDao(); }
    private PollMessageVoteDao voteDao() {
        return DbManager.getInstance().getPollMessageVoteDao();
    }

    @Override
    public PollMessage get(Id<PollMessage> id) {
        var poll = super.get(id);
        try {
            populateOptionWithVotes(poll);
        } catch (SQLException e) {
            AppLogger.e("Unable to populate poll options", e);
        }
        return poll;
    }

    @Override
    public List<PollMessage> get(Collection<Id<PollMessage>> ids) {
        var lst = super.get(ids);
        if (lst == null || lst.isEmpty()) {
            return lst;
        }
        try {
            populatesOptionsWithVotes(lst);
        } catch (SQLException e) {
            AppLogger.e("Unable to populate poll options", e);
        }
        return lst;
    }

    /**
     * Overwrites poll.choices with freshly loaded rows. Here selected reflects the whole poll: a
     * choice with two counted voters gets voteCount 2 and selected true.
     */
    public void populateOptionWithVotes(PollMessage poll) throws SQLException {
        if (poll == null) return;

        var options = choiceDao().getByPollMessageId(poll.getItemId());
        var allVotes = voteDao().getVotesForPoll(poll.getItemId());

        poll.choices = options;

        var countMap = computeVoteCounts(options, allVotes);
        for (var opt : options) {
            int count = countMap.getOrDefault(opt.getExternalIdentifier(), 0);
            opt.setVoteCount(count);
            opt.setSelected(count > 0);
        }
    }

    private void populatesOptionsWithVotes(List<PollMessage> polls) throws SQLException {
        for (var poll : polls) {
            populateOptionWithVotes(poll);
        }
    }

    /**
     * Like populateOptionWithVotes, but selection follows one sender's own votes; returns null for
     * an unknown poll and lets SQL errors through.
     */
    public PollMessage getAndPopulateOptionVotesWithSender(Id<PollMessage> id, Id<IdentityRef> senderId) throws SQLException {
        var poll = super.get(id);
        if (poll == null) return null;

        var options = choiceDao().getByPollMessageId(poll.getItemId());
        var allVotes = voteDao().getVotesForPoll(poll.getItemId());
        var senderVotes = voteDao().getVotesForMessageBySender(poll.getItemId(), senderId);

        poll.choices = options;

        var countMap = computeVoteCounts(options, allVotes);
        var senderHasNilVote = senderVotes.stream().anyMatch(this::isNilVote);

        for (var opt : options) {
            int count = countMap.getOrDefault(opt.getExternalIdentifier(), 0);
            opt.setVoteCount(count);

            boolean selected;
            // The nil choice is selected only if the sender voted nil; in a multiple-choice poll a
            // nil vote clears every other choice; otherwise a choice is selected when the sender
            // has a voted row for it, matched by item id. In a single-choice poll, voted rows for
            // nil and A select both.
            if (isNilChoice(opt)) {
                selected = senderHasNilVote;
            } else if (senderHasNilVote && poll.isMultipleChoice()) {
                selected = false;
            } else {
                selected = senderVotes.stream()
                        .anyMatch(v -> v.isVoted()
                                && v.getPollMessageChoice().isPresent()
                                && v.getPollMessageChoice().get().getItemId().equals(opt.getItemId()));
            }
            opt.setSelected(selected);
        }

        return poll;
    }

    /**
     * Reuses the choices already on pollMessage and the caller's vote list instead of querying
     * them, and maps the owned identity to its IdentityRef to pick out the sender's votes.
     */
    public PollMessage getFullPollInfo(PollMessage pollMessage, List<PollMessageVote> allVotes, Id<OwnedIdentity> senderId) {
        if (pollMessage == null) return null;

        var options = pollMessage.choices;
        var senderIdRef = DbManager.getInstance().getIdentityRefDao().getOrCreateOwnedIdentityRef(senderId);
        // Every vote in allVotes must carry an identity ref id, since the Optional is unwrapped
        // with get().
        var senderVotes = allVotes.stream().filter(pollMessageVote -> pollMessageVote.getIdentityRefId().get().equals(senderIdRef.getItemId())).toList();

        pollMessage.choices = options;

        var countMap = computeVoteCounts(options, allVotes);
        var senderHasNilVote = senderVotes.stream().anyMatch(this::isNilVote);

        // Logs the identity hash of the first choice object (-1 when there are none) and the
        // current thread name.
        AppLogger.i("[POLL-INSTR] getFullPollInfo-apply poll=" + pollMessage.getItemId()
                + " choice0Identity=" + (options.isEmpty() ? -1 : System.identityHashCode(options.get(0)))
                + " thread=" + Thread.currentThread().getName());
        for (var opt : options) {
            int count = countMap.getOrDefault(opt.getExternalIdentifier(), 0);
            // Vote count and selection are applied through ViewControllerHelper.smartUIUpdate
            // rather than set directly; each lambda captures that iteration's own count and
            // selected values.
            ViewControllerHelper.smartUIUpdate(() -> opt.setVoteCount(count));

            boolean selected;
            if (isNilChoice(opt)) {
                selected = senderHasNilVote;
            } else if (senderHasNilVote && pollMessage.isMultipleChoice()) {
                selected = false;
            } else {
                selected = senderVotes.stream()
                        .anyMatch(v -> v.isVoted()
                                && v.getPollMessageChoice().isPresent()
                                && v.getPollMessageChoice().get().getItemId().equals(opt.getItemId()));
            }
            ViewControllerHelper.smartUIUpdate(() -> opt.setSelected(selected));
        }

        return pollMessage;
    }

    /**
     * Every choice's external identifier starts at 0, so computeIfPresent ignores votes for
     * choices not in the list. Votes are grouped by identity ref id and each voted row adds one to
     * its choice. Example: sender X votes A and B, sender Y votes A and nil, giving A=1, B=1,
     * nil=1.
     */
    private Map<UUID, Integer> computeVoteCounts(List<PollMessageChoice> options, List<PollMessageVote> allVotes) {
        var countMap = new HashMap<UUID, Integer>();
        for (var choice : options) {
            countMap.put(choice.getExternalIdentifier(), 0);
        }

        var votesBySender = allVotes.stream().collect(Collectors.groupingBy(PollMessageVoteGenerated::getIdentityRefId));

        for (var senderVotes : votesBySender.values()) {
            if (senderVotes == null || senderVotes.isEmpty()) continue;

            var hasNilVote = senderVotes.stream().anyMatch(this::isNilVote);
            if (hasNilVote) {
                // a sender with a nil vote only counts towards the nil choice
                var nilChoice = options.stream().filter(this::isNilChoice).findFirst().orElse(null);
                if (nilChoice != null) {
                    var nilId = nilChoice.getExternalIdentifier();
                    countMap.computeIfPresent(nilId, (k, v) -> v + 1);
                }
            } else {
                senderVotes.stream()
                        .filter(PollMessageVoteGenerated::isVoted)
                        .forEach(v -> v.getPollMessageChoice().ifPresent(choice -> {
                            var choiceId = choice.getExternalIdentifier();
                            countMap.computeIfPresent(choiceId, (k, val) -> val + 1);
                        }));
            }
        }

        return countMap;
    }

    private boolean isNilChoice(PollMessageChoice choice) {
        return UUID_NIL.equals(choice.getExternalIdentifier());
    }

    /**
     * A nil vote needs the voted flag set and a present choice that is the nil choice; an unvoted
     * row for the nil choice does not count.
     */
    private boolean isNilVote(PollMessageVote vote) {
        return vote.isVoted()
                && vote.getPollMessageChoice().isPresent()
                && isNilChoice(vote.getPollMessageChoice().get());
    }
}
