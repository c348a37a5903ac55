/*
 * of() fills both parts together: the discussion target and the reference of one inbound message.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;

/**
 * Tells our other devices that a limited-visibility (read-once or timed) message was opened here.
 */
public class JsonLimitedVisibilityMessageOpened extends AbstractJsonDiscussionPayload {
    /**
     * A public field written and read as "ref". There is no getter, so readers use the field
     * directly.
     */
    @JsonProperty("ref")
    public JsonMessageReference messageReference;

    public static JsonLimitedVisibilityMessageOpened of(Discussion discussion, InboundMessage inboundMessage) {
        JsonLimitedVisibilityMessageOpened opened = new JsonLimitedVisibilityMessageOpened();
        opened.setIdentifier(discussion);
        opened.messageReference = referenceOf(inboundMessage);
        return opened;
    }
}
