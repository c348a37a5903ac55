/*
 * Unchecked exception holding an enum constant; getMessage builds its text from that constant's
 * name() on each call.
 */
package io.olvid.windows.messenger.misc;

public class UnmatchedEnumValue extends RuntimeException {
    private final Enum<?> e;

    public UnmatchedEnumValue(Enum<?> e) {
        super();
        this.e = e;
    }

    @Override
    public String getMessage() {
        return String.format("Unmatched enum value: %s", e.name());
    }
}
