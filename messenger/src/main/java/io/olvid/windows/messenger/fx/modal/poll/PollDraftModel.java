/*
 * Collects the poll creator's inputs through setters and, in createPollAsync, turns them into a
 * stored poll posted to a discussion. The work runs as a background task. Inside one query
 * transaction it creates the PollMessage, one choice per non-blank answer and an optional none
 * choice, then loads the discussion. Only after the transaction returns is the poll posted through
 * MessagePostHelper. The task reads the fields when it runs, not when createPollAsync is called.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/** Mutable state for poll creation. */
public final class PollDraftModel {

    private String question;
    private boolean allowMultipleAnswers;
    private boolean noneOfAboveEnabled;
    private boolean expirationEnabled;
    private LocalDateTime endDateTime;
    private final List<PollAnswerDraftModel> answers = new ArrayList<>();

    /**
     * Follows the globally selected discussion: on each selection change it switches to that
     * discussion's cached info-with-state LiveData, or to null when nothing is selected.
     */
    private final LiveData<Optional<DiscussionInfoWithState>> dbSelectedDiscussion =
            LiveDataFactory.switchMap(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(),
                    discussion -> {
                        if (discussion != null) {
                            return DbCache.getInstance().discussionInfoWithStateMapLiveData
                                    .optionalOf(discussion.getItemId());
                        } else {
                            return null;
                        }
                    });

    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }

    public void setAllowMultipleAnswers(boolean v) { this.allowMultipleAnswers = v; }
    public void setNoneOfAboveEnabled(boolean v) { this.noneOfAboveEnabled = v; }
    public void setExpirationEnabled(boolean v) { this.expirationEnabled = v; }
    public void setEndDateTime(LocalDateTime dt) { this.endDateTime = dt; }

    /**
     * Returns the live list itself, so callers add and remove answer drafts on it directly.
     */
    public List<PollAnswerDraftModel> getAnswers() { return answers; }

    public void createPollAsync(Id<Discussion> discussionId) {
        AsyncTaskExecutor.submitTask(() -> {
            try {
                // One-element arrays let the transaction lambda hand out the created poll and the
                // loaded discussion, since a lambda cannot assign outer local variables.
                PollMessage[] pollRef = new PollMessage[1];
                Discussion[] discussionRef = new Discussion[1];
                TransactionWrapper.startQueryTransaction(() -> {
                    Long expiration = null;
                    // The picked local date-time is read in the system time zone and stored as
                    // epoch milliseconds; for example 10:15 local in a UTC+1 zone becomes the
                    // instant 09:15 UTC. It stays null when expiration is off or no end was set.
                    if (expirationEnabled && endDateTime != null) {
                        expiration = endDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    }
                    PollMessage poll = new PollMessage(
                            "string",
                            question,
                            allowMultipleAnswers,
                            expiration,
                            null
                    );
                    DbManager.getInstance().getPollMessageDao().create(poll);

                    // Null or blank answers are dropped; each kept answer gets a new random UUID,
                    // in list order. The result is wrapped in an ArrayList because toList() is
                    // unmodifiable and the none choice may be appended.
                    List<PollMessageChoice> choices = new ArrayList<>(answers.stream()
                            .filter(a -> a.getText() != null && !a.getText().isBlank())
                            .map(o -> new PollMessageChoice(poll, UUID.randomUUID(), o.getText()))
                            .toList());

                    if (noneOfAboveEnabled) {
                        // The none choice always goes last, with new UUID(0, 0), the value
                        // PollDetailsModel.isNilChoice matches, so a vote on it overrides that
                        // voter's other votes on the results screen.
                        choices.add(new PollMessageChoice(poll, new UUID(0, 0), "None"));
                    }

                    DbManager.getInstance().getPollMessageOptionDao().create(choices);

                    // Attach the created choices to the poll directly
                    poll.choices = choices;

                    pollRef[0] = poll;
                    discussionRef[0] = DbManager.getInstance().getDiscussionDao().get(discussionId);
                    return null;
                });
                // Posting runs outside the transaction, after its callback has returned.
                MessagePostHelper.postPollMessageDbTask(discussionRef[0], pollRef[0]);
            } catch (SQLException e) {
                // SQL failures surface as an unchecked exception inside the background task.
                throw new RuntimeException(e);
            }
        });
    }
}
