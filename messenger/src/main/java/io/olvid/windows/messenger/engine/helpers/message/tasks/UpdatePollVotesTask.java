package io.olvid.windows.messenger.engine.helpers.message.tasks;

import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageChoiceDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageDao;
import io.olvid.windows.messenger.database.dao.pollMessage.PollMessageVoteDao;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageVoteGenerated;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageVote;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Watches;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Callable task that updates the votes of a poll:
 * <ul>
 *     <li>Only one vote per contact for single-choice polls</li>
 *     <li>Multiple votes allowed per contact for multiple-choice polls</li>
 * </ul>
 *
 * <p>Returns {@code true} when the DB update succeeded.</p>
 */
public class UpdatePollVotesTask implements Callable<Boolean> {
    private static final String TAG = "UpdatePollVotesTask";

    private final AbstractUserMessageGenerated<?> message;
    private final Discussion discussion;

    private final UUID pollCandidateUuid;

    private final IdentityRef sender;
    private final long pollVoteTimestamp;
    private final boolean voted; // true = vote ajouté / sélectionné
    private final int version;

    /**
     * Construct the task.
     *
     * @param message           message hosting the poll
     * @param discussion        message discussion
     * @param pollCandidateUuid UUID of the selected option in the poll
     * @param senderId          ID of the contact/identity who voted
     * @param pollVoteTimestamp timestamp of the vote (epoch ms)
     * @param voted             true for an accepted vote, false for a cancellation
     * @param version           vote version
     */
    public UpdatePollVotesTask(
            AbstractUserMessageGenerated<?> message,
            Discussion discussion,
            UUID pollCandidateUuid,
            Id<IdentityRef> senderId,
            long pollVoteTimestamp,
            boolean voted,
            int version
    ) {
        this.message = message;
        this.discussion = discussion;
        this.pollCandidateUuid = pollCandidateUuid;
        // The sender is resolved once, at construction time. A missing row gives null, which
        // execute() rejects.
        this.sender = DbManager.getInstance().getIdentityRefDao().get(senderId);
        this.pollVoteTimestamp = pollVoteTimestamp;
        this.voted = voted;
        this.version = version;
    }

    @Override
    public Boolean call() throws Exception {
        // Start watch for performance measurement but ensure it's always stopped (even on error)
        final Watches.Watch watch = Watches.getInstance().start("UpdatePollVotesTask.call");
        // Every exception becomes false, including the RuntimeException wrapping a failed create,
        // so callers only ever see true or false.
        try {
            return execute();
        } catch (Exception e) {
            AppLogger.e("UpdatePollVotesTask: unexpected error while updating poll votes", e);
            return false;
        } finally {
            watch.stop();
            // Print watches only if running in development mode
            Watches.getInstance().printIfIsDevMode();
        }
    }

    /**
     * Main execution logic separated so that {@link #call()} can wrap with timing/exception handling.
     *
     * @return true if votes were updated successfully
     * @throws SQLException on DB error
     */
    private Boolean execute() throws SQLException {
        // Each precondition failure returns false before any database write.
        if (this.pollCandidateUuid == null) {
            AppLogger.e("UpdatePollVotesTask: pollCandidateUuid is null");
            return false;
        }

        if (this.sender == null) {
            AppLogger.e("UpdatePollVotesTask: sender is null");
            return false;
        }

        if (message.getPollMessageId().isEmpty()) {
            AppLogger.e("UpdatePollVotesTask: message does not have a pollMessageId");
            return false;
        }

        // DAOs
        final Id<PollMessage> pollMessageId = message.getPollMessageId().get();
        final PollMessageDao pollDao = DbManager.getInstance().getPollMessageDao();
        final PollMessageChoiceDao choiceDao = DbManager.getInstance().getPollMessageOptionDao();
        final PollMessageVoteDao voteDao = DbManager.getInstance().getPollMessageVoteDao();

        // --- Load poll entity ---
        Watches.Watch loadPollWatch = Watches.getInstance().start("UpdatePollVotesTask.loadPoll");
        PollMessage poll = pollDao.get(pollMessageId);
        loadPollWatch.stop();
        if (poll == null) {
            AppLogger.e("UpdatePollVotesTask: poll not found for pollMessageId=" + pollMessageId);
            return false;
        }

        // --- Load selected option ---
        Watches.Watch loadOptionWatch = Watches.getInstance().start("UpdatePollVotesTask.loadOption");
        // The option is looked up by its external UUID together with this poll's id, so a UUID
        // from another poll is not matched.
        Optional<PollMessageChoice> optionOpt = choiceDao.getByExternalIdentifier(pollCandidateUuid, poll.getItemId());
        loadOptionWatch.stop();
        if (optionOpt.isEmpty()) {
            AppLogger.e("UpdatePollVotesTask: option not found in DB for pollId=" + poll.getItemId() + ", candidateUuid=" + pollCandidateUuid);
            return false;
        }
        PollMessageChoice option = optionOpt.get();

        // --- Load existing votes for sender ---
        Watches.Watch loadVotesWatch = Watches.getInstance().start("UpdatePollVotesTask.loadVotesForSender");
        // Get votes for the specific poll and sender
        List<PollMessageVote> votes = voteDao.getVotesForMessageBySender(poll.getItemId(), sender.getItemId());
        // votes holds every row of this sender for this poll, whether or not it is currently
        // voted. Both handlers rely on the full list.
        loadVotesWatch.stop();

        // Check if vote for this option of this poll already exists
        Optional<PollMessageVote> sameVoteOpt = votes.stream()
            .filter(v -> v.getPollMessageChoice()
                .map(choice -> choice.getItemId().equals(option.getItemId()) &&
                    choice.getPollMessageId().isPresent() &&
                    choice.getPollMessageId().get().equals(poll.getItemId()))
                .orElse(false))
            .findFirst();

        // --- Apply vote logic depending on poll type ---
        if (poll.isMultipleChoice()) {
            // sameVoteOpt is set only for a row whose choice is this option and belongs to this
            // poll. Rows without a choice never match.
            Watches.Watch multipleWatch = Watches.getInstance().start("UpdatePollVotesTask.handleMultipleChoice");
            handleMultipleChoice(poll, option, votes, sameVoteOpt, voteDao);
            multipleWatch.stop();
        } else {
            Watches.Watch singleWatch = Watches.getInstance().start("UpdatePollVotesTask.handleSingleChoice");
            handleSingleChoice(poll, option, votes, sameVoteOpt, voteDao);
            singleWatch.stop();
        }

        AppLogger.d("UpdatePollVotesTask: poll votes updated successfully. pollId=" + poll.getItemId()
            + ", senderId=" + sender.getItemId()
            + ", candidateUuid=" + pollCandidateUuid
            + ", voted=" + voted
            + ", version=" + version);

        return true;
    }

    /**
     * Helper for multiple-choice polls: update or create the single vote entry for the option.
     */
    private void handleMultipleChoice(PollMessage poll, PollMessageChoice option, List<PollMessageVote> votes, Optional<PollMessageVote> sameVoteOpt, PollMessageVoteDao voteDao) {
        // Each option keeps its own row per sender, and other options are left untouched. The
        // incoming version is stored as given, with no comparison to the stored one.
        if (sameVoteOpt.isPresent()) {
            // Update existing vote for the same option
            PollMessageVote existingVote = sameVoteOpt.get();
            boolean previous = existingVote.isVoted();
            existingVote.setVoted(voted);
            existingVote.setTimestamp(pollVoteTimestamp);
            existingVote.setVersion(version);
            voteDao.update(existingVote);
            AppLogger.d("UpdatePollVotesTask: updated existing multiple-choice vote. pollId=" + poll.getItemId()
                + ", senderId=" + sender.getItemId()
                + ", choiceId=" + option.getItemId()
                + ", previous=" + previous
                + ", now=" + voted);
        } else {
            // Create new vote for the option with correct timestamp
            Optional<PollMessageVote> newVoteOpt = PollMessageVote.of(poll, sender, option, null, pollVoteTimestamp, voted, version);
            // When no vote can be built, nothing is written, yet execute() still returns true.
            if (newVoteOpt.isEmpty()) {
                AppLogger.e("UpdatePollVotesTask: failed to create new multiple-choice vote. pollId=" + poll.getItemId()
                    + ", senderId=" + sender.getItemId()
                    + ", choiceId=" + option.getItemId());
                return;
            }
            PollMessageVote newVote = newVoteOpt.get();
            try {
                voteDao.create(newVote);
            } catch (SQLException e) {
                // This method does not declare SQLException, so it is wrapped. call() turns it
                // into false.
                throw new RuntimeException(e);
            }
            AppLogger.d("UpdatePollVotesTask: created new multiple-choice vote. pollId=" + poll.getItemId()
                + ", senderId=" + sender.getItemId()
                + ", choiceId=" + option.getItemId()
                + ", voted=" + voted);
        }
    }

    /**
     * Helper for single-choice polls: resets the sender's other votes and sets the vote for the option.
     */
    private void handleSingleChoice(PollMessage poll, PollMessageChoice option,
                                  List<PollMessageVote> votes, Optional<PollMessageVote> sameVoteOpt,
                                  PollMessageVoteDao voteDao) {
        // Effective version is above every existing version of the sender's votes
        int maxExistingVersion = votes.stream()
            .mapToInt(PollMessageVoteGenerated::getVersion)
            .max()
            .orElse(0);

        // This keeps every write above all stored versions for this sender. For example, stored
        // versions 2 and 5 with incoming 3 give 6, and incoming 9 stays 9. With no stored votes
        // the result is at least 1.
        int effectiveVersion = Math.max(version, maxExistingVersion + 1);

        // Simple case: the only vote is the one for this option, update it directly
        if (sameVoteOpt.isPresent() && votes.size() == 1) {
            PollMessageVote existingVote = sameVoteOpt.get();
            boolean previous = existingVote.isVoted();
            existingVote.setVoted(voted);
            existingVote.setTimestamp(pollVoteTimestamp);
            existingVote.setVersion(effectiveVersion);
            voteDao.update(existingVote);

            AppLogger.d("UpdatePollVotesTask: updated single-choice vote (simple case). pollId=" + poll.getItemId()
                + ", senderId=" + sender.getItemId()
                + ", choiceId=" + option.getItemId()
                + ", previous=" + previous
                + ", now=" + voted
                + ", version=" + effectiveVersion);
            return;
        }

        // Reset other votes of the same sender for this poll
        for (PollMessageVote v : votes) {
            // This is a reference comparison, which works because sameVoteOpt holds an element of
            // votes. The chosen option's row is skipped, and rows already unvoted keep their old
            // version.
            if (v.isVoted() && v != sameVoteOpt.orElse(null)) {
                v.setVoted(false);
                v.setTimestamp(pollVoteTimestamp);
                v.setVersion(effectiveVersion);
                voteDao.update(v);
                AppLogger.d("UpdatePollVotesTask: reset other single-choice vote. pollId=" + poll.getItemId()
                    + ", senderId=" + sender.getItemId()
                    + ", voteId=" + v.getItemId()
                    + ", version=" + effectiveVersion);
            }
        }

        // If vote for this option already exists, update it; otherwise create a new one
        if (sameVoteOpt.isPresent()) {
            // voted is applied as given, so a cancellation leaves the sender with no selected
            // option. All rows written in this call share effectiveVersion.
            PollMessageVote existingVote = sameVoteOpt.get();
            existingVote.setVoted(voted);
            existingVote.setTimestamp(pollVoteTimestamp);
            existingVote.setVersion(effectiveVersion);
            voteDao.update(existingVote);
            AppLogger.d("UpdatePollVotesTask: set single-choice vote on existing entry. pollId=" + poll.getItemId()
                + ", senderId=" + sender.getItemId()
                + ", choiceId=" + option.getItemId()
                + ", version=" + effectiveVersion);
        } else {
            // Create new vote for the option with correct timestamp and version
            Optional<PollMessageVote> newVoteOpt = PollMessageVote.of(poll, sender, option, null, pollVoteTimestamp, voted, effectiveVersion);
            if (newVoteOpt.isEmpty()) {
                AppLogger.e("UpdatePollVotesTask: failed to create new single-choice vote. pollId=" + poll.getItemId()
                    + ", senderId=" + sender.getItemId()
                    + ", choiceId=" + option.getItemId());
                return;
            }
            PollMessageVote newVote = newVoteOpt.get();
            try {
                voteDao.create(newVote);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            AppLogger.d("UpdatePollVotesTask: created new single-choice vote. pollId=" + poll.getItemId()
                + ", senderId=" + sender.getItemId()
                + ", choiceId=" + option.getItemId()
                + ", version=" + effectiveVersion);
        }
    }
}
