/*
 * Jackson bean for one discussion's announced ranges. The wire form keys thread ranges by string
 * inside JsonRangesByThread, and the typed accessors convert that form to and from UUID keys for
 * code such as computeRanges. A null map passes through as null in both directions.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.olvid.engine.Logger;
import io.olvid.engine.engine.types.ObvBytesKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Source to destination: the title of one discussion and, per sender and thread, the inclusive
 * [first, last] sequence-number ranges of its messages. Same wire shape as
 * DstDiscussionExpectedRanges, plus the title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SrcDiscussionRanges {
    private JsonDiscussionIdentifier discussion;
    private String title;
    /**
     * JSON object keys must be strings, so sender keys go through ObvBytesKey's key serializer and
     * deserializer.
     */
    @JsonSerialize(keyUsing = ObvBytesKey.KeySerializer.class)
    @JsonDeserialize(keyUsing = ObvBytesKey.KeyDeserializer.class)
    public Map<ObvBytesKey, JsonRangesByThread> rangesByThreadAndSender;

    public JsonDiscussionIdentifier getDiscussion() {
        return discussion;
    }

    public void setDiscussion(JsonDiscussionIdentifier discussion) {
        this.discussion = discussion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonIgnore
    public Map<ObvBytesKey, Map<UUID, List<List<Long>>>> getRangesByThreadAndSenderTyped() {
        if (rangesByThreadAndSender == null) {
            return null;
        }
        return rangesByThreadAndSender.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
            Map<String, List<List<Long>>> ranges = entry.getValue().getRanges();
            // A sender with null ranges maps to an empty map instead of being dropped.
            if (ranges == null) return Collections.emptyMap();
            // UUID.fromString throws on a malformed key, and Collectors.toMap throws if two
            // strings parse to the same UUID.
            return ranges.entrySet().stream().collect(Collectors.toMap(e -> UUID.fromString(e.getKey()), Map.Entry::getValue));
        }));
    }

    @JsonIgnore
    public void setRangesByThreadAndSenderTyped(Map<ObvBytesKey, Map<UUID, List<List<Long>>>> ranges) {
        if (ranges == null) {
            this.rangesByThreadAndSender = null;
            return;
        }
        // Converts each UUID key with Logger.getUuidString and wraps each sender's thread map in a
        // new JsonRangesByThread.
        this.rangesByThreadAndSender = ranges.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                entry -> new JsonRangesByThread(entry.getValue().entrySet().stream()
                        .collect(Collectors.toMap(e -> Logger.getUuidString(e.getKey()), Map.Entry::getValue)))));
    }
}
