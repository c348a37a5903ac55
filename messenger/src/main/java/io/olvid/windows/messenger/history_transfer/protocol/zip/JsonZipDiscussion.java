package io.olvid.windows.messenger.history_transfer.protocol.zip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;

/**
 * Discussion metadata stored inside a history-transfer discussion zip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonZipDiscussion {
    /** Identifier of the source discussion. */
    public JsonDiscussionIdentifier discussion;
    /** Display title of the source discussion. */
    public String title;
}
