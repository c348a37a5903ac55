/*
 * Maps a stored poll message into a Jackson-serializable shape with one-letter JSON keys, copying
 * the question, answer type, multiple-choice flag, optional expiration and each choice converted
 * through JsonPollCandidate.of.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;

import java.util.List;

/**
 * Unknown keys are skipped when reading, so payloads carrying extra fields still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonPoll {
    @JsonProperty("q")
    public String question;

    @JsonProperty("c")
    public List<JsonPollCandidate> candidates;

    @JsonProperty("m")
    public Boolean multipleChoice;

    @JsonProperty("e")
    public Long expiration;

    @JsonProperty("t")
    public String answerType;

    public static JsonPoll of(PollMessage poll) {
        JsonPoll jsonPoll = new JsonPoll();
        jsonPoll.answerType = poll.getAnswerType();
        jsonPoll.question = poll.getQuestion();
        jsonPoll.multipleChoice = poll.isMultipleChoice();
        // An empty expiration becomes null.
        jsonPoll.expiration = poll.getExpiration().orElse(null);
        jsonPoll.candidates = poll.choices.stream().map(JsonPollCandidate::of).toList();
        return jsonPoll;
    }
}
