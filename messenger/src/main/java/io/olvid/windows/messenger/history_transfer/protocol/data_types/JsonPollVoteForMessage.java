/*
 * Jackson bean for one vote on a transferred poll: the candidate, the sender, a timestamp, a
 * version and whether a vote was cast. voted is a public field that Jackson binds directly; the
 * other properties go through getters and setters.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.UUID;

/**
 * One vote cast on the poll of a transferred message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonPollVoteForMessage {
    public boolean voted;
    private UUID candidate;
    private byte[] sender;
    private Long timestamp;
    /**
     * Stays at 0 when the JSON omits it.
     */
    private int version;

    public UUID getCandidate() {
        return candidate;
    }

    public void setCandidate(UUID candidate) {
        this.candidate = candidate;
    }

    public byte[] getSender() {
        return sender;
    }

    public void setSender(byte[] sender) {
        this.sender = sender;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
