/*
 * Wraps a byte array that may be null so that it compares and hashes by content, and serializes
 * through Jackson as the bare array.
 */
package io.olvid.windows.messenger.misc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;

public class ByteArray {
    byte [] byteArray;

    public ByteArray() {
    }

    @JsonCreator
    public ByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public boolean isPresent() {
        return byteArray != null;
    }

    /**
     * A null array counts as absent, not empty, so this returns false for it.
     */
    public boolean isEmptyArray() {
        if (!isPresent()) {
            return false;
        }
        return this.byteArray.length == 0;
    }

    @JsonValue
    public byte [] byteArray() {
        return byteArray;
    }


    @JsonSetter
    public void setValue(byte[] value) {
        this.byteArray = value;
    }

    @Override
    public int hashCode() {
        // A null array hashes to 31, which matches equals, since Arrays.equals treats two null
        // arrays as equal.
        return 31 + (byteArray != null ? Arrays.hashCode(byteArray) :  0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof ByteArray casted) {
            return Arrays.equals(byteArray, casted.byteArray);
        }
        return false;
    }
}
