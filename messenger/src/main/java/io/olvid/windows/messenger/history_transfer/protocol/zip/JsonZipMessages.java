package io.olvid.windows.messenger.history_transfer.protocol.zip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonMessageInThread;

import java.util.List;

/**
 * A chunk of messages of one discussion thread inside a history-transfer
 * zip, together with the discussion identifier so the target can route
 * the chunk to the right thread.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonZipMessages {
    /** Originating discussion identifier. */
    public JsonDiscussionIdentifier discussion;
    /** Identity bytes of the sender. */
    public byte[] sender;
    /** Thread id the messages belong to. */
    public String threadId;
    /** List of messages. */
    public List<JsonMessageInThread> messages;
}
