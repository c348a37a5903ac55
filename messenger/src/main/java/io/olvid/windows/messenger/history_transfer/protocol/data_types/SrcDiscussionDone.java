/*
 * Marks one discussion as handled and carries the discussion together with a missing-message
 * count. Both fields are public and also reachable through accessors, and either may be null.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcDiscussionDone {
    public JsonDiscussionIdentifier discussion;
    public Integer missingMessageCount;

    /**
     * Jackson uses this empty constructor to create the object before setting its fields.
     */
    public SrcDiscussionDone() {
        // Nothing to do
    }

    public SrcDiscussionDone(JsonDiscussionIdentifier discussion, Integer missingMessageCount) {
        this.discussion = discussion;
        this.missingMessageCount = missingMessageCount;
    }

    public JsonDiscussionIdentifier getDiscussion() {
        return discussion;
    }

    public void setDiscussion(JsonDiscussionIdentifier discussion) {
        this.discussion = discussion;
    }

    public Integer getMissingMessageCount() {
        return missingMessageCount;
    }

    public void setMissingMessageCount(Integer missingMessageCount) {
        this.missingMessageCount = missingMessageCount;
    }
}
