package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * Names a message the way every participant knows it: the sender's sequence number in one of its
 * threads, the thread, and the sender identity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMessageReference {
    @JsonProperty("ssn")
    private long senderSequenceNumber;
    @JsonProperty("sti")
    private UUID senderThreadIdentifier;
    @JsonProperty("si")
    private byte[] senderIdentifier;

    public JsonMessageReference() {
    }

    public JsonMessageReference(long senderSequenceNumber, UUID senderThreadIdentifier, byte[] senderIdentifier) {
        this.senderSequenceNumber = senderSequenceNumber;
        this.senderThreadIdentifier = senderThreadIdentifier;
        this.senderIdentifier = senderIdentifier;
    }

    public long getSenderSequenceNumber() {
        return senderSequenceNumber;
    }

    public UUID getSenderThreadIdentifier() {
        return senderThreadIdentifier;
    }

    public byte[] getSenderIdentifier() {
        return senderIdentifier;
    }
}
