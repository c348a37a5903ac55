package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

/**
 * A user message: text, reply, ephemeral settings, location, poll and mentions, identified by the
 * sender's sequence number in one of its threads.
 */
public class JsonMessage extends AbstractJsonDiscussionPayload {
    @JsonProperty("b")
    public String body;
    @JsonProperty("ssn")
    public long senderSequenceNumber;
    @JsonProperty("sti")
    public UUID senderThreadIdentifier;
    @JsonProperty("re")
    public JsonMessageReference jsonReply;
    @JsonProperty("loc")
    public JsonLocation jsonLocation;
    @JsonProperty("poll")
    public JsonPoll jsonPoll;
    @JsonProperty("fw")
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private boolean forwarded;
    @JsonProperty("exp")
    private JsonExpiration jsonExpiration;
    @JsonProperty("men")
    private List<JsonUserMention> jsonUserMentions;
    /**
     * Server timestamp of the first post of this message, set when it is re-posted later.
     */
    @JsonProperty("ost")
    private Long originalServerTimestamp;

    public String getBody() {
        return body;
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public JsonMessageReference getJsonReply() {
        return jsonReply;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public JsonExpiration getJsonExpiration() {
        return jsonExpiration;
    }

    public void setJsonExpiration(JsonExpiration jsonExpiration) {
        this.jsonExpiration = jsonExpiration;
    }

    public JsonLocation getJsonLocation() {
        return jsonLocation;
    }

    public void setJsonLocation(JsonLocation jsonLocation) {
        this.jsonLocation = jsonLocation;
    }

    public JsonPoll getJsonPoll() {
        return jsonPoll;
    }

    public void setJsonPoll(JsonPoll jsonPoll) {
        this.jsonPoll = jsonPoll;
    }

    public List<JsonUserMention> getJsonUserMentions() {
        return jsonUserMentions;
    }

    public void setJsonUserMentions(List<JsonUserMention> jsonUserMentions) {
        this.jsonUserMentions = jsonUserMentions;
    }

    public Long getOriginalServerTimestamp() {
        return originalServerTimestamp;
    }

    public void setOriginalServerTimestamp(Long originalServerTimestamp) {
        this.originalServerTimestamp = originalServerTimestamp;
    }

    /**
     * Drops mentions whose range does not lie inside the body (or is empty), and user mentions
     * without an identity. No mention left (or no body) gives null.
     */
    public void sanitizeJsonUserMentions() {
        if (jsonUserMentions == null) {
            return;
        }
        int bodyLength = body == null ? 0 : body.length();
        List<JsonUserMention> valid = jsonUserMentions.stream()
                .filter(m -> m != null
                        && m.getRangeStart() >= 0
                        && m.getRangeStart() < m.getRangeEnd()
                        && m.getRangeEnd() <= bodyLength
                        && (JsonUserMention.isMentionEveryone(m) || m.getUserIdentifier() != null))
                .toList();
        jsonUserMentions = valid.isEmpty() ? null : valid;
    }

    /**
     * True when there is nothing to show: no non-blank body, no poll and no location.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return (body == null || body.isBlank()) && jsonPoll == null && jsonLocation == null;
    }
}
