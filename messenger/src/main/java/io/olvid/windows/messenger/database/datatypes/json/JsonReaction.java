/*
 * Names a message in a discussion and carries a reaction to it. The of factory fills the
 * discussion identifier through setIdentifier and the message through referenceOf, and the
 * reaction text is set afterwards.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;

/**
 * Sets (or, with a null reaction, removes) the sender's reaction to a message.
 */
public class JsonReaction extends AbstractJsonDiscussionPayload {
    @JsonProperty("ref")
    private JsonMessageReference messageReference;
    @JsonProperty("r")
    private String reaction;

    /**
     * The reaction is left null here, so a payload sent without calling setReaction carries no
     * reaction text.
     */
    public static JsonReaction of(Discussion discussion, AbstractUserMessageGenerated<?> message) {
        JsonReaction jsonReaction = new JsonReaction();
        jsonReaction.setIdentifier(discussion);
        jsonReaction.messageReference = referenceOf(message);
        return jsonReaction;
    }

    public JsonMessageReference getMessageReference() {
        return messageReference;
    }

    public String getReaction() {
        return reaction;
    }

    /**
     * Passing null puts the payload back into its remove form.
     */
    public void setReaction(String reaction) {
        this.reaction = reaction;
    }
}
