/*
 * Accumulates a message received in chunks: the buffer is wrapped in a ByteArray, and a counter of
 * received chunks starts at zero.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import io.olvid.windows.messenger.misc.ByteArray;

public class PartialMessage {
    public int receivedChunkCount = 0;
    public ByteArray data;
    PartialMessage(byte[] data) {
        this.data = new ByteArray(data);
    }

    public static PartialMessage of(byte[] data) {
        return new PartialMessage(data);
    }
}
