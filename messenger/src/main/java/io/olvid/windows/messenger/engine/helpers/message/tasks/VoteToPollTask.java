package io.olvid.windows.messenger.engine.helpers.message.tasks;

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
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Watches;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * Traite un vote (ajout/toggle) sur un message-sondage.
 *
 * Algorithme:
 * - Récupère le PollMessage via AbstractUserMessage.getPollMessageId().
 * - Détermine si le vote existe déjà via PollMessageVoteDao.getVoteByPollMessageBySenderByChoice.
 *   - Si aucun vote: le crée (via PollMessageVote.of(...)).
 *   - Sinon: toggle la valeur voted.
 * - Si le sondage n'est pas multi-choix: impose "un seul choix" par (poll, sender):
 *   - On charge tous les votes de l'utilisateur pour cette poll.
 *   - La version cible est la version max (y compris celle du vote courant) incrémentée.
 *   - On persiste le vote courant, on recharge les votes, puis on aligne
 *     voted, version cible et timestamp sur toutes les lignes.
 * - Sinon: seule la version du vote courant est incrémentée avant persistance.
 * - Optionnellement, le choix est envoyé aux participants de la discussion.
 */
public class VoteToPollTask implements Callable<Boolean> {
    private static final String TAG = "VoteToPollTask";

    private final AbstractUserMessageGenerated<?> message;
    private final Discussion discussion;
    private final IdentityRef sender;
    private final PollMessageChoice choice;
    private final long voteTimestamp;
    private final boolean postPollVoteMessageToDiscussionParticipants;

    public VoteToPollTask(AbstractUserMessageGenerated<?> message, Discussion discussion, IdentityRef sender, PollMessageChoice choice, long voteTimestamp, boolean postPollVoteMessageToDiscussionParticipants) {
        this.message = message;
        this.discussion = discussion;
        this.sender = sender;
        this.choice = choice;
        this.voteTimestamp = voteTimestamp;
        this.postPollVoteMessageToDiscussionParticipants = postPollVoteMessageToDiscussionParticipants;
    }

    /**
     * Any exception, including SQLException from execute(), is logged and becomes false. The
     * timing watch is stopped and printed on every path.
     */
    @Override
    public Boolean call() throws Exception {
        Watches.Watch watch = Watches.getInstance().start("VoteToPollTask.call");
        try {
            return this.execute();
        } catch (Exception e) {
            AppLogger.e("VoteToPollTask: unexpected error while processing vote", e);
            return false;
        } finally {
            watch.stop();
            Watches.getInstance().printIfIsDevMode();
        }
    }

    /**
     * Exécute la logique de vote.
     */
    private Boolean execute() throws SQLException {
        // Checked before any database access, so a null choice leaves nothing written.
        if (this.choice == null) {
            AppLogger.e("VoteToPollTask: invalid choice (null)");
            return false;
        }

        // Récupère l'ID du PollMessage via le message
        Optional<Id<PollMessage>> pollMessageIdOpt = this.message.getPollMessageId();
        if (pollMessageIdOpt.isEmpty()) {
            AppLogger.e("VoteToPollTask: message has no pollMessageId, cannot vote");
            return false;
        }
        Id<PollMessage> pollMessageId = pollMessageIdOpt.get();

        // Charge le poll et le DAO votes
        PollMessageDao pollDao = DbManager.getInstance().getPollMessageDao();
        PollMessageVoteDao voteDao = DbManager.getInstance().getPollMessageVoteDao();

        Watches.Watch loadPollWatch = Watches.getInstance().start("VoteToPollTask.loadPoll");
        PollMessage poll = pollDao.get(pollMessageId);
        loadPollWatch.stop();
        if (poll == null) {
            AppLogger.e("VoteToPollTask: poll not found for pollMessageId=" + pollMessageId);
            return false;
        }

        Watches.Watch loadVoteWatch = Watches.getInstance().start("VoteToPollTask.loadExistingVote");
        // The lookup is keyed on poll, sender and choice, so each of a sender's choices has its
        // own row.
        PollMessageVote vote = voteDao.getVoteByPollMessageBySenderByChoice(poll.getItemId(), this.sender.getItemId(), this.choice.getItemId());
        loadVoteWatch.stop();

        boolean isNewVote = false;
        if (vote == null) {
            // Création d'un nouveau vote
            Optional<PollMessageVote> voteOpt = PollMessageVote.of(poll, this.sender, this.choice, null, this.voteTimestamp, true, 0);
            if (voteOpt.isEmpty()) {
                AppLogger.e("VoteToPollTask: failed to generate new vote");
                return false;
            }
            vote = voteOpt.get();
            isNewVote = true;
            AppLogger.d("VoteToPollTask: creating new vote for pollId=" + poll.getItemId() + ", senderId=" + this.sender.getItemId() + ", choiceId=" + this.choice.getItemId());
        } else {
            // Bascule voted
            boolean previous = vote.isVoted();
            vote.setVoted(!previous);
            AppLogger.d("VoteToPollTask: toggling vote. pollId=" + poll.getItemId() + ", senderId=" + this.sender.getItemId() + ", choiceId=" + this.choice.getItemId() + ", previous=" + previous + ", now=" + vote.isVoted());
        }

        if (!poll.isMultipleChoice()) {
            // Enforce single-choice: toutes les lignes de l'utilisateur prennent la même version cible
            Watches.Watch enforceSingleWatch = Watches.getInstance().start("VoteToPollTask.enforceSingleChoice");
            List<PollMessageVote> allVotes = voteDao.getVotesForMessageBySender(poll.getItemId(), this.sender.getItemId());
            // orElse(0) covers a sender with no stored rows for this poll.
            int maxVersion = allVotes.stream().mapToInt(PollMessageVoteGenerated::getVersion).max().orElse(0);
            // The target version is one above every version already seen, including this vote's
            // own. Example: stored rows at versions 2 and 3 and this vote at 1 give baseVersion 4.
            int baseVersion = Math.max(vote.getVersion(), maxVersion) + 1;
            vote.setVersion(baseVersion);
            vote.setTimestamp(this.voteTimestamp);

            // Persist cible immédiatement pour être sûr que son état/version est enregistré
            Watches.Watch persistTargetWatch = Watches.getInstance().start("VoteToPollTask.persistTargetVoteSingle");
            // The target row is written before the reload so that it is among the reloaded rows
            // and the item-id comparison below can find it. The flag is cleared once the row
            // exists.
            if (isNewVote) {
                voteDao.insert(new PollMessageVote[]{vote});
                isNewVote = false;
            } else {
                voteDao.update(vote);
            }
            persistTargetWatch.stop();

            // Recharge le set après persistance de la cible
            allVotes = voteDao.getVotesForMessageBySender(poll.getItemId(), this.sender.getItemId());
            for (PollMessageVote v : allVotes) {
                // Only the target row may stay voted, and only if it is voted now, so at most one
                // choice is on per poll and sender. Example: A voted at v3, B toggled on gives A
                // unvoted and B voted, both at v4.
                boolean shouldBeVoted = v.getItemId().equals(vote.getItemId()) && vote.isVoted();
                // Rows that already have the right voted state and base version are not rewritten,
                // and their timestamp is left as is.
                if (v.isVoted() != shouldBeVoted || v.getVersion() != baseVersion) {
                    v.setVoted(shouldBeVoted);
                    // On impose la même version cible et timestamp sur toutes les lignes
                    v.setVersion(baseVersion);
                    v.setTimestamp(this.voteTimestamp);
                    voteDao.update(v);
                    AppLogger.d("VoteToPollTask: enforcing single-choice. pollId=" + poll.getItemId() + ", senderId=" + this.sender.getItemId() + ", voteId=" + v.getItemId() + ", voted=" + shouldBeVoted + ", version=" + baseVersion);
                }
            }
            enforceSingleWatch.stop();
        } else {
            // Multi-choix: seul ce vote est mis à jour
            if (vote.getVersion() <= 0 && vote.isVoted()) {
                vote.setVersion(1);
            } else if (isNewVote) {
                vote.setVersion(1);
            } else {
                vote.setVersion(vote.getVersion() + 1);
            }
            vote.setTimestamp(this.voteTimestamp);

            Watches.Watch persistVoteWatch = Watches.getInstance().start("VoteToPollTask.persistVoteMultiple");
            if (isNewVote) {
                voteDao.insert(new PollMessageVote[]{vote});
            } else {
                voteDao.update(vote);
            }
            persistVoteWatch.stop();
        }

        // Envoi optionnel d'un message "PollMessageChoice" aux participants
        if (this.postPollVoteMessageToDiscussionParticipants) {
            Watches.Watch postMsgWatch = Watches.getInstance().start("VoteToPollTask.postPollMessageChoice");
            boolean success = MessagePostHelper.postPollMessageChoiceDbTask(this.message, this.discussion, vote);
            postMsgWatch.stop();
            if (!success) {
                AppLogger.e("VoteToPollTask: cannot post poll message choice to discussion participants");
                return false;
            }
        }

        AppLogger.d("VoteToPollTask: vote processed successfully. pollId=" + poll.getItemId() + ", senderId=" + this.sender.getItemId() + ", choiceId=" + this.choice.getItemId());
        return true;
    }
}
