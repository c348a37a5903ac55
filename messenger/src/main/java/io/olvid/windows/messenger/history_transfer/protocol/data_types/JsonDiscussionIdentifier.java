/*
 * Identifies a discussion by a type and a byte identifier, written under the short JSON names "t"
 * and "id". The nested enum writes itself as its integer code through @JsonValue, and valueOf maps
 * a code back to a constant. equals and hashCode compare both fields, so instances can serve as
 * map keys.
 */
package io.olvid.windows.messenger.history_transfer.protocol.data_types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.olvid.windows.messenger.misc.ByteArray;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonDiscussionIdentifier {
    @JsonProperty("t")
    DiscussionType type;
    @JsonProperty("id")
    ByteArray identifier;

    /**
     * Jackson uses this no-argument constructor to create the object before it fills the fields.
     */
    public JsonDiscussionIdentifier() {

    }

    public enum DiscussionType {
        CONTACT(1),
        GROUP(2),
        GROUP_V2(3);

        public final int integerValue;

        @JsonValue
        public Integer getValue() {
            return integerValue;
        }

        /**
         * This overload takes an Integer code. 1, 2 and 3 give CONTACT, GROUP and GROUP_V2, and
         * any other code throws IllegalStateException. A null argument throws NullPointerException
         * in the switch.
         */
        public static DiscussionType valueOf(Integer integerValue) {
            return switch (integerValue) {
                case 1 -> CONTACT;
                case 2 -> GROUP;
                case 3 -> GROUP_V2;
                default -> throw new IllegalStateException("Unexpected value: " + integerValue);
            };
        }

        private DiscussionType(int integerValue) {
            this.integerValue = integerValue;
        }

    }

    public JsonDiscussionIdentifier(DiscussionType type, ByteArray identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    public DiscussionType getType(){
        return type;
    }

    /**
     * Ignores this instance's fields and only decodes the given code.
     */
    public DiscussionType getType(Integer val) {
        return DiscussionType.valueOf(val);
    }

    public ByteArray getIdentifier() { return identifier; }

    @Override
    public int hashCode() {
        // The hash starts from the type's integer code, not from the enum's identity hash, so it
        // is the same across runs. For example, GROUP with a null identifier hashes to 31 * 2 + 0
        // = 62.
        int result = type != null ? type.getValue() : 0;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof JsonDiscussionIdentifier casted) {
            return type.equals(casted.type) && identifier.equals(casted.identifier);
        }
        return false;
    }
}
