/*
 * Names one earlier message and carries its replacement content. The of factory fills the
 * discussion identifier and the message reference. The body and mentions are set afterwards, and
 * the location part is only ever read from received JSON.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;

import java.util.List;

/**
 * Edit of a message we sent: its new body and mentions, or the update of a shared location.
 */
public class JsonUpdateMessage extends AbstractJsonDiscussionPayload {
    @JsonProperty("ref")
    private JsonMessageReference messageReference;
    @JsonProperty("b")
    private String body;
    @JsonProperty("men")
    private List<JsonUserMention> jsonUserMentions;
    @JsonProperty("loc")
    private JsonLocation jsonLocation;

    /**
     * No setter exists for jsonLocation, so an instance built here from Java carries at most a
     * body and mentions.
     */
    public static JsonUpdateMessage of(Discussion discussion, AbstractUserMessageGenerated<?> message) {
        JsonUpdateMessage updateMessage = new JsonUpdateMessage();
        updateMessage.setIdentifier(discussion);
        updateMessage.messageReference = referenceOf(message);
        return updateMessage;
    }

    public JsonMessageReference getMessageReference() {
        return messageReference;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<JsonUserMention> getJsonUserMentions() {
        return jsonUserMentions;
    }

    /**
     * The list is kept as given, with no copy made here, so later changes to it show up in this
     * payload.
     */
    public void setJsonUserMentions(List<JsonUserMention> jsonUserMentions) {
        this.jsonUserMentions = jsonUserMentions;
    }

    public JsonLocation getJsonLocation() {
        return jsonLocation;
    }
}
