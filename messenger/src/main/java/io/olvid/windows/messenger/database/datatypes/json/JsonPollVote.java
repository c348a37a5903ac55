package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;

import java.util.UUID;

/**
 * A vote (or vote withdrawal) for one candidate of a poll message. The version orders successive
 * votes of the same voter.
 */
public class JsonPollVote extends AbstractJsonDiscussionPayload {
    @JsonProperty("ref")
    public JsonMessageReference messageReference;
    @JsonProperty("cand")
    public UUID pollCandidateUuid;
    @JsonProperty("vo")
    public boolean voted;
    @JsonProperty("v")
    public int version;

    public static JsonPollVote of(Discussion discussion, AbstractUserMessageGenerated<?> message) {
        JsonPollVote pollVote = new JsonPollVote();
        pollVote.setIdentifier(discussion);
        pollVote.messageReference = referenceOf(message);
        return pollVote;
    }
}
