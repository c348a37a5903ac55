/*
 * Message delivery states, each written to JSON as a fixed integer code and read back from that
 * code.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum MessageStatus {
    SENT_FROM_ANOTHER_DEVICE(1),
    SENT(2),
    DELIVERED(3),
    DELIVERED_AND_READ(4),
    UNDELIVERED(5),
    DELIVERED_ALL(6),
    DELIVERED_ALL_READ_ONE(7),
    DELIVERED_ALL_READ_ALL(8);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    /**
     * Does a linear search over values(). A null or unknown code gives null rather than an
     * exception, so callers must handle a missing status. For example, 4 gives DELIVERED_AND_READ
     * and 9 gives null.
     */
    @JsonCreator
    public static MessageStatus fromInt(Integer value) {
        if (value == null) return null;
        for (MessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
