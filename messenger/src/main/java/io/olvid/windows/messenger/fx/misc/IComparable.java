package io.olvid.windows.messenger.fx.misc;

/**
 * Implemented by enums whose constants are declared in order of progress (e.g. message or
 * attachment statuses), so that two values can be compared by their declaration order.
 */
public interface IComparable<T> {

    /**
     * True when this constant is declared before other, or is other. Only meaningful for enums.
     */
    default boolean isLessOrEqualTo(T other) {
        return ((Enum<?>) this).ordinal() <= ((Enum<?>) other).ordinal();
    }
}
