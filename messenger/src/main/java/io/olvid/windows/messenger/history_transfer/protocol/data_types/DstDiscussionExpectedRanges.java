/*
 * Carries, for one discussion, ranges of Long values grouped first by a byte key and then by a
 * thread key. Jackson reads and writes the discussion and the raw map, whose inner thread keys are
 * strings. The two "Typed" accessors are hidden from JSON and convert between that raw form and a
 * form keyed by UUID. Both views read and write the same rangesByThreadAndSender field.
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
 * Unlike the sibling types, an unknown JSON property makes deserialization of this type fail.
 */
@JsonIgnoreProperties(ignoreUnknown = false)
public class DstDiscussionExpectedRanges {
    private JsonDiscussionIdentifier discussion;
    /**
     * The map keys are ObvBytesKey, so Jackson needs the custom key serializer and deserializer to
     * turn them into JSON object keys and back.
     */
    @JsonSerialize(keyUsing = ObvBytesKey.KeySerializer.class)
    @JsonDeserialize(keyUsing  = ObvBytesKey.KeyDeserializer.class)
    public Map<ObvBytesKey, JsonRangesByThread> rangesByThreadAndSender;

    public JsonDiscussionIdentifier getDiscussion() {
        return discussion;
    }

    public void setDiscussion(JsonDiscussionIdentifier discussion) {
        this.discussion = discussion;
    }

    /**
     * Builds a new map on each call and returns null when the raw map is null. Each thread key is
     * parsed with UUID.fromString, which throws IllegalArgumentException on a malformed key. Two
     * strings that parse to the same UUID make Collectors.toMap throw IllegalStateException.
     */
    @JsonIgnore
    public Map<ObvBytesKey, Map<UUID, List<List<Long>>>> getRangesByThreadAndSenderTyped() {
        if (this.rangesByThreadAndSender == null) {
            return null;
        }
        return rangesByThreadAndSender.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
            Map<String, List<List<Long>>> m =  entry.getValue().getRanges();
            // An entry whose JsonRangesByThread holds no ranges becomes an empty inner map, not
            // null.
            if (m == null) return Collections.emptyMap();
            return m.entrySet().stream().collect(Collectors.toMap(e -> UUID.fromString(e.getKey()), Map.Entry::getValue));
        }));
    }

    /**
     * Each UUID key becomes a string through Logger.getUuidString, and each inner map is wrapped
     * in a new JsonRangesByThread. A null argument clears the field. Collectors.toMap rejects null
     * values, so a null range list throws NullPointerException.
     */
    @JsonIgnore
    public void setRangesByThreadAndSenderTyped(Map<ObvBytesKey, Map<UUID, List<List<Long>>>> rangesByThreadAndSender) {
        if (rangesByThreadAndSender == null) {
            this.rangesByThreadAndSender = null;
            return;
        }
        this.rangesByThreadAndSender = rangesByThreadAndSender.entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey, entry -> {
                    var map = entry.getValue()
                            .entrySet()
                            .stream()
                            .collect(Collectors.toMap(e -> Logger.getUuidString(e.getKey()), Map.Entry::getValue));
                    return new JsonRangesByThread(map);
                }));
    }
}
