package io.olvid.windows.messenger.misc;

import java.util.Arrays;

/**
 * Wraps a byte[] so it can be used as a map or set key: equality and hash code follow the array
 * content, not its reference. The array is kept as given (no copy), so it must not be changed
 * while the key is in a map.
 */
public final class BytesKey {
    public final byte[] bytes;

    public BytesKey(byte[] bytes) {
        this.bytes = bytes;
    }

    public static BytesKey of(byte[] bytes) {
        return new BytesKey(bytes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof BytesKey other && Arrays.equals(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
