package io.olvid.windows.messenger.history_transfer;

/**
 * Kind of a history-transfer frame, written as the first byte of every data channel message.
 * SRC_* frames go from the source to the destination, DST_* frames the other way; ACK
 * acknowledges one chunk of a frame and SRC_SHA256 carries attachment bytes.
 */
public enum TransferMessageType {
    ACK((byte) 0),
    SRC_DISCUSSION_LIST((byte) 1),
    SRC_DISCUSSION_RANGES((byte) 2),
    SRC_MESSAGES((byte) 3),
    SRC_DISCUSSION_DONE((byte) 4),
    SRC_TRANSFER_DONE((byte) 5),
    SRC_SHA256((byte) 6),
    DST_EXPECTED_SHA256((byte) 7),
    DST_DISCUSSION_EXPECTED_RANGES((byte) 8),
    DST_REQUEST_SHA256((byte) 9),
    DST_DO_NOT_REQUEST_SHA256((byte) 10);

    private final byte value;

    TransferMessageType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * The type with this byte, or null for an unknown byte.
     */
    public static TransferMessageType of(byte value) {
        for (TransferMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
