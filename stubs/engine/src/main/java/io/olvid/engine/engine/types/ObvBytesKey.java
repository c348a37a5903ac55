/*
 * Stand-in for the engine library's byte-array key: compares by content so it can key maps, and
 * writes itself as a base64 JSON map key through the nested Jackson key (de)serializers.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

public class ObvBytesKey implements Comparable<ObvBytesKey> {
    private final byte[] bytes;

    public ObvBytesKey(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObvBytesKey other && Arrays.equals(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public int compareTo(ObvBytesKey other) {
        return Arrays.compareUnsigned(bytes, other.bytes);
    }

    @Override
    public String toString() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static class KeySerializer extends JsonSerializer<ObvBytesKey> {
        @Override
        public void serialize(ObvBytesKey value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeFieldName(Base64.getEncoder().encodeToString(value.bytes));
        }
    }

    public static class KeyDeserializer extends com.fasterxml.jackson.databind.KeyDeserializer {
        @Override
        public Object deserializeKey(String key, DeserializationContext ctxt) throws IOException {
            try {
                return new ObvBytesKey(Base64.getDecoder().decode(key));
            } catch (IllegalArgumentException e) {
                return ctxt.handleWeirdKey(ObvBytesKey.class, key, "not base64");
            }
        }
    }
}
