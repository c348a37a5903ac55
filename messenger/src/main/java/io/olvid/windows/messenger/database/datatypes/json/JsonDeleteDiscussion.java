package io.olvid.windows.messenger.database.datatypes.json;

import io.olvid.windows.messenger.database.tables.Discussion;

/**
 * Asks every participant (and our other devices) to delete the whole discussion.
 */
public class JsonDeleteDiscussion extends AbstractJsonDiscussionPayload {

    public static JsonDeleteDiscussion of(Discussion discussion) {
        JsonDeleteDiscussion deleteDiscussion = new JsonDeleteDiscussion();
        deleteDiscussion.setIdentifier(discussion);
        return deleteDiscussion;
    }
}
