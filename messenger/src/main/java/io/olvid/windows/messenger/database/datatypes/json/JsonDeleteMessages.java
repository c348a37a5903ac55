/*
 * Builds in one step, through of(), a payload that holds the discussion target and the references
 * of the messages to delete.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;

import java.util.List;

/**
 * Asks every participant to delete the referenced messages of a discussion.
 */
public class JsonDeleteMessages extends AbstractJsonDiscussionPayload {
    @JsonProperty("refs")
    private List<JsonMessageReference> messageReferences;

    public static JsonDeleteMessages of(Discussion discussion, List<? extends AbstractUserMessageGenerated<?>> messages) {
        JsonDeleteMessages deleteMessages = new JsonDeleteMessages();
        deleteMessages.setIdentifier(discussion);
        // Each message is mapped through referenceOf, keeping the input order. One unsupported
        // message kind throws, so the whole build fails. toList returns an unmodifiable list.
        deleteMessages.messageReferences = messages.stream().map(AbstractJsonDiscussionPayload::referenceOf).toList();
        return deleteMessages;
    }

    public List<JsonMessageReference> getMessageReferences() {
        return messageReferences;
    }
}
