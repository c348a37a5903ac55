/*
 * Holds one poll choice as JSON, with its UUID under "uuid" and its label under "t", built from a
 * PollMessageChoice by of.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;

import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonPollCandidate {

    @JsonProperty("uuid")
    public UUID uuid;
    @JsonProperty("t")
    public String text;

    public static JsonPollCandidate of(PollMessageChoice choice) {
        JsonPollCandidate jsonPollCandidate = new JsonPollCandidate();
        // The choice's external identifier becomes the JSON uuid.
        jsonPollCandidate.uuid = choice.getExternalIdentifier();
        jsonPollCandidate.text = choice.getLabel();
        return jsonPollCandidate;
    }
}
