/*
 * One batch of messages for a single discussion, sender and thread. It carries the discussion
 * identifier, the sender bytes, the thread id as a string, the message list and a missing-message
 * count. Jackson fills it through the implicit default constructor and the setters, and skips
 * unknown properties. Every field may be null.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcMessages {
    public JsonDiscussionIdentifier discussion;
    public byte[] sender;
    /**
     * The thread id is kept as a plain string, like the thread keys in JsonRangesByThread, and not
     * parsed as a UUID.
     */
    public String threadId;
    public List<JsonMessageInThread> messages;
    public Integer missingMessageCount;

    public JsonDiscussionIdentifier getDiscussion() {
        return discussion;
    }

    public void setDiscussion(JsonDiscussionIdentifier discussion) {
        this.discussion = discussion;
    }

    public byte[] getSender() {
        return sender;
    }

    public void setSender(byte[] sender) {
        this.sender = sender;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public List<JsonMessageInThread> getMessages() {
        return messages;
    }

    public void setMessages(List<JsonMessageInThread> messages) {
        this.messages = messages;
    }

    public Integer getMissingMessageCount() {
        return missingMessageCount;
    }

    public void setMissingMessageCount(Integer missingMessageCount) {
        this.missingMessageCount = missingMessageCount;
    }
}
