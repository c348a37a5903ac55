/*
 * of() fills only the discussion target, so the read timestamp stays 0 until the caller sets it.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.tables.Discussion;

/**
 * Tells our other devices that the discussion was read up to a message server timestamp.
 */
public class JsonDiscussionRead extends AbstractJsonDiscussionPayload {
    /**
     * Because this is a primitive, NON_NULL never leaves it out: it is always written, even when
     * it is 0.
     */
    @JsonProperty("ts")
    private long lastReadMessageServerTimestamp;

    public static JsonDiscussionRead of(Discussion discussion) {
        JsonDiscussionRead discussionRead = new JsonDiscussionRead();
        discussionRead.setIdentifier(discussion);
        return discussionRead;
    }

    public long getLastReadMessageServerTimestamp() {
        return lastReadMessageServerTimestamp;
    }

    public void setLastReadMessageServerTimestamp(long lastReadMessageServerTimestamp) {
        this.lastReadMessageServerTimestamp = lastReadMessageServerTimestamp;
    }
}
